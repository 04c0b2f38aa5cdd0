/*
 * A Kotlin lambda over a Premium4UnifiedActivity with two roles. As a no-argument function, it
 * builds Glide RequestOptions with center-crop, rounded corners and animation off. As a
 * one-argument function, it stores a shelf item into one of three featured slots, chosen by mode.
 * Mode 3 and every higher mode, including 5, only cast and null-check the item and dereference the
 * activity, then return Unit without storing anything.
 */
package app.tv;

import com.vellenix.tv.Premium4UnifiedActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

/**
 * The one-argument constructor sets mode 5 and is meant for invoke(). The two-argument constructor sets
 * the mode that invoke switches on.
 */
public final class SectionLoader
extends kotlin.jvm.internal.Lambda
implements kotlin.jvm.functions.Function1,
kotlin.jvm.functions.Function0 {
    public final int mode;
    public final Premium4UnifiedActivity activity;

    public SectionLoader(Premium4UnifiedActivity premium4UnifiedActivity) {
        // super(0) records an arity of zero for the no-argument use.
        super(0);
        this.mode = 5;
        this.activity = premium4UnifiedActivity;
    }

    public SectionLoader(Premium4UnifiedActivity premium4UnifiedActivity, int n2) {
        // super(1) records an arity of one for the slot-storing use.
        super(1);
        this.mode = n2;
        this.activity = premium4UnifiedActivity;
    }

    @Override
    public Object invoke() {
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
        com.bumptech.glide.load.resource.bitmap.CenterCrop transform = new com.bumptech.glide.load.resource.bitmap.CenterCrop();
        int n2 = Premium4UnifiedActivity.initMarker;
        // The corner radius is the activity's dp(22) conversion of 22.
        int size = this.activity.dp(22);
        // Glide applies the transforms in the order given, so the corners are rounded on the
        // already cropped image. dontAnimate turns off load animations for requests that use these
        // options.
        return options.transform(transform, new com.bumptech.glide.load.resource.bitmap.RoundedCorners(size)).dontAnimate();
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.mode) {
            case 0: {
                TmdbShelfItem item = (TmdbShelfItem)object;
                Intrinsics.checkNotNullParameter(item, "it");
                this.activity.featuredFirst = item;
                return Unit.INSTANCE;
            }
            case 1: {
                TmdbShelfItem item = (TmdbShelfItem)object;
                Intrinsics.checkNotNullParameter(item, "it");
                this.activity.featuredSecond = item;
                return Unit.INSTANCE;
            }
            case 2: {
                TmdbShelfItem item = (TmdbShelfItem)object;
                Intrinsics.checkNotNullParameter(item, "it");
                this.activity.featuredThird = item;
                return Unit.INSTANCE;
            }
            case 3: {
                // The cast and null check still throw on a wrong type or a null argument, even
                // though nothing is stored.
                Intrinsics.checkNotNullParameter((TmdbShelfItem)object, "it");
                this.activity.getClass();
                return Unit.INSTANCE;
            }
            default: {
                Intrinsics.checkNotNullParameter((TmdbShelfItem)object, "it");
                this.activity.getClass();
                return Unit.INSTANCE;
            }
        }
    }
}
