package app.tv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.R;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the views of one list row. The constructor also starts the thumbnail load, so each new
 * holder shows the notvsinal drawable before any data is bound.
 */
public final class PosterViewHolder extends androidx.recyclerview.widget.d0_2 {
    public final ImageView thumbnailView;
    public final ImageView logoView;
    public final TextView titleView;
    public final ImageView badgeView;
    public final TextView subtitleView;
    public final ImageView arrowView;
    public final TextView timeView;
    public final TextView durationView;
    public final TextView statusView;

    public PosterViewHolder(MatchListAdapter adapter, View view) {
        super(view);
        View thumb = view.findViewById(R.id.imgThumb);
        Intrinsics.checkNotNullExpressionValue(thumb, "findViewById(...)");
        this.thumbnailView = (ImageView) thumb;
        View logo = view.findViewById(R.id.imgLiveLogo);
        Intrinsics.checkNotNullExpressionValue(logo, "findViewById(...)");
        this.logoView = (ImageView) logo;
        View title = view.findViewById(R.id.txtName);
        Intrinsics.checkNotNullExpressionValue(title, "findViewById(...)");
        this.titleView = (TextView) title;
        View badge = view.findViewById(R.id.imgLoopSens);
        Intrinsics.checkNotNullExpressionValue(badge, "findViewById(...)");
        this.badgeView = (ImageView) badge;
        View subtitle = view.findViewById(R.id.txtLiveLayer1);
        Intrinsics.checkNotNullExpressionValue(subtitle, "findViewById(...)");
        this.subtitleView = (TextView) subtitle;
        View arrow = view.findViewById(R.id.imgLoopSensor2);
        Intrinsics.checkNotNullExpressionValue(arrow, "findViewById(...)");
        this.arrowView = (ImageView) arrow;
        View time = view.findViewById(R.id.txtLayer2);
        Intrinsics.checkNotNullExpressionValue(time, "findViewById(...)");
        this.timeView = (TextView) time;
        View duration = view.findViewById(R.id.txtLayer3);
        Intrinsics.checkNotNullExpressionValue(duration, "findViewById(...)");
        this.durationView = (TextView) duration;
        View status = view.findViewById(R.id.txtProgramaTocando);
        Intrinsics.checkNotNullExpressionValue(status, "findViewById(...)");
        this.statusView = (TextView) status;
        // Only the adapter's activity is used here, for display metrics and as the image request
        // context.
        HomeActivity homeActivity = adapter.activity;
        // 18 dp converted to pixels, e.g. density 2.0 gives 36 and density 0.75 gives 13; the int
        // cast truncates.
        int i = (int) (homeActivity.getResources().getDisplayMetrics().density * 18.0f);
        // Keeps the value at least 1 even on very low densities.
        if (i < 1) {
            i = 1;
        }
        b0.f transformation = new b0.f(new k0.g_2(), new k0.w_2(i));
        t0.f options = (t0.f) new t0.f().v(transformation, true);
        Intrinsics.checkNotNullExpressionValue(options, "bitmapTransform(...)");
        // If the image request throws, the same drawable is set directly instead.
        try {
            ((com.bumptech.glide.l_2) ((com.bumptech.glide.l_2) com.bumptech.glide.b_2.c(homeActivity).d(homeActivity)
                    .o(R.drawable.notvsinal).a(options).e(d0.l_2.e)).f()).F(this.thumbnailView);
        } catch (Exception e) {
            // A failure in the fallback is also swallowed, so creating a holder never throws here.
            try {
                this.thumbnailView.setImageResource(R.drawable.notvsinal);
            }
            catch (Exception ignored) { }
        }
    }
}
