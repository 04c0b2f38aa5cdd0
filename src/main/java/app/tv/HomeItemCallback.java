/*
 * A one-argument Kotlin function over a HomeActivity whose behaviour is fixed by mode. Modes 0 to
 * 4 store the received shelf item into one of five featured slots on the activity. Any other mode
 * maps a SportChannel to HomeActivity.normalizeChannelName of its name. A slot-mode instance
 * expects a TmdbShelfItem and the default one a SportChannel; passing the other type throws
 * ClassCastException at the cast.
 */
package app.tv;

import com.vellenix.tv.HomeActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class HomeItemCallback
extends kotlin.jvm.internal.Lambda
implements kotlin.jvm.functions.Function1 {
    public final int mode;
    public final HomeActivity activity;

    /**
     * super(1) gives the Kotlin Lambda base an arity of one.
     */
    public HomeItemCallback(HomeActivity homeActivity, int n2) {
        super(1);
        this.mode = n2;
        this.activity = homeActivity;
    }

    @Override
    public final Object invoke(Object object) {
        HomeActivity homeActivity = this.activity;
        switch (this.mode) {
            case 0: {
                TmdbShelfItem item = (TmdbShelfItem)object;
                Intrinsics.checkNotNullParameter(item, "it");
                // Each call overwrites its slot, so the last item delivered wins.
                homeActivity.featuredFirst = item;
                // Unit.INSTANCE is returned for every slot assignment.
                return Unit.INSTANCE;
            }
            case 1: {
                TmdbShelfItem item = (TmdbShelfItem)object;
                Intrinsics.checkNotNullParameter(item, "it");
                homeActivity.featuredSecond = item;
                return Unit.INSTANCE;
            }
            case 2: {
                TmdbShelfItem item = (TmdbShelfItem)object;
                Intrinsics.checkNotNullParameter(item, "it");
                homeActivity.featuredThird = item;
                return Unit.INSTANCE;
            }
            case 3: {
                TmdbShelfItem item = (TmdbShelfItem)object;
                Intrinsics.checkNotNullParameter(item, "it");
                homeActivity.featuredFourth = item;
                return Unit.INSTANCE;
            }
            case 4: {
                TmdbShelfItem item = (TmdbShelfItem)object;
                Intrinsics.checkNotNullParameter(item, "it");
                homeActivity.featuredFifth = item;
                return Unit.INSTANCE;
            }
            default: {
                SportChannel channel = (SportChannel)object;
                Intrinsics.checkNotNullParameter(channel, "it");
                int n2 = HomeActivity.zeroValue;
                // getClass() only dereferences the activity, so a null activity throws before the
                // static call.
                homeActivity.getClass();
                // Unlike the slot modes, this branch returns the normalized name instead of Unit.
                return HomeActivity.normalizeChannelName(channel.name);
            }
        }
    }
}
