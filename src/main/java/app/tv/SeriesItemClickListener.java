/*
 * Item-click handler for SeriesActivity lists. Mode 0 opens the series at the clicked position.
 * Any other mode handles a category click. It clears the search, records the selection, refreshes
 * the category adapter and cancels pending timerHandler work. It then asks for a PIN if the
 * category is blocked, or selects the category directly if not.
 */
package app.tv;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.vellenix.tv.SeriesActivity;

import kotlin.collections.CollectionsKt;

public final class SeriesItemClickListener implements AdapterView.OnItemClickListener {
    public final SeriesActivity activity;
    public final int mode;

    public SeriesItemClickListener(SeriesActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {

        switch (mode){

            case 0:

                int sentinelValue = SeriesActivity.sentinelValue;
                // Clicks are dropped while the monotonic clock is still below
                // activity.lastSearchTime; from that moment on they open the series.
                if ( SystemClock.elapsedRealtime() >= this.activity.lastSearchTime) {
                    this.activity.openSeriesAt(position);
                }
                return;


            // The default label falls through to case 1, so any mode other than 0 is treated as a
            // category click.
            default:


            case 1:


                int sentinelValuea = SeriesActivity.sentinelValue;
                this.activity.clearSearch();
                // An out-of-range position gives null and returns here. clearSearch has already
                // run by then, but no selection state has changed.
                String categoryName = (String) CollectionsKt.getOrNull(this.activity.categoryNames, position);
                if (categoryName == null) {
                    return;
                } else {


                    // The selection and the adapter refresh happen before the block check, so the
                    // row shows as selected even while a PIN is still pending.
                    this.activity.selectedCategoryIndex = position;
                    this.activity.lastOpenedSeries = categoryName;
                    BaseAdapter adapter = this.activity.categoryAdapter;

                    adapter.notifyDataSetChanged();
                    // Passing null removes every pending callback and message on timerHandler, not
                    // only the ones tied to categories.
                    this.activity.timerHandler.removeCallbacksAndMessages(null);
                    // blocked categories ask for the PIN first
                    if (this.activity.isCategoryBlocked(categoryName)) {
                        this.activity.requirePin(categoryName, new FocusTask(activity, position, 0));
                    } else {
                        this.activity.selectCategory(position);
                    }
                    break;
                }
        }


    }
}
