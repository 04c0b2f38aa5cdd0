/*
 * Binds category rows for two screens from one ArrayAdapter, picking the row style by the mode set
 * in the constructor: 0 for LiveActivity, 1 for StreamingBrowseActivity. getView reads labels,
 * keys and the selected position straight from the owning activity's fields, so those lists and
 * indexes must be current before the list refreshes. Each bound row gets a background for its
 * selected or focused state and a fresh focus listener tied to its position. This keeps the
 * highlight right when Android recycles a row for another position.
 */
package app.tv;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vellenix.tv.LiveActivity;
import com.vellenix.tv.StreamingBrowseActivity;

import java.util.ArrayList;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ChannelAdapter extends ArrayAdapter {
    /**
     * Set only by the constructor. 0 takes the LiveActivity branch of getView; any other value
     * takes the StreamingBrowseActivity branch, where activity is cast to that type.
     */
    public final int mode;
    public final Activity activity;

    public ChannelAdapter(StreamingBrowseActivity activity, ArrayList list) {
        // getView never inflates this layout in mode 1; it reuses or creates a plain TextView
        // instead.
        super(activity, 0x1090003, list);  // layout:simple_list_item_1
        this.mode = 1;
        this.activity = activity;
    }

    public ChannelAdapter(LiveActivity activity, ArrayList list) {
        // getView inflates the same layout id and looks up the same text view id in mode 0.
        super(activity, 2131624047, 2131428082, list);
        this.mode = 0;
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        boolean selected = false;
        View firstChild = null;
        Intrinsics.checkNotNullParameter(parent, "parent");
        switch(this.mode) {
            case 0: {
                // Both lookups use getOrNull, so a position past the end of the activity's lists
                // gives an empty label rather than an exception. A missing key falls back to the
                // label: label "Sports" with no key checks isSpecialGroup("Sports").
                String label = (String)CollectionsKt.getOrNull(((LiveActivity)this.activity).categoryLabels, position);
                if(label == null) {
                    label = "";
                }
                String key = (String)CollectionsKt.getOrNull(((LiveActivity)this.activity).categoryKeys, position);
                if(key == null) {
                    key = label;
                }
                // A recycled row is reused as is, which is why every property below is set again
                // on each bind rather than only after inflation.
                View row = convertView == null ? LayoutInflater.from(this.getContext()).inflate(2131624047, parent, false) : convertView;
                TextView nameView = (TextView)row.findViewById(2131428082);
                ViewGroup rowGroup = row instanceof ViewGroup ? ((ViewGroup)row) : null;
                if(rowGroup != null) {
                    firstChild = rowGroup.getChildAt(0);
                }
                // The highlight goes on the row's first child when the row is a ViewGroup with at
                // least one child, and on the row itself otherwise.
                View highlightView = firstChild == null ? row : firstChild;
                nameView.setText(label);
                // Special groups show no start icon, and all others get the icon with 16 px
                // padding. Both branches set the drawable, so a recycled row never keeps the other
                // state's icon.
                if(((LiveActivity)this.activity).isSpecialGroup(key)) {
                    nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                    nameView.setCompoundDrawablePadding(0);
                }
                else {
                    nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(2131231168, 0, 0, 0);
                    nameView.setCompoundDrawablePadding(16);
                }
                // The row is drawn highlighted when it is the activity's selected category or
                // currently holds focus. The opacity comes from the theme config.
                highlightView.setBackground(ThemeHelper.createTintedDrawable(this.activity, position == ((LiveActivity)this.activity).selectedCategoryPos || row.hasFocus(), 14, 1, 2, ThemeHelper.getThemeConfig(this.activity).buttonOpacityPercent, 0.0f, null, null, 0x1C0));
                row.setFocusable(true);
                row.setFocusableInTouchMode(true);
                // Replacing the listener on each bind ties it to the current position instead of
                // the one the recycled row last showed.
                row.setOnFocusChangeListener(new FocusHighlighter(nameView, highlightView, this.activity, position, 0));
                return row;
            }
            default: {
                // Only a TextView can be recycled here. Anything else, including null, gets a new
                // view that is 44 dp tall, with 12 dp padding at each side and 13 sp single-line
                // text.
                TextView textView = convertView instanceof TextView ? ((TextView)convertView) : null;
                if(textView == null) {
                    Context context = this.getContext();
                    textView = new TextView(context);
                    ThemeHelper themeHelper = ThemeHelper.INSTANCE;
                    Context heightContext = textView.getContext();
                    Intrinsics.checkNotNullExpressionValue(heightContext, "getContext(...)");
                    int height = ThemeHelper.dpToPx(heightContext, 44);
                    textView.setLayoutParams(new AbsListView.LayoutParams(-1, height));
                    Context startContext = textView.getContext();
                    Intrinsics.checkNotNullExpressionValue(startContext, "getContext(...)");
                    int paddingStart = ThemeHelper.dpToPx(startContext, 12);
                    Context endContext = textView.getContext();
                    Intrinsics.checkNotNullExpressionValue(endContext, "getContext(...)");
                    textView.setPadding(paddingStart, 0, ThemeHelper.dpToPx(endContext, 12), 0);
                    textView.setTextSize(13.0f);
                    textView.setSingleLine(true);
                    textView.setFocusable(true);
                    textView.setFocusableInTouchMode(true);
                    textView.setGravity(16);
                }
                // getItem is cast directly, so items must be CharSequence instances. The text
                // colour is reset to white on every bind.
                textView.setText(((CharSequence)this.getItem(position)));
                textView.setTextColor(-1);
                // Selection is by position: the row matching selectedCategoryIndex is drawn
                // selected, and the card drawable also reflects focus at bind time.
                if(position == ((StreamingBrowseActivity)this.activity).selectedCategoryIndex) {
                    selected = true;
                }
                textView.setBackground(StreamingBrowseActivity.makeCardDrawable(((StreamingBrowseActivity)this.activity), selected, textView.hasFocus()));
                textView.setOnFocusChangeListener(new FocusChangeHandler2(((StreamingBrowseActivity)this.activity), position, 1));
                return textView;
            }
        }
    }
}
