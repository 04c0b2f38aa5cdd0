/*
 * Save-button handler for a quality settings dialog. It first checks that at least one of the four
 * quality boxes is ticked. It then writes every flag to the activity's prefs, calls
 * syncQualityPrefs and sendProfileToBackend on the activity, and closes the dialog.
 */
package app.tv;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.vellenix.tv.ConfigActivity;

public final class ConfigSaveClickListener implements View.OnClickListener {
    public final CheckBox cbAuto;
    public final CheckBox cbSd;
    public final CheckBox cbHd;
    public final CheckBox cbFhd;
    public final ConfigActivity activity;
    public final CheckBox cbShowButton;
    public final AlertDialog dialog;

    public ConfigSaveClickListener(CheckBox cbAuto, CheckBox cbSd, CheckBox cbHd, CheckBox cbFhd, ConfigActivity configActivity, CheckBox cbShowButton, AlertDialog dialog) {
        this.cbAuto = cbAuto;
        this.cbSd = cbSd;
        this.cbHd = cbHd;
        this.cbFhd = cbFhd;
        this.activity = configActivity;
        this.cbShowButton = cbShowButton;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {

        int defaultMode = ConfigActivity.defaultMode;
        CheckBox cbAuto = this.cbAuto;
        CheckBox cbSd = this.cbSd;
        CheckBox cbHd = this.cbHd;
        CheckBox cbFhd = this.cbFhd;
        ConfigActivity configActivity = this.activity;
        CheckBox cbShowButton = this.cbShowButton;
        // cbShowButton plays no part in this check. With all four quality boxes unticked, only a
        // toast is shown; nothing is written and the dialog stays open.
        if (!cbAuto.isChecked() && !cbSd.isChecked() && !cbHd.isChecked() && !cbFhd.isChecked()) {
            Toast.makeText(configActivity, "Ative pelo menos uma op\u00e7\u00e3o", Toast.LENGTH_SHORT).show();

        } else {
            SharedPreferences prefs = configActivity.prefs;

            // The keys "q_hdr", "q_uhd" and "q_4k" are always stored as false, whatever the dialog
            // shows. apply() updates the in-memory preferences at once and writes to disk later.
            prefs.edit().putBoolean("show_channel_quality", cbShowButton.isChecked()).putBoolean("q_auto", cbAuto.isChecked())
                    .putBoolean("q_sd", cbSd.isChecked()).putBoolean("q_hd", cbHd.isChecked())
                    .putBoolean("q_fhd", cbFhd.isChecked()).putBoolean("q_hdr", false).putBoolean("q_uhd", false)
                    .putBoolean("q_4k", false).apply();

            // Both activity calls come after the edit, so they run once the new values are already
            // in the prefs held in memory.
            configActivity.syncQualityPrefs();

            configActivity.sendProfileToBackend();

            // The dialog is dismissed only on the successful save path.
            this.dialog.dismiss();
        }
    }
}
