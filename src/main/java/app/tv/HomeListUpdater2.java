/*
 * Applies a freshly loaded list to HomeActivity's home rows, with kind choosing the target. Kind 0
 * fills the series row with a SeriesAdapter and kind 1 fills the movies row with a MovieAdapter.
 * Any other kind shows the list as a top-movies row and seeds the hero from its first item. Each
 * branch reads the activity's view fields and skips any that are null. Nothing changes once
 * isActive is false.
 */
package app.tv;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellenix.tv.HomeActivity;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class HomeListUpdater2 implements Runnable {
    /**
     * Selector for run(): 0 is series, 1 is movies, and any other value takes the top-movies path.
     */
    public final int kind;
    public final HomeActivity activity;
    /**
     * Raw list shared with the adapters; the default branch casts its first element to MovieItem.
     */
    public final ArrayList items;

    public HomeListUpdater2(HomeActivity homeActivity, ArrayList arrayList, int i10) {
        this.kind = i10;
        this.activity = homeActivity;
        this.items = arrayList;
    }

    @Override
    public final void run() {
        ArrayList arrayList = this.items;
        HomeActivity homeActivity = this.activity;
        switch (this.kind) {
            case 0:
                int i10 = HomeActivity.$r8$clinit;
                // Throws if the activity reference is null, before any view is touched.
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                // When isActive is false, the list is dropped with no view change.
                if (homeActivity.isActive) {
                    // An empty result hides the whole row and detaches its adapter, so items from
                    // an earlier load do not stay on screen.
                    if (arrayList.isEmpty()) {
                        View view = homeActivity.seriesRowContainer;
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                        View view2 = homeActivity.seriesRowTitle;
                        if (view2 != null) {
                            view2.setVisibility(View.GONE);
                        }
                        RecyclerView recyclerView = homeActivity.seriesRecycler;
                        if (recyclerView != null) {
                            recyclerView.setAdapter(null);
                            return;
                        }
                        return;
                    }
                    View view3 = homeActivity.seriesRowContainer;
                    if (view3 != null) {
                        view3.setVisibility(View.VISIBLE);
                    }
                    View view4 = homeActivity.seriesRowTitle;
                    if (view4 != null) {
                        view4.setVisibility(View.VISIBLE);
                    }
                    RecyclerView recyclerView2 = homeActivity.seriesRecycler;
                    if (recyclerView2 != null) {
                        // The list itself is handed to the adapter, not a copy.
                        recyclerView2.setAdapter(new SeriesAdapter(homeActivity, arrayList));
                        return;
                    }
                    return;
                }
                return;
            case 1:
                int i11 = HomeActivity.$r8$clinit;
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                if (homeActivity.isActive) {
                    // The same hide-or-show rule as kind 0, applied to the movies row.
                    if (arrayList.isEmpty()) {
                        View view5 = homeActivity.moviesRowContainer;
                        if (view5 != null) {
                            view5.setVisibility(View.GONE);
                        }
                        View view6 = homeActivity.moviesRowTitle;
                        if (view6 != null) {
                            view6.setVisibility(View.GONE);
                        }
                        RecyclerView recyclerView3 = homeActivity.moviesRecycler;
                        if (recyclerView3 != null) {
                            recyclerView3.setAdapter(null);
                            return;
                        }
                        return;
                    }
                    View view7 = homeActivity.moviesRowContainer;
                    if (view7 != null) {
                        view7.setVisibility(View.VISIBLE);
                    }
                    View view8 = homeActivity.moviesRowTitle;
                    if (view8 != null) {
                        view8.setVisibility(View.VISIBLE);
                    }
                    RecyclerView recyclerView4 = homeActivity.moviesRecycler;
                    if (recyclerView4 != null) {
                        recyclerView4.setAdapter(new MovieAdapter(homeActivity, arrayList));
                        return;
                    }
                    return;
                }
                return;
            default:
                int i12 = HomeActivity.$r8$clinit;
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                // Unlike the other kinds, this path also stops when the activity is finishing or
                // destroyed.
                if (homeActivity.isActive && !homeActivity.isFinishing() && !homeActivity.isDestroyed()) {
                    if (arrayList.isEmpty()) {
                        // An empty list falls back to loadTopMovies instead of hiding the row, so
                        // the movies row is left as it was.
                        homeActivity.loadTopMovies();
                        return;
                    }
                    TextView textView = homeActivity.moviesRowTitle;
                    if (textView != null) {
                        // The title is overwritten, so the movies row is relabelled for this list
                        // whatever title it had before.
                        textView.setText("Top Filmes");
                    }
                    View view9 = homeActivity.moviesRowTitle;
                    if (view9 != null) {
                        view9.setVisibility(View.VISIBLE);
                    }
                    View view10 = homeActivity.moviesRowContainer;
                    if (view10 != null) {
                        view10.setVisibility(View.VISIBLE);
                    }
                    RecyclerView recyclerView5 = homeActivity.moviesRecycler;
                    if (recyclerView5 != null) {
                        // A copy is passed, so later changes to items do not reach this adapter.
                        recyclerView5.setAdapter(new MovieAdapter(homeActivity, new ArrayList(arrayList)));
                    }
                    // This runs only after the empty check, so CollectionsKt.firstOrNull is always given a non-empty
                    // list.
                    homeActivity.applyCachedHero((MovieItem) CollectionsKt.firstOrNull(arrayList));
                    return;
                }
                return;
        }
    }
}
