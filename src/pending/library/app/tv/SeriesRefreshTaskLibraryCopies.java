package app.tv;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.drm.OfflineLicenseHelper;

/**
 * Library code that R8 merged into SeriesRefreshTask as its kind 1: media3's OfflineLicenseHelper
 * callback. Nothing builds this kind, so it waits here, out of the build.
 */
final class SeriesRefreshTaskLibraryCopies implements Runnable {
    public final int kind;
    public final int generation;
    public final Object owner;
    public final Object data;
    public final Object extra;
    public final Object payload;

    SeriesRefreshTaskLibraryCopies(OfflineLicenseHelper offlineLicenseHelper, int generation, byte[] response, D0.A_2 options, Format format) {
        this.kind = 1;
        this.owner = offlineLicenseHelper;
        this.generation = generation;
        this.data = response;
        this.extra = options;
        this.payload = format;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            default:
                D0.A_2 options = (D0.A_2) this.extra;
                int requestGeneration = this.generation;
                byte[] response = (byte[]) this.data;
                // Passes the generation through unchanged so the helper can match the response to
                // its request.
                OfflineLicenseHelper.d((OfflineLicenseHelper) this.owner, requestGeneration, response, options, (Format) this.payload);
                return;
        }
    }
}
