/*
 * Handles the login screen's dialog buttons. Mode 0 dismisses the dialog and closes the activity
 * together with those below it in the same task affinity. Any other mode dismisses the dialog and
 * queues a mode 5 LoginUiTask on the login button.
 */
package app.tv;

import android.content.DialogInterface;
import android.view.View;

import com.vellenix.tv.LoginActivity;

public final class LoginDialogClick implements DialogInterface.OnClickListener {

    public final int mode;

    public final LoginActivity activity;

    public LoginDialogClick(LoginActivity loginActivity, int mode) {
        this.mode = mode;
        this.activity = loginActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        LoginActivity loginActivity = this.activity;
        switch (this.mode) {
            case 0: {
                int ignored = LoginActivity.FLAG_NONE;
                U0.d_2.e("this$0", loginActivity);
                dialogInterface.dismiss();
                loginActivity.finishAffinity();
                return;
            }
            default: {
                int ignored = LoginActivity.FLAG_NONE;
                U0.d_2.e("this$0", loginActivity);
                dialogInterface.dismiss();
                // Posting through the button's view runs the task later on the UI thread, after
                // this click returns. An unset button instead ends the method by throwing.
                View view = loginActivity.btnLogin;
                if (view != null) {
                    view.post(new LoginUiTask(loginActivity, 5));
                    return;
                } else {
                    U0.d_2.h("btnLogin");
                    throw null;
                }
            }
        }
    }
}
