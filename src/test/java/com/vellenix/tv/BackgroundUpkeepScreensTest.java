/*
 * Opens real screens and waits, with MovieTestSupport.await rather than fixed sleeps, for the work
 * they start in the background. That work is a server message shown once per token and then
 * acknowledged, continue-watching positions pulled into IptvRepository, and the update offer
 * followed through download, completion broadcast and install. The backend helper queries the
 * server directly, so the tests can compare what a screen did with what was offered.
 */
package com.vellenix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.tv.ApiUrls;
import app.tv.IptvRepository;
import app.tv.RemoteMessageChecker;
import app.tv.SessionKt;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Background upkeep seen on the screens: server messages, continue-watching pull, the APK update. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundUpkeepScreensTest {
    private static final String MAC = "02:1A:79:00:00:01";
    private Context app;

    @Before
    public void signedIn() {
        app = RuntimeEnvironment.getApplication();
        ApiUrls.loadSeed(app);
        // Both the session prefs and the UserDB row are written, so screens find a signed-in user
        // whichever store they read.
        SessionKt.saveSession(app, "http://127.0.0.1:18081", "demo", "demo123", "[]", "Cliente Demo", "", "31/12/2030");
        new UserDB(app).salvar(MAC, "http://127.0.0.1:18081", "demo", "demo123", "31/12/2030", "Cliente Demo", "");
    }

    /**
     * Posts fields given as name, value pairs to ApiUrls.buildStreamUrl(file) and parses the whole
     * reply as one JSON object; an odd number of form arguments fails with an index out of bounds.
     */
    private static JSONObject backend(String file, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        Request request = new Request.Builder().url(ApiUrls.buildStreamUrl(file)).post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    private static String texts(View view) {
        // Collects text depth first, one line per TextView, so a dialog's title and body can be
        // matched as one joined string; views that are neither TextView nor ViewGroup add nothing.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    @Test
    public void aServerMessageShowsOnceAndIsAcknowledgedWhenItClosesItself() throws Exception {
        MovieTestSupport.downloadCatalogue();
        // The backend must have a message pending for this MAC; its token is what the device
        // records once the message is shown.
        JSONObject offered = backend("get_mac_message.php", "mac", MAC);
        assertTrue(offered.getBoolean("show_message"));
        String token = offered.getString("message_token");
        SharedPreferences seen = app.getSharedPreferences("remote_message_mac", Context.MODE_PRIVATE);

        // A token this device has already shown is not shown again.
        seen.edit().putString("last_message_token", token).commit();
        Robolectric.buildActivity(MoviesActivity.class).setup();
        // Waiting for checkInProgress to drop makes the null dialog below mean the message was
        // skipped, not merely late.
        assertTrue(MovieTestSupport.await(() -> !RemoteMessageChecker.checkInProgress));
        assertNull(ShadowDialog.getLatestDialog());

        // A new one shows on the next screen, closes itself after its 5 s and is acknowledged.
        seen.edit().clear().commit();
        Robolectric.buildActivity(MoviesActivity.class).setup();
        assertTrue(MovieTestSupport.await(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Aviso\nBem-vindo ao servidor de teste.\n"));
        // No button is pressed: the dialog has to dismiss itself, and the stored token is checked
        // only after it has.
        assertTrue(MovieTestSupport.await(() -> !dialog.isShowing()));
        assertEquals(token, seen.getString("last_message_token", ""));
        // An empty task is awaited on the checker's executor so work queued there before it, such
        // as the acknowledgment, has had its turn before show_message is asked again.
        RemoteMessageChecker.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        assertFalse(backend("get_mac_message.php", "mac", MAC).getBoolean("show_message"));
    }

    @Test
    public void homePullsThePositionsSavedOnTheBackend() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        IptvRepository repo = new IptvRepository(app);
        String movie = "http://127.0.0.1:18081/movie/demo/demo123/1001.mp4";
        // Opening HomeActivity alone triggers the pull; the wait ends once a position for the
        // movie URL is stored locally.
        assertTrue(MovieTestSupport.await(() -> repo.getContinueWatchingPosition(movie) > 0));
        // Positions are in milliseconds: 1800000 is 30 minutes for the movie and 600000 is 10
        // minutes for the episode.
        assertEquals(1800000L, repo.getContinueWatchingPosition(movie));
        assertEquals(600000L, repo.getContinueWatchingPosition("http://127.0.0.1:18081/series/demo/demo123/200112.mp4"));
        assertTrue(home.getSharedPreferences("home_cache", 0).getLong("last_pull", 0L) > 0L);
    }

    @Test
    public void theOfferedUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        // Fetched first so the APK URL the screen hands to the download manager can be compared
        // with the one offered.
        JSONObject offer = backend("check_update.php");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The check runs 3 s after the screen opens; the offer is not forced, so it can be ignored.
        assertTrue(MovieTestSupport.await(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Nova versão disponível\nA versão 2")));
        Dialog offered = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, offered.findViewById(R.id.btnIgnoreUpdate).getVisibility());
        offered.findViewById(R.id.btnDownloadUpdate).performClick();

        // The download manager is asked for the stand-in's APK; here the test does its part.
        DownloadManager.Request request = shadowOf((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(home.downloadId);
        Uri url = shadowOf(request).getUri();
        assertEquals(offer.getString("apk_url"), url.toString());
        File apk = new File(home.getExternalFilesDir(null), "update.apk");
        assertEquals(Uri.fromFile(apk), shadowOf(request).getDestination());
        // The APK is fetched here and written to the requested destination, so the completion
        // broadcast finds a non-empty file.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url.toString()).build()).execute()) {
            Files.write(apk.toPath(), response.body().bytes());
        }
        home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, home.downloadId));
        // HomeActivity clears updateReceiver once it has handled the completion for its id, which
        // is what this wait keys on.
        assertTrue(MovieTestSupport.await(() -> home.updateReceiver == null));
        Dialog ready = ShadowDialog.getLatestDialog();
        assertEquals("Atualização pronta", ((TextView) ready.findViewById(R.id.updateTitle)).getText().toString());

        // Installing from this app is not allowed yet: its setting opens first, then the installer.
        ready.findViewById(R.id.btnInstall).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // Granting the install permission before returning RESULT_OK from settings lets the app
        // continue to the installer intent.
        shadowOf(home.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.vellenix.tv.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/update.apk"));
        assertTrue(apk.length() > 0);
    }
}
