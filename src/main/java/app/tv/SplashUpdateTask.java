/*
 * A no-argument callback that carries the splash activity, six schedule strings and an entry list.
 * On invoke it first tries to start the activity's background service. It then hands the same
 * values to a UiActionTask run on the UI thread and returns Unit.
 */
package app.tv;

import com.vellenix.tv.InitialSplashActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import java.util.ArrayList;

public final class SplashUpdateTask extends Lambda implements Function0 {
    public final InitialSplashActivity activity;
    public final String channelName;
    public final String channelLogo;
    public final String channelUrl;
    public final String title;
    public final String startTime;
    public final String endTime;
    public final ArrayList entries;

    public SplashUpdateTask(InitialSplashActivity initialSplashActivity, String channelName, String channelLogo, String channelUrl, String title, String startTime, String endTime, ArrayList entries) {
        super(0);
        this.activity = initialSplashActivity;
        this.channelName = channelName;
        this.channelLogo = channelLogo;
        this.channelUrl = channelUrl;
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
        this.entries = entries;
    }

    @Override
    public final Object invoke() {
        // A failure to start the service is swallowed, so the UI task is still posted.
        try {
            InitialSplashActivity.startBackgroundService(this.activity);
        } catch (Exception ignored) {
        }
        String endTime = this.endTime;
        ArrayList entries = this.entries;
        InitialSplashActivity initialSplashActivity = this.activity;
        String channelName = this.channelName;
        String channelLogo = this.channelLogo;
        String channelUrl = this.channelUrl;
        String title = this.title;
        String startTime = this.startTime;
        // runOnUiThread runs the task at once when already on the UI thread and queues it
        // otherwise, so invoke may be called from any thread.
        initialSplashActivity.runOnUiThread(new UiActionTask(initialSplashActivity, channelName, channelLogo, channelUrl, title, startTime, endTime, entries));
        return Unit.INSTANCE;
    }
}
