/*
 * Forwards a long press on a row to the adapter's fallbackEpgSource callback, passing the LiveItem
 * and position captured at construction.
 */
package app.tv;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class ItemLongClickListener implements View.OnLongClickListener {

    public final ChannelAdapter2 adapter;

    public final LiveItem item;

    public final int position;

    public ItemLongClickListener(ChannelAdapter2 channelAdapter2, LiveItem liveItem, int i4) {
        this.adapter = channelAdapter2;
        this.item = liveItem;
        this.position = i4;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        ChannelAdapter2 channelAdapter2 = this.adapter;
        Intrinsics.checkNotNullParameter(channelAdapter2, "this$0");
        LiveItem liveItem = this.item;
        // The callback is read at press time. True is returned either way, so the press counts as
        // handled even when no callback is set.
        LiveTask listener = channelAdapter2.fallbackEpgSource;
        if (listener != null) {
            listener.invoke(liveItem, this.position);
            return true;
        }
        return true;
    }
}
