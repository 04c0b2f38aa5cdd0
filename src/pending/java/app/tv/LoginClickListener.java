/*
 * Handles clicks on the LoginActivity screen, with one of two actions chosen by the code given at
 * construction. Both are ignored while loginInProgress or isBusy is set. Code 0 submits the login
 * according to currentLoginType(), always through attemptLogin. "mac" sends no fields, and
 * "activation_code" requires a trimmed 4-character code. Any other type sends the trimmed user and
 * password as a "normal" login. Any other code opens the linked-device dialog, themes its two
 * inputs and two buttons, and wires the cancel button to ClickHandler and the login button to
 * DeviceLoginClickListener.
 */
package app.tv;

import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vellenix.tv.LoginActivity;
import com.vellenix.tv.R;
import app.dialog.AlertBuilder;
import app.dialog.AppDialog;
import app.runtime.Intrinsics;
import app.text.StringUtils;

public final class LoginClickListener implements View.OnClickListener {

    public final int action;

    public final LoginActivity activity;

    public LoginClickListener(LoginActivity loginActivity, int i) {
        this.action = i;
        this.activity = loginActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LoginActivity loginActivity = this.activity;
        switch (this.action) {
            case 0:
                int i = LoginActivity.FLAG_NONE;
                Intrinsics.checkNotNullParameter("this$0", loginActivity);
                // Blocks a second submit while a login is running or the activity is busy.
                if (loginActivity.loginInProgress || loginActivity.isBusy) {
                    return;
                }
                String loginType = loginActivity.currentLoginType();
                if (loginType.equals("mac")) {
                    // attemptLogin receives type, user, pass and code in that order, and each
                    // branch leaves the slots it does not use null.
                    loginActivity.attemptLogin("mac", null, null, null);
                    return;
                } else if (loginType.equals("activation_code")) {
                    EditText editText = loginActivity.inputActivationCode;
                    if (editText != null) {
                        Editable text = editText.getText();
                        // A null Editable becomes an empty string, which then fails the length
                        // check below.
                        String str = text != null ? StringUtils.trim(text.toString()).toString() : null;
                        if (str == null) {
                            str = "";
                        }
                        // Only the length is checked, so any four characters pass, such as "12a4".
                        // Input like "123" or "12345" shows the status message, moves focus back
                        // to the input and stops.
                        if (str.length() != 4) {
                            TextView textView = loginActivity.textStatus;
                            if (textView != null) {
                                textView.setText("Digite o c\u00f3digo de 4 d\u00edgitos");
                                EditText editText2 = loginActivity.inputActivationCode;
                                if (editText2 != null) {
                                    editText2.requestFocus();
                                    return;
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("inputActivationCode");
                                    throw null;
                                }
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("textStatus");
                            throw null;
                        }
                        loginActivity.attemptLogin("activation_code", null, null, str);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("inputActivationCode");
                    throw null;
                } else {
                    // Any type other than mac or activation_code, including an unknown one, is
                    // treated as a user/password login. Empty fields are passed on without a check
                    // here.
                    EditText editText3 = loginActivity.inputUser;
                    String user;
                    String pass;
                    if (editText3 != null) {
                        user = StringUtils.trim(editText3.getText().toString()).toString();
                        EditText editText4 = loginActivity.inputPass;
                        if (editText4 != null) {
                            pass = StringUtils.trim(editText4.getText().toString()).toString();
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("inputPass");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("inputUser");
                        throw null;
                    }
                    loginActivity.attemptLogin("normal", user, pass, null);
                    return;
                }
            default:
                int i2 = LoginActivity.FLAG_NONE;
                Intrinsics.checkNotNullParameter("this$0", loginActivity);
                if (loginActivity.loginInProgress || loginActivity.isBusy) {
                    return;
                }
                // The same busy guard as above applies, so the dialog cannot open during a login.
                View inflate = loginActivity.getLayoutInflater().inflate(R.layout.dialog_activation_linked_device, null);
                EditText editText5 = (EditText) inflate.findViewById(R.id.inputMac);
                EditText editText6 = (EditText) inflate.findViewById(R.id.inputKey);
                Button button = (Button) inflate.findViewById(R.id.btnCancelar);
                Button button2 = (Button) inflate.findViewById(R.id.btnLogar);
                AlertBuilder alertBuilder = new AlertBuilder(loginActivity).setView(inflate);
                AppDialog create = alertBuilder.create();
                Intrinsics.checkNotNullExpressionValue("create(...)", create);
                Window window = create.getWindow();
                if (window != null) {
                    // A transparent window background lets only the inflated layout's own
                    // background show.
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                }
                create.show();
                loginActivity.applyInputTheme(editText5);
                loginActivity.applyInputTheme(editText6);
                loginActivity.applyButtonTheme(button);
                loginActivity.applyButtonTheme(button2);
                // The cancel button gets ClickHandler action 5 with the dialog. The login button
                // gets both inputs, the activity and the dialog.
                button.setOnClickListener(new ClickHandler(create, 5, loginActivity));
                button2.setOnClickListener(new DeviceLoginClickListener(editText5, loginActivity, editText6, create));
                return;
        }
    }
}
