/*
 * Handles a click in one of three ConfigActivity dialogs, with mode deciding how data, current and
 * extra are cast. Modes 0 and 1 take the chosen entry from a string array. If it equals the
 * current value they only show a toast; otherwise they store it under app_lang or app_timezone,
 * report the profile to the backend and restart the screen. The remaining mode checks a typed PIN
 * against the saved one. On a match it marks the adult session unlocked in memory and in prefs,
 * then runs the follow-up action.
 */
package app.tv;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Editable;
import android.widget.EditText;
import android.widget.Toast;

import com.vellenix.tv.ConfigActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ConfigPrefsClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    /**
     * Holds the String[] of choices in modes 0 and 1, and the PIN EditText otherwise.
     */
    public final Object data;
    /**
     * Holds the currently selected value in modes 0 and 1, and the saved PIN otherwise.
     */
    public final String current;
    public final ConfigActivity activity;
    public final Object extra; // Conforme o modo: SharedPreferences ou AdultConfigAction

    public ConfigPrefsClickListener(Object dataParam, String currentParam, ConfigActivity activityParam, Object extraParam, int modeParam) {
        this.mode = modeParam;
        this.data = dataParam;
        this.current = currentParam;
        this.activity = activityParam;
        this.extra = extraParam;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                // Opção de Idioma
                int defaultMode = ConfigActivity.defaultMode;
                String[] tags = (String[]) this.data;
                String atual = this.current;
                ConfigActivity activity = this.activity;
                SharedPreferences prefs = (SharedPreferences) this.extra;
                
                Intrinsics.checkNotNullParameter(tags, "$values");
                Intrinsics.checkNotNullParameter(atual, "$atual");
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(prefs, "$appPrefs");
                
                dialog.dismiss();
                // which indexes tags directly, so the array must follow the dialog's item order;
                // an out-of-range position throws.
                String newTag = tags[which];
                if (Intrinsics.areEqual(newTag, atual)) {
                    Toast.makeText(activity, "Idioma já está selecionado", Toast.LENGTH_SHORT).show();
                    break;
                }
                
                // A language change restarts through restartToSplash, while a timezone change
                // below only recreates this activity.
                prefs.edit().putString("app_lang", newTag).apply();
                activity.sendProfileToBackend();
                Toast.makeText(activity, "Idioma alterado", Toast.LENGTH_SHORT).show();
                activity.restartToSplash();
                    
                break;
            
            case 1:
                // Opção de Fuso Horário
                int defaultMode1 = ConfigActivity.defaultMode;
                String[] tags1 = (String[]) this.data;
                String atual1 = this.current;
                ConfigActivity activity1 = this.activity;
                SharedPreferences prefs1 = (SharedPreferences) this.extra;
                
                Intrinsics.checkNotNullParameter(tags1, "$values");
                Intrinsics.checkNotNullParameter(atual1, "$atual");
                Intrinsics.checkNotNullParameter(activity1, "this$0");
                Intrinsics.checkNotNullParameter(prefs1, "$appPrefs");
                
                dialog.dismiss();
                // Same flow as the language case, but the value is stored under app_timezone.
                String newTz = tags1[which];
                if (Intrinsics.areEqual(newTz, atual1)) {
                    Toast.makeText(activity1, "Fuso já está selecionado", Toast.LENGTH_SHORT).show();
                    break;
                }
                
                prefs1.edit().putString("app_timezone", newTz).apply();
                activity1.sendProfileToBackend();
                Toast.makeText(activity1, "Fuso horário alterado", Toast.LENGTH_SHORT).show();
                activity1.recreate();
                    
                break;

            default:
                // Listener de desbloqueio de PIN
                int defaultMode2 = ConfigActivity.defaultMode;
                EditText input = (EditText) this.data;
                String savedPin = this.current;
                ConfigActivity activity2 = this.activity;
                AdultConfigAction adultConfigAction = (AdultConfigAction) this.extra;

                Intrinsics.checkNotNullParameter(activity2, "this$0");

                // A null text becomes an empty string, which matches only an empty saved PIN.
                Editable editableText = input.getText();
                String enteredPin = editableText != null ? editableText.toString() : null;
                if (enteredPin == null) enteredPin = "";

                // Whitespace is trimmed from the entry but not from savedPin, so " 1234 " matches
                // a saved "1234". A null savedPin never matches.
                String trimmedEnteredPin = StringsKt.trim((CharSequence) enteredPin).toString();

                if (trimmedEnteredPin.equals(savedPin)) {
                    // The session flag and both prefs keys are written before the action is
                    // invoked, so the unlocked state is already stored when it runs.
                    activity2.adultSessionUnlocked = true;
                    SharedPreferences prefs2 = activity2.prefs;
                    if (prefs2 != null) {
                        prefs2.edit()
                                .putBoolean("adult_session_unlocked", true)
                                .putString("adult_last_pin_used", savedPin)
                                .apply();

                        adultConfigAction.invoke();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                } else {
                    // On a wrong PIN only a toast is shown and the action is not run.
                    Toast.makeText(activity2, "PIN incorreto", Toast.LENGTH_SHORT).show();
                }
                    
                break;
        }
    }
}
