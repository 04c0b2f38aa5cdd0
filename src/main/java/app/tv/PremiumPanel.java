package app.tv;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.LiveHomeAdapter;

import java.util.List;

/**
 * Home's live panel (themes other than premium_4): a row of channels that PremiumPanelTask loads
 * and a click plays through HomeActivity.abrirPlayer.
 */
public final class PremiumPanel {
    public final View container;
    public final RecyclerView list;

    public PremiumPanel(View container, RecyclerView list) {
        this.container = container;
        this.list = list;
        list.setLayoutManager(new LinearLayoutManager(list.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    public final void show(HomeActivity activity, List<com.vellenix.tv.LiveItem> channels) {
        list.setAdapter(new LiveHomeAdapter(activity, channels));
        container.setVisibility(channels.isEmpty() ? View.GONE : View.VISIBLE);
        if (!channels.isEmpty()) list.requestFocus();
    }
}
