/*
 * One focus listener serves two behaviours chosen by mode, and target is cast to match it: mode 0
 * expects a ListView and any other mode a StreamingBrowseActivity. Passing a callback of the wrong
 * type for the mode fails with a ClassCastException on the first focus change.
 */
package app.tv;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.vellenix.tv.StreamingBrowseActivity;

import kotlin.jvm.internal.Intrinsics;

public final class FocusChangeHandler2 implements View.OnFocusChangeListener {
    public final int mode;
    public final KeyEvent.Callback target;
    public final int position;

    public FocusChangeHandler2(KeyEvent.Callback callback, int position, int mode) {
        this.mode = mode;
        this.target = callback;
        this.position = position;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.mode) {
            case 0:
                int itemPosition = this.position;
                AbsListView listView = (ListView) this.target;
                Intrinsics.checkNotNullParameter(listView, "$listView");
                // Focus is mirrored into the selected and activated state on both gain and loss.
                // Only a gain marks the row at position as checked, and any exception from that
                // call is ignored.
                view.setSelected(hasFocus);
                view.setActivated(hasFocus);
                if (hasFocus) {
                    try {
                        listView.setItemChecked(itemPosition, true);
                    } catch (Exception ignored) {
                    }
                }
                return;
            default:
                StreamingBrowseActivity streamingBrowseActivity = (StreamingBrowseActivity) this.target;
                Intrinsics.checkNotNullParameter(streamingBrowseActivity, "this$0");
                int selected = streamingBrowseActivity.selectedCategoryIndex;
                // The card drawable depends on two flags: whether this card's position equals the
                // activity's selectedCategoryIndex, and whether the card has focus. Scale is reset
                // to 1 on every change.
                view.setBackground(StreamingBrowseActivity.makeCardDrawable(streamingBrowseActivity, this.position == selected, hasFocus));
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                return;
        }
    }
}
