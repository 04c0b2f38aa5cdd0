/*
 * A no-argument callback that reapplies the series activity's current category through
 * selectCategory(selectedCategoryIndex). Mode 0 stops there. Any other mode also moves focus to
 * seriesGrid and, when seriesItems is non-empty, selects the grid's first cell. Both modes return
 * Unit.
 */
package app.tv;

import android.widget.GridView;

import com.vellenix.tv.SeriesActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class SeriesFocusTask extends Lambda implements Function0 {
    public final int mode;
    public final SeriesActivity activity;

    public SeriesFocusTask(SeriesActivity seriesActivity, int mode) {
        super(0);
        this.mode = mode;
        this.activity = seriesActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                SeriesActivity seriesActivity = this.activity;
                seriesActivity.selectCategory(seriesActivity.selectedCategoryIndex);
                return Unit.INSTANCE;
            default:
                SeriesActivity seriesActivity2 = this.activity;
                seriesActivity2.selectCategory(seriesActivity2.selectedCategoryIndex);
                GridView gridView = seriesActivity2.seriesGrid;
                // A null seriesGrid throws the uninitialized-property exception naming gridSeries
                // instead of a NullPointerException. The grid is read again before setSelection
                // and checked the same way.
                if (gridView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                    throw null;
                }
                gridView.requestFocus();
                if (!seriesActivity2.seriesItems.isEmpty()) {
                    GridView gridView2 = seriesActivity2.seriesGrid;
                    if (gridView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                        throw null;
                    }
                    gridView2.setSelection(0);
                }
                return Unit.INSTANCE;
        }
    }
}
