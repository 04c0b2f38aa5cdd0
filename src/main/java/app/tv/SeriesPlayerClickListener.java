/*
 * Handles the series player's buttons by running one SeriesPlayerActivity action per kind, then
 * setting the controls visible or hidden. Where a kind changes a state that a button shows, it
 * updates that button's icon from the new state. All state lives in the activity; the listener
 * holds only the activity and its kind. Late-initialized views and lists that a kind reads throw
 * UninitializedPropertyAccessException if a click comes before the activity sets them.
 */
package app.tv;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.media3.common.Player;

import com.vellenix.tv.SeriesPlayerActivity;

import java.util.ArrayList;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SeriesPlayerClickListener implements View.OnClickListener {
    public final int kind;
    public final SeriesPlayerActivity activity;

    public SeriesPlayerClickListener(SeriesPlayerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        SeriesPlayerActivity activity = this.activity;
        switch (i) {
            case 0: {
            	int requestCode = SeriesPlayerActivity.requestCode;
            	Intrinsics.checkNotNullParameter(activity, "this$0");
                Player player = activity.player;
            	// With no player the click changes nothing, yet the controls are still shown.
            	if (player != null) {
            		// The toggle follows the player's current state, and the icon shows what the
            		// next press will do: play while paused, pause while playing.
            		if (player.isPlaying()) {
            			player.pause();
            			ImageView btnPlayPause = activity.btnPlayPause;
            			if (btnPlayPause == null) {
            				Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
            				throw null;
            			}
            			btnPlayPause.setImageResource(android.R.drawable.ic_media_play);
            			// Progress is saved when pausing only, not when playback resumes.
            			activity.saveProgress();
            		} else {
            			player.play();
            			ImageView btnPlayPause = activity.btnPlayPause;
            			if (btnPlayPause == null) {
            				Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
            				throw null;
            			}
            			btnPlayPause.setImageResource(android.R.drawable.ic_media_pause);
            		}
            	}
            	activity.setControlsVisible(true);
            	break;
            }
            case 1: {
            	int requestCode = SeriesPlayerActivity.requestCode;
            	Intrinsics.checkNotNullParameter(activity, "this$0");
            	activity.rewind();
            	// Rewind and step back hide the controls afterwards, while step forward, fast
            	// forward and play/pause show them.
            	activity.setControlsVisible(false);
            	break;
            }
            case 2: {
            	int requestCode = SeriesPlayerActivity.requestCode;
            	Intrinsics.checkNotNullParameter(activity, "this$0");
            	activity.stepBack();
            	activity.setControlsVisible(false);
            	break;
            }
            case 3: {
            	int requestCode = SeriesPlayerActivity.requestCode;
            	Intrinsics.checkNotNullParameter(activity, "this$0");
            	activity.stepForward();
            	activity.setControlsVisible(true);
            	break;
            }
            case 4: {
            	int requestCode = SeriesPlayerActivity.requestCode;
            	Intrinsics.checkNotNullParameter(activity, "this$0");
            	activity.fastForward();
            	activity.setControlsVisible(true);
            	break;
            }
            case 5: {
            	int requestCode = SeriesPlayerActivity.requestCode;
            	Intrinsics.checkNotNullParameter(activity, "this$0");
            	ArrayList playlist = activity.playlist;
            	if (playlist == null) {
            		Intrinsics.throwUninitializedPropertyAccessException("playlist");
            		throw null;
            	}
            	// index must be a valid playlist position or get throws; the entry is passed to
            	// toggleFavorite and is the last fallback for the display name.
            	Object element = playlist.get(activity.index);
            	Intrinsics.checkNotNullExpressionValue(element, "get(...)");
            	String str = (String) element;
            	String str2 = activity.serieName;
            	// When StringsKt.isBlank holds for seriesTitle, the name falls back to the titles entry at
            	// currentIndex, and then to the playlist entry itself.
            	if (StringsKt.isBlank(str2)) {
            		ArrayList readableErrorTitles = activity.titles;
            		if (readableErrorTitles == null) {
            			Intrinsics.throwUninitializedPropertyAccessException("titles");
            			throw null;
            		}
            		str2 = (String) CollectionsKt.getOrNull(readableErrorTitles, activity.index);
            		if (str2 == null) {
            			str2 = str;
            		}
            	}
            	IptvRepository iptvRepo = activity.iptvRepo;
            	if (iptvRepo == null) {
            		Intrinsics.throwUninitializedPropertyAccessException("iptvRepo");
            		throw null;
            	}
            	// The returned boolean sets the star: true shows btn_star_big_on and false
            	// btn_star_big_off, so the icon follows the result rather than the previous icon.
            	boolean toggleFavorite = iptvRepo.toggleFavorite("series", str2, activity.serieCover, str, "Séries");
            	ImageView btnFavorite = activity.btnFavorite;
            	if (btnFavorite == null) {
            		Intrinsics.throwUninitializedPropertyAccessException("btnFavorite");
            		throw null;
            	}
            	btnFavorite.setImageResource(toggleFavorite ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
            	activity.setControlsVisible(true);
            	break;
            }
            default: {
            	int requestCode = SeriesPlayerActivity.requestCode;
            	Intrinsics.checkNotNullParameter(activity, "this$0");
            	// The flag is flipped before applyTrackSelection, so that call runs with the new
            	// value in place.
            	activity.subtitlesEnabled = !activity.subtitlesEnabled;
            	activity.applyTrackSelection();
            	ImageView btnSubtitle = activity.btnSubtitle;
            	if (btnSubtitle == null) {
            		Intrinsics.throwUninitializedPropertyAccessException("btnSubtitle");
            		throw null;
            	}
            	// presence_online marks subtitles on and presence_invisible marks them off.
            	btnSubtitle.setImageResource(activity.subtitlesEnabled ? android.R.drawable.presence_online : android.R.drawable.presence_invisible);
            	activity.extendControlsTimeout(1200L);
            	activity.setControlsVisible(false);
            	Handler handler = activity.handler;
            	// Handler.post queues SeriesPlayerTask kind 1 for a later pass of the handler's
            	// loop, so it runs after this click returns and after both timeout extensions.
            	handler.post(new SeriesPlayerTask(activity, 1));
            	activity.extendControlsTimeout(1200L);
            	break;
            }
        }
    }
}
