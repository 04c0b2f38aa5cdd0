/*
 * Runs one of two steps on a SeriesDetailsActivity. Mode 0 restores the season last saved for the
 * series in SharedPreferences, or focuses the favourite button when none is saved. Any other mode
 * hides the loading view. Both steps read fields set on the activity. When the needed view or
 * prefs field is still null, they raise Kotlin's uninitialized-property error.
 */
package app.tv;

import android.content.SharedPreferences;
import android.view.View;

import com.vellenix.tv.SeriesDetailsActivity;
import kotlin.jvm.internal.Intrinsics;

public final class SeriesDetailsTask implements Runnable {

    public final int mode;

    public final SeriesDetailsActivity activity;

    public SeriesDetailsTask(SeriesDetailsActivity seriesDetailsActivity, int i4) {
        this.mode = i4;
        this.activity = seriesDetailsActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SeriesDetailsActivity seriesDetailsActivity = this.activity;
        switch (this.mode) {
            case 0:
                int i4 = SeriesDetailsActivity.DEFAULT_SEASON;
                Intrinsics.checkNotNullParameter(seriesDetailsActivity, "this$0");
                // restored makes mode 0 take effect once. After either outcome below has run,
                // later runs return immediately.
                if (seriesDetailsActivity.restored) {
                    return;
                }
                SharedPreferences sharedPreferences = seriesDetailsActivity.prefs;
                if (sharedPreferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // The key is the prefix followed by getSeriesId(), and -1 means nothing is saved.
                // Only positive values count, so a stored 0 also falls through to focusing the
                // button. For example, a saved 3 sets currentSeason to 3 and loads that season.
                int i5 = sharedPreferences.getInt("series_last_season_" + seriesDetailsActivity.getSeriesId(), -1);
                if (i5 > 0) {
                    seriesDetailsActivity.currentSeason = i5;
                    seriesDetailsActivity.loadSeason(i5);
                    // restored is set only after loadSeason returns, so an exception there leaves
                    // it false, and a later run tries again.
                    seriesDetailsActivity.restored = true;
                    return;
                }
                View view = seriesDetailsActivity.favButton;
                if (view != null) {
                    view.requestFocus();
                    seriesDetailsActivity.restored = true;
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("btnFavHeartSerie");
                    throw null;
                }
            default:
                Intrinsics.checkNotNullParameter(seriesDetailsActivity, "this$0");
                View view2 = seriesDetailsActivity.loadingView;
                if (view2 != null) {
                    view2.setVisibility(View.GONE);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("loadingMeta");
                    throw null;
                }
        }
    }
}
