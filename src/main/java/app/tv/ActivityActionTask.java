/*
 * A Runnable whose mode picks one of three deferred actions on a KidsContentActivity or a
 * RecordingPlayerActivity. Mode 0 adds up the movie and series category counts and fetches the
 * first page of batchSize items. It then posts both, together with index, to mainHandler in a
 * ContentRunnable. Mode 1 calls selectCategory(index, false). The recording-player constructor
 * fixes mode 2, which hides the top and bottom bars only while index still equals
 * hideControlsToken. The kids constructor must only receive mode 0 or 1, because any other value
 * reaches the cast to RecordingPlayerActivity.
 */
package app.tv;

import android.app.Activity;
import android.view.View;

import com.vellenix.tv.KidsContentActivity;
import com.vellenix.tv.RecordingPlayerActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityActionTask implements Runnable {
    public final int mode;
    /**
     * Meaning depends on mode: the value handed to ContentRunnable, the category passed to
     * selectCategory, or the hide token compared with hideControlsToken.
     */
    public final int index;
    public final Activity activity;

    /**
     * Always mode 2, the delayed hide of the player bars.
     */
    public ActivityActionTask(int index, RecordingPlayerActivity recordingPlayerActivity) {
        this.mode = 2;
        this.index = index;
        this.activity = recordingPlayerActivity;
    }

    /**
     * Argument order is activity, index, mode, which differs from the field order.
     */
    public ActivityActionTask(KidsContentActivity kidsContentActivity, int i, int i2) {
        this.mode = i2;
        this.activity = kidsContentActivity;
        this.index = i;
    }

    @Override
    public final void run() {
        int i = this.index;
        Activity activity = this.activity;
        switch (mode) {
            case 0:
                int i2 = KidsContentActivity.DEFAULT_POSITION;
                KidsContentActivity kidsContentActivity = (KidsContentActivity) activity;
                Intrinsics.checkNotNullParameter(kidsContentActivity, "this$0");
                // Stays 0 if either count throws or repo is unset, because
                // UninitializedPropertyAccessException is also caught below. The page fetch still
                // runs in that case.
                int i3 = 0;
                try {
                    ContentRepository contentRepository = kidsContentActivity.repository;
                    if (contentRepository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    int countMovieCategories = contentRepository.countMovieCategories();
                    ContentRepository contentRepository2 = kidsContentActivity.repository;
                    if (contentRepository2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    // Example: 12 movie categories plus 8 series categories give a total of 20.
                    i3 = contentRepository2.countSeriesCategories() + countMovieCategories;
                } catch (Exception unused) {
                }
                // fetchPage runs on this thread, outside the try, so its exceptions are not
                // swallowed. Only the post to mainHandler moves the work to the handler's thread.
                kidsContentActivity.mainHandler.post(new ContentRunnable(i, kidsContentActivity, i3, kidsContentActivity.fetchPage(0, kidsContentActivity.batchSize)));
                return;
            case 1:
                KidsContentActivity kidsContentActivity2 = (KidsContentActivity) activity;
                Intrinsics.checkNotNullParameter(kidsContentActivity2, "this$0");
                int i4 = KidsContentActivity.DEFAULT_POSITION;
                kidsContentActivity2.selectCategory(i, false);
                return;
            default:
                int i5 = RecordingPlayerActivity.ZERO;
                RecordingPlayerActivity recordingPlayerActivity = (RecordingPlayerActivity) activity;
                Intrinsics.checkNotNullParameter(recordingPlayerActivity, "this$0");
                // só esconde as barras se nenhum novo pedido substituiu este
                if (i == recordingPlayerActivity.hideControlsToken) {
                    // Each bar has its own try, so an unset topBar does not stop bottomBar from
                    // being hidden.
                    try {
                        View view = recordingPlayerActivity.topBar;
                        if (view == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("topBar");
                            throw null;
                        }
                        view.setVisibility(View.GONE);
                    } catch (Exception unused2) {
                    }
                    try {
                        View view2 = recordingPlayerActivity.bottomBar;
                        if (view2 != null) {
                            view2.setVisibility(View.GONE);
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("bottomBar");
                            throw null;
                        }
                    } catch (Exception unused3) {
                        return;
                    }
                }
                return;
        }
    }
}
