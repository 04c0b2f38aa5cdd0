package app.tv;

import android.widget.RadioGroup;

import com.vellenix.tv.LoginActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Any change of checked radio button rebuilds the login form. The group and the checked id are not
 * used here.
 */
public final class LoginRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final LoginActivity activity;

    public LoginRadioListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        int flags = LoginActivity.FLAG_NONE;
        LoginActivity loginActivity = this.activity;
        Intrinsics.checkNotNullParameter(loginActivity, "this$0");
        loginActivity.refreshLoginForm();
    }
}
