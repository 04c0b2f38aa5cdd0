package app.tv;

import android.net.Uri;

import androidx.media3.common.MediaItem;

import com.vellenix.tv.RecordingPlayerActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

/**
 * Builds a MediaItem for the uri and hands it to the main thread.
 */
public final class MediaItemLaunchTask extends U0.e_2 implements T0.a_2 {
    public final RecordingPlayerActivity activity;
    public final Uri uri;

    public MediaItemLaunchTask(Uri uri, RecordingPlayerActivity recordingPlayerActivity) {
        super(0);
        this.uri = uri;
        this.activity = recordingPlayerActivity;
    }

    @Override
    public final Object a() {
        RecordingPlayerActivity recordingPlayerActivity = this.activity;
        try {
            MediaItem mediaItem = new MediaItem.Builder().setUri(this.uri).build();
            Intrinsics.checkNotNullExpressionValue(mediaItem, "build(...)");
            recordingPlayerActivity.mainHandler.post(new MainThreadTask2(recordingPlayerActivity, 25, mediaItem));
        } catch (Exception ignored) {
            // If building fails, an error task is posted instead, so exactly one of the two tasks
            // reaches the main thread.
            recordingPlayerActivity.mainHandler.post(new RecordingErrorTask(2, recordingPlayerActivity));
        }
        return Unit.INSTANCE;
    }
}
