/*
 * Keeps a caller-supplied set of blocked category names in step with a multi-choice ListView. Each
 * click reads the clicked row's checked state from the list and adds or removes the matching name,
 * changing the shared set in place. Saving the set is left to other code.
 */
package app.tv;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellenix.tv.ConfigActivity;

import java.util.Set;
import kotlin.jvm.internal.Intrinsics;

public final class BlockedCategoryClickListener implements AdapterView.OnItemClickListener {
    public final String[] items;
    public final ListView listView;
    /**
     * The set is mutated directly, so the code that passed it in sees every change at once.
     */
    public final Set blockedSet;

    public BlockedCategoryClickListener(String[] strArr, ListView listView, Set set) {
        this.items = strArr;
        this.listView = listView;
        this.blockedSet = set;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        int i2 = ConfigActivity.defaultMode;

        String[] items = this.items;
        Intrinsics.checkNotNullParameter(items, "$arr");

        ListView listView = this.listView;
        Intrinsics.checkNotNullParameter(listView, "$this_apply");

        Set blockedSet = this.blockedSet;
        Intrinsics.checkNotNullParameter(blockedSet, "$bloqueadas");

        // Names and rows are matched by position, so items must follow the same order as the
        // list's rows.
        String categoryName = items[i];
        // The state is read from the list rather than flipped here, so the set always follows what
        // the list shows as checked.
        boolean isChecked = listView.isItemChecked(i);

        if (isChecked) {
            blockedSet.add(categoryName);
        } else {
            blockedSet.remove(categoryName);
        }
    }
}
