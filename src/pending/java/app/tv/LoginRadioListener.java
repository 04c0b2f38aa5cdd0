/*
 * Reacts to any selection change in a login radio group by asking the activity to refresh its
 * login form, whichever button was checked.
 */
package app.tv;

import android.widget.RadioGroup;

import com.vellenix.tv.LoginActivity;

public final class LoginRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final LoginActivity activity;

    public LoginRadioListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        int flags = LoginActivity.FLAG_NONE;
        LoginActivity loginActivity = this.activity;
        U0.d_2.e("this$0", loginActivity);
        loginActivity.refreshLoginForm();
    }
}
