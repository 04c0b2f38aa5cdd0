package app.tv;

import android.text.Editable;
import android.widget.EditText;

import com.vellenix.tv.ConfigActivity;
import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.RecordingPlayerActivity;
import com.vellenix.tv.SeriesActivity;

/**
 * Gives focus to the input on the posted run. Each mode belongs to a different screen, and
 * exceptions from focusing are ignored.
 */
public final class FocusRequestTask
implements Runnable {
    public final int mode;
    public final EditText input;

    public FocusRequestTask(EditText editText, int n2) {
        this.mode = n2;
        this.input = editText;
    }

    private final void run$0() {
        int n2 = ConfigActivity.defaultMode;
        U0.d_2.e("$input", this.input);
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
        U0.d_2.e("$input", editText);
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
        // Modes 0 and 2 share run$0. Any mode outside 0–4, including negatives, falls to run$1.
        switch (this.mode) {
            case 0: {
                this.run$0();
                return;
            }
            case 1: {
                EditText editText = this.input;
                int n4 = ConfigActivity.defaultMode;
                U0.d_2.e("$inputNome", editText);
                try {
                    editText.requestFocus();
                    Editable editable = editText.getText();
                    // Puts the caret after the last character. A null text gives position 0.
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
                U0.d_2.e("$input", editText);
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
                U0.d_2.e("$edt", editText);
                try {
                    editText.requestFocus();
                    return;
                }
                catch (Exception exception) {
                    return;
                }
            }
            default: {
                this.run$1();
                return;
            }
        }
    }
}
