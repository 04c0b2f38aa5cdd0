/*
 * Turns remote-control key presses into actions for one of four screens, chosen by the type given
 * to the constructor: 0 for ClassificacaoActivity, 1 for the live PlayerActivityTv, 2 for
 * RecordingPlayerActivity, and any other value for RecordingsActivity. Each branch casts the held
 * activity to that screen's class, so the type must match the activity or onKey throws
 * ClassCastException. Only key-down events (action 0) trigger anything. Returning true consumes
 * the event, and false leaves it to the rest of the view system.
 */
package app.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import androidx.media3.common.Player;

import com.vellenix.tv.ClassificacaoActivity;
import com.vellenix.tv.PlayerActivityTv;
import com.vellenix.tv.RecordingPlayerActivity;
import com.vellenix.tv.RecordingsActivity;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class KeyHandler implements View.OnKeyListener {
    /**
     * Fixed at construction and read on every key event to pick the branch. Values 0, 1 and 2 pick
     * specific screens, and every other value falls to the recordings-list branch.
     */
    public final int type;
    public final Activity activity;

    public KeyHandler(Activity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Never changes, so any event that reaches the final return is reported as not handled;
        // this covers key-up in types 2 and above.
        boolean z = false;
        switch (this.type) {
            case 0:
                ClassificacaoActivity classificacaoActivity = (ClassificacaoActivity) this.activity;
                int i2 = ClassificacaoActivity.defaultTabIndex;
                Intrinsics.checkNotNullParameter(classificacaoActivity, "this$0");
                // DPAD_CENTER (23) or ENTER (66) closes the screen and consumes the key. Every
                // other key, and every key-up, returns false.
                if (keyEvent.getAction() == 0) {
                    boolean z2 = i == 23 || i == 66;
                    if (z2) {
                        classificacaoActivity.finish();
                    }
                    if (z2) {
                        return true;
                    }
                }
                return false;
            case 1:
                PlayerActivityTv playerActivityTv = (PlayerActivityTv) this.activity;
                int i3 = PlayerActivityTv.NO_FLAGS;
                Intrinsics.checkNotNullParameter(playerActivityTv, "this$0");
                // On key-down the overlay is shown first, whatever the key. The branch then
                // returns true even for keys it does not map, so this player consumes every key
                // press.
                if (keyEvent.getAction() == 0) {
                    playerActivityTv.showOverlay();
                    switch (i) {
                        // BACK (4) returns the current category and channel positions to the
                        // caller with RESULT_OK (-1) before finishing, so the launching screen can
                        // restore its selection.
                        case 4:
                            Intent intent = new Intent();
                            intent.putExtra("return_category_pos", playerActivityTv.returnCategoryPos);
                            intent.putExtra("return_channel_pos", playerActivityTv.returnChannelPos);
                            playerActivityTv.setResult(-1, intent);
                            playerActivityTv.finish();
                            break;
                        // DPAD_UP, PLUS, NUMPAD_ADD and CHANNEL_UP step to the lower index. At
                        // index 0 nothing happens, because there is no wrap-around.
                        case 19:
                        case 81:
                        case 157:
                        case 166:
                            // previous channel
                            if (!SharedPlayerManager.channels.isEmpty()) {
                                int current = SharedPlayerManager.currentIndex;
                                if (current > 0) {
                                    // returnChannelPos is copied from
                                    // SharedPlayerManager.currentIndex after playIndex, so it
                                    // holds whatever index playIndex settled on. Then the channel
                                    // info, the player and the info panel are refreshed.
                                    SharedPlayerManager.playIndex(playerActivityTv, current - 1);
                                    playerActivityTv.returnChannelPos = SharedPlayerManager.currentIndex;
                                    playerActivityTv.updateChannel();
                                    playerActivityTv.updatePlayer();
                                    playerActivityTv.refreshInfo();
                                }
                            }
                            break;
                        // DPAD_DOWN, MINUS, NUMPAD_SUBTRACT and CHANNEL_DOWN step to the higher
                        // index. This only happens while currentIndex is non-negative and below
                        // the CollectionsKt.getLastIndex bound, with no wrap-around.
                        case 20:
                        case 69:
                        case 156:
                        case 167:
                            // next channel
                            if (!SharedPlayerManager.channels.isEmpty()) {
                                int lastIndex = CollectionsKt.getLastIndex(SharedPlayerManager.channels);
                                int i4 = SharedPlayerManager.currentIndex;
                                // Example: with 5 channels lastIndex is 4. From index 3 the key
                                // plays index 4, from 4 it does nothing, and a currentIndex of -1
                                // is ignored as well.
                                if (i4 >= 0 && i4 < lastIndex) {
                                    SharedPlayerManager.playIndex(playerActivityTv, i4 + 1);
                                    playerActivityTv.returnChannelPos = SharedPlayerManager.currentIndex;
                                    playerActivityTv.updateChannel();
                                    playerActivityTv.updatePlayer();
                                    playerActivityTv.refreshInfo();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    return true;
                }
                return false;
            case 2:
                RecordingPlayerActivity recordingPlayerActivity = (RecordingPlayerActivity) this.activity;
                int i5 = RecordingPlayerActivity.ZERO;
                Intrinsics.checkNotNullParameter(recordingPlayerActivity, "this$0");
                // LEFT and RIGHT seek 10 s back or forward, and UP and DOWN seek 60 s forward or
                // back. Each seek is followed by showControls so the controls appear.
                if (keyEvent.getAction() == 0) {
                    switch (i) {
                        // BACK leaves through exitToLive instead of a plain finish.
                        case 4:
                            recordingPlayerActivity.exitToLive();
                            break;
                        case 21:
                            recordingPlayerActivity.seekBy(-10000L);
                            recordingPlayerActivity.showControls();
                            break;
                        case 22:
                            recordingPlayerActivity.seekBy(10000L);
                            recordingPlayerActivity.showControls();
                            break;
                        case 23:
                        case 66:
                            // If player was never assigned, the property check throws an unchecked
                            // exception. The catch below swallows it, so the toggle is skipped and
                            // showControls still runs.
                            try {
                                Player player = recordingPlayerActivity.player;
                                if (player == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("player");
                                    throw null;
                                }
                                // A playing player is paused and any other state starts playback.
                                // Each direction shows a matching toast.
                                if (player.isPlaying()) {
                                    Player player2 = recordingPlayerActivity.player;
                                    if (player2 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("player");
                                        throw null;
                                    }
                                    player2.pause();
                                    recordingPlayerActivity.showToast("Pausado");
                                } else {
                                    Player player2 = recordingPlayerActivity.player;
                                    if (player2 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("player");
                                        throw null;
                                    }
                                    player2.play();
                                    recordingPlayerActivity.showToast("Reproduzindo");
                                }
                            } catch (Exception unused) {
                                // a failed play/pause toggle is ignored
                            }
                            recordingPlayerActivity.showControls();
                            break;
                        // DEL (67) and FORWARD_DEL (112) open the delete confirmation.
                        case 67:
                        case 112:
                            recordingPlayerActivity.showDeleteDialog();
                            break;
                        // MENU (82) and INFO (165) open an options list. When recordingUri is null
                        // the list offers rename then delete, otherwise delete only.
                        // RecordingDialogListener type 0 receives the clicked index, so the same
                        // index means different items in the two lists.
                        case 82:
                        case 165:
                            recordingPlayerActivity.showControls();
                            CharSequence[] charSequenceArr = recordingPlayerActivity.recordingUri == null ? new CharSequence[]{"Editar nome", "Apagar gravação"} : new CharSequence[]{"Apagar gravação"};
                            new AlertDialog.Builder(recordingPlayerActivity).setTitle("Opções").setItems(charSequenceArr, new RecordingDialogListener(0, recordingPlayerActivity)).setNegativeButton("Cancelar", (DialogInterface.OnClickListener) null).show();
                            break;
                        case 19:
                            recordingPlayerActivity.seekBy(60000L);
                            recordingPlayerActivity.showControls();
                            break;
                        case 20:
                            recordingPlayerActivity.seekBy(-60000L);
                            recordingPlayerActivity.showControls();
                            break;
                        // Unmapped keys return false and are not consumed.
                        default:
                            return false;
                    }
                    return true;
                }
                // A key-up event ends here and returns z, which is false.
                break;
            default:
                // On the recordings list, BACK finishes, DPAD_CENTER or ENTER opens the selected
                // row, DEL or FORWARD_DEL asks before deleting it, and MENU reloads the list with
                // refresh.
                RecordingsActivity recordingsActivity = (RecordingsActivity) this.activity;
                int i6 = RecordingsActivity.INITIAL_POSITION;
                Intrinsics.checkNotNullParameter(recordingsActivity, "this$0");
                if (keyEvent.getAction() == 0) {
                    switch (i) {
                        case 4:
                            recordingsActivity.finish();
                            break;
                        case 23:
                        case 66:
                            // listView is read through the unset-property check. If it was never
                            // assigned, the key press throws instead of being ignored.
                            AdapterView<?> adapterView = recordingsActivity.listView;
                            if (adapterView != null) {
                                recordingsActivity.openRecording(adapterView.getSelectedItemPosition());
                                break;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("listView");
                                throw null;
                            }
                        case 67:
                        case 112:
                            AdapterView<?> adapterView2 = recordingsActivity.listView;
                            if (adapterView2 != null) {
                                // getOrNull returns null for a position outside the list, such as
                                // -1 when no row is selected, so no dialog appears in that case.
                                RowItem rowItem = (RowItem) CollectionsKt.getOrNull(recordingsActivity.recordings, adapterView2.getSelectedItemPosition());
                                if (rowItem != null) {
                                    // The confirm button hands the activity, type 2 and the chosen
                                    // row to DialogClickListener3. Cancel only dismisses the
                                    // dialog.
                                    new AlertDialog.Builder(recordingsActivity).setTitle("Apagar gravação?").setMessage(rowItem.title).setPositiveButton("Apagar", new DialogClickListener3(recordingsActivity, 2, rowItem)).setNegativeButton("Cancelar", (DialogInterface.OnClickListener) null).show();
                                }
                                break;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("listView");
                                throw null;
                            }
                        case 82:
                            recordingsActivity.refresh();
                            break;
                        default:
                            return false;
                    }
                    return true;
                }
                break;
        }
        return z;
    }
}
