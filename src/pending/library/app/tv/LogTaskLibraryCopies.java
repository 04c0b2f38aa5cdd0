package app.tv;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Library code that R8 merged into LogTask: profileinstaller's diagnostics callback (kind 10),
 * media3's ListenerSet event (11) and DrmSessionEventListener dispatch (default). Nothing builds
 * these kinds, so they wait here, out of the build.
 */
final class LogTaskLibraryCopies implements Runnable {
    public final int kind;
    public final int generation;
    public final Object target;
    public final Object payload;

    LogTaskLibraryCopies(Object target, Object payload, int generation, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.generation = generation;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 10: {
                ((S.a_2) this.target).b.c(this.generation, (Serializable) this.payload);
                return;
            }
            case 11: {
                ListenerSet.a((CopyOnWriteArraySet) this.target, this.generation, (ListenerSet.Event) this.payload);
                return;
            }
            default: {
                DrmSessionEventListener listener = (DrmSessionEventListener) this.payload;
                int initialIndex = this.generation;
                DrmSessionEventListener.EventDispatcher.c((DrmSessionEventListener.EventDispatcher) this.target, listener, initialIndex);
                return;
            }
        }
    }
}
