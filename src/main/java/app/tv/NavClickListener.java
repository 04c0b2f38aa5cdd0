/*
 * One click handler shared by several screens, where kind chooses the behaviour and fixes the
 * types that target and value must have. Kind 0 opens the streaming browser for a provider. Kinds
 * 1, 3 and 4 forward the click to a category list as an item click. Kind 2 passes a channel to its
 * adapter's callback. Any other kind selects a season on the series details screen.
 */
package app.tv;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import kotlin.jvm.internal.Intrinsics;

import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.KidsContentActivity;
import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.SeriesActivity;
import com.vellenix.tv.SeriesDetailsActivity;
import com.vellenix.tv.StreamingBrowseActivity;

public final class NavClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object value;
    public final int position;

    /**
     * The argument order differs from the field order: target, value, position, then kind.
     */
    public NavClickListener(Object obj, Object obj2, int i, int i2) {
        this.kind = i2;
        this.target = obj;
        this.value = obj2;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.position;
        Object obj = this.value;
        Object obj2 = this.target;
        // A target or value of the wrong type for the kind fails with ClassCastException when the
        // click arrives, not when the listener is built.
        switch (this.kind) {
            case 0:
                int i2 = HomeActivity.zeroValue;
                HomeActivity homeActivity = (HomeActivity) obj2;
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                String str = (String) obj;
                // Here position is sent as the provider_logo_res extra, so for kind 0 it carries a
                // resource value rather than a list index.
                homeActivity.startActivity(new Intent(homeActivity, StreamingBrowseActivity.class).putExtra("provider", str).putExtra("provider_logo_res", i));
                return;
            case 1:
                KidsContentActivity kidsContentActivity = (KidsContentActivity) obj2;
                Intrinsics.checkNotNullParameter(kidsContentActivity, "this$0");
                AdapterView adapterView = kidsContentActivity.listCategorias;
                if (adapterView != null) {
                    // Position serves as both the item position and its id in the simulated click.
                    adapterView.performItemClick((LinearLayout) obj, i, i);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                    throw null;
                }
            case 2:
                ChannelAdapter2 channelAdapter2 = (ChannelAdapter2) obj2;
                Intrinsics.checkNotNullParameter(channelAdapter2, "this$0");
                LiveItem liveItem = (LiveItem) obj;
                LiveTask liveTask = channelAdapter2.epgSource;
                // With no epgSource set, the click is dropped silently.
                if (liveTask != null) {
                    liveTask.invoke(liveItem, i);
                    return;
                }
                return;
            case 3:
                MoviesActivity moviesActivity = (MoviesActivity) obj2;
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                int i3 = MoviesActivity.staticMarker;
                // The search is cleared first, so the category click runs with an empty search
                // field.
                moviesActivity.clearSearchInput();
                AdapterView adapterView2 = moviesActivity.listCategorias;
                if (adapterView2 != null) {
                    adapterView2.performItemClick((View) obj, i, i);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                    throw null;
                }
            case 4:
                SeriesActivity seriesActivity = (SeriesActivity) obj2;
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                int i4 = SeriesActivity.sentinelValue;
                seriesActivity.clearSearch();
                AdapterView adapterView3 = seriesActivity.listCategorias;
                if (adapterView3 != null) {
                    adapterView3.performItemClick((View) obj, i, i);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                    throw null;
                }
            default:
                SeriesDetailsActivity seriesDetailsActivity = (SeriesDetailsActivity) obj2;
                Intrinsics.checkNotNullParameter(seriesDetailsActivity, "this$0");
                Button button = (Button) obj;
                int i5 = SeriesDetailsActivity.staticMarker;
                // The chosen button is stored before selectSeason runs, so it is already in place
                // during that call.
                seriesDetailsActivity.selectedSeasonView = button;
                seriesDetailsActivity.selectSeason(i);
                return;
        }
    }
}
