/*
 * Glide request listener shared by the movie and series adapters: mode 0 means MovieAdapter with
 * ItemViewHolder, and any other value means SeriesAdapter with ItemViewHolder2. On a successful
 * load it queues follow-up work on that adapter's static executor when tag equals the url. On a
 * failed load it retries the url into the holder's image view when tag differs from it. Both
 * callbacks return false, so Glide still applies the result or error to the target itself.
 */
package app.tv;

import android.graphics.drawable.Drawable;
import kotlin.text.StringsKt;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public final class GlideImageTarget implements RequestListener {
    public final int mode;
    /**
     * Holds the adapter, which is cast to MovieAdapter or SeriesAdapter according to mode.
     */
    public final RecyclerView.Adapter holder;
    public final Object tag;
    public final String url;
    /**
     * Request options reused for the retry load in onLoadFailed.
     */
    public final RequestOptions target;
    public final RecyclerView.ViewHolder viewHolder;
    public final String itemKey;

    public GlideImageTarget(Object tag, String url, RecyclerView.Adapter holder, RequestOptions target,
            RecyclerView.ViewHolder viewHolder, String itemKey, int mode) {
        this.mode = mode;
        this.tag = tag;
        this.url = url;
        this.holder = holder;
        this.target = target;
        this.viewHolder = viewHolder;
        this.itemKey = itemKey;
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        switch(this.mode) {
            case 0: {
                Drawable drawable = (Drawable)resource;
                String s = this.url;
                // Work is queued only when the url equals tag and is not blank. The loaded
                // drawable itself is not used here.
                if(this.tag.equals(s) && !StringsKt.isBlank(s)) {
                    MovieAdapter.executor.execute(new ActivityLaunchTask(((MovieAdapter)this.holder), s, this.itemKey, 13));
                }
                return false;
            }
            default: {
                Drawable drawable = (Drawable)resource;
                String s = this.url;
                if(this.tag.equals(s) && !StringsKt.isBlank(s)) {
                    SeriesAdapter.executor.execute(new ActivityLaunchTask(((SeriesAdapter)this.holder), s, this.itemKey, 14));
                }
            }
        }
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException error, Object model, Target target, boolean isFirstResource) {
        switch(this.mode) {
            case 0: {
                String s = this.url;
                boolean matchesTag = this.tag.equals(s);
                // The retry runs only when tag differs from a non-blank url. It loads url with the
                // stored options into the holder's thumbnail and still lets Glide report this
                // failure normally.
                if(!matchesTag && !StringsKt.isBlank(s)) {
                    MovieAdapter movieAdapter = (MovieAdapter)this.holder;
                    Glide.with(movieAdapter.context).load(s).apply(this.target).into(((ItemViewHolder)this.viewHolder).thumbnail);
                }
                return false;
            }
            default: {
                String s = this.url;
                boolean matchesTag = this.tag.equals(s);
                if(!matchesTag && !StringsKt.isBlank(s)) {
                    SeriesAdapter seriesAdapter = (SeriesAdapter)this.holder;
                    // Same retry for series rows, this time into the logo view of ItemViewHolder2.
                    Glide.with(seriesAdapter.context).load(s).apply(this.target).into(((ItemViewHolder2)this.viewHolder).logo);
                }
                return false;
            }
        }
    }
}
