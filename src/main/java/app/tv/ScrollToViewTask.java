/*
 * Scrolls a horizontal strip on the series details screen so that a given child view comes into
 * view. Type 0 uses seasonScroll and any other type uses episodesScroll. Both branches aim at the
 * view's left edge minus 40 px, clamped at zero, and scroll smoothly along x only.
 */
package app.tv;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.vellenix.tv.SeriesDetailsActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ScrollToViewTask implements Runnable {
    public final int type;
    public final View view;
    public final SeriesDetailsActivity activity;

    public ScrollToViewTask(View view, SeriesDetailsActivity activity, int type) {
        this.type = type;
        this.view = view;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                View view = this.view;
                SeriesDetailsActivity seriesDetailsActivity = this.activity;
                int i = SeriesDetailsActivity.INIT_STATE;
                Intrinsics.checkNotNullParameter(view, "$v");
                Intrinsics.checkNotNullParameter(seriesDetailsActivity, "this$0");
                // A view at left 300 scrolls to 260. One at left 25 gives -15, which is clamped to
                // 0 so the strip never targets a negative offset.
                int left = view.getLeft() - 40;
                if (left < 0) {
                    left = 0;
                }
                // If the scroll view was never assigned, the property check throws instead of
                // skipping the scroll.
                HorizontalScrollView horizontalScrollView = seriesDetailsActivity.seasonScroll;
                if (horizontalScrollView != null) {
                    horizontalScrollView.smoothScrollTo(left, 0);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("seasonScroll");
                    throw null;
                }
            default:
                View view2 = this.view;
                SeriesDetailsActivity seriesDetailsActivity2 = this.activity;
                int i2 = SeriesDetailsActivity.INIT_STATE;
                Intrinsics.checkNotNullParameter(view2, "$v");
                Intrinsics.checkNotNullParameter(seriesDetailsActivity2, "this$0");
                // Same offset rule as the season branch, applied to episodesScroll.
                int left2 = view2.getLeft() - 40;
                if (left2 < 0) {
                    left2 = 0;
                }
                HorizontalScrollView horizontalScrollView2 = seriesDetailsActivity2.episodesScroll;
                if (horizontalScrollView2 != null) {
                    horizontalScrollView2.smoothScrollTo(left2, 0);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("episodesScroll");
                    throw null;
                }
        }
    }
}
