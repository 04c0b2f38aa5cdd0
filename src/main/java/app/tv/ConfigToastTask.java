/*
 * Runs one of two actions on a ConfigActivity, picked by the kind fixed at construction: kind 0
 * restarts it through restartToSplash, and every other kind value shows a short "Salvo" toast.
 */
package app.tv;

import android.widget.Toast;

import com.vellenix.tv.ConfigActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ConfigToastTask implements Runnable {
    public final int kind;
    public final ConfigActivity activity;

    /**
     * Neither argument is checked here; a null activity fails only when run reaches
     * checkNotNullParameter.
     */
    public ConfigToastTask(ConfigActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                int i = ConfigActivity.defaultMode;
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // Kind 0 returns right after the restart and shows no toast.
                activity.restartToSplash();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // Cases 1, 2 and the default all show the same short toast.
                Toast.makeText(activity, "Salvo", Toast.LENGTH_SHORT).show();
                return;
            case 2:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                Toast.makeText(activity, "Salvo", Toast.LENGTH_SHORT).show();
                return;
            default:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                Toast.makeText(activity, "Salvo", Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
