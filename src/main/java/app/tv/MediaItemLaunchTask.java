/*
 * Kotlin no-argument function that builds a Media3 MediaItem from the stored Uri and posts it to
 * RecordingPlayerActivity's mainHandler inside a MainThreadTask2. If building fails, it posts a
 * RecordingErrorTask instead. The Unit return carries no result; all of its effects are the posts.
 */
package app.tv;

import android.net.Uri;

import androidx.media3.common.MediaItem;

import com.vellenix.tv.RecordingPlayerActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MediaItemLaunchTask extends Lambda implements Function0 {
    public final RecordingPlayerActivity activity;
    public final Uri uri;

    public MediaItemLaunchTask(Uri uri, RecordingPlayerActivity recordingPlayerActivity) {
        super(0);
        this.uri = uri;
        this.activity = recordingPlayerActivity;
    }

    @Override
    public final Object invoke() {
        RecordingPlayerActivity recordingPlayerActivity = this.activity;
        try {
            MediaItem mediaItem = new MediaItem.Builder().setUri(this.uri).build();
            Intrinsics.checkNotNullExpressionValue(mediaItem, "build(...)");
            // Only the build runs where invoke is called; the item reaches the player through a
            // task posted to the main thread.
            recordingPlayerActivity.mainHandler.post(new MainThreadTask2(recordingPlayerActivity, 25, mediaItem));
        } catch (Exception ignored) {
            recordingPlayerActivity.mainHandler.post(new RecordingErrorTask(2, recordingPlayerActivity));
        }
        return Unit.INSTANCE;
    }
}
