/*
 * Passes half of the given scale, clamped to the range 0–5, to SeriesDetailsActivity.updateScale.
 */
package app.tv;

import com.vellenix.tv.SeriesDetailsActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class SeriesScaleTask implements Runnable {
    public final SeriesDetailsActivity activity;
    /**
     * The raw input, which run halves. Any value above 10 ends up at 5 and any negative value at
     * 0. Example: 7.0 becomes 3.5, and 14.0 becomes 7.0, clamped to 5.0.
     */
    public final float scale;

    public SeriesScaleTask(SeriesDetailsActivity seriesDetailsActivity, float f) {
        this.activity = seriesDetailsActivity;
        this.scale = f;
    }

    @Override
    public final void run() {
        int i2 = SeriesDetailsActivity.DEFAULT_MODE;
        SeriesDetailsActivity seriesDetailsActivity = this.activity;
        Intrinsics.checkNotNullParameter(seriesDetailsActivity, "this$0");
        // metade da escala, limitada ao intervalo [0, 5]
        seriesDetailsActivity.updateScale(RangesKt.coerceIn(this.scale / 2.0f, 0.0f, 5.0f));
    }
}
