/*
 * Handles selection changes for two lists of the live screen, chosen by mode: 0 for categories,
 * any other value for channels. Each selection writes the position back into the activity's state.
 * A category pick only redraws the category list. A channel pick also marks the channel adapter,
 * may start a preload of that channel in the shared player, and then lets the activity fetch more
 * channels. Clearing a selection does nothing in either mode.
 */
package app.tv;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.vellenix.tv.LiveActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ItemSelectListener implements AdapterView.OnItemSelectedListener {
    public final LiveActivity activity;
    public final int mode;

    public ItemSelectListener(LiveActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    private final void onCategoryNothingSelected(AdapterView<?> adapterView) {
    }

    private final void onChannelNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        LiveActivity liveActivity = this.activity;
        switch (this.mode) {
            case 0: {
                liveActivity.selectedCategoryPos = position;
                // Any exception from the redraw, including the unset-adapter error below, is
                // swallowed, so the stored position is kept even when the list cannot refresh.
                try {
                    ArrayAdapter arrayAdapter = liveActivity.categoriesAdapter;
                    if (arrayAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("categoriesAdapter");
                        throw null;
                    }
                    arrayAdapter.notifyDataSetChanged();
                    return;
                }
                catch (Exception exception) {}
                break;
            }
            default: {
                Object object;
                liveActivity.selectedChannelPos = position;
                ChannelAdapter2 channelAdapter2 = liveActivity.channelsAdapter;
                if (channelAdapter2 != null) {
                    // Re-selecting the row already marked changes nothing and posts no refresh.
                    if (channelAdapter2.selectedPosition != position) {
                        channelAdapter2.selectedPosition = position;
                        // Post at most one pending refresh
                        if (!channelAdapter2.refreshPending) {
                            channelAdapter2.refreshPending = true;
                            channelAdapter2.mainHandler.post(new NotifyRunnable(3, channelAdapter2));
                        }
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("channelsAdapter");
                    throw null;
                }
                try {
                    Object lock = SharedPlayerManager.lock;
                    // The application context is stored first, so the player manager has one even
                    // when no preload follows.
                    SharedPlayerManager.appContext = liveActivity.getApplicationContext();
                    // Only a channel that exists in the manager's list and is not already current
                    // is preloaded; with 10 channels and current index 4, positions 4 and 10 are
                    // both skipped.
                    if (SharedPlayerManager.canPreload(liveActivity) && position >= 0 && position < SharedPlayerManager.channels.size() && position != SharedPlayerManager.currentIndex) {
                        object = liveActivity.getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(object, "getApplicationContext(...)");
                        SharedPlayerManager.preload((Context)object, position);
                    }
                }
                catch (Exception exception) {
                }
                // Runs after the preload attempt whatever its outcome, since preload errors are
                // caught above.
                LiveActivity.maybeLoadMore(liveActivity, position);
                return;
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
        switch (this.mode) {
            default: {
                return;
            }
        }
    }
}
