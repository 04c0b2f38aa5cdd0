/*
 * Runs one of five blocking jobs, chosen by taskKind, when invoke() is called, using the untyped
 * slots target, payload and extra as that job's inputs. Kinds 0 and 1 post form data with OkHttp,
 * parse the JSON reply and hand the outcome to the UI thread through runOnUiThread. Kinds 2 and 3
 * delete or rename a recording and report back through the activity's mainHandler. Any other kind
 * cleans a TLS peer certificate chain for a host. Kinds 0 and 1 call OkHttp's blocking execute(),
 * so invoke() cannot run on the Android main thread, while every UI follow-up is posted to it
 * instead of run in place.
 */
package app.tv;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.media3.common.Player;

import com.vellenix.tv.ConfigActivity;
import com.vellenix.tv.LoginActivity;
import com.vellenix.tv.RecordingPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Extends Kotlin's Lambda with arity 0 so it can go wherever a Function0 is expected. invoke()
 * returns Unit.INSTANCE for kinds 0 to 3 and the cleaned certificate list for the default kind.
 */
public final class BackgroundTask2 extends Lambda implements Function0 {
    /**
     * Selects the branch of invoke(): 0 profile update, 1 request to teste.php, 2 recording
     * delete, 3 recording rename, and any other value the certificate chain cleaning.
     */
    public final int taskKind;
    /**
     * Per kind: the ConfigActivity for 0, the LoginActivity for 1, the RecordingPlayerActivity for
     * 2, the source File for 3 and the CertificatePinner for the default.
     */
    public final Object target;
    /**
     * Per kind: the customer name for 0 and 1, a document Uri or null for 2, the destination File
     * for 3 and the Handshake for the default.
     */
    public final Object payload;
    /**
     * Per kind: the WhatsApp value for 0 and 1, the File that 2 uses only when the Uri is null,
     * the RecordingPlayerActivity for 3 and the Address whose host goes to clean() for the
     * default.
     */
    public final Object extra;

    /**
     * taskKind must match the objects passed in. A mismatch fails with ClassCastException inside
     * invoke(), not here.
     */
    public BackgroundTask2(Object target, Object payload, Object extra, int taskKind) {
        // Arity 0 matches Function0, which takes no arguments.
        super(0);
        this.taskKind = taskKind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final Object invoke() {
        // The fields are read into locals once, and each branch casts them to the types its kind
        // expects.
        Object extra = this.extra;
        Object payload = this.payload;
        Object target = this.target;
        switch (this.taskKind) {
            case 0:
                ConfigActivity configActivity = (ConfigActivity) target;
                String whatsapp = (String) extra;
                String nome = (String) payload;
                try {
                    int defaultMode = ConfigActivity.NONE;
                    String mac = configActivity.getMacAddress();
                    // A blank MAC ends the job silently: no request is sent and no toast is shown.
                    if (StringsKt.isBlank(mac)) return Unit.INSTANCE;

                    // Runs before any preference value is read for the form.
                    configActivity.syncQualityPrefs();
                    String appLang = configActivity.getSettingsPrefs().getString("app_lang", "pt_BR");
                    // getString is declared as possibly returning null, so each value falls back
                    // to the same default again and the form never gets a null.
                    if (appLang == null) appLang = "pt_BR";
                    String appTimezone = configActivity.getSettingsPrefs().getString("app_timezone", "America/Sao_Paulo");
                    if (appTimezone == null) appTimezone = "America/Sao_Paulo";
                    String themeMode = configActivity.getCachePrefs().getString("theme_mode", "auto");
                    if (themeMode == null) themeMode = "auto";
                    String themeManual = ConfigActivity.normalizeTheme(configActivity.getCachePrefs().getString("theme_manual", "premium_2"));

                    FormBody.Builder form = new FormBody.Builder();
                    form.add("mac", mac);
                    form.add("nome_cliente", nome);
                    form.add("whatsapp", whatsapp);
                    SharedPreferences prefs = configActivity.prefs;
                    // Each read checks prefs again. If the lateinit property was never assigned,
                    // the exception thrown here reaches the outer catch and shows toast kind 3.
                    if (prefs == null) { Intrinsics.throwUninitializedPropertyAccessException("prefs"); throw null; }
                    // Booleans are sent as "1" or "0". Every flag defaults to true except q_auto,
                    // which defaults to false.
                    form.add("show_channel_quality", prefs.getBoolean("show_channel_quality", true) ? "1" : "0");
                    SharedPreferences prefs2 = configActivity.prefs;
                    if (prefs2 == null) { Intrinsics.throwUninitializedPropertyAccessException("prefs"); throw null; }
                    form.add("autoplay", prefs2.getBoolean("autoplay", true) ? "1" : "0");
                    SharedPreferences prefs3 = configActivity.prefs;
                    if (prefs3 == null) { Intrinsics.throwUninitializedPropertyAccessException("prefs"); throw null; }
                    form.add("fullscreen", prefs3.getBoolean("fullscreen", true) ? "1" : "0");
                    SharedPreferences prefs4 = configActivity.prefs;
                    if (prefs4 == null) { Intrinsics.throwUninitializedPropertyAccessException("prefs"); throw null; }
                    form.add("adult_block_enabled", prefs4.getBoolean("adult_block_enabled", true) ? "1" : "0");
                    SharedPreferences prefs5 = configActivity.prefs;
                    if (prefs5 == null) { Intrinsics.throwUninitializedPropertyAccessException("prefs"); throw null; }
                    form.add("q_auto", prefs5.getBoolean("q_auto", false) ? "1" : "0");
                    SharedPreferences prefs6 = configActivity.prefs;
                    if (prefs6 == null) { Intrinsics.throwUninitializedPropertyAccessException("prefs"); throw null; }
                    form.add("q_sd", prefs6.getBoolean("q_sd", true) ? "1" : "0");
                    SharedPreferences prefs7 = configActivity.prefs;
                    if (prefs7 == null) { Intrinsics.throwUninitializedPropertyAccessException("prefs"); throw null; }
                    form.add("q_hd", prefs7.getBoolean("q_hd", true) ? "1" : "0");
                    SharedPreferences prefs8 = configActivity.prefs;
                    if (prefs8 == null) { Intrinsics.throwUninitializedPropertyAccessException("prefs"); throw null; }
                    form.add("q_fhd", prefs8.getBoolean("q_fhd", true) ? "1" : "0");
                    SharedPreferences prefs9 = configActivity.prefs;
                    if (prefs9 == null) { Intrinsics.throwUninitializedPropertyAccessException("prefs"); throw null; }
                    form.add("q_hdr", prefs9.getBoolean("q_hdr", true) ? "1" : "0");
                    SharedPreferences prefs10 = configActivity.prefs;
                    if (prefs10 == null) { Intrinsics.throwUninitializedPropertyAccessException("prefs"); throw null; }
                    form.add("q_uhd", prefs10.getBoolean("q_uhd", true) ? "1" : "0");
                    SharedPreferences prefs11 = configActivity.prefs;
                    if (prefs11 == null) { Intrinsics.throwUninitializedPropertyAccessException("prefs"); throw null; }
                    form.add("q_4k", prefs11.getBoolean("q_4k", true) ? "1" : "0");
                    form.add("app_lang", appLang);
                    form.add("app_timezone", appTimezone);
                    form.add("theme_mode", themeMode);
                    form.add("theme_manual", themeManual);

                    FormBody body = form.build();
                    Request.Builder requestBuilder = new Request.Builder();
                    // The request is a POST to update_profile.php at the URL that ApiUrls builds.
                    requestBuilder.url(ApiUrls.buildStreamUrl("update_profile.php"));
                    requestBuilder.method("POST", body);
                    Request request = requestBuilder.build();
                    // The client comes from the activity's Kotlin lazy holder, which creates it on
                    // its first getValue().
                    OkHttpClient client = (OkHttpClient) configActivity.lazy.getValue();
                    // execute() blocks until the reply arrives. An I/O failure throws into the
                    // outer catch.
                    Response response = client.newCall(request).execute();
                    ResponseBody responseBody = response.body();
                    // A missing body is treated like an empty reply. The body is read into a
                    // string before close(), because close() releases it.
                    String responseText = responseBody != null ? responseBody.string() : null;
                    if (responseText == null) responseText = "";
                    response.close();

                    // The theme is applied locally before the reply is checked, so a rejected or
                    // empty reply still changes the local theme.
                    if (themeMode.equals("manual")) {
                        try {
                            // A failure to store the manual theme is swallowed so that it cannot
                            // stop the reply handling below.
                            ApiUrls.STORE.storeTier(ConfigActivity.normalizeTheme(themeManual));
                        } catch (Exception e) { /* ignore */ }
                    } else {
                        configActivity.applyThemeFromPrefs();
                    }

                    // An empty or blank reply shows toast kind 1 and skips the local save.
                    if (StringsKt.isBlank(responseText)) {
                        configActivity.runOnUiThread(new ConfigToastTask(configActivity, 1));
                        return Unit.INSTANCE;
                    }

                    JSONObject json = new JSONObject(responseText);
                    // Any status other than "ok" shows toast kind 2 and skips the local save. A
                    // missing status also fails, because optString turns it into "".
                    if (!Intrinsics.areEqual(json.optString("status"), "ok")) {
                        configActivity.runOnUiThread(new ConfigToastTask(configActivity, 2));
                        return Unit.INSTANCE;
                    }

                    // Without a "data" object, or when "data" exists but lacks a key, the typed
                    // value is kept.
                    JSONObject optJSONObject = json.optJSONObject("data");
                    String newNome = optJSONObject != null ? optJSONObject.optString("nome_cliente", nome) : nome;
                    // This is null only if the name passed in was null, and it then becomes "".
                    // The WhatsApp value below follows the same rule.
                    if (newNome == null) newNome = "";
                    String newWhats = optJSONObject != null ? optJSONObject.optString("whatsapp", whatsapp) : whatsapp;
                    if (newWhats == null) newWhats = "";

                    SQLiteDatabase writableDatabase = null;
                    try {
                        // The UPDATE has no WHERE clause, so every row of the user table gets the
                        // new name and WhatsApp values.
                        writableDatabase = new DbHelper(configActivity, 1).getWritableDatabase();
                        writableDatabase.execSQL("UPDATE user SET nome_cliente = ?, whatsapp = ?",
                                new String[]{newNome, newWhats});
                    } catch (Exception e) {
                        // Ignora falha de gravacao local
                    } finally {
                        // The database is closed in finally so the handle is released even when
                        // execSQL throws.
                        if (writableDatabase != null) writableDatabase.close();
                    }

                    // This is reached only after an "ok" reply. It passes the server-confirmed
                    // values to ActivityLaunchTask kind 0 on the UI thread, even if the local save
                    // failed.
                    configActivity.runOnUiThread(new ActivityLaunchTask((Object) configActivity, (Object) newNome, (Object) newWhats, 0));
                } catch (Exception e) {
                    // Network, JSON and uninitialized-property failures all end in toast kind 3.
                    configActivity.runOnUiThread(new ConfigToastTask(configActivity, 3));
                }
                return Unit.INSTANCE;

            case 1:
                LoginActivity loginActivity = (LoginActivity) target;
                String whatsapp2 = (String) extra;
                String nome2 = (String) payload;
                try {
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("mac", loginActivity.macAddress);
                    form.add("nome", nome2);
                    form.add("whatsapp", whatsapp2);
                    FormBody body = form.build();
                    OkHttpClient client = loginActivity.httpClient;
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(ApiUrls.buildStreamUrl("teste.php"));
                    requestBuilder.method("POST", body);
                    Request request = requestBuilder.build();
                    Response response = client.newCall(request).execute();
                    ResponseBody responseBody;
                    // A missing body is parsed as "{}", whose status is "", so it fails the check
                    // below. A body that is not JSON throws into the catch.
                    JSONObject jSONObject = new JSONObject((responseBody = response.body()) != null ? responseBody.string() : "{}");
                    response.close();
                    String optString = jSONObject.optString("status");
                    // Only the exact status "success" continues. Any other status, possibly empty,
                    // is passed to LoginStatusTask kind 1.
                    if (!Intrinsics.areEqual(optString, "success")) {
                        loginActivity.runOnUiThread(new LoginStatusTask(loginActivity, optString, 1));
                        return Unit.INSTANCE;
                    }
                    JSONObject optJSONObject = jSONObject.optJSONObject("dados");
                    // A missing dados object becomes an empty one, so every field read below
                    // becomes "" and nothing throws.
                    if (optJSONObject == null) optJSONObject = new JSONObject();
                    String username = StringsKt.trim((CharSequence) optJSONObject.optString("username")).toString();
                    String senha = StringsKt.trim((CharSequence) optJSONObject.optString("senha")).toString();
                    String vencimento = StringsKt.trim((CharSequence) optJSONObject.optString("vencimento")).toString();
                    String nomeCliente = StringsKt.trim((CharSequence) optJSONObject.optString("nome_cliente")).toString();
                    // Blank server values fall back to what was typed. username, senha and
                    // vencimento have no fallback and may be empty.
                    if (StringsKt.isBlank(nomeCliente)) {
                        nomeCliente = nome2;
                    }
                    String whatsappCliente = StringsKt.trim((CharSequence) optJSONObject.optString("whatsapp")).toString();
                    if (StringsKt.isBlank(whatsappCliente)) {
                        whatsappCliente = whatsapp2;
                    }
                    ArrayList dnsList = LoginActivity.parseDnsList(loginActivity, jSONObject);
                    // Surrounding spaces are trimmed, then all trailing slashes are cut. For
                    // example, "  abc/// " becomes "abc", and a missing dns_salva gives "".
                    String dnsDefault = StringsKt.trimEnd(StringsKt.trim((CharSequence) jSONObject.optString("dns_salva", "")).toString(), new char[]{'/'});
                    loginActivity.runOnUiThread(new UiActionTask(loginActivity, username, senha, dnsDefault, dnsList, nomeCliente, whatsappCliente, vencimento));
                } catch (Exception e2) {
                    // Any failure, such as a network error or malformed JSON, posts LoginUiTask
                    // kind 12.
                    loginActivity.runOnUiThread(new LoginUiTask(loginActivity, 12));
                }
                return Unit.INSTANCE;

            case 2:
                RecordingPlayerActivity playerActivity = (RecordingPlayerActivity) target;
                try {
                    // Pause, stop and clear each run in their own try, so a failure in one of
                    // them, including an unassigned player, skips neither the next step nor the
                    // deletion.
                    Player exoPlayer = playerActivity.player;
                    if (exoPlayer != null) {
                        exoPlayer.pause();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("player");
                        throw null;
                    }
                } catch (Exception e3) { /* ignore */ }
                try {
                    Player exoPlayer2 = playerActivity.player;
                    if (exoPlayer2 != null) {
                        exoPlayer2.stop();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("player");
                        throw null;
                    }
                } catch (Exception e4) { /* ignore */ }
                try {
                    Player exoPlayer3 = playerActivity.player;
                    if (exoPlayer3 != null) {
                        exoPlayer3.clearMediaItems();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("player");
                        throw null;
                    }
                } catch (Exception e5) { /* ignore */ }
                // A non-null Uri is deleted through DocumentsContract. Only when the Uri is null
                // is the File in extra deleted instead.
                Uri recordingUri = (Uri) payload;
                try {
                    boolean deleted = false;
                    if (recordingUri != null) {
                        try {
                            // A deleteDocument failure leaves deleted false instead of ending the
                            // job.
                            deleted = DocumentsContract.deleteDocument(playerActivity.getContentResolver(), recordingUri);
                        } catch (Exception ignored) { /* ignore */ }
                    } else {
                        File filePath = (File) extra;
                        if (filePath != null) {
                            try {
                                deleted = filePath.delete();
                            } catch (Exception ignored) { /* ignore */ }
                        }
                    }
                    if (recordingUri != null) {
                        // removeRecordings gets the Uri string whether or not the deletion
                        // succeeded. The File path skips this call.
                        ApiUrls.removeRecordings(playerActivity, recordingUri.toString());
                    }
                    // The outcome goes to the main thread through mainHandler, not runOnUiThread.
                    playerActivity.mainHandler.post(new UiUpdate3(deleted, playerActivity));
                } catch (Exception e6) {
                    // RecordingErrorTask kind 0 covers exceptions outside the inner catches, such
                    // as one from removeRecordings.
                    playerActivity.mainHandler.post(new RecordingErrorTask(0, playerActivity));
                }
                return Unit.INSTANCE;

            case 3:
                // The roles shift here: target holds the source file, payload the destination and
                // extra the activity.
                RecordingPlayerActivity recordingActivity = (RecordingPlayerActivity) extra;
                File newFile = (File) payload;
                try {
                    File filePath = (File) target;
                    // renameTo reports most failures by returning false, and that result goes with
                    // the new file to LoginResultRunnable. Exceptions such as a null target go to
                    // RecordingErrorTask kind 1.
                    boolean renameTo = filePath.renameTo(newFile);
                    recordingActivity.mainHandler.post(new LoginResultRunnable(renameTo, recordingActivity, newFile));
                } catch (Exception e7) {
                    recordingActivity.mainHandler.post(new RecordingErrorTask(1, recordingActivity));
                }
                return Unit.INSTANCE;

            default:
                // The pinner's okhttp internal chain cleaner is used here. checkNotNull throws if
                // the pinner has none.
                okhttp3.internal.tls.CertificateChainCleaner cleaner = ((okhttp3.CertificatePinner) target).getCertificateChainCleaner$okhttp();
                Intrinsics.checkNotNull(cleaner);
                List list = ((okhttp3.Handshake) payload).peerCertificates();
                // clean() declares SSLPeerUnverifiedException, which Java must catch here.
                try {
                    // The raw peer chain from the handshake is cleaned for the address's host and
                    // returned as the value of invoke().
                    return cleaner.clean(list, ((okhttp3.Address) extra).url().host());
                } catch (javax.net.ssl.SSLPeerUnverifiedException e) {
                    // The failure leaves as an unchecked exception that keeps the original as its
                    // cause.
                    throw new IllegalStateException(e);
                }
        }
    }
}
