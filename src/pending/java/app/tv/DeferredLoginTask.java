/*
 * Runs one of two jobs, selected by which constructor built it. The LoginActivity form stores a
 * login start time and a message. When run, it calls setLoading(message, false) only if
 * loginStartTime still equals that time and no login is in progress, so a delayed call from an
 * earlier attempt does nothing. The EventDispatcher form passes its object and time to the static
 * EventDispatcher.j when run.
 */
package app.tv;

import androidx.media3.exoplayer.video.VideoRendererEventListener;

import com.vellenix.tv.LoginActivity;
import app.runtime.Intrinsics;

public final class DeferredLoginTask implements Runnable {

    public final int action;

    public final long time;

    public final Object target;

    public final Object argument;

    public DeferredLoginTask(long j, LoginActivity loginActivity, String str) {
        // The constructor alone sets action, so the cast in run always matches the target stored
        // here.
        this.action = 0;
        this.time = j;
        this.target = loginActivity;
        this.argument = str;
    }

    public DeferredLoginTask(VideoRendererEventListener.EventDispatcher eventDispatcher, Object obj, long j) {
        this.action = 1;
        this.target = eventDispatcher;
        this.argument = obj;
        this.time = j;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                long j = this.time;
                LoginActivity loginActivity = (LoginActivity) this.target;
                String str = (String) this.argument;
                int i = LoginActivity.FLAG_NONE;
                Intrinsics.checkNotNullParameter("this$0", loginActivity);
                // For example, a task built with time 1000 runs after a newer attempt has set
                // loginStartTime to 2000, and it is ignored. A task whose time still matches does
                // nothing while loginInProgress is true.
                if (j == loginActivity.loginStartTime && !loginActivity.loginInProgress) {
                    loginActivity.setLoading(str, false);
                    return;
                }
                return;
            default:
                Object obj = this.argument;
                long j2 = this.time;
                VideoRendererEventListener.EventDispatcher.j((VideoRendererEventListener.EventDispatcher) this.target, obj, j2);
                return;
        }
    }
}
