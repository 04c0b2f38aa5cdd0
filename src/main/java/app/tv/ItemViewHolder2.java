/*
 * Row holder that looks up one image view and three text views in the inflated item layout once,
 * at construction. It exposes them under two sets of names, so different adapters can bind the
 * same layout.
 */
package app.tv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class ItemViewHolder2 extends RecyclerView.ViewHolder {
    public final TextView footer;
    public final TextView subtitle;
    public final TextView title;
    public final ImageView logo;
    // The same views under the names SeriesAdapter binds: poster, position, name and rating.
    public final ImageView poster;
    public final TextView indexLabel;
    public final TextView nameLabel;
    public final TextView ratingLabel;

    public ItemViewHolder2(View view) {
        super(view);
        // Each lookup must find a view of the cast type; a missing view fails the null check and a
        // wrong type fails the cast, both while the holder is being built.
        View view2 = view.findViewById(2131427762);
        Intrinsics.checkNotNullExpressionValue(view2, "findViewById(...)");
        this.logo = (ImageView)view2;
        View view3 = view.findViewById(2131428245);
        Intrinsics.checkNotNullExpressionValue(view3, "findViewById(...)");
        this.title = (TextView)view3;
        View view4 = view.findViewById(2131428219);
        Intrinsics.checkNotNullExpressionValue(view4, "findViewById(...)");
        this.subtitle = (TextView)view4;
        View view5 = view.findViewById(2131428265);
        Intrinsics.checkNotNullExpressionValue(view5, "findViewById(...)");
        this.footer = (TextView)view5;
        this.poster = this.logo;
        this.indexLabel = this.title;
        this.nameLabel = this.subtitle;
        this.ratingLabel = this.footer;
    }
}
