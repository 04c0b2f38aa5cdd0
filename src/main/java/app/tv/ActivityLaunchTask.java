/*
 * Holds up to three captured values and, when run() is called, runs one of fifteen small jobs on
 * them, chosen by taskId. The three constructors differ only in which parameter goes into target,
 * argument and extra. Each case then casts those slots to its own types, so a task built with
 * values in the wrong slots fails with a ClassCastException. Two cases make blocking OkHttp POSTs
 * and act on the JSON reply: one saves continue-watching rows, the other hands a server message to
 * a handler. The rest update activity views, open screens, preload or cache posters, or settle the
 * ApiUrls cache flag.
 */
package app.tv;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;


import kotlin.io.CloseableKt;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.io.AutoUpdateScheduler;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Ref;
import okhttp3.Request.Builder;

import com.vellenix.tv.ConfigActivity;
import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.InitialSplashActivity;
import com.vellenix.tv.PaymentActivity;
import com.vellenix.tv.Premium4UnifiedActivity;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.ranges.RangesKt;

// Runs one of several small tasks, selected by taskId.
public final class ActivityLaunchTask implements Runnable {
    /**
     * Set once in the constructor, so a given instance always runs the same case.
     */
    public final int taskId;
    /**
     * The object the case acts on: an activity, adapter or Context, cast to the type that case
     * expects.
     */
    public final Object target;
    /**
     * Second captured value; its type depends on the case (a String in most of them, a
     * DeviceAuthorizationResult, Credentials or PlanItem in others).
     */
    public final Object argument;
    /**
     * Third captured value; like argument, its type depends on the case.
     */
    public final Object extra;

    /**
     * Used for the continue-watching pull: the label goes into argument (read there as the MAC),
     * the Context into target and the preferences into extra, which is not the order the
     * parameters are listed in.
     */
    public ActivityLaunchTask(String serverLabel, Context appContext, SharedPreferences prefs, int taskId) {
        this.taskId = taskId;
        this.argument = serverLabel;
        this.target = appContext;
        this.extra = prefs;
    }

    /**
     * The title goes into argument and the server object into extra, the slots from which the
     * cases later cast them.
     */
    public ActivityLaunchTask(Activity activity, Object server, String fallbackTitle, int taskId) {
        this.taskId = taskId;
        this.target = activity;
        this.extra = server;
        this.argument = fallbackTitle;
    }

    /**
     * General form that stores each value in the slot of the same name.
     */
    public ActivityLaunchTask(Object target, Object argument, Object extra, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // The cases share nothing; a taskId without a case does nothing.
        switch (this.taskId) {
            // Stores the name and number on the config activity and refreshes its menu.
            case 0: {
                ConfigActivity configActivity = (ConfigActivity) this.target;
                String serverLabel = (String) this.argument;
                String serverUrl = (String) this.extra;
                // These checks throw at once if a captured value is null, before any field is
                // written.
                Intrinsics.checkNotNullParameter(configActivity, "this$0");
                Intrinsics.checkNotNullParameter(serverLabel, "$nomeServidor");
                Intrinsics.checkNotNullParameter(serverUrl, "$whatsappServidor");
                configActivity.customerName = serverLabel;
                configActivity.whatsappNumber = serverUrl;
                // Runs after both assignments so the labels are built from the new values.
                configActivity.setMenuLabels();
                // A short toast confirms the save.
                Toast.makeText(configActivity, "Salvo", Toast.LENGTH_SHORT).show();
                return;
            }
            // Pulls the continue-watching list for this MAC from the server, saves each usable
            // entry locally and records when the pull happened.
            case 1: {
                Context appContext = (Context) this.target;
                SharedPreferences prefs = (SharedPreferences) this.extra;
                String mac = (String) this.argument;
                try {
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(ApiUrls.buildStreamUrl("continue_watching_sync.php"));
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("action", "pull");
                    form.add("mac", mac);
                    OkHttpClient sharedClient = EventSender.client;
                    form.add("device_type", StringsKt.contains("com.example.tv", "android", false) ? "mobile" : "tv");
                    requestBuilder.method("POST", form.build());
                    Request request = requestBuilder.build();
                    OkHttpClient client = EventSender.client;
                    // execute() blocks until the reply arrives, so this case must not run on the
                    // main thread, where Android rejects network calls.
                    Response response = client.newCall(request).execute();
                    try {
                        ResponseBody responseBody = response.body();
                        // A missing body becomes an empty string, which the blank check below then
                        // rejects.
                        String string = responseBody != null ? responseBody.string() : null;
                        if (string == null) {
                            string = "";
                        }
                        // Only successful, non-blank replies are parsed; malformed JSON throws and
                        // is swallowed by the outer catch.
                        if (response.isSuccessful() && !StringsKt.isBlank(string)) {
                            JSONObject jSONObject = new JSONObject(string);
                            // The status is compared ignoring case, so "OK" is accepted as well as
                            // "ok".
                            if (StringsKt.equals(jSONObject.optString("status"), "ok", true)) {
                                JSONArray items = jSONObject.optJSONArray("items");
                                if (items != null) {
                                    IptvRepository store = new IptvRepository(appContext);
                                    int length = items.length();
                                    for (int i = 0; i < length; i++) {
                                        JSONObject item = items.optJSONObject(i);
                                        if (item == null) {
                                            continue;
                                        }
                                        // Missing fields fall back to defaults: type "movie",
                                        // empty name, logo and category, and position 0.
                                        String tipo = item.optString("tipo", "movie");
                                        String nome = item.optString("nome", "");
                                        String logo = item.optString("logo", "");
                                        String url = item.optString("url", "");
                                        String category = item.optString("category", "");
                                        long position = item.optLong("position", 0L);
                                        Intrinsics.checkNotNull(url);
                                        // An entry without a URL is skipped and nothing is saved
                                        // for it.
                                        if (StringsKt.isBlank(url)) {
                                            continue;
                                        }
                                        try {
                                            Intrinsics.checkNotNull(tipo);
                                            Intrinsics.checkNotNull(nome);
                                            Intrinsics.checkNotNull(logo);
                                            Intrinsics.checkNotNull(category);
                                            store.saveContinueWatching(tipo, nome, logo, url, category, position, false);
                                        } catch (Exception ignored) {
                                            // a bad item does not stop the pull
                                        }
                                    }
                                    // Written whenever the items array exists, even if every entry
                                    // was skipped; apply() writes to disk asynchronously.
                                    prefs.edit().putLong("last_pull", System.currentTimeMillis()).apply();
                                }
                            }
                        }
                    } catch (Throwable throwable) {
                        // Closes the response, attaching any close failure to the original
                        // throwable, which is rethrown and then swallowed by the outer catch.
                        CloseableKt.closeFinally(response, throwable);
                        throw throwable;
                    }
                    // Normal path: the response is closed here after parsing.
                    CloseableKt.closeFinally(response, null);
                } catch (Exception exception) {
                    // sync failures are ignored
                }
                return;
            }
            // Sets the hero title text and shows expiry alerts, but only while the home activity
            // is still active.
            case 2: {
                HomeActivity homeActivity = (HomeActivity) this.target;
                String texto = (String) this.argument;
                Ref.LongRef expiry = (Ref.LongRef) this.extra;
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                Intrinsics.checkNotNullParameter(texto, "$texto");
                // break leaves the switch and ends run(), the same as the return in the other
                // branch.
                if (!homeActivity.isActive || homeActivity.isFinishing() || homeActivity.isDestroyed()) break;
                // Prefers heroTitleFallback and falls back to heroTitleAlt; if both are null the
                // text is skipped, but the expiry check still runs.
                TextView textView = homeActivity.heroTitleFallback;
                if (textView == null) {
                    textView = homeActivity.heroTitleAlt;
                }
                if (textView != null) {
                    textView.setText(texto);
                }
                // The LongRef is read now rather than when the task was built, so a value set in
                // between is seen; 0 or less means no alert.
                long l18 = expiry.element;
                if (l18 > 0L) {
                    homeActivity.showExpiryAlerts(l18);
                }
                return;
            }
            // Fetches movie details, caches and saves them, preloads images, then posts
            // HomeTaskRunner to the UI thread; afterwards it settles the ApiUrls.CACHE flag.
            case 3: {
                MovieItem movie = (MovieItem) this.extra;
                ApiUrls urls = ApiUrls.CACHE;
                HomeActivity self = (HomeActivity) this.target;
                Intrinsics.checkNotNullParameter(self, "this$0");
                String fallback = (String) this.argument;
                Intrinsics.checkNotNullParameter(fallback, "$fallback");
                // Becomes true only when every step through posting HomeTaskRunner succeeds; a
                // failed saveHero alone does not stop this.
                boolean completed = false;
                try {
                    try {
                        Premium3HeroData premium3HeroData = self.fetchTmdbDetails(movie, fallback);
                        ApiUrls.cacheAccountInfo(premium3HeroData);
                        try {
                            // The failure of this one save is contained so the image preload and
                            // UI post still run.
                            HomeActivity.saveHero(self, premium3HeroData);
                        } catch (Exception ignored) {
                            // failures of this step are ignored
                        }
                        self.preloadImages(premium3HeroData, movie);
                        self.runOnUiThread(new HomeTaskRunner(self, movie));
                        completed = true;
                    } catch (Exception exception) {
                        // handled by markClean below
                    }
                } catch (Throwable throwable) {
                    // Reached only by non-Exception throwables such as Errors, which still trigger
                    // markClean before they propagate.
                    urls.markClean();
                    throw throwable;
                }
                // On success the dirty flag is cleared directly; after any caught failure
                // markClean is called instead.
                if (completed) {
                    // The flag is cleared while holding the same ApiUrls.CACHE monitor.
                    synchronized (urls) {
                        ApiUrls.dirty = false;
                    }
                } else {
                    urls.markClean();
                }
                return;
            }
            // Opens the app with the server-validated credentials and the account's expiration
            // text, if the splash screen is still running.
            case 4: {
                InitialSplashActivity initialSplashActivity = (InitialSplashActivity) this.target;
                DeviceAuthorizationResult validationResult = (DeviceAuthorizationResult) this.argument;
                XtreamAccountStatus accountStatus = (XtreamAccountStatus) this.extra;
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                if (!initialSplashActivity.running || initialSplashActivity.isFinishing() || initialSplashActivity.isDestroyed()) break;
                InitialSplashActivity.openWithCredentials(initialSplashActivity, validationResult.dns, validationResult.user, validationResult.pass, accountStatus.expirationText);
                return;
            }
            // Opens the app with locally saved credentials, if the splash screen is still running.
            case 5: {
                String vencimento;
                InitialSplashActivity initialSplashActivity = (InitialSplashActivity) this.target;
                Credentials local = (Credentials) this.argument;
                SavedCredentialsResult origin = (SavedCredentialsResult) this.extra;
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                if (!initialSplashActivity.running || initialSplashActivity.isFinishing() || initialSplashActivity.isDestroyed()) break;
                String dns = local.dns;
                String user = local.username;
                String pass = local.password;
                String expirationText = origin.expirationText;
                // The server's expiration text wins unless it is blank: for example "  " falls
                // back to the locally stored vencimento.
                if (StringsKt.isBlank(expirationText)) {
                    vencimento = local.vencimento;
                } else {
                    vencimento = expirationText;
                }
                InitialSplashActivity.openWithCredentials(initialSplashActivity, dns, user, pass, vencimento);
                return;
            }
            // Shows the blocked-device screen with the given URL and block code, unless the splash
            // screen has stopped or is closing.
            case 6: {
                InitialSplashActivity initialSplashActivity = (InitialSplashActivity) this.target;
                String item_url = (String) this.argument;
                DeviceAuthorizationResult bloqueado = (DeviceAuthorizationResult) this.extra;
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                if (initialSplashActivity.running && !initialSplashActivity.isFinishing() && !initialSplashActivity.isDestroyed()) {
                    InitialSplashActivity.openDeviceBlocked(initialSplashActivity, item_url, bloqueado.blockCode);
                }
                return;
            }
            // Preloads one movie poster into Glide's cache at the adapter's poster size.
            case 7: {
                MoviesAdapter this0 = (MoviesAdapter) this.target;
                Intrinsics.checkNotNullParameter(this0, "this$0");
                ConcurrentHashMap<?, ?> inFlight = this0.detailsQueued;
                String poster = (String) this.argument;
                Intrinsics.checkNotNullParameter(poster, "$poster");
                String key = (String) this.extra;
                try {
                    com.bumptech.glide.Glide.with(this0.activity).load(poster).apply(this0.requestOptions).preload(this0.posterWidth, this0.posterHeight);
                }
                catch (Exception exception) {
                    // preloading is best-effort
                }
                finally {
                    // Runs whether or not the preload succeeded, so this poster's key can be
                    // queued again later.
                    inFlight.remove(key);
                }
                return;
            }
            // Error state for a plan card: the spinner is hidden, the status shows the error and
            // the countdown is reset.
            case 8: {
                int planDuration = PaymentActivity.DEFAULT_MODE;
                PaymentActivity self = (PaymentActivity) this.target;
                PlanItem planItem = (PlanItem) this.argument;
                Exception error = (Exception) this.extra;
                Intrinsics.checkNotNullParameter(self, "this$0");
                Intrinsics.checkNotNullParameter(planItem, "$card");
                Intrinsics.checkNotNullParameter(error, "$e");
                if (self.isFinishing() || self.isDestroyed()) break;
                View loadingSpinner = planItem.progressBar;
                if (loadingSpinner != null) {
                    // Gone, so the spinner takes no layout space.
                    loadingSpinner.setVisibility(View.GONE);
                }
                TextView tvStatus = planItem.statusView;
                if (tvStatus != null) {
                    String string = error.getMessage();
                    // A null exception message is shown as "Falha", so the label never ends with
                    // "null".
                    tvStatus.setText("Erro: " + (string != null ? string : "Falha"));
                }
                TextView tvCountdown = planItem.timerView;
                if (tvCountdown != null) {
                    tvCountdown.setText("--:--");
                }
                return;
            }
            // Success state for a plan card: the spinner is hidden, the QR bitmap is shown, the
            // status reads a waiting text and the copy button is hidden.
            case 9: {
                int planDuration = PaymentActivity.DEFAULT_MODE;
                PaymentActivity self = (PaymentActivity) this.target;
                PlanItem planItem = (PlanItem) this.argument;
                Bitmap bitmap = (Bitmap) this.extra;
                Intrinsics.checkNotNullParameter(self, "this$0");
                Intrinsics.checkNotNullParameter(planItem, "$card");
                Intrinsics.checkNotNullParameter(bitmap, "$raw");
                if (self.isFinishing() || self.isDestroyed()) break;
                View loadingSpinner = planItem.progressBar;
                if (loadingSpinner != null) {
                    loadingSpinner.setVisibility(View.GONE);
                }
                ImageView imvQrCode = planItem.qrImageView;
                if (imvQrCode != null) {
                    imvQrCode.setImageBitmap(bitmap);
                }
                TextView tvStatus = planItem.statusView;
                if (tvStatus != null) {
                    tvStatus.setText("Aguardando pagamento...");
                }
                View btnCopyPix = planItem.actionButton;
                if (btnCopyPix != null) {
                    btnCopyPix.setVisibility(View.GONE);
                }
                return;
            }
            case 10: {
                int planIndex = Premium4UnifiedActivity.startPosition;
                Intrinsics.checkNotNullParameter((Premium4UnifiedActivity) this.target, "this$0");
                Intrinsics.checkNotNullParameter((String) this.argument, "$category");
                Intrinsics.throwUninitializedPropertyAccessException("channelAdapter");
                throw null;
            }
            // Asks the server whether there is a message for this MAC and shows it only if its
            // token differs from the last one stored.
            case 11: {
                String mac = (String) this.argument;
                Activity activity = (Activity) this.target;
                SharedPreferences prefs = (SharedPreferences) this.extra;
                try {
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("mac", mac);
                    String packageName = activity.getPackageName();
                    Intrinsics.checkNotNullExpressionValue(packageName, "getPackageName(...)");
                    // Device type comes from the package name: "mobile" if it contains "android",
                    // otherwise "tv".
                    form.add("device_type", StringsKt.contains(packageName, "android", false) ? "mobile" : "tv");
                    FormBody body = form.build();
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(ApiUrls.buildStreamUrl("get_mac_message.php"));
                    requestBuilder.method("POST", body);
                    Request request = requestBuilder.build();
                    OkHttpClient client = RemoteMessageChecker.httpClient;
                    // A blocking call, like the one in case 1, so it must run off the main thread.
                    Response response = client.newCall(request).execute();
                    try {
                        ResponseBody responseBody = response.body();
                        String string = responseBody != null ? responseBody.string() : null;
                        if (string == null) {
                            string = "";
                        }
                        if (response.isSuccessful() && !StringsKt.isBlank(string)) {
                            JSONObject resultJson = new JSONObject(string);
                            if (resultJson.optBoolean("show_message", false)) {
                                String messageIdRaw = resultJson.optString("message_id", "");
                                Intrinsics.checkNotNullExpressionValue(messageIdRaw, "optString(...)");
                                // Values are trimmed first, so an ID made only of spaces counts as
                                // blank and nothing is shown.
                                String messageIdValue = StringsKt.trim((CharSequence) messageIdRaw).toString();
                                if (!StringsKt.isBlank(messageIdValue)) {
                                    String tokenRaw = resultJson.optString("message_token", "");
                                    Intrinsics.checkNotNullExpressionValue(tokenRaw, "optString(...)");
                                    String token = StringsKt.trim((CharSequence) tokenRaw).toString();
                                    // With no token the message ID stands in: an ID "42" with an
                                    // empty token is compared as "42".
                                    if (StringsKt.isBlank(token)) {
                                        token = messageIdValue;
                                    }
                                    // This case only reads last_message_token; it never writes it
                                    // here.
                                    if (!Intrinsics.areEqual(prefs.getString("last_message_token", ""), token)) {
                                        String titleRaw = resultJson.optString("title", "Mensagem do servidor");
                                        Intrinsics.checkNotNullExpressionValue(titleRaw, "optString(...)");
                                        String title = StringsKt.trim((CharSequence) titleRaw).toString();
                                        // A blank title is replaced by the default title, but a
                                        // blank message body suppresses the message entirely.
                                        if (StringsKt.isBlank(title)) {
                                            title = "Mensagem do servidor";
                                        }
                                        String messageRaw = resultJson.optString("message", "");
                                        Intrinsics.checkNotNullExpressionValue(messageRaw, "optString(...)");
                                        String content = StringsKt.trim((CharSequence) messageRaw).toString();
                                        if (!StringsKt.isBlank(content)) {
                                            // Uses auto_close_seconds, else tempo, else 5, then
                                            // clamps it to 1 to 30 seconds: 0 becomes 1 and 90
                                            // becomes 30.
                                            int duration = RangesKt.coerceIn(resultJson.optInt("auto_close_seconds", resultJson.optInt("tempo", 5)), 1, 30);
                                            // Display is handed to
                                            // RemoteMessageChecker.mainHandler with all values it
                                            // needs, as the network work here ends.
                                            RemoteMessageChecker.mainHandler.post(new MainThreadTask(activity, mac, messageIdValue, token, title, content, duration));
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Throwable throwable) {
                        CloseableKt.closeFinally(response, throwable);
                        throw throwable;
                    }
                    CloseableKt.closeFinally(response, null);
                } catch (Exception exception) {
                    // message check failures are ignored
                } finally {
                    // Cleared in finally so that success, failure or an early exit all allow the
                    // next check to start.
                    RemoteMessageChecker.checkInProgress = false;
                }
                return;
            }
            // Same poster preload as case 7, for series posters, with the in-flight entry keyed by
            // the series name.
            case 12: {
                SeriesPosterAdapter this0 = (SeriesPosterAdapter) this.target;
                Intrinsics.checkNotNullParameter(this0, "this$0");
                ConcurrentHashMap<?, ?> inFlight = this0.detailsQueued;
                String poster = (String) this.argument;
                Intrinsics.checkNotNullParameter(poster, "$poster");
                String nome = (String) this.extra;
                Intrinsics.checkNotNullParameter(nome, "$nome");
                try {
                    com.bumptech.glide.Glide.with(this0.activity).load(poster).apply(this0.requestOptions).preload(this0.posterWidth, this0.posterHeight);
                }
                catch (Exception exception) {
                    // preloading is best-effort
                }
                finally {
                    // Clears the entry even when Glide throws, so the name can be queued again
                    // later.
                    inFlight.remove(nome);
                }
                return;
            }
            // Saves a movie poster to the file cache under the given key; failures are dropped and
            // there is no in-flight map to clear.
            case 13: {
                MovieAdapter this0 = (MovieAdapter) this.target;
                String urlPoster = (String) this.argument;
                String key = (String) this.extra;
                Intrinsics.checkNotNullParameter(this0, "this$0");
                Intrinsics.checkNotNullParameter(urlPoster, "$urlPoster");
                Intrinsics.checkNotNullParameter(key, "$key");
                try {
                    CacheFiles.savePoster(this0.context, urlPoster, key);
                }
                catch (Exception exception) {
                    // caching is best-effort
                }
                return;
            }
            // Same as case 13, for the series adapter's context.
            case 14: {
                SeriesAdapter this0 = (SeriesAdapter) this.target;
                String urlPoster = (String) this.argument;
                String key = (String) this.extra;
                Intrinsics.checkNotNullParameter(this0, "this$0");
                Intrinsics.checkNotNullParameter(urlPoster, "$urlPoster");
                Intrinsics.checkNotNullParameter(key, "$key");
                try {
                    CacheFiles.savePoster(this0.context, urlPoster, key);
                }
                catch (Exception exception) {
                    // caching is best-effort
                }
                return;
            }
        }
    }
}
