/*
 * Holds a LiveActivity and a string and does one of two jobs, picked by mode. Mode 0 shows the
 * loading overlay with the string as its reason. Any other mode runs a live search with the string
 * as the query: it sets the activity's panel, query, selection and dirty flag, updates the content
 * texts, shows the panel and then calls loadChannels(true).
 */
package app.tv;

import android.view.View;
import android.widget.TextView;

import com.vellenix.tv.LiveActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class LiveActivityTask2 implements Runnable {
    public final int mode;
    public final LiveActivity activity;
    public final String text;

    public LiveActivityTask2(LiveActivity liveActivity, String string, int n2) {
        mode = n2;
        this.activity = liveActivity;
        this.text = string;
    }

    private final void run$0() {
        LiveActivity liveActivity = this.activity;
        String string = this.text;
        int n2 = LiveActivity.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(liveActivity, "this$0");
        Intrinsics.checkNotNullParameter(string, "$reason");
        // "buffering" is shown when StringsKt.isBlank(text) is true; otherwise text is shown as the reason.
        liveActivity.showLoadingOverlay(StringsKt.isBlank(string) ? "buffering" : string, true);
    }

    private final void run$1() {
        LiveActivity liveActivity = this.activity;
        String string = this.text;
        Intrinsics.checkNotNullParameter(liveActivity, "this$0");
        Intrinsics.checkNotNullParameter(string, "$q");
        // When active is false, the search does nothing, so the views stay as they are.
        if (!liveActivity.active) {
            return;
        }
        // The raw length is checked before trimming. Example: "a" clears the hint and hides the
        // content panel, but only if the search panel is the current one.
        if (string.length() < 2) {
            TextView textView = liveActivity.txtBuscarHint;
            if (textView == null) {
                // A lateinit view that was never set raises UninitializedPropertyAccessException,
                // and the throw null after it is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                throw null;
            }
            textView.setText((CharSequence)"");
            if (liveActivity.currentPanel != BrowseSection.SEARCH) return;
            liveActivity.hideContentPanel();
            return;
        }
        String string2 = StringsKt.trim((CharSequence) string).toString();
        // The value from StringsKt.trim is checked again. A query that passed the first length check
        // can still stop here, leaving the panel unchanged.
        if (string2.length() < 2) {
            // Example: " x " has raw length 3 and passes the first check, but it trims to "x" of
            // length 1 and returns here.
            return;
        }
        liveActivity.currentPanel = BrowseSection.SEARCH;
        liveActivity.searchQuery = string2;
        // The selection goes back to position 0 for the new results, and channelsDirty is set to
        // true before the content panel is shown and loading starts.
        liveActivity.selectedChannelPos = 0;
        liveActivity.channelsDirty = true;
        TextView textView = liveActivity.txtContentTitle;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtContentTitle");
            throw null;
        }
        textView.setText((CharSequence)"Resultados");
        TextView textView2 = liveActivity.txtContentEmpty;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtContentEmpty");
            throw null;
        }
        textView2.setText((CharSequence)"Buscando...");
        View view = liveActivity.txtContentEmpty;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtContentEmpty");
            throw null;
        }
        view.setVisibility(View.VISIBLE);
        liveActivity.showContentPanel();
        liveActivity.loadChannels(true);
    }

    @Override
    public final void run() {
        // Mode 0 shows the overlay, and every other mode runs the search.
        switch (this.mode) {
            default: {
                this.run$1();
                return;
            }
            case 0: {
                this.run$0();
                return;
            }
        }
    }
}
