package app.tv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * The four views are looked up once per holder instead of on every bind. A layout view of another
 * type fails the cast here.
 */
public final class ItemViewHolder2 extends RecyclerView.ViewHolder {
    public final TextView footer;
    public final TextView subtitle;
    public final TextView title;
    public final ImageView logo;

    public ItemViewHolder2(View view) {
        super(view);
        View view2 = view.findViewById(2131427762);
        Intrinsics.d("findViewById(...)", view2);
        this.logo = (ImageView)view2;
        View view3 = view.findViewById(2131428245);
        Intrinsics.d("findViewById(...)", view3);
        this.title = (TextView)view3;
        View view4 = view.findViewById(2131428219);
        Intrinsics.d("findViewById(...)", view4);
        this.subtitle = (TextView)view4;
        View view5 = view.findViewById(2131428265);
        Intrinsics.d("findViewById(...)", view5);
        this.footer = (TextView)view5;
    }
}
