/*
 * Handles list selection for four screens, chosen by the kind given at construction, with target
 * cast to the matching activity: 0 EpisodesJsonViewerActivity, 1 MoviesActivity, 2
 * RecordingsActivity, 3 SeriesActivity. The movies and series branches follow the same path. They
 * store the selected index, refresh the category adapter, and look the name up with getOrNull. A
 * blocked category then empties the grid. Any other category cancels pending handler work and
 * posts a load task 20 ms later. Cancelling before posting means quick moves through the list only
 * let the last selection load.
 */
package app.tv;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.vellenix.tv.EpisodesJsonViewerActivity;
import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.RecordingsActivity;
import com.vellenix.tv.SeriesActivity;

import java.util.ArrayList;

import java.util.List;
import java.util.Collections;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ItemSelectionListener implements AdapterView.OnItemSelectedListener {

    /**
     * Must be the activity type that matches kind, because onItemSelected casts it without a
     * check.
     */
    public final Object target;

    /**
     * A value outside 0 to 3 makes onItemSelected return without effect, since the switch has no
     * default.
     */
    public final int kind;

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView parent) {
        int kind = this.kind;
    }



    public ItemSelectionListener(int kind, Object obj) {

        this.kind = kind;

        this.target = obj;

    }

    private final void ignoreSelectionFive(AdapterView parent) {
    }

    private final void ignoreSelectionFour(AdapterView parent) {
    }

    private final void ignoreSelectionOne(AdapterView parent) {
    }

    private final void ignoreSelectionSix(AdapterView parent) {
    }

    private final void ignoreSelectionThree(AdapterView parent) {
    }

    private final void ignoreSelectionTwo(AdapterView parent) {
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener

    public final void onItemSelected(AdapterView adapterView, View view, int i, long j) {

        // Shared empty list used to clear the movies or series adapter when a blocked category is
        // chosen.
        List emptyLists = Collections.emptyList();

        Object obj = this.target;

        switch (this.kind) {

            case 0:

                int i2 = EpisodesJsonViewerActivity.DEFAULT_INDEX;

                ((EpisodesJsonViewerActivity) obj).selectSource(i);

                return;

            case 1:

                MoviesActivity moviesActivity = (MoviesActivity) obj;

                // The index is stored before notifyDataSetChanged, so the redraw triggered next
                // happens after the field has changed.
                moviesActivity.selectedCategory = i;

                BaseAdapter baseAdapter = moviesActivity.categoriasAdapter;

                if (baseAdapter == null) {

                    Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");

                    throw null;

                }

                baseAdapter.notifyDataSetChanged();

                ArrayList arrayList = moviesActivity.categorias;

                // getOrNull returns null for a position past the end of categorias, for example
                // position 7 in a 5-item list. The branch then stops after the adapter refresh.
                String str = (String) CollectionsKt.getOrNull(arrayList, i);

                if (str == null) {

                    return;

                }

                moviesActivity.currentCategory = str;

                // A blocked category resets the list, hides the progress indicator, empties the
                // adapter and rebuilds the hint from an empty string. No load task is posted, and
                // delayHandler is left as it is.
                if (moviesActivity.isBlockedCategory(str)) {

                    moviesActivity.resetMovieList();

                    MoviesAdapter moviesAdapter = moviesActivity.filmesAdapter;

                    if (moviesAdapter == null) {

                        Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");

                        throw null;

                    }

                    moviesAdapter.setProgressVisible(false);

                    MoviesAdapter moviesAdapter2 = moviesActivity.filmesAdapter;

                    if (moviesAdapter2 == null) {

                        Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");

                        throw null;

                    }

                    moviesAdapter2.replaceItems(emptyLists);

                    TextView textView = moviesActivity.txtBuscarHint;

                    if (textView != null) {

                        textView.setText(moviesActivity.buildHintText(""));

                        return;

                    } else {

                        Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");

                        throw null;

                    }

                }

                String str2 = (String) CollectionsKt.getOrNull(arrayList, i);

                if (str2 == null) {

                    return;

                }

                // Removing all callbacks and messages first cancels a load still waiting from an
                // earlier selection. MoviesUiTask then runs 20 ms later with currentTitle,
                // focusedIndex and currentCategory already set.
                Handler handler = moviesActivity.delayHandler;

                handler.removeCallbacksAndMessages(null);

                moviesActivity.currentTitle = str2;

                moviesActivity.focusedIndex = i;

                moviesActivity.currentCategory = str2;

                handler.postDelayed(new MoviesUiTask(moviesActivity, 2), 20L);

                return;

            case 2:

                RecordingsActivity recordingsActivity = (RecordingsActivity) obj;

                // Recordings only track the highlighted row and redraw; no load is started.
                recordingsActivity.selectedPosition = i;

                BaseAdapter baseAdapter2 = recordingsActivity.adapter;

                if (baseAdapter2 != null) {

                    baseAdapter2.notifyDataSetChanged();

                    return;

                } else {

                    Intrinsics.throwUninitializedPropertyAccessException("adapter");

                    throw null;

                }

            case 3:

                int i3 = SeriesActivity.sentinelValue;

                SeriesActivity seriesActivity = (SeriesActivity) obj;

                // The search is cleared on every selection, even when the position has no category
                // name or the category is blocked.
                seriesActivity.clearSearch();

                seriesActivity.selectedCategoryIndex = i;

                BaseAdapter baseAdapter3 = seriesActivity.categoryAdapter;

                if (baseAdapter3 == null) {

                    Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");

                    throw null;

                }

                baseAdapter3.notifyDataSetChanged();

                ArrayList arrayList2 = seriesActivity.categoryNames;

                String str3 = (String) CollectionsKt.getOrNull(arrayList2, i);

                if (str3 == null) {

                    return;

                }

                seriesActivity.lastOpenedSeries = str3;

                // Unlike the movies branch, a blocked series category also clears timerHandler. A
                // SeriesUpdateTask posted by an earlier selection therefore does not run after the
                // grid is emptied.
                if (seriesActivity.isCategoryBlocked(str3)) {

                    seriesActivity.timerHandler.removeCallbacksAndMessages(null);

                    seriesActivity.resetSeriesList();

                    SeriesPosterAdapter seriesPosterAdapter = seriesActivity.seriesAdapter;

                    if (seriesPosterAdapter == null) {

                        Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");

                        throw null;

                    }

                    seriesPosterAdapter.setShowProgress(false);

                    SeriesPosterAdapter seriesPosterAdapter2 = seriesActivity.seriesAdapter;

                    if (seriesPosterAdapter2 == null) {

                        Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");

                        throw null;

                    }

                    seriesPosterAdapter2.replaceItems(emptyLists);

                    seriesActivity.setSearchHint("\ud83d\udd12 Conteúdo bloqueado (aperte OK para liberar)");

                    return;

                }

                String str4 = (String) CollectionsKt.getOrNull(arrayList2, i);

                if (str4 == null) {

                    return;

                }

                // Same 20 ms delay scheme as movies: pending work is dropped and categoryFilter,
                // focusedCategoryIndex and lastOpenedSeries are set. Only then is SeriesUpdateTask
                // with argument 0 posted.
                Handler handler2 = seriesActivity.timerHandler;

                handler2.removeCallbacksAndMessages(null);

                seriesActivity.categoryFilter = str4;

                seriesActivity.focusedCategoryIndex = i;

                seriesActivity.lastOpenedSeries = str4;

                handler2.postDelayed(new SeriesUpdateTask(seriesActivity, 0), 20L);

                return;

        }

    }

}
