/*
 * Backs a list or grid of MediaEntry items for KidsContentActivity. setItems replaces the list and
 * appendItems extends it. getView binds each row's code() text and loads the string returned by
 * title() through Glide into the row image. prefetchImages warms Glide's cache for rows near the
 * visible range. Glide request options and preload sizes come from the activity's lazy values, so
 * binding and prefetching share one image configuration. Each list change calls
 * notifyDataSetChanged so the hosting view asks for rows again.
 */
package app.tv;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.vellenix.tv.KidsContentActivity;

import java.util.ArrayList;
import java.util.List;

public final class ContentAdapter2 extends BaseAdapter {
    public final KidsContentActivity activity;
    /**
     * Holds only MediaEntry values, which getItem, getView and prefetchImages cast on that basis.
     */
    public final ArrayList items = new ArrayList();

    public ContentAdapter2(KidsContentActivity kidsContentActivity) {
        this.activity = kidsContentActivity;
    }

    public final void appendItems(List<MediaEntry> list) {
        // An empty batch is ignored without calling notifyDataSetChanged, so no redraw happens
        // when nothing was added.
        if (!list.isEmpty()) {
            this.items.addAll(list);
            notifyDataSetChanged();
        }
    }

    // Preloads images for the visible range plus a small margin around it.
    public final void prefetchImages(int i, int i2) {
        KidsContentActivity kidsContentActivity = this.activity;
        ArrayList arrayList = this.items;
        if (!arrayList.isEmpty()) {
            // The window runs from two rows before the first visible index to eight rows after the
            // last one, clamped to the list. Example: i = 3 and i2 = 6 on 20 items gives rows 1 to
            // 14, and on 10 items gives rows 1 to 9. i = 15 on 10 items leaves i3 above i4, so
            // nothing loads.
            int i3 = i - 2;
            if (i3 < 0) {
                i3 = 0;
            }
            int i4 = i2 + 8;
            int size = arrayList.size() - 1;
            if (i4 > size) {
                i4 = size;
            }
            if (i3 <= i4) {
                while (true) {
                    MediaEntry browsable = (MediaEntry) CollectionsKt.getOrNull(arrayList, i3);
                    String title = browsable != null ? browsable.title() : null;
                    // A null item or null title becomes an empty string before the StringsKt.isBlank test.
                    if (title == null) {
                        title = "";
                    }
                    if (!StringsKt.isBlank(title)) {
                        // Each preload has its own catch, so one failing entry does not stop the
                        // rest of the window. The two lazy numbers are passed as the preload width
                        // and height.
                        try {
                            Glide.with(kidsContentActivity).load(title).apply((RequestOptions) kidsContentActivity.focusCategoryAction.getValue()).preload(((Number) kidsContentActivity.focusSearchAction.getValue()).intValue(), ((Number) kidsContentActivity.focusGridAction.getValue()).intValue());
                        } catch (Exception unused) {
                        }
                    }
                    if (i3 == i4) {
                        return;
                    } else {
                        i3++;
                    }
                }
            }
        }
    }

    public final void setItems(List<MediaEntry> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.items.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        Object obj = this.items.get(i);
        Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
        return (MediaEntry) obj;
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        // Ids are positions, so an id names a slot rather than an item, and after setItems it can
        // belong to a different entry.
        return i;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        KidsContentActivity kidsContentActivity = this.activity;
        // A recycled row is reused as is, so every attribute below is written on each call to
        // overwrite whatever the previous item left there.
        if (view == null) {
            view = kidsContentActivity.getLayoutInflater().inflate(2131624049, viewGroup, false);
        }
        ImageView imageView = (ImageView) view.findViewById(2131427760);
        TextView textView = (TextView) view.findViewById(2131428286);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(2131427966);
        TextView textView2 = (TextView) view.findViewById(2131428246);
        Object obj = this.items.get(i);
        Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
        MediaEntry browsable = (MediaEntry) obj;
        String title = browsable.title();
        textView.setText(browsable.code());
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSelected(false);
        textView.setMaxLines(1);
        // The layout and the second text are null-checked and skipped when absent. The image and
        // main text are not checked, so their absence would throw a NullPointerException.
        if (linearLayout != null) {
            linearLayout.setVisibility(View.GONE);
        }
        if (textView2 != null) {
            textView2.setText("");
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setClipToOutline(true);
        if (!StringsKt.isBlank(title)) {
            Glide.with(kidsContentActivity).load(title).apply((RequestOptions) kidsContentActivity.focusCategoryAction.getValue()).placeholder(2131231367).error(2131231367).into(imageView);
            return view;
        }
        // A blank title still goes through Glide, loading the fallback drawable directly, so any
        // earlier request on this recycled image view is replaced.
        Glide.with(kidsContentActivity).load(Integer.valueOf(2131231367)).apply((RequestOptions) kidsContentActivity.focusCategoryAction.getValue()).into(imageView);
        return view;
    }
}
