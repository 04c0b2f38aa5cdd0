/*
 * Runs one of two actions on KidsLivePlayerActivity, chosen by kind. Kind 0 marks the controls
 * hidden and hides txtTitle; any other value restarts playback of the activity's streamUrl.
 */
package app.tv;

import android.view.View;

import com.vellenix.tv.KidsLivePlayerActivity;

import kotlin.jvm.internal.Intrinsics;

public final class KidsPlayerTask implements Runnable {
    public final int kind;
    public final KidsLivePlayerActivity activity;

    public KidsPlayerTask(KidsLivePlayerActivity kidsLivePlayerActivity, int i10) {
        this.kind = i10;
        this.activity = kidsLivePlayerActivity;
    }

    @Override
    public final void run() {
        KidsLivePlayerActivity kidsLivePlayerActivity = this.activity;
        switch (this.kind) {
            case 0:
                int i10 = KidsLivePlayerActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(kidsLivePlayerActivity, "this$0");
                // The flag is cleared before the view check, so it stays false even when txtTitle
                // is unset and Intrinsics.throwUninitializedPropertyAccessException is reached.
                kidsLivePlayerActivity.controlsVisible = false;
                View view = kidsLivePlayerActivity.txtTitle;
                if (view != null) {
                    view.setVisibility(View.GONE);
                    return;
                } else {
                    // A null txtTitle throws UninitializedPropertyAccessException instead of being
                    // skipped.
                    Intrinsics.throwUninitializedPropertyAccessException("txtTitle");
                    throw null;
                }
            default:
                Intrinsics.checkNotNullParameter(kidsLivePlayerActivity, "this$0");
                // streamUrl is read when the task runs, so a URL changed after construction is the
                // one played.
                kidsLivePlayerActivity.playUrl(kidsLivePlayerActivity.streamUrl);
                return;
        }
    }
}
