/*
 * Handles a click for one of three screens, chosen by which constructor built the object and
 * recorded in mode. Mode 0 forwards a programme-guide click on the live screen to
 * LiveActivity.onEpgItemClick with the captured item, channel and list holder. Modes 1 and 2 check
 * a PIN typed into a dialog field. On a match they mark the movie category or series as unlocked,
 * post a follow-up task to the activity's handler, close the dialog and run the callback; on a
 * mismatch they warn and clear the field. The generic fields are reused per mode, so their real
 * types depend on mode.
 */
package app.tv;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.vellenix.tv.LiveActivity;
import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.SeriesActivity;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/* Função: Executar ações ao clicar em botões.
 * Fluxo: UI dispara -> ação executada -> resposta ao usuário.
 */
public final class ClickAction implements View.OnClickListener {
    /**
     * An EpgItem in mode 0, the PIN EditText in modes 1 and 2.
     */
    public final Object input;
    public final Activity activity;
    /**
     * The channel base in mode 0, the expected PIN in modes 1 and 2.
     */
    public final String key;
    /**
     * A LiveItem in mode 0, the AlertDialog to dismiss in modes 1 and 2.
     */
    public final Object dialog;
    /**
     * The channel URL in mode 0; the movie category or series key to unlock in modes 1 and 2.
     */
    public final String value;
    /**
     * The shared list-dialog holder in mode 0, the success callback in modes 1 and 2.
     */
    public final Serializable listener;
    /**
     * 0 is the live guide, 1 the movies PIN and 2 the series PIN; onClick sends every value other
     * than 0 and 1 down the series path.
     */
    public final int mode;

    // === Lógica para mapear campos usados nos fluxos. ===
    public ClickAction(EpgItem epgItem, LiveItem channelHelper, Ref.ObjectRef listDialog, LiveActivity liveActivity, String channelBase, String channelUrl) {
        this.mode = 0;
        this.input = epgItem;
        this.activity = liveActivity;
        this.key = channelBase;
        this.dialog = channelHelper;
        this.value = channelUrl;
        this.listener = listDialog;
    }

    public ClickAction(EditText editText, String pin, MoviesActivity moviesActivity, String category, AlertDialog alertDialog, Function0 pinCallback) {
        this.mode = 1;
        this.input = editText;
        this.key = pin;
        this.activity = moviesActivity;
        this.value = category;
        this.dialog = alertDialog;
        // The callback must extend Lambda, or this cast throws ClassCastException.
        this.listener = (Lambda) pinCallback;
    }

    public ClickAction(EditText editText, String pin, SeriesActivity seriesActivity, String seriesKey, AlertDialog alertDialog, Function0 pinCallback) {
        this.mode = 2;
        this.input = editText;
        this.key = pin;
        this.activity = seriesActivity;
        this.value = seriesKey;
        this.dialog = alertDialog;
        this.listener = (Lambda) pinCallback;
    }

    // === Execução principal do bloco, chamando métodos relacionados. ===
    @Override
    public final void onClick(View view) {
        String value = this.value;
        String key = this.key;
        Object dialog = this.dialog;
        Serializable listener = this.listener;
        Activity activity = this.activity;
        Object input = this.input;
        // Each branch casts the generic fields back to the types its constructor stored.
        switch (this.mode) {
            case 0: {
                EpgItem epg = (EpgItem) input;
                // These checks throw if any captured value is null, before the live screen is
                // called.
                Intrinsics.checkNotNullParameter(epg, "$epg");
                LiveActivity liveActivity = (LiveActivity) activity;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                Intrinsics.checkNotNullParameter(key, "$channelBase");
                Intrinsics.checkNotNullParameter(value, "$channelUrl");
                Ref.ObjectRef listDialog = (Ref.ObjectRef) listener;
                Intrinsics.checkNotNullParameter(listDialog, "$listDialog");
                LiveActivity.onEpgItemClick(epg, (LiveItem) dialog, listDialog, liveActivity, key, value);
                return;
            }
            case 1: {
                int marker = MoviesActivity.initMarker;
                EditText editText = (EditText) input;
                MoviesActivity moviesActivity = (MoviesActivity) activity;
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                Lambda callback = (Lambda) listener;
                Editable editable = editText.getText();
                String text;
                String enteredPin;
                // The typed text is trimmed but the stored PIN is not, so " 1234 " matches a PIN
                // of "1234", while a PIN stored with leading or trailing spaces can never match.
                if (editable != null && (text = editable.toString()) != null) {
                    enteredPin = StringsKt.trim((CharSequence) text).toString();
                } else {
                    enteredPin = null;
                }
                // Missing text compares as the empty string; a null PIN never matches, because
                // equals returns false for null.
                if ((enteredPin == null ? "" : enteredPin).equals(key)) {
                    moviesActivity.unlockedCategories.add(value);
                    // Handler.post only queues the task, so the dismiss and callback below run
                    // before it does.
                    moviesActivity.uiHandler.post(new SearchTask(0, moviesActivity, value));
                    ((AlertDialog) dialog).dismiss();
                    ((Function0) callback).invoke();
                    return;
                }
                // On a wrong PIN the dialog stays open, and the field is cleared and refocused for
                // another try.
                Toast.makeText(moviesActivity, "PIN incorreto", Toast.LENGTH_SHORT).show();
                editText.setText("");
                editText.requestFocus();
                return;
            }
            default: {
                int marker = SeriesActivity.initMarker;
                EditText editText = (EditText) input;
                SeriesActivity seriesActivity = (SeriesActivity) activity;
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                Lambda callback = (Lambda) listener;
                Editable editable = editText.getText();
                String text;
                String enteredPin;
                // Same rule as the movies branch: any missing text becomes the empty string before
                // comparing.
                if (editable == null || (text = editable.toString()) == null || (enteredPin = StringsKt.trim((CharSequence) text).toString()) == null) {
                    enteredPin = "";
                }
                if (enteredPin.equals(key)) {
                    seriesActivity.unlockedSeries.add(value);
                    // As with movies, the posted task runs after the dismiss and callback.
                    seriesActivity.mainHandler.post(new SeriesTask(seriesActivity, value, 0));
                    ((AlertDialog) dialog).dismiss();
                    ((Function0) callback).invoke();
                    return;
                }
                Toast.makeText(seriesActivity, "PIN incorreto", Toast.LENGTH_SHORT).show();
                editText.setText("");
                editText.requestFocus();
                return;
            }
        }
    }
}
