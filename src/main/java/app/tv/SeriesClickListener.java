/*
 * Handles clicks on one row of a SeriesDetailsActivity. Each click passes the activity and the
 * position fixed at construction to EpisodeListLoader.playEpisode, so the listener built for row n
 * always plays with position n.
 */
package app.tv;

import android.view.View;

import com.vellenix.tv.SeriesDetailsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SeriesClickListener implements View.OnClickListener {

    public final SeriesDetailsActivity activity;

    public final int position;



    public SeriesClickListener(SeriesDetailsActivity seriesDetailsActivity, int i) {

        this.activity = seriesDetailsActivity;

        this.position = i;

    }



    @Override // android.view.View.OnClickListener

    public final void onClick(View view) {

        SeriesDetailsActivity seriesDetailsActivity = this.activity;

        Intrinsics.checkNotNullParameter(seriesDetailsActivity, "this$0");

        EpisodeListLoader.playEpisode(seriesDetailsActivity, this.position);

    }

}
