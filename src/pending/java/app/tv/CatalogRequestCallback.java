package app.tv;

import com.vellenix.tv.Premium4UnifiedActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

/**
 * The one-argument constructor sets mode 5 and is meant for a(). The two-argument constructor sets
 * the mode that invoke switches on.
 */
public final class CatalogRequestCallback
extends U0.e_2
implements T0.l_2,
T0.a_2 {
    public final int mode;
    public final Premium4UnifiedActivity activity;

    public CatalogRequestCallback(Premium4UnifiedActivity premium4UnifiedActivity) {
        super(0);
        this.mode = 5;
        this.activity = premium4UnifiedActivity;
    }

    public CatalogRequestCallback(Premium4UnifiedActivity premium4UnifiedActivity, int n2) {
        super(1);
        this.mode = n2;
        this.activity = premium4UnifiedActivity;
    }

    @Override
    public Object a() {
        t0.a_2 options = new t0.f();
        k0.g_2 transform = new k0.g_2();
        Object marker = k0.w_2.c;
        int n2 = Premium4UnifiedActivity.initMarker;
        // The size passed on is 22 converted through activity.dp.
        int size = this.activity.dp(22);
        return (t0.f) ((t0.f) options.y(transform, new k0.w_2(size))).f();
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.mode) {
            case 0: {
                HomeItem item = (HomeItem)object;
                Intrinsics.checkNotNullParameter(item, "it");
                this.activity.featuredFirst = item;
                return Unit.INSTANCE;
            }
            case 1: {
                HomeItem item = (HomeItem)object;
                Intrinsics.checkNotNullParameter(item, "it");
                this.activity.featuredSecond = item;
                return Unit.INSTANCE;
            }
            case 2: {
                HomeItem item = (HomeItem)object;
                Intrinsics.checkNotNullParameter(item, "it");
                this.activity.featuredThird = item;
                return Unit.INSTANCE;
            }
            // Modes 3 and above only require a non-null HomeItem and change nothing.
            case 3: {
                Intrinsics.checkNotNullParameter((HomeItem)object, "it");
                this.activity.getClass();
                return Unit.INSTANCE;
            }
            default: {
                Intrinsics.checkNotNullParameter((HomeItem)object, "it");
                this.activity.getClass();
                return Unit.INSTANCE;
            }
        }
    }
}
