/*
 * Runnable that switches the login screen to one of two states, picked by kind. Kind 0 hides the
 * login content and shows a loading overlay with a message and an animated GIF. Every other kind
 * hides that loading screen, clears the progress state and shows an error message chosen from the
 * status code in text. The text field therefore carries a loading message for kind 0 and a status
 * code otherwise.
 */
package app.tv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.vellenix.tv.LoginActivity;
import com.vellenix.tv.R;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class LoginStatusTask implements Runnable {
    public final int kind;
    public final LoginActivity activity;
    public final String text;

    public LoginStatusTask(LoginActivity loginActivity, String text, int kind) {
        this.kind = kind;
        this.activity = loginActivity;
        this.text = text;
    }

    @Override
    public final void run() {
        String text = this.text;
        LoginActivity loginActivity = this.activity;
        switch (this.kind) {
            case 0: {
                String message;
                int flags = LoginActivity.FLAG_NONE;
                Intrinsics.checkNotNullParameter(loginActivity, "this$0");
                // The missing-view exceptions below are thrown inside this try, so they are
                // caught. For example, if loadingOverlay was never assigned, the content and card
                // row are already invisible and the method returns quietly without showing the
                // overlay.
                try {
                    View rootContent = loginActivity.rootContent;
                    if (rootContent != null) {
                        // Invisible, so the layout keeps its space while hidden. The loading
                        // overlay below is made visible.
                        rootContent.setVisibility(View.INVISIBLE);
                        View mainCardsRow = loginActivity.mainCardsRow;
                        if (mainCardsRow != null) {
                            mainCardsRow.setVisibility(View.INVISIBLE);
                            View loadingOverlay = loginActivity.loadingOverlay;
                            if (loadingOverlay != null) {
                                loadingOverlay.setVisibility(View.VISIBLE);
                                TextView loadingText = loginActivity.loadingText;
                                if (loadingText != null) {
                                    // Blank or whitespace-only text falls back to the fixed
                                    // preparing-access message.
                                    if (StringsKt.isBlank(text)) {
                                        message = "Preparando acesso...";
                                    } else {
                                        message = text;
                                    }
                                    loadingText.setText(message);
                                    // The signal_loading drawable is requested as a GIF, and the
                                    // request is attached only once loadingGif is confirmed to be
                                    // set.
                                    RequestBuilder request = Glide.with(loginActivity).asGif().load(R.drawable.signal_loading).dontAnimate();
                                    ImageView loadingGif = loginActivity.loadingGif;
                                    if (loadingGif != null) {
                                        request.into(loadingGif);
                                        return;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("loadingGif");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("loadingText");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("loadingOverlay");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("mainCardsRow");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("rootContent");
                    throw null;
                } catch (Exception ignored) {
                }
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(loginActivity, "this$0");
                int flags = LoginActivity.FLAG_NONE;
                // Unlike kind 0 there is no catch here, so a missing textStatus makes run throw
                // after the loading screen has already been hidden.
                loginActivity.hideLoadingScreen();
                loginActivity.setProgressState(null, false);
                TextView textStatus = loginActivity.textStatus;
                if (textStatus == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textStatus");
                    throw null;
                }
                // Only the exact codes blocked and disabled get their own messages. Any other
                // value, including null or a different letter case, gets the generic
                // trial-generation error.
                textStatus.setText(Intrinsics.areEqual(text, "blocked") ? "MAC j\u00e1 cadastrado. Fale com seu revendedor."
                        : Intrinsics.areEqual(text, "disabled") ? "Teste indispon\u00edvel no momento" : "Erro ao gerar teste");
                return;
            }
        }
    }
}
