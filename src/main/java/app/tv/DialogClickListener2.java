/*
 * One click handler serves three dialogs, and the constructor used picks which one through kind.
 * Kind 0 saves name and WhatsApp from the settings screen, kind 1 checks a PIN, and kind 2 starts
 * a free trial from the login screen. The input, extra, target and dialog fields hold different
 * objects per kind, and onClick casts them back to match. Every branch reads EditText contents
 * trimmed, with missing text treated as an empty string.
 */
package app.tv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vellenix.tv.ConfigActivity;
import com.vellenix.tv.LoginActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.concurrent.ThreadsKt;

public final class DialogClickListener2 implements View.OnClickListener {
    // 0: save contact data in settings, 1: check PIN, 2: request free trial
    public final int kind;
    /**
     * The WhatsApp EditText for kinds 0 and 2, and the ActivityAction run after a correct PIN for
     * kind 1.
     */
    public final Object extra;
    /**
     * Closed on success; kinds 0 and 1 cast it to the platform AlertDialog, while kind 2 stores an
     * androidx AlertDialog and uses only the Dialog type.
     */
    public final Dialog dialog;
    public final EditText input;
    /**
     * The owning ConfigActivity or LoginActivity for kinds 0 and 2, and the expected PIN string
     * for kind 1.
     */
    public final Object target;

    /**
     * Kind 0 constructor; its argument order differs from the other two constructors, which keeps
     * the three overloads distinct.
     */
    public DialogClickListener2(ConfigActivity configActivity, EditText nameInput, EditText whatsappInput, AlertDialog alertDialog) {
        this.kind = 0;
        this.target = configActivity;
        this.input = nameInput;
        this.extra = whatsappInput;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ConfigActivity configActivity = (ConfigActivity) this.target;
                Intrinsics.checkNotNullParameter(configActivity, "this$0");
                EditText nameInput = this.input;
                EditText whatsappInput = (EditText) this.extra;
                Editable nameText = nameInput.getText();
                String rawName;
                String name;
                // Collapses null text at any step to null, which the next check turns into "", so
                // "  Ana " is stored as "Ana" and an empty field as "".
                if (nameText == null || (rawName = nameText.toString()) == null || (name = StringsKt.trim((CharSequence) rawName).toString()) == null) {
                    name = null;
                }
                if (name == null) {
                    name = "";
                }
                // Both values are set on the activity before setMenuLabels, so the menu shows the
                // new contact data even if the database write below fails.
                configActivity.customerName = name;
                Editable whatsappText = whatsappInput.getText();
                String rawWhatsapp;
                String whatsapp;
                if (whatsappText == null || (rawWhatsapp = whatsappText.toString()) == null || (whatsapp = StringsKt.trim((CharSequence) rawWhatsapp).toString()) == null) {
                    whatsapp = null;
                }
                if (whatsapp == null) {
                    whatsapp = "";
                }
                configActivity.whatsappNumber = whatsapp;
                configActivity.setMenuLabels();
                // A database failure is swallowed, so the profile is still sent and the dialog still
                // closes.
                try (DbHelper dbHelper = new DbHelper(configActivity, 1)) {
                    // The values are bound to the placeholders in order, name then WhatsApp. The
                    // UPDATE has no WHERE clause, so it writes both values into every row of the
                    // user table.
                    String[] values = {StringsKt.trim((CharSequence) configActivity.customerName).toString(), StringsKt.trim((CharSequence) configActivity.whatsappNumber).toString()};
                    Intrinsics.checkNotNullParameter(values[0], "nome");
                    Intrinsics.checkNotNullParameter(values[1], "whatsapp");
                    dbHelper.getWritableDatabase().execSQL("UPDATE user SET nome_cliente = ?, whatsapp = ?", values);
                } catch (Exception ignored) {
                }
                configActivity.sendProfileToBackend();
                ((AlertDialog) this.dialog).dismiss();
                break;
            }
            // Kind 1: the trimmed entry must equal the stored PIN exactly, so " 1234 " matches
            // "1234". On a mismatch the dialog stays open with an error on the field, so the user
            // can try again.
            case 1: {
                EditText pinInput = this.input;
                AlertDialog alertDialog = (AlertDialog) this.dialog;
                ActivityAction activityAction = (ActivityAction) this.extra;
                Editable pinText = pinInput.getText();
                String rawPin;
                String pin;
                if (pinText == null || (rawPin = pinText.toString()) == null || (pin = StringsKt.trim((CharSequence) rawPin).toString()) == null) {
                    pin = null;
                }
                if (pin == null) {
                    pin = "";
                }
                if (pin.equals((String) this.target)) {
                    // The dialog is dismissed before the action runs.
                    alertDialog.dismiss();
                    activityAction.invoke();
                } else {
                    pinInput.setError("PIN incorreto");
                }
                break;
            }
            // Kind 2, and any other kind value: both fields are checked before any work starts,
            // and each failure reports on textStatus and moves focus to the field at fault.
            default: {
                EditText nameInput = this.input;
                LoginActivity loginActivity = (LoginActivity) this.target;
                EditText whatsappInput = (EditText) this.extra;
                Dialog dialog = this.dialog;
                Intrinsics.checkNotNullParameter(loginActivity, "this$0");
                Editable nameText = nameInput.getText();
                String rawName;
                String name;
                if (nameText == null || (rawName = nameText.toString()) == null || (name = StringsKt.trim((CharSequence) rawName).toString()) == null) {
                    name = null;
                }
                if (name == null) {
                    name = "";
                }
                Editable whatsappText = whatsappInput.getText();
                String rawWhatsapp;
                String whatsapp;
                if (whatsappText == null || (rawWhatsapp = whatsappText.toString()) == null || (whatsapp = StringsKt.trim((CharSequence) rawWhatsapp).toString()) == null) {
                    whatsapp = null;
                }
                // The phone is normalized before the blank test, so input that normalizePhone
                // reduces to an empty or blank string counts as missing.
                String normalizedPhone = LoginActivity.normalizePhone(whatsapp != null ? whatsapp : "");
                if (StringsKt.isBlank(name)) {
                    TextView textView = loginActivity.textStatus;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("textStatus");
                        throw null;
                    }
                    textView.setText("Informe seu nome");
                    nameInput.requestFocus();
                } else if (StringsKt.isBlank(normalizedPhone)) {
                    TextView textView2 = loginActivity.textStatus;
                    if (textView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("textStatus");
                        throw null;
                    }
                    textView2.setText("Informe seu WhatsApp");
                    whatsappInput.requestFocus();
                } else {
                    // Closes as soon as both fields pass, before the busy check, so a click while
                    // a login or trial is already running just closes the dialog.
                    dialog.dismiss();
                    if (loginActivity.loginInProgress || loginActivity.isBusy) {
                        break;
                    } else {
                        // isBusy is set and both buttons are disabled before the thread starts, so
                        // a later click stops at the check above instead of starting a second
                        // request.
                        loginActivity.clearAppData();
                        loginActivity.isBusy = true;
                        View loginButton = loginActivity.btnLogin;
                        if (loginButton == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnLogin");
                            throw null;
                        }
                        loginButton.setEnabled(false);
                        View trialButton = loginActivity.btnTestarGratis;
                        if (trialButton == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnTestarGratis");
                            throw null;
                        }
                        trialButton.setEnabled(false);
                        TextView textView3 = loginActivity.textStatus;
                        if (textView3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("textStatus");
                            throw null;
                        }
                        textView3.setText("Gerando teste gratuito...");
                        loginActivity.runOnUiThread(new LoginStatusTask(loginActivity, "Gerando teste gratuito...", 0));
                        // Hands the name and normalized phone to BackgroundTask2 on a new thread,
                        // so the trial request does not run on the UI thread.
                        ThreadsKt.thread(true, false, null, null, 5, new BackgroundTask2(loginActivity, name, normalizedPhone, 1));
                    }
                }
                break;
            }
        }
    }

    /**
     * Kind 2 constructor, used from LoginActivity with an androidx dialog.
     */
    public DialogClickListener2(EditText nameInput, LoginActivity loginActivity, EditText whatsappInput, androidx.appcompat.app.AlertDialog loginDialog) {
        this.kind = 2;
        this.input = nameInput;
        this.target = loginActivity;
        this.extra = whatsappInput;
        this.dialog = loginDialog;
    }

    /**
     * Kind 1 constructor; the expected PIN travels in target and the success callback in extra.
     */
    public DialogClickListener2(EditText pinInput, String pin, AlertDialog alertDialog, ActivityAction activityAction) {
        this.kind = 1;
        this.input = pinInput;
        this.target = pin;
        this.dialog = alertDialog;
        this.extra = activityAction;
    }
}
