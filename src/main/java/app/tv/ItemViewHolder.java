/*
 * Holds a list row's thumbnail, title, subtitle and extra-info views. They are looked up once when
 * the holder is created, so binding code can reach them without searching the layout again.
 */
package app.tv;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vellenix.tv.R;

import kotlin.jvm.internal.Intrinsics;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final android.widget.ImageView thumbnail;
    public final android.widget.TextView titleView;
    public final android.widget.TextView subtitleView;
    public final android.widget.TextView extraView;

    public ItemViewHolder(android.view.View view) {
        super(view);
        View findViewById = view.findViewById(R.id.thumbnail);
        // Each lookup is null-checked, so a layout missing any of the four ids fails here, when
        // the holder is built, rather than later during binding.
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.thumbnail = (android.widget.ImageView) findViewById;
        View findViewById2 = view.findViewById(R.id.title);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.titleView = (android.widget.TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.subtitle);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.subtitleView = (android.widget.TextView) findViewById3;
        View findViewById4 = view.findViewById(R.id.epgInfoView);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.extraView = (android.widget.TextView) findViewById4;
    }
}
