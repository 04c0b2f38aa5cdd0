/*
 * Runs the splash-screen startup gate off the UI thread and hands at most one result back to
 * InitialSplashActivity through runOnUiThread. It starts two side tasks, requires a non-blank
 * purchase key, validates the license for the username, then asks checkDeviceLicense how this
 * device is authorized. The authorization kind picks the path: returned account values, a device
 * block, saved session credentials, or the nome, whatsapp and vencimento values given to this
 * task. Each path is checked against its panel before a step, message or expiry screen is posted.
 * Any exception falls back to a decision made only from the local inputs.
 */
package app.tv;

import android.content.Context;

import com.vellenix.tv.InitialSplashActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;

/**
 * Splash startup check. Every outcome is handed to the activity through runOnUiThread, and a()
 * returns Unit.INSTANCE on every path.
 */
public final class LicenseCheckTask extends Lambda implements Function0 {
    public final InitialSplashActivity activity;
    public final BlockedStateSnapshot accessState;
    public final String dns;
    public final String dnsListJson;
    /**
     * Overrides a failed panel check: when set, case 2 and the default path continue even though
     * panelAccess.ok is false, before expiry is looked at. Case 3 and the exception fallback also
     * require it for steps 5 and 8.
     */
    public final boolean hasLicenseFlag;
    public final String nome;
    public final String password;
    public final String username;
    public final String vencimento;
    public final String whatsapp;

    public LicenseCheckTask(InitialSplashActivity activity, String username, String password, String dns, String dnsListJson, String nome, String whatsapp, String vencimento, boolean hasLicenseFlag, BlockedStateSnapshot accessState) {
        super(0);
        this.activity = activity;
        this.username = username;
        this.password = password;
        this.dns = dns;
        this.dnsListJson = dnsListJson;
        this.nome = nome;
        this.whatsapp = whatsapp;
        this.vencimento = vencimento;
        this.hasLicenseFlag = hasLicenseFlag;
        this.accessState = accessState;
    }

    @Override
    public final Object invoke() {
        try {
            InitialSplashActivity splashActivity = this.activity;
            // When the activity is no longer running, nothing is started or posted and invoke just
            // returns Unit.
            if(splashActivity.isRunning) {
                // Each side task is started inside its own try, so a failure to launch one does
                // not stop the license check.
                try {
                    splashActivity.backgroundExecutor.execute(new SplashStepTask(splashActivity, 0));
                }
                catch(Exception ignored) {
                }
                try {
                    // Starts a daemon thread right away: start and isDaemon are both true, and
                    // priority -1 leaves the default. A daemon thread does not keep the process
                    // alive.
                    ThreadsKt.thread(true, true, null, null, -1, new SplashStartupAction(splashActivity, 0));
                }
                catch(Exception ignored) {
                }
                String purchaseKey = InitialSplashActivity.fetchPurchaseKey(splashActivity);
                // Without a usable purchase key the flow stops here and posts step 1; a blank key
                // counts as missing.
                if(purchaseKey != null && !StringsKt.isBlank(purchaseKey)) {
                    splashActivity.licenseKey = purchaseKey;
                    // The key is stored on the activity before validation is attempted.
                    LicenseValidationResult validation = InitialSplashActivity.validateLicense(splashActivity, this.username);
                    if(!validation.ok) {
                        Context context = splashActivity;
                        Intrinsics.checkNotNullParameter(context, "context");
                        // A failed validation wipes the whole license_runtime_gate preferences
                        // file before the failure is shown; apply writes asynchronously.
                        context.getSharedPreferences("license_runtime_gate", 0).edit().clear().apply();
                        splashActivity.runOnUiThread(new MainThreadTask2(splashActivity, 8, validation));
                    }
                    else {
                        // The gate is saved only after validation succeeds and before the device
                        // check, so it stays saved even if that check later throws.
                        InitialSplashActivity.saveLicenseGate(splashActivity, this.username, purchaseKey);
                        DeviceAuthorizationResult authorization = InitialSplashActivity.checkDeviceLicense(splashActivity, this.password, this.username, this.dns, this.dnsListJson);
                        // Branches on the enum's ordinal, so reordering the constants of
                        // authorization.kind changes which path runs.
                        switch(authorization.kind.ordinal()) {
                            case 0: {
                                InitialSplashActivity.clearBlockState(splashActivity);
                                XtreamAccountStatus status = InitialSplashActivity.fetchAccountStatus(splashActivity, authorization.dns, authorization.user, authorization.pass);
                                // A null status is treated as not expired, and the flow continues.
                                if(status != null && status.expired) {
                                    splashActivity.runOnUiThread(new ActivityLaunchTask(splashActivity, authorization, status, 4));
                                    return Unit.INSTANCE;
                                }
                                // Compares the returned dns, user and pass with the nome, whatsapp
                                // and vencimento given to this task. The device is registered with
                                // the returned values either way. Only a full match schedules the
                                // auto update and posts step 2; a mismatch hands the authorization
                                // to the activity instead.
                                if(Intrinsics.areEqual(authorization.dns, this.nome) && Intrinsics.areEqual(authorization.user, this.whatsapp) && Intrinsics.areEqual(authorization.pass, this.vencimento)) {
                                    InitialSplashActivity.registerDevice(splashActivity, authorization.dns, authorization.user, authorization.pass);
                                    try {
                                        InitialSplashActivity.scheduleAutoUpdate(splashActivity);
                                    }
                                    catch(Exception ignored) {
                                    }
                                    splashActivity.runOnUiThread(new SplashStepTask(splashActivity, 2));
                                }
                                else {
                                    InitialSplashActivity.registerDevice(splashActivity, authorization.dns, authorization.user, authorization.pass);
                                    splashActivity.runOnUiThread(new MainThreadTask2(splashActivity, 7, authorization));
                                }
                                return Unit.INSTANCE;
                            }
                            case 1: {
                                String blockMessage = authorization.blockMessage;
                                // A blank block message is replaced with a fixed default before it
                                // is saved and shown.
                                if(StringsKt.isBlank(blockMessage)) {
                                    blockMessage = "Foram detectados 2 acessos em hospedagens diferentes neste dispositivo. Entre em contato com o suporte para liberar novamente este aparelho.";
                                }
                                InitialSplashActivity.saveBlockState(splashActivity, blockMessage, authorization.blockCode, this.username);
                                splashActivity.runOnUiThread(new ActivityLaunchTask(splashActivity, blockMessage, authorization, 6));
                                return Unit.INSTANCE;
                            }
                            case 2: {
                                InitialSplashActivity.clearBlockState(splashActivity);
                                // A loading error leaves savedCredentials null, which skips
                                // straight to step 4.
                                Credentials savedCredentials = null;
                                try {
                                    Lazy credentialsClient = SessionKt.client$delegate;
                                    savedCredentials = SessionKt.loadCredentials(splashActivity);
                                }
                                catch(Exception ignored) {
                                }
                                if(savedCredentials != null && savedCredentials.hasCredentials()) {
                                    SavedCredentialsResult panelAccess = InitialSplashActivity.checkPanelAccess(splashActivity, savedCredentials.dns, savedCredentials.username, savedCredentials.password);
                                    // ok or the license flag registers the saved triple and posts
                                    // step 3. Otherwise an expired panel opens the expiry screen,
                                    // and any other failure clears local data before step 4.
                                    if(panelAccess.ok || this.hasLicenseFlag) {
                                        InitialSplashActivity.registerDevice(splashActivity, savedCredentials.dns, savedCredentials.username, savedCredentials.password);
                                        splashActivity.runOnUiThread(new SplashStepTask(splashActivity, 3));
                                        return Unit.INSTANCE;
                                    }
                                    if(panelAccess.expired) {
                                        splashActivity.runOnUiThread(new ActivityLaunchTask(splashActivity, savedCredentials, panelAccess, 5));
                                        return Unit.INSTANCE;
                                    }
                                    InitialSplashActivity.clearLocalData(splashActivity);
                                }
                                splashActivity.runOnUiThread(new SplashStepTask(splashActivity, 4));
                                return Unit.INSTANCE;
                            }
                            case 3:
                                // A recent block recorded in accessState takes priority over the
                                // values given to this task.
                                if(BlockedStateSnapshot.isRecentlyBlocked(this.accessState)) {
                                    splashActivity.runOnUiThread(new SplashMessageTask(splashActivity, this.accessState, 0));
                                    return Unit.INSTANCE;
                                }
                                // Step 5 needs all three values non-blank plus the license flag,
                                // and it skips the panel check entirely.
                                if(!StringsKt.isBlank(this.nome) && !StringsKt.isBlank(this.whatsapp) && !StringsKt.isBlank(this.vencimento) && this.hasLicenseFlag) {
                                    splashActivity.runOnUiThread(new SplashStepTask(splashActivity, 5));
                                    return Unit.INSTANCE;
                                }
                                // otherwise continue with the stored panel check below
                            default: {
                                // Reached from case 3 without step 5 and for any ordinal above 3.
                                // Blank values skip the check and go straight to step 7.
                                if(!StringsKt.isBlank(this.nome) && !StringsKt.isBlank(this.whatsapp) && !StringsKt.isBlank(this.vencimento)) {
                                    SavedCredentialsResult panelAccess = InitialSplashActivity.checkPanelAccess(splashActivity, this.nome, this.whatsapp, this.vencimento);
                                    // Unlike case 0, success here schedules the auto update
                                    // without calling registerDevice.
                                    if(panelAccess.ok || this.hasLicenseFlag) {
                                        try {
                                            InitialSplashActivity.scheduleAutoUpdate(splashActivity);
                                        }
                                        catch(Exception ignored) {
                                        }
                                        splashActivity.runOnUiThread(new SplashStepTask(splashActivity, 6));
                                        return Unit.INSTANCE;
                                    }
                                    if(panelAccess.expired) {
                                        splashActivity.runOnUiThread(new ActivityTask2(splashActivity, this.nome, this.whatsapp, this.vencimento, panelAccess, 0));
                                        return Unit.INSTANCE;
                                    }
                                    // Local data is cleared when the panel neither accepts the
                                    // values nor reports expiry; the flow then falls through to
                                    // step 7.
                                    InitialSplashActivity.clearLocalData(splashActivity);
                                }
                                splashActivity.runOnUiThread(new SplashStepTask(splashActivity, 7));
                                return Unit.INSTANCE;
                            }
                        }
                    }
                }
                else {
                    splashActivity.runOnUiThread(new SplashStepTask(splashActivity, 1));
                }
            }
        }
        catch(Exception e) {
            // Errors anywhere after the running check land here, including ones from network
            // calls. The decision then uses only accessState and the given values: a recent block
            // gives message 1, complete values with the flag give step 8, and anything else gives
            // step 9.
            if(BlockedStateSnapshot.isRecentlyBlocked(this.accessState)) {
                InitialSplashActivity splashActivity = this.activity;
                splashActivity.runOnUiThread(new SplashMessageTask(splashActivity, this.accessState, 1));
                return Unit.INSTANCE;
            }
            if(StringsKt.isBlank(this.nome) || StringsKt.isBlank(this.whatsapp) || StringsKt.isBlank(this.vencimento) || !this.hasLicenseFlag) {
                InitialSplashActivity splashActivity = this.activity;
                splashActivity.runOnUiThread(new SplashStepTask(splashActivity, 9));
                return Unit.INSTANCE;
            }
            InitialSplashActivity splashActivity = this.activity;
            splashActivity.runOnUiThread(new SplashStepTask(splashActivity, 8));
            return Unit.INSTANCE;
        }
        // Reached when isRunning was false, or after the missing-key or failed-validation post.
        return Unit.INSTANCE;
    }
}
