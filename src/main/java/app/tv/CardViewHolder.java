/*
 * Holds direct references to the nine child views of one card row, so an adapter binding a
 * RecyclerView item can write titles, times, ratings and images without searching the view tree
 * again. The constructor resolves every view once, when the holder is created. The public final
 * fields then stay fixed for the life of the holder, across every rebind.
 */
package app.tv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class CardViewHolder extends RecyclerView.ViewHolder {
    /**
     * These fields are assigned only in the constructor. Rebinding a recycled holder overwrites
     * the contents of these views, never the references themselves.
     */
    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageView logoView;
    public final ImageView badgeView;
    public final TextView timeView;
    public final TextView durationView;
    public final TextView infoView;
    public final TextView ratingView;
    public final ImageView thumbView;

    /**
     * Lookups run in field order. If one fails, the constructor throws before the later fields are
     * assigned, so a partly built holder never exists.
     */
    public CardViewHolder(View view) {
        super(view);
        // Every ID must exist in the layout this holder wraps. Each result passes through Intrinsics.checkNotNullExpressionValue
        // before its cast, and a view of another widget type fails at the cast with
        // ClassCastException.
        View findViewById = view.findViewById(2131428206);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.titleView = (TextView) findViewById;
        View findViewById2 = view.findViewById(2131428195);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.subtitleView = (TextView) findViewById2;
        View findViewById3 = view.findViewById(2131427739);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.logoView = (ImageView) findViewById3;
        View findViewById4 = view.findViewById(2131427749);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.badgeView = (ImageView) findViewById4;
        View findViewById5 = view.findViewById(2131428127);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
        this.timeView = (TextView) findViewById5;
        View findViewById6 = view.findViewById(2131428188);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(...)");
        this.durationView = (TextView) findViewById6;
        View findViewById7 = view.findViewById(2131428226);
        Intrinsics.checkNotNullExpressionValue(findViewById7, "findViewById(...)");
        this.infoView = (TextView) findViewById7;
        View findViewById8 = view.findViewById(2131428126);
        Intrinsics.checkNotNullExpressionValue(findViewById8, "findViewById(...)");
        this.ratingView = (TextView) findViewById8;
        View findViewById9 = view.findViewById(2131427737);
        Intrinsics.checkNotNullExpressionValue(findViewById9, "findViewById(...)");
        this.thumbView = (ImageView) findViewById9;
    }
}
