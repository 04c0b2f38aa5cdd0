/*
 * Shows a recording-error toast picked by mode: mode 0 "Erro ao apagar", mode 1 "Erro ao
 * renomear", and any other mode "Erro ao abrir". Only that last mode also calls exitToLive on the
 * same activity afterwards.
 */
package app.tv;

import com.vellenix.tv.RecordingPlayerActivity;
import kotlin.jvm.internal.Intrinsics;

public final class RecordingErrorTask implements Runnable {
    public final int mode;
    public final RecordingPlayerActivity activity;

    public RecordingErrorTask(int i, RecordingPlayerActivity recordingPlayerActivity) {
        this.mode = i;
        this.activity = recordingPlayerActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                final RecordingPlayerActivity recordingPlayerActivity = this.activity;
                int i = RecordingPlayerActivity.ZERO;
                Intrinsics.checkNotNullParameter(recordingPlayerActivity, "this$0");
                recordingPlayerActivity.showToast("Erro ao apagar");
                return;
            case 1:
                final RecordingPlayerActivity recordingPlayerActivity2 = this.activity;
                int i2 = RecordingPlayerActivity.ZERO;
                Intrinsics.checkNotNullParameter(recordingPlayerActivity2, "this$0");
                recordingPlayerActivity2.showToast("Erro ao renomear");
                return;
            default:
                final RecordingPlayerActivity recordingPlayerActivity3 = this.activity;
                int i3 = RecordingPlayerActivity.ZERO;
                Intrinsics.checkNotNullParameter(recordingPlayerActivity3, "this$0");
                // This is the only mode that does more than show a toast: it follows with
                // exitToLive, so this error also takes the user off the player screen.
                recordingPlayerActivity3.showToast("Erro ao abrir");
                recordingPlayerActivity3.exitToLive();
                return;
        }
    }
}
