/*
 * Runnable with four behaviours picked by `mode`. Each constructor stores its arguments in the
 * same untyped fields, and `run()` casts them back for that mode. Mode 0 fetches a JSON search
 * response over HTTP and keeps the first non-adult result that has a usable title and poster. It
 * then posts a mode 1 task through `runOnUiThread`, carrying that pick in a `Ref.ObjectRef`; on
 * any exception it posts `FallbackTitleUpdater` instead. Mode 1 fills a shelf tile from the pick
 * or shows a capitalised fallback label, and mode 2 switches the live player to a channel and
 * refreshes its title, quality and EPG state. Any other mode rebinds now-playing EPG text for
 * views tagged with a cache key.
 */
package app.tv;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.Glide;
import kotlin.jvm.functions.Function1;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import kotlin.io.CloseableKt;
import kotlin.text.CharsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import com.bumptech.glide.load.MultiTransformation;

import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.LiveActivity;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DispatchTask implements Runnable {
    
    // Construtor 0
    public DispatchTask(String str, HomeActivity homeActivity, String str2, View view, TextView textView, Function1 function1, ImageView imageView) {
        this.mode = 0;
        this.text = str;
        this.owner = homeActivity;
        this.payload = str2;
        this.anchor = view;
        this.label = textView;
        // The callback is held as a `Lambda`, so a `Function1` that is not a Kotlin `Lambda`
        // subclass fails this cast at construction.
        extra = (Lambda) function1;
        this.accessory = imageView;
    }
    
    // Construtor 1
    public DispatchTask(HomeActivity homeActivity, Ref.ObjectRef alertDialog, View view, TextView textView, String str, Function1 function1, ImageView imageView) {
        this.mode = 1;
        this.owner = homeActivity;
        this.payload = alertDialog;
        this.anchor = view;
        this.label = textView;
        this.text = str;
        extra = (Lambda) function1;
        this.accessory = imageView;
    }
    
    // Construtor 2
    public DispatchTask(LiveActivity liveActivity, String str, String str2, String str3, String str4, String str5, String str6) {
        this.mode = 2;
        this.owner = liveActivity;
        this.text = str;
        this.payload = str2;
        this.anchor = str3;
        this.label = str4;
        extra = str5;
        this.accessory = str6;
    }

    // Construtor 3
    public DispatchTask(List list, TextView textView, String str, ChannelAdapter2 list2, ProgressBar progressBar, EpgNowCache epgNowCache, String str2) {
        this.mode = 3;
        this.owner = list;
        this.label = textView;
        this.text = str;
        this.anchor = list2;
        extra = progressBar;
        this.accessory = epgNowCache;
        this.payload = str2;
    }
    /**
     * Selects the branch of `run()`; set once by whichever constructor was used (0, 1, 2 or 3).
     */
    public final int mode;
    /**
     * Holds a different type per mode: `HomeActivity` in modes 0 and 1, `LiveActivity` in mode 2,
     * the `EpgBindTarget` list in mode 3. `run()` casts by mode, so a type that does not match its
     * mode throws `ClassCastException`.
     */
    public final Object owner;
    /**
     * Declared `Serializable` so it can carry a `String` (modes 0, 2 and 3) or the `Ref.ObjectRef`
     * that mode 0 hands to mode 1.
     */
    public final Serializable payload;
    public final Object anchor;
    public final Object label;
    public final String text;
    /**
     * Callback in modes 0 and 1, channel name in mode 2, the requesting view's `ProgressBar` in
     * mode 3.
     */
    public final Object extra;
    public final Object accessory;
    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(this.text, "$url");
                HomeActivity homeActivity = (HomeActivity) this.owner;
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                String str = (String) this.payload;
                View view = (View) this.anchor;
                TextView textView = (TextView) this.label;
                Lambda function1 = (Lambda) extra;
                try {
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(this.text);
                    Request request = requestBuilder.build();
                    // `execute()` blocks until the response arrives, so mode 0 has to run off the
                    // main thread; its results come back through `runOnUiThread`.
                    OkHttpClient client = homeActivity.httpClient;
                    client.getClass();
                    Response response = client.newCall(request).execute();
                    String bodyText;
                    try {
                        ResponseBody responseBody = response.body();
                        bodyText = responseBody != null ? responseBody.string() : null;
                    } catch (Throwable th) {
                        // Close the response with the failure attached, then rethrow it
                        CloseableKt.closeFinally(response, th);
                        throw th;
                    }
                    // Closed only after the body has been read into a string; passing null marks a
                    // normal close.
                    CloseableKt.closeFinally(response, (Throwable) null);
                    // A null body becomes an empty string, which `JSONObject` rejects with
                    // `JSONException`, ending in the fallback branch. A missing or non-array
                    // "results" becomes an empty array, so the loop does nothing and a null pick
                    // is posted.
                    JSONArray optJSONArray = new JSONObject(bodyText != null ? bodyText : "").optJSONArray("results");
                    if (optJSONArray == null) {
                        optJSONArray = new JSONArray();
                    }
                    // Receives the chosen item; it stays null when no entry qualifies, which mode
                    // 1 treats as nothing found.
                    Ref.ObjectRef listDialog = new Ref.ObjectRef();
                    int length = optJSONArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                        if (optJSONObject != null) {
                            try {
                                // Adult entries are skipped; if reading the flag throws, the entry
                                // is still considered.
                                if (optJSONObject.optBoolean("adult", false)) continue;
                            } catch (Exception unused) {}
                            String optString = optJSONObject.optString("media_type");
                            // Without `media_type`, an entry with `first_air_date` or `name`
                            // counts as "tv", otherwise "movie"; e.g. {"title":"X"} is a movie and
                            // {"name":"Y"} is tv.
                            if (StringsKt.isBlank(optString)) {
                                if (!optJSONObject.has("first_air_date") && !optJSONObject.has("name")) {
                                    optString = "movie";
                                } else {
                                    optString = "tv";
                                }
                            }
                            // Tv entries read "name", all others "title". If that trims to blank,
                            // "title" and then "name" are tried, so a movie carrying only a name
                            // still gets a title.
                            String optString2 = optJSONObject.optString(optString.equals("tv") ? "name" : "title");
                            Intrinsics.checkNotNullExpressionValue(optString2, "optString(...)");
                            String trim = StringsKt.trim((CharSequence) optString2).toString();
                            if (StringsKt.isBlank(trim)) {
                                String optString3 = optJSONObject.optString("title");
                                Intrinsics.checkNotNullExpressionValue(optString3, "optString(...)");
                                trim = StringsKt.trim((CharSequence) optString3).toString();
                                if (StringsKt.isBlank(trim)) {
                                    String optString4 = optJSONObject.optString("name");
                                    Intrinsics.checkNotNullExpressionValue(optString4, "optString(...)");
                                    trim = StringsKt.trim((CharSequence) optString4).toString();
                                }
                            }
                            String optString5 = optJSONObject.optString("poster_path");
                            String optString6 = optJSONObject.optString("backdrop_path");
                            // An entry needs both a non-blank title and a non-blank `poster_path`;
                            // the first one with both is kept and the loop stops.
                            if (!StringsKt.isBlank(trim)) {
                                Intrinsics.checkNotNull(optString5);
                                if (!StringsKt.isBlank(optString5)) {
                                    // The poster uses the w500 size. The wide image prefers
                                    // `backdrop_path` at w1280 and falls back to the poster path
                                    // at w780, e.g. poster "/p.jpg" with no backdrop gives the
                                    // w780 form of "/p.jpg".
                                    String str2 = "https://image.tmdb.org/t/p/w500" + optString5;
                                    Intrinsics.checkNotNull(optString6);
                                    String str3 = !StringsKt.isBlank(optString6) 
                                        ? "https://image.tmdb.org/t/p/w1280" + optString6 
                                        : "https://image.tmdb.org/t/p/w780" + optString5;
                                    String optString7 = optJSONObject.optString("overview");
                                    String str4 = optString7 != null ? optString7 : "";
                                    // Tv entries are tagged "series" and others keep the request's
                                    // category string; a "kids" request overrides both.
                                    String str5 = optString.equals("tv") ? "series" : str;
                                    if (str.equals("kids")) str5 = "kids";
                                    
                                    // Arguments in order: title, request category, poster URL,
                                    // wide URL, overview, media type, derived category.
                                    listDialog.element = new TmdbShelfItem(trim, str, str2, str3, str4, optString, str5);
                                    break;
                                }
                            }
                        }
                    }
                    // Hands the pick to mode 1 on the UI thread; the category string becomes mode
                    // 1's `text` so it can serve as the fallback label.
                    homeActivity.runOnUiThread(new DispatchTask(homeActivity, listDialog, view, textView, str, (Function1) function1, (ImageView) this.accessory));
                    return;
                } catch (Exception unused3) {
                    // Any network or JSON failure skips mode 1 and passes the label, category
                    // string and anchor view to `FallbackTitleUpdater` (mode 0) on the UI thread.
                    homeActivity.runOnUiThread(new FallbackTitleUpdater(textView, str, view, 0));
                    return;
                }
            case 1:
                // Mode 1, posted by mode 0 through `runOnUiThread`, reads the pick from the shared
                // `Ref` slot.
                Intrinsics.checkNotNullParameter((HomeActivity) this.owner, "this$0");
                Ref.ObjectRef listDialog2 = (Ref.ObjectRef) this.payload;
                Lambda function12 = (Lambda) extra;
                HomeActivity homeActivity2 = (HomeActivity) this.owner;
                // Stops if, while the request ran, the activity went inactive or began finishing
                // or was destroyed, so views of a dead screen are not touched.
                if (!homeActivity2.isActive || homeActivity2.isFinishing() || homeActivity2.isDestroyed()) return;
                
                TmdbShelfItem tmdbShelfItem = (TmdbShelfItem) listDialog2.element;
                String str6 = this.text;
                View view2 = (View) this.anchor;
                TextView textView2 = (TextView) this.label;
                
                // No pick: the tile is dimmed to 55% opacity and shows the category string with
                // its first character title-cased in the default locale, e.g. "filmes" becomes
                // "Filmes". An empty string is shown unchanged.
                if (tmdbShelfItem == null) {
                    view2.setAlpha(0.55f);
                    if (str6.length() > 0) {
                        StringBuilder sb = new StringBuilder();
                        char charAt = str6.charAt(0);
                        String valueOf;
                        if (Character.isLowerCase(charAt)) {
                            Locale locale = Locale.getDefault();
                            Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                            valueOf = CharsKt.titlecase(charAt, locale);
                        } else {
                            valueOf = String.valueOf(charAt);
                        }
                        sb.append(valueOf);
                        String substring = str6.substring(1);
                        Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                        sb.append(substring);
                        str6 = sb.toString();
                    }
                    textView2.setText(str6);
                    return;
                }
                
                ((Function1) function12).invoke(tmdbShelfItem);
                // The callback above has already received the item before the title is set.
                textView2.setText(tmdbShelfItem.title);
                
                String str7 = tmdbShelfItem.posterUrl;
                // The poster loads only with a non-blank URL and a non-null image view. Exceptions
                // thrown while starting the load are swallowed, so the tile still gets its click
                // handler.
                if (str7 != null && !StringsKt.isBlank(str7)) {
                    ImageView image = (ImageView) this.accessory;
                    if (image != null) {
                        try {
                            float dp = 28.0f;
                            // The corner radius is 28dp in pixels, e.g. 56px at density 2.0. The
                            // image is centre-cropped, then rounded, with an 8%-size thumbnail
                            // loaded first and no animation.
                            int px = (int) (dp * homeActivity2.getResources().getDisplayMetrics().density);
                            Glide.with(homeActivity2).load(str7).dontAnimate()
                                .thumbnail(0.08f)
                                .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(px)))
                                .into(image);
                        } catch (Exception unused4) {}
                    }
                }
                
                // Clicking the tile passes the item to `ClickHandler` in mode 4.
                view2.setOnClickListener(new ClickHandler(homeActivity2, 4, tmdbShelfItem));
                // 2131427539 is a raw R.id value
                if (!Intrinsics.areEqual(homeActivity2.currentTheme, "premium_4") || 
                    view2.getId() != 2131427539) {
                    return;
                }
                // Only under the "premium_4" theme, and only for the view with that id, is the
                // item also shown as the featured item.
                homeActivity2.showFeaturedItem(tmdbShelfItem, true);
                return;
            case 2:
                // Mode 2 switches the live screen to the channel described by the six strings.
                Intrinsics.checkNotNullParameter((LiveActivity) this.owner, "this$0");
                String str8 = this.text;
                String str9 = (String) this.payload;
                String str10 = (String) this.anchor;
                String str11 = (String) this.label;
                String str12 = (String) extra;
                String str13 = (String) this.accessory;
                try {
                    LiveActivity liveActivity = (LiveActivity) this.owner;
                    // Ignored when the activity is inactive or a switch is already flagged as in
                    // progress.
                    if (!liveActivity.active || liveActivity.switching) return;
                    
                    String absoluteUrl = liveActivity.absoluteUrl(str8);
                    // A blank label becomes "Ao vivo" only for the entry given to the player;
                    // `currentChannel` below keeps the original label.
                    String str14 = StringsKt.isBlank(str11) ? "Ao vivo" : str11;
                    
                    // Playback of the resolved URL starts at position 0 on the shared player.
                    SharedPlayerManager.play(liveActivity, new ChannelEntry(absoluteUrl, str9, str10, str14, ""), 0);
                    PlayerView playerView = liveActivity.playerView;
                    // An unset `playerView` throws `UninitializedPropertyAccessException`; the
                    // catch below swallows it after `play()` has already run.
                    if (playerView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("playerView");
                        throw null;
                    }
                    SharedPlayerManager.attach(liveActivity, playerView, SharedPlayerManager.foreground);
                    liveActivity.showLoadingOverlay("switch", false);
                    liveActivity.currentChannel = new LiveItem(str9, str10, str8, "", str11);
                    
                    // Display name is the given name unless blank, else `cleanTitle` of the stream
                    // name.
                    liveActivity.currentChannelName = StringsKt.isBlank(str12) 
                        ? LiveActivity.cleanTitle(str9) 
                        : str12;
                    
                    // If `normalizeQuality` maps the requested quality to "AUTO", the mode and the
                    // per-channel record are "AUTO" and the shown label is extracted from the
                    // stream name. A blank quality that does not normalise to "AUTO" also gets the
                    // extracted label but an empty mode. Any other value is shown as given.
                    liveActivity.qualityMode = LiveActivity.normalizeQuality(str13).equals("AUTO") ? "AUTO" : "";
                    liveActivity.currentQualityLabel = LiveActivity.normalizeQuality(str13).equals("AUTO") || StringsKt.isBlank(str13) 
                        ? LiveActivity.extractQuality(str9) 
                        : str13;
                    
                    // The per-channel quality map is keyed by display name, so nothing is stored
                    // when that name is blank.
                    if (!StringsKt.isBlank(liveActivity.currentChannelName)) {
                        java.util.Map map = liveActivity.qualityByChannel;
                        String label = LiveActivity.normalizeQuality(str13).equals("AUTO") 
                            ? "AUTO" 
                            : liveActivity.currentQualityLabel;
                        map.put(liveActivity.currentChannelName, label);
                    }
                    
                    TextView txtPlayerTitle = liveActivity.txtPlayerTitle;
                    if (txtPlayerTitle == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("txtPlayerTitle");
                        throw null;
                    }
                    String name = liveActivity.currentChannelName;
                    // The player title falls back from display name to stream name to "Player".
                    if (StringsKt.isBlank(name)) {
                        name = StringsKt.isBlank(str9) ? "Player" : str9;
                    }
                    txtPlayerTitle.setText(name);
                    
                    liveActivity.loadChannelLogo(liveActivity.currentChannel);
                    liveActivity.updateFavoriteButton();
                    liveActivity.updatePlayerControls();
                    liveActivity.currentEpgChannel = "";
                    liveActivity.loadEpg(true);
                    return;
                } catch (Exception unused5) {
                    // Any exception ends the switch silently, and the steps already run stay in
                    // effect.
                    return;
                }
            default:
                // Mode 3 and any other mode value first rebind now-playing EPG for each listed
                // target sharing this cache key, then for the requesting view.
                ProgressBar targetProgress = (ProgressBar) extra;
                List list = (List) this.owner;
                TextView target = (TextView) this.label;
                Intrinsics.checkNotNullParameter(target, "$target");
                Intrinsics.checkNotNullParameter(this.text, "$viewTag");
                Intrinsics.checkNotNullParameter((ChannelAdapter2) this.anchor, "this$0");
                EpgNowCache epgNowCache = (EpgNowCache) this.accessory;
                Intrinsics.checkNotNullParameter((String) this.payload, "$cacheKey");
                // Targets are checked against their current tag, so a view now tagged for some
                // other key is left alone.
                for (EpgBindTarget bindTarget : (List<EpgBindTarget>) list) {
                    // A failure on one target is swallowed so the remaining targets are still
                    // processed.
                    try {
                        TextView textView3 = bindTarget.textView;
                        Object tag = textView3.getTag();
                        String str15 = tag instanceof String ? (String) tag : null;
                        if (str15 != null) {
                            // The prefix ends in "|", so with cache key "12" the tag "epg|12|a"
                            // matches but "epg|123|a" does not.
                            if (StringsKt.startsWith(str15, "epg|" + ((String) this.payload) + "|", false)) {
                                ProgressBar progressBar = bindTarget.progressBar;
                                // A target whose progress bar carries a different tag from its
                                // text view is skipped; a null progress bar does not block the
                                // text update.
                                if (progressBar != null && !Intrinsics.areEqual(progressBar.getTag(), str15)) {
                                    continue;
                                }
                                ChannelAdapter2.bindNowPlaying(textView3, progressBar, epgNowCache);
                            }
                        }
                    } catch (Exception unused6) {
                    }
                }
                try {
                    // The requesting view is rebound only while its tag still equals `viewTag`.
                    if (Intrinsics.areEqual(target.getTag(), this.text)) {
                        ChannelAdapter2.bindNowPlaying(target, targetProgress, epgNowCache);
                    }
                    return;
                } catch (Exception unused8) {
                    return;
                }
        }
    }
}
