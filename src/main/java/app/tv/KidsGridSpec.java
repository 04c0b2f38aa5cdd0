/*
 * Supplies one value per call, computed from the kids activity each time. Mode 0 gives the Glide
 * request options for poster images, mode 1 the pixel size of 360 dp, and any other mode the pixel
 * size of 250 dp.
 */
package app.tv;

import com.vellenix.tv.KidsContentActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class KidsGridSpec extends Lambda implements Function0 {

    public final int mode;

    public final KidsContentActivity activity;

    public KidsGridSpec(KidsContentActivity kidsContentActivity, int mode) {
        // Arity 0, matching Function0's no-argument invoke.
        super(0);
        this.mode = mode;
        this.activity = kidsContentActivity;
    }

    @Override
    public final Object invoke() {
        KidsContentActivity kidsContentActivity = this.activity;
        switch (this.mode) {
            // The two focus values are read from their holders on every call and used as override
            // width and height. Center crop runs before rounding, both source and result are
            // cached on disk, memory caching stays on and animation is off.
            case 0:
                // Mode 0 builds a RequestOptions from the two focus values and a 16 dp size.
                return new RequestOptions().override(((Number) kidsContentActivity.focusSearchAction.getValue()).intValue(), ((Number) kidsContentActivity.focusGridAction.getValue()).intValue()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).dontAnimate().transform(new CenterCrop(), new RoundedCorners(kidsContentActivity.dpToPx(16)));
            // Results are boxed as Integer because invoke returns Object, so callers must cast
            // back.
            case 1: {
                int ignored = KidsContentActivity.DEFAULT_POSITION;
                return Integer.valueOf(kidsContentActivity.dpToPx(360));
            }
            default: {
                int ignored = KidsContentActivity.DEFAULT_POSITION;
                return Integer.valueOf(kidsContentActivity.dpToPx(250));
            }
        }
    }
}
