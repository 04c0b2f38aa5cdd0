/*
 * Handles list clicks for MoviesActivity in two modes chosen by kind. Kind 0 selects a category
 * from the categories list, while any other kind opens the category at the clicked position once a
 * start-time guard has passed.
 */
package app.tv;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.vellenix.tv.MoviesActivity;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class MoviesItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final MoviesActivity activity;

    public MoviesItemClickListener(MoviesActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long n) {
        final MoviesActivity activity = this.activity;
        switch (kind) {
            default: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Clicks arriving before the activity's startTime, measured on the elapsedRealtime
                // clock, are dropped.
                if (SystemClock.elapsedRealtime() < activity.startTime) {
                    return;
                }
                activity.openCategory(position);
                return;
            }
            case 0:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.clearSearchInput();
                // An out-of-range position yields null and the click is ignored.
                final String s = (String)CollectionsKt.getOrNull(activity.categorias, position);
                if (s != null) {
                    activity.selectedCategory = position;
                    activity.currentCategory = s;
                    final BaseAdapter categoriasAdapter = activity.categoriasAdapter;
                    if (categoriasAdapter != null) {
                        // Redraws the list so the new selection shows.
                        categoriasAdapter.notifyDataSetChanged();
                    }
                    else {
                        Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");
                        throw null;
                    }
                    // A null token removes every pending callback and message on delayHandler,
                    // cancelling anything still queued there.
                    activity.delayHandler.removeCallbacksAndMessages(null);
                    // Blocked categories go to requestPin with a MovieAction built from the
                    // category; others open directly with the flag true.
                    if (activity.isBlockedCategory(s)) {
                        activity.requestPin(s, new MovieAction(0, activity, s));
                    }
                    else {
                        activity.onCategoryClicked(position, true);
                    }
                }
                return;
        }
    }
}
