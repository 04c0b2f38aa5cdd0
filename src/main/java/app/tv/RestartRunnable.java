package app.tv;

import android.os.Process;

/**
 * The last step of ConfigActivity.restartToSplash: once the splash has been started in a new task
 * and the old screens are finished, the process ends, so the splash comes back in a fresh process
 * with the newly chosen language.
 */
public final class RestartRunnable implements Runnable {
    @Override
    public final void run() {
        Process.killProcess(Process.myPid());
    }
}
