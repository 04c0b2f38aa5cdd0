/*
 * Shows a full-screen list of recordings on a black background, built entirely in code, and starts
 * a background refresh once the views exist. The recordings list holds RowItem entries that the
 * adapter displays; selecting one opens it in RecordingPlayerActivity. The main-looper handler is
 * how work off the UI thread, such as a failed open, is posted back. formatSize turns byte counts
 * into readable sizes, and dpToPx scales every padding and margin.
 */
package com.vellenix.tv;

import app.tv.ContentAdapter;
import app.tv.ItemSelectionListener;
import app.tv.KeyHandler;
import app.tv.ListItemClickHandler;
import app.tv.MainThreadTask2;
import app.tv.MultiTask;
import app.tv.RowItem;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import kotlin.concurrent.ThreadsKt;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public final class RecordingsActivity extends Activity {

    public static final int INITIAL_POSITION = 0;
    public static int DEFAULT_INDEX;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public FrameLayout root;
    public ListView listView;
    public ContentAdapter adapter;
    public TextView titleView, hintView, emptyView;
    public int selectedPosition;
    // The names the list's helpers use: emptyTxt is emptyView, and existingNewText is the hint
    // line, where a delete's result is shown.
    public TextView emptyTxt, existingNewText;
    /**
     * Raw list whose entries openRecording reads back as RowItem, indexed by list position.
     */
    public ArrayList recordings = new ArrayList<>();

    /**
     * getClass throws if activity is null, so a non-null activity is required. Units are binary:
     * 1536 bytes passes the 1024 check and gives "1.50 KB", and 3221225472 gives "3.00 GB".
     */
    public static final String formatSize(RecordingsActivity activity, long bytes) {
        String replace;
        activity.getClass();
        // Zero and negative counts both report "0 B" rather than a negative size.
        if (bytes <= 0) {
            return "0 B";
        }
        double b = bytes;
        if (b >= 1.073741824E9d) {
            replace = String.format(Locale.US, "%.2f GB", Arrays.copyOf(new Object[]{Double.valueOf(b / 1.073741824E9d)}, 1));
        } else if (b >= 1048576.0d) {
            replace = String.format(Locale.US, "%.2f MB", Arrays.copyOf(new Object[]{Double.valueOf(b / 1048576.0d)}, 1));
        } else if (b >= 1024.0d) {
            replace = String.format(Locale.US, "%.2f KB", Arrays.copyOf(new Object[]{Double.valueOf(b / 1024.0d)}, 1));
        } else {
            // Below 1024 the exact count is kept with no decimals, so 512 gives "512 B".
            replace = "$bytes B".replace("$bytes", Long.toString(bytes));
        }
        return replace;
    }

    public final void openRecording(int position) {
        // getOrNull yields null for an index outside the list, so a stale or negative position
        // quietly does nothing.
        RowItem recording = (RowItem)CollectionsKt.getOrNull(recordings, position);
        if (recording == null) {
            return;
        }
        try {
            String filePath = recording.filePath;
            String uri = recording.uri;
            Intent intent = new Intent(this, RecordingPlayerActivity.class);
            // Each extra is added only when its value is non-blank, so the player may get a URI, a
            // path, both or neither.
            if (!StringsKt.isBlank(uri)) {
                intent.putExtra("file_uri", uri);
            }
            if (!StringsKt.isBlank(filePath)) {
                intent.putExtra("file_path", filePath);
            }
            startActivity(intent);
        } catch (Exception e) {
            // Any failure building or starting the intent is caught, and a task carrying the
            // failure text is posted through the main-looper handler instead of crashing.
            handler.post(new MainThreadTask2(this, 26, "N\u00E3o foi poss\u00EDvel abrir"));
        }
    }

    public final void refresh() {
        // Starts a new non-daemon thread at once with default priority, so refresh returns
        // immediately and the work runs off the UI thread.
        ThreadsKt.thread(true, false, null, null, -1, (kotlin.jvm.functions.Function0) new MultiTask(3, this));
    }

    public final int dpToPx(int dp) {
        // Scales by screen density and truncates, so 18 dp is 27 px at density 1.5 and 36 px at
        // 2.0.
        return (int)(dp * getResources().getDisplayMetrics().density);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        LinearLayout layout2;
        FrameLayout.LayoutParams linearLayout;

        super.onCreate(bundle);
        // Stops the screen sleeping while the list is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(4102);
        this.root = new FrameLayout(this);
        this.root.setBackgroundColor(Color.BLACK);
        layout2 = new LinearLayout(this);
        layout2.setOrientation(1);
        layout2.setPadding(dpToPx(18), dpToPx(18), dpToPx(18), dpToPx(18));
        layout2.setBackgroundColor(Color.parseColor("#121212"));
        this.titleView = new TextView(this);
        this.titleView.setText("Gravações");
        this.titleView.setTextColor(Color.WHITE);
        this.titleView.setTextSize(20f);
        this.titleView.setPadding(0, 0, 0, dpToPx(6));
        layout2.addView(this.titleView);
        this.hintView = new TextView(this);
        // The hint view is also kept as existingNewText, so text set there replaces the key hint
        // line.
        this.existingNewText = this.hintView;
        this.hintView.setText("OK abrir \u2022 DEL apagar \u2022 MENU atualizar \u2022 BACK voltar");
        this.hintView.setTextColor(Color.parseColor("#BFFFFFFF"));
        this.hintView.setTextSize(12f);
        this.hintView.setPadding(0, 0, 0, dpToPx(10));
        layout2.addView(this.hintView);
        this.emptyView = new TextView(this);
        this.emptyView.setText("Nenhuma gravação encontrada");
        this.emptyView.setTextColor(Color.parseColor("#D0FFFFFF"));
        this.emptyView.setTextSize(14f);
        this.emptyView.setGravity(17);
        // Gone, so the empty message takes no space until it is made visible.
        this.emptyView.setVisibility(View.GONE);
        this.emptyView.setPadding(0, dpToPx(20), 0, dpToPx(20));
        this.emptyTxt = this.emptyView;
        layout2.addView(this.emptyView);
        this.listView = new ListView(this);
        this.listView.setDivider(null);
        this.listView.setVerticalScrollBarEnabled(false);
        this.listView.setChoiceMode(1);
        this.listView.setFocusable(true);
        this.listView.setFocusableInTouchMode(true);
        this.adapter = new ContentAdapter(this, 2);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemSelectedListener(new ItemSelectionListener(2, this));
        this.listView.setOnItemClickListener(new ListItemClickHandler(this, 1));
        this.listView.setOnKeyListener(new KeyHandler(this, 3));
        // Zero height with weight 1 lets the list take whatever vertical space the title, hint and
        // empty text leave.
        layout2.addView(this.listView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        linearLayout = new FrameLayout.LayoutParams(-1, -1);
        // The inner panel is inset 26 dp on every side, so the black root shows as a border around
        // it.
        linearLayout.setMargins(dpToPx(26), dpToPx(26), dpToPx(26), dpToPx(26));
        this.root.addView(layout2, linearLayout);
        setContentView(this.root);
        // Refresh starts only after the views, adapter and listeners are set up, so its results
        // have a list to go into.
        refresh();
    }
}
