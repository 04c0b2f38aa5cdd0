/*
 * Waits for one download to finish and ignores broadcasts for any other id. On a match, it
 * unregisters itself, clears the activity's updateReceiver, calls onDownloadComplete and then
 * shows a non-cancelable update dialog. The dialog's Install button gets an ActionClickListener
 * that carries the dialog, the activity and the downloaded APK file.
 */
package app.tv;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.R;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;

public final class UpdateDownloadReceiver extends BroadcastReceiver {
    public final long downloadId;
    public final HomeActivity activity;
    public final File apkFile;

    public UpdateDownloadReceiver(long l2, HomeActivity homeActivity, File file) {
        this.downloadId = l2;
        this.activity = homeActivity;
        this.apkFile = file;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // A broadcast without the extra reads -1 and is ignored unless downloadId is itself -1.
        if (intent.getLongExtra("extra_download_id", -1L) != this.downloadId) return;
        try {
            // Unregistering first stops later broadcasts from opening a second dialog.
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is swallowed here.
            this.activity.unregisterReceiver(this);
        }
        catch (Exception exception) {}
        this.activity.updateReceiver = null;
        this.activity.onDownloadComplete();
        Dialog dialog = new Dialog((Context)this.activity);
        // Back presses and outside touches do not dismiss the dialog.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_update);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background means only the layout's own background is drawn.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Each view is looked up by id, and its setup is skipped if the layout lacks it.
        TextView titleView = (TextView)dialog.findViewById(R.id.updateTitle);
        if (titleView != null) {
            titleView.setText((CharSequence)"Atualiza\u00e7\u00e3o pronta");
        }
        TextView messageView = (TextView)dialog.findViewById(R.id.updateMessage);
        if (messageView != null) {
            messageView.setText((CharSequence)"A nova vers\u00e3o foi baixada.\nClique em Instalar para continuar.");
        }
        Button installButton = (Button)dialog.findViewById(R.id.btnInstall);
        if (installButton != null) {
            installButton.setOnClickListener(new ActionClickListener(dialog, this.activity, this.apkFile, 1));
        }
        dialog.show();
    }
}
