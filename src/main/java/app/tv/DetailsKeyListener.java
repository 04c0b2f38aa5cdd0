/*
 * Key listener for one season button on the series details screen. A key-down of the select or
 * Enter key records that button as the selected season view and selects the season at the stored
 * index, consuming the event.
 */
package app.tv;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.vellenix.tv.SeriesDetailsActivity;
import kotlin.jvm.internal.Intrinsics;

public final class DetailsKeyListener implements View.OnKeyListener {

    public final int index;

    public final Button button;

    public final SeriesDetailsActivity activity;

    public DetailsKeyListener(SeriesDetailsActivity activity, Button button, int n) {
        this.activity = activity;
        this.button = button;
        this.index = n;
    }

    @Override
    public final boolean onKey(View view, int n, KeyEvent keyEvent) {
        SeriesDetailsActivity n2 = this.activity;
        Intrinsics.checkNotNullParameter(n2, "this$0");
        Button pressed = this.button;
        // DPAD_CENTER or ENTER pressed down
        if (keyEvent.getAction() == 0 && (n == 23 || n == 66)) {
            int detailsFlags = SeriesDetailsActivity.NO_FLAGS;
            n2.selectedSeasonView = pressed;
            n2.selectIndex(this.index);
            return true;
        }
        // Other keys and all key-up events are left unhandled, so the framework's default key
        // handling still applies.
        return false;
    }
}
