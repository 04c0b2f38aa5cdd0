/*
 * Keeps a category row's highlight in step with focus on the live, movies and series screens. The
 * label's selected state follows focus. The row background is highlighted while the row has focus,
 * and also while it is the screen's current category. This keeps the chosen category marked after
 * focus moves on. The background is rebuilt from the theme on every focus change.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;

public final class FocusHighlighter implements android.view.View.OnFocusChangeListener {
    /**
     * 0 means LiveActivity, 1 means MoviesActivity and any other value means SeriesActivity. The
     * stored activity must be of that type, or the cast fails.
     */
    public final int kind;
    public final android.widget.TextView label;
    public final android.view.View target;
    public final android.app.Activity activity;
    /**
     * The row's position in the category list, compared with the screen's selected category.
     */
    public final int selectedIndex;

    public FocusHighlighter(android.widget.TextView label, android.view.View target, android.app.Activity activity, int selectedIndex, int kind) {
        this.kind = kind;
        this.label = label;
        this.target = target;
        this.activity = activity;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final void onFocusChange(android.view.View view, boolean hasFocus) {
        android.view.View target = this.target;
        boolean z = false;
        int selectedIndex = this.selectedIndex;
        android.widget.TextView label = this.label;
        android.app.Activity activity = this.activity;
        switch (this.kind) {
            case 0:
                com.vellenix.tv.LiveActivity liveActivity = (com.vellenix.tv.LiveActivity) activity;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                label.setSelected(hasFocus);
                // For example, row 3 with selectedCategoryPos 3 keeps its highlight when focus
                // leaves, while row 2 loses it.
                if (hasFocus || selectedIndex == liveActivity.selectedCategoryPos) {
                    z = true;
                }
                // Uses the theme's pill opacity; the remaining arguments are passed unchanged in
                // all three branches.
                target.setBackground(ThemeHelper.createTintedDrawable(liveActivity, z, 14, 1, 2, ThemeHelper.getThemeConfig(liveActivity).buttonPillOpacityPercent, 0.0f, null, null, 448));
                return;
            case 1:
                com.vellenix.tv.MoviesActivity moviesActivity = (com.vellenix.tv.MoviesActivity) activity;
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                label.setSelected(hasFocus);
                if (hasFocus || selectedIndex == moviesActivity.selectedCategory) {
                    z = true;
                }
                target.setBackground(ThemeHelper.createTintedDrawable(moviesActivity, z, 14, 1, 2, ThemeHelper.getThemeConfig(moviesActivity).buttonPillOpacityPercent, 0.0f, null, null, 448));
                return;
            default:
                com.vellenix.tv.SeriesActivity seriesActivity = (com.vellenix.tv.SeriesActivity) activity;
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                label.setSelected(hasFocus);
                if (hasFocus || selectedIndex == seriesActivity.selectedCategoryIndex) {
                    z = true;
                }
                target.setBackground(ThemeHelper.createTintedDrawable(seriesActivity, z, 14, 1, 2, ThemeHelper.getThemeConfig(seriesActivity).buttonPillOpacityPercent, 0.0f, null, null, 448));
                return;
        }
    }
}
