/*
 * Handles keys on the home screen. A confirm press shows the logout confirmation in mode 0 and
 * opens ClassificacaoActivity in any other mode. Only key-down events for key codes 23 or 66 are
 * consumed. Every other key, and every other action including the matching key-up, returns false,
 * so normal handling continues.
 */
package app.tv;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.vellenix.tv.ClassificacaoActivity;
import com.vellenix.tv.HomeActivity;
import kotlin.jvm.internal.Intrinsics;

public final class HomeKeyListener implements View.OnKeyListener {

    public final int mode;

    public final HomeActivity activity;

    public HomeKeyListener(HomeActivity homeActivity, int mode) {
        this.mode = mode;
        this.activity = homeActivity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean handled = true;
        HomeActivity homeActivity = this.activity;
        // The mode is fixed at construction and chooses which of the two actions a confirm press
        // triggers.
        switch (this.mode) {
            case 0: {
                int ignored = HomeActivity.zeroValue;
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                // Action 0 is KeyEvent.ACTION_DOWN, so the action fires on the press and the
                // release falls through to return false.
                if (keyEvent.getAction() == 0) {
                    // 23 = DPAD_CENTER, 66 = ENTER
                    if (keyCode == 23 || keyCode == 66) {
                        handled = true;
                    } else {
                        handled = false;
                    }
                    if (handled) {
                        homeActivity.showLogoutConfirm();
                    }
                    if (handled) {
                        return true;
                    }
                }
                return false;
            }
            // Covers every mode other than 0.
            default: {
                int ignored = HomeActivity.zeroValue;
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                if (keyEvent.getAction() == 0) {
                    if (keyCode == 23 || keyCode == 66) {
                        handled = true;
                    } else {
                        handled = false;
                    }
                    if (handled) {
                        // Uses the home activity as the Intent's context, so the new screen starts
                        // on top of it.
                        homeActivity.startActivity(new Intent(homeActivity, ClassificacaoActivity.class));
                    }
                    if (handled) {
                        return true;
                    }
                }
                return false;
            }
        }
    }
}
