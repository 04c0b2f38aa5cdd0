/*
 * An item-click listener whose behaviour depends on mode. In mode 0 the host is an
 * EpisodesJsonViewerActivity: the click filters the current JSON array down to the elements whose
 * label equals the clicked entry and shows them pretty-printed. In any other mode the host is a
 * RecordingsActivity and the clicked position is opened as a recording. If the host's type does
 * not match the mode, the cast throws ClassCastException.
 */
package app.tv;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.vellenix.tv.EpisodesJsonViewerActivity;
import com.vellenix.tv.RecordingsActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ListItemClickHandler implements AdapterView.OnItemClickListener {
    public final int mode;
    public final Activity activity;

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        Activity host = this.activity;
        switch (this.mode) {
         case 0:
                int defaultPosition = EpisodesJsonViewerActivity.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter((EpisodesJsonViewerActivity) host, "this$0");
                // The clicked position indexes visibleItems, so the list rows must line up with
                // that list's order.
                Object item = ((EpisodesJsonViewerActivity) host).visibleItems.get(i);
                Intrinsics.checkNotNullExpressionValue(item, "get(...)");
                String selected = (String) item;

                try {
                    // currentJson is parsed again on every click. Text that is not a JSON array
                    // throws into the catch below, which shows "Erro: " followed by the message.
                    JSONArray source = new JSONArray(((EpisodesJsonViewerActivity) host).currentJson);
                    JSONArray matches = new JSONArray();
                    int length = source.length();

                    for (int index = 0; index < length; index++) {
                        JSONObject object = source.optJSONObject(index);

                        if (object != null) {
                            // An object element matches when itemLabel for that element and index
                            // equals the clicked text. Every match is kept, so a label shared by
                            // several elements yields several results.
                            if (Intrinsics.areEqual(((EpisodesJsonViewerActivity) host).itemLabel(object, index), selected))
                                matches.put(object);
                        } else {
                            // A non-object element is compared by its trimmed toString, and a null
                            // element is treated as the empty string; for example, the number 5
                            // matches a clicked "5".
                            Object value = source.opt(index);
                            String trimmed = null;

                            if (value != null) {
                                String raw = value.toString();

                                if (raw != null) {
                                    trimmed = StringsKt.trim((CharSequence) raw).toString();
                                }
                            }

                            if (trimmed == null) {
                                trimmed = "";
                            }

                            if (trimmed.equals(selected)) {
                                // The trimmed text is stored rather than the original value, so a
                                // matching number 5 appears in the output as the string "5".
                                matches.put(trimmed);
                            }
                        }
                    }

                    TextView jsonBox = ((EpisodesJsonViewerActivity) host).jsonView;
                    if (jsonBox == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("jsonBox");
                        throw null;
                    }

                    boolean empty = matches.length() <= 0;
                    CharSequence shown = "Nada encontrado";

                    if (!empty) {
                        // Pretty-prints with a two-space indent; with no matches, "Nada
                        // encontrado" is shown instead.
                        shown = matches.toString(2);
                    }

                    jsonBox.setText(shown);
                } catch (Exception e) {
                    TextView errorBox = ((EpisodesJsonViewerActivity) host).jsonView;
                    if (errorBox != null) {
                        errorBox.setText("Erro: " + e.getMessage());
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("jsonBox");
                        throw null;
                    }
                }
                return;
            default:
                int initialPosition = RecordingsActivity.INITIAL_POSITION;

                // Only the clicked position is passed on, and RecordingsActivity decides what
                // opening it means.
                Intrinsics.checkNotNullParameter((RecordingsActivity) host, "this$0");
                ((RecordingsActivity) host).openRecording(i);
                return;
        }
    }

    public ListItemClickHandler(Activity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }
}
