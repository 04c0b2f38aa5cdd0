package app.tv;

import com.vellenix.tv.KidsContentActivity;

public final class KidsGridSpec extends U0.e_2 implements T0.a_2 {

    public final int mode;

    public final KidsContentActivity activity;

    public KidsGridSpec(KidsContentActivity kidsContentActivity, int mode) {
        super(0);
        this.mode = mode;
        this.activity = kidsContentActivity;
    }

    @Override
    public final Object a() {
        KidsContentActivity kidsContentActivity = this.activity;
        switch (this.mode) {
            case 0:
                // Mode 0 builds a t0.f from the two focus values and a 16 dp size.
                return (t0.f) ((t0.f) ((t0.f) ((t0.f) ((t0.f) new t0.f().m(((Number) kidsContentActivity.focusSearchAction.getValue()).intValue(), ((Number) kidsContentActivity.focusGridAction.getValue()).intValue())).e(d0.l_2.f)).u(false)).f()).y(new k0.g_2(), new k0.w_2(kidsContentActivity.dpToPx(16)));
            case 1: {
                int ignored = KidsContentActivity.DEFAULT_POSITION;
                // Modes 1 and above return pixel sizes converted from 360 dp and 250 dp.
                return Integer.valueOf(kidsContentActivity.dpToPx(360));
            }
            default: {
                int ignored = KidsContentActivity.DEFAULT_POSITION;
                return Integer.valueOf(kidsContentActivity.dpToPx(250));
            }
        }
    }
}
