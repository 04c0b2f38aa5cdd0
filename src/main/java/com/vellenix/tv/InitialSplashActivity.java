/*
 * Runs the app's start-up licence and device checks and fills the caches the home screen reads.
 * onCreate rates the device's memory, sets the alive flags and starts the image loading on a
 * background thread. The static methods are the pieces that helper tasks call: runSecurityGate
 * reads the saved credentials and the licence-gate preferences, then starts LicenseCheckTask. The
 * network steps go through post to the licence-key, validation, device-check and registration
 * endpoints, each sending the normalized MAC and, where needed, licenseKey, and turn the JSON
 * answer into a result object. The helpers share licenseKey, the finishing guard,
 * backgroundExecutor and the "license_runtime_gate" and "device_block_state" preference files. The
 * instance load methods write home data into ApiUrls.CACHE.
 */
package com.vellenix.tv;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import app.io.AutoUpdateScheduler;
import app.tv.ApiUrls;
import app.tv.AssetCheckResult;
import app.tv.AuthorizationKind;
import app.tv.BlockedStateSnapshot;
import app.tv.Credentials;
import app.tv.DeviceAuthorizationResult;
import app.tv.DialogClickListener;
import app.tv.GlidePreloadTask;
import app.tv.ImageUrls;
import app.tv.IptvRepository;
import app.tv.LicenseCheckTask;
import app.tv.LicenseValidationResult;
import app.tv.LiveItem;
import app.tv.MovieItem;
import app.tv.Premium3HeroData;
import app.tv.SavedCredentialsResult;
import app.tv.SessionKt;
import app.tv.SplashLoadTask;
import app.tv.SplashStartupAction;
import app.tv.ThemeActivityAction;
import app.tv.ValidationResult;
import app.tv.XtreamAccountStatus;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kotlin.concurrent.ThreadsKt;
import kotlin.text.StringsKt;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The launcher. It shows the remote background and logo, then runs the licence gate
 * (LicenseCheckTask: remote key, licence validation, device authorisation, account status) and
 * routes to HomeActivity, LoginActivity or DeviceBlockedActivity. Its steps are the app.tv
 * helpers SplashLoadTask, ActivityTask2, SplashStepTask, SplashStartupAction and the others; the
 * static methods below are the pieces those helpers call.
 */
public final class InitialSplashActivity extends Activity {
    public static int defaultFlag;
    public static int DEFAULT_MESSAGE_ID;

    /**
     * One client serves every request here: connecting may take 8 s, each read 12 s, and a whole
     * call is cut off at 20 s whatever the phases took.
     */
    public static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(12, TimeUnit.SECONDS)
            .callTimeout(20, TimeUnit.SECONDS)
            .build();

    /** Alive between onCreate and onDestroy; every helper step checks one of these. */
    public volatile boolean running;
    public volatile boolean active;
    public volatile boolean isRunning;
    /** Set once the hand-off to the next screen has started. */
    public volatile boolean finishing;
    /**
     * True on a low-RAM device or a memory class of 128 MB or less; longDelay copies it in
     * onCreate.
     */
    public boolean lowPerformance;
    public boolean lowRamDevice;
    public boolean longDelay;
    public int memoryClassMb;
    /**
     * Volatile because helper threads read it. It is sent as "key" to the validation, device-check
     * and registration endpoints, and is "" until something assigns it.
     */
    public volatile String licenseKey = "";
    /**
     * A single thread, so the poster warm-up tasks run one after another off the main thread.
     * onDestroy shuts it down, after which any further execute is rejected.
     */
    public final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * The bg and logo pairs match the signatureKey and lastCheckKey parameters that
     * checkRemoteChanged takes.
     */
    public final String assetsCacheName = "splash_assets";
    public final String bgSignatureKey = "bg_signature";
    public final String bgLastCheckKey = "bg_last_check";
    public final String logoSignatureKey = "logo_signature";
    public final String logoLastCheckKey = "logo_last_check";
    public TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial_splash);
        // The flags are set before SplashLoadTask starts at the end of onCreate, so its first
        // check sees the screen as alive.
        running = true;
        active = true;
        isRunning = true;
        BaseUrl.init(this);
        try {
            // If the service lookup throws, lowRamDevice stays false and memoryClassMb stays 0.
            // Because 0 <= 128, the device is then treated as low-performance.
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            lowRamDevice = am.isLowRamDevice();
            memoryClassMb = am.getMemoryClass();
        } catch (Exception ignored) {
        }
        lowPerformance = lowRamDevice || memoryClassMb <= 128;
        longDelay = lowPerformance;
        statusText = findViewById(R.id.txtSplashStatus);
        ImageView background = findViewById(R.id.imgSplashBackground);
        ImageView logo = findViewById(R.id.imgSplashLogo);
        // Background and logo are checked and loaded first; ActivityTask2 then starts the gate.
        ThreadsKt.thread(true, true, null, null, -1, new SplashLoadTask(this,
                ImageUrls.buildImageUrl("fundo.png"), ImageUrls.buildImageUrl("logo.png"), background, logo, 1));
    }

    @Override
    protected void onDestroy() {
        // The flags are cleared first so that helper threads which are still running see the
        // screen as gone and stop their steps.
        running = false;
        active = false;
        isRunning = false;
        backgroundExecutor.shutdown();
        super.onDestroy();
    }

    // ---------------------------------------------------------------- the gate

    public static void runSecurityGate(InitialSplashActivity activity) {
        Credentials saved = SessionKt.loadCredentials(activity);
        SharedPreferences gate = activity.getSharedPreferences("license_runtime_gate", 0);
        // The licence counts as kept only when credentials are saved, the username matches the one
        // saveLicenseGate stored, and the stored key is not blank. A different user therefore
        // clears the flag.
        boolean hasLicenseFlag = saved.hasCredentials()
                && saved.username.equals(gate.getString("username", ""))
                && !StringsKt.isBlank(gate.getString("key", ""));
        // The stored panel credentials go in both as the values to authorise and as the saved
        // set the server's answer is compared with.
        ThreadsKt.thread(true, true, null, null, -1, new LicenseCheckTask(activity, saved.username, saved.password, saved.dns,
                saved.dnsListJson, saved.dns, saved.username, saved.password, hasLicenseFlag, loadBlockState(activity)));
    }

    /** The remote key of this installation, or "" when the server gives none. */
    public static String fetchPurchaseKey(InitialSplashActivity activity) {
        try {
            // An empty body becomes an empty JSON object, so the status reads "" and isOk fails.
            // The method then returns "", as it does on any exception.
            JSONObject json = post(ApiUrls.buildStreamUrl("license_key.php"), new FormBody.Builder()
                    .add("mac", DeviceIdentity.normalizedMac(activity)).add("package", activity.getPackageName()).build(), null);
            if (isOk(json.optString("status"))) {
                return json.optString("key").trim();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static LicenseValidationResult validateLicense(InitialSplashActivity activity, String username) {
        // This is an array so that post can report the HTTP code back. The code is written before
        // the body is parsed, so a non-JSON error page still leaves it available to the catch
        // branch.
        int[] httpCode = {0};
        try {
            JSONObject json = post(ApiUrls.buildStreamUrl("license_validate.php"), new FormBody.Builder()
                    .add("key", activity.licenseKey).add("mac", DeviceIdentity.normalizedMac(activity))
                    .add("username", username).add("domain", ApiUrls.host).build(), httpCode);
            String status = json.optString("status").trim();
            // The "valid" flag defaults to true when it is absent, so an ok status on its own is
            // enough. For example, {"status":"success"} gives a valid result.
            return new LicenseValidationResult(isOk(status) && json.optBoolean("valid", true), json.optString("message").trim(),
                    json.optString("domain").trim(), status, httpCode[0]);
        } catch (Exception e) {
            // Any network or parse failure ends here with the fixed message, keeping whatever HTTP
            // code was already seen.
            return new LicenseValidationResult(httpCode[0], 8, "Falha na validação da licença.", null);
        }
    }

    public static DeviceAuthorizationResult checkDeviceLicense(InitialSplashActivity activity, String password, String username, String dns, String dnsListJson) {
        try {
            JSONObject json = post(ApiUrls.buildStreamUrl("device_check.php"), new FormBody.Builder()
                    .add("key", activity.licenseKey).add("mac", DeviceIdentity.normalizedMac(activity)).add("username", username)
                    .add("password", password).add("dns", dns).add("dns_list", dnsListJson).build(), null);
            // Statuses are trimmed and lower-cased before matching, so "Blocked" maps to BLOCKED.
            // Any status that is not listed, including an empty one, falls through to
            // TRANSIENT_ERROR.
            String status = json.optString("status").trim().toLowerCase(Locale.US);
            AuthorizationKind kind;
            if (isOk(status) || status.equals("authorized") || status.equals("active")) {
                kind = AuthorizationKind.OK;
            } else if (status.equals("blocked") || status.equals("bloqueado")) {
                kind = AuthorizationKind.BLOCKED;
            } else if (status.equals("login_required") || status.equals("not_found") || status.equals("not_registered")) {
                kind = AuthorizationKind.LOGIN_REQUIRED;
            } else {
                kind = AuthorizationKind.TRANSIENT_ERROR;
            }
            ArrayList<String> dnsList = new ArrayList<>();
            JSONArray list = json.optJSONArray("dns_list");
            // A missing or non-array "dns_list" gives an empty list.
            for (int i = 0; list != null && i < list.length(); i++) {
                dnsList.add(list.optString(i));
            }
            // Fields the server returns replace the values that were sent; missing ones keep what
            // was passed in. For example, an answer without "dns" keeps the caller's dns.
            return new DeviceAuthorizationResult(kind, json.optString("dns", dns).trim(), json.optString("username", username).trim(),
                    json.optString("password", password).trim(), json.optString("nome_cliente").trim(), json.optString("whatsapp").trim(),
                    json.optString("vencimento").trim(), dnsList, json.optString("message").trim(), json.optString("code").trim(), status, 0);
        } catch (Exception e) {
            // Any exception is reported as a transient error with no data, so the gate treats it
            // differently from a real block or a login request.
            return new DeviceAuthorizationResult(AuthorizationKind.TRANSIENT_ERROR, null, null, null, null, null, null, null, null, null, null, 2046);
        }
    }

    /** Tells the backend which panel account this device now uses; the answer is not needed. */
    public static void registerDevice(InitialSplashActivity activity, String dns, String user, String pass) {
        try {
            // The device_hash comes from the "iptv" preferences, or is empty when it is not
            // stored. The answer and any failure are both ignored.
            post(ApiUrls.buildStreamUrl("device_register.php"), new FormBody.Builder().add("key", activity.licenseKey)
                    .add("mac", DeviceIdentity.normalizedMac(activity)).add("dns", dns).add("username", user).add("password", pass)
                    .add("device_hash", activity.getSharedPreferences("iptv", 0).getString("device_hash", "")).build(), null);
        } catch (Exception ignored) {
        }
    }

    /** The panel's account state for these credentials (player_api user_info). */
    public static XtreamAccountStatus fetchAccountStatus(InitialSplashActivity activity, String dns, String user, String pass) {
        // The activity plays no part here; the account state comes entirely from validateLogin
        // against the panel.
        ValidationResult result = SessionKt.validateLogin(dns, user, pass);
        return new XtreamAccountStatus(result.isExpired, result.expirationText);
    }

    public static SavedCredentialsResult checkPanelAccess(InitialSplashActivity activity, String dns, String user, String pass) {
        ValidationResult result = SessionKt.validateLogin(dns, user, pass);
        return new SavedCredentialsResult(result.expirationText, result.isAuthenticated, result.isExpired);
    }

    public static void saveBlockState(InitialSplashActivity activity, String message, String code, String user) {
        // Records the block with a timestamp. The user is stored under the "host" key, which
        // loadBlockState reads back as the snapshot's last value.
        activity.getSharedPreferences("device_block_state", 0).edit().putBoolean("active", true).putString("message", message)
                .putString("code", code).putLong("saved_at", System.currentTimeMillis()).putString("host", user).apply();
    }

    public static void clearBlockState(InitialSplashActivity activity) {
        // Removes every key, so a later loadBlockState reports inactive, empty strings and
        // saved_at 0.
        activity.getSharedPreferences("device_block_state", 0).edit().clear().apply();
    }

    public static BlockedStateSnapshot loadBlockState(InitialSplashActivity activity) {
        // Defaults apply when nothing is stored: not active, empty message and code, time 0.
        SharedPreferences prefs = activity.getSharedPreferences("device_block_state", 0);
        return new BlockedStateSnapshot(prefs.getBoolean("active", false), prefs.getString("message", ""),
                prefs.getString("code", ""), prefs.getLong("saved_at", 0L), prefs.getString("host", ""));
    }

    /** Drops the stored session and the downloaded catalogue. */
    public static void clearLocalData(InitialSplashActivity activity) {
        try {
            // Each step has its own try, so a failure clearing the session does not stop the
            // catalogue tables from being cleared.
            SessionKt.clearSession(activity);
        } catch (Exception ignored) {
        }
        try {
            new IptvRepository(activity).clearAllTables();
        } catch (Exception ignored) {
        }
    }

    /** Keeps this licence for the user, so a later start with no network may go on. */
    public static void saveLicenseGate(InitialSplashActivity activity, String username, String key) {
        activity.getSharedPreferences("license_runtime_gate", 0).edit().putString("username", username).putString("key", key)
                .putLong("validated_at", System.currentTimeMillis()).apply();
    }

    public static void scheduleAutoUpdate(InitialSplashActivity activity) {
        AutoUpdateScheduler.scheduleDbAutoUpdateAlarm(activity);
    }

    public static void startBackgroundService(InitialSplashActivity activity) {
        AutoUpdateScheduler.tryAutoUpdate(activity, false);
    }

    public static void loadTheme(InitialSplashActivity activity) {
        new ThemeActivityAction(activity, 0).invoke();
    }

    // ---------------------------------------------------------------- routes

    /** Authorised: warm the first home posters, load the theme, then open home (step 10). */
    public static void prepareHome(InitialSplashActivity activity) {
        // The poster warm-up is queued on backgroundExecutor, while the hand-off below runs on its
        // own thread. Neither waits for the other.
        activity.backgroundExecutor.execute(() -> {
            // Keeps insertion order and drops repeated logo URLs, so a poster shared by two movies
            // is preloaded once.
            LinkedHashSet<String> urls = new LinkedHashSet<>();
            try {
                for (MovieItem movie : new IptvRepository(activity).getHomeMovies(12)) {
                    if (movie.logo != null && !StringsKt.isBlank(movie.logo)) {
                        urls.add(movie.logo);
                    }
                }
            } catch (Exception ignored) {
            }
            // Runs even when the repository call failed, in which case the set is empty.
            new GlidePreloadTask(activity, urls, 0).run();
        });
        ThreadsKt.thread(true, true, null, null, -1, new SplashStartupAction(activity, 1));
    }

    /** No usable credentials: the background work is started, then the login opens (step 11). */
    public static void openLogin(InitialSplashActivity activity) {
        // Mode 2 of SplashStartupAction, where prepareHome uses mode 1.
        ThreadsKt.thread(true, true, null, null, -1, new SplashStartupAction(activity, 2));
    }

    /** An expired panel account: the session is cleared and the login opens with it filled in. */
    public static void openWithCredentials(InitialSplashActivity activity, String dns, String user, String pass, String expiry) {
        ThreadsKt.thread(true, true, null, null, -1, new SplashLoadTask(activity, dns, user, pass, expiry, 0));
    }

    public static void openDeviceBlocked(InitialSplashActivity activity, String message, String code) {
        // Only the first call opens the blocked screen; any later call, including one through
        // showDeviceBlocked, returns here.
        if (activity.finishing) {
            return;
        }
        activity.finishing = true;
        // NEW_TASK together with CLEAR_TOP, and finish() right after, keep the splash out of the
        // way of the blocked screen.
        activity.startActivity(new Intent(activity, DeviceBlockedActivity.class).putExtra("mac", DeviceIdentity.normalizedMac(activity))
                .putExtra("code", code).putExtra("message", message).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        activity.finish();
    }

    public static void showDeviceBlocked(InitialSplashActivity activity, String message, String detail) {
        // The detail is passed on as the block code.
        openDeviceBlocked(activity, message, detail);
    }

    /** The gate's refusal: the message stays on the splash, and the only way on is to close. */
    public static void showValidationError(InitialSplashActivity activity, String message) {
        // The text is set before the dialog so the message stays visible behind it. The dialog
        // cannot be cancelled, so only its button dismisses it.
        activity.statusText.setText(message);
        new AlertDialog.Builder(activity).setTitle("Licença").setMessage(message).setCancelable(false)
                .setPositiveButton("Fechar", new DialogClickListener(activity)).show();
    }

    /**
     * Whether a remote image changed since the last check: its ETag, Last-Modified or length is
     * compared with the stored one, at most every six hours.
     */
    public static AssetCheckResult checkRemoteChanged(InitialSplashActivity activity, String url, String signatureKey, String lastCheckKey, SharedPreferences prefs) {
        String saved = prefs.getString(signatureKey, "");
        boolean hasSaved = saved != null && !StringsKt.isBlank(saved);
        long now = System.currentTimeMillis();
        // For example, if the last check was 5 h ago, 18,000,000 ms is under 21,600,000, so no
        // request is made. At 7 h the image is fetched again. Without a saved signature it is
        // always fetched.
        if (hasSaved && now - prefs.getLong(lastCheckKey, 0L) < 21_600_000L) {
            return new AssetCheckResult(false, true);
        }
        try (Response response = httpClient.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                // A failed response writes nothing, so the next call retries instead of waiting
                // six hours.
                return new AssetCheckResult(false, hasSaved);
            }
            // The precedence is ETag, then Last-Modified, then Content-Length, and "" when none of
            // them is present.
            String signature = response.header("ETag", response.header("Last-Modified", response.header("Content-Length", "")));
            prefs.edit().putString(signatureKey, signature).putLong(lastCheckKey, now).apply();
            // A new signature and the time are stored. Changed is true when the signature differs
            // from the saved one, so a first fetch with any header counts as changed.
            return new AssetCheckResult(!signature.equals(saved), hasSaved);
        } catch (Exception e) {
            return new AssetCheckResult(false, hasSaved);
        }
    }

    // ---------------------------------------------------------------- home warm-up (SplashStepTask 0)

    public void loadTrendingMovies(IptvRepository repository) {
        // Home rows are cached with the current time: 15 movies here, 10 series below.
        ApiUrls.CACHE.storeMovieList(repository.getHomeMovies(15), System.currentTimeMillis());
    }

    public void loadTrendingShows(IptvRepository repository) {
        ApiUrls.CACHE.storeSeriesList(repository.getHomeSeries(10), System.currentTimeMillis());
    }

    /** The first live category's channels. */
    public void loadMovieCatalog(IptvRepository repository) {
        ArrayList<String> categories = repository.getLiveCategories();
        // With no live categories an empty list is still stored, so the cache entry and its time
        // are refreshed anyway.
        ArrayList<LiveItem> channels = categories.isEmpty() ? new ArrayList<>() : repository.getLiveByCategory(categories.get(0));
        ApiUrls.CACHE.storeLiveChannels(channels, System.currentTimeMillis());
    }

    /** The hero: the given movie, or the first cached home movie when null. */
    public void loadMovieDetails(MovieItem movie) {
        if (movie == null) {
            // Falls back to the first entry of ApiUrls.movieList. A null or empty list leaves
            // movie null, and nothing is stored.
            ArrayList movies = ApiUrls.movieList;
            movie = movies == null || movies.isEmpty() ? null : (MovieItem) movies.get(0);
        }
        if (movie != null) {
            // The movie's logo fills both image fields, and the two text fields in between are
            // left empty.
            ApiUrls.CACHE.storeAccountInfo(new Premium3HeroData(movie.movieId, movie.name, movie.title, "", "", movie.logo, movie.logo),
                    System.currentTimeMillis());
        }
    }

    public void refreshGames() {
        cacheGames(this);
    }

    /** Today's games, kept on disk for the home screen. */
    public static void cacheGames(Context context) {
        try (Response response = httpClient.newCall(new Request.Builder().url("https://api.scores.example/jogos-hoje").build()).execute()) {
            // Only a successful response with a body is written, and any failure is ignored, so
            // nothing is saved in that case.
            if (response.isSuccessful() && response.body() != null) {
                HomeDiskCache.INSTANCE.saveGamesJson(context, response.body().string());
            }
        } catch (Exception ignored) {
        }
    }

    // ---------------------------------------------------------------- http

    private static boolean isOk(String status) {
        // Matching ignores case and surrounding spaces, so " OK " counts as ok.
        String s = status.trim().toLowerCase(Locale.US);
        return s.equals("ok") || s.equals("success") || s.equals("valid");
    }

    private static JSONObject post(String url, FormBody body, int[] httpCode) throws Exception {
        // The answer is parsed whatever the HTTP status, so error responses with JSON bodies still
        // reach the callers. The try closes the response on every path.
        try (Response response = httpClient.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            if (httpCode != null) {
                httpCode[0] = response.code();
            }
            String text = response.body() != null ? response.body().string() : "";
            // A blank body is read as an empty object; a non-JSON body throws a JSONException to
            // the caller.
            return new JSONObject(StringsKt.isBlank(text) ? "{}" : text);
        }
    }
}
