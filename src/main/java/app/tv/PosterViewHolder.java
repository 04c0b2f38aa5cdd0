/*
 * Caches the nine child views of a poster row so binding code can reach them without repeated
 * lookups, and gives the thumbnail a placeholder image as soon as the holder is built. The
 * placeholder goes through Glide with a center crop and corners rounded to 18 density-independent
 * pixels, bound to the adapter's HomeActivity, with no disk caching and no animation. If starting
 * that request throws, the plain drawable is set directly, and a failure there is ignored.
 */
package app.tv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.R;
import kotlin.jvm.internal.Intrinsics;

public final class PosterViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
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
        // Each lookup is checked at once, so a layout lacking one of these ids makes the
        // constructor throw instead of storing a null.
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
        HomeActivity homeActivity = adapter.activity;
        // The radius converts 18 dp to pixels and truncates: density 2.0 gives 36; a result below
        // 1, such as 0 from a density under 1/18, is raised to 1.
        int i = (int) (homeActivity.getResources().getDisplayMetrics().density * 18.0f);
        if (i < 1) {
            i = 1;
        }
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped bitmap.
        com.bumptech.glide.load.MultiTransformation transformation = new com.bumptech.glide.load.MultiTransformation(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(i));
        com.bumptech.glide.request.RequestOptions options = com.bumptech.glide.request.RequestOptions.bitmapTransform(transformation);
        Intrinsics.checkNotNullExpressionValue(options, "bitmapTransform(...)");
        try {
            // Glide.with ties the request to the activity's lifecycle; the source is a packaged
            // drawable, so disk caching is turned off.
            com.bumptech.glide.Glide.with(homeActivity)
                    .load(R.drawable.notvsinal).apply(options).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).dontAnimate().into(this.thumbnailView);
        } catch (Exception e) {
            // The fallback shows the same drawable without cropping or rounding.
            try {
                this.thumbnailView.setImageResource(R.drawable.notvsinal);
            }
            catch (Exception ignored) { }
        }
    }
}
