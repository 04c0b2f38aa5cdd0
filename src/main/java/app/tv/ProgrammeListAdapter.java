/*
 * Supplies one row per EpgItem to a ListView of a channel's programmes shown by LiveActivity. Each
 * row is a vertical LinearLayout holding a bold title line and a smaller start–end time line,
 * reused from convertView when possible. Every bind re-attaches focus, click and key listeners.
 * These are built from the current item together with the host, callback, channelId and
 * selectedDate given to the constructor, so a recycled row always acts on the programme it now
 * shows.
 */
package app.tv;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vellenix.tv.LiveActivity;

import androidx.core.graphics.drawable.DrawableCompat;
import kotlin.jvm.internal.Ref;

import java.util.List;

public final class ProgrammeListAdapter extends BaseAdapter {
    public final LiveActivity activity;
    public final String channelId;
    public final LiveItem host;
    public final String selectedDate;
    /**
     * Holder passed in as listDialog; the adapter only hands it on to each row's click and key
     * handlers.
     */
    public final Ref.ObjectRef callback;
    public final List<EpgItem> programmes;
    public final ListView listView;

    public ProgrammeListAdapter(LiveItem host, Ref.ObjectRef listDialog, ListView listView, LiveActivity activity, String str, String str2, List<EpgItem> list) {
        this.programmes = list;
        this.activity = activity;
        this.listView = listView;
        this.channelId = str;
        this.host = host;
        this.selectedDate = str2;
        this.callback = listDialog;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.programmes.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        return this.programmes.get(i);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        // The id is the position, so an item's id changes if the list order changes.
        return i;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView textView2 = null;
        // Falls back to the activity as context when no parent is given.
        Context context = parent != null ? parent.getContext() : null;
        LiveActivity liveActivity = this.activity;
        if (context == null) {
            context = liveActivity;
        }
        // A recycled view is reused only if it is a LinearLayout; the setup in this block runs
        // once per newly created row.
        LinearLayout linearLayout2 = convertView instanceof LinearLayout ? (LinearLayout) convertView : null;
        if (linearLayout2 == null) {
            linearLayout2 = new LinearLayout(context);
            linearLayout2.setOrientation(1);
            linearLayout2.setFocusable(true);
            linearLayout2.setFocusableInTouchMode(true);
            int i = LiveActivity.DEFAULT_INDEX;
            linearLayout2.setPadding(liveActivity.dpToPx(14), liveActivity.dpToPx(12), liveActivity.dpToPx(14), liveActivity.dpToPx(12));
            // Tinting a mutated drawable keeps the accent colour from reaching other users of the
            // same resource. If tinting throws, the drawable is still set as the background, just
            // untinted.
            Drawable drawable = context.getDrawable(2131231345);
            if (drawable != null) {
                drawable = drawable.mutate();
                if (drawable != null) {
                    try {
                        ThemeHelper themeHelper = ThemeHelper.INSTANCE;
                        DrawableCompat.setTint(drawable, ThemeHelper.getAccentColor(context));
                    } catch (Exception unused) {
                    }
                }
            } else {
                drawable = null;
            }
            linearLayout2.setBackground(drawable);
        }
        // Children are found by index, with 0 as the title and 1 as the time line. A missing child
        // is created and appended, and the title is checked first so that it lands at index 0.
        View childAt = linearLayout2.getChildAt(0);
        TextView textView = childAt instanceof TextView ? (TextView) childAt : null;
        if (textView == null) {
            textView = new TextView(context);
            textView.setTextColor(-1);
            textView.setTextSize(15.0f);
            textView.setTypeface(textView.getTypeface(), 1);
            textView.setMaxLines(1);
            linearLayout2.addView(textView);
        }
        View childAt2 = linearLayout2.getChildAt(1);
        if (childAt2 instanceof TextView) {
            textView2 = (TextView) childAt2;
        }
        if (textView2 == null) {
            textView2 = new TextView(context);
            textView2.setTextColor(-855638017);
            textView2.setTextSize(12.0f);
            linearLayout2.addView(textView2);
        }
        EpgItem epgItem = this.programmes.get(position);
        String str = epgItem.title;
        if (str == null) {
            // A null title shows a fixed fallback text instead.
            str = "Sem t\u00edtulo";
        }
        int i2 = LiveActivity.DEFAULT_INDEX;
        liveActivity.getClass();
        // The title passes through LiveActivity.truncate with 80 and is limited to one line; both
        // times are formatted by LiveActivity.formatTime.
        textView.setText(LiveActivity.truncate(80, str));
        textView2.setText(LiveActivity.formatTime(epgItem.startTime) + " - " + LiveActivity.formatTime(epgItem.endTime));
        ListView listView = this.listView;
        // Listeners are set on every bind, not only at creation, so a recycled row carries the
        // current position and item; the focus handler receives the ListView and the position.
        linearLayout2.setOnFocusChangeListener(new FocusChangeHandler2(listView, position, 0));
        linearLayout2.setOnClickListener(new ClickAction(epgItem, this.host, this.callback, this.activity, this.channelId, this.selectedDate));
        linearLayout2.setOnKeyListener(new EpgKeyListener(epgItem, this.host, this.callback, this.activity, this.channelId, this.selectedDate));
        return linearLayout2;
    }
}
