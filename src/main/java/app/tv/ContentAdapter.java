/*
 * Supplies the rows of four different lists from one BaseAdapter, choosing the data source and row
 * look by the kind value fixed at construction: 0 reads KidsContentActivity, 1 MoviesActivity, 2
 * RecordingsActivity, and any other value SeriesActivity. getCount, getItem and getView each cast
 * the stored activity to the type their kind expects and read its lists directly. The adapter
 * keeps no copy of the data, so every call sees the activity's current lists and selection state.
 * getView binds names, counts and highlight state, then attaches focus and click listeners that
 * call back into the same activity.
 */
package app.tv;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellenix.tv.KidsContentActivity;
import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.RecordingsActivity;
import com.vellenix.tv.SeriesActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ContentAdapter extends BaseAdapter {
    /**
     * Picks the branch in every method and must match the runtime class of activity, because each
     * branch casts without checking; a mismatch throws ClassCastException on the first call.
     */
    public final int kind;
    /**
     * Owner of the lists, counts and selection fields that the methods read; the adapter only
     * reads them and never assigns to them.
     */
    public final Activity activity;

    public ContentAdapter(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // Counts recordings for kind 2 and category names for every other kind, so a position from
        // getView always indexes that same list.
        switch (this.kind) {
            case 0:
                return ((KidsContentActivity) this.activity).categoryNames.size();
            case 1:
                return ((MoviesActivity) this.activity).categorias.size();
            case 2:
                return ((RecordingsActivity) this.activity).recordings.size();
            default:
                return ((SeriesActivity) this.activity).categoryNames.size();
        }
    }

    @Override
    public final Object getItem(int position) {
        switch (this.kind) {
            case 0:
                ArrayList arrayList = ((KidsContentActivity) this.activity).categoryNames;
                // In the kids branch a position outside 0..lastIndex yields an empty string
                // instead of throwing; for example, position 5 on a three-element list gives "".
                String orNull = (position < 0 || position > CollectionsKt.getLastIndex(arrayList)) ? "" : (String) arrayList.get(position);
                return orNull;
            case 1:
                // This branch indexes the list directly, so an out-of-range position throws
                // IndexOutOfBoundsException and a null element fails the Kotlin non-null check
                // below.
                Object obj = ((MoviesActivity) this.activity).categorias.get(position);
                Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
                return (String) obj;
            case 2:
                Object obj2 = ((RecordingsActivity) this.activity).recordings.get(position);
                Intrinsics.checkNotNullExpressionValue(obj2, "get(...)");
                // Recordings come back as the stored element with no String cast, since getView
                // reads that list as RowItem objects rather than names.
                return obj2;
            default:
                Object obj3 = ((SeriesActivity) this.activity).categoryNames.get(position);
                Intrinsics.checkNotNullExpressionValue(obj3, "get(...)");
                return (String) obj3;
        }
    }

    @Override
    public final long getItemId(int position) {
        // Every kind returns the position itself as the id, so an id follows the row's place in
        // the list, not the item shown there.
        switch (this.kind) {
            case 0:
                return (long) position;
            case 1:
                return (long) position;
            case 2:
                return (long) position;
            default:
                return (long) position;
        }
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        Activity activity = this.activity;
        switch (kind) {
            case 0:
                KidsContentActivity selectionHandler = (KidsContentActivity) activity;
                // The list may pass a recycled row; inflation happens only when it passes none, so
                // every field below is set on each call to replace values left from an earlier
                // position.
                View convertView = view;
                if (convertView == null) {
                    convertView = selectionHandler.getLayoutInflater().inflate(2131624044, viewGroup, false);
                }
                
                LinearLayout itemFocusLayout = (LinearLayout) convertView.findViewById(2131427986);
                TextView txtIcon = (TextView) convertView.findViewById(2131428130);
                TextView txtName = (TextView) convertView.findViewById(2131428131);
                TextView txtSubtitle = (TextView) convertView.findViewById(2131428132);
                TextView txtCount = (TextView) convertView.findViewById(2131428133);
                
                // getOrNull keeps a position past the end from throwing; the missing name becomes
                // "", which then reads as count 0 and takes the fallback subtitle and icon.
                String nameAtPos = (String) CollectionsKt.getOrNull(selectionHandler.categoryNames, position);
                if (nameAtPos == null) {
                    nameAtPos = "";
                }
                
                Map localCategoryCounts = selectionHandler.categoryCounts;
                // Counts are looked up by the raw name, so a name absent from categoryCounts shows
                // 0.
                Number foundCount = (Integer) localCategoryCounts.get(nameAtPos);
                int count = foundCount == null ? 0 : foundCount.intValue();
                
                Locale defLocale = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(defLocale, "getDefault(...)");
                // Only the displayed text is upper-cased, using the device locale; the count
                // lookup and the selection test below use the original name.
                String uppercaseName = nameAtPos.toUpperCase(defLocale);
                Intrinsics.checkNotNullExpressionValue(uppercaseName, "toUpperCase(...)");
                txtName.setText(uppercaseName);
                txtCount.setText(String.valueOf(count));
                
                // Compute subtitle based on normalized name
                String normalizedName = KidsContentActivity.normalizeText(nameAtPos);
                String subString;
                 
                if (Intrinsics.areEqual(normalizedName, "todos")) {
                    subString = "Tudo em um só lugar";
                } else if (StringsKt.contains(normalizedName, "patrulha", false)) {
                    subString = "Aventura e resgate";
                } else if (StringsKt.contains(normalizedName, "peppa", false)) {
                    subString = "Diversão para pequenos";
                } else if (StringsKt.contains(normalizedName, "dragon", false)) {
                    subString = "Ação e energia";
                } else if (StringsKt.contains(normalizedName, "turma", false)) {
                    subString = "Turminha divertida";
                } else if (StringsKt.contains(normalizedName, "baby", false)) {
                    subString = "Primeira infância";
                } else if (StringsKt.contains(normalizedName, "animal", false)) {
                    subString = "Bichinhos e fofura";
                } else if (StringsKt.contains(normalizedName, "princes", false)) {
                    subString = "Magia e fantasia";
                } else {
                    subString = "Conteúdos infantis";
                }
                txtSubtitle.setText(subString);
                
                // Compute icon based on normalized name
                String computedIcon = KidsContentActivity.normalizeText(nameAtPos);
                String actualIcon;
                 
                if (Intrinsics.areEqual(computedIcon, "todos")) {
                    actualIcon = "★";
                } else if (StringsKt.contains(computedIcon, "patrulha", false)) {
                    actualIcon = "🐾";
                } else if (StringsKt.contains(computedIcon, "peppa", false)) {
                    actualIcon = "🐷";
                } else if (StringsKt.contains(computedIcon, "dragon", false)) {
                    actualIcon = "⚡";
                } else if (StringsKt.contains(computedIcon, "turma", false)) {
                    actualIcon = "🎈";
                } else if (StringsKt.contains(computedIcon, "baby", false)) {
                    actualIcon = "🍼";
                } else if (StringsKt.contains(computedIcon, "animal", false)) {
                    actualIcon = "🦁";
                } else if (StringsKt.contains(computedIcon, "princes", false)) {
                    actualIcon = "👑";
                } else {
                    actualIcon = "✦";
                }
                txtIcon.setText(actualIcon);
                
                // The row counts as selected when its name equals selectedCategory, or when the
                // category list has focus and this position is its selected item.
                boolean isActive = nameAtPos.equals(selectionHandler.selectedCategory);
                AdapterView categoryListView = selectionHandler.categoryList;
                int hasFocusWithSelect = 0;
                // categoryList is a late-initialized property; reading it before the activity
                // assigns it throws UninitializedPropertyAccessException naming listCategorias.
                if (categoryListView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                    throw null;
                }
                if (categoryListView.hasFocus()) {
                    categoryListView = selectionHandler.categoryList;
                    if (categoryListView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                        throw null;
                    }
                    if (position == categoryListView.getSelectedItemPosition()) {
                        hasFocusWithSelect = 1;
                    }
                }
                
                boolean isSelected = isActive || hasFocusWithSelect != 0;
                // styleCategoryItem and the listeners below both need the focus layout, so a row
                // layout without it fails here.
                Intrinsics.checkNotNull(itemFocusLayout);
                KidsContentActivity.styleCategoryItem((KidsContentActivity) activity, itemFocusLayout, txtName, txtSubtitle, txtCount, txtIcon, isSelected);
                
                // Listeners are replaced on every bind, so a recycled row reports the name and
                // position of the item it now shows, not the one it was created for.
                itemFocusLayout.setOnFocusChangeListener(new CategoryFocusListener(nameAtPos, (KidsContentActivity) activity, itemFocusLayout, txtName, txtSubtitle, txtCount, txtIcon));
                // Click handling receives this row's position and the trailing number 1; the movie
                // and series rows pass 3 and 4 to the same listener class.
                itemFocusLayout.setOnClickListener(new NavClickListener(selectionHandler, itemFocusLayout, position, 1));
                
                return convertView;

            case 1:
                MoviesActivity selectionHandler2 = (MoviesActivity) activity;
                View convertView2 = view;
                if (convertView2 == null) {
                    convertView2 = selectionHandler2.getLayoutInflater().inflate(2131624047, viewGroup, false);
                }
                
                TextView txtName2 = (TextView) convertView2.findViewById(2131428082);
                TextView txtCount2 = (TextView) convertView2.findViewById(2131428081);
                
                // The highlight background goes on the row's first child when the row is a
                // ViewGroup with a child; otherwise it goes on the row itself.
                ViewGroup groupContainer = (convertView2 instanceof ViewGroup) ? (ViewGroup) convertView2 : null;
                View innerFocusView = null;
                if (groupContainer != null) {
                    innerFocusView = groupContainer.getChildAt(0);
                }
                if (innerFocusView == null) {
                    innerFocusView = convertView2;
                }
                
                String catAtPos = (String) CollectionsKt.getOrNull(selectionHandler2.categorias, position);
                if (catAtPos == null) {
                    catAtPos = "";
                }
                
                String prefix;
                // The favourites entry gets no prefix, the continue-watching entry a timer symbol,
                // and every other category a play symbol. A blocked category is also preceded by a
                // lock, so a blocked "Ação" reads "🔒 ▶ Ação".
                if (catAtPos.equals("⭐ Favoritos")) {
                    prefix = "";
                } else if (catAtPos.equals("Continuar assistindo")) {
                    prefix = "⏱ ";
                } else {
                    prefix = "▶ ";
                }
                
                boolean blocked = selectionHandler2.isBlockedCategory(catAtPos);
                StringBuilder sb = new StringBuilder();
                if (blocked) {
                    sb.append("🔒 ");
                }
                sb.append(prefix);
                sb.append(catAtPos);
                
                txtName2.setText(sb.toString());
                // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 18sp. With a single line,
                // MARQUEE ellipsizing and a repeat limit of -1, a long name keeps scrolling for as
                // long as the marquee runs.
                txtName2.setTextSize(2, 18.0f);
                txtName2.setSingleLine(true);
                txtName2.setMaxLines(1);
                txtName2.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                txtName2.setMarqueeRepeatLimit(-1);
                txtName2.setHorizontallyScrolling(true);
                // A marquee runs only while its TextView is selected, so selection copies the
                // row's focus at bind time; FocusHighlighter is given the same TextView for later
                // focus changes.
                txtName2.setSelected(convertView2.hasFocus());
                
                // Invisible keeps the space, so names
                // line up on special rows. A category missing from pendingRequests shows 0.
                if (MoviesActivity.isRegularCategory(catAtPos)) {
                    txtCount2.setVisibility(View.VISIBLE);
                    Map localPendingRequests = selectionHandler2.pendingRequests;
                    Integer requestCount = (Integer) localPendingRequests.get(catAtPos);
                    int catCount = requestCount == null ? 0 : requestCount.intValue();
                    txtCount2.setText(String.valueOf(catCount));
                } else {
                    txtCount2.setText("");
                    txtCount2.setVisibility(View.INVISIBLE);
                }
                
                // Focus and click are enabled on the row itself, so key navigation can land on it
                // and the click listener set below receives presses.
                convertView2.setFocusable(true);
                convertView2.setFocusableInTouchMode(true);
                convertView2.setClickable(true);
                
                // The row is highlighted when its index equals selectedCategory or it has focus.
                // The fill opacity is the current theme's pill opacity.
                boolean catSelected = position == selectionHandler2.selectedCategory || convertView2.hasFocus();
                int pillOpacity = ThemeHelper.getThemeConfig(selectionHandler2).buttonPillOpacityPercent;
                // The movie and series branches pass the same constant arguments here, so their
                // rows share one shape and differ only in the selection flag.
                Drawable tintedDrawable = ThemeHelper.createTintedDrawable(selectionHandler2, catSelected, 14, 1, 2, pillOpacity, 0f, null, null, 448);
                innerFocusView.setBackground(tintedDrawable);
                
                // The focus listener is given mode 1 here; the series branch passes 2 to the same
                // class.
                convertView2.setOnFocusChangeListener(new FocusHighlighter(txtName2, innerFocusView, selectionHandler2, position, 1));
                convertView2.setOnClickListener(new NavClickListener(selectionHandler2, convertView2, position, 3));
                return convertView2;

            case 2:
                // This branch rejects a null parent through Kotlin's parameter check before any
                // view work.
                Intrinsics.checkNotNullParameter(viewGroup, "parent");
                // Recording rows are built in code rather than inflated; a recycled view is reused
                // only if it is a LinearLayout, and anything else is replaced by a new row.
                LinearLayout rowLayout = (view instanceof LinearLayout) ? (LinearLayout) view : null;
                LinearLayout finalLayout = rowLayout;
                RecordingsActivity selectionHandler3 = (RecordingsActivity) activity;
                
                if (finalLayout == null) {
                    finalLayout = new LinearLayout(selectionHandler3);
                    // Orientation 1 is LinearLayout.VERTICAL, which stacks the title above the
                    // subtitle.
                    finalLayout.setOrientation(1);
                    
                    int padding = selectionHandler3.dpToPx(14);
                    int vPadding = selectionHandler3.dpToPx(12);
                    finalLayout.setPadding(padding, vPadding, padding, vPadding);
                    finalLayout.setFocusable(true);
                    finalLayout.setFocusableInTouchMode(true);
                    
                    TextView titleTxt = new TextView(selectionHandler3);
                    // The fixed ids 1002 and 1003 let the rebind below find the title and subtitle
                    // in a recycled row with findViewById.
                    titleTxt.setId(1002);
                    titleTxt.setTextColor(Color.WHITE);
                    titleTxt.setTextSize(15f);
                    
                    TextView subTxt = new TextView(selectionHandler3);
                    subTxt.setId(1003);
                    subTxt.setTextColor(Color.parseColor("#BFFFFFFF"));
                    subTxt.setTextSize(12f);
                    int subPad = selectionHandler3.dpToPx(4);
                    subTxt.setPadding(0, subPad, 0, 0);
                    
                    finalLayout.addView(titleTxt);
                    finalLayout.addView(subTxt);
                    
                    // The focus listener is attached only when the row is created and receives no
                    // position; the tag below is what changes with each bind.
                    finalLayout.setOnFocusChangeListener(new FocusHandler(finalLayout, 4, selectionHandler3));
                }
                
                // Refreshed on every bind because a recycled row moves between positions; it holds
                // the position as an Integer.
                finalLayout.setTag(position);
                TextView userTitle = (TextView) finalLayout.findViewById(1002);
                // Unlike the other branches, there is no getOrNull fallback here, so a position
                // outside recordings throws.
                RowItem recordRowItem = (RowItem) selectionHandler3.recordings.get(position);
                String recTitle = recordRowItem.title;
                userTitle.setText(recTitle);
                
                TextView userSub = (TextView) finalLayout.findViewById(1003);
                RowItem recSub = (RowItem) selectionHandler3.recordings.get(position);
                String recSubtitle = recSub.subtitle;
                userSub.setText(recSubtitle);
                
                // A focused row keeps its current background. Otherwise the row at
                // selectedPosition gets a translucent white fill and every other row is set to
                // transparent (0), which also clears a fill left on a recycled row.
                if (!finalLayout.hasFocus()) {
                    if (position == selectionHandler3.selectedPosition) {
                        finalLayout.setBackgroundColor(Color.parseColor("#22FFFFFF"));
                    } else {
                        finalLayout.setBackgroundColor(0);
                    }
                }
                return finalLayout;

            default:
                // Mirrors the movie branch against SeriesActivity: categoryNames,
                // isCategoryBlocked, pageCache and selectedCategoryIndex take the place of the
                // movie fields, with the same layout and prefixes.
                SeriesActivity selectionHandler4 = (SeriesActivity) activity;
                View convertView3 = view;
                if (convertView3 == null) {
                    convertView3 = selectionHandler4.getLayoutInflater().inflate(2131624047, viewGroup, false);
                }
                
                TextView titleTxt3 = (TextView) convertView3.findViewById(2131428082);
                TextView catCount3 = (TextView) convertView3.findViewById(2131428081);
                
                ViewGroup holder3 = (convertView3 instanceof ViewGroup) ? (ViewGroup) convertView3 : null;
                View subView2 = null;
                if (holder3 != null) {
                    subView2 = holder3.getChildAt(0);
                }
                if (subView2 == null) {
                    subView2 = convertView3;
                }
                
                String currCat = (String) CollectionsKt.getOrNull(selectionHandler4.categoryNames, position);
                if (currCat == null) {
                    currCat = "";
                }
                
                String pretext;
                if (currCat.equals("⭐ Favoritos")) {
                    pretext = "";
                } else if (currCat.equals("Continuar assistindo")) {
                    pretext = "⏱ ";
                } else {
                    pretext = "▶ ";
                }
                
                boolean isBlockedCat = selectionHandler4.isCategoryBlocked(currCat);
                StringBuilder builder = new StringBuilder();
                if (isBlockedCat) {
                    builder.append("🔒 ");
                }
                builder.append(pretext);
                builder.append(currCat);
                
                titleTxt3.setText(builder.toString());
                titleTxt3.setTextSize(2, 18.0f);
                titleTxt3.setSingleLine(true);
                titleTxt3.setMaxLines(1);
                titleTxt3.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                titleTxt3.setMarqueeRepeatLimit(-1);
                titleTxt3.setSelected(convertView3.hasFocus());
                titleTxt3.setHorizontallyScrolling(true);
                
                if (SeriesActivity.isNotSpecialCategory(currCat)) {
                    catCount3.setVisibility(View.VISIBLE);
                    Map seriesPageCache = selectionHandler4.pageCache;
                    // Series counts come from pageCache keyed by category name; a category without
                    // an entry shows 0, and special categories hide the count as in the movie
                    // branch.
                    Integer fetchedCount = (Integer) seriesPageCache.get(currCat);
                    int computedCount = fetchedCount == null ? 0 : fetchedCount.intValue();
                    catCount3.setText(String.valueOf(computedCount));
                } else {
                    catCount3.setText("");
                    catCount3.setVisibility(View.INVISIBLE);
                }
                
                convertView3.setFocusable(true);
                convertView3.setFocusableInTouchMode(true);
                convertView3.setClickable(true);
                
                // Highlighted when this index equals selectedCategoryIndex or the row has focus,
                // with the theme's pill opacity as the fill strength.
                boolean selected3 = position == selectionHandler4.selectedCategoryIndex || convertView3.hasFocus();
                Drawable tintedDraw = ThemeHelper.createTintedDrawable(selectionHandler4, selected3, 14, 1, 2, ThemeHelper.getThemeConfig(selectionHandler4).buttonPillOpacityPercent, 0f, null, null, 448);
                subView2.setBackground(tintedDraw);
                
                convertView3.setOnFocusChangeListener(new FocusHighlighter(titleTxt3, subView2, selectionHandler4, position, 2));
                convertView3.setOnClickListener(new NavClickListener(selectionHandler4, convertView3, position, 4));
                return convertView3;
        }
    }
}
