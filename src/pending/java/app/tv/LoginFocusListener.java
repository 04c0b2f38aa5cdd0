/*
 * Restyles one login control each time it gains or loses focus. The EditText constructor sets mode
 * 0 and delegates to LoginActivity.styleInput. The Button constructor sets mode 1 and delegates to
 * styleButton. Both pass the stored scale, colors and activity along with the new focus state.
 */
package app.tv;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vellenix.tv.LoginActivity;

public final class LoginFocusListener implements View.OnFocusChangeListener {

    public final int mode;

    /**
     * Typed as TextView so it can hold either control. Each constructor sets the mode and the
     * target type together, so the cast in each case matches the stored view.
     */
    public final TextView target;

    public final float scale;

    public final int focusedColor;

    public final LoginActivity activity;

    public final int normalColor;

    /**
     * The overloads differ in argument order: here the activity comes third, while the Button form
     * takes the focused color third.
     */
    public LoginFocusListener(EditText editText, float scale, LoginActivity loginActivity, int focusedColor, int normalColor) {
        this.mode = 0;
        this.target = editText;
        this.scale = scale;
        this.activity = loginActivity;
        this.focusedColor = focusedColor;
        this.normalColor = normalColor;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (this.mode) {
            case 0: {
                int ignored = LoginActivity.FLAG_NONE;
                LoginActivity loginActivity = this.activity;
                U0.d_2.e("this$0", loginActivity);
                // styleInput takes the activity before the two colors, while styleButton below
                // takes it between them. Keep each call matched to its helper's order.
                LoginActivity.styleInput((EditText) this.target, this.scale, loginActivity, this.focusedColor, this.normalColor, hasFocus);
                return;
            }
            default: {
                int ignored = LoginActivity.FLAG_NONE;
                LoginActivity loginActivity = this.activity;
                U0.d_2.e("this$0", loginActivity);
                LoginActivity.styleButton((Button) this.target, this.scale, this.focusedColor, loginActivity, this.normalColor, hasFocus);
                return;
            }
        }
    }

    public LoginFocusListener(Button button, float scale, int focusedColor, LoginActivity loginActivity, int normalColor) {
        this.mode = 1;
        this.target = button;
        this.scale = scale;
        this.focusedColor = focusedColor;
        this.activity = loginActivity;
        this.normalColor = normalColor;
    }
}
