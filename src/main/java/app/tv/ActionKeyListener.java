/*
 * Handles a D-pad center or Enter press on a focusable row and picks the action by kind. Kind 0
 * selects the given SportsAgendaType tab in a ClassificacaoActivity. Kind 1 stores the id string
 * under "inicio" through ImageUtils.storeString. Any other kind hands the SportGameItem to the
 * adapter's activity through onItemSelected. Only key-down of those two keys is consumed; every
 * other event returns false, so the view keeps its default handling.
 */
package app.tv;

import android.view.KeyEvent;
import android.view.View;

import com.vellenix.tv.ClassificacaoActivity;
import com.vellenix.tv.ConfigActivity;

import app.io.ImageUtils;
import kotlin.jvm.internal.Intrinsics;

/**
 * context and payload change roles by kind. Kind 0 takes an activity and a SportsAgendaType, kind 1
 * an id string and a ConfigActivity, and others the games row's adapter and a game.
 */
public final class ActionKeyListener implements View.OnKeyListener {
    /**
     * Selects the branch in onKey. Any value other than 0 or 1 falls to the default branch, which
     * casts context to MatchListAdapter.
     */
    public final int kind;
    public final Object context;
    public final Object payload;

    public ActionKeyListener(Object context, int kind, Object payload) {
        this.kind = kind;
        this.context = context;
        this.payload = payload;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        // The casts and null checks in every branch run on each key event, before the key code is
        // tested.
        Object payload = this.payload;
        Object context = this.context;
        boolean z = false;
        switch (kind) {
            case 0:
                int i2 = ClassificacaoActivity.defaultTabIndex;
                ClassificacaoActivity classificacaoActivity = (ClassificacaoActivity) context;
                Intrinsics.checkNotNullParameter(classificacaoActivity, "this$0");
                SportsAgendaType categorySection = (SportsAgendaType) payload;
                // Action 0 is ACTION_DOWN, so one press calls selectTab once and not again on
                // release.
                if (keyEvent.getAction() == 0) {
                    // DPAD_CENTER ou ENTER
                    boolean z2 = i == 23 || i == 66;
                    if (z2) {
                        classificacaoActivity.selectTab(categorySection, false);
                    }
                    if (z2) {
                        z = true;
                    }
                }
                return z;
            case 1:
                String str = (String) context;
                Intrinsics.checkNotNullParameter(str, "$id");
                ConfigActivity me = (ConfigActivity) payload;
                // Key codes 23 and 66 are DPAD_CENTER and ENTER, the same pair kind 0 tests.
                if (keyEvent.getAction() == 0 && (i == 23 || i == 66)) {
                    ImageUtils.storeString(me, "inicio", str);
                    z = true;
                }
                return z;
            default:
                MatchListAdapter sortRanking = (MatchListAdapter) context;
                Intrinsics.checkNotNullParameter(sortRanking, "this$0");
                SportGameItem menuItem = (SportGameItem) payload;
                Intrinsics.checkNotNullParameter(menuItem, "$item");
                if (keyEvent.getAction() == 0 && (i == 23 || i == 66)) {
                    // Selection goes through the adapter's activity field; the adapter itself only
                    // supplies that reference.
                    sortRanking.activity.onItemSelected(menuItem);
                    z = true;
                }
                return z;
        }
    }
}
