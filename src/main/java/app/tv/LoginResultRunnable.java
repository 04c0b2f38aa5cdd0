package app.tv;

import com.vellenix.tv.RecordingPlayerActivity;

import java.io.File;

/**
 * The result of renaming the open recording (BackgroundTask2 kind 3), posted to the main thread.
 * On success the player keeps the new file as its recording and shows its name.
 */
public final class LoginResultRunnable implements Runnable {
    public final boolean renamed;
    public final RecordingPlayerActivity activity;
    public final File newFile;

    public LoginResultRunnable(boolean renamed, RecordingPlayerActivity activity, File newFile) {
        this.renamed = renamed;
        this.activity = activity;
        this.newFile = newFile;
    }

    @Override
    public final void run() {
        if (!renamed) {
            activity.showToast("Não foi possível renomear");
            return;
        }
        activity.recordingFile = newFile;
        activity.filePath = newFile.getAbsolutePath();
        activity.updateFileInfo();
        activity.showToast("Renomeado ✅");
    }
}
