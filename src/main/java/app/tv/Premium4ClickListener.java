/*
 * Click handler with two behaviours picked by `mode`: mode 0 sends the activity to its home view,
 * and any other mode refreshes the activity's current section. The refresh branches on the ordinal
 * of `currentSection`. Ordinal 0 reloads all rows, and ordinal 1 shows channel categories or, with
 * a non-blank placeholder, runs `MainThreadTask2` on the activity executor. Ordinals 2 to 4 show
 * the trimmed search text as a hint and set up the catalog title and grid. Every piece of state
 * read or changed belongs to the activity.
 */
package app.tv;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.vellenix.tv.Premium4UnifiedActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;


public final class Premium4ClickListener implements View.OnClickListener {
    
    public final int mode;
    public final Premium4UnifiedActivity activity;

    public Premium4ClickListener(Premium4UnifiedActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Premium4UnifiedActivity activity = this.activity;
        switch (mode) {
            case 0:
                int i = Premium4UnifiedActivity.startPosition;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.showHome();
                break;
            default:
                int i2 = Premium4UnifiedActivity.startPosition;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Branches by enum ordinal, so reordering the section enum's constants changes
                // which branch runs; ordinals above 4 do nothing.
                int ordinal = activity.currentSection.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2 || ordinal == 3 || ordinal == 4) {
                            // Each view field is checked and throws
                            // `UninitializedPropertyAccessException` when the activity has not set
                            // it.
                            EditText editText = activity.inputSearch;
                            if (editText == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("inputSearch");
                                throw null;
                            }
                            Editable text = editText.getText();
                            // Null text counts as empty. E.g. "  ação " becomes the hint
                            // "Filtrando por: ação", while blank input clears the hint.
                            String trim = text != null ? StringsKt.trim((CharSequence) text.toString()).toString() : null;
                            String str = trim != null ? trim : "";
                            TextView textView = activity.txtSearchHint;
                            if (textView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("txtSearchHint");
                                throw null;
                            }
                            textView.setText(!StringsKt.isBlank(str) ? "Filtrando por: ".concat(str) : "");
                            // Ordinal 2 titles the catalog "Filmes", 3 "Séries" and 4 "Kids", each
                            // with a five-column grid.
                            int ordinal2 = activity.currentSection.ordinal();
                            if (ordinal2 != 2) {
                                if (ordinal2 != 3) {
                                    if (ordinal2 == 4) {
                                        TextView textView2 = activity.txtCatalogTitle;
                                        if (textView2 == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("txtCatalogTitle");
                                            throw null;
                                        }
                                        textView2.setText("Kids");
                                        GridView gridView = activity.gridCatalog;
                                        if (gridView == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                            throw null;
                                        }
                                        gridView.setNumColumns(5);
                                        Intrinsics.throwUninitializedPropertyAccessException("catalogCategoriesAdapter");
                                        throw null;
                                    }
                                } else {
                                    TextView textView3 = activity.txtCatalogTitle;
                                    if (textView3 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("txtCatalogTitle");
                                        throw null;
                                    }
                                    textView3.setText("Séries");
                                    GridView gridView2 = activity.gridCatalog;
                                    if (gridView2 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                        throw null;
                                    }
                                    gridView2.setNumColumns(5);
                                    Intrinsics.throwUninitializedPropertyAccessException("catalogCategoriesAdapter");
                                    throw null;
                                }
                            } else {
                                TextView textView4 = activity.txtCatalogTitle;
                                if (textView4 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("txtCatalogTitle");
                                    throw null;
                                }
                                textView4.setText("Filmes");
                                GridView gridView3 = activity.gridCatalog;
                                if (gridView3 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                    throw null;
                                }
                                gridView3.setNumColumns(5);
                                Intrinsics.throwUninitializedPropertyAccessException("catalogCategoriesAdapter");
                                throw null;
                            }
                        }
                    } else {
                        // A non-blank placeholder goes to `MainThreadTask2` mode 23 on the
                        // executor instead of showing the category list directly.
                        String str2 = activity.placeholder;
                        if (StringsKt.isBlank(str2)) {
                            activity.showChannelCategories();
                        } else {
                            activity.executor.execute(new MainThreadTask2(activity, 23, str2));
                        }
                    }
                } else {
                    activity.loadAllRows();
                }
                break;
        }
    }
}
