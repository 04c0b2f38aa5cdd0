package app.tv;

import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.appcompat.widget.SearchView;

/**
 * Library code that R8 merged into SearchTextWatcher: appcompat SearchView's query text watcher
 * (any kind other than SearchTextWatcher's 0 to 5), which updates the submit, clear and voice
 * buttons as the text changes. No screen builds that kind, and the members it touches are internal
 * to appcompat, so it waits here, out of the build.
 */
final class SearchTextWatcherLibraryCopies {
    public final int kind;
    public final KeyEvent.Callback target;

    SearchTextWatcherLibraryCopies(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.target = callback;
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (kind) {
            default: {
                // Any kind not listed above must be given a SearchView as its target.
                SearchView searchView = (SearchView) this.target;
                boolean empty = TextUtils.isEmpty(searchView.V = searchView.p.getText());
                searchView.w(!empty);
                // 8 is View.GONE and 0 is View.VISIBLE.
                int visibility = 8;
                // The voice button is shown only for an empty, expanded query field
                if (searchView.U && !searchView.N && empty) {
                    searchView.u.setVisibility(8);
                    visibility = 0;
                }
                searchView.w.setVisibility(visibility);
                searchView.s();
                searchView.v();
                charSequence.toString();
                return;
            }
        }
    }
}
