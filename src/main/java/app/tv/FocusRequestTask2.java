/*
 * Runnable, meant to be posted to a ListView, that gives the list focus. In mode 0 any exception
 * from requestFocus is ignored. Every other mode also selects the first row.
 */
package app.tv;

import android.widget.ListView;

import com.vellenix.tv.ConfigActivity;
import com.vellenix.tv.LiveActivity;

public final class FocusRequestTask2 implements Runnable {
    public final ListView listView;
    public final int modeT;

    public FocusRequestTask2(ListView listView , int mode) {
        this.modeT = mode;
        this.listView = listView;
    }

    @Override
    public final void run() {
        int mode = this.modeT;
        ListView listView = this.listView;

        // The default label falls through to case 1, so any mode other than 0 runs the
        // focus-and-select branch.
        switch (mode){
            case 0:

                int defaultMode = ConfigActivity.defaultMode;

                try {
                    listView.requestFocus();
                }
                catch (Exception ignored) { }
                break;


            default:
            case 1:

                int defaultModed = LiveActivity.DEFAULT_INDEX;

                listView.requestFocus();
                // This moves the selection back to row 0 on every run, replacing any earlier
                // selection.
                listView.setSelection(0);
                break;

        }

    }
}
