/*
 * Restyles one category row whenever its focus changes by calling
 * KidsContentActivity.styleCategoryItem with the row's layout and four text views. The row stays
 * highlighted while it has focus or while its category equals the activity's selectedCategory, so
 * moving focus off the selected row keeps it marked.
 */
package app.tv;

public final class CategoryFocusListener implements android.view.View.OnFocusChangeListener {
    public final String category;
    public final com.vellenix.tv.KidsContentActivity activity;
    public final android.widget.LinearLayout layout;
    public final android.widget.TextView labelView;
    public final android.widget.TextView subLabelView;
    public final android.widget.TextView durationView;
    public final android.widget.TextView ratingView;

    public CategoryFocusListener(
            String category,
            com.vellenix.tv.KidsContentActivity activity,
            android.widget.LinearLayout layout,
            android.widget.TextView labelView,
            android.widget.TextView subLabelView,
            android.widget.TextView durationView,
            android.widget.TextView ratingView) {
        this.category = category;
        this.activity = activity;
        this.layout = layout;
        this.labelView = labelView;
        this.subLabelView = subLabelView;
        this.durationView = durationView;
        this.ratingView = ratingView;
    }

    @Override
    public final void onFocusChange(android.view.View v, boolean hasFocus) {
        // category is the receiver of equals, so it must be non-null, while a null
        // selectedCategory just gives false; with selectedCategory "Movies", the "Movies" row
        // losing focus is still styled with true.
        boolean sel = category.equals(activity.selectedCategory);
        com.vellenix.tv.KidsContentActivity.styleCategoryItem(
                activity, layout, labelView, subLabelView, durationView, ratingView,
                hasFocus || sel);
    }
}
