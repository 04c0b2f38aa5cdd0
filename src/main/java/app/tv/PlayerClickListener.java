/*
 * Handles clicks on the player's control buttons with one listener type, where the action code
 * chosen at construction picks the behavior. 0 toggles subtitles, 1 toggles play and pause, 2
 * rewinds, 3 fast-forwards, and any other value toggles the favorite. Every branch ends by calling
 * showControls on the activity.
 */
package app.tv;

import android.view.View;
import android.widget.ImageView;

import androidx.media3.common.Player;

import com.vellenix.tv.PlayerActivity;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final PlayerActivity activity;

    public PlayerClickListener(PlayerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PlayerActivity activity = this.activity;
        switch (this.action) {
            case 0:
                int i = PlayerActivity.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Flipping the flag first lets applySubtitleSelection and updateSubtitleIcon read
                // the new state.
                activity.subtitlesEnabled = activity.subtitlesEnabled ^ true;
                activity.applySubtitleSelection();
                activity.updateSubtitleIcon();
                long positionToHold = 1200;
                activity.extendControlsTimeout(positionToHold);
                activity.extendControlsTimeout(positionToHold);
                activity.showControls(false);
                return;
            case 1:
                int i2 = PlayerActivity.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Player player = activity.player;
                if (player != null) {
                    try {
                        // Pausing also saves the position and records history; resuming play does
                        // neither.
                        if (player.isPlaying()) {
                            player.pause();
                            activity.savePosition();
                            activity.recordHistory(null);
                        } else {
                            player.play();
                        }
                        // An exception from the player is swallowed before this call, leaving the
                        // icon as it was.
                        activity.updatePlayPauseIcon();
                    } catch (Exception unused) {
                    }
                }
                activity.showControls(true);
                return;
            case 2:
                int i3 = PlayerActivity.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.rewind();
                activity.showControls(true);
                return;
            case 3:
                int i4 = PlayerActivity.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.fastForward();
                activity.showControls(true);
                return;
            default:
                int i5 = PlayerActivity.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                try {
                    IptvRepository repository = activity.iptvRepo;
                    if (repository != null) {
                        // toggleFavorite's result picks the filled or empty star, and the item is
                        // stored as type "movie" with the activity's title, logo and url. A
                        // missing repository or button throws inside the try and is caught, so the
                        // click then only shows the controls.
                        boolean added = repository.toggleFavorite("movie", activity.title, activity.logo, activity.url, "");
                        ImageView imageView = activity.btnFavorite;
                        if (imageView != null) {
                            imageView.setImageResource(added ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("btnFavorite");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("iptvRepo");
                        throw null;
                    }
                } catch (Exception e) {
                }
                activity.showControls(true);
        }
    }
}
