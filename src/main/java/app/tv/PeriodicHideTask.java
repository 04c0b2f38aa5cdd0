/*
 * Sends status false and reposts itself on tickHandler every 10 seconds, repeating until removed.
 */
package app.tv;

public final class PeriodicHideTask
implements Runnable {
    @Override
    public final void run() {
        PlaybackController.sendStatus(false);
        PlaybackController.tickHandler.postDelayed((Runnable)this, 10000L);
    }
}
