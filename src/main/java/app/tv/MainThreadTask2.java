/*
 * Carries out many small, unrelated jobs for the TV app's activities and its indexing service
 * through a single Runnable whose int taskType picks the branch inside run(). Each instance holds
 * two untyped slots, target and payload, and their meaning depends on the task type. Some branches
 * only touch views and belong on the UI thread. Others make blocking OkHttp calls, query the
 * repository, rebuild the index or build lists on the calling thread, then hand results back by
 * posting further Runnables to a Handler or view. run() rethrows any Throwable unchanged, so
 * checked exceptions such as JSONException reach the caller without being declared.
 */
package app.tv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

import app.io.AutoUpdateScheduler;

import java.util.Collections;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import androidx.core.app.ServiceCompat;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;



import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import com.vellenix.tv.ClassificacaoActivity;
import com.vellenix.tv.ConfigActivity;
import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.InitialSplashActivity;
import com.vellenix.tv.LiveActivity;
import com.vellenix.tv.M3UIndexForegroundService;
import com.vellenix.tv.MovieDetailsActivity;
import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.PaymentActivity;
import com.vellenix.tv.PixActivity;
import com.vellenix.tv.PlayerActivityTv;
import com.vellenix.tv.Premium4UnifiedActivity;
import com.vellenix.tv.R;
import com.vellenix.tv.RecordingPlayerActivity;
import com.vellenix.tv.RecordingsActivity;
import com.vellenix.tv.SeriesActivity;
import com.vellenix.tv.SeriesDetailsActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;
import kotlin.concurrent.ThreadsKt;

/**
 * One Runnable type serves every job. Each branch casts target and payload to the types it
 * expects, so building an instance with the wrong objects for a taskType fails with
 * ClassCastException only when run() executes.
 */
public final class MainThreadTask2 implements Runnable {
    /**
     * Selects the branch in run(). Values 0 to 28 have explicit cases, and any other value falls
     * into the default branch, which builds season buttons for SeriesDetailsActivity.
     */
    public final int taskType;
    /**
     * Usually the owning activity or service, but in task types 6, 14, 15, 18, 21, 22 and 28 it
     * holds the ImageView, category list, dialog or catalog item instead.
     */
    public final Object target;
    /**
     * Data for the branch: a string, JSON object, bitmap, list, exception, callback, or the owning
     * activity when target holds something else.
     */
    public final Object payload;

    /**
     * Shortcut that fixes taskType to 11, so run() invokes the callback only while the activity is
     * still alive. The cast to Lambda throws ClassCastException for any Function0 that is not a
     * Kotlin Lambda subclass.
     */
    public MainThreadTask2(MovieDetailsActivity activity, Function0 callback) {
        this.taskType = 11;
        this.target = activity;
        this.payload = (Lambda) callback;
    }

    /**
     * General constructor. It does no checking, so the pairing of taskType with the right target
     * and payload types is up to the caller.
     */
    public MainThreadTask2(Object target, int taskType, Object payload) {
        this.taskType = taskType;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Blocks on a network call, so it runs on whatever thread calls run(). It fills the activity's
     * plan fields, POSTs the customer data and plan as JSON, and then hands the reply to
     * gateway-specific handling. Any exception along the way is reported by posting a task of type
     * 16 with that exception to the activity's handler.
     */
    private void requestPixPayment() {
        int i = PixActivity.ZERO;
        PixActivity activity = (PixActivity) this.target;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Read before either try block so that both catch paths can post the error task of type
        // 16.
        Handler handler = activity.handler;
        JSONObject plan = (JSONObject) this.payload;
        Intrinsics.checkNotNullParameter(plan, "$plano");
        Response response;
        try {
            String mac = PixActivity.readMacAddress();
            // Settings.Secure can return null for android_id. The next line turns that into an
            // empty device_id rather than failing.
            String androidId = Settings.Secure.getString(activity.getContentResolver(), "android_id");
            String deviceId = androidId == null ? "" : androidId;
            // These activity fields are assigned before the request is sent and keep their values
            // even if the request later fails. Missing plan keys give 0 days, amount 0.0 and the
            // name "Plano".
            activity.deviceMac = mac;
            activity.planDays = plan.optInt("dias", 0);
            activity.amount = plan.optDouble("valor", 0.0);
            String planName = plan.optString("nome", "Plano");
            Intrinsics.checkNotNullExpressionValue(planName, "optString(...)");
            activity.planName = planName;
            // Each customer field is fetched by passing two key names to readCustomerField. The
            // four results go into the request as-is.
            String customerName = activity.readCustomerField("cliente_nome", "nome");
            String customerEmail = activity.readCustomerField("cliente_email", "email");
            String customerCpf = activity.readCustomerField("cliente_cpf", "cpf");
            String customerWhatsapp = activity.readCustomerField("cliente_whatsapp", "whatsapp");
            JSONObject requestJson = new JSONObject();
            requestJson.put("nome", customerName);
            requestJson.put("email", customerEmail);
            requestJson.put("cpf", customerCpf);
            requestJson.put("whatsapp", customerWhatsapp);
            requestJson.put("mac", mac);
            requestJson.put("device_id", deviceId);
            // The whole plan object is nested under produtos, and total repeats its valor. For
            // example, a plan {"nome":"Mensal","valor":29.9,"dias":30} sends total 29.9.
            requestJson.put("produtos", plan);
            requestJson.put("total", plan.optDouble("valor", 0.0));
            String json = requestJson.toString();
            Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
            // OkHttp encodes the string as UTF-8 because the media type has no charset parameter.
            RequestBody requestBody = RequestBody.create(json, MediaType.get("application/json"));
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(ApiUrls.buildStreamUrl("streamapp_gerar_pix.php"));
            requestBuilder.method("POST", requestBody);
            Request request = requestBuilder.build();
            OkHttpClient httpClient = activity.httpClient;
            // Calling getClass() on the client throws NullPointerException if the field is null.
            // The catch below reports that as a payment error.
            httpClient.getClass();
            // execute() blocks until headers arrive. An IOException here means there is no
            // Response to close, which is why this step sits in its own try block.
            response = httpClient.newCall(request).execute();
        } catch (Exception e) {
            // The return keeps control out of the second block, where response would not be set.
            handler.post(new MainThreadTask2(activity, 16, e));
            return;
        }
        try {
            // The response is closed on both paths, passing along any failure
            try {
                ResponseBody responseBody = response.body();
                // A missing body becomes an empty string. If the status is 2xx, new JSONObject("")
                // then throws, and the user sees that parse error.
                String text = responseBody != null ? responseBody.string() : null;
                if (text == null) {
                    text = "";
                }
                // Any non-2xx status becomes an error such as "HTTP 500: <body text>", and the raw
                // body goes into the status line.
                if (!response.isSuccessful()) {
                    throw new Exception("HTTP " + response.code() + ": " + text);
                }
                JSONObject result = new JSONObject(text);
                // A reply counts as successful only if it has success set to true. Otherwise the
                // message is built from error and detalhes, for example error "Falha" with
                // detalhes "CPF inválido" gives "Falha: CPF inválido", and a blank detalhes leaves
                // just "Falha".
                if (!result.optBoolean("success", false)) {
                    String error = result.optString("error", "Erro ao gerar pagamento");
                    Object details = result.opt("detalhes");
                    String detailsText;
                    if (details == null || (detailsText = details.toString()) == null) {
                        detailsText = "";
                    }
                    throw new Exception(!StringsKt.isBlank(detailsText) ? error + ": " + detailsText : error);
                }
                String paymentId = result.optString("payment_id");
                Intrinsics.checkNotNullExpressionValue(paymentId, "optString(...)");
                activity.paymentId = paymentId;
                // The gateway is written to activity.state before it is checked, so an
                // out-of-range value stays in state after the exception. Only 0 through 3 pass,
                // and a missing key gives -1, which fails.
                int gateway = result.optInt("gateway", -1);
                activity.state = gateway;
                if (gateway < 0 || gateway >= 4) {
                    throw new Exception("Gateway retornado inválido");
                }
                // Posted for every accepted gateway, before the gateway-specific branch runs, so
                // it reaches the UI thread even if that branch then throws.
                handler.post(new PixActivityRunnable(activity, 1));
                int selectedGateway = activity.state;
                // Gateways 0, 1 and 2 share handlePixResponse. Gateway 3 needs a non-blank
                // approve_url. The "não suportado" throw cannot be reached after the range check
                // above, but it stays as a guard if that check changes.
                if (selectedGateway != 0 && selectedGateway != 1 && selectedGateway != 2) {
                    if (selectedGateway != 3) {
                        throw new Exception("Gateway não suportado");
                    }
                    String approveUrl = result.optString("approve_url");
                    // checkoutUrl is assigned before the blank check, so a blank URL is stored
                    // even though the branch then fails.
                    activity.checkoutUrl = approveUrl;
                    if (approveUrl == null || StringsKt.isBlank(approveUrl)) {
                        throw new Exception("PayPal não retornou URL de aprovação");
                    }
                    handler.post(new PixActivityRunnable(activity, 3));
                } else {
                    activity.handlePixResponse(result);
                }
            } catch (Throwable t) {
                // Closes the response with the failure attached and rethrows. Exceptions go to the
                // outer catch and are shown to the user, while Errors pass out of this method to
                // run().
                AutoUpdateScheduler.closeFinally(response, t);
                throw t;
            }
            // Success path: the response is closed only after all posting and parsing has
            // finished.
            AutoUpdateScheduler.closeFinally(response, null);
        } catch (Exception e) {
            handler.post(new MainThreadTask2(activity, 16, e));
        }
    }

    /**
     * Here the roles are reversed compared with most cases: payload is the activity and target is
     * the catalog item. The item is passed as four extras keyed serie, poster, category and
     * series_id, which the details screen reads.
     */
    private void openSeriesDetails() {
        int i = Premium4UnifiedActivity.sentinelValue;
        Context context = (Premium4UnifiedActivity) this.payload;
        Intrinsics.checkNotNullParameter(context, "this$0");
        SeriesItem seriesItem = (SeriesItem) this.target;
        if (seriesItem != null) {
            Intent intent = new Intent(context, SeriesDetailsActivity.class);
            intent.putExtra("serie", seriesItem.name);
            intent.putExtra("poster", seriesItem.logo);
            intent.putExtra("category", seriesItem.category);
            intent.putExtra("series_id", seriesItem.seriesId);
            context.startActivity(intent);
        } else {
            // With no item, only a short toast shows.
            Toast.makeText(context, "Série não encontrada no catálogo.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same reversed layout as openSeriesDetails. The five extras title, url, logo, movie_id and
     * category carry the item to MovieDetailsActivity, and a null item only shows a toast.
     */
    private void openMovieDetails() {
        int i = Premium4UnifiedActivity.sentinelValue;
        Context context = (Premium4UnifiedActivity) this.payload;
        Intrinsics.checkNotNullParameter(context, "this$0");
        MovieItem movieItem = (MovieItem) this.target;
        if (movieItem != null) {
            Intent intent = new Intent(context, MovieDetailsActivity.class);
            intent.putExtra("title", movieItem.title);
            intent.putExtra("url", movieItem.url);
            intent.putExtra("logo", movieItem.logo);
            intent.putExtra("movie_id", movieItem.movieId);
            intent.putExtra("category", movieItem.category);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "Filme não encontrado no catálogo.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the repository query on the calling thread. Any exception, including an uninitialized
     * repo field, becomes an empty list. Because of that, the ActivityLaunchTask of type 10 is
     * posted with the category in both cases, and the UI always gets a result.
     */
    private void loadCategoryItems() {
        int i = Premium4UnifiedActivity.sentinelValue;
        Premium4UnifiedActivity activity = (Premium4UnifiedActivity) this.target;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        String category = (String) this.payload;
        Intrinsics.checkNotNullParameter(category, "$category");
        Object items;
        try {
            IptvRepository repo = activity.repo;
            if (repo == null) {
                // Kotlin's throwUninitializedPropertyAccessException always throws, so the throw
                // null after it never runs. The same pattern guards each lateinit field throughout
                // this file.
                Intrinsics.throwUninitializedPropertyAccessException("repo");
                throw null;
            }
            items = repo.getItemsInCategory(category);
        } catch (Exception e) {
            items = Collections.emptyList();
        }
        activity.handler.post(new ActivityLaunchTask(activity, items, category, 10));
    }

    private void startRecordingPlayback() {
        RecordingPlayerActivity activity = (RecordingPlayerActivity) this.target;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        MediaItem mediaItem = (MediaItem) this.payload;
        Intrinsics.checkNotNullParameter(mediaItem, "$mi");
        // Stops and clears whatever was playing. Failures here, including a missing player, are
        // ignored so that loading the new item is still tried.
        try {
            Player player = activity.player;
            if (player == null) {
                Intrinsics.throwUninitializedPropertyAccessException("player");
                throw null;
            }
            player.stop();
            Player player2 = activity.player;
            if (player2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("player");
                throw null;
            }
            player2.clearMediaItems();
        } catch (Exception e) {
        }
        try {
            Player player = activity.player;
            if (player == null) {
                Intrinsics.throwUninitializedPropertyAccessException("player");
                throw null;
            }
            // The true flag resets the start position, so playback begins from the start of the
            // item. The item is set, prepared, marked play-when-ready and started in that order.
            // Any failure shows "Erro ao abrir" and closes the player.
            player.setMediaItem(mediaItem, true);
            Player player2 = activity.player;
            if (player2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("player");
                throw null;
            }
            player2.prepare();
            Player player3 = activity.player;
            if (player3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("player");
                throw null;
            }
            player3.setPlayWhenReady(true);
            Player player4 = activity.player;
            if (player4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("player");
                throw null;
            }
            player4.play();
        } catch (Exception e) {
            activity.showMessage("Erro ao abrir");
            activity.closePlayer();
        }
    }

    /**
     * Shows a short toast for RecordingsActivity. Failures such as a detached window are ignored.
     */
    private void showRecordingToast() {
        int i = RecordingsActivity.DEFAULT_INDEX;
        RecordingsActivity activity = (RecordingsActivity) this.target;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        String message = (String) this.payload;
        Intrinsics.checkNotNullParameter(message, "$msg");
        try {
            Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
            // Gravity 81 is BOTTOM (80) combined with CENTER_HORIZONTAL (1). The y offset is 120
            // dp converted to pixels, which lifts the toast above the bottom edge.
            toast.setGravity(81, 0, activity.dpToPx(120));
            toast.show();
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the activity's recordings with the payload list itself rather than a copy, and
     * moves the selection back to row 0. The adapter is then notified so the ListView redraws from
     * the new list.
     */
    private void updateRecordingsList() {
        RecordingsActivity activity = (RecordingsActivity) this.target;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.recordings = (ArrayList) this.payload;
        activity.selectedPosition = 0;
        BaseAdapter adapter = activity.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        adapter.notifyDataSetChanged();
        View emptyTxt = activity.emptyTxt;
        if (emptyTxt == null) {
            Intrinsics.throwUninitializedPropertyAccessException("emptyTxt");
            throw null;
        }
        boolean empty = activity.recordings.isEmpty();
        // Visibility 0 is VISIBLE and 8 is GONE. Exactly one of the empty-state text and the list
        // is shown, depending on whether the new list is empty.
        emptyTxt.setVisibility(empty ? 0 : 8);
        View listView = activity.listView;
        if (listView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listView");
            throw null;
        }
        listView.setVisibility(!activity.recordings.isEmpty() ? 0 : 8);
        // Selecting row 0 and taking focus happen only when there are rows, so D-pad navigation
        // starts at the first recording.
        if (!activity.recordings.isEmpty()) {
            ListView recordingsList = activity.listView;
            if (recordingsList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("listView");
                throw null;
            }
            recordingsList.setSelection(0);
            View focusTarget = activity.listView;
            if (focusTarget == null) {
                Intrinsics.throwUninitializedPropertyAccessException("listView");
                throw null;
            }
            focusTarget.requestFocus();
        }
    }

    /**
     * Counts series for each category on the calling thread. Target holds the category list and
     * payload holds the activity. Categories that fail isRegularCategory, or that loadingKeys
     * already marks TRUE, are skipped. Each counted category posts its own SeriesUpdateTask of
     * type 3, so the UI updates once per category.
     */
    private void countSeriesPerCategory() {
        int i = SeriesActivity.sentinelValue;
        List categories = (ArrayList) this.target;
        Intrinsics.checkNotNullParameter(categories, "$cats");
        SeriesActivity activity = (SeriesActivity) this.payload;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        for (String category : (List<String>) categories) {
            if (SeriesActivity.isRegularCategory(category)) {
                ConcurrentHashMap loadingKeys = activity.loadingKeys;
                if (!Intrinsics.areEqual(loadingKeys.get(category), Boolean.TRUE)) {
                    int count = 0;
                    try {
                        // "Adultos +18" is counted from the size of the adult-series list. Every
                        // other category uses countSeriesInCategory.
                        if (Intrinsics.areEqual(category, "Adultos +18")) {
                            IptvRepository repo = activity.repo;
                            if (repo == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            count = repo.getAdultSeries().size();
                        } else {
                            IptvRepository repo = activity.repo;
                            if (repo == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                            count = repo.countSeriesInCategory(category);
                        }
                    } catch (Exception e) {
                    }
                    // A failed count still stores 0 and marks the category TRUE, so later passes
                    // of this loop do not retry it.
                    activity.categoryCounts.put(category, Integer.valueOf(count));
                    loadingKeys.put(category, Boolean.TRUE);
                    activity.cacheResult(category, new CategoryPayload(count));
                    activity.uiHandler.post(new SeriesUpdateTask(activity, 3));
                }
            }
        }
    }

    @Override
    public void run() {
        try {
            // Each case reads the target and payload types that match its taskType. Cases 19, 21,
            // 22, 23, 25, 26, 27 and 28 hand off to the private methods above.
            switch (this.taskType) {
                case 0:
                    // Case 0 applies the given palette to the window's root view. When the
                    // activity has no window or decor view, nothing is themed.
                    Activity activity = (Activity) this.target;
                    Intrinsics.checkNotNullParameter(activity, "$activity");
                    Palette palette = (Palette) this.payload;
                    ThemeHelper themeHelper = ThemeHelper.INSTANCE;
                    Window window = activity.getWindow();
                    View rootView = window != null ? window.getDecorView() : null;
                    View root = rootView != null ? rootView.getRootView() : null;
                    if (root != null) {
                        themeHelper.applyThemeToView(root, palette);
                    }
                    break;
                case 1:
                    int i = ClassificacaoActivity.defaultTabIndex;
                    ClassificacaoActivity activity2 = (ClassificacaoActivity) this.target;
                    Intrinsics.checkNotNullParameter(activity2, "this$0");
                    // Case 1 stops if the activity is finishing or destroyed. The early return
                    // skips all view access on a dead screen.
                    if (activity2.isFinishing() || activity2.isDestroyed()) {
                        return;
                    }
                    String str = (String) this.payload;
                    // A null or blank cached payload switches the screen to its error state:
                    // progress and list are hidden, and the error text and a toast are shown.
                    if (str == null || StringsKt.isBlank(str)) {
                        View progress = activity2.progressBar;
                        if (progress == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("progressClassificacao");
                            throw null;
                        }
                        progress.setVisibility(View.GONE);
                        View recycler = activity2.recyclerView;
                        if (recycler == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("recyclerClassificacao");
                            throw null;
                        }
                        recycler.setVisibility(View.GONE);
                        View errorView = activity2.errorView;
                        if (errorView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("txtErroClassificacao");
                            throw null;
                        }
                        errorView.setVisibility(View.VISIBLE);
                        TextView errorText = activity2.errorView;
                        if (errorText == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("txtErroClassificacao");
                            throw null;
                        }
                        errorText.setText("Erro ao carregar área de futebol");
                        Toast.makeText(activity2, "Erro ao carregar área de futebol", Toast.LENGTH_SHORT).show();
                    } else {
                        // Non-blank text is parsed as JSON. A JSONException propagates out of
                        // run() through rethrowUnchecked instead of showing the error state.
                        activity2.cachedJson = new JSONObject(str);
                        activity2.render("cache de até 2h");
                    }
                    break;
                case 2:
                    int i2 = ClassificacaoActivity.defaultTabIndex;
                    ClassificacaoActivity activity3 = (ClassificacaoActivity) this.target;
                    Intrinsics.checkNotNullParameter(activity3, "this$0");
                    JSONObject jSONObject = (JSONObject) this.payload;
                    if (activity3.isFinishing() || activity3.isDestroyed()) {
                        return;
                    }
                    // Case 2 stores the freshly fetched JSON as-is and renders with an empty
                    // label, while case 1 renders cached data with a label.
                    activity3.cachedJson = jSONObject;
                    activity3.render("");
                    break;
                case 3:
                    ConfigActivity activity4 = (ConfigActivity) this.target;
                    Intrinsics.checkNotNullParameter(activity4, "this$0");
                    String str2 = (String) this.payload;
                    Intrinsics.checkNotNullParameter(str2, "$vencimento");
                    TextView textView = activity4.txtValidade;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("txtValidade");
                        throw null;
                    }
                    // Case 3: a blank expiry date is shown as "-". For example, "" displays
                    // "Validade: -".
                    if (StringsKt.isBlank(str2)) {
                        str2 = "-";
                    }
                    textView.setText("Validade: ".concat(str2));
                    TextView textView2 = activity4.txtMac;
                    if (textView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("txtMac");
                        throw null;
                    }
                    textView2.setText("MAC: ".concat(ConfigActivity.formatMac(activity4.getMacAddress())));
                    activity4.setMenuLabels();
                    break;
                case 4:
                    int i3 = HomeActivity.zeroValue;
                    HomeActivity activity5 = (HomeActivity) this.target;
                    Intrinsics.checkNotNullParameter(activity5, "this$0");
                    JSONObject jSONObject2 = (JSONObject) this.payload;
                    // Case 4 opens the update dialog only while the home screen is active and
                    // isRetrying is false. Setting isRetrying to true right away stops a second
                    // post from opening a second dialog.
                    if (activity5.isActive) {
                        String optString = jSONObject2.optString("titulo");
                        Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
                        String optString2 = jSONObject2.optString("mensagem");
                        Intrinsics.checkNotNullExpressionValue(optString2, "optString(...)");
                        String optString3 = jSONObject2.optString("apk_url");
                        Intrinsics.checkNotNullExpressionValue(optString3, "optString(...)");
                        // force defaults to true when the key is missing. A forced update gives a
                        // dialog that cannot be cancelled and hides the ignore button, while force
                        // false makes it cancelable and shows that button.
                        boolean optBoolean = jSONObject2.optBoolean("force", true);
                        if (!activity5.isRetrying) {
                            activity5.isRetrying = true;
                            Dialog dialog = new Dialog(activity5);
                            dialog.setCancelable(!optBoolean);
                            dialog.setContentView(R.layout.dialog_update_blocked);
                            Window window2 = dialog.getWindow();
                            if (window2 != null) {
                                window2.setBackgroundDrawableResource(android.R.color.transparent);
                            }
                            TextView textView3 = (TextView) dialog.findViewById(R.id.txtDialogTitle);
                            if (textView3 != null) {
                                textView3.setText(optString);
                            }
                            TextView textView4 = (TextView) dialog.findViewById(R.id.txtDialogMessage);
                            if (textView4 != null) {
                                textView4.setText(optString2);
                            }
                            Button button = (Button) dialog.findViewById(R.id.btnDownloadUpdate);
                            Button button2 = (Button) dialog.findViewById(R.id.btnIgnoreUpdate);
                            if (button2 != null) {
                                // optBoolean ^ true is !force. A forced update gives 8 (GONE) and
                                // a non-forced one gives 0 (VISIBLE).
                                button2.setVisibility(optBoolean ^ true ? 0 : 8);
                            }
                            if (button != null) {
                                button.setOnClickListener(new ActionClickListener(dialog, activity5, optString3, 0));
                            }
                            if (button2 != null) {
                                button2.setOnClickListener(new DialogActionListener(dialog, activity5, 0));
                            }
                            dialog.setOnDismissListener(new DismissListener(0, activity5));
                            dialog.show();
                        }
                    }
                    break;
                case 5:
                    int i4 = HomeActivity.zeroValue;
                    HomeActivity activity6 = (HomeActivity) this.target;
                    Intrinsics.checkNotNullParameter(activity6, "this$0");
                    SharedPreferences sharedPreferences = (SharedPreferences) this.payload;
                    // Case 5 makes a blocking theme request on the calling thread. Every Exception
                    // is swallowed, so a failed sync just leaves the current theme in place.
                    try {
                        String deviceId = activity6.getDeviceMac();
                        // The form field is named "mac", and its value is the device's MAC.
                        FormBody formBody = new FormBody.Builder().add("mac", deviceId).build();
                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url(ApiUrls.buildStreamUrl("get_theme.php"));
                        requestBuilder.method("POST", formBody);
                        Request build = requestBuilder.build();
                        OkHttpClient httpClient = activity6.httpClient;
                        httpClient.getClass();
                        Response execute = httpClient.newCall(build).execute();
                        ResponseBody responseBody = execute.body();
                        String string = responseBody != null ? responseBody.string() : null;
                        if (string == null) {
                            string = "";
                        }
                        // The body has already been read into a string, so closing here releases
                        // the connection before parsing.
                        execute.close();
                        // A blank reply changes nothing: no preferences are written and no theme
                        // switch is posted.
                        if (StringsKt.isBlank(string)) {
                        } else {
                            JSONObject jSONObject3 = new JSONObject(string);
                            // A missing theme key falls back to "premium_2" before normalization.
                            // The normalized name is what gets stored and compared.
                            String normalizeThemeName = HomeActivity.normalizeThemeName(jSONObject3.optString("theme", "premium_2"));
                            try {
                                ApiUrls.STORE.storeAltTier(normalizeThemeName);
                            } catch (Exception unused) {
                            }
                            // Both theme_api and theme get the same name, and time records when it
                            // was fetched, in milliseconds since the epoch.
                            sharedPreferences.edit().putString("theme_api", normalizeThemeName).putString("theme", normalizeThemeName).putLong("time", System.currentTimeMillis()).apply();
                            // A theme switch is posted to the main thread only when the name
                            // differs from the theme in use, which avoids reapplying the same
                            // theme.
                            if (!normalizeThemeName.equals(activity6.currentTheme)) {
                                try {
                                    activity6.mainHandler.post(new HomeRunnable(activity6, normalizeThemeName, 0));
                                } catch (Exception unused2) {
                                }
                            }
                        }
                    } catch (Exception unused3) {
                    } finally {
                        // Cleared on every exit, including exceptions, so a later sync can start
                        // again.
                        activity6.themeSyncStarted = false;
                    }
                    break;
                case 6:
                    // Case 6 sets a decoded bitmap on an ImageView. The checks throw if either
                    // value is null.
                    ImageView imageView = (ImageView) this.target;
                    Intrinsics.checkNotNullParameter(imageView, "$imageView");
                    Bitmap bitmap = (Bitmap) this.payload;
                    Intrinsics.checkNotNullParameter(bitmap, "$bitmap");
                    imageView.setImageBitmap(bitmap);
                    break;
                case 7:
                    InitialSplashActivity activity7 = (InitialSplashActivity) this.target;
                    DeviceAuthorizationResult deviceAuthorizationResult = (DeviceAuthorizationResult) this.payload;
                    Intrinsics.checkNotNullParameter(activity7, "this$0");
                    // Case 7 acts only while the splash is running and alive. The finishing flag
                    // then lets exactly one follow-up thread start, even if this task is posted
                    // more than once.
                    if (activity7.running && !activity7.isFinishing() && !activity7.isDestroyed()) {
                        String str3 = deviceAuthorizationResult.dns;
                        String str4 = deviceAuthorizationResult.user;
                        String str5 = deviceAuthorizationResult.pass;
                        String str6 = deviceAuthorizationResult.customerName;
                        String str7 = deviceAuthorizationResult.whatsapp;
                        String str8 = deviceAuthorizationResult.dueDate;
                        ArrayList<String> arrayList3 = deviceAuthorizationResult.dnsList;
                        if (!activity7.finishing) {
                            activity7.finishing = true;
                            // Kotlin's thread() is called with start true, isDaemon true, no class
                            // loader, no name and priority -1, where -1 leaves the default
                            // priority.
                            ThreadsKt.thread(true, true, null, null, -1, new SplashUpdateTask(activity7, str3, str4, str5, str6, str7, str8, arrayList3));
                        }
                    }
                    break;
                case 8:
                    InitialSplashActivity activity8 = (InitialSplashActivity) this.target;
                    LicenseValidationResult licenseValidationResult = (LicenseValidationResult) this.payload;
                    Intrinsics.checkNotNullParameter(activity8, "this$0");
                    if (activity8.running && !activity8.isFinishing() && !activity8.isDestroyed()) {
                        String str9 = licenseValidationResult.message;
                        // Case 8: a blank license message is replaced with "Falha na validação da
                        // licença." before showValidationError shows it.
                        InitialSplashActivity.showValidationError(activity8, StringsKt.isBlank(str9) ? "Falha na validação da licença." : str9);
                        break;
                    }
                    break;
                case 9:
                    int i5 = LiveActivity.DEFAULT_INDEX;
                    LiveActivity activity9 = (LiveActivity) this.target;
                    Intrinsics.checkNotNullParameter(activity9, "this$0");
                    // Case 9 loads the same payload strings into both categoryLabels and
                    // categoryKeys, so labels and keys line up index for index.
                    ArrayList arrayList4 = (ArrayList) this.payload;
                    ArrayList arrayList5 = activity9.categoryLabels;
                    arrayList5.clear();
                    ArrayList arrayList6 = activity9.categoryKeys;
                    arrayList6.clear();
                    arrayList5.addAll(arrayList4);
                    arrayList6.addAll(arrayList4);
                    ArrayAdapter<String> arrayAdapter = activity9.categoriesAdapter;
                    if (arrayAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("categoriesAdapter");
                        throw null;
                    }
                    arrayAdapter.notifyDataSetChanged();
                    TextView textView5 = activity9.txtBuscarHint;
                    if (textView5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                        throw null;
                    }
                    // The hint shows the new count, for example "Categorias: 12".
                    textView5.setText("Categorias: " + arrayList5.size());
                    activity9.showCategories();
                    if (!arrayList5.isEmpty()) {
                        View view2 = activity9.listCategories;
                        if (view2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("listCategories");
                            throw null;
                        }
                        // Posting to the category list's message queue runs the follow-up task
                        // after the current work, instead of inline, and only when there is at
                        // least one category.
                        view2.post(new LiveActivityTask(activity9, 15));
                    }
                    break;
                case 10:
                    // Case 10 runs the whole index rebuild on the calling thread, then records the
                    // outcome in the payload preferences and in the separate "iptv" preferences.
                    SharedPreferences sharedPreferences2 = (SharedPreferences) this.payload;
                    int i6 = M3UIndexForegroundService.INITIAL_NOTIF_ID;
                    M3UIndexForegroundService m3UIndexForegroundService = (M3UIndexForegroundService) this.target;
                    Intrinsics.checkNotNullParameter(m3UIndexForegroundService, "this$0");
                    try {
                        Intrinsics.checkNotNull(sharedPreferences2);
                        boolean rebuildIndex = m3UIndexForegroundService.rebuildIndex(sharedPreferences2);
                        // Outcome keys: success writes cache_pronto true, percent 100 and an empty
                        // error. A false result writes percent 0 and "index_failed". Both end with
                        // download_running false and phase "done".
                        SharedPreferences.Editor putString = sharedPreferences2.edit().putBoolean("cache_pronto", rebuildIndex).putBoolean("download_running", false).putString("download_phase", "done").putInt("download_percent", rebuildIndex ? 100 : 0).putString("download_error", rebuildIndex ? "" : "index_failed");
                        if (rebuildIndex) {
                            // Only success records the time in milliseconds and the day string
                            // from formatDate for the same moment.
                            long currentTimeMillis = System.currentTimeMillis();
                            putString.putLong("last_auto_update_success", currentTimeMillis);
                            putString.putString("last_auto_update_day", M3UIndexForegroundService.formatDate(currentTimeMillis));
                        }
                        putString.apply();
                        try {
                            if (rebuildIndex) {
                                // The running flag and start time in "iptv" are reset on both
                                // outcomes. Success also stamps last_auto_home_update_at.
                                m3UIndexForegroundService.getApplicationContext().getSharedPreferences("iptv", 0).edit().putLong("last_auto_home_update_at", System.currentTimeMillis()).putBoolean("auto_home_update_running", false).putLong("auto_home_update_started_at", 0L).apply();
                            } else {
                                m3UIndexForegroundService.getApplicationContext().getSharedPreferences("iptv", 0).edit().putBoolean("auto_home_update_running", false).putLong("auto_home_update_started_at", 0L).apply();
                            }
                        } catch (Exception unused4) {
                        }
                        try {
                            // Reached whether rebuildIndex returned true or false. Only a thrown
                            // exception or an OutOfMemoryError marks the update as due again
                            // below.
                            AutoUpdateScheduler.clearDbAutoUpdateDue(m3UIndexForegroundService);
                        } catch (Exception unused5) {
                        }
                    } catch (Exception e) {
                        // An exception leaves the same done state as a false result, but with the
                        // error code "index_exception". The auto update is then marked due so it
                        // can run again.
                        Log.e("M3UIndexService", "Erro no indexador", e);
                        sharedPreferences2.edit().putBoolean("cache_pronto", false).putBoolean("download_running", false).putString("download_phase", "done").putInt("download_percent", 0).putString("download_error", "index_exception").apply();
                        try {
                            m3UIndexForegroundService.getApplicationContext().getSharedPreferences("iptv", 0).edit().putBoolean("auto_home_update_running", false).putLong("auto_home_update_started_at", 0L).apply();
                        } catch (Exception unused6) {
                        }
                        try {
                            AutoUpdateScheduler.markDbAutoUpdateDue(m3UIndexForegroundService);
                        } catch (Exception unused7) {
                        }
                    } catch (OutOfMemoryError e2) {
                        Log.e("M3UIndexService", "OOM no indexador", e2);
                        sharedPreferences2.edit().putBoolean("cache_pronto", false).putBoolean("download_running", false).putString("download_phase", "done").putInt("download_percent", 0).putString("download_error", "index_oom").apply();
                        try {
                            m3UIndexForegroundService.getApplicationContext().getSharedPreferences("iptv", 0).edit().putBoolean("auto_home_update_running", false).putLong("auto_home_update_started_at", 0L).apply();
                        } catch (Exception unused8) {
                        }
                        try {
                            AutoUpdateScheduler.markDbAutoUpdateDue(m3UIndexForegroundService);
                        } catch (Exception unused9) {
                        }
                    }
                    // Runs after each of the branches above, so the foreground notification is
                    // removed and the service stops. API 24 and up goes through ServiceCompat, and
                    // older versions use stopForeground(true).
                    try {
                        if (Build.VERSION.SDK_INT >= 24) {
                            ServiceCompat.stopForeground(m3UIndexForegroundService, ServiceCompat.STOP_FOREGROUND_REMOVE);
                        } else {
                            m3UIndexForegroundService.stopForeground(true);
                        }
                    } catch (Exception unused10) {
                    }
                    m3UIndexForegroundService.stopSelf();
                    break;
                // Case 11 invokes the callback only if the activity is not finishing and its own
                // destroyed flag is false. Exceptions thrown by the callback are swallowed.
                case 11:
                    MovieDetailsActivity activity10 = (MovieDetailsActivity) this.target;
                    Lambda pinCallback = (Lambda) this.payload;
                    int i7 = MovieDetailsActivity.ZERO;
                    Intrinsics.checkNotNullParameter(activity10, "this$0");
                    if (!activity10.isFinishing() && !activity10.destroyed) {
                        try {
                            ((Function0) pinCallback).invoke();
                        } catch (Exception unused11) {
                        }
                    }
                    break;
                case 12:
                    MovieDetailsActivity activity11 = (MovieDetailsActivity) this.target;
                    String str10 = (String) this.payload;
                    int i8 = MovieDetailsActivity.ZERO;
                    Intrinsics.checkNotNullParameter(activity11, "this$0");
                    Intrinsics.checkNotNullParameter(str10, "$key");
                    try {
                        // Case 12 builds the related list on the calling thread. The cache write
                        // is synchronized on the map itself, which also serves as the lock for
                        // this cache.
                        ArrayList buildRelated = activity11.buildRelated();
                        synchronized (activity11.relatedCache) {
                            activity11.relatedCache.put(str10, buildRelated);
                        }
                        // The list is handed to the UI through postOnUi. If building it throws,
                        // nothing is cached or posted.
                        activity11.postOnUi(new BackgroundTask(activity11, 3, buildRelated));
                    } catch (Exception unused12) {
                    }
                    break;
                case 13:
                    int i9 = MoviesActivity.sentinelValue;
                    MoviesActivity activity12 = (MoviesActivity) this.target;
                    Intrinsics.checkNotNullParameter(activity12, "this$0");
                    MovieItem movieItem = (MovieItem) this.payload;
                    Intrinsics.checkNotNullParameter(movieItem, "$item");
                    try {
                        IptvRepository iptvRepository = activity12.sessionManager;
                        if (iptvRepository == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        // Case 13 removes the continue-watching entry keyed by type "movie" and
                        // the item's URL. The UI refresh of type 6 is posted even if the removal
                        // failed.
                        iptvRepository.removeContinueWatching("movie", movieItem.url);
                    } catch (Exception unused13) {
                    }
                    activity12.uiHandler.post(new MoviesUiTask(activity12, 6));
                    break;
                case 14:
                    int i10 = MoviesActivity.sentinelValue;
                    ArrayList arrayList7 = (ArrayList) this.target;
                    Intrinsics.checkNotNullParameter(arrayList7, "$cats");
                    MoviesActivity activity13 = (MoviesActivity) this.payload;
                    Intrinsics.checkNotNullParameter(activity13, "this$0");
                    // Case 14 follows the same per-category counting as countSeriesPerCategory,
                    // but for movies. Target is the list and payload is the activity.
                    Iterator it = arrayList7.iterator();
                    while (it.hasNext()) {
                        String str11 = (String) it.next();
                        if (MoviesActivity.isRegularCategory(str11)) {
                            ConcurrentHashMap concurrentHashMap = activity13.loadingKeys;
                            if (!Intrinsics.areEqual(concurrentHashMap.get(str11), Boolean.TRUE)) {
                                try {
                                    if (Intrinsics.areEqual(str11, "Adultos +18")) {
                                        IptvRepository iptvRepository2 = activity13.sessionManager;
                                        if (iptvRepository2 == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                                            throw null;
                                        }
                                        i = iptvRepository2.getAdultMovies().size();
                                    } else {
                                        IptvRepository iptvRepository3 = activity13.sessionManager;
                                        if (iptvRepository3 == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                                            throw null;
                                        }
                                        i = iptvRepository3.countMoviesInCategory(str11);
                                    }
                                } catch (Exception unused14) {
                                    // Reaching the catch stores and caches a count of 0. The
                                    // category is still marked TRUE, so this loop does not retry
                                    // it.
                                    i = 0;
                                }
                                activity13.pendingRequests.put(str11, Integer.valueOf(i));
                                concurrentHashMap.put(str11, Boolean.TRUE);
                                activity13.cacheResult(str11, new CategoryPayload2(i));
                                // One MoviesUiTask of type 5 is posted per counted category.
                                activity13.uiHandler.post(new MoviesUiTask(activity13, 5));
                            }
                        }
                    }
                    break;
                case 15:
                    int i11 = PaymentActivity.DEFAULT_MODE;
                    Dialog dialog2 = (Dialog) this.target;
                    Intrinsics.checkNotNullParameter(dialog2, "$dialog");
                    PaymentActivity activity14 = (PaymentActivity) this.payload;
                    Intrinsics.checkNotNullParameter(activity14, "this$0");
                    try {
                        // Case 15: a failed dismiss, for example on a window that is already gone,
                        // is ignored so that navigation can still happen.
                        dialog2.dismiss();
                    } catch (Exception unused15) {
                    }
                    if (!activity14.isFinishing() && !activity14.isDestroyed()) {
                        // Home opens only if the payment screen is still alive. Calling finish()
                        // takes PaymentActivity off the back stack.
                        activity14.startActivity(new Intent(activity14, (Class<?>) HomeActivity.class));
                        activity14.finish();
                    }
                    break;
                case 16:
                    int i12 = PixActivity.ZERO;
                    PixActivity activity15 = (PixActivity) this.target;
                    Intrinsics.checkNotNullParameter(activity15, "this$0");
                    // Case 16 is the error display posted by requestPixPayment. The exception
                    // message is shown after the prefix, and a null message prints as the text
                    // null.
                    Exception exc = (Exception) this.payload;
                    Intrinsics.checkNotNullParameter(exc, "$e");
                    View progress2 = activity15.progress;
                    if (progress2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progress");
                        throw null;
                    }
                    progress2.setVisibility(View.GONE);
                    TextView textView6 = activity15.txtStatus;
                    if (textView6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("txtStatus");
                        throw null;
                    }
                    textView6.setText("Erro ao gerar pagamento: " + exc.getMessage());
                    TextView textView7 = activity15.txtTimer;
                    if (textView7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("txtTimer");
                        throw null;
                    }
                    // The countdown is reset to "--:--" because no payment is pending.
                    textView7.setText("--:--");
                    break;
                case 17:
                    int i13 = PixActivity.ZERO;
                    PixActivity activity16 = (PixActivity) this.target;
                    Intrinsics.checkNotNullParameter(activity16, "this$0");
                    Bitmap bitmap2 = (Bitmap) this.payload;
                    View progress3 = activity16.progress;
                    if (progress3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progress");
                        throw null;
                    }
                    // Case 17 hides the progress spinner, shows the QR bitmap, sets the waiting
                    // status and hides the action button.
                    progress3.setVisibility(View.GONE);
                    ImageView imageView2 = activity16.imgQR;
                    if (imageView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("imgQR");
                        throw null;
                    }
                    imageView2.setVisibility(View.VISIBLE);
                    ImageView imageView3 = activity16.imgQR;
                    if (imageView3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("imgQR");
                        throw null;
                    }
                    imageView3.setImageBitmap(bitmap2);
                    TextView textView8 = activity16.txtStatus;
                    if (textView8 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("txtStatus");
                        throw null;
                    }
                    textView8.setText("Aguardando pagamento...");
                    View view3 = activity16.btnAcaoPagamento;
                    if (view3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnAcaoPagamento");
                        throw null;
                    }
                    view3.setVisibility(View.GONE);
                    // awaitingReturn is set before the first PixTimerTask of type 0 is posted.
                    activity16.awaitingReturn = true;
                    activity16.handler.post(new PixTimerTask(activity16, 0));
                    break;
                case 18:
                    int i14 = PixActivity.ZERO;
                    Dialog dialog3 = (Dialog) this.target;
                    Intrinsics.checkNotNullParameter(dialog3, "$dialog");
                    PixActivity activity17 = (PixActivity) this.payload;
                    Intrinsics.checkNotNullParameter(activity17, "this$0");
                    // Case 18 dismisses the dialog, opens Home and finishes the Pix screen, in
                    // that order.
                    dialog3.dismiss();
                    activity17.startActivity(new Intent(activity17, (Class<?>) HomeActivity.class));
                    activity17.finish();
                    break;
                case 19:
                    // Case 19 does a blocking network call, so a task of this type runs on a
                    // worker thread, not on a Handler for the main looper.
                    requestPixPayment();
                    break;
                case 20:
                    int i15 = PlayerActivityTv.NO_FLAGS;
                    PlayerActivityTv playerActivityTv = (PlayerActivityTv) this.target;
                    Intrinsics.checkNotNullParameter(playerActivityTv, "this$0");
                    String str12 = (String) this.payload;
                    // Case 20: a blank status is shown as "buffering".
                    playerActivityTv.updateStatus(StringsKt.isBlank(str12) ? "buffering" : str12);
                    break;
                case 21:
                    openSeriesDetails();
                    break;
                case 22:
                    openMovieDetails();
                    break;
                case 23:
                    loadCategoryItems();
                    break;
                case 24:
                    int i16 = RecordingPlayerActivity.ZERO;
                    RecordingPlayerActivity activity18 = (RecordingPlayerActivity) this.target;
                    Intrinsics.checkNotNullParameter(activity18, "this$0");
                    String str13 = (String) this.payload;
                    Intrinsics.checkNotNullParameter(str13, "$msg");
                    try {
                        // Case 24 uses the same bottom-centered toast as showRecordingToast, 120
                        // dp above the bottom, but for RecordingPlayerActivity.
                        Toast makeText = Toast.makeText(activity18, str13, Toast.LENGTH_SHORT);
                        makeText.setGravity(81, 0, activity18.dpToPx(120));
                        makeText.show();
                    } catch (Exception unused16) {
                    }
                    break;
                case 25:
                    startRecordingPlayback();
                    break;
                case 26:
                    showRecordingToast();
                    break;
                case 27:
                    updateRecordingsList();
                    break;
                case 28:
                    countSeriesPerCategory();
                    break;
                default:
                    // Default branch: rebuilds the season buttons from the payload list, then
                    // picks one season to select. The list is cleared and the container emptied
                    // first, so running this twice does not duplicate buttons.
                    SeriesDetailsActivity activity19 = (SeriesDetailsActivity) this.target;
                    Intrinsics.checkNotNullParameter(activity19, "this$0");
                    List list = (List) this.payload;
                    ArrayList arrayList8 = activity19.seasons;
                    arrayList8.clear();
                    ViewGroup viewGroup = activity19.seasonContainer;
                    if (viewGroup == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seasonContainer");
                        throw null;
                    }
                    viewGroup.removeAllViews();
                    arrayList8.addAll(list);
                    Iterator it2 = arrayList8.iterator();
                    while (it2.hasNext()) {
                        // Each element must be a Number, or the cast throws. The int value becomes
                        // both the label and the season passed to the listeners.
                        int intValue = ((Number) it2.next()).intValue();
                        Button seasonButton = new Button(activity19);
                        // Labels are padded to two digits: 3 gives "T03", 12 gives "T12", and 123
                        // stays "T123" because padStart never truncates.
                        seasonButton.setText("T" + StringsKt.padStart(String.valueOf(intValue), 2, '0'));
                        seasonButton.setAllCaps(false);
                        // -1 is 0xFFFFFFFF, which is opaque white.
                        seasonButton.setTextColor(-1);
                        seasonButton.setPadding(24, 10, 24, 10);
                        seasonButton.setTextSize(12.0f);
                        ThemeHelper themeHelper2 = ThemeHelper.INSTANCE;
                        seasonButton.setMinHeight(ThemeHelper.dpToPx(activity19, 40));
                        seasonButton.setFocusable(true);
                        seasonButton.setFocusableInTouchMode(true);
                        seasonButton.setAlpha(0.96f);
                        seasonButton.setBackground(ThemeHelper.createTintedDrawable$default(activity19, false, 16, 1, 2, 0, 0.0f, ThemeHelper.getAccentColor(activity19), null, 352));
                        seasonButton.setOnFocusChangeListener(new FocusChangeHandler(5, activity19));
                        // Click and key listeners both receive the button and its season number,
                        // so each button acts on its own season.
                        seasonButton.setOnClickListener(new NavClickListener(activity19, seasonButton, intValue, 5));
                        seasonButton.setOnKeyListener(new DetailsKeyListener(activity19, seasonButton, intValue));
                        ViewGroup viewGroup2 = activity19.seasonContainer;
                        if (viewGroup2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("seasonContainer");
                            throw null;
                        }
                        viewGroup2.addView(seasonButton);
                    }
                    // Prefer the stored season, then the series' last season, then the list's fallback entry
                    int i17 = -1;
                    SharedPreferences prefs = activity19.prefs;
                    if (prefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    int savedSeason = prefs.getInt(activity19.getLastSeasonKey(), -1);
                    // Saved values of 0 or less, or seasons missing from the list, are rejected.
                    // For example, a saved 5 with seasons [1, 2, 3] and a series key of 2 selects
                    // 2. If neither stored value is valid, 1 is used.
                    if (savedSeason <= 0 || !arrayList8.contains(savedSeason)) {
                        SharedPreferences prefs2 = activity19.prefs;
                        if (prefs2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        savedSeason = prefs2.getInt("series_last_season_" + activity19.getSeriesId(), -1);
                        if (savedSeason <= 0 || !arrayList8.contains(savedSeason)) {
                            Integer fallbackSeason = (Integer) CollectionsKt.firstOrNull(arrayList8);
                            if (fallbackSeason != null) {
                                i17 = fallbackSeason;
                            }
                        } else {
                            i17 = savedSeason;
                        }
                    } else {
                        i17 = savedSeason;
                    }
                    // An empty list leaves -1, so focus goes to the favorite button. seasonsLoaded
                    // is set to true on both paths.
                    if (i17 > 0) {
                        activity19.selectSeason(i17);
                        activity19.seasonsLoaded = true;
                    } else {
                        try {
                            View view4 = activity19.btnFavHeartSerie;
                            if (view4 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnFavHeartSerie");
                                throw null;
                            }
                            view4.requestFocus();
                        } catch (Exception unused17) {
                        }
                        activity19.seasonsLoaded = true;
                    }
                    break;
            }
        } catch (Throwable th) {
            // Every Throwable from any branch goes out unchanged. The call is written as a throw
            // only so that the compiler sees this path end.
            throw rethrowUnchecked(th);
        }
    }

    // Rethrows the original throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Type erasure turns the cast to T into a no-op at run time, so checked exceptions escape
        // run() as-is, without being wrapped.
        throw (T) thrown;
    }
}
