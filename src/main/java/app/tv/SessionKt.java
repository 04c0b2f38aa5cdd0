/*
 * Keeps the login session in the private "iptv" shared preferences and checks credentials against
 * the server. saveSession writes normalized credentials and stamps the validation time, and
 * loadCredentials reads them back with the same trimming. isSessionValid accepts the stored
 * session for 72 hours after that stamp, and clearSession removes it while resetting the download
 * flags. validateLogin makes a blocking HTTP call to player_api.php through one lazily created
 * client. It turns the user_info block into a ValidationResult and reports any exception as a
 * message instead of throwing.
 */
package app.tv;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.io.CloseableKt;
import kotlin.LazyKt;

public final class SessionKt {
    /**
     * Created on the first getValue and reused by every later validateLogin call.
     */
    public static final kotlin.Lazy client$delegate = LazyKt.lazy(DispatchFunction.CACHE_8S_LOCKED);

    public static final void clearSession(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Context context2 = context.getApplicationContext();
        // Mode 0 is MODE_PRIVATE; every preference access in this file uses the same file name, so
        // they all share one set of keys.
        SharedPreferences prefs = context2.getSharedPreferences("iptv", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("host");
        editor.remove("user");
        editor.remove("pass");
        editor.remove("dns_list");
        editor.remove("nome_cliente");
        editor.remove("whatsapp");
        editor.remove("last_expiration_text");
        editor.remove("last_validated_at");
        // The download keys are set to false, empty and zero instead of being removed, so they
        // remain present after logout.
        editor.putBoolean("cache_pronto", false);
        editor.putBoolean("download_running", false);
        editor.putString("download_phase", "");
        editor.putInt("download_percent", 0);
        editor.remove("download_error");
        // apply() writes to disk asynchronously, but reads in the same process see the new values
        // at once.
        editor.apply();
    }

    public static final Credentials loadCredentials(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Context context2 = context.getApplicationContext();
        SharedPreferences prefs = context2.getSharedPreferences("iptv", 0);
        String host = prefs.getString("host", "");
        String user = prefs.getString("user", "");
        String pass = prefs.getString("pass", "");
        // dns_list defaults to an empty JSON array and, unlike the other values, is passed through
        // untrimmed.
        String dnsList = prefs.getString("dns_list", "[]");
        String nome = prefs.getString("nome_cliente", "");
        String whatsapp = prefs.getString("whatsapp", "");
        String expiration = prefs.getString("last_expiration_text", "");
        // host is trimmed and loses every trailing slash, so a stored " srv// " becomes "srv";
        // null values from the store become empty strings.
        return new Credentials(
                StringsKt.trimEnd(StringsKt.trim((CharSequence) host == null ? "" : host).toString(), new char[]{(char)47}),
                StringsKt.trim((CharSequence) user == null ? "" : user).toString(),
                StringsKt.trim((CharSequence) pass == null ? "" : pass).toString(),
                dnsList == null ? "" : dnsList,
                StringsKt.trim((CharSequence) nome == null ? "" : nome).toString(),
                StringsKt.trim((CharSequence) whatsapp == null ? "" : whatsapp).toString(),
                StringsKt.trim((CharSequence) expiration == null ? "" : expiration).toString());
    }

    public static final boolean isSessionValid(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "context");
        Credentials credentials = SessionKt.loadCredentials(activity);
        // Without usable credentials, the timestamp is not read at all.
        if (credentials.hasCredentials()) {
            Context prefs2 = activity.getApplicationContext();
            SharedPreferences prefs = prefs2.getSharedPreferences("iptv", 0);
            long lastValidated = prefs.getLong("last_validated_at", 0L);
            // A missing stamp reads as 0 and fails; 259,200,000 ms is 72 hours, so a session
            // stamped 71 hours ago is valid and one stamped 73 hours ago is not.
            return lastValidated > 0L && System.currentTimeMillis() - lastValidated <= 259_200_000L;
        }
        return false;
    }

    public static final void saveSession(Context context, String string, String string2, String string3, String string4, String string5, String string6, String string7) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(string, "dns");
        Intrinsics.checkNotNullParameter(string2, "username");
        Intrinsics.checkNotNullParameter(string3, "password");
        Intrinsics.checkNotNullParameter(string4, "dnsListJson");
        Intrinsics.checkNotNullParameter(string5, "nome");
        Intrinsics.checkNotNullParameter(string6, "whatsapp");
        Intrinsics.checkNotNullParameter(string7, "expirationText");
        Context context2 = context.getApplicationContext();
        SharedPreferences prefs = context2.getSharedPreferences("iptv", 0);
        // Trimming matches loadCredentials, except that dns_list and the expiration text are
        // stored as given; the validation stamp is the current time, which starts the 72-hour
        // window.
        prefs.edit()
                .putString("host", StringsKt.trimEnd(StringsKt.trim((CharSequence) string).toString(), new char[]{(char)47}))
                .putString("user", StringsKt.trim((CharSequence) string2).toString())
                .putString("pass", StringsKt.trim((CharSequence) string3).toString())
                .putString("dns_list", string4)
                .putString("nome_cliente", StringsKt.trim((CharSequence) string5).toString())
                .putString("whatsapp", StringsKt.trim((CharSequence) string6).toString())
                .putString("last_expiration_text", string7)
                .putLong("last_validated_at", System.currentTimeMillis())
                .apply();
    }

    public static final ValidationResult validateLogin(String string, String string2, String string3) {
        Intrinsics.checkNotNullParameter(string, "dns");
        Intrinsics.checkNotNullParameter(string2, "username");
        Intrinsics.checkNotNullParameter(string3, "password");
        try {
            // Uses the same normalization as saveSession, so the host checked here equals the one
            // stored later.
            String string4 = StringsKt.trimEnd(StringsKt.trim((CharSequence) string).toString(), new char[]{(char)47});
            String user = StringsKt.trim((CharSequence) string2).toString();
            String pass = StringsKt.trim((CharSequence) string3).toString();
            // Blank inputs are rejected before any network call.
            if (StringsKt.isBlank(string4) || StringsKt.isBlank(user) || StringsKt.isBlank(pass)) {
                return new ValidationResult("Credenciais incompletas");
            }
            // Username and password go into the query string through appendQueryParameter, which
            // encodes them.
            String url = Uri.parse(string4.concat("/player_api.php")).buildUpon().appendQueryParameter("username", user).appendQueryParameter("password", pass).build().toString();
            Intrinsics.checkNotNullExpressionValue(url, "toString(...)");
            okhttp3.OkHttpClient client2 = (okhttp3.OkHttpClient)client$delegate.getValue();
            okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
            requestBuilder.url(url);
            requestBuilder.get();
            okhttp3.Request request = requestBuilder.build();
            client2.getClass();
            // execute() blocks the calling thread until the response arrives, so this function
            // must not run on the main thread.
            okhttp3.Response httpResponse = client2.newCall(request).execute();
            ValidationResult res;
            // The response is closed once the result is known, also on failure
            try {
                if (!httpResponse.isSuccessful()) {
                    res = new ValidationResult("Falha HTTP " + httpResponse.code());
                } else {
                    okhttp3.ResponseBody body = httpResponse.body();
                    // A missing body is treated the same as an empty one.
                    String json = body != null ? body.string() : null;
                    if (json == null) {
                        json = "";
                    }
                    if (StringsKt.isBlank(json)) {
                        res = new ValidationResult("Resposta vazia da player_api");
                    } else {
                        JSONObject obj = new JSONObject(json).optJSONObject("user_info");
                        if (obj == null) {
                            res = new ValidationResult("user_info ausente");
                        } else {
                            // auth counts only when the integer is exactly 1; a missing field
                            // reads as 0.
                            boolean auth = obj.optInt("auth", 0) == 1;
                            String status = obj.optString("status", "");
                            Intrinsics.checkNotNullExpressionValue(status, "optString(...)");
                            status = StringsKt.trim((CharSequence) status).toString();
                            Locale locale = Locale.US;
                            Intrinsics.checkNotNullExpressionValue(locale, "US");
                            // Locale.US keeps the lower-casing independent of the device language,
                            // so "Banned" matches "banned".
                            String statusL = status.toLowerCase(locale);
                            Intrinsics.checkNotNullExpressionValue(statusL, "toLowerCase(...)");
                            String expDate = obj.optString("exp_date", "");
                            Intrinsics.checkNotNullExpressionValue(expDate, "optString(...)");
                            Long l = StringsKt.toLongOrNull(StringsKt.trim((CharSequence) expDate).toString());
                            // exp_date is in seconds; a non-numeric or missing value gives 0,
                            // meaning no expiry, and 1,000 seconds would become 1,000,000 ms.
                            long expMillis = l != null ? l * 1000L : 0L;
                            // status is reused to hold the expiry formatted as day/month/year, or
                            // an empty text when there is none.
                            if (expMillis > 0L) {
                                locale = Locale.getDefault();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);
                                Date date = new Date(expMillis);
                                status = simpleDateFormat.format(date);
                            } else {
                                status = "";
                            }
                            String[] arrstring = new String[]{"expired", "disabled", "banned"};
                            // expired is true unless auth holds, the status is none of the three
                            // listed values, and the expiry is absent or still ahead; so auth 0 on
                            // its own also counts as expired.
                            boolean bl = !(auth && !kotlin.collections.SetsKt.setOf(arrstring).contains(statusL) && (expMillis <= 0L || expMillis > System.currentTimeMillis()));
                            boolean expired = bl;
                            // Because expired already covers auth being false, valid is simply the
                            // opposite of expired.
                            bl = auth && !expired;
                            boolean valid = bl;
                            String expirationText = status;
                            Intrinsics.checkNotNull(expirationText);
                            String msg = expired ? "Conta expirada ou desativada" : "";
                            res = new ValidationResult(valid, expired, expirationText, msg);
                        }
                    }
                }
            }
            catch (Throwable throwable) {
                try {
                    throw throwable;
                }
                catch (Throwable throwable2) {
                    // On any failure, the response is closed with the error attached, and the
                    // error is then rethrown to the outer handler.
                    CloseableKt.closeFinally(httpResponse, throwable);
                    throw throwable2;
                }
            }
            // On the normal path, the response is closed before the result is returned.
            CloseableKt.closeFinally(httpResponse, null);
            return res;
        }
        catch (Exception e) {
            // Exceptions, including network and JSON errors, become a result carrying only the
            // message, which is empty when there is none; Errors are not caught here.
            String message = e.getMessage();
            if (message == null) {
                message = "";
            }
            ValidationResult validationResult = new ValidationResult(message);
            return validationResult;
        }
    }
}
