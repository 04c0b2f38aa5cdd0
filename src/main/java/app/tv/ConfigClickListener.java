/*
 * Routes a click on the settings screen by the integer action given at construction. Actions 0 to
 * 8 build and show a dialog, 9 to 12 pass section keys to ImageUtils.openSection, and any other
 * value starts ConfigActivity. The dialogs are built in code from plain views and take their
 * initial state from the activity's fields and SharedPreferences. Saving and choosing are left to
 * separate listener classes that receive the widgets, the activity and the dialog, so no
 * preference is written in this file. The profile and quality dialogs link their widgets for D-pad
 * focus, and those two and the PIN dialog request first focus after a short delay.
 */
package app.tv;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.vellenix.tv.ConfigActivity;

import app.io.ImageUtils;
import kotlin.collections.ArraysKt;

/**
 * Click handler for the entries of the settings screen; {@code action} selects which entry was clicked.
 */
public final class ConfigClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick. It is final and set once, so each instance always performs
     * the same action.
     */
    public final int action;
    /**
     * Supplies context, preferences, sizing helpers and styling for every dialog, and is passed on
     * to the save and choice listeners.
     */
    public final ConfigActivity activity;

    /**
     * Values 0 to 12 map to specific entries; any other value makes a click open ConfigActivity.
     */
    public ConfigClickListener(ConfigActivity configActivity, int i) {
        this.action = i;
        this.activity = configActivity;
    }

    @Override
    public final void onClick(View view) {
        // Every branch ends with a return after showing its dialog or starting navigation, so no
        // case falls through into the next one.
        switch (this.action) {
            // Support dialog: a full-screen overlay holding a rounded card with a heading and a QR
            // image fetched from the server.
            case 0: {
                int defaultMode0 = ConfigActivity.defaultMode;
                FrameLayout rootLayout0 = new FrameLayout(this.activity);
                // Semi-transparent black (alpha CC in the ARGB string) fills the root behind the
                // card.
                rootLayout0.setBackgroundColor(Color.parseColor("#CC000000"));
                LinearLayout dialogLayout = new LinearLayout(this.activity);
                dialogLayout.setOrientation(1);
                dialogLayout.setPadding(60, 60, 60, 60);
                dialogLayout.setGravity(Gravity.CENTER);
                // Rounded card background whose 3 px border takes the accent color that
                // ThemeHelper reports for this activity.
                GradientDrawable rectDrawable = new GradientDrawable();
                rectDrawable.setCornerRadius(28.0f);
                rectDrawable.setColor(Color.parseColor("#181818"));
                ThemeHelper cardStyles = ThemeHelper.INSTANCE;
                rectDrawable.setStroke(3, ThemeHelper.getAccentColor(this.activity));
                dialogLayout.setBackground(rectDrawable);
                dialogLayout.setElevation(20.0f);
                TextView helpTextView = new TextView(this.activity);
                helpTextView.setText("ESCANEIE PARA FALAR COM SUPORTE");
                helpTextView.setTextColor(Color.WHITE);
                helpTextView.setTextSize(20.0f);
                helpTextView.setPadding(0, 0, 0, 40);
                helpTextView.setGravity(Gravity.CENTER);
                helpTextView.setTypeface(helpTextView.getTypeface(), Typeface.BOLD);
                helpTextView.setLetterSpacing(0.05f);
                ImageView qrCodeImageView = new ImageView(this.activity);
                qrCodeImageView.setAdjustViewBounds(true);
                qrCodeImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Handler mainHandler = ImageLoader.mainHandler;
                // The URL is built by appending the fixed image path to activity.tag, so whatever
                // base that field holds decides where the image comes from.
                ImageLoader.loadImage(qrCodeImageView, this.activity.tag + "/api/img/qrcode.png");
                // The QR width is a quarter of the screen width in pixels, truncated to int. On a
                // 1920 px wide display that is 1920 × 0.25 = 480 px. The height is WRAP_CONTENT
                // (-2), and adjustViewBounds keeps the image's aspect ratio.
                int designWidthPx = (int) (this.activity.getResources().getDisplayMetrics().widthPixels * 0.25d);
                LinearLayout.LayoutParams qrImageParams = new LinearLayout.LayoutParams(designWidthPx, -2);
                qrImageParams.gravity = Gravity.CENTER;
                dialogLayout.addView(helpTextView);
                dialogLayout.addView(qrCodeImageView, qrImageParams);
                // The card width is 55% of the screen width: 1920 × 0.55 = 1056 px. The 480 px QR
                // therefore fills under half of it and is centered by its gravity.
                int designWidthPx2 = (int) (this.activity.getResources().getDisplayMetrics().widthPixels * 0.55d);
                FrameLayout.LayoutParams dialogParams = new FrameLayout.LayoutParams(designWidthPx2, -2);
                dialogParams.gravity = Gravity.CENTER;
                rootLayout0.addView(dialogLayout, dialogParams);
                // No buttons are added, so this dialog is closed only by cancelling it, which
                // setCancelable(true) permits.
                new AlertDialog.Builder(this.activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).setView(rootLayout0).setCancelable(true).create().show();
                return;
            }
            // Profile dialog: two single-line fields prefilled from the activity's customerName
            // and whatsappNumber, with Save and Cancel side by side below them.
            case 1: {
                int defaultMode1 = ConfigActivity.defaultMode;
                LinearLayout inputLayout = new LinearLayout(this.activity);
                inputLayout.setOrientation(1);
                inputLayout.setPadding(this.activity.dpToPx(18), this.activity.dpToPx(14), this.activity.dpToPx(18), this.activity.dpToPx(8));
                TextView labelNome = new TextView(this.activity);
                labelNome.setText("Nome");
                labelNome.setTextColor(Color.parseColor("#DDFFFFFF"));
                labelNome.setTextSize(13.0f);
                final EditText inputName = new EditText(this.activity);
                // A generated id is needed because the next-focus links set after show() refer to
                // views by id. Without one, getId() would return View.NO_ID and the links could
                // not resolve.
                inputName.setId(View.generateViewId());
                inputName.setText(this.activity.customerName);
                inputName.setTextColor(Color.WHITE);
                inputName.setHintTextColor(-7829368);
                inputName.setHint("Digite seu nome");
                inputName.setInputType(1);
                inputName.setPadding(this.activity.dpToPx(16), this.activity.dpToPx(14), this.activity.dpToPx(16), this.activity.dpToPx(14));
                inputName.setSingleLine(true);
                TextView labelWhatsApp = new TextView(this.activity);
                labelWhatsApp.setText("WhatsApp");
                labelWhatsApp.setTextColor(Color.parseColor("#DDFFFFFF"));
                labelWhatsApp.setTextSize(13.0f);
                labelWhatsApp.setPadding(0, this.activity.dpToPx(14), 0, 0);
                final EditText inputWhatsApp = new EditText(this.activity);
                inputWhatsApp.setId(View.generateViewId());
                inputWhatsApp.setText(this.activity.whatsappNumber);
                inputWhatsApp.setTextColor(Color.WHITE);
                inputWhatsApp.setHintTextColor(-7829368);
                inputWhatsApp.setHint("Digite seu WhatsApp");
                inputWhatsApp.setInputType(3);
                inputWhatsApp.setPadding(this.activity.dpToPx(16), this.activity.dpToPx(14), this.activity.dpToPx(16), this.activity.dpToPx(14));
                inputWhatsApp.setSingleLine(true);
                LinearLayout buttonRow = new LinearLayout(this.activity);
                buttonRow.setOrientation(0);
                buttonRow.setGravity(Gravity.CENTER_VERTICAL);
                buttonRow.setPadding(0, this.activity.dpToPx(16), 0, 0);
                Button saveButton = new Button(this.activity);
                saveButton.setId(View.generateViewId());
                // Width 0 with weight 1.0 on both buttons splits the row's width equally. The 8 dp
                // end margin on Save leaves a gap between them.
                LinearLayout.LayoutParams saveParams = new LinearLayout.LayoutParams(0, this.activity.dpToPx(50), 1.0f);
                saveParams.setMarginEnd(this.activity.dpToPx(8));
                saveButton.setLayoutParams(saveParams);
                saveButton.setText("Salvar");
                saveButton.setAllCaps(false);
                saveButton.setTextColor(Color.WHITE);
                saveButton.setTextSize(13.0f);
                saveButton.setFocusable(true);
                saveButton.setFocusableInTouchMode(true);
                Button cancelButton = new Button(this.activity);
                cancelButton.setId(View.generateViewId());
                LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, this.activity.dpToPx(50), 1.0f);
                cancelButton.setLayoutParams(cancelParams);
                cancelButton.setText("Cancelar");
                cancelButton.setAllCaps(false);
                cancelButton.setTextColor(Color.WHITE);
                cancelButton.setTextSize(13.0f);
                cancelButton.setFocusable(true);
                cancelButton.setFocusableInTouchMode(true);
                buttonRow.addView(saveButton);
                buttonRow.addView(cancelButton);
                inputLayout.addView(labelNome);
                // MATCH_PARENT (-1) width lets each field span the whole padded column.
                inputLayout.addView(inputName, new LinearLayout.LayoutParams(-1, -2));
                inputLayout.addView(labelWhatsApp);
                inputLayout.addView(inputWhatsApp, new LinearLayout.LayoutParams(-1, -2));
                inputLayout.addView(buttonRow);
                // Built with the default dialog theme, unlike the full-screen support dialog, and
                // titled by the builder rather than by a TextView.
                final AlertDialog profileDialog = new AlertDialog.Builder(this.activity).setTitle("Perfil").setView(inputLayout).setCancelable(true).create();
                profileDialog.show();
                // Styling runs after show(), on views that already belong to the shown dialog.
                this.activity.styleEditText(inputName);
                this.activity.styleEditText(inputWhatsApp);
                this.activity.applyButtonStyle(saveButton);
                this.activity.applyButtonStyle(cancelButton);
                // Explicit links fix the D-pad order: name, WhatsApp, Save, then right to Cancel.
                // Up from either button returns to the WhatsApp field.
                inputName.setNextFocusDownId(inputWhatsApp.getId());
                inputWhatsApp.setNextFocusUpId(inputName.getId());
                inputWhatsApp.setNextFocusDownId(saveButton.getId());
                saveButton.setNextFocusUpId(inputWhatsApp.getId());
                saveButton.setNextFocusRightId(cancelButton.getId());
                cancelButton.setNextFocusLeftId(saveButton.getId());
                cancelButton.setNextFocusUpId(inputWhatsApp.getId());
                // Save passes both fields and the dialog to DialogClickListener2. The typed text
                // is read only when Save is clicked, not here.
                saveButton.setOnClickListener(new DialogClickListener2(this.activity, inputName, inputWhatsApp, profileDialog));
                // Cancel is wired to DismissClickListener with this dialog.
                cancelButton.setOnClickListener(new DismissClickListener(profileDialog, 1));
                // getWindow() can return null. In that case the initial focus request is skipped
                // and focus is left to the platform default.
                Window window1 = profileDialog.getWindow();
                if (window1 != null) {
                    View decorView1 = window1.getDecorView();
                    if (decorView1 != null) {
                        // The request is posted to the decor view with a 120 ms delay instead of
                        // being made at once, so it runs on the UI thread after show() has
                        // returned.
                        decorView1.postDelayed(new FocusRequestTask(inputName, 1), 120L);
                    }
                }
                return;
            }
            // Quality dialog: a master checkbox for the player's quality button and four
            // per-quality checkboxes, each seeded from the activity's prefs.
            case 2: {
                int defaultMode2 = ConfigActivity.defaultMode;
                LinearLayout qualityLayout = new LinearLayout(this.activity);
                qualityLayout.setOrientation(1);
                qualityLayout.setPadding(this.activity.dpToPx(18), this.activity.dpToPx(14), this.activity.dpToPx(18), this.activity.dpToPx(12));
                TextView titleText = new TextView(this.activity);
                titleText.setText("Configurações de qualidade");
                titleText.setTextColor(Color.WHITE);
                titleText.setTextSize(16.0f);
                titleText.setTypeface(titleText.getTypeface(), Typeface.BOLD);
                TextView descText = new TextView(this.activity);
                descText.setText("Com o botão no player ativado, a lista mostra o canal agrupado e o player exibe SD, HD, FHD e Auto. Desativado, a lista mostra TNT [SD], TNT [HD] e TNT [FHD] separados.");
                descText.setTextColor(Color.parseColor("#CCFFFFFF"));
                descText.setTextSize(13.0f);
                descText.setPadding(0, this.activity.dpToPx(6), 0, this.activity.dpToPx(14));
                final CheckBox qualityButtonCheck = new CheckBox(this.activity);
                qualityButtonCheck.setId(View.generateViewId());
                qualityButtonCheck.setText("Mostrar botão de qualidade no player");
                // Defaults when a key is absent are show_channel_quality true, q_auto false, and
                // q_sd, q_hd and q_fhd true. A fresh install therefore opens with the master box
                // and SD, HD and FHD ticked and AUTO clear.
                qualityButtonCheck.setChecked(this.activity.prefs.getBoolean("show_channel_quality", true));
                qualityButtonCheck.setTextColor(Color.WHITE);
                qualityButtonCheck.setFocusable(true);
                qualityButtonCheck.setFocusableInTouchMode(true);
                final CheckBox autoCheck = new CheckBox(this.activity);
                autoCheck.setId(View.generateViewId());
                autoCheck.setText("AUTO");
                autoCheck.setChecked(this.activity.prefs.getBoolean("q_auto", false));
                autoCheck.setTextColor(Color.WHITE);
                autoCheck.setFocusable(true);
                autoCheck.setFocusableInTouchMode(true);
                final CheckBox sdCheck = new CheckBox(this.activity);
                sdCheck.setId(View.generateViewId());
                sdCheck.setText("SD");
                sdCheck.setChecked(this.activity.prefs.getBoolean("q_sd", true));
                sdCheck.setTextColor(Color.WHITE);
                sdCheck.setFocusable(true);
                sdCheck.setFocusableInTouchMode(true);
                final CheckBox hdCheck = new CheckBox(this.activity);
                hdCheck.setId(View.generateViewId());
                hdCheck.setText("HD");
                hdCheck.setChecked(this.activity.prefs.getBoolean("q_hd", true));
                hdCheck.setTextColor(Color.WHITE);
                hdCheck.setFocusable(true);
                hdCheck.setFocusableInTouchMode(true);
                final CheckBox fhdCheck = new CheckBox(this.activity);
                fhdCheck.setId(View.generateViewId());
                fhdCheck.setText("FHD");
                fhdCheck.setChecked(this.activity.prefs.getBoolean("q_fhd", true));
                fhdCheck.setTextColor(Color.WHITE);
                fhdCheck.setFocusable(true);
                fhdCheck.setFocusableInTouchMode(true);
                TextView qualityNote = new TextView(this.activity);
                qualityNote.setText("Quando o botão do player estiver desligado, a lista das categorias mostra todas as versões originais do canal.");
                qualityNote.setTextColor(Color.parseColor("#99FFFFFF"));
                qualityNote.setTextSize(12.0f);
                qualityNote.setPadding(0, this.activity.dpToPx(8), 0, 0);
                LinearLayout qualityOptions = new LinearLayout(this.activity);
                qualityOptions.setOrientation(1);
                // The four quality boxes and the note sit in a rounded box from createRoundedBox,
                // given a fill color, a border color and a width of 2.
                qualityOptions.setBackground(this.activity.createRoundedBox(Color.parseColor("#121212"), Color.parseColor("#33FFFFFF"), 2));
                qualityOptions.setPadding(this.activity.dpToPx(14), this.activity.dpToPx(10), this.activity.dpToPx(14), this.activity.dpToPx(10));
                qualityOptions.addView(autoCheck);
                qualityOptions.addView(sdCheck);
                qualityOptions.addView(hdCheck);
                qualityOptions.addView(fhdCheck);
                qualityOptions.addView(qualityNote);
                LinearLayout buttonRow = new LinearLayout(this.activity);
                buttonRow.setOrientation(0);
                buttonRow.setGravity(Gravity.CENTER_VERTICAL);
                buttonRow.setPadding(0, this.activity.dpToPx(18), 0, 0);
                Button saveButton = new Button(this.activity);
                saveButton.setId(View.generateViewId());
                LinearLayout.LayoutParams saveParams = new LinearLayout.LayoutParams(0, this.activity.dpToPx(50), 1.0f);
                saveParams.setMarginEnd(this.activity.dpToPx(8));
                saveButton.setLayoutParams(saveParams);
                saveButton.setText("Salvar");
                saveButton.setAllCaps(false);
                saveButton.setTextColor(Color.WHITE);
                saveButton.setFocusable(true);
                saveButton.setFocusableInTouchMode(true);
                Button cancelButton = new Button(this.activity);
                cancelButton.setId(View.generateViewId());
                LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, this.activity.dpToPx(50), 1.0f);
                cancelButton.setLayoutParams(cancelParams);
                cancelButton.setText("Cancelar");
                cancelButton.setAllCaps(false);
                cancelButton.setTextColor(Color.WHITE);
                cancelButton.setFocusable(true);
                cancelButton.setFocusableInTouchMode(true);
                buttonRow.addView(saveButton);
                buttonRow.addView(cancelButton);
                qualityLayout.addView(titleText);
                qualityLayout.addView(descText);
                qualityLayout.addView(qualityButtonCheck);
                // A 10 dp full-width gap between the master checkbox and the quality box.
                View spacer = new Space(this.activity);
                spacer.setLayoutParams(new LinearLayout.LayoutParams(-1, this.activity.dpToPx(10)));
                qualityLayout.addView(spacer);
                qualityLayout.addView(qualityOptions);
                qualityLayout.addView(buttonRow);
                final AlertDialog qualityDialog = new AlertDialog.Builder(this.activity).setTitle("Qualidade").setView(qualityLayout).setCancelable(true).create();
                qualityDialog.show();
                this.activity.applyButtonStyle(saveButton);
                this.activity.applyButtonStyle(cancelButton);
                // Vertical chain: master checkbox, AUTO, SD, HD, FHD, Save. Cancel is reached by
                // pressing right from Save, and up from Cancel goes to FHD.
                qualityButtonCheck.setNextFocusDownId(autoCheck.getId());
                autoCheck.setNextFocusUpId(qualityButtonCheck.getId());
                autoCheck.setNextFocusDownId(sdCheck.getId());
                sdCheck.setNextFocusUpId(autoCheck.getId());
                sdCheck.setNextFocusDownId(hdCheck.getId());
                hdCheck.setNextFocusUpId(sdCheck.getId());
                hdCheck.setNextFocusDownId(fhdCheck.getId());
                fhdCheck.setNextFocusUpId(hdCheck.getId());
                fhdCheck.setNextFocusDownId(saveButton.getId());
                saveButton.setNextFocusUpId(fhdCheck.getId());
                saveButton.setNextFocusRightId(cancelButton.getId());
                cancelButton.setNextFocusLeftId(saveButton.getId());
                cancelButton.setNextFocusUpId(fhdCheck.getId());
                // All five checkboxes, the activity and the dialog go to ConfigSaveClickListener.
                // Nothing in this branch writes prefs, so their checked states matter only when
                // Save is clicked.
                saveButton.setOnClickListener(new ConfigSaveClickListener(autoCheck, sdCheck, hdCheck, fhdCheck, this.activity, qualityButtonCheck, qualityDialog));
                cancelButton.setOnClickListener(new DismissClickListener(qualityDialog, 0));
                Window window2 = qualityDialog.getWindow();
                if (window2 != null) {
                    View decorView2 = window2.getDecorView();
                    if (decorView2 != null) {
                        // First focus goes to the master checkbox, after the same 120 ms delay
                        // used by the profile dialog.
                        decorView2.postDelayed(qualityButtonCheck::requestFocus, 120L);
                    }
                }
                return;
            }
            // Theme picker: reads the mode and the manual theme from the cache prefs, not the
            // settings prefs, and preselects the matching row.
            case 3: {
                int defaultMode3 = ConfigActivity.defaultMode;
                SharedPreferences cachePrefs = this.activity.getCachePrefs();
                String rawTheme = cachePrefs.getString("theme_mode", "auto");
                // getString can still return null if null was stored under the key, so null is
                // mapped back to "auto".
                String themeMode = rawTheme == null ? "auto" : rawTheme;
                String rawStoredTheme = cachePrefs.getString("theme_manual", "premium_2");
                String normalizedTheme = ConfigActivity.normalizeTheme(rawStoredTheme);
                // Row order must stay in step with the index mapping below: row 0 is the automatic
                // mode and rows 1 to 5 are the manual themes.
                final String[] themeLabels = new String[]{"Auto (API)", "Clássico", "Premium", "Premium 2", "Premium 3", "Premium 4"};
                // For example, theme_mode "manual" with theme_manual normalizing to "premium_3"
                // gives index 4, "Premium 3". If the mode is "auto", or the normalized name
                // matches none of the five, the list opens on row 0.
                int index = 0;
                if (!themeMode.equals("auto")) {
                    if (normalizedTheme.equals("classic")) {
                        index = 1;
                    } else if (normalizedTheme.equals("premium")) {
                        index = 2;
                    } else if (normalizedTheme.equals("premium_2")) {
                        index = 3;
                    } else if (normalizedTheme.equals("premium_3")) {
                        index = 4;
                    } else if (normalizedTheme.equals("premium_4")) {
                        index = 5;
                    }
                }
                // The chosen row is handled by ConfigOptionClickListener in mode 0. The Cancel
                // button has no listener, so it only closes the list.
                new AlertDialog.Builder(this.activity).setTitle("Escolher tema").setSingleChoiceItems((CharSequence[]) themeLabels, index, new ConfigOptionClickListener(this.activity, 0)).setNegativeButton("Cancelar", null).show();
                return;
            }
            // Language picker over the settings prefs, defaulting to pt_BR when no value is
            // stored.
            case 4: {
                int defaultMode4 = ConfigActivity.defaultMode;
                SharedPreferences milkPrefs = this.activity.getSettingsPrefs();
                String rawLanguage = milkPrefs.getString("app_lang", "pt_BR");
                String selectedLanguage = rawLanguage == null ? "pt_BR" : rawLanguage;
                // Labels and values are matched by position, so the two arrays must be changed
                // together and kept the same length.
                final String[] languageLabels = new String[]{"Português (Brasil)", "Español", "English"};
                final String[] languageValues = new String[]{"pt_BR", "es", "en"};
                // Kotlin's indexOf returns -1 for a value that is not in the array. A stored "es"
                // opens the list on row 1, while "fr" falls back to row 0.
                int index4 = ArraysKt.indexOf(languageValues, selectedLanguage);
                if (index4 < 0) {
                    index4 = 0;
                }
                // The listener receives the value array and the stored value as it was read, even
                // when that value was not found and row 0 is shown.
                new AlertDialog.Builder(this.activity).setTitle("Escolher idioma").setSingleChoiceItems((CharSequence[]) languageLabels, index4, new ConfigPrefsClickListener(languageValues, selectedLanguage, this.activity, milkPrefs, 0)).setNegativeButton("Cancelar", null).show();
                return;
            }
            // Time-zone picker built the same way as the language picker. Its stored values are
            // IANA zone IDs, with America/Sao_Paulo as the default.
            case 5: {
                int defaultMode5 = ConfigActivity.defaultMode;
                SharedPreferences tzPrefs = this.activity.getSettingsPrefs();
                String rawTimezone = tzPrefs.getString("app_timezone", "America/Sao_Paulo");
                String selectedTimezone = rawTimezone == null ? "America/Sao_Paulo" : rawTimezone;
                final String[] tzLabels = new String[]{"América/São Paulo", "América/Manaus", "América/Belém", "América/Fortaleza", "América/Rio Branco", "UTC"};
                final String[] tzValues = new String[]{"America/Sao_Paulo", "America/Manaus", "America/Belem", "America/Fortaleza", "America/Rio_Branco", "UTC"};
                // An unlisted stored zone such as "Europe/Lisbon" yields -1 and preselects row 0,
                // but the unlisted value is still passed on as the current one.
                int index5 = ArraysKt.indexOf(tzValues, selectedTimezone);
                if (index5 < 0) {
                    index5 = 0;
                }
                new AlertDialog.Builder(this.activity).setTitle("Escolher fuso horário").setSingleChoiceItems((CharSequence[]) tzLabels, index5, new ConfigPrefsClickListener(tzValues, selectedTimezone, this.activity, tzPrefs, 1)).setNegativeButton("Cancelar", null).show();
                return;
            }
            // Boolean toggle: the stored autoplay value (default true) and an AdultConfigAction in
            // mode 1 go to the activity's showSingleChoiceDialog.
            case 6: {
                int defaultMode6 = ConfigActivity.defaultMode;
                SharedPreferences prefs5 = this.activity.prefs;
                this.activity.showSingleChoiceDialog("Auto Play", prefs5.getBoolean("autoplay", true), new AdultConfigAction(this.activity, 1));
                return;
            }
            // Same pattern for the fullscreen flag (default true), with AdultConfigAction in mode
            // 2.
            case 7: {
                int defaultMode7 = ConfigActivity.defaultMode;
                SharedPreferences prefs6 = this.activity.prefs;
                this.activity.showSingleChoiceDialog("Abrir em tela cheia", prefs6.getBoolean("fullscreen", true), new AdultConfigAction(this.activity, 2));
                return;
            }
            // Adult area: either prompts for the PIN or runs the unlock action at once.
            case 8: {
                int defaultMode8 = ConfigActivity.defaultMode;
                final AdultConfigAction adultConfigAction = new AdultConfigAction(this.activity);
                // A missing or null PIN falls back to "0000", and a missing last-used PIN falls
                // back to an empty string.
                String storedPin = this.activity.prefs.getString("adult_pin", "0000");
                if (storedPin == null) {
                    storedPin = "0000";
                }
                String rawLastPin = this.activity.prefs.getString("adult_last_pin_used", "");
                String lastPinUsed = rawLastPin == null ? "" : rawLastPin;
                // The PIN is only asked again when the session is locked or the stored PIN has changed.
                if (!this.activity.adultSessionUnlocked || !lastPinUsed.equals(storedPin)) {
                    // For example, the session is unlocked with last-used PIN "1234" and adult_pin
                    // is then changed to "5678". The strings now differ, so this prompt appears
                    // again.
                    LinearLayout pinLayout = new LinearLayout(this.activity);
                    pinLayout.setOrientation(1);
                    pinLayout.setPadding(28, 22, 28, 10);
                    TextView pinLabel = new TextView(this.activity);
                    pinLabel.setText("Digite o PIN para desbloquear a área Adulto");
                    pinLabel.setTextColor(Color.parseColor("#DDFFFFFF"));
                    pinLabel.setTextSize(14.0f);
                    final EditText pinInput = new EditText(this.activity);
                    pinInput.setHint("PIN (4 dígitos)");
                    pinInput.setTextColor(Color.WHITE);
                    pinInput.setHintTextColor(-7829368);
                    pinInput.setInputType(18);
                    pinInput.setMaxLines(1);
                    TextView pinNote = new TextView(this.activity);
                    pinNote.setText("Após desbloquear, não pede senha novamente nesta sessão.");
                    pinNote.setTextColor(Color.parseColor("#88FFFFFF"));
                    pinNote.setTextSize(12.0f);
                    pinNote.setPadding(0, 10, 0, 0);
                    pinLayout.addView(pinLabel);
                    pinLayout.addView(pinInput);
                    pinLayout.addView(pinNote);
                    // Desbloquear passes the field, the stored PIN, the activity and the unlock
                    // action to ConfigPrefsClickListener in mode 2. Any check of the typed PIN
                    // happens there on click, not here.
                    AlertDialog.Builder pinBuilder = new AlertDialog.Builder(this.activity).setTitle("Adulto 🔒").setView(pinLayout).setCancelable(true).setPositiveButton("Desbloquear", new ConfigPrefsClickListener(pinInput, storedPin, this.activity, adultConfigAction, 2));
                    pinBuilder.setNegativeButton("Cancelar", null);
                    // Builder.show() creates the dialog, shows it and returns it, so its window
                    // can be used for the delayed focus request.
                    AlertDialog pinDialog = pinBuilder.show();
                    Window pinWindow = pinDialog.getWindow();
                    if (pinWindow != null) {
                        View decorView = pinWindow.getDecorView();
                        if (decorView != null) {
                            decorView.postDelayed(new FocusRequestTask(pinInput, 0), 120L);
                        }
                    }
                    return;
                }
                // The session is already unlocked with the current PIN, so the action runs
                // directly and no dialog is shown.
                adultConfigAction.invoke();
                return;
            }
            // Cases 9 to 12 open a section through ImageUtils.openSection, with "inicio" as the
            // first key and the target section as the second.
            case 9:
                ImageUtils.openSection(this.activity, "inicio", "inicio");
                return;
            case 10:
                ImageUtils.openSection(this.activity, "inicio", "canais");
                return;
            case 11:
                ImageUtils.openSection(this.activity, "inicio", "filmes");
                return;
            case 12:
                ImageUtils.openSection(this.activity, "inicio", "series");
                return;
            // Any other action, including negative values, starts ConfigActivity. An exception
            // from startActivity is swallowed, so a failed start leaves the current screen as it
            // is.
            default:
                try {
                    this.activity.startActivity(new Intent(this.activity, ConfigActivity.class));
                } catch (Exception ignored) {
                }
                return;
        }
    }

}
