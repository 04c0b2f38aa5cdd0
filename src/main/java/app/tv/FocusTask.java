/*
 * Runs deferred UI steps for two screens as a no-argument function. Modes 0 and 1 take the same
 * path on the series screen: select the category at position, move focus to the series grid and,
 * when the list has items, select its first cell. Mode 2 ends a metadata load on the movie details
 * screen, hiding the loading view and making the metadata box opaque, but only when position still
 * equals the activity's request counter.
 */
package app.tv;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.vellenix.tv.MovieDetailsActivity;
import com.vellenix.tv.SeriesActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

/* Função: Mover foco para elemento específico ou esconder o carregamento dos metadados.
 * Fluxo: Tela pronta -> foco aplicado.
 */
public final class FocusTask extends Lambda implements Function0 {
    public final Activity activity;
    public final int position;
    /**
     * 0 and 1 for the series screen, 2 for movie details; any other value falls through to the
     * movie details branch.
     */
    public final int mode;

    /**
     * The caller passes mode 0 or 1 here; another value would reach the default branch, whose cast
     * to MovieDetailsActivity fails.
     */
    public FocusTask(SeriesActivity seriesActivity, int position, int mode) {
        super(0);
        this.mode = mode;
        this.position = position;
        this.activity = seriesActivity;
    }

    public FocusTask(int requestId, MovieDetailsActivity movieDetailsActivity) {
        super(0);
        this.mode = 2;
        this.position = requestId;
        this.activity = movieDetailsActivity;
    }

    // === Execução principal do bloco, chamando métodos relacionados. ===
    @Override
    public final Object invoke() {
        int position = this.position;
        Activity activity = this.activity;
        switch (this.mode) {
            case 0: {
                int marker = SeriesActivity.initMarker;
                SeriesActivity seriesActivity = (SeriesActivity) activity;
                seriesActivity.selectCategory(position);
                View view = seriesActivity.seriesGrid;
                // An unset grid throws UninitializedPropertyAccessException instead of silently
                // skipping the focus step.
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                    throw null;
                }
                view.requestFocus();
                // Selecting cell 0 on an empty list is skipped, leaving focus on the grid itself.
                if (!seriesActivity.seriesItems.isEmpty()) {
                    GridView gridView = seriesActivity.seriesGrid;
                    if (gridView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                        throw null;
                    }
                    gridView.setSelection(0);
                    break;
                }
                break;
            }
            case 1: {
                int marker = SeriesActivity.initMarker;
                SeriesActivity seriesActivity = (SeriesActivity) activity;
                seriesActivity.selectCategory(position);
                View view = seriesActivity.seriesGrid;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                    throw null;
                }
                view.requestFocus();
                if (!seriesActivity.seriesItems.isEmpty()) {
                    GridView gridView = seriesActivity.seriesGrid;
                    if (gridView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                        throw null;
                    }
                    gridView.setSelection(0);
                    break;
                }
                break;
            }
            default: {
                MovieDetailsActivity movieDetailsActivity = (MovieDetailsActivity) activity;
                // A stale request does nothing: a task built with id 3 changes nothing once the
                // counter has moved to 4, so only the newest load updates the screen.
                if (position == movieDetailsActivity.requestCounter.get()) {
                    View loadingView = movieDetailsActivity.loadingMeta;
                    if (loadingView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("loadingMeta");
                        throw null;
                    }
                    // Gone, so the loading view no longer takes layout space.
                    loadingView.setVisibility(View.GONE);
                    // An unset metaBox throws inside this try and is swallowed, so the loading
                    // view stays hidden even then; an unset loadingMeta above is not caught.
                    try {
                        View metaView = movieDetailsActivity.metaBox;
                        if (metaView != null) {
                            metaView.setAlpha(1.0f);
                            break;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("metaBox");
                            throw null;
                        }
                    } catch (Exception ignored) {
                    }
                }
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
