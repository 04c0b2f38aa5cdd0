/*
 * Handles a tap on a row of the programme list that ScheduleDialogTask builds. It looks up the
 * EpgItem at the tapped position. It then passes that item, together with the channel item, base
 * name, URL and the holder of the list dialog, to LiveActivity.scheduleProgram. The dialog holder
 * is a Ref.ObjectRef that gets its element only after this listener exists, so the dialog is
 * reached through the holder at click time, not when the listener is built.
 */
package app.tv;

import android.view.View;
import android.widget.AdapterView;

import com.vellenix.tv.LiveActivity;

import java.util.List;
import kotlin.jvm.internal.Ref;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ChannelPickClickListener implements AdapterView.OnItemClickListener {
    public final List programs;
    public final LiveActivity activity;
    public final String channelBase;
    public final LiveItem channelItem;
    public final String channelUrl;
    /**
     * This holder is shared with ProgrammeListAdapter and ChannelKeyListener. Its element is set
     * only after the list dialog is created.
     */
    public final Ref.ObjectRef dialogHolder;

    public ChannelPickClickListener(List list, LiveActivity liveActivity, String str, LiveItem liveItem, String str2, Ref.ObjectRef listDialog) {
        this.programs = list;
        this.activity = liveActivity;
        this.channelBase = str;
        this.channelItem = liveItem;
        this.channelUrl = str2;
        this.dialogHolder = listDialog;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        int i2 = LiveActivity.DEFAULT_INDEX;
        List programs = this.programs;
        Intrinsics.checkNotNullParameter(programs, "$lista");
        LiveActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");

        String channelBase = this.channelBase;
        Intrinsics.checkNotNullParameter(channelBase, "$channelBase");

        String channelUrl = this.channelUrl;
        Intrinsics.checkNotNullParameter(channelUrl, "$channelUrl");

        Ref.ObjectRef dialogHolder = this.dialogHolder;
        Intrinsics.checkNotNullParameter(dialogHolder, "$listDialog");

        // getOrNull returns null for a position outside the list, so a bad index does nothing
        // instead of throwing.
        EpgItem selectedProgram = (EpgItem) CollectionsKt.getOrNull(programs, i);
        if (selectedProgram != null) {
            LiveItem item = this.channelItem;
            LiveActivity.scheduleProgram(selectedProgram, item, dialogHolder,
                    activity, channelBase, channelUrl);
        }
    }
}
