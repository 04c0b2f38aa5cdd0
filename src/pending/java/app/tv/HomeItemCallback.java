package app.tv;

import com.vellenix.tv.HomeActivity;

/**
 * Modes 0–4 store the item in the matching featured slot. Any other mode treats the argument as a
 * SportChannel and returns its normalized name.
 */
public final class HomeItemCallback
extends U0.e_2
implements T0.l_2 {
    public final int mode;
    public final HomeActivity activity;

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
                HomeItem item = (HomeItem)object;
                U0.d_2.e("it", item);
                homeActivity.featuredFirst = item;
                // G0.g_2.c is returned for every slot assignment.
                return G0.g_2.c;
            }
            case 1: {
                HomeItem item = (HomeItem)object;
                U0.d_2.e("it", item);
                homeActivity.featuredSecond = item;
                return G0.g_2.c;
            }
            case 2: {
                HomeItem item = (HomeItem)object;
                U0.d_2.e("it", item);
                homeActivity.featuredThird = item;
                return G0.g_2.c;
            }
            case 3: {
                HomeItem item = (HomeItem)object;
                U0.d_2.e("it", item);
                homeActivity.featuredFourth = item;
                return G0.g_2.c;
            }
            case 4: {
                HomeItem item = (HomeItem)object;
                U0.d_2.e("it", item);
                homeActivity.featuredFifth = item;
                return G0.g_2.c;
            }
            default: {
                // Passing anything other than a SportChannel in this mode throws
                // ClassCastException.
                SportChannel channel = (SportChannel)object;
                U0.d_2.e("it", channel);
                int n2 = HomeActivity.zeroValue;
                homeActivity.getClass();
                return HomeActivity.normalizeChannelName(channel.name);
            }
        }
    }
}
