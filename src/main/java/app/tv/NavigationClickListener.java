/*
 * One click handler for the navigation controls of StreamingBrowseActivity, where target picks the
 * action. Target 0 only finishes the activity. Target 1 opens HomeActivity, target 2 opens
 * MoviesActivity, and any other value opens SeriesActivity. In each of these three cases the
 * browse screen is then finished. The zeroValue reads have no effect on what happens.
 */
package app.tv;

import android.content.Intent;
import android.view.View;

import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.SeriesActivity;
import com.vellenix.tv.StreamingBrowseActivity;
import kotlin.jvm.internal.Intrinsics;

public final class NavigationClickListener implements View.OnClickListener {
    public final int target;
    public final StreamingBrowseActivity activity;

    public NavigationClickListener(StreamingBrowseActivity streamingBrowseActivity, int i) {
        this.target = i;
        this.activity = streamingBrowseActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.target;
        StreamingBrowseActivity streamingBrowseActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = StreamingBrowseActivity.zeroValue;
                Intrinsics.checkNotNullParameter(streamingBrowseActivity, "this$0");
                // Target 0 acts as a back button, returning to whatever activity lies below in the
                // task.
                streamingBrowseActivity.finish();
                return;
            case 1:
                int i3 = StreamingBrowseActivity.zeroValue;
                Intrinsics.checkNotNullParameter(streamingBrowseActivity, "this$0");
                streamingBrowseActivity.startActivity(new Intent(streamingBrowseActivity, HomeActivity.class));
                // Finishing after startActivity means the new screen replaces this one, so back
                // does not return to the browse screen.
                streamingBrowseActivity.finish();
                return;
            case 2:
                int i4 = StreamingBrowseActivity.zeroValue;
                Intrinsics.checkNotNullParameter(streamingBrowseActivity, "this$0");
                streamingBrowseActivity.startActivity(new Intent(streamingBrowseActivity, MoviesActivity.class));
                streamingBrowseActivity.finish();
                return;
            // Any target other than 0, 1 or 2, including negative values, ends up here and opens
            // SeriesActivity.
            default:
                int i5 = StreamingBrowseActivity.zeroValue;
                Intrinsics.checkNotNullParameter(streamingBrowseActivity, "this$0");
                streamingBrowseActivity.startActivity(new Intent(streamingBrowseActivity, SeriesActivity.class));
                streamingBrowseActivity.finish();
                return;
        }
    }
}
