/*
 * Gives an EditText focus, with the constructor's mode picking the variant. Modes 0 and 2 share
 * run$0, modes 3 and 4 are inline copies, mode 1 also moves the caret to the end of the text, and
 * any other value goes to run$1. Each variant swallows exceptions thrown by the focus request, so
 * a failed request is dropped silently.
 */
package app.tv;

import android.text.Editable;
import android.widget.EditText;

import com.vellenix.tv.ConfigActivity;
import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.RecordingPlayerActivity;
import com.vellenix.tv.SeriesActivity;
import kotlin.jvm.internal.Intrinsics;

public final class FocusRequestTask
implements Runnable {
    public final int mode;
    public final EditText input;

    public FocusRequestTask(EditText editText, int n2) {
        this.mode = n2;
        this.input = editText;
    }

    /**
     * The null check sits outside the try, so a null input throws out of run() instead of being
     * swallowed.
     */
    private final void run$0() {
        int n2 = ConfigActivity.defaultMode;
        Intrinsics.checkNotNullParameter(this.input, "$input");
        try {
            this.input.requestFocus();
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    private final void run$1() {
        EditText editText = this.input;
        int n2 = SeriesActivity.sentinelValue;
        Intrinsics.checkNotNullParameter(editText, "$input");
        try {
            editText.requestFocus();
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                this.run$0();
                return;
            }
            case 1: {
                EditText editText = this.input;
                int n4 = ConfigActivity.defaultMode;
                Intrinsics.checkNotNullParameter(editText, "$inputNome");
                try {
                    editText.requestFocus();
                    Editable editable = editText.getText();
                    // Setting the selection to the text length puts the caret after the last
                    // character. Example: "abc" gives position 3, and a null Editable gives 0.
                    editText.setSelection(editable != null ? editable.length() : 0);
                    return;
                }
                catch (Exception exception) {
                    return;
                }
            }
            case 2: {
                this.run$0();
                return;
            }
            case 3: {
                EditText editText = this.input;
                int n2 = MoviesActivity.initMarker;
                Intrinsics.checkNotNullParameter(editText, "$input");
                try {
                    editText.requestFocus();
                    return;
                }
                catch (Exception exception) {
                    return;
                }
            }
            case 4: {
                EditText editText = this.input;
                int n3 = RecordingPlayerActivity.ZERO;
                Intrinsics.checkNotNullParameter(editText, "$edt");
                try {
                    editText.requestFocus();
                    return;
                }
                catch (Exception exception) {
                    return;
                }
            }
            // Modes outside 0 to 4, negatives included, land here.
            default: {
                this.run$1();
                return;
            }
        }
    }
}
