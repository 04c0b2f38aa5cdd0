/*
 * Reads every row of the local epg table once in onCreate, turning each into an item whose start
 * and end are formatted as HH:mm, and collects the distinct channel names. The screen then opens
 * on the channel list through showChannelList, and channelListMode records that mode. The back key
 * returns to the channel list when another mode is active and otherwise closes the activity.
 */
package com.vellenix.tv;

import app.tv.DbHelper;
import app.tv.EpgAdapter;
import app.tv.EpgItem2;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kotlin.io.CloseableKt;

public final class EpgViewerActivity extends Activity {
    public ListView listView;
    public final ArrayList<EpgItem2> programmes = new ArrayList<>();
    public final ArrayList channelNames = new ArrayList();
    public boolean channelListMode = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_epg_viewer);
        View findViewById = findViewById(R.id.listView);
        this.listView = (ListView) findViewById;
        // The database is closed right after reading, on both the normal and the failing path, so
        // the activity holds no open handle afterwards.
        SQLiteDatabase db = new DbHelper(this, 0).getReadableDatabase();
        DateFormat fmt = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Cursor c = db.rawQuery(
                "SELECT channel_name,start_time,end_time,title,description FROM epg ORDER BY channel_name,start_time",
                null);
        try {
            while (c.moveToNext()) {
                String channel = c.getString(0);
                // Stored times are milliseconds and are shown in the device's time zone, e.g. a
                // row from 20:00 to 21:30 gives "20:00 - 21:30".
                String startStr = fmt.format(new Date(c.getLong(1)));
                String endStr = fmt.format(new Date(c.getLong(2)));
                String title = c.getString(3);
                String desc = c.getString(4);
                this.programmes.add(new EpgItem2(channel, startStr + " - " + endStr, title, desc));
                // Rows arrive ordered by channel_name, so the list ends up in that order with each
                // name once.
                if (!this.channelNames.contains(channel)) {
                    this.channelNames.add(channel);
                }
            }
        } catch (Throwable th) {
            try {
                throw th;
            } catch (Throwable th2) {
                // On failure the cursor and database are closed before the original error is
                // rethrown.
                CloseableKt.closeFinally(c, th);
                db.close();
                throw th2;
            }
        }
        CloseableKt.closeFinally(c, null);
        db.close();
        showChannelList();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key; other keys keep their default handling.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        if (!this.channelListMode) {
            showChannelList();
            return true;
        }
        finish();
        return true;
    }

    public final void showChannelList() {
        this.channelListMode = true;
        // A fresh adapter over channelNames is built on every call, and the list takes focus so
        // key navigation starts there.
        EpgAdapter adapter = new EpgAdapter(this, this.channelNames, this, 0);
        ListView listView = this.listView;
        listView.setAdapter(adapter);
        ListView listView2 = this.listView;
        listView2.requestFocus();
    }
}
