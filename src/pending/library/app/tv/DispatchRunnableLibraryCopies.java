/*
 * A Runnable that picks one action by kind and applies it to its two stored objects: kind 5
 * schedules a context task on the main thread after a random delay, kinds 6 to 11 pass both
 * objects to a static library method, and any other kind hands target as a Typeface to the
 * payload. The casts happen only inside run.
 */
package app.tv;

import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.content.Context;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.util.NetworkTypeObserver;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.DefaultAudioSink;
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView;
import androidx.profileinstaller.ProfileInstallerInitializer;
import java.util.Random;

/**
 * Library code that R8 merged into DispatchRunnable: profileinstaller's delayed install (kind 5)
 * and media3 / core callbacks (6 to 11 and the default). Nothing builds these kinds, so they wait
 * here, out of the build.
 */
final class DispatchRunnableLibraryCopies implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * Arguments arrive as payload, kind, target, unlike the field order.
     */
    DispatchRunnableLibraryCopies(Object payload, int kind, Object target) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void run() {
        Object payload = this.payload;
        Object target = this.target;
        switch (this.kind) {
            case 5: {
                ((ProfileInstallerInitializer) payload).getClass();
                // From API 28 the handler comes from S.h_2.a; older devices get a plain
                // main-looper Handler.
                Handler handler = Build.VERSION.SDK_INT >= 28 ? S.h_2.a(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // Math.max(1000, 1) is 1000, so the offset is 0 to 999 and the task runs 5000 to
                // 5999 ms later.
                int nextInt = new Random().nextInt(Math.max(1000, 1));
                handler.postDelayed(new S.e_2((Context) target, 0), nextInt + 5000);
                return;
            }
            case 6:
                SimpleBasePlayer.p((SimpleBasePlayer) payload, (D0.u_2) target);
                return;
            case 7:
                NetworkTypeObserver.a((NetworkTypeObserver) payload, (NetworkTypeObserver.Listener) target);
                return;
            case 8:
                Util.b((D0.A_2) payload, (D0.u_2) target);
                return;
            case 9:
                AudioRendererEventListener.EventDispatcher.l((AudioRendererEventListener.EventDispatcher) target, (String) payload);
                return;
            case 10:
                DefaultAudioSink.b((AudioSink.Listener) payload, (AudioSink.AudioTrackConfig) target);
                return;
            case 11:
                SphericalGLSurfaceView.b((SphericalGLSurfaceView) payload, (SurfaceTexture) target);
                return;
            default:
                ((b1.c_2) payload).b((Typeface) target);
                return;
        }
    }
}
