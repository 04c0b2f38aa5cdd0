/*
 * When the dialog is shown, posts a mode-1 FocusRequestTask2 to the list. The focus request and
 * the first-row selection then run in a later message on the list's queue, after onShow has
 * returned.
 */
package app.tv;

import android.content.DialogInterface;
import android.widget.ListView;

import com.vellenix.tv.LiveActivity;

public final class ListFocusOnShowListener implements DialogInterface.OnShowListener {
    public final ListView listView;

    public ListFocusOnShowListener(ListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        int defaultIndex = LiveActivity.DEFAULT_INDEX;
        ListView listViewA = this.listView;
        listViewA.post(new FocusRequestTask2(listViewA , 1));
    }
}
