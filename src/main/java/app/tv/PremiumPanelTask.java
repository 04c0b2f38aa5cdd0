package app.tv;

import com.vellenix.tv.HomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills Home's live panel: the favourite channels, or the first channels of the list when there
 * are none. Runs on HomeActivity.executor; the panel is shown on the UI thread.
 */
public final class PremiumPanelTask implements Runnable {
    public final PremiumPanel panel;
    public final HomeActivity activity;

    public PremiumPanelTask(PremiumPanel panel, HomeActivity activity) {
        this.panel = panel;
        this.activity = activity;
    }

    @Override
    public final void run() {
        List<LiveItem> found = activity.repo.getFavoriteLive(0, 20);
        if (found.isEmpty()) found = activity.repo.searchLiveChannels(null, null, 0, 20);
        ArrayList<com.vellenix.tv.LiveItem> channels = new ArrayList<>();
        for (LiveItem item : found) {
            channels.add(new com.vellenix.tv.LiveItem(item.name, item.logo, item.url, item.epg, item.category));
        }
        activity.runOnUiThread(() -> {
            if (activity.isActive) panel.show(activity, channels);
        });
    }
}
