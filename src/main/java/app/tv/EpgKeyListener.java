/*
 * Handles keys on an EPG program row. On a key-down of D-pad center or Enter it passes the stored
 * program, channel item, dialog holder and the two channel strings to LiveActivity.scheduleProgram
 * and consumes the event. Every other key or action is left for other handlers.
 */
package app.tv;

import android.view.KeyEvent;
import android.view.View;

import com.vellenix.tv.LiveActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class EpgKeyListener implements android.view.View.OnKeyListener {
    public final app.tv.EpgItem epg;
    public final LiveActivity activity;
    public final String channelBase;
    public final app.tv.LiveItem liveItem;
    public final String channelUrl;
    /**
     * The dialog is passed as the shared holder itself, so scheduleProgram gets whatever the
     * holder contains when the key arrives.
     */
    public final Ref.ObjectRef listDialog;

    public EpgKeyListener(app.tv.EpgItem epgItem, app.tv.LiveItem liveItem, Ref.ObjectRef listDialog, LiveActivity liveActivity, String str, String str2) {
        this.epg = epgItem;
        this.activity = liveActivity;
        this.channelBase = str;
        this.liveItem = liveItem;
        this.channelUrl = str2;
        this.listDialog = listDialog;
    }

    // Key codes 23 and 66 are D-pad center and Enter.
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        app.tv.EpgItem epgItem = this.epg;
        Intrinsics.checkNotNullParameter(epgItem, "$epg");
        LiveActivity liveActivity = this.activity;
        Intrinsics.checkNotNullParameter(liveActivity, "this$0");
        String str = this.channelBase;
        Intrinsics.checkNotNullParameter(str, "$channelBase");
        String str2 = this.channelUrl;
        Intrinsics.checkNotNullParameter(str2, "$channelUrl");
        Ref.ObjectRef listDialog = this.listDialog;
        Intrinsics.checkNotNullParameter(listDialog, "$listDialog");
        // Action 0 is key-down; acting only on it runs scheduling once per press, not again on
        // key-up, and returning false lets other handlers take other keys.
        if (keyEvent.getAction() != 0 || (keyCode != 23 && keyCode != 66)) {
            return false;
        }
        LiveActivity.scheduleProgram(epgItem, this.liveItem, listDialog, liveActivity, str, str2);
        return true;
    }
}
