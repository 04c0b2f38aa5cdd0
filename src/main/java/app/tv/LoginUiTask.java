/*
 * Runs one LoginActivity UI action, chosen by mode. Mode 0 swaps the loading overlay for the main
 * content and clears the loading image. Modes 1 to 3 refresh status, and modes 4 to 7, 9 and 10
 * continue login. Mode 8 starts a MAC login, and mode 11 shows a message that the MAC status could
 * not be checked. Any other mode clears progress and shows a connection error.
 */
package app.tv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.vellenix.tv.LoginActivity;

public final class LoginUiTask implements Runnable {
    public final LoginActivity activity;
    public final int mode;

    public LoginUiTask(LoginActivity loginActivity, int i) {
        this.mode = i;
        this.activity = loginActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LoginActivity loginActivity = this.activity;
        switch (this.mode) {
            case 0:
                int i = LoginActivity.FLAG_NONE;
                Intrinsics.checkNotNullParameter(loginActivity, "this$0");
                // Each view is changed as soon as it is found. If a later view is uninitialized,
                // the earlier ones stay changed, and the resulting
                // UninitializedPropertyAccessException is caught below so the task just ends.
                try {
                    View view = loginActivity.loadingOverlay;
                    if (view != null) {
                        view.setVisibility(View.GONE);
                        View view2 = loginActivity.rootContent;
                        if (view2 != null) {
                            view2.setVisibility(View.VISIBLE);
                            View view3 = loginActivity.mainCardsRow;
                            if (view3 != null) {
                                view3.setVisibility(View.VISIBLE);
                                // Clearing the Glide request on the loading image cancels it and
                                // releases its resource once the overlay is hidden.
                                RequestManager requests = Glide.with(loginActivity);
                                ImageView imageView = loginActivity.loadingGif;
                                if (imageView != null) {
                                    requests.clear(imageView);
                                    return;
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("loadingGif");
                                    throw null;
                                }
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("mainCardsRow");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("rootContent");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("loadingOverlay");
                    throw null;
                } catch (Exception unused) {
                    return;
                }
            case 1:
                int i2 = LoginActivity.FLAG_NONE;
                Intrinsics.checkNotNullParameter(loginActivity, "this$0");
                // Modes 1, 2 and 3 run this same call.
                loginActivity.refreshStatus();
                return;
            case 2:
                int i3 = LoginActivity.FLAG_NONE;
                Intrinsics.checkNotNullParameter(loginActivity, "this$0");
                loginActivity.refreshStatus();
                return;
            case 3:
                int i4 = LoginActivity.FLAG_NONE;
                Intrinsics.checkNotNullParameter(loginActivity, "this$0");
                loginActivity.refreshStatus();
                return;
            case 4:
                int i5 = LoginActivity.FLAG_NONE;
                Intrinsics.checkNotNullParameter(loginActivity, "this$0");
                // Modes 4 to 7, 9 and 10 all resume the login flow through this same call.
                loginActivity.continueLogin();
                return;
            case 5:
                int i6 = LoginActivity.FLAG_NONE;
                Intrinsics.checkNotNullParameter(loginActivity, "this$0");
                loginActivity.continueLogin();
                return;
            case 6:
                int i7 = LoginActivity.FLAG_NONE;
                Intrinsics.checkNotNullParameter(loginActivity, "this$0");
                loginActivity.continueLogin();
                return;
            case 7:
                int i8 = LoginActivity.FLAG_NONE;
                Intrinsics.checkNotNullParameter(loginActivity, "this$0");
                loginActivity.continueLogin();
                return;
            case 8:
                int i9 = LoginActivity.FLAG_NONE;
                Intrinsics.checkNotNullParameter(loginActivity, "this$0");
                // Logs in with the literal method "mac" and no further credentials.
                loginActivity.performLogin("mac", null, null, null);
                return;
            case 9:
                int i10 = LoginActivity.FLAG_NONE;
                Intrinsics.checkNotNullParameter(loginActivity, "this$0");
                loginActivity.continueLogin();
                return;
            case 10:
                int i11 = LoginActivity.FLAG_NONE;
                Intrinsics.checkNotNullParameter(loginActivity, "this$0");
                loginActivity.continueLogin();
                return;
            case 11:
                // Unlike mode 0, this branch has no catch, so an uninitialized txtMacStatus
                // propagates out of run.
                Intrinsics.checkNotNullParameter(loginActivity, "this$0");
                TextView textView = loginActivity.txtMacStatus;
                if (textView != null) {
                    textView.setText("Não foi possível consultar o status do MAC agora.");
                    // updateLayoutForMode runs only after the message is set, and is skipped when
                    // txtMacStatus is uninitialized.
                    LoginActivity.updateLayoutForMode(loginActivity);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("txtMacStatus");
                throw null;
            default:
                // Every mode not listed above, negative values included, lands here.
                Intrinsics.checkNotNullParameter(loginActivity, "this$0");
                int i12 = LoginActivity.FLAG_NONE;
                // Progress is hidden and its state cleared before the error text is set. An
                // uninitialized textStatus throws only after those two calls have already run.
                loginActivity.hideProgress();
                loginActivity.setProgressState(null, false);
                TextView textView2 = loginActivity.textStatus;
                if (textView2 != null) {
                    textView2.setText("Erro de conexão");
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("textStatus");
                    throw null;
                }
        }
    }
}
