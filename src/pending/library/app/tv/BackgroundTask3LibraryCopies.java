package app.tv;

import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MediaSourceEventListener;

/**
 * Library code that R8 merged into BackgroundTask3: media3's MediaSourceEventListener dispatch
 * lambda (type 6, built by the media constructor). Nothing builds it, so it waits here, out of the
 * build.
 */
final class BackgroundTask3LibraryCopies implements Runnable {
    public final int type;
    public final Object value;
    public final Object target;
    public final Object extra;
    public final Object payload;

    BackgroundTask3LibraryCopies(MediaSourceEventListener.EventDispatcher eventDispatcher, MediaSourceEventListener mediaSourceEventListener, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        this.type = 6;
        this.value = eventDispatcher;
        this.target = mediaSourceEventListener;
        this.extra = mediaPeriodId;
        this.payload = mediaLoadData;
    }

    @Override
    public final void run() {
        switch (this.type) {
            // Any type without its own case lands here, including 6 from the media constructor.
            default: {
                MediaSource.MediaPeriodId mediaPeriodId = (MediaSource.MediaPeriodId) this.extra;
                MediaLoadData mediaLoadData = (MediaLoadData) this.payload;
                MediaSourceEventListener.EventDispatcher.b((MediaSourceEventListener.EventDispatcher) this.value, (MediaSourceEventListener) this.target, mediaPeriodId, mediaLoadData);
                return;
            }
        }
    }
}
