/*
 * One dialog click handler with two modes, fixed by the constructor that is used. In mode 0, from
 * ConfigActivity, it saves a set of blocked categories under a key built from the type, sends the
 * profile to the backend and shows a toast. In mode 1, from LiveActivity, it stores the quality
 * chosen from a list for a channel base name. It then updates the activity's quality mode, marks
 * the channels as dirty and schedules a quality check. Finally it replays the first channel whose
 * cleaned title matches the base name and closes the dialog. The context and data fields hold
 * different types in each mode, so the casts in onClick rely on mode matching the constructor.
 */
package app.tv;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.vellenix.tv.ConfigActivity;
import com.vellenix.tv.LiveActivity;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object context;
    /**
     * Holds the block type in mode 0 and the channel base name in mode 1.
     */
    public final String type;
    public final Object data;

    public DialogChoiceListener(ConfigActivity configActivity, String str, Set set) {
        this.mode = 0;
        this.context = configActivity;
        this.type = str;
        this.data = set;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = 0;
        String str = this.type;
        Object obj = this.data;
        Object context = this.context;
        switch (this.mode) {
            case 0:
                int defaultMode = ConfigActivity.defaultMode;
                ConfigActivity configActivity = (ConfigActivity) context;
                Intrinsics.checkNotNullParameter(configActivity, "this$0");
                Intrinsics.checkNotNullParameter(str, "$tipo");
                Set set = (Set) obj;
                Intrinsics.checkNotNullParameter(set, "$bloqueadas");

                SharedPreferences prefs = configActivity.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    // throwUninitializedPropertyAccessException always throws, so the throw null
                    // after it is never reached.
                    throw null;
                }

                // Each type gets its own key. For example, type "live" gives the key
                // "blocked_live_cats".
                String prefKey = "blocked_" + str + "_cats";
                // apply updates the in-memory preferences at once and writes them to disk in the
                // background.
                prefs.edit().putStringSet(prefKey, set).apply();

                configActivity.sendProfileToBackend();

                Toast.makeText(configActivity, "Bloqueios salvos",
                        Toast.LENGTH_SHORT).show();
                return;
            default:
                int i3 = LiveActivity.DEFAULT_INDEX;
                List list = (List) context;
                LiveActivity liveActivity = (LiveActivity) obj;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");

                // A position outside the list turns into "", which the blank check below handles
                // by closing the dialog with no change.
                String selectedQuality = (String) CollectionsKt.getOrNull(list, i);
                if (selectedQuality == null) {
                    selectedQuality = "";
                }

                if (StringsKt.isBlank(selectedQuality)) {
                    dialogInterface.dismiss();
                    return;
                }

                liveActivity.qualityByChannel.put(str, selectedQuality);
                // Only the exact value "AUTO" keeps AUTO mode. Any other quality sets the mode to
                // "".
                liveActivity.qualityMode = selectedQuality.equals("AUTO") ? "AUTO" : "";
                liveActivity.channelsDirty = true;
                liveActivity.scheduleQualityCheck();

                // Find the channel with this base name and restart it
                Iterator it = liveActivity.channels.iterator();
                // i2 counts positions until a channel's cleaned title equals the base name,
                // ignoring case, and becomes -1 if none matches. For example, base "news" with
                // channels [Sports, News] stops at 1.
                while (true) {
                    if (it.hasNext()) {
                        LiveItem currentItem = (LiveItem) it.next();
                        String cleanName = LiveActivity.cleanTitle(currentItem.name);
                        if (StringsKt.equals(cleanName, str, true)) {
                            break;
                        } else {
                            i2++;
                        }
                    } else {
                        i2 = -1;
                        break;
                    }
                }
                // When no channel matches, nothing is replayed, but the chosen quality is still
                // stored in qualityByChannel.
                if (i2 >= 0) {
                    liveActivity.playChannel(i2);
                }

                dialogInterface.dismiss();
                return;
        }
    }

    public DialogChoiceListener(List list, LiveActivity liveActivity, String str) {
        this.mode = 1;
        this.context = list;
        this.data = liveActivity;
        this.type = str;
    }
}
