/*
 * Runs once a channel's programme list has loaded, replacing the loading dialog. If the activity
 * is still active and the loading dialog is still showing, it does one of two things. With an
 * empty list, it closes the dialog and shows a toast. Otherwise it builds a focusable
 * single-choice ListView with ProgrammeListAdapter, ChannelPickClickListener and
 * ChannelKeyListener, then wraps it in a new AlertDialog titled with the channel base and shows
 * it. The three helpers share one Ref.ObjectRef that receives the new dialog only after they are
 * created, so they must read its element when they are used.
 */
package app.tv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.Toast;

import com.vellenix.tv.LiveActivity;

import java.util.List;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

public final class ScheduleDialogTask implements Runnable {
    public final LiveActivity activity;
    public final AlertDialog dialog;
    public final List programs;
    public final String channelBase;
    public final LiveItem channelItem;
    public final String channelUrl;

    public ScheduleDialogTask(LiveActivity liveActivity, AlertDialog alertDialog, List list, String str, LiveItem liveItem, String str2) {
        this.activity = liveActivity;
        this.dialog = alertDialog;
        this.programs = list;
        this.channelBase = str;
        this.channelItem = liveItem;
        this.channelUrl = str2;
    }

    @Override
    public final void run() {
        int i = LiveActivity.DEFAULT_INDEX;
        LiveActivity liveActivity = activity;
        Intrinsics.checkNotNullParameter(liveActivity, "this$0");
        List list = programs;
        String str = channelBase;
        Intrinsics.checkNotNullParameter(str, "$channelBase");
        String str2 = channelUrl;
        Intrinsics.checkNotNullParameter(str2, "$channelUrl");
        // If the user already closed the loading dialog or the activity has gone, the loaded
        // programmes are dropped and nothing is shown.
        if (liveActivity.active && !liveActivity.isFinishing() && !liveActivity.isDestroyed() && dialog.isShowing()) {
            if (list.isEmpty()) {
                AlertDialog alertDialog = dialog;
                alertDialog.dismiss();
                Toast.makeText(liveActivity, "Nenhuma programação encontrada para esse canal", Toast.LENGTH_SHORT).show();
                return;
            }
            // Replace the loading dialog with a focusable list of the channel's programmes
            dialog.dismiss();
            ListView listView = new ListView(liveActivity);
            listView.setDivider(null);
            listView.setDividerHeight(0);
            listView.setFocusable(true);
            listView.setFocusableInTouchMode(true);
            listView.setItemsCanFocus(true);
            // 1 is ListView.CHOICE_MODE_SINGLE, so one row at a time can be checked.
            listView.setChoiceMode(1);
            // 262144 is FOCUS_AFTER_DESCENDANTS. It lets the rows take focus before the list
            // itself does, which D-pad navigation needs.
            listView.setDescendantFocusability(262144);
            listView.setPadding(
                    liveActivity.dpToPx(6), liveActivity.dpToPx(6),
                    liveActivity.dpToPx(6), liveActivity.dpToPx(6)
            );
            // The holder starts empty and is handed to the adapter and both listeners before the
            // dialog exists.
            Ref.ObjectRef listDialog = new Ref.ObjectRef();
            LiveItem liveItem = channelItem;
            ProgrammeListAdapter adapter = new ProgrammeListAdapter(liveItem, listDialog, listView, liveActivity, str, str2, list);
            listView.setAdapter(adapter);
            ChannelPickClickListener listener = new ChannelPickClickListener(list, liveActivity, str, liveItem, str2, listDialog);
            listView.setOnItemClickListener(listener);
            listView.setOnKeyListener(new ChannelKeyListener(liveItem, listDialog, listView, liveActivity, str, str2, list));
            AlertDialog alertDialog = new AlertDialog.Builder(liveActivity)
                    .setTitle("Agendar guia • ".concat(str))
                    .setView(listView)
                    .setNegativeButton("Fechar", null)
                    .create();
            // The dialog goes into the shared holder before show(), so the helpers can already
            // reach it when the list is displayed.
            listDialog.element = alertDialog;
            // The listener is attached before show(), so it runs for this showing.
            alertDialog.setOnShowListener(new ListFocusOnShowListener(listView));
            Dialog dialog2 = (AlertDialog) listDialog.element;
            if (dialog2 != null) {
                dialog2.show();
            }
        }
    }
}
