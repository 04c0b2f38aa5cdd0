package app.tv;

import android.widget.AbsListView;

/**
 * Library code that R8 merged into ListScrollListener: appcompat's ListPopupWindow scroll listener
 * (any kind other than 0 to 4), which runs the popup's pending resize callback when touch
 * scrolling starts. No screen builds that kind, and the members it touches are internal to
 * appcompat, so it waits here, out of the build.
 */
final class ListScrollListenerLibraryCopies {

    public final Object target;
    public final int kind;

    ListScrollListenerLibraryCopies(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the popup kind reacts to scroll state. 1 is SCROLL_STATE_TOUCH_SCROLL, so fling and
        // idle changes are ignored.
        if (kind == 0 || kind == 1 || kind == 2 || kind == 3 || kind == 4) return;
        if (scrollState != 1) return;
        k.I0_2 popup = (k.I0_2) this.target;
        // Input method mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED.
        if (popup.y.getInputMethodMode() == 2) return;
        if (popup.y.getContentView() == null) return;
        // q is removed from u's queue before it runs, so it runs now and not a second time when a
        // queued post would have fired.
        popup.u.removeCallbacks(popup.q);
        popup.q.run();
    }
}
