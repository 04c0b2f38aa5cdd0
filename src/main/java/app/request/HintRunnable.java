package app.request;

import android.view.View;
import android.widget.TextView;

/**
 * Shows a screen's hint line. Mode 3 is the series screen: its status label explains the
 * hold-to-remove gesture of the continue-watching row, as the movies screen does for films.
 */
public final class HintRunnable implements Runnable {
    public final TextView label;
    public final int mode;
    public final Object owner;

    public HintRunnable(TextView label, int mode, Object owner) {
        this.label = label;
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (mode == 3) {
            label.setVisibility(View.VISIBLE);
            label.setText("Segure OK por 3s na série para remover da lista");
        }
    }
}
