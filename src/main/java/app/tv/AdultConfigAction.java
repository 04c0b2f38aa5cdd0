/*
 * Callback object for the settings screen with two entry points. The no-argument invoke() builds
 * the adult-settings menu dialog from the activity's preferences. The one-argument invoke(Object)
 * takes a Boolean, stores it under a preference key chosen by mode, and then calls
 * sendProfileToBackend(). Both paths read activity.prefs and throw
 * UninitializedPropertyAccessException while it is still null, so the activity must set prefs
 * before either path is called.
 */
package app.tv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.vellenix.tv.ConfigActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class AdultConfigAction extends Lambda implements Function1, Function0 {
    /**
     * Selects the preference key in invoke(Object): 0 writes adult_block_enabled, 1 writes
     * autoplay, and any other value, including the 3 set by the one-argument constructor, writes
     * fullscreen.
     */
    public final int mode;
    public final ConfigActivity activity;

    public AdultConfigAction(ConfigActivity configActivity) {
        // Arity 0 marks this instance as the dialog-opening form reached through invoke().
        super(0);
        this.mode = 3;
        this.activity = configActivity;
    }

    @Override
    public final Object invoke() {
        ConfigActivity configActivity = this.activity;
        SharedPreferences sharedPreferences = configActivity.prefs;
        if (sharedPreferences != null) {
            // The block counts as on when the key has never been written, so the first menu entry
            // then offers to turn it off.
            boolean z = sharedPreferences.getBoolean("adult_block_enabled", true);
            String[] strArr = {z ? "Desativar bloqueio adulto" : "Ativar bloqueio adulto", "Alterar PIN", "Bloquear categorias de Filmes", "Bloquear categorias de Séries", "Bloquear categorias Ao Vivo"};
            // The item listener receives the chosen index, and positions follow strArr with the
            // toggle at index 0; Cancel passes a null listener, so it only dismisses the dialog.
            new AlertDialog.Builder(configActivity).setTitle("Configurações Adulto").setItems(strArr, new ConfigOptionClickListener(configActivity, 1)).setNegativeButton("Cancelar", (DialogInterface.OnClickListener) null).show();
            return Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("prefs");
        throw null;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                ConfigActivity configActivity = this.activity;
                SharedPreferences sharedPreferences = configActivity.prefs;
                if (sharedPreferences != null) {
                    // apply() updates the in-memory preferences at once and writes to disk
                    // asynchronously, so sendProfileToBackend() runs after the in-memory change,
                    // not after the disk write.
                    sharedPreferences.edit().putBoolean("adult_block_enabled", booleanValue).apply();
                    configActivity.sendProfileToBackend();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            case 1:
                boolean booleanValue2 = ((Boolean) obj).booleanValue();
                ConfigActivity configActivity2 = this.activity;
                SharedPreferences sharedPreferences2 = configActivity2.prefs;
                if (sharedPreferences2 != null) {
                    sharedPreferences2.edit().putBoolean("autoplay", booleanValue2).apply();
                    configActivity2.sendProfileToBackend();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            default:
                boolean booleanValue3 = ((Boolean) obj).booleanValue();
                ConfigActivity configActivity3 = this.activity;
                SharedPreferences sharedPreferences3 = configActivity3.prefs;
                if (sharedPreferences3 != null) {
                    sharedPreferences3.edit().putBoolean("fullscreen", booleanValue3).apply();
                    configActivity3.sendProfileToBackend();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
        }
    }

    public AdultConfigAction(ConfigActivity configActivity, int i) {
        // Arity 1 marks the Boolean-consuming form; i picks the key as described on mode.
        super(1);
        this.mode = i;
        this.activity = configActivity;
    }
}
