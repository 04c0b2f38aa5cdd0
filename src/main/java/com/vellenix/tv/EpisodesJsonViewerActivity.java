/*
 * Builds a debug screen that collects JSON arrays from the "iptv" shared preferences, a snapshot
 * of stored status values, and .json files in the app's iptv_cache folder, then lets the user pick
 * one source in a spinner and browse labels for its entries. onCreate builds the views in code,
 * fills sources in a fixed order and shows the first source by calling selectSource directly.
 * selectSource parses the chosen text and turns each entry into a label with itemLabel. It puts
 * every distinct label in allItems and the first 30 in visibleItems, which backs the list adapter.
 * The helper listener classes are each handed this activity; filteredItems and jsonView are the
 * same objects as visibleItems and jsonBox.
 */
package com.vellenix.tv;

import app.tv.ActionClickListener2;
import app.tv.ItemSelectionListener;
import app.tv.JsonSource;
import app.tv.ListItemClickHandler;
import app.tv.PositionComparator;
import app.tv.SearchTextWatcher;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EpisodesJsonViewerActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        status = new TextView(this);
        sourceSpinner = new Spinner(this);

        search = new EditText(this);
        search.setHint("Pesquisar item");

        list = new ListView(this);
        btnCopy = new Button(this);
        btnCopy.setText("Copiar JSON");

        jsonBox = new TextView(this);
        jsonBox.setTextIsSelectable(true);
        // jsonView names the same TextView, so text set through either name appears in the same
        // box.
        jsonView = jsonBox;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(16, 16, 16, 16);

        root.addView(status);
        root.addView(sourceSpinner, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        root.addView(search, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        // Height 0 with weight 1 gives the list whatever vertical space the other views leave.
        root.addView(list, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1f
        ));
        root.addView(btnCopy, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        root.addView(jsonBox, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        setContentView(root);

        // The adapter holds visibleItems itself, so selectSource must change that list in place
        // and then notify; assigning a new list would leave the adapter showing the old rows.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, visibleItems);
        list.setAdapter(adapter);

        // Sources are appended as preference arrays, then the debug snapshot, then files, and
        // spinner positions follow this same order.
        sources.clear();

        final SharedPreferences prefs = getSharedPreferences("iptv", MODE_PRIVATE);

        final List<Object> prefPairs = CollectionsKt.listOf(
                new Pair<>("cache_live_json", "Prefs: Live"),
                new Pair<>("cache_vod_json", "Prefs: Filmes"),
                new Pair<>("cache_series_json", "Prefs: Séries"),
                new Pair<>("cache_live_cat", "Prefs: Cat Live"),
                new Pair<>("cache_vod_cat", "Prefs: Cat Filmes"),
                new Pair<>("cache_series_cat", "Prefs: Cat Séries")
        );

        // A key is kept only if its text is non-blank and parses as a top-level JSON array; a
        // stored object or malformed text is skipped, so a key can be missing from the spinner
        // even when it holds data.
        for (Object pairObj : prefPairs) {
            Pair pair = (Pair) pairObj;
            String json = prefs.getString((String) pair.getFirst(), "");
            if (json == null) json = "";

            if (StringsKt.isBlank((CharSequence) json)) continue;

            try {
                // The parsed array is discarded here; selectSource parses the text again when the
                // source is chosen.
                new JSONArray((String) json);
            } catch (Exception ignored) {
                continue;
            }

            sources.add(new JsonSource(
                    (String) pair.getSecond(),
                    "prefs_json",
                    (String) pair.getFirst(),
                    (String) json
            ));
        }

        final SharedPreferences sp = getSharedPreferences("iptv", MODE_PRIVATE);

        // Integer fields default to -1 and flags to false when never written, so -1 marks a value
        // that was not stored; download_percent is the exception and defaults to 0.
        JSONObject debug = new JSONObject();

        try {
            String dlError = sp.getString("debug_last_error", "");
            debug.put("debug_last_error", dlError == null ? "" : dlError);

            String liveUrl = sp.getString("debug_last_live_url", "");
            debug.put("debug_last_live_url", liveUrl == null ? "" : liveUrl);

            String vodUrl2 = sp.getString("debug_last_vod_url", "");
            debug.put("debug_last_vod_url", vodUrl2 == null ? "" : vodUrl2);

            String sid = sp.getString("debug_last_series_id", "");
            debug.put("debug_last_series_id", sid == null ? "" : sid);

            debug.put("debug_insert_live", sp.getInt("debug_insert_live", -1));
            debug.put("debug_insert_vod", sp.getInt("debug_insert_vod", -1));
            debug.put("debug_insert_series", sp.getInt("debug_insert_series", -1));

            debug.put("debug_db_live", sp.getInt("debug_db_live", -1));
            debug.put("debug_db_vod", sp.getInt("debug_db_vod", -1));
            debug.put("debug_db_series", sp.getInt("debug_db_series", -1));

            debug.put("cache_pronto", sp.getBoolean("cache_pronto", false));
            debug.put("download_running", sp.getBoolean("download_running", false));

            String dlPhase = sp.getString("download_phase", "");
            debug.put("download_phase", dlPhase == null ? "" : dlPhase);

            debug.put("download_percent", sp.getInt("download_percent", 0));

            String dlErr = sp.getString("download_error", "");
            debug.put("download_error", dlErr == null ? "" : dlErr);
        } catch (JSONException e) {
            // A put failure becomes an unchecked exception and ends onCreate.
            throw new RuntimeException(e);
        }

        // Wrapping the snapshot in a one-element array lets it pass through the same array parsing
        // as every other source, giving it a single list row.
        String debugJson = new JSONArray().put(debug).toString();
        sources.add(new JsonSource("Prefs: Debug Indexação", "prefs_debug", "debug_indexacao", debugJson));

        File dir = new File(getFilesDir(), "iptv_cache");
        // The folder is created if absent; listFiles can still return null on an I/O error, hence
        // the check below.
        if (!dir.exists()) dir.mkdirs();

        File[] files = dir.listFiles();
        if (files != null) {
            ArrayList<File> jsonFiles = new ArrayList<>();
            for (File f : files) {
                // The extension match ignores case, so "LIVE.JSON" is accepted too.
                if (f.isFile() && StringsKt.endsWith(f.getName(), ".json", true)) {
                    jsonFiles.add(f);
                }
            }

            Iterable<File> sortedFiles = CollectionsKt.sortedWith(jsonFiles, new PositionComparator(6));
            for (File f : sortedFiles) {
                String text = "";
                try {
                    // A read failure leaves text empty, so the blank check below skips that file.
                    text = FilesKt.readText(f, Charsets.UTF_8);
                } catch (Exception ignored) {}

                if (StringsKt.isBlank((CharSequence) text)) continue;

                try {
                    new JSONArray(text);
                } catch (Exception ignored) {
                    continue;
                }

                sources.add(new JsonSource("Arquivo: " + f.getName(), "file", f.getName(), text));
            }
        }

        ArrayList<String> labels = new ArrayList<>(sources.size());
        for (JsonSource s : sources) labels.add(s.label);

        sourceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
        sourceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sourceSpinner.setAdapter(sourceAdapter);

        // The first source is shown directly here, before the listeners below are attached.
        if (!sources.isEmpty()) {
            selectSource(DEFAULT_INDEX);
        } else {
            status.setText("Nenhuma fonte encontrada");
        }

        sourceSpinner.setOnItemSelectedListener(new ItemSelectionListener(0, this));
        search.addTextChangedListener(new SearchTextWatcher(this, 0));
        list.setOnItemClickListener(new ListItemClickHandler(this, 0));
        btnCopy.setOnClickListener(new ActionClickListener2(3, this));
    }

    public static final int DEFAULT_INDEX = 0;
    public ArrayAdapter<String> adapter;
    public final ArrayList<String> allItems = new ArrayList<>();
    public final ArrayList<String> visibleItems = new ArrayList<>();
    public final ArrayList<JsonSource> sources = new ArrayList<>();
    public JsonSource selectedSource;

    public TextView status;
    public Spinner sourceSpinner;
    public ArrayAdapter<String> sourceAdapter;
    public EditText search;
    public ListView list;
    public TextView jsonBox;
    public Button btnCopy;
    public String currentJson = "";

    // The helper classes reach this screen's own fields under these names too.
    public static final int DEFAULT_POSITION = 0;
    public final ArrayList<String> filteredItems = visibleItems;
    public TextView jsonView;

    // Lowercases, strips accents and punctuation, and collapses whitespace.
    public static String normalize(String s) {
        // Locale.ROOT keeps lowercasing independent of the device language. Example: " Ação  Top!
        // " becomes "acao top": NFD splits ç and ã into base letter plus combining mark, the marks
        // are removed, '!' turns into a space, the spaces collapse and the ends are trimmed.
        String x = s.toLowerCase(Locale.ROOT);
        x = Normalizer.normalize(x, Normalizer.Form.NFD);
        x = Pattern.compile("\\p{InCombiningDiacriticalMarks}+").matcher(x).replaceAll("");
        // Any character outside a-z, 0-9 and space becomes a space, including tabs and letters
        // with no plain Latin base form.
        x = Pattern.compile("[^a-z0-9 ]").matcher(x).replaceAll(" ");
        x = Pattern.compile("\\s+").matcher(x).replaceAll(" ");
        return StringsKt.trim((CharSequence) x).toString();
    }

    // Picks a display label for a JSON entry, trying the fields that suit the selected source.
    public final String itemLabel(JSONObject obj, int index) {
        // With no source selected, key and type become empty, so the label falls through to the
        // general field order.
        JsonSource source = selectedSource;
        String key = source != null ? source.key : null;
        if (key == null) key = "";
        String type = source != null ? source.type : null;

        // For the debug snapshot, the first non-empty field wins with its name: blank errors and
        // download_phase "indexing" give "download_phase = indexing"; if all are empty the label
        // is "Debug #0".
        if ((type == null ? "" : type).equals("prefs_debug")) {
            List<String> fields = CollectionsKt.listOf(
                    "debug_last_error",
                    "download_error",
                    "download_phase",
                    "debug_last_live_url",
                    "debug_last_vod_url",
                    "debug_last_series_id"
            );
            for (String f : fields) {
                String v = obj.optString(f, "");
                // Blank values and the literal text "null" are skipped so the next field is tried.
                if (StringsKt.isBlank((CharSequence) v) || v.equals("null")) continue;
                return f + " = " + v;
            }
            return "Debug #" + index;
        }

        List<String> order;
        // Keys containing both "series" and "cat" are tested before plain "series";
        // "cache_series_cat" also contains "series" and would otherwise get the series field
        // order. Matching ignores case.
        if (StringsKt.contains((CharSequence) key, "series", true)
                && StringsKt.contains((CharSequence) key, "cat", true)) {
            order = CollectionsKt.listOf(
                    "category_name",
                    "name",
                    "nome",
                    "category_id",
                    "id"
            );
        } else if (StringsKt.contains((CharSequence) key, "live", true)
                && StringsKt.contains((CharSequence) key, "cat", true)) {
            order = CollectionsKt.listOf(
                    "category_name",
                    "name",
                    "nome",
                    "category_id",
                    "id"
            );
        } else if (StringsKt.contains((CharSequence) key, "vod", true)
                && StringsKt.contains((CharSequence) key, "cat", true)) {
            order = CollectionsKt.listOf(
                    "category_name",
                    "name",
                    "nome",
                    "category_id",
                    "id"
            );
        } else if (StringsKt.contains((CharSequence) key, "series", true)) {
            order = CollectionsKt.listOf(
                    "name",
                    "title",
                    "serie",
                    "series_id",
                    "stream_id",
                    "id"
            );
        } else if (StringsKt.contains((CharSequence) key, "live", true)) {
            order = CollectionsKt.listOf(
                    "name",
                    "title",
                    "stream_id",
                    "id"
            );
        } else if (StringsKt.contains((CharSequence) key, "vod", true)
                || StringsKt.contains((CharSequence) key, "movie", true)) {
            order = CollectionsKt.listOf(
                    "name",
                    "title",
                    "stream_id",
                    "id"
            );
        } else {
            // Any other key, such as a file name without these words, tries a wider list of
            // fields.
            order = CollectionsKt.listOf(
                    "name",
                    "title",
                    "category_name",
                    "nome",
                    "serie",
                    "series_id",
                    "stream_id",
                    "id"
            );
        }

        for (String f : order) {
            String v = obj.optString(f, "");
            if (StringsKt.isBlank((CharSequence) v) || v.equals("null")) continue;
            return v;
        }
        // When no listed field has a value, the entry's array position becomes its label.
        return "Item #" + index;
    }

    public final void selectSource(int idx) {
        // An out-of-range index returns with the current source and lists unchanged.
        if (idx < 0 || idx >= sources.size()) return;

        selectedSource = sources.get(idx);
        currentJson = selectedSource == null || selectedSource.jsonText == null ? "" : selectedSource.jsonText;

        // Cleared before parsing so a parse failure leaves an empty list instead of the previous
        // source's items.
        allItems.clear();

        try {
            JSONArray arr = new JSONArray(currentJson);
            // The LinkedHashSet drops repeated labels while keeping first-seen order; two entries
            // named "News" give one row, and the status count reports distinct labels.
            LinkedHashSet<String> set = new LinkedHashSet<>();

            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i);
                if (o != null) {
                    String label = itemLabel(o, i);
                    if (!StringsKt.isBlank((CharSequence) label)) set.add(label);
                } else {
                    // Elements that are not objects, such as strings or numbers, are listed as
                    // their trimmed text.
                    Object anyObj = arr.opt(i);
                    String s = anyObj != null ? StringsKt.trim((CharSequence) anyObj.toString()).toString() : null;
                    if (s == null) s = "";
                    if (!StringsKt.isBlank((CharSequence) s)) set.add(s);
                }
            }

            allItems.addAll(set);
        } catch (Exception ignored) {}

        visibleItems.clear();
        // Only the first 30 labels are shown, while the status line below still reports the full
        // count.
        visibleItems.addAll(CollectionsKt.take(allItems, 30));
        adapter.notifyDataSetChanged();
        // The JSON box is emptied each time the source changes.
        jsonBox.setText("");

        JsonSource s = selectedSource;
        status.setText(s != null
                ? ("Fonte: " + s.label + " | " + allItems.size() + " itens")
                : "Nenhuma fonte selecionada");
    }
}
