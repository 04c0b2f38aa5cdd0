/*
 * Backs an adapter view with one of two row kinds, chosen by the mode fixed at construction. Mode
 * 0 binds each element as a single string row. Any other mode binds EpgItem2 entries to four text
 * fields and a button. Count, item and id are the same in every mode: the list size, the element
 * at the position, and the position itself. Each row reuses the recycled view when one is given
 * and otherwise inflates the mode's layout with the activity. Clicks go to a new ClickHandler
 * built from this adapter, a selector and the bound element.
 */
package app.tv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.vellenix.tv.EpgViewerActivity;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class EpgAdapter extends BaseAdapter {

    /**
     * Fixed for the adapter's life; it picks both the constructor's null checks and getView's
     * layout and binding.
     */
    public final int mode;

    public final EpgViewerActivity activity;

    /**
     * Holds Strings in mode 0 and EpgItem2 objects otherwise. getView casts each element, so an
     * element of the wrong type fails with a ClassCastException only when its row is drawn.
     */
    public final ArrayList items;

    /**
     * Stored next to activity, but getView never reads it directly; only the mode-1 constructor
     * path checks it for null.
     */
    public final EpgViewerActivity listener;

    public EpgAdapter(EpgViewerActivity epgViewerActivity, ArrayList arrayList, EpgViewerActivity epgViewerActivity2, int i4) {
        super();
        this.mode = i4;
        // Mode 1 passes the activity and the listener to Intrinsics.checkNotNullParameter, while other modes pass only the
        // list.
        switch (i4) {
            case 1:
                Intrinsics.checkNotNullParameter(epgViewerActivity, "act");
                Intrinsics.checkNotNullParameter(epgViewerActivity2, "listener");
                break;
            default:
                Intrinsics.checkNotNullParameter(arrayList, "list");
                break;
        }
        this.activity = epgViewerActivity;
        this.items = arrayList;
        this.listener = epgViewerActivity2;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        switch (this.mode) {
            case 0:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i4) {
        switch (this.mode) {
            case 0:
                return this.items.get(i4);
            default:
                return this.items.get(i4);
        }
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i4) {
        switch (this.mode) {
            case 0:
                return i4;
            default:
                return i4;
        }
    }

    @Override // android.widget.Adapter
    public final View getView(int i4, View view, ViewGroup viewGroup) {
        switch (this.mode) {
            case 0:
                // A recycled row keeps its old text and click listener, so every field and handler
                // below is set again on each bind. Passing false to inflate leaves attaching the
                // row to the parent view.
                if (view == null) {
                    view = LayoutInflater.from(this.activity).inflate(2131624038, viewGroup, false);
                }
                String str3 = (String) this.items.get(i4);
                ((TextView) view.findViewById(2131428140)).setText(str3);
                view.setOnClickListener(new ClickHandler(this, 0, str3));
                return view;
            default:
                if (view == null) {
                    view = LayoutInflater.from(this.activity).inflate(2131624037, viewGroup, false);
                }
                // In this mode only the button gets a ClickHandler, built with selector 2 and the
                // entry, while the row itself gets none.
                EpgItem2 epgItem = (EpgItem2) this.items.get(i4);
                ((TextView) view.findViewById(2131428138)).setText(epgItem.channel);
                ((TextView) view.findViewById(2131428279)).setText(epgItem.time);
                ((TextView) view.findViewById(2131428286)).setText(epgItem.title);
                ((TextView) view.findViewById(2131428154)).setText(epgItem.description);
                ((Button) view.findViewById(2131427469)).setOnClickListener(new ClickHandler(this, 2, epgItem));
                return view;
        }
    }
}
