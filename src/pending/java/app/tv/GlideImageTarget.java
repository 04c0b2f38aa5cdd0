package app.tv;

import android.graphics.drawable.Drawable;
import kotlin.text.StringsKt;

/**
 * Image-load listener shared by movie and series rows. Mode 0 casts holder to MovieAdapter and
 * viewHolder to ItemViewHolder. Any other mode casts them to SeriesAdapter and ItemViewHolder2, so
 * mode must match the objects passed in.
 */
public final class GlideImageTarget implements t0.e_2 {
    public final int mode;
    public final androidx.recyclerview.widget.F_2 holder;
    public final Object tag;
    public final String url;
    public final t0.f target;
    public final androidx.recyclerview.widget.d0_2 viewHolder;
    public final String itemKey;

    public GlideImageTarget(Object tag, String url, androidx.recyclerview.widget.F_2 holder, t0.f target,
            androidx.recyclerview.widget.d0_2 viewHolder, String itemKey, int mode) {
        this.mode = mode;
        this.tag = tag;
        this.url = url;
        this.holder = holder;
        this.target = target;
        this.viewHolder = viewHolder;
        this.itemKey = itemKey;
    }

    @Override
    public final void b(Object resource, int source, Object extra) {
        switch(this.mode) {
            case 0: {
                Drawable drawable = (Drawable)resource;
                String s = this.url;
                // The adapter's executor gets a DispatchTask2 only when the loaded url equals tag.
                // The drawable itself is not used here.
                if(this.tag.equals(s) && !StringsKt.isBlank(s)) {
                    MovieAdapter.executor.execute(new DispatchTask2(((MovieAdapter)this.holder), s, this.itemKey, 13));
                }
                return;
            }
            default: {
                Drawable drawable = (Drawable)resource;
                String s = this.url;
                if(this.tag.equals(s) && !StringsKt.isBlank(s)) {
                    SeriesAdapter.executor.execute(new DispatchTask2(((SeriesAdapter)this.holder), s, this.itemKey, 14));
                }
            }
        }
    }

    @Override
    public final boolean a(u0.g_2 error) {
        switch(this.mode) {
            case 0: {
                String s = this.url;
                boolean matchesTag = this.tag.equals(s);
                // On failure, url is loaded again into the row's image view only when tag differs
                // from url. Both branches return false.
                if(!matchesTag && !StringsKt.isBlank(s)) {
                    MovieAdapter movieAdapter = (MovieAdapter)this.holder;
                    com.bumptech.glide.b_2.f(movieAdapter.context).p(s).a(this.target).F(((ItemViewHolder)this.viewHolder).thumbnail);
                }
                return false;
            }
            default: {
                String s = this.url;
                boolean matchesTag = this.tag.equals(s);
                if(!matchesTag && !StringsKt.isBlank(s)) {
                    SeriesAdapter seriesAdapter = (SeriesAdapter)this.holder;
                    com.bumptech.glide.b_2.f(seriesAdapter.context).p(s).a(this.target).F(((ItemViewHolder2)this.viewHolder).logo);
                }
                return false;
            }
        }
    }
}
