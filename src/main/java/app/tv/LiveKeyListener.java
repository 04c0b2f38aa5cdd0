/*
 * Turns remote-control key presses on the live screen into actions on the owning LiveActivity,
 * with mode picking one of six behaviours. Mode 0 drives the contents list and mode 1 the category
 * list. Modes 2, 3 and 4, and any other value, move focus along a row of player buttons or run
 * that button's action. Every branch acts only on ACTION_DOWN and returns true only for keys it
 * handled, so key-up events and unhandled keys reach the default handling. The views are lateinit
 * fields on the activity, and reading one before it is assigned throws
 * UninitializedPropertyAccessException.
 */
package app.tv;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.vellenix.tv.LiveActivity;
import kotlin.ranges.RangesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Every branch reads and drives state on the shared LiveActivity: its list views, its channels
 * list, selectedChannelPos and the player button fields.
 */
public final class LiveKeyListener implements View.OnKeyListener {
    public final int mode;
    public final LiveActivity activity;

    /**
     * Takes the activity first and the mode second. MovieActionListener and
     * RecordingDialogListener take the mode first, so check the order when building one.
     */
    public LiveKeyListener(LiveActivity liveActivity, int i) {
        this.mode = i;
        this.activity = liveActivity;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        final LiveActivity liveActivity = this.activity;
        switch (this.mode) {
            case 0:
                int tag = LiveActivity.TAG;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                boolean z = false;
                // Only key-down events are handled. For key-up, z stays false, so the event is not
                // consumed.
                if (keyEvent.getAction() == 0) {
                    z = true;
                    switch (i) {
                        // BACK and DPAD left both close the content panel.
                        case 4:
                        case 21:
                            liveActivity.hideContentPanel();
                            break;
                        // DPAD right moves focus to the player controls through
                        // focusPlayerControl.
                        case 22:
                            liveActivity.focusPlayerControl();
                            break;
                        case 23:
                        case 66: {
                            // The throw helper always throws, so the throw null after it never
                            // runs; it only marks that the branch ends there.
                            AdapterView adapterView = liveActivity.listContents;
                            if (adapterView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("listContents");
                                throw null;
                            }
                            int selectedItemPosition = adapterView.getSelectedItemPosition();
                            // getSelectedItemPosition returns -1 when no row is selected. In that
                            // case the activity's stored selectedChannelPos is used instead.
                            Integer selected = selectedItemPosition != -1 ? Integer.valueOf(selectedItemPosition) : null;
                            int position = selected != null ? selected.intValue() : liveActivity.selectedChannelPos;
                            // With an empty channel list nothing plays, but the key still counts
                            // as handled because z is already true. Otherwise the position is
                            // clamped into 0..lastIndex. For example, a fallback of 12 with 10
                            // channels gives coerceIn(12, 0, 9) = 9, and a negative stored
                            // position clamps to 0.
                            if (!liveActivity.channels.isEmpty()) {
                                liveActivity.playChannel(RangesKt.coerceIn(position, 0, CollectionsKt.getLastIndex(liveActivity.channels)));
                            }
                            break;
                        }
                        default:
                            z = false;
                            break;
                    }
                }
                return z;
            case 1:
                int tag2 = LiveActivity.TAG;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                boolean z2 = false;
                if (keyEvent.getAction() == 0) {
                    // Only DPAD right, center and ENTER are consumed here. Up, down and other keys
                    // return false and fall through to the list's own key handling.
                    if (i != 22 && i != 23 && i != 66) {
                        z2 = false;
                    } else {
                        z2 = true;
                    }
                    if (z2) {
                        AdapterView listView = liveActivity.listCategories;
                        if (listView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("listCategories");
                            throw null;
                        }
                        int selectedItemPosition2 = listView.getSelectedItemPosition();
                        // A negative selection, meaning nothing is selected, falls back to
                        // category 0.
                        Integer num = selectedItemPosition2 >= 0 ? Integer.valueOf(selectedItemPosition2) : null;
                        liveActivity.selectCategory(num != null ? num.intValue() : 0);
                    }
                    return z2;
                }
                return z2;
            case 2:
                int tag3 = LiveActivity.TAG;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                boolean z3 = false;
                // In this branch ENTER or center toggles recording. Up and down return to the
                // contents list, left prefers the schedule-guide button, and right always goes to
                // the favorite button.
                if (keyEvent.getAction() == 0) {
                    z3 = true;
                    switch (i) {
                        case 19:
                        case 20:
                            liveActivity.focusContents();
                            break;
                        case 21:
                            // Left goes to the schedule-guide button only while its visibility is
                            // 0 (VISIBLE). An INVISIBLE or GONE button sends focus back to the
                            // contents list instead.
                            View view2 = liveActivity.btnPlayerScheduleGuide;
                            if (view2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnPlayerScheduleGuide");
                                throw null;
                            } else if (view2.getVisibility() == 0) {
                                View view3 = liveActivity.btnPlayerScheduleGuide;
                                if (view3 != null) {
                                    view3.requestFocus();
                                    break;
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("btnPlayerScheduleGuide");
                                    throw null;
                                }
                            } else {
                                liveActivity.focusContents();
                                break;
                            }
                        // Right focuses the favorite button without checking whether it is
                        // visible.
                        case 22:
                            View view4 = liveActivity.btnPlayerFavorite;
                            if (view4 != null) {
                                view4.requestFocus();
                                break;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("btnPlayerFavorite");
                                throw null;
                            }
                        case 23:
                        case 66:
                            liveActivity.toggleRecording();
                            break;
                        default:
                            z3 = false;
                            break;
                    }
                    return z3;
                }
                return z3;
            case 3:
                int tag4 = LiveActivity.TAG;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                boolean z4 = false;
                // In this branch ENTER or center opens the schedule dialog. Up and down return to
                // the contents list, and left prefers the quality button, falling back to the
                // contents list when it is not VISIBLE.
                if (keyEvent.getAction() == 0) {
                    z4 = true;
                    switch (i) {
                        case 19:
                        case 20:
                            liveActivity.focusContents();
                            break;
                        case 21:
                            View view5 = liveActivity.btnPlayerQuality;
                            if (view5 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnPlayerQuality");
                                throw null;
                            } else if (view5.getVisibility() == 0) {
                                View view6 = liveActivity.btnPlayerQuality;
                                if (view6 != null) {
                                    view6.requestFocus();
                                    break;
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("btnPlayerQuality");
                                    throw null;
                                }
                            } else {
                                liveActivity.focusContents();
                                break;
                            }
                        // Right goes to the record button if it is VISIBLE, otherwise straight to
                        // the favorite button, whose visibility is not checked.
                        case 22:
                            View view7 = liveActivity.btnPlayerRecord;
                            if (view7 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnPlayerRecord");
                                throw null;
                            } else if (view7.getVisibility() == 0) {
                                View view8 = liveActivity.btnPlayerRecord;
                                if (view8 != null) {
                                    view8.requestFocus();
                                    break;
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("btnPlayerRecord");
                                    throw null;
                                }
                            } else {
                                View view9 = liveActivity.btnPlayerFavorite;
                                if (view9 != null) {
                                    view9.requestFocus();
                                    break;
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("btnPlayerFavorite");
                                    throw null;
                                }
                            }
                        case 23:
                        case 66:
                            liveActivity.showScheduleDialog();
                            break;
                        default:
                            z4 = false;
                            break;
                    }
                    return z4;
                }
                return z4;
            case 4:
                int tag5 = LiveActivity.TAG;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                boolean z5 = false;
                // In this branch ENTER or center toggles the favorite, and up and down return to
                // the contents list.
                if (keyEvent.getAction() == 0) {
                    z5 = true;
                    switch (i) {
                        case 19:
                        case 20:
                            liveActivity.focusContents();
                            break;
                        // Left tries the schedule-guide button, then the quality button, then the
                        // contents list, and focuses the first that is VISIBLE.
                        case 21:
                            View view10 = liveActivity.btnPlayerScheduleGuide;
                            if (view10 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnPlayerScheduleGuide");
                                throw null;
                            } else if (view10.getVisibility() == 0) {
                                View view11 = liveActivity.btnPlayerScheduleGuide;
                                if (view11 != null) {
                                    view11.requestFocus();
                                    break;
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("btnPlayerScheduleGuide");
                                    throw null;
                                }
                            } else {
                                View view12 = liveActivity.btnPlayerQuality;
                                if (view12 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("btnPlayerQuality");
                                    throw null;
                                } else if (view12.getVisibility() == 0) {
                                    View view13 = liveActivity.btnPlayerQuality;
                                    if (view13 != null) {
                                        view13.requestFocus();
                                        break;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("btnPlayerQuality");
                                        throw null;
                                    }
                                } else {
                                    liveActivity.focusContents();
                                    break;
                                }
                            }
                        case 23:
                        case 66:
                            liveActivity.toggleFavorite();
                            break;
                        default:
                            z5 = false;
                            break;
                    }
                    return z5;
                }
                return z5;
            default:
                int tag6 = LiveActivity.TAG;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                boolean z6 = false;
                // In this branch ENTER or center opens the quality dialog, and up, down and left
                // all return to the contents list.
                if (keyEvent.getAction() == 0) {
                    z6 = true;
                    switch (i) {
                        case 19:
                        case 20:
                        case 21:
                            liveActivity.focusContents();
                            break;
                        case 22:
                            // Right tries the schedule-guide button and then the favorite button,
                            // focusing the first that is VISIBLE.
                            View view14 = liveActivity.btnPlayerScheduleGuide;
                            if (view14 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("btnPlayerScheduleGuide");
                                throw null;
                            } else if (view14.getVisibility() == 0) {
                                View view15 = liveActivity.btnPlayerScheduleGuide;
                                if (view15 != null) {
                                    view15.requestFocus();
                                    break;
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("btnPlayerScheduleGuide");
                                    throw null;
                                }
                            } else {
                                View view16 = liveActivity.btnPlayerFavorite;
                                if (view16 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("btnPlayerFavorite");
                                    throw null;
                                } else if (view16.getVisibility() == 0) {
                                    View view17 = liveActivity.btnPlayerFavorite;
                                    if (view17 != null) {
                                        view17.requestFocus();
                                        break;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("btnPlayerFavorite");
                                        throw null;
                                    }
                                }
                            }
                            // Reached only when neither button was visible, because every
                            // successful path breaks earlier. The key is then left unconsumed.
                            z6 = false;
                            break;
                        case 23:
                        case 66:
                            liveActivity.showQualityDialog();
                            break;
                        default:
                            z6 = false;
                            break;
                    }
                    return z6;
                }
                return z6;
        }
    }
}
