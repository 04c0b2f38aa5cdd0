/*
 * Key handler for a ListView of EpgItem entries. On key-down of DPAD center or Enter it takes the
 * selected entry and passes it to LiveActivity.scheduleProgram, together with the helper, dialog
 * reference, activity, base and URL captured at construction. Every other key, and every key-up,
 * returns false, so the list keeps its normal navigation.
 */
package app.tv;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.vellenix.tv.LiveActivity;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;

import java.util.List;

public final class ChannelKeyListener implements View.OnKeyListener {
    public final ListView listView;
    public final LiveItem channelHelper;

    /**
     * Kotlin mutable reference box. It is passed unchanged to scheduleProgram, so that call sees
     * whatever the box holds at the time the key is pressed.
     */
    public final Ref.ObjectRef listDialog;
    public final String channelUrl;
    public final List list;
    public final LiveActivity activity;
    public final String channelBase;

    public ChannelKeyListener(LiveItem channelHelper, Ref.ObjectRef listDialog, ListView listView, LiveActivity activity, String channelBase, String channelUrl, List list) {
        this.listView = listView;
        this.list = list;
        this.activity = activity;

        this.channelBase = channelBase;
        this.channelHelper = channelHelper;
        this.channelUrl = channelUrl;
        this.listDialog = listDialog;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        ListView listView = this.listView;
        List list = this.list;
        LiveActivity activity = this.activity;
        String channelBase = this.channelBase;
        String channelUrl = this.channelUrl;
        Ref.ObjectRef listDialog = this.listDialog;
        boolean handled = false;
        // Action 0 is KeyEvent.ACTION_DOWN; the matching ACTION_UP falls through unhandled.
        if (event.getAction() == 0) {
            // DPAD center or Enter opens the selected entry
            if (keyCode == 23 || keyCode == 66) {
                int position = listView.getSelectedItemPosition();
                // With no selection ListView reports -1, which is treated as the first entry.
                if (position < 0) {
                    position = 0;
                }

                // getOrNull returns null when the index is out of range, for example on an empty
                // list. In that case nothing is scheduled, but the key is still reported as
                // handled.
                EpgItem item = (EpgItem) CollectionsKt.getOrNull(list, position);
                if (item != null) {
                    LiveActivity.scheduleProgram(item, channelHelper, listDialog, activity, channelBase, channelUrl);
                }
                handled = true;
            }
        }

        return handled;
    }
}
