/*
 * Runs one of two kinds of deferred work, chosen by the mode each constructor sets. Mode 0 applies
 * a loaded item list to a KidsContentActivity. Mode 1 preloads a URL into PlaybackController's
 * shared standby player. Before doing anything, run() compares the stored requestId with a live
 * counter (the activity's requestCounter or PlaybackController.preloadSeq) and does nothing if
 * they differ. That way only the newest posted request takes effect.
 */
package app.tv;

import android.content.Context;
import android.net.Uri;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

import com.vellenix.tv.KidsContentActivity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ContentRunnable implements Runnable {

    public final Context context;

    /**
     * 0 selects the KidsContentActivity branch of run(); 1, like any non-zero value, falls to the
     * standby preload branch.
     */
    public final int mode;

    public final int page;

    public final int requestId;

    /**
     * Holds a List in mode 0 and a URL String in mode 1; run() casts it according to mode.
     */
    public final Object payload;

    /**
     * The context must be a KidsContentActivity, because run() casts it back before updating it.
     */
    public ContentRunnable(int requestId, KidsContentActivity kidsContentActivity, int page, List payload) {

        this.mode = 0;

        this.requestId = requestId;

        this.context = kidsContentActivity;

        this.page = page;

        this.payload = payload;

    }

    /**
     * page here becomes standbyIndex after a successful preload, and str is parsed with Uri.parse.
     */
    public ContentRunnable(int requestId, Context context, String str, int page) {

        this.mode = 1;

        this.requestId = requestId;

        this.context = context;

        this.payload = str;

        this.page = page;

    }

    @Override
    public final void run() {
        int i = this.requestId;

        Object obj = this.payload;

        Context context = this.context;

        int i2 = this.page;

        switch (this.mode) {

            case 0:

                int i3 = KidsContentActivity.DEFAULT_POSITION;

                KidsContentActivity kidsContentActivity = (KidsContentActivity) context;

                Intrinsics.checkNotNullParameter(kidsContentActivity, "this$0");

                List list = (List) obj;

                Intrinsics.checkNotNullParameter(list, "$page");

                // Only apply the result of the most recent request
                if (i == kidsContentActivity.requestCounter.get()) {

                    kidsContentActivity.categoryCounts.put("Todos", Integer.valueOf(i2));

                    kidsContentActivity.rebuildCategoryLabels();

                    BaseAdapter baseAdapter = kidsContentActivity.categoryAdapter;

                    if (baseAdapter == null) {

                        Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");

                        throw null;

                    }

                    baseAdapter.notifyDataSetChanged();

                    kidsContentActivity.selectedCategory = "Todos";

                    kidsContentActivity.searchActive = false;

                    kidsContentActivity.showRemoteItems(list, i2, PagingMode.TODOS_PAGED);

                    // Any exception here is caught and ignored, including the
                    // uninitialized-property one raised when categoryList is null. A missing list
                    // therefore only skips moving to the first row and focusing it.
                    try {

                        ListView listView = kidsContentActivity.categoryList;

                        if (listView != null) {

                            listView.setSelection(0);

                            ListView listView2 = kidsContentActivity.categoryList;

                            if (listView2 != null) {

                                listView2.requestFocus();

                                return;

                            } else {

                                Intrinsics.throwUninitializedPropertyAccessException("listCategorias");

                                throw null;

                            }

                        }

                        Intrinsics.throwUninitializedPropertyAccessException("listCategorias");

                        throw null;

                    } catch (Exception ignored) {

                        return;

                    }

                }

                return;

            default:

                Intrinsics.checkNotNullParameter(context, "$context");

                Intrinsics.checkNotNullParameter(obj, "$targetUrl");

                // Skip preloads that were superseded by a newer one
                if (i == PlaybackController.preloadSeq) {

                    try {

                        // The standby player is built lazily from the application context on first
                        // use and reused by later preloads.
                        if (PlaybackController.standbyPlayer == null) {

                            Context applicationContext = context.getApplicationContext();

                            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");

                            PlaybackController.standbyPlayer = PlaybackController.createPlayer(applicationContext, true);

                        }

                        Player player = PlaybackController.standbyPlayer;

                        if (player != null) {

                            // stop and clearMediaItems drop whatever was preloaded before. The
                            // true passed to setMediaItem resets the playback position for the new
                            // URL.
                            player.stop();

                            player.clearMediaItems();

                            player.setMediaItem(MediaItem.fromUri(Uri.parse((String) obj)), true);

                            player.prepare();

                            // prepare starts loading while playWhenReady false keeps it from
                            // playing. The extra pause is guarded so that its failure cannot skip
                            // recording the index.
                            player.setPlayWhenReady(false);

                            try {

                                player.pause();

                            } catch (Exception ignored) {

                            }

                            PlaybackController.standbyIndex = i2;

                        }

                        return;

                    } catch (Exception ignored) {

                        // Any failure sets the index to -1, so standbyIndex never names a preload
                        // that did not complete.
                        PlaybackController.standbyIndex = -1;

                        return;

                    }

                }

                return;

        }

    }

}
