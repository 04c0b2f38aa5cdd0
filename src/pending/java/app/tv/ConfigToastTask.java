package app.tv;

import android.widget.Toast;

import com.vellenix.tv.ConfigActivity;

/**
 * Posted task for ConfigActivity. kind 0 restarts to the splash screen; any other value, including
 * unknown ones, shows the short "Salvo" toast.
 */
public final class ConfigToastTask implements Runnable {
    public final int kind;
    public final ConfigActivity activity;

    public ConfigToastTask(ConfigActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                int i = ConfigActivity.defaultMode;
                U0.d_2.e("this$0", this.activity);
                activity.restartToSplash();
                return;
            case 1:
                U0.d_2.e("this$0", this.activity);
                // 0 is Toast.LENGTH_SHORT.
                Toast.makeText(activity, "Salvo", 0).show();
                return;
            case 2:
                U0.d_2.e("this$0", this.activity);
                Toast.makeText(activity, "Salvo", 0).show();
                return;
            default:
                U0.d_2.e("this$0", this.activity);
                Toast.makeText(activity, "Salvo", 0).show();
                return;
        }
    }
}
