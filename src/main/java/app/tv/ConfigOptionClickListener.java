/*
 * Handles item clicks in two ConfigActivity dialogs, selected by mode. Mode 0 applies a theme
 * choice: it maps the clicked position to a theme name, stores theme_mode, theme_manual and a
 * timestamp in the cache prefs, then either passes the manual tier on or reapplies the theme. It
 * then reports the profile to the backend and posts a follow-up task after 350 ms. Any other mode
 * handles the adult-content menu and opens the block toggle, a PIN entry dialog or a per-category
 * block dialog.
 */
package app.tv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.vellenix.tv.ConfigActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ConfigOptionClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ConfigActivity activity;

    public ConfigOptionClickListener(ConfigActivity configActivity, int mode) {
        this.mode = mode;
        this.activity = configActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, final int which) {
        ConfigActivity configActivity = this.activity;
        switch (mode) {
            case 0:
                int defaultMode = ConfigActivity.defaultMode;
                Intrinsics.checkNotNullParameter(configActivity, "this$0");
                dialogInterface.dismiss();
                // Positions 0 and 3 both keep this default. Position 0 picks automatic mode but
                // still stores this name as the manual theme.
                String str = "premium_2";
                try {
                    String themeMode;
                    // Mapping: 0 is auto, 1 classic, 2 premium, 3 premium_2, 4 premium_3, 5
                    // premium_4, and any higher position web. Every nonzero position sets manual
                    // mode.
                    if (which != 0) {
                        if (which != 1) {
                            if (which != 2) {
                                if (which != 3) {
                                    str = which != 4 ? which != 5 ? "web" : "premium_4" : "premium_3";
                                }
                            } else {
                                str = "premium";
                            }
                        } else {
                            str = "classic";
                        }
                        themeMode = "manual";
                    } else {
                        themeMode = "auto";
                    }
                    SharedPreferences settingsPrefs = configActivity.getCachePrefs();
                    String strNormalizeTheme = ConfigActivity.normalizeTheme(str);
                    // The timestamp is written in both modes, along with the normalized theme
                    // name.
                    settingsPrefs.edit().putString("theme_mode", themeMode).putString("theme_manual", strNormalizeTheme).putLong("time", System.currentTimeMillis()).apply();
                    // Manual mode passes the theme to the store tier and skips
                    // applyThemeFromPrefs; auto mode does the opposite. A failure in storeTier is
                    // ignored, so the toast and profile update still happen.
                    if (themeMode.equals("manual")) {
                        try {
                            ApiUrls.STORE.storeTier(ConfigActivity.normalizeTheme(strNormalizeTheme));
                        } catch (Exception unused) {
                        }
                    } else {
                        configActivity.applyThemeFromPrefs();
                    }
                    Toast.makeText(configActivity, themeMode.equals("auto") ? "Tema automático ativado" : "Tema alterado", Toast.LENGTH_SHORT).show();
                    configActivity.sendProfileToBackend();
                    // An exception anywhere in this branch is swallowed and silently skips the
                    // remaining steps.
                    new Handler(Looper.getMainLooper()).postDelayed(new ConfigToastTask(configActivity, 0), 350L);
                } catch (Exception ignored) {
                }
                return;
            default:
                int defaultMode1 = ConfigActivity.defaultMode;
                Intrinsics.checkNotNullParameter(configActivity, "this$0");
                // Position 0 shows the block toggle, seeded from adult_block_enabled, which counts
                // as enabled when the key is absent.
                if (which == 0) {
                    SharedPreferences prefs = configActivity.prefs;
                    if (prefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    configActivity.showSingleChoiceDialog("Bloqueio Adulto", prefs.getBoolean("adult_block_enabled", true), new AdultConfigAction(configActivity, 0));
                    return;
                }
                if (which == 1) {
                    // Builds the PIN field in code inside a padded FrameLayout. Salvar hands the
                    // field to DialogClickListener3, and Cancelar just closes the dialog.
                    EditText editText = new EditText(configActivity);
                    editText.setHint("Digite um PIN (4 dígitos)");
                    editText.setTextColor(-1);
                    editText.setHintTextColor(-7829368);
                    editText.setInputType(18);
                    editText.setPadding(configActivity.dpToPx(16), configActivity.dpToPx(14), configActivity.dpToPx(16), configActivity.dpToPx(14));
                    configActivity.styleEditText(editText);
                    FrameLayout frameLayout = new FrameLayout(configActivity);
                    frameLayout.setPadding(configActivity.dpToPx(24), configActivity.dpToPx(16), configActivity.dpToPx(24), configActivity.dpToPx(4));
                    frameLayout.addView(editText);
                    AlertDialog.Builder builder = new AlertDialog.Builder(configActivity).setTitle("Definir PIN Adulto");
                    SharedPreferences prefs = configActivity.prefs;
                    if (prefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    Window window = builder.setView(frameLayout).setPositiveButton("Salvar", new DialogClickListener3(editText, 0, configActivity)).setNegativeButton("Cancelar", null).show().getWindow();
                    // Focus is requested 120 ms after the dialog is shown, posted through the
                    // decor view. If the window or decor view is null, no focus request is made.
                    if (window != null) {
                        View decorView = window.getDecorView();
                        if (decorView != null) {
                            decorView.postDelayed(new FocusRequestTask(editText, 2), 120L);
                        }
                    }
                    return;
                }
                // Positions 2, 3 and 4 open the block dialog for movie, series and live; any other
                // position does nothing.
                if (which == 2) {
                    configActivity.showCategoryBlockDialog("movie");
                    return;
                } else if (which == 3) {
                    configActivity.showCategoryBlockDialog("series");
                    return;
                } else {
                    if (which != 4) {
                        return;
                    }
                    configActivity.showCategoryBlockDialog("live");
                    return;
                }
        }
    }
}
