/*
 * Handles item clicks on the live screen's lists, with the behaviour picked by mode. Mode 0 plays
 * the channel at the clicked position, and any other mode switches to the clicked category.
 */
package app.tv;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellenix.tv.LiveActivity;
import kotlin.jvm.internal.Intrinsics;

public final class LiveListClickListener implements AdapterView.OnItemClickListener {
    public final int mode;
    public final LiveActivity activity;

    public LiveListClickListener(LiveActivity liveActivity, int i) {
        this.mode = i;
        this.activity = liveActivity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(final AdapterView adapterView, final View view, final int i, long j) {
        final LiveActivity liveActivity = this.activity;
        switch (this.mode) {
            case 0:
                int tag = LiveActivity.TAG;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                // The clicked row's adapter position is passed unchanged as the channel index.
                liveActivity.playChannel(i);
                return;
            default:
                int tag2 = LiveActivity.TAG;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                ListView listView = liveActivity.listCategories;
                if (listView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("listCategories");
                    throw null;
                }
                // The category list's selection is moved to the clicked row before the category
                // changes. Later key handling that reads getSelectedItemPosition, as
                // LiveKeyListener mode 1 does, then sees the same category.
                listView.setSelection(i);
                liveActivity.selectCategory(i);
                return;
        }
    }
}
