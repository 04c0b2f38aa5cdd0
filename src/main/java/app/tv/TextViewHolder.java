/*
 * Holds the catName text view of a list row, looked up once when the holder is created; a row
 * layout without that id makes construction fail.
 */
package app.tv;

import android.view.View;
import android.widget.TextView;

import com.vellenix.tv.R;
import kotlin.jvm.internal.Intrinsics;

public final class TextViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final TextView title;

    public TextViewHolder(View view) {
        super(view);
        View titleView = view.findViewById(R.id.catName);
        Intrinsics.checkNotNullExpressionValue(titleView, "findViewById(...)");
        this.title = (TextView) titleView;
    }
}
