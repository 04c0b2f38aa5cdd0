package com.vellenix.tv;

import static com.vellenix.tv.MovieTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.tv.SessionKt;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start chain against the stand-ins (backend 127.0.0.1:18080, panel :18081): the launcher's
 * licence gate, the login in its three modes, the saved session, the free trial and the loading
 * screen that leads to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    /**
     * The host value that a successful login is expected to store.
     */
    private static final String PANEL = "http://127.0.0.1:18081";

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The preferences where the session fields host, user and pass and the cache flag are stored.
     */
    private static SharedPreferences iptv() {
        return app().getSharedPreferences("iptv", Context.MODE_PRIVATE);
    }

    // ------------------------------------------------------------------ launcher

    @Test
    public void launcherShowsTheLicenceRefusalAndGoesNoFurther() throws Exception {
        // A valid saved session and a licence kept from an earlier start do not get past a
        // refused key.
        SessionKt.saveSession(app(), PANEL, "demo", "demo123", "[]", "", "", "");
        // Presets the licence gate's saved username and key, so the refusal is shown even with
        // earlier licence data present.
        app().getSharedPreferences("license_runtime_gate", 0).edit().putString("username", "demo").putString("key", "K").commit();
        InitialSplashActivity splash = Robolectric.buildActivity(InitialSplashActivity.class).setup().get();

        await("the refusal", () -> splash.statusText.getText().length() > 0);
        assertEquals("Não foi possível obter a chave remota do servidor.", splash.statusText.getText().toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Não foi possível obter a chave remota do servidor.",
                shadowOf(dialog).getMessage().toString());
        // Advances the looper 3 s so that any delayed navigation would have fired. None must
        // start, and the activity must stay open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Its only button closes the app.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted work from the click so that the finish is applied before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    // ------------------------------------------------------------------ login

    private static LoginActivity openLogin() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The MAC's login configuration (auth.php action=config) has answered.
        await("the MAC status", () -> !login.txtMacStatus.getText().toString().startsWith("Consultando"));
        return login;
    }

    /**
     * The one-element array lets the lambda keep the Intent it popped, since each
     * getNextStartedActivity call consumes one.
     */
    private static Intent awaitStarted(android.app.Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        await("the next screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void userAndPasswordLoginSavesTheSessionAndOpensTheLoadingScreen() throws Exception {
        LoginActivity login = openLogin();
        // The MAC status for a device the panel does not know yet.
        assertEquals("MAC ainda não cadastrado.", login.txtMacStatus.getText().toString());
        login.inputUser.setText("demo");
        login.inputPass.setText("demo123");
        login.btnLogin.performClick();

        Intent next = awaitStarted(login);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PANEL, iptv().getString("host", ""));
        assertEquals("demo", iptv().getString("user", ""));
        assertEquals("demo123", iptv().getString("pass", ""));
        // The stored device hash is expected to be 32 characters long.
        assertEquals(32, iptv().getString("device_hash", "").length());
        // The catalogue download service is started from the application, so it is read from the
        // application's shadow.
        assertEquals(M3UCacheService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The login screen armed the catalogue's daily auto-update.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(DbAutoUpdateReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void anAccountNearItsEndIsOfferedTheRenewalOnHome() throws Exception {
        LoginActivity login = openLogin();
        assertEquals("Versão: 1.0", ((TextView) login.findViewById(R.id.txtVersao)).getText().toString());
        // This account is expected to be near its end, and HomeActivity's alert reports 3 days
        // left.
        login.inputUser.setText("renovar");
        login.inputPass.setText("renovar123");
        login.btnLogin.performClick();
        awaitStarted(login);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog[] alert = new Dialog[1];
        // Scans every dialog shown so far and keeps the one whose title view reads "Plano a
        // vencer". Dialogs without that view are skipped.
        await("the expiry alert", () -> (alert[0] = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.txtDialogTitle) != null
                && "Plano a vencer".contentEquals(((TextView) d.findViewById(R.id.txtDialogTitle)).getText())).findFirst().orElse(null)) != null);
        assertEquals("Seu plano vence em 3 dia(s). Renove para não ficar sem acesso.", ((TextView) alert[0].findViewById(R.id.txtDialogMessage)).getText().toString());
        // The alert's action button, btnDownloadUpdate, opens PaymentActivity.
        alert[0].findViewById(R.id.btnDownloadUpdate).performClick();
        assertEquals(PaymentActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsShowTheCodesMessages() throws Exception {
        LoginActivity login = openLogin();
        // The empty-field messages are asserted right after each click without waiting, so these
        // checks happen before any request.
        login.btnLogin.performClick();
        assertEquals("Informe o usuário", login.textStatus.getText().toString());
        login.inputUser.setText("demo");
        login.btnLogin.performClick();
        assertEquals("Informe a senha", login.textStatus.getText().toString());

        login.inputPass.setText("errada");
        login.btnLogin.performClick();
        // isBusy clears once the panel's answer is handled.
        await("the refusal", () -> !login.isBusy);
        assertEquals("Usuário ou senha inválidos", login.textStatus.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login stores no user, and the button is enabled again.
        assertEquals("", iptv().getString("user", ""));
        assertTrue(login.btnLogin.isEnabled());
    }

    @Test
    public void macAndActivationCodeLogins() throws Exception {
        LoginActivity login = openLogin();
        // Sets the MAC directly on the activity, since a device address cannot be read here.
        login.macAddress = "02:1a:79:00:00:02";
        login.radioMac.setChecked(true);
        login.btnLogin.performClick();
        awaitStarted(login);
        assertEquals("familia", iptv().getString("user", ""));

        // Clears the session so the next form is not skipped straight to SplashActivity.
        SessionKt.clearSession(app());
        LoginActivity byCode = openLogin();
        byCode.radioCode.setChecked(true);
        // Two characters fail the 4-digit check, and the 4-character code "A7K2" then logs in as
        // demo.
        byCode.inputActivationCode.setText("A7");
        byCode.btnLogin.performClick();
        assertEquals("Digite o código de 4 dígitos", byCode.textStatus.getText().toString());
        byCode.inputActivationCode.setText("A7K2");
        byCode.btnLogin.performClick();
        awaitStarted(byCode);
        assertEquals("demo", iptv().getString("user", ""));

        // An unregistered MAC is refused with the code's message.
        SessionKt.clearSession(app());
        LoginActivity unknown = openLogin();
        unknown.macAddress = "02:00:00:00:00:99";
        unknown.radioMac.setChecked(true);
        unknown.btnLogin.performClick();
        await("the refusal", () -> !unknown.isBusy);
        assertEquals("MAC não cadastrado no painel", unknown.textStatus.getText().toString());
    }

    @Test
    public void validSavedSessionSkipsTheForm() {
        SessionKt.saveSession(app(), PANEL, "demo", "demo123", "[]", "", "", "");
        // finish() in onCreate: the system goes straight to onDestroy, so only create() runs.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).create();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void freeTrialConfirmShowsTheRefusal() throws Exception {
        LoginActivity login = openLogin();
        // Opens the trial dialog. Its confirm button first checks locally that a name was entered.
        login.btnTestarGratis.performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        Button confirm = dialog.findViewById(R.id.btnConfirmarTeste);
        confirm.performClick();
        assertEquals("Informe seu nome", login.textStatus.getText().toString());
        ((EditText) dialog.findViewById(R.id.inputNome)).setText("Ana");
        ((EditText) dialog.findViewById(R.id.inputWhatsapp)).setText("+55 (11) 99999-0000");
        // With a name and number filled in, the request goes out, and its refusal closes the
        // dialog and re-enables the login button.
        confirm.performClick();

        await("the refusal", () -> "Erro ao gerar teste".contentEquals(login.textStatus.getText()));
        assertFalse(dialog.isShowing());
        assertTrue(login.btnLogin.isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void blockedAndExpiredScreensLeadBackToLogin() {
        // The blocked screen reads the "mac" and "code" extras into its info text.
        Intent intent = new Intent(app(), DeviceBlockedActivity.class).putExtra("mac", "02:1A:79:00:00:01").putExtra("code", "B7");
        DeviceBlockedActivity blocked = Robolectric.buildActivity(DeviceBlockedActivity.class, intent).setup().get();
        assertTrue(((TextView) blocked.findViewById(R.id.deviceMessage)).getText().toString().startsWith("Foram detectados 2 acessos"));
        assertEquals("MAC do dispositivo: 02:1A:79:00:00:01\nCódigo: B7", ((TextView) blocked.findViewById(R.id.deviceInfo)).getText().toString());
        blocked.findViewById(R.id.btnBack).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(blocked).getNextStartedActivity().getComponent().getClassName());

        AccountExpiredActivity expired = Robolectric.buildActivity(AccountExpiredActivity.class).setup().get();
        expired.findViewById(R.id.btnExpiredLogin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
        assertTrue(expired.isFinishing());
    }

    // ------------------------------------------------------------------ loading screen

    @Test
    public void loadingScreenRunsTheDownloadAndOpensHome() throws Exception {
        SessionKt.saveSession(app(), PANEL, "demo", "demo123", "[]", "", "", "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The session is checked on the panel, then the catalogue download is started.
        Intent[] service = new Intent[1];
        await("the download", () -> (service[0] = shadowOf(app()).getNextStartedService()) != null);
        assertEquals(M3UCacheService.class.getName(), service[0].getComponent().getClassName());
        // Robolectric only records the start. The test builds the service from that Intent and
        // runs onStartCommand so the download really happens.
        M3UCacheService download = Robolectric.buildService(M3UCacheService.class, service[0]).create().startCommand(0, 1).get();

        TextView progress = splash.findViewById(R.id.txtSplashProgress);
        // Waits for progress text before waiting for navigation to home.
        await("the progress", () -> progress.getText().toString().startsWith("Carregando"));
        Intent home = awaitStarted(splash);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Home is opened with reload_db set, and the cache flag is set in preferences.
        assertTrue(home.getBooleanExtra("reload_db", false));
        assertTrue(iptv().getBoolean("cache_pronto", false));
        assertFalse(download.running.get());
    }

    @Test
    public void loadingScreenSendsARefusedSessionBackToLogin() throws Exception {
        // A saved session with a wrong password, so the panel check fails.
        SessionKt.saveSession(app(), PANEL, "demo", "errada", "[]", "", "", "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = awaitStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // A refused session goes back to login without starting the download.
        assertNull(shadowOf(app()).getNextStartedService());
    }
}
