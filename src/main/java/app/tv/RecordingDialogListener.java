/*
 * Handles button clicks in the recording player's dialogs. In mode 0 the options list maps index 0
 * to the rename editor and index 1 to the delete confirmation. Any other mode runs the confirmed
 * delete on a new thread. The rename dialog hands its EditText to DialogClickListener3 kind 1,
 * which receives the typed name when Salvar is pressed.
 */
package app.tv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.vellenix.tv.RecordingPlayerActivity;
import kotlin.concurrent.ThreadsKt;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;

public final class RecordingDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final RecordingPlayerActivity activity;

    public RecordingDialogListener(int i, RecordingPlayerActivity recordingPlayerActivity) {
        this.mode = i;
        this.activity = recordingPlayerActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        final RecordingPlayerActivity recordingPlayerActivity = this.activity;
        switch (this.mode) {
            case 0:
                int i2 = RecordingPlayerActivity.ZERO;
                Intrinsics.checkNotNullParameter(recordingPlayerActivity, "this$0");
                // Indices other than 0 and 1 are ignored.
                if (i != 0) {
                    if (i == 1) {
                        recordingPlayerActivity.showDeleteDialog();
                        return;
                    }
                    return;
                } else if (recordingPlayerActivity.recordingUri != null) {
                    recordingPlayerActivity.showDeleteDialog();
                    return;
                } else {
                    File file = recordingPlayerActivity.recordingFile;
                    if (file != null) {
                        String name = file.getName();
                        final EditText editText = new EditText(recordingPlayerActivity);
                        editText.setText(name);
                        // The whole name is preselected so that typing replaces it. Input type 1
                        // is plain text, and -16777216 is opaque black text.
                        editText.setSelection(0, name.length());
                        editText.setInputType(1);
                        editText.setTextColor(-16777216);
                        editText.setSingleLine(true);
                        FrameLayout frameLayout = new FrameLayout(recordingPlayerActivity);
                        // Padding is 18 dp left and right and 10 dp top and bottom, around an
                        // editor that fills the width (-1) and wraps its height (-2).
                        frameLayout.setPadding(recordingPlayerActivity.dpToPx(18), recordingPlayerActivity.dpToPx(10), recordingPlayerActivity.dpToPx(18), recordingPlayerActivity.dpToPx(10));
                        frameLayout.addView(editText, new FrameLayout.LayoutParams(-1, -2));
                        // Cancelar gets a null listener, so it only dismisses the dialog.
                        new AlertDialog.Builder(recordingPlayerActivity).setTitle("Editar nome").setView(frameLayout).setPositiveButton("Salvar", new DialogClickListener3(editText, 1, recordingPlayerActivity)).setNegativeButton("Cancelar", null).show();
                        // Focus is requested 50 ms later through the main handler, after show()
                        // has returned.
                        recordingPlayerActivity.mainHandler.postDelayed(new FocusRequestTask(editText, 4), 50L);
                        return;
                    }
                    return;
                }
            default:
                int i3 = RecordingPlayerActivity.ZERO;
                Intrinsics.checkNotNullParameter(recordingPlayerActivity, "this$0");
                // Both references are read now and handed to BackgroundTask2 kind 2, so
                // reassigning the fields later does not change this delete.
                final Uri uri = recordingPlayerActivity.recordingUri;
                final File file2 = recordingPlayerActivity.recordingFile;
                // Kotlin's thread(...) here starts at once as a non-daemon thread with no name and
                // default priority (-1).
                ThreadsKt.thread(true, false, null, null, -1, new BackgroundTask2(recordingPlayerActivity, uri, file2, 2));
                return;
        }
    }
}
