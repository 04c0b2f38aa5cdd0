/*
 * Handles a dialog button press in one of three ways chosen by kind, with target and extra cast to
 * the types that kind expects. Kind 0 stores a PIN typed into an EditText in ConfigActivity's
 * preferences, kind 1 cleans a typed name and renames the RecordingPlayerActivity's recording file
 * on a new thread, and kind 2 starts a background task for a RowItem in RecordingsActivity. Any
 * other kind ignores the click. Callers must pair target and extra with the kind, since a mismatch
 * raises ClassCastException when the button is pressed.
 */
package app.tv;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Editable;
import android.widget.EditText;
import android.widget.Toast;

import androidx.media3.ui.TrackSelectionDialogBuilder;
import androidx.media3.ui.TrackSelectionView;

import com.vellenix.tv.ConfigActivity;
import com.vellenix.tv.RecordingPlayerActivity;
import com.vellenix.tv.RecordingsActivity;

import java.io.File;
import java.util.Locale;
import java.util.regex.Pattern;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.concurrent.ThreadsKt;

public final class DialogClickListener3 implements DialogInterface.OnClickListener {

    public final int kind;
    /**
     * EditText for kinds 0 and 1, RecordingsActivity for kind 2.
     */
    public final Object target;
    /**
     * ConfigActivity for kind 0, RecordingPlayerActivity for kind 1, RowItem for kind 2.
     */
    public final Object extra;

    public DialogClickListener3(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String path;
        String entered;
        switch (this.kind) {
            case 0:
                String raw;
                EditText editText = (EditText) this.target;
                ConfigActivity configActivity = (ConfigActivity) this.extra;
                int defaultMode = ConfigActivity.defaultMode;
                Intrinsics.checkNotNullParameter(editText, "$input");
                Intrinsics.checkNotNullParameter(configActivity, "this$0");
                Editable text = editText.getText();
                // Missing text becomes the empty string, which then fails the length check below.
                if (text == null || (raw = text.toString()) == null) {
                    path = "";
                } else {
                    path = StringsKt.trim((CharSequence) raw).toString();
                }
                // Only the length after trimming is checked, not which characters were typed, so "
                // 12 " becomes "12", length 2, and is rejected.
                if (path.length() < 4) {
                    Toast.makeText(configActivity, "PIN inválido", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    SharedPreferences sharedPreferences = configActivity.prefs;
                    if (sharedPreferences != null) {
                        // Saving a new PIN also clears the unlocked-session flag and the last used
                        // PIN, so an earlier unlock stops counting; apply writes asynchronously
                        // while the in-memory flag below changes at once.
                        sharedPreferences.edit().putString("adult_pin", path).putBoolean("adult_session_unlocked", false).putString("adult_last_pin_used", "").apply();
                        configActivity.adultSessionUnlocked = false;
                        configActivity.sendProfileToBackend();
                        Toast.makeText(configActivity, "PIN salvo", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // If prefs was never assigned this throws and nothing is saved or sent.
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                }
            case 1:
                EditText nameInput = (EditText) this.target;
                RecordingPlayerActivity recordingPlayerActivity = (RecordingPlayerActivity) this.extra;
                int zero = RecordingPlayerActivity.ZERO;
                Intrinsics.checkNotNullParameter(recordingPlayerActivity, "this$0");
                Editable nameText = nameInput.getText();
                if (nameText != null) {
                    entered = nameText.toString();
                } else {
                    entered = "";
                }
                String trimmed = StringsKt.trim((CharSequence) entered).toString();
                File file = recordingPlayerActivity.recordingFile;
                // Without a current recording file or a parent directory the click returns with no
                // message.
                if (file != null) {
                    File parentFile = file.getParentFile();
                    if (parentFile != null) {
                        String candidate = StringsKt.trim((CharSequence) trimmed).toString();
                        Pattern whitespace = Pattern.compile("\\s+");
                        Intrinsics.checkNotNullExpressionValue(whitespace, "compile(...)");
                        Intrinsics.checkNotNullParameter(candidate, "input");
                        // Cleaning runs in order: collapse whitespace runs to one space, delete
                        // the characters \ / : * ? " < > |, then turn CR, LF and tab into spaces;
                        // for "  My  show: part 1 " the text so far is "My show part 1".
                        String collapsed = whitespace.matcher(candidate).replaceAll(" ");
                        String withoutReserved = Pattern.compile("[\\\\/:*?\"<>|]").matcher(collapsed).replaceAll("");
                        String withoutControls = Pattern.compile("[\\r\\n\\t]").matcher(withoutReserved).replaceAll(" ");
                        Intrinsics.checkNotNullExpressionValue(withoutControls, "replaceAll(...)");
                        String cleaned = StringsKt.trim((CharSequence) withoutControls).toString();
                        // Names longer than 60 characters are cut to 60 and trimmed again, so a
                        // cut that lands after a space leaves no trailing blank.
                        if (cleaned.length() > 60) {
                            cleaned = cleaned.substring(0, 60);
                            Intrinsics.checkNotNullExpressionValue(cleaned, "substring(...)");
                            cleaned = StringsKt.trim((CharSequence) cleaned).toString();
                        }
                        Pattern spaces = Pattern.compile("\\s+");
                        Intrinsics.checkNotNullExpressionValue(spaces, "compile(...)");
                        Intrinsics.checkNotNullParameter(cleaned, "input");
                        // Remaining spaces become underscores, so "My show part 1" gives
                        // "My_show_part_1".
                        String fileName = spaces.matcher(cleaned).replaceAll("_");
                        Intrinsics.checkNotNullExpressionValue(fileName, "replaceAll(...)");
                        // A blank result means every character was stripped, for example the input
                        // "???".
                        if (StringsKt.isBlank(fileName)) {
                            recordingPlayerActivity.showToast("Nome inválido");
                            return;
                        }
                        String name = file.getName();
                        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                        String extension = "";
                        int dotIndex = name.lastIndexOf('.');
                        // The extension keeps its dot and is taken only when a dot exists and is
                        // not the last character: "rec.ts" gives ".ts", while "rec" and "rec."
                        // give none.
                        if (dotIndex >= 0 && dotIndex < name.length() - 1) {
                            extension = name.substring(dotIndex);
                            Intrinsics.checkNotNullExpressionValue(extension, "substring(...)");
                        }
                        Locale locale = Locale.ROOT;
                        String lowerName = fileName.toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(lowerName, "toLowerCase(...)");
                        String lowerExtension = extension.toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(lowerExtension, "toLowerCase(...)");
                        // The comparison ignores case, so a typed "Show.TS" does not become
                        // "Show.TS.ts"; with no extension, endsWith of the empty string is true
                        // and nothing is appended.
                        if (!StringsKt.endsWith(lowerName, lowerExtension, false)) {
                            fileName = fileName + extension;
                        }
                        File renamed = new File(parentFile, fileName);
                        // Comparing absolute paths catches a rename to the current name before the
                        // exists check, which would otherwise report it as a clash.
                        if (Intrinsics.areEqual(renamed.getAbsolutePath(), file.getAbsolutePath())) {
                            recordingPlayerActivity.showToast("Mesmo nome");
                            return;
                        } else if (renamed.exists()) {
                            recordingPlayerActivity.showToast("Já existe um arquivo com esse nome");
                            return;
                        } else {
                            // The rename itself runs in BackgroundTask2 on a newly started
                            // non-daemon thread, given the old File, the new File and the
                            // activity.
                            ThreadsKt.thread(true, false, null, null, -1, new BackgroundTask2(file, renamed, recordingPlayerActivity, 3));
                            return;
                        }
                    }
                    return;
                }
                return;
            case 2:
                RecordingsActivity recordingsActivity = (RecordingsActivity) this.target;
                RowItem rowItem = (RowItem) this.extra;
                int initialPosition = RecordingsActivity.INITIAL_POSITION;
                Intrinsics.checkNotNullParameter(recordingsActivity, "this$0");
                // Kind 2 does no work on the click itself; it starts a non-daemon thread running
                // BackgroundTask with the row and the activity.
                ThreadsKt.thread(true, false, null, null, -1, (kotlin.jvm.functions.Function0) new BackgroundTask(rowItem, 4, recordingsActivity));
                return;
            default:
                return;
        }
    }
}
