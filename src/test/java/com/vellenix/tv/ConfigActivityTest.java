/*
 * Tests ConfigActivity, and the screens its settings reach, under Robolectric against local
 * backend and panel servers, each test starting from the saved session that setUp writes. Dialogs
 * are driven by walking their view trees for edit fields, labelled buttons and checkboxes. After
 * each click the main looper is idled so posted work such as toasts and new dialogs runs before
 * the asserts. Results are checked where other code reads them: shared preferences, the SQLite
 * tables through DbHelper, backend replies fetched with OkHttp, and started intents and services.
 * The @After step waits until no BackgroundTask2 thread is left, so a late toast stays in its own
 * test.
 */
package com.vellenix.tv;

import static com.vellenix.tv.MovieTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.tv.ApiUrls;
import app.tv.BackgroundTask2;
import app.tv.DbHelper;
import app.tv.PlanItem;
import app.tv.ThemeHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen behind the gate (a saved session for the stand-in's account "demo"), against
 * the backend stand-in (127.0.0.1:18080) and the panel stand-in (:18081); run with stubs/run.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

    /**
     * Key of the saved user row, also sent to get_usuario.php to read the backend copy of the
     * profile.
     */
    static final String MAC = "02:1a:79:00:00:01";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The saved session as the login leaves it: the user row and the panel in the "iptv" prefs. */
    static void signIn() {
        // Seeds ApiUrls before anything else; backend() later builds its URLs with
        // ApiUrls.buildStreamUrl.
        ApiUrls.loadSeed(app());
        // The user row. The name "Cliente Demo" is what the profile dialog shows first.
        new UserDB(app()).salvar(MAC, "http://127.0.0.1:18081", "demo", "demo123", "31/12/2030", "Cliente Demo", "+55 11 90000-0001");
        // commit() writes synchronously, so the panel host and credentials are stored before any
        // screen opens.
        prefs("iptv").edit().putString("host", "http://127.0.0.1:18081").putString("user", "demo").putString("pass", "demo123").commit();
    }

    /** The stand-in's reply to a backend request (form POST). */
    static JSONObject backend(String file, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // form holds name/value pairs at even/odd indexes; an odd length would throw when form[i +
        // 1] runs past the end.
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        Request request = new Request.Builder().url(ApiUrls.buildStreamUrl(file)).post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The reply body is parsed as a JSON object; try-with-resources closes the response.
            return new JSONObject(response.body().string());
        }
    }

    static AlertDialog latestDialog() {
        // The last AlertDialog shown by any code, so each test reads it right after the click that
        // opened it.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The edit fields of a dialog's own view, in order. */
    static List<EditText> fields(AlertDialog dialog) {
        List<EditText> out = new ArrayList<>();
        // Depth-first order, so index 0 is the first field on screen.
        collect(shadowOf(dialog).getView(), out);
        return out;
    }

    private static void collect(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    static void typeAndConfirm(String text) {
        AlertDialog dialog = latestDialog();
        fields(dialog).get(0).setText(text);
        // The positive button, followed by an idle, so any dialog or toast the confirm posts is in
        // place before the next latestDialog() call.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    ConfigActivity open() {
        ConfigActivity a = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Before
    public void setUp() {
        signIn();
    }

    /**
     * A save in Settings also sends the profile in the background (BackgroundTask2), and that ends
     * with a toast on the main thread. It is let land in the test that caused it, not the next.
     */
    @After
    public void profileSyncsEnd() throws Exception {
        // Polls all live threads until none has a BackgroundTask2 frame on its stack, then idles
        // so the toast that thread posted is delivered here.
        await("the profile syncs", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread ->
                Arrays.stream(thread.getStackTrace()).anyMatch(frame -> frame.getClassName().equals(BackgroundTask2.class.getName()))));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theHeadersSyncCheckEndsWithItsScreen() {
        ConfigActivity config = open();
        // HeaderNav schedules its sync check on the main looper. After the screen finishes and
        // five seconds pass, a next-task time of Duration.ZERO shows nothing is left scheduled.
        HeaderNav.INSTANCE.setup(config, HeaderNav.INICIO);
        config.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void aNewPinIsSetOnlyAfterTheOldOne() throws Exception {
        ConfigActivity a = open();
        // A wrong PIN toasts an error and leaves the adult area locked; "0000" then unlocks it and
        // opens the adult menu.
        a.btnCfgAdulto.performClick();
        typeAndConfirm("1111");
        assertEquals("PIN incorreto", ShadowToast.getTextOfLatestToast());
        assertFalse(a.adultSessionUnlocked);

        a.btnCfgAdulto.performClick();
        typeAndConfirm("0000");
        assertTrue(a.adultSessionUnlocked);
        AlertDialog menu = latestDialog();
        assertEquals("Configurações Adulto", shadowOf(menu).getTitle().toString());
        // Item 1 of the adult menu opens the new-PIN dialog.
        shadowOf(menu).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        // A two-digit PIN is rejected and "4321" is stored in the player prefs as adult_pin.
        typeAndConfirm("12");
        assertEquals("PIN inválido", ShadowToast.getTextOfLatestToast());
        typeAndConfirm("4321");
        assertEquals("PIN salvo", ShadowToast.getTextOfLatestToast());
        assertEquals("4321", prefs("player").getString("adult_pin", null));
        // Saving locks the adult area again: the next visit asks for the new PIN.
        assertFalse(prefs("player").getBoolean("adult_session_unlocked", true));
        // Saving also sends the profile in the background; its "Salvo" must not land on the next toast.
        await("the profile sync", () -> "Salvo".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The old "0000" no longer passes, proving the new PIN replaced it.
        a.btnCfgAdulto.performClick();
        typeAndConfirm("0000");
        assertEquals("PIN incorreto", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLiveScreenAsksForTheNewPin() throws Exception {
        ConfigActivity a = open();
        a.btnCfgAdulto.performClick();
        typeAndConfirm("0000");
        shadowOf(latestDialog()).clickOnItem(1);
        typeAndConfirm("4321");
        // LiveActivity checks the PIN set from Settings: a wrong one sets an error on the field
        // and keeps the dialog open, and the right one closes it.
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        live.requestPin("Adultos", 0);
        AlertDialog dialog = latestDialog();
        EditText input = fields(dialog).get(0);
        input.setText("0000");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("PIN incorreto", input.getError().toString());
        assertTrue(dialog.isShowing());
        input.setText("4321");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theBackendsAccentColourShowsOnTheNextScreen() throws Exception {
        // The static theme and the stored remote values are cleared so the accent can only come
        // from a new fetch, not from an earlier test.
        ThemeHelper.currentTheme = null;
        prefs("app_theme_remote").edit().clear().commit();
        open();
        // Opening a screen fetches app_theme.php; the stand-in's accent is #1E88E5.
        await("the theme fetch", () -> prefs("app_theme_remote").contains("accent_color"));
        assertEquals("#1E88E5", prefs("app_theme_remote").getString("accent_color", null));

        PaymentActivity next = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        await("the plan cards", () -> !next.planItems.isEmpty());
        PlanItem card = next.planItems.get(0);
        // The card's text colour is #1E88E5 as an ARGB int with full alpha, 0xFF1E88E5.
        assertEquals(0xFF1E88E5, card.timerView.getCurrentTextColor());
    }

    @Test
    public void theProfileIsSentToTheBackend() throws Exception {
        ConfigActivity a = open();
        // The profile dialog opens filled from the saved user row. Its first two fields are the
        // name and the WhatsApp number.
        a.btnCfgPerfil.performClick();
        AlertDialog dialog = latestDialog();
        List<EditText> fields = fields(dialog);
        assertEquals("Cliente Demo", fields.get(0).getText().toString());
        fields.get(0).setText("Maria Teste");
        fields.get(1).setText("+55 11 98888-7777");
        clickButton(dialog, "Salvar");
        assertFalse(dialog.isShowing());
        // The save runs in the background and ends with a "Salvo" toast, so the test waits for it
        // before reading the results.
        await("the save", () -> "Salvo".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // The new name must reach the backend, read back by MAC, and the local user table, read
        // through DbHelper.
        JSONObject user = backend("get_usuario.php", "mac", MAC);
        assertEquals("Maria Teste", user.getString("nome_cliente"));
        assertEquals("Maria Teste", new DbHelper(app(), 1).loadUser().get("nome_cliente"));
        assertEquals("+55 11 98888-7777", new DbHelper(app(), 1).loadUser().get("whatsapp"));
    }

    @Test
    public void qualityNeedsOneOptionAndIsSaved() {
        ConfigActivity a = open();
        a.btnCfgQualidade.performClick();
        AlertDialog dialog = latestDialog();
        List<CheckBox> boxes = checkBoxes(shadowOf(dialog).getView());
        // the player's quality button, AUTO (off), SD, HD, FHD
        for (CheckBox box : boxes.subList(2, 5)) box.setChecked(false);
        clickButton(dialog, "Salvar");
        assertEquals("Ative pelo menos uma opção", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // HD on and the player's quality button off make a valid choice. The dialog closes and the
        // values go to both the player and config prefs.
        boxes.get(3).setChecked(true);
        boxes.get(0).setChecked(false);
        clickButton(dialog, "Salvar");
        assertFalse(dialog.isShowing());
        SharedPreferences player = prefs("player");
        assertTrue(player.getBoolean("q_hd", false));
        assertFalse(player.getBoolean("q_sd", true));
        assertFalse(player.getBoolean("show_channel_quality", true));
        assertTrue(prefs("config").getBoolean("quality_hd", false));
        assertFalse(prefs("config").getBoolean("quality_sd", true));
    }

    @Test
    public void clearCacheEmptiesTheDatabaseAndDownloadsAgain() throws Exception {
        SQLiteDatabase db = new DbHelper(app(), 0).getWritableDatabase();
        // An old row is inserted directly, so the test can check that the reload empties the table
        // rather than adding to it.
        db.execSQL("INSERT INTO live(name, logo, url, category) VALUES (?, ?, ?, ?)", new Object[] {"Canal Antigo", "", "http://x/1.ts", "Velhos"});
        ConfigActivity a = open();
        a.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Atualizando lista...", ShadowToast.getTextOfLatestToast());
        // The button marks a download as running and the cache as not ready before the service
        // runs.
        assertTrue(prefs("iptv").getBoolean("download_running", false));
        assertFalse(prefs("iptv").getBoolean("cache_pronto", true));
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(M3UCacheService.class.getName(), started.getComponent().getClassName());

        // Robolectric only records the service start, so the service is built and started by hand.
        // Its running flag is then polled for up to 600 × 100 ms = 60 s.
        M3UCacheService service = Robolectric.buildService(M3UCacheService.class, started).create().startCommand(0, 1).get();
        for (int i = 0; i < 600 && service.running.get(); i++) Thread.sleep(100);
        assertTrue(prefs("iptv").getBoolean("cache_pronto", false));
        assertEquals(0, count("SELECT COUNT(*) FROM live WHERE name = 'Canal Antigo'"));
        assertTrue(count("SELECT COUNT(*) FROM live") > 0);
    }

    @Test
    public void aNewLanguageRestartsTheAppFromTheSplash() {
        ConfigActivity a = open();
        a.btnIdioma.performClick();
        // Item 2 of the language list stores "en". The screen then relaunches the splash with
        // FLAG_ACTIVITY_CLEAR_TASK and finishes.
        shadowOf(latestDialog()).clickOnItem(2);
        assertEquals("en", prefs("app_settings").getString("app_lang", null));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(InitialSplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(a.isFinishing());
        // After 300 ms on the main looper the process is killed, which ShadowProcess records.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aThemeChosenInSettingsPicksTheHomeVariant() {
        // theme_api is set as the backend's theme sync leaves it, so the Auto choice later has a
        // value to fall back to.
        prefs("home_cache").edit().putString("theme_api", "premium_3").commit(); // as the backend's theme sync leaves it
        ConfigActivity a = open();
        a.btnTema.performClick();
        shadowOf(latestDialog()).clickOnItem(5); // Premium 4
        assertEquals("Tema alterado", ShadowToast.getTextOfLatestToast());
        // With a fixed theme chosen, HomeActivity forwards to Premium4UnifiedActivity and finishes
        // itself in onCreate.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().get();
        assertEquals(Premium4UnifiedActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());

        a.btnTema.performClick();
        shadowOf(latestDialog()).clickOnItem(0); // Auto (API)
        assertEquals("Tema automático ativado", ShadowToast.getTextOfLatestToast());
        // With Auto chosen, HomeActivity uses the stored theme_api value and stays open. The
        // controller is destroyed to end that screen.
        ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class).create();
        assertEquals("premium_3", again.get().currentTheme);
        assertFalse(again.get().isFinishing());
        again.destroy();
    }

    static int count(String sql) {
        // Reads the first column of the first row, so the SQL must return one number;
        // try-with-resources closes the cursor.
        try (Cursor c = new DbHelper(app(), 0).getReadableDatabase().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    static void clickButton(AlertDialog dialog, String label) {
        // Buttons are found by label inside the dialog's own view. A missing one fails with the
        // label as the message.
        View button = find(shadowOf(dialog).getView(), label);
        assertNotNull(label, button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String label) {
        // contentEquals compares the label with the button's CharSequence text, whatever its type.
        if (v instanceof Button && label.contentEquals(((Button) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<CheckBox> checkBoxes(View v) {
        List<CheckBox> out = new ArrayList<>();
        if (v instanceof CheckBox) out.add((CheckBox) v);
        // Depth-first order, matching the order the quality test indexes into.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(checkBoxes(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
