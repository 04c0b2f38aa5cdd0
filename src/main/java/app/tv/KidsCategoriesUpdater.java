package app.tv;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.vellenix.tv.KidsContentActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

public final class KidsCategoriesUpdater implements Runnable {
    public final KidsContentActivity activity;
    public final ArrayList nomes;
    public final LinkedHashMap contagens;
    public final LinkedHashMap grupos;
    public final boolean atualizarTotal;

    @Override
    public final void run() {
        int position = KidsContentActivity.DEFAULT_POSITION;

        KidsContentActivity activity = this.activity;
        ArrayList nomes = this.nomes;
        LinkedHashMap contagens = this.contagens;
        LinkedHashMap grupos = this.grupos;

        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Clearing and then filling keeps the activity's own list and map objects instead of
        // swapping in the caller's collections.
        ArrayList names = activity.categoryNames;
        names.clear();
        names.addAll(nomes);
        LinkedHashMap map = activity.categoryCounts;
        map.clear();
        map.putAll(contagens);
        map = activity.itemsByCategory;
        map.clear();
        map.putAll(grupos);
        // The flag is set only after all three collections are filled, so code that checks it
        // afterwards sees complete data.
        activity.cacheReady = true;
        activity.rebuildCategoryLabels();

        BaseAdapter categoryAdapter = activity.categoryAdapter;
        if (categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
            if (Intrinsics.areEqual(activity.selectedCategory, "Todos") && !activity.searchActive && this.atualizarTotal) {
                Integer total = (Integer) contagens.get("Todos");
                int totalCount = total == null ? activity.totalCount : total.intValue();
                activity.totalCount = totalCount;
                activity.updateStatus();
            }

            if (Intrinsics.areEqual(activity.selectedCategory, "Todos") && !activity.searchActive) {
                try {
                    ListView categoryList = activity.categoryList;
                    if (categoryList != null) {
                        // The list jumps back to its first category. Any exception here is
                        // swallowed, including the one raised when the list was never initialised.
                        categoryList.setSelection(0);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                        throw null;
                    }
                } catch (Exception ignored) {
                }
            }

        } else {
            // The collections and labels are already replaced when this throws, and the exception
            // propagates out of run.
            Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");
            throw null;
        }
    }

    public KidsCategoriesUpdater(KidsContentActivity activity, ArrayList nomes, LinkedHashMap contagens, LinkedHashMap grupos, boolean atualizarTotal) {
        super();
        this.activity = activity;
        this.nomes = nomes;
        this.contagens = contagens;
        this.grupos = grupos;
        this.atualizarTotal = atualizarTotal;
    }
}
