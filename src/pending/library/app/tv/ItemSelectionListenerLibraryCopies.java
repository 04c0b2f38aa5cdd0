package app.tv;

import androidx.appcompat.widget.SearchView;
import widget.DropDownList;
import widget.PopupListWindow;

/**
 * Library code that R8 merged into ItemSelectionListener: appcompat's ListPopupWindow selection
 * listener (kind 4) and SearchView's (other kinds). No screen builds those kinds, and the members
 * they touch are internal to appcompat, so they wait here, out of the build.
 */
final class ItemSelectionListenerLibraryCopies {
    final void onItemSelected(int kind, Object obj, int i) {
        switch (kind) {
            case 4:

                // -1 is AdapterView.INVALID_POSITION. The selection highlight is shown again only
                // for a real row.
                if (i != -1) {

                    DropDownList dropDownList = ((PopupListWindow) obj).dropDownList;

                    if (dropDownList != null) {

                        dropDownList.setListSelectionHidden(false);

                        return;

                    }

                    return;

                }

                return;

            default:

                ((SearchView) obj).onItemSelected(i);

                return;

        }
    }
}
