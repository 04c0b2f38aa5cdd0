/*
 * Click handler for the series details screen. Kind 0 closes the activity. Any other kind saves
 * the series to the repository as a "series" item and then refreshes the screen state; if the save
 * fails, a short toast appears instead.
 */
package app.tv;

import android.view.View;
import android.widget.Toast;

import com.vellenix.tv.SeriesDetailsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SeriesDetailsClickListener implements android.view.View.OnClickListener {
    public final int kind;
    public final SeriesDetailsActivity activity;

    public SeriesDetailsClickListener(SeriesDetailsActivity seriesDetailsActivity, int kind) {
        this.kind = kind;
        this.activity = seriesDetailsActivity;
    }

    @Override
    public final void onClick(View view) {
        final SeriesDetailsActivity seriesDetailsActivity = this.activity;
        switch (this.kind) {
            case 0: {
                final int mode = SeriesDetailsActivity.ANIM_MODE;
                Intrinsics.checkNotNullParameter(seriesDetailsActivity, "this$0");
                seriesDetailsActivity.finish();
                break;
            }
            default: {
                final int mode = SeriesDetailsActivity.ANIM_MODE;
                Intrinsics.checkNotNullParameter(seriesDetailsActivity, "this$0");
                try {
                    IptvRepository iptvRepository = seriesDetailsActivity.repo;
                    if (iptvRepository == null) {
                        // An uninitialized repo throws UninitializedPropertyAccessException, a
                        // RuntimeException, so the catch below turns it into the toast as well.
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    String str = seriesDetailsActivity.seriesId;
                    // seriesId is passed as both the second and the fourth argument.
                    iptvRepository.saveItem("series", str, seriesDetailsActivity.seriesName, str, seriesDetailsActivity.seriesCover);
                    seriesDetailsActivity.refreshState();
                    break;
                } catch (Exception unused) {
                    // The toast tells the user, in Portuguese, that the series could not be saved;
                    // refreshState is skipped on this path.
                    Toast.makeText(seriesDetailsActivity, "Não foi possível salvar a série", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    }
}
