/*
 * Delivers the outcome of background work to a screen as a Runnable whose kind, fixed by the
 * constructor used, picks one of two jobs. Kind 0 takes a LoginActivity, an authorization flag and
 * a status message: it shows the message, locks the login-mode radios to the current mode and may
 * start an automatic MAC login. Kind 1 takes a RecordingPlayerActivity, a rename flag and the
 * renamed File, and either updates the player's file details or reports failure. run casts target
 * and payload according to kind, and it touches views, which Android allows only on the main
 * thread.
 */
package app.tv;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.vellenix.tv.LoginActivity;
import com.vellenix.tv.RecordingPlayerActivity;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityTask implements Runnable {

    /**
     * The screen to update; run casts it to LoginActivity for kind 0 and to
     * RecordingPlayerActivity for any other kind.
     */
    public final Activity target;

    @Override
    public final void run() {
        Activity activity = this.target;
        String message;

        // Any kind other than 0 falls through to the rename branch at the end.
        if (this.kind == 0) {
            LoginActivity loginActivity = (LoginActivity) activity;
            boolean authorized = this.success;
            message = (String) this.payload;

            Intrinsics.checkNotNullParameter(loginActivity, "this$0");
            // Stored before the views change because the auto-login check further down reads
            // isValidating from the activity, not this local value.
            loginActivity.isValidating = authorized;
            TextView macStatus = loginActivity.txtMacStatus;
            if (macStatus != null) {
                macStatus.setText(message);
                String currentType = loginActivity.loginType;
                // Maps any value other than "mac" or "activation_code", including null, to
                // "normal", so exactly one of the three radios is checked below.
                String normalizedType = Intrinsics.areEqual(currentType, "mac") ? "mac" : Intrinsics.areEqual(currentType, "activation_code") ? "activation_code" : "normal";
                loginActivity.loginType = normalizedType;
                if (normalizedType.equals("mac")) {
                    CompoundButton radioMac = loginActivity.radioMac;
                    if (radioMac != null) {
                        radioMac.setChecked(true);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("radioMac");
                        throw null;
                    }
                } else if (normalizedType.equals("activation_code")) {
                    CompoundButton radioCode = loginActivity.radioCode;
                    if (radioCode != null) {
                        radioCode.setChecked(true);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("radioCode");
                        throw null;
                    }
                } else {
                    CompoundButton radioNormal = loginActivity.radioNormal;
                    if (radioNormal != null) {
                        radioNormal.setChecked(true);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("radioNormal");
                        throw null;
                    }
                }
                loginActivity.refreshLoginForm();
                String typeAfterRefresh = loginActivity.loginType;
                // Normalized again after refreshLoginForm, so whatever loginType holds afterwards
                // is one of the same three values.
                loginActivity.loginType = Intrinsics.areEqual(typeAfterRefresh, "mac") ? "mac" : Intrinsics.areEqual(typeAfterRefresh, "activation_code") ? "activation_code" : "normal";
                View radioGroup = loginActivity.radioGroup;
                if (radioGroup != null) {
                    // Hidden, and the radios are also disabled, so the mode shown with this
                    // status cannot be switched by the user.
                    radioGroup.setVisibility(View.GONE);
                    View radioNormalView = loginActivity.radioNormal;
                    if (radioNormalView != null) {
                        radioNormalView.setEnabled(false);
                        View radioMacView = loginActivity.radioMac;
                        if (radioMacView != null) {
                            radioMacView.setEnabled(false);
                            View radioCodeView = loginActivity.radioCode;
                            if (radioCodeView != null) {
                                radioCodeView.setEnabled(false);
                                LoginActivity.updateLayoutForMode(loginActivity);
                                // Auto-login starts only in MAC mode, when this result authorized
                                // the device, no login or other work is running and it has not
                                // fired before; for example, a second authorized status finds
                                // prefillHandled true and only updates the views.
                                if (loginActivity.currentLoginType().equals("mac") && loginActivity.isValidating && !loginActivity.loginInProgress && !loginActivity.isBusy && !loginActivity.prefillHandled) {
                                    // Set before posting, so repeated status tasks cannot queue a
                                    // second automatic login.
                                    loginActivity.prefillHandled = true;
                                    TextView textStatus = loginActivity.textStatus;
                                    if (textStatus != null) {
                                        textStatus.setText("MAC autorizado. Entrando automaticamente...");
                                        View rootContent = loginActivity.rootContent;
                                        if (rootContent != null) {
                                            // Posting to the root view queues the follow-up on the
                                            // main thread, so it runs after this run returns and
                                            // the status text is already set.
                                            rootContent.post(new LoginUiTask(loginActivity, 8));
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("rootContent");
                                            throw null;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("textStatus");
                                        throw null;
                                    }
                                }
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("radioCode");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("radioMac");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("radioNormal");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("radioGroup");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("txtMacStatus");
            throw null;
        }
        RecordingPlayerActivity playerActivity = (RecordingPlayerActivity) activity;
        boolean renamed = this.success;
        File newFile = (File) this.payload;

        Intrinsics.checkNotNullParameter(playerActivity, "this$0");
        Intrinsics.checkNotNullParameter(newFile, "$newFile");
        // On success the new File and its absolute path replace the old ones before updateFileInfo
        // runs, so the refreshed info shows the renamed file.
        if (renamed) {
            playerActivity.recordingFile = newFile;
            String absolutePath = newFile.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
            playerActivity.filePath = absolutePath;
            playerActivity.updateFileInfo();
            playerActivity.showToast("Nome salvo \u2705");
        } else {
            int unused = RecordingPlayerActivity.ZERO;
            playerActivity.showToast("Falha ao renomear");
        }
    }

    public final int kind;
    public final boolean success;
    public final Object payload;

    /**
     * Kind 0 constructor; the activity-first parameter order tells it apart from the rename
     * constructor.
     */
    public ActivityTask(LoginActivity activity, boolean success, String message) {
        this.kind = 0;
        this.target = activity;
        this.success = success;
        this.payload = message;
    }

    /**
     * Kind 1 constructor; newFile must be non-null even when success is false, because run checks
     * it before looking at the flag.
     */
    public ActivityTask(boolean success, RecordingPlayerActivity activity, File newFile) {
        this.kind = 1;
        this.success = success;
        this.target = activity;
        this.payload = newFile;
    }
}
