/*
 * Routes item clicks in a KidsContentActivity list by mode: mode 0 selects the category at the
 * clicked position, passing true, and any other mode opens the item there. The clicked view and
 * row id are ignored, so only the position counts.
 */
package app.tv;

import android.view.View;
import android.widget.AdapterView;

import com.vellenix.tv.KidsContentActivity;

public final class KidsItemClickListener implements AdapterView.OnItemClickListener {
    public final int mode;
    public final KidsContentActivity activity;

    public KidsItemClickListener(KidsContentActivity kidsContentActivity, int mode) {
        this.mode = mode;
        this.activity = kidsContentActivity;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (this.mode) {
            case 0:
                this.activity.onCategorySelected(position, true);
                return;
            default:
                this.activity.openItem(position);
                return;
        }
    }
}
