package app.tv;

import android.view.View;

import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.LiveActivity;

// Click listener that only touches the owning activity class and otherwise does nothing
public final class NoopClickListener implements View.OnClickListener {

    public final int mode;

    public NoopClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        // Each branch only reads a static field of the named activity and discards it. That read
        // can trigger the class's initialization.
        switch (this.mode) {
            case 0: {
                int ignored = HomeActivity.zeroValue;
                return;
            }
            default: {
                int ignored = LiveActivity.DEFAULT_INDEX;
                return;
            }
        }
    }
}
