/*
 * Click listener that dismisses the AlertDialog it was built with. The variant 0 branch and the
 * default branch both do only that, so every variant value gives the same result.
 */
package app.tv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.vellenix.tv.ConfigActivity;

public final class DismissClickListener implements View.OnClickListener {
    public final int variant;
    public final AlertDialog dialog;

    public DismissClickListener(AlertDialog alertDialog, int i6) {
        this.variant = i6;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        int i6 = this.variant;
        Dialog dialog = this.dialog;
        switch (i6) {
            case 0:
                int i7 = ConfigActivity.defaultMode;
                // Dismissing is the only effect; the clicked view passed to onClick is not used.
                dialog.dismiss();
                return;
            default:
                int i8 = ConfigActivity.defaultMode;
                dialog.dismiss();
                return;
        }
    }
}
