/*
 * Settings screen for a TV app: it applies the saved language and theme, seeds default player,
 * quality and adult-lock preferences, and wires a 3×3 grid of menu buttons plus top navigation
 * tabs for D-pad use. onCreate runs the fixed setup order: locale, layout and theme, tabs,
 * preference defaults, adult keyword blocking, user profile fields, view binding, theme tier,
 * labels, listeners, styling, focus, footer, and finally a background job keyed by the device MAC.
 * All settings and session flags live in the "player" preferences held in prefs, mirrored into the
 * "config" file by syncQualityToConfig. Dialogs and button listeners call back into the public
 * helpers here to read and write those preferences.
 */
package com.vellenix.tv;

import app.tv.LogoRunnable;

import app.tv.ActionKeyListener;
import app.tv.BackgroundTask;
import app.tv.BlockedCategoryClickListener;
import app.tv.ClickHandler;
import app.tv.ConfigClickListener;
import app.tv.ApiUrls;
import app.tv.ContentRepository;
import app.tv.DbHelper;
import app.tv.DialogChoiceListener;
import app.tv.DialogClickListener;
import app.tv.DispatchFunction;
import app.tv.FocusHighlightListener;
import app.tv.ImageUrls;
import app.tv.FocusRequestTask2;
import app.tv.PositionComparator;
import app.tv.RestartRunnable;
import app.tv.BackgroundTask2;
import app.tv.ThemeHelper;

import kotlin.Pair;
import kotlin.Lazy;

import java.util.Arrays;
import java.util.Collections;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;


import kotlin.jvm.functions.Function1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import kotlin.LazyKt;
import kotlin.concurrent.ThreadsKt;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.io.ImageUtils;


import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Fields are public so the listener and task classes constructed with this activity can reach the
 * bound views, preferences and profile values.
 */
public final class ConfigActivity extends Activity {
    public static final int DEFAULT_MODE;
    public static int defaultMode;
    public static int NONE;
    public TextView txtValidade;
    public TextView txtMac;
    public Button btnCfgPerfil;
    public Button btnCfgQualidade;
    public Button btnTema;
    public Button btnIdioma;
    public Button btnFusoHorario;
    public Button btnCfgAutoPlay;
    public Button btnCfgFullScreen;
    public Button btnCfgAdulto;
    public Button btnSuporteCfg;
    /**
     * The "player" preferences file, assigned in onCreate; every helper that reads or writes
     * settings depends on it being set first.
     */
    public SharedPreferences prefs;
    public ContentRepository repo;
    /**
     * True only when the stored session flag is set and the last PIN used still matches the
     * current PIN, as computed in onCreate.
     */
    public boolean adultSessionUnlocked;
    public final String tag = ApiUrls.apiBase;
    /**
     * Customer name and WhatsApp number loaded from the local user record in onCreate, trimmed,
     * and never null; sendProfileToBackend reads both.
     */
    public String customerName = "";
    public String whatsappNumber = "";
    public final Lazy lazy = LazyKt.lazy(DispatchFunction.CACHE_12S);

    static {
        DEFAULT_MODE = 0;
    }

    // Formats a 12-character MAC as pairs separated by ':'; shorter values are shown as-is or "-" when blank.
    public static String formatMac(String mac) {
        // Values under 12 characters are not split; for example "AB12" is returned unchanged and a
        // blank value becomes "-".
        if (mac.length() < 12) {
            return StringsKt.isBlank(mac) ? "-" : mac;
        }
        // Splits into 2-character chunks joined by ':' with no limit, so "AABBCCDDEEFF" becomes
        // "AA:BB:CC:DD:EE:FF".
        return CollectionsKt.joinToString(StringsKt.chunked(mac, 2), ":", "", "", -1, "...", null);
    }

    // Maps a stored theme name to one of the known themes, falling back to "premium_2".
    public static String normalizeTheme(String theme) {
        String normalized;
        if (theme != null) {
            // Trims and lower-cases with the default locale before matching, so " Classic " is
            // accepted as "classic".
            normalized = StringsKt.trim((CharSequence) theme).toString().toLowerCase(Locale.getDefault());
        } else {
            normalized = null;
        }
        if (normalized == null) {
            return "premium_2";
        }
        // Only five names pass through; anything else, including an empty string, maps to
        // "premium_2".
        switch (normalized) {
            case "premium_3":
            case "premium_4":
            case "premium":
            case "web":
            case "classic":
                return normalized;
            default:
                return "premium_2";
        }
    }

    // Adds every category whose lower-cased name contains one of the keywords to the blocked set of the given type.
    public static final void blockMatchingCategories(ConfigActivity activity, List keywords, String type,
            ArrayList categories) {
        // The stored set is copied into a new LinkedHashSet because Android does not allow the set
        // returned by getStringSet to be modified; insertion order is kept.
        Set<String> stored = activity.prefs.getStringSet("blocked_" + type + "_cats", Collections.emptySet());
        Set<String> blocked;
        if (stored != null) {
            blocked = new LinkedHashSet<>(stored);
        } else {
            blocked = new LinkedHashSet<>();
        }
        // Only adds categories and never removes any, so categories the user blocked earlier stay
        // blocked; blank names are skipped.
        for (String category : (ArrayList<String>) categories) {
            if (!StringsKt.isBlank(category)) {
                String lower = category.toLowerCase(Locale.getDefault());
                for (Object keyword : keywords) {
                    // The category is lower-cased and the comparison is case-sensitive, so
                    // keywords must be lower-case; for example "Filmes XXX" becomes "filmes xxx"
                    // and matches "xxx".
                    if (StringsKt.contains(lower, (String) keyword, false)) {
                        blocked.add(category);
                        // One matching keyword is enough, so the scan of keywords stops at the
                        // first hit.
                        break;
                    }
                }
            }
        }
        // The full union of old and newly matched names is written back under
        // "blocked_<type>_cats", for example "blocked_movie_cats".
        activity.prefs.edit().putStringSet("blocked_" + type + "_cats", blocked).apply();
    }

    @Override
    public final void attachBaseContext(Context base) {
        Configuration configuration;
        Intrinsics.checkNotNullParameter(base, "newBase");
        Locale locale;
        // The language comes from "app_settings"/"app_lang"; "es" and "en" get their own locale
        // and every other value, including the default, falls back to pt-BR.
        String language = base.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .getString("app_lang", "pt_BR");
        if (language == null) {
            language = "pt_BR";
        }
        if (Intrinsics.areEqual(language, "es")) {
            locale = new Locale("es");
        } else if (Intrinsics.areEqual(language, "en")) {
            locale = new Locale("en");
        } else {
            locale = new Locale("pt", "BR");
        }

        // Sets the process-wide default locale as well, which the toLowerCase/toUpperCase calls
        // elsewhere in this class use.
        Locale.setDefault(locale);
        configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        // The activity is attached to a context built from a copy of the base configuration with
        // the chosen locale, so resources resolve in that language from the start.
        Context configured = base.createConfigurationContext(configuration);
        Intrinsics.checkNotNullExpressionValue(configured, "createConfigurationContext(...)");
        super.attachBaseContext(configured);
    }

    public final void showCategoryBlockDialog(String category) {
        ArrayList categories = null;
        // "movie" and "series" select their own category orders; any other type is treated as live
        // channels, matching the dialog title choice below.
        if (category.equals("movie")) {
            categories = this.repo.getMovieCategoryOrder();
        } else if (category.equals("series")) {
            categories = this.repo.getSeriesCategoryOrder();
        } else {
            categories = this.repo.getLiveCategories();
        }

        // A sorted mutable copy is used so the repository's list is left in its original order.
        Collection sorted = CollectionsKt.sortedWith(CollectionsKt.toMutableList(categories), new PositionComparator(2));
        Collection set = this.prefs.getStringSet(
                "blocked_" + category + "_cats",
                Collections.emptySet());

        Set<String> selected;
        if (set != null) {
            // The copy seeds the checkmarks and is the set the click and Save listeners share and
            // modify.
            selected = new java.util.LinkedHashSet<>(set);
        } else {
            selected = new java.util.LinkedHashSet<>();
        }

        String[] categoryNames = (String[]) sorted
                .toArray(new String[0]);
        ListView listView = new ListView(this);
        listView.setDividerHeight(1);
        listView.setFocusable(true);
        listView.setFocusableInTouchMode(true);
        // Choice mode 2 is ListView.CHOICE_MODE_MULTIPLE, so each row keeps its own checked state.
        listView.setChoiceMode(2);
        listView.setAdapter(
                new ArrayAdapter(
                        this,
                        android.R.layout.simple_list_item_multiple_choice,
                        (Object[]) categoryNames));
        int i = categoryNames.length;
        int index = 0;
        // Pre-checks each row whose name is already in the blocked set; an empty category list
        // gives an empty dialog.
        while (index < i) {
            listView.setItemChecked(index,
                    selected.contains(categoryNames[index]));
            index += 1;
        }
        listView.setOnItemClickListener(
                new BlockedCategoryClickListener(categoryNames, listView, selected));

        FrameLayout container = new FrameLayout(this);
        container.setPadding(18, 18, 18, 18);
        container.addView(listView);
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle(
                        category.equals("movie")
                                ? "Bloquear categorias de Filmes"
                                : category.equals("series")
                                        ? "Bloquear categorias de Séries"
                                        : "Bloquear categorias Ao Vivo")
                .setView(container)
                .setPositiveButton(
                        "Salvar",
                        new DialogChoiceListener(this, category, selected))
                .setNegativeButton("Cancelar", null)
                .create();
        dialog.show();
        Window window = dialog.getWindow();
        // The focus task is posted on the decor view 120 ms after show(), once the dialog window
        // exists, with the list and index 0.
        if (window != null) {
            View view = window.getDecorView();
            if (view != null) {
                view.postDelayed(
                        new FocusRequestTask2(listView, 0),
                        120L);
            }
        }
    }

    public final void showSingleChoiceDialog(String title, boolean currentValue, Function1 onSelected) {
        String[] options = new String[] { "Ativado", "Desativado" };
        // Index 0 is "Ativado" and index 1 "Desativado", so true pre-selects the first option.
        int checkedItem = currentValue ? 0 : 1;
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setSingleChoiceItems(
                        (CharSequence[]) options,
                        checkedItem,
                        new DialogClickListener(onSelected))
                .setNegativeButton(
                        "Cancelar",
                        null)
                .show();
    }

    public final void applyButtonStyle(View btn) {
        // The view is cast to Button, so callers must pass a Button.
        ThemeHelper.styleButton(
                (Button) btn,
                this, false);
    }

    public final void styleEditText(EditText input) {
        int fill = Color.parseColor("#121212");
        int stroke = Color.parseColor("#33FFFFFF");
        int accent = ThemeHelper.getAccentColor(this);
        // Both states share the dark fill; the unfocused box has a 2 dp translucent white border
        // and the focused one a 3 dp accent border.
        GradientDrawable normal = createRoundedBox(
                fill,
                stroke,
                2);
        GradientDrawable focused = createRoundedBox(
                fill,
                accent,
                3);
        input.setBackground(normal);
        // FocusHighlightListener receives both drawables so it can switch the background as focus
        // changes.
        input.setOnFocusChangeListener(
                new FocusHighlightListener(
                        focused,
                        normal,
                        3));
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Only enforces a non-null event, then delegates all key handling to the default dispatch.
        return super.dispatchKeyEvent(event);
    }

    public final void restartToSplash() {
        try {
            Intent intent = new Intent(this, InitialSplashActivity.class);
            // NEW_TASK with CLEAR_TASK starts the splash screen as the root of a fresh task,
            // clearing this activity's existing stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            // finishAffinity and finish are each guarded separately so a failure in one still lets
            // the other run.
            try {
                finishAffinity();
            } catch (Exception ignored) {
            }
            try {
                finish();
            } catch (Exception ignored) {
            }
            // RestartRunnable is posted on the main looper 250 ms after the activity is finished;
            // any exception anywhere in the restart is swallowed.
            new Handler(
                    Looper.getMainLooper()).postDelayed(new RestartRunnable(), 250L);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onBackPressed() {
        // Back closes this screen directly rather than running any other back handling.
        finish();
    }

    @Override
    public final void onDestroy() {
        try {
            SharedPreferences prefs = this.prefs;
            if (prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }

            // The adult unlock is cleared whenever this screen is destroyed, so an unlock never
            // outlives the activity; a missing prefs throws inside the try and is ignored.
            prefs.edit().putBoolean("adult_session_unlocked", false).apply();
        } catch (Exception ignored) {
        }

        super.onDestroy();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            // Repeats the language choice made in attachBaseContext, this time on the activity's
            // own resources, before super.onCreate inflates any view.
            String language = getSharedPreferences(
                    "app_settings",
                    0).getString("app_lang", "pt_BR");
            if (language == null) {
                language = "pt_BR";
            }
            Locale locale;
            if (language.equals("es")) {
                locale = new Locale("es");
            } else if (language.equals("en")) {
                locale = new Locale("en");
            } else {
                locale = new Locale("pt", "BR");
            }

            Locale.setDefault(locale);
            Configuration configuration = getResources()
                    .getConfiguration();
            configuration.setLocale(locale);
            getResources().updateConfiguration(
                    configuration,
                    getResources().getDisplayMetrics());
        } catch (Exception ignored) {
        }
        // super.onCreate must run after the locale update and before setContentView.
        super.onCreate(savedInstanceState);
        // The screen stays on while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(2131623968);
        ThemeHelper.INSTANCE.applyThemeToActivity(
                this,
                true);
        ImageView bg = findViewById(2131427416);
        try {
            bg.setVisibility(View.VISIBLE);
            bg.setAlpha(1.0F);
            bg.setBackgroundColor(0);
            // The remote background is loaded with centre crop; the local fallback image is used
            // only if building or starting the request throws.
            RequestBuilder bgRequest = (RequestBuilder) Glide
                    .with(this)
                    .load(ImageUrls.buildImageUrl("fundo.png"))
                    .centerCrop();
            bgRequest.into(bg);
        } catch (Exception e) {
            bg.setImageResource(2131231367);
        }

        TextView tabInicio = findViewById(2131427903);
        TextView tabCanais = findViewById(2131427901);
        TextView tabFilmes = findViewById(2131427902);
        TextView tabSeries = findViewById(2131427904);
        // The tab bar is wired only when all four tabs exist in the layout; otherwise the arrows,
        // key listeners and logo rotation are skipped as well.
        if (tabInicio != null && tabCanais != null
                && tabFilmes != null && tabSeries != null) {
            ImageButton btnLeft = findViewById(2131427526);
            ImageButton btnRight = findViewById(2131427464);
            ImageView centerLogo = findViewById(2131427774);
            Handler logoHandler = new Handler(
                    Looper.getMainLooper());
            tabInicio.setSelected(true);
            tabCanais.setSelected(false);
            tabFilmes.setSelected(false);
            tabSeries.setSelected(false);
            // Each tab gets its own ConfigClickListener action code, 9 to 12, with 13 for the
            // right arrow and 0 to 8 for the menu buttons below.
            tabInicio.setOnClickListener(new ConfigClickListener(this, 9));
            tabCanais.setOnClickListener(new ConfigClickListener(this, 10));
            tabFilmes.setOnClickListener(new ConfigClickListener(this, 11));
            tabSeries.setOnClickListener(new ConfigClickListener(this, 12));
            if (btnLeft != null) {
                btnLeft.setOnClickListener(
                        new ClickHandler(
                                this,
                                3,
                                centerLogo));
            }

            if (btnRight != null) {
                btnRight.setOnClickListener(
                        new ConfigClickListener(this, 13));
            }

            java.util.List<Pair> tabs = CollectionsKt.listOf(new Pair[] {
                            new Pair(tabInicio, "inicio"),
                            new Pair(tabCanais, "canais"),
                            new Pair(tabFilmes, "filmes"),
                            new Pair(tabSeries, "series")
                    });
            Iterator tabIterator = tabs.iterator();
            while (tabIterator.hasNext()) {
                // Each tab's key listener is given that tab's section name, "inicio", "canais",
                // "filmes" or "series".
                Pair section = (Pair) tabIterator.next();
                ((TextView) section.getFirst()).setOnKeyListener(
                        new ActionKeyListener(
                                (String) section.getSecond(),
                                1,
                                this));
            }

            // The left-focus chain runs Series to Filmes to Canais to Início, so the D-pad left
            // key walks back along the tabs.
            tabCanais.setNextFocusLeftId(tabInicio.getId());
            tabFilmes.setNextFocusLeftId(tabCanais.getId());
            tabSeries.setNextFocusLeftId(tabFilmes.getId());
            // The logo runnable is handed the same handler so it can post itself again.
            logoHandler.post(
                    new LogoRunnable(
                            this,
                            centerLogo,
                            logoHandler,
                            1));
        }
        ImageUtils.loadLogo(
                (ImageView) findViewById(2131427754));
        // prefs is assigned after the repository; everything below that reads settings depends on
        // this assignment.
        this.repo = new ContentRepository(this);
        SharedPreferences playerPrefs = getSharedPreferences(
                "player",
                0);
        Intrinsics.checkNotNullExpressionValue(playerPrefs, "getSharedPreferences(...)");
        this.prefs = playerPrefs;
        String value = playerPrefs.getString(
                "adult_pin",
                null);
        // A missing or blank PIN is reset to "0000", which the unlock check below also uses as its
        // fallback.
        if (value == null || StringsKt.isBlank(value)) {
            SharedPreferences prefs = this.prefs;
            if (prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            prefs.edit().putString("adult_pin", "0000").apply();
        }
        // Each default is written only when its key is absent, so values the user already chose
        // are never overwritten.
        if (!this.prefs.contains("adult_block_enabled")) {
            SharedPreferences prefs = this.prefs;
            if (prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            prefs.edit().putBoolean("adult_block_enabled", true).apply();
        }
        if (!this.prefs.contains("adult_session_unlocked")) {
            SharedPreferences prefs = this.prefs;
            if (prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            prefs.edit().putBoolean("adult_session_unlocked", false).apply();
        }
        if (!this.prefs.contains("show_channel_quality")) {
            SharedPreferences prefs = this.prefs;
            if (prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            prefs.edit().putBoolean("show_channel_quality", true).apply();
        }
        if (!this.prefs.contains("q_auto")) {
            SharedPreferences prefs = this.prefs;
            if (prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            prefs.edit().putBoolean("q_auto", false).apply();
        }
        if (!this.prefs.contains("q_sd")) {
            SharedPreferences prefs = this.prefs;
            if (prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            prefs.edit().putBoolean("q_sd", true).apply();
        }
        if (!this.prefs.contains("q_hd")) {
            SharedPreferences prefs = this.prefs;
            if (prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            prefs.edit().putBoolean("q_hd", true).apply();
        }
        if (!this.prefs.contains("q_fhd")) {
            SharedPreferences prefs = this.prefs;
            if (prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            prefs.edit().putBoolean("q_fhd", true).apply();
        }
        if (!this.prefs.contains("q_hdr")) {
            SharedPreferences prefs = this.prefs;
            if (prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            prefs.edit().putBoolean("q_hdr", false).apply();
        }
        if (!this.prefs.contains("q_uhd")) {
            SharedPreferences prefs = this.prefs;
            if (prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            prefs.edit().putBoolean("q_uhd", false).apply();
        }
        if (!this.prefs.contains("q_4k")) {
            SharedPreferences prefs = this.prefs;
            if (prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            prefs.edit().putBoolean("q_4k", false).apply();
        }
        if (!this.prefs.contains("quality_sd")) {
            SharedPreferences prefs = this.prefs;
            if (prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            // The quality_* keys are seeded from the matching q_* values, so a new install gets
            // quality_sd = true because q_sd was just seeded as true.
            prefs.edit().putBoolean("quality_sd", this.prefs.getBoolean("q_sd", true)).apply();
        }
        if (!this.prefs.contains("quality_hd")) {
            SharedPreferences prefs = this.prefs;
            if (prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            prefs.edit().putBoolean("quality_hd", this.prefs.getBoolean("q_hd", true)).apply();
        }
        if (!this.prefs.contains("quality_fhd")) {
            SharedPreferences prefs = this.prefs;
            if (prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            prefs.edit().putBoolean("quality_fhd", this.prefs.getBoolean("q_fhd", true)).apply();
        }
        if (!this.prefs.contains("quality_auto")) {
            SharedPreferences prefs = this.prefs;
            if (prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            prefs.edit().putBoolean("quality_auto", this.prefs.getBoolean("q_auto", false)).apply();
        }
        if (!this.prefs.contains("quality_hdr")) {
            SharedPreferences prefs = this.prefs;
            if (prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            prefs.edit().putBoolean("quality_hdr", false).apply();
        }
        if (!this.prefs.contains("quality_uhd")) {
            SharedPreferences prefs = this.prefs;
            if (prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            prefs.edit().putBoolean("quality_uhd", false).apply();
        }
        if (!this.prefs.contains("quality_4k")) {
            SharedPreferences prefs = this.prefs;
            if (prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            prefs.edit().putBoolean("quality_4k", false).apply();
        }
        // Runs after all defaults are written, so the "config" mirror sees the complete set of
        // keys.
        syncQualityToConfig();
        String currentPin = this.prefs.getString(
                "adult_pin",
                "0000");
        if (currentPin == null) {
            currentPin = "0000";
        }
        String lastPin = this.prefs.getString(
                "adult_last_pin_used",
                "");
        if (lastPin == null) {
            lastPin = "";
        }
        // For example, if the session was unlocked with "0000" and the PIN was later changed to
        // "1234", lastPin and currentPin differ and the session starts locked.
        this.adultSessionUnlocked = this.prefs.getBoolean(
                "adult_session_unlocked",
                false) && lastPin.equals(currentPin);
        try {
            java.util.List adultKeywords = CollectionsKt.listOf(new String[] {
                            "adulto",
                            "adultos",
                            "+18",
                            "18+",
                            "porno",
                            "porn",
                            "pornografia",
                            "sex",
                            "sexy",
                            "xxx",
                            "hentai",
                            "erotico",
                            "erótico",
                            "erotica",
                            "erótica"
                    });
            // Blocking runs on every launch for all three category types; an exception in one call
            // skips the remaining calls and leaves adult_block_enabled as it was.
            blockMatchingCategories(
                    this,
                    adultKeywords,
                    "movie",
                    this.repo.getMovieCategoryOrder());
            blockMatchingCategories(
                    this,
                    adultKeywords,
                    "series",
                    this.repo.getSeriesCategoryOrder());
            blockMatchingCategories(
                    this,
                    adultKeywords,
                    "live",
                    this.repo.getLiveCategories());
            SharedPreferences blockPrefs = this.prefs;
            if (blockPrefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }

            // Written as true on every successful run, replacing any value the user saved earlier.
            blockPrefs.edit().putBoolean("adult_block_enabled", true).apply();
        } catch (Exception ignored) {
        }
        try {
            HashMap user = new DbHelper(this, 1).loadUser();
            // A missing user, a missing field or any exception all leave both fields as empty
            // strings, which sendProfileToBackend later reads.
            String trimmed = null;
            String raw;
            if (user != null) {
                raw = (String) user.get("nome_cliente");
            } else {
                raw = null;
            }
            if (raw != null) {
                trimmed = StringsKt.trim((CharSequence) raw).toString();
            } else {
                trimmed = null;
            }
            if (trimmed == null) {
                trimmed = "";
            }
            this.customerName = trimmed;
            if (user != null) {
                raw = (String) user.get("whatsapp");
            } else {
                raw = null;
            }
            if (raw != null) {
                trimmed = StringsKt.trim((CharSequence) raw).toString();
            } else {
                trimmed = null;
            }
            if (trimmed == null) {
                trimmed = "";
            }
            this.whatsappNumber = trimmed;
        } catch (Exception ignored) {
            this.customerName = "";
            this.whatsappNumber = "";
        }
        // Each view is checked for null right after lookup, so a layout missing any of these views
        // throws here and stops onCreate.
        View found = findViewById(2131428137);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.txtValidade = ((TextView) found);
        found = findViewById(2131428136);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.txtMac = ((TextView) found);
        found = findViewById(2131427455);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.btnCfgPerfil = ((Button) found);
        found = findViewById(2131427456);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.btnCfgQualidade = ((Button) found);
        found = findViewById(2131427457);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.btnTema = ((Button) found);
        found = findViewById(2131427454);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.btnIdioma = ((Button) found);
        found = findViewById(2131427453);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.btnFusoHorario = ((Button) found);
        found = findViewById(2131427451);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.btnCfgAutoPlay = ((Button) found);
        found = findViewById(2131427452);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.btnCfgFullScreen = ((Button) found);
        found = findViewById(2131427450);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.btnCfgAdulto = ((Button) found);
        found = findViewById(2131427523);
        Intrinsics.checkNotNullExpressionValue(found, "findViewById(...)");
        this.btnSuporteCfg = ((Button) found);
        TextView label = this.txtValidade;
        if (label == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtValidade");
            throw null;
        }
        // Validity starts as a placeholder dash; nothing else in this class sets it.
        label.setText("Validade: -");
        label = this.txtMac;
        if (label == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtMac");
            throw null;
        }
        label.setText("MAC: ".concat(formatMac(getMacAddress())));
        try {
            // Expired entries are pruned first; "manual" stores the normalized "theme_manual"
            // value, and any other mode, including the default "auto", uses the API theme through
            // applyThemeFromPrefs.
            ApiUrls.STORE.pruneExpired();
            String themeMode = getCachePrefs().getString("theme_mode", "auto");
            if (themeMode == null) {
                themeMode = "auto";
            }
            if (themeMode.equals("manual"))
                ApiUrls.STORE.storeTier(normalizeTheme(
                        getCachePrefs().getString(
                                "theme_manual",
                                "premium_2")));
            else {
                applyThemeFromPrefs();
            }
        } catch (Exception ignored) {
        }
        // Must come after all views are bound, because setMenuLabels uses the button fields
        // directly.
        setMenuLabels();
        found = this.btnSuporteCfg;
        if (found == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnSuporteCfg");
            throw null;
        }

        ((Button) found).setOnClickListener(new ConfigClickListener(this, 0));

        Button btnPerfil = this.btnCfgPerfil;
        if (btnPerfil == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnCfgPerfil");
            throw null;
        }

        btnPerfil.setOnClickListener(new ConfigClickListener(this, 1));

        Button btnQualidade = this.btnCfgQualidade;
        if (btnQualidade == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnCfgQualidade");
            throw null;
        }

        btnQualidade.setOnClickListener(new ConfigClickListener(this, 2));

        Button btnTemaButton = this.btnTema;
        if (btnTemaButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnTema");
            throw null;
        }

        btnTemaButton.setOnClickListener(new ConfigClickListener(this, 3));

        Button btnIdioma = this.btnIdioma;
        if (btnIdioma == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnIdioma");
            throw null;
        }

        btnIdioma.setOnClickListener(new ConfigClickListener(this, 4));

        Button btnFuso = this.btnFusoHorario;
        if (btnFuso == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnFusoHorario");
            throw null;
        }

        btnFuso.setOnClickListener(new ConfigClickListener(this, 5));

        Button btnAutoPlay = this.btnCfgAutoPlay;
        if (btnAutoPlay == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnCfgAutoPlay");
            throw null;
        }

        btnAutoPlay.setOnClickListener(new ConfigClickListener(this, 6));

        Button btnFullScreen = this.btnCfgFullScreen;
        if (btnFullScreen == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnCfgFullScreen");
            throw null;
        }

        btnFullScreen.setOnClickListener(new ConfigClickListener(this, 7));

        Button btnAdulto = this.btnCfgAdulto;
        if (btnAdulto == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnCfgAdulto");
            throw null;
        }

        btnAdulto.setOnClickListener(new ConfigClickListener(this, 8));

        Button btnPerfilRefine = this.btnCfgPerfil;

        if (btnPerfilRefine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnCfgPerfil");
            throw null;
        }

        applyButtonStyle(btnPerfilRefine);

        Button btnSuporteRefine = this.btnSuporteCfg;

        if (btnSuporteRefine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnSuporteCfg");
            throw null;
        }

        applyButtonStyle(btnSuporteRefine);

        Button btnQualidadeRefine = this.btnCfgQualidade;

        if (btnQualidadeRefine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnCfgQualidade");
            throw null;
        }

        applyButtonStyle(btnQualidadeRefine);

        applyButtonStyle(this.btnTema);

        Button btnIdiomaRefine = this.btnIdioma;

        if (btnIdiomaRefine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnIdioma");
            throw null;
        }

        applyButtonStyle(btnIdiomaRefine);

        Button btnFusoRefine = this.btnFusoHorario;

        if (btnFusoRefine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnFusoHorario");
            throw null;
        }

        applyButtonStyle(btnFusoRefine);

        Button btnAutoPlayRefine = this.btnCfgAutoPlay;

        if (btnAutoPlayRefine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnCfgAutoPlay");
            throw null;
        }

        applyButtonStyle(btnAutoPlayRefine);

        Button btnFullScreenRefine = this.btnCfgFullScreen;

        if (btnFullScreenRefine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnCfgFullScreen");
            throw null;
        }

        applyButtonStyle(btnFullScreenRefine);

        Button btnAdultoRefine = this.btnCfgAdulto;

        if (btnAdultoRefine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnCfgAdulto");
            throw null;
        }

        applyButtonStyle(btnAdultoRefine);
        // Runs after styling so the buttons are focusable and linked before the first
        // requestFocus.
        setFocusNeighbors();
        try {
            ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
            if (root != null) {
                View first = root.getChildAt(0);
                // The layout's top view inside android.R.id.content is used as the root when it is
                // a ViewGroup; otherwise the content frame itself is used.
                ViewGroup rootGroup = first instanceof ViewGroup ? (ViewGroup) first : null;
                if (rootGroup != null)
                    root = rootGroup;

                // The tag lookup keeps the footer from being added twice to the same hierarchy.
                if (root.findViewWithTag("thefull_fixed_footer_brand") == null) {
                    TextView brand = new TextView(this);
                    brand.setTag("thefull_fixed_footer_brand");
                    brand.setText("Desenvolvido com \ud83d\udc9c por NORTHWAVE");
                    brand.setTextColor(Color.parseColor("#D9FFFFFF"));
                    brand.setTextSize(12.0f);
                    // Gravity 17 is CENTER for the text; footer gravity 81 is BOTTOM |
                    // CENTER_HORIZONTAL, and -2 and -1 are WRAP_CONTENT and MATCH_PARENT.
                    brand.setGravity(17);
                    brand.setFocusable(false);
                    brand.setFocusableInTouchMode(false);
                    brand.setClickable(false);
                    brand.setLongClickable(false);
                    brand.setShadowLayer(6.0f, 0.0f, 0.0f, Color.parseColor("#AA000000"));
                    // Padding and margin are converted from dp so the footer spacing stays
                    // proportional across screen densities.
                    brand.setPadding(dpToPx(12), dpToPx(6), dpToPx(12), dpToPx(10));
                    brand.bringToFront();
                    FrameLayout.LayoutParams footerParams = new FrameLayout.LayoutParams(-2, -2);
                    footerParams.gravity = 81;
                    footerParams.bottomMargin = dpToPx(8);
                    // A FrameLayout root, or the FrameLayout holding the root, can overlay the
                    // footer directly. Any other root has its children moved, in the same order,
                    // into a new full-size FrameLayout so the footer can sit on top of them.
                    if (root instanceof FrameLayout) {
                        root.addView(brand, footerParams);
                    } else if (root.getParent() instanceof FrameLayout) {
                        ((ViewGroup) root.getParent()).addView(brand, footerParams);
                    } else {
                        FrameLayout wrapper = new FrameLayout(this);
                        ArrayList children = new ArrayList();
                        int count = root.getChildCount();
                        for (int i = 0; i < count; i++)
                            children.add(root.getChildAt(i));
                        root.removeAllViews();
                        Iterator iterator = children.iterator();
                        while (iterator.hasNext()) {
                            View child = (View) iterator.next();
                            wrapper.addView(child);
                        }
                        root.addView(wrapper, new ViewGroup.LayoutParams(-1, -1));
                        wrapper.addView(brand, footerParams);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        Button btnPerfilFocus = this.btnCfgPerfil;
        if (btnPerfilFocus == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnCfgPerfil");
            throw null;
        }

        // Initial focus is placed on the Profile button, the top-left cell of the menu grid.
        btnPerfilFocus.requestFocus();
        String mac = getMacAddress();
        // The background task starts only when a MAC is available; it runs on a new non-daemon
        // thread with default priority.
        if (!StringsKt.isBlank(mac))
            ThreadsKt.thread(true, false, null, null, -1, (kotlin.jvm.functions.Function0) new BackgroundTask(
                            mac,
                            0,
                            this));
    }

    public final void setMenuLabels() {
        // Labels are fixed Portuguese strings and do not follow the locale chosen in
        // attachBaseContext.
        btnCfgPerfil.setText("Perfil");
        btnCfgQualidade.setText("Qualidade");
        btnTema.setText("Tema");
        btnIdioma.setText("Idioma");
        btnFusoHorario.setText("Fuso horário");
        btnCfgAutoPlay.setText("Auto Play");
        btnCfgFullScreen.setText("Tela cheia");
        btnCfgAdulto.setText("Adulto");
        btnSuporteCfg.setText("Suporte");
        // Rebuilds the MAC line from the database each time, so it reflects the current stored
        // user.
        txtMac.setText("MAC: ".concat(formatMac(getMacAddress())));
    }

    public final void applyThemeFromPrefs() {
        try {
            ApiUrls cache = ApiUrls.STORE;
            // Expired entries are pruned, then the normalized "theme_api" value from "home_cache",
            // defaulting to "premium_2", is stored as the alternate tier; failures are ignored.
            cache.pruneExpired();
            cache.storeAltTier(normalizeTheme(getCachePrefs().getString("theme_api", "premium_2")));
        } catch (Exception ignored) {
        }
    }

    public final GradientDrawable createRoundedBox(int fillColor, int strokeColor, int strokeDp) {
        GradientDrawable drawable = new GradientDrawable();
        // Corner radius is 14 dp converted with the display density.
        drawable.setCornerRadius(getResources().getDisplayMetrics().density * 14);
        drawable.setColor(fillColor);
        // The stroke width is converted from dp and truncated to whole pixels; at density 2.0,
        // strokeDp 3 gives 6 px.
        drawable.setStroke((int) (getResources().getDisplayMetrics().density * strokeDp), strokeColor);
        return drawable;
    }

    public final int dpToPx(int dp) {
        // Truncates rather than rounds; at density 1.5, 12 dp gives 18 px and 5 dp gives 7 px (7.5
        // cut down).
        return (int) (getResources().getDisplayMetrics().density * dp);
    }

    public final SharedPreferences getSettingsPrefs() {
        // "app_settings" is the same file attachBaseContext and onCreate read the language from.
        return getSharedPreferences("app_settings", 0);
    }

    public final SharedPreferences getCachePrefs() {
        return getSharedPreferences("home_cache", 0);
    }

    // Returns the stored MAC without separators, upper-cased and cut to 12 characters; empty on failure.
    public final String getMacAddress() {
        String mac = "";
        try {
            // The user record is reloaded from the database on every call, so the result tracks
            // the current record.
            HashMap user = new DbHelper(this, 1).loadUser();
            String raw;
            if (user == null || (raw = (String) user.get("mac")) == null) {
                raw = "";
            }
            // Colons, dashes and spaces are stripped before upper-casing; "aa:bb-cc dd:ee:ff"
            // becomes "AABBCCDDEEFF". A missing user or field gives an empty string.
            String stripped = StringsKt.replace(StringsKt.replace(StringsKt.replace(raw, ":", "", false), "-", "", false), " ", "", false);
            String upper = stripped.toUpperCase(Locale.getDefault());
            // Only the first 12 characters are kept, so longer stored values are cut to a plain
            // MAC length.
            mac = StringsKt.take(upper, 12);
        } catch (Exception ignored) {
        }
        return mac;
    }

    // Makes the menu buttons focusable and wires D-pad navigation between them.
    public final void setFocusNeighbors() {
        // All nine menu buttons are made focusable first; a null field here throws outside the try
        // below.
        View[] views = {btnCfgPerfil, btnSuporteCfg, btnCfgQualidade, btnTema, btnIdioma, btnFusoHorario,
                btnCfgAutoPlay, btnCfgFullScreen, btnCfgAdulto};
        for (View view : new ArrayList<View>(Arrays.asList(views))) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
        }
        try {
            // The IDs form a 3×3 grid by D-pad: Perfil, Suporte, Qualidade on top; Tema, Idioma,
            // Fuso in the middle; Auto Play, Tela cheia, Adulto at the bottom. Edges without an
            // explicit ID use Android's default focus search.
            btnCfgPerfil.setNextFocusRightId(2131427523);
            btnSuporteCfg.setNextFocusLeftId(2131427455);
            btnSuporteCfg.setNextFocusRightId(2131427456);
            btnCfgQualidade.setNextFocusLeftId(2131427523);
            btnCfgPerfil.setNextFocusDownId(2131427457);
            btnSuporteCfg.setNextFocusDownId(2131427454);
            btnCfgQualidade.setNextFocusDownId(2131427453);
            btnTema.setNextFocusUpId(2131427455);
            btnIdioma.setNextFocusUpId(2131427523);
            btnFusoHorario.setNextFocusUpId(2131427456);
            btnTema.setNextFocusRightId(2131427454);
            btnIdioma.setNextFocusLeftId(2131427457);
            btnIdioma.setNextFocusRightId(2131427453);
            btnFusoHorario.setNextFocusLeftId(2131427454);
            btnTema.setNextFocusDownId(2131427451);
            btnIdioma.setNextFocusDownId(2131427452);
            btnFusoHorario.setNextFocusDownId(2131427450);
            btnCfgAutoPlay.setNextFocusUpId(2131427457);
            btnCfgFullScreen.setNextFocusUpId(2131427454);
            btnCfgAdulto.setNextFocusUpId(2131427453);
            btnCfgAutoPlay.setNextFocusRightId(2131427452);
            btnCfgFullScreen.setNextFocusLeftId(2131427451);
            btnCfgFullScreen.setNextFocusRightId(2131427450);
            btnCfgAdulto.setNextFocusLeftId(2131427452);
        } catch (Exception ignored) {
        }
    }

    public final void sendProfileToBackend() {
        // Values are trimmed again at send time, so later edits to the fields are also cleaned
        // before the background task uses them.
        String name = StringsKt.trim((CharSequence) customerName).toString();
        String whatsapp = StringsKt.trim((CharSequence) whatsappNumber).toString();
        // The upload runs on a new non-daemon thread so the UI thread is not blocked.
        ThreadsKt.thread(true, false, null, null, -1, new BackgroundTask2(this, name, whatsapp, 0));
    }

    // Copies the chosen q_* flags into the quality_* keys and mirrors everything into the "config" preferences.
    public final void syncQualityPrefs() {
        // HDR, UHD and 4K are always written as false, whatever their q_* flags hold; only auto,
        // SD, HD and FHD follow the user's choice.
        prefs.edit()
                .putBoolean("quality_auto", prefs.getBoolean("q_auto", false))
                .putBoolean("quality_sd", prefs.getBoolean("q_sd", true))
                .putBoolean("quality_hd", prefs.getBoolean("q_hd", true))
                .putBoolean("quality_fhd", prefs.getBoolean("q_fhd", true))
                .putBoolean("quality_hdr", false)
                .putBoolean("quality_uhd", false)
                .putBoolean("quality_4k", false)
                .apply();
        // The mirror must run after the local write so "config" receives the same values.
        syncQualityToConfig();
    }

    /**
     * Reads from prefs and writes into a separate "config" file, so prefs must already be
     * assigned; it is first called from onCreate once the defaults exist.
     */
    public final void syncQualityToConfig() {
        // Both the q_* and quality_* names are written with the same values, and HDR, UHD and 4K
        // are forced false under both names.
        getSharedPreferences("config", 0).edit()
                .putBoolean("show_channel_quality", prefs.getBoolean("show_channel_quality", true))
                .putBoolean("q_auto", prefs.getBoolean("q_auto", false))
                .putBoolean("q_sd", prefs.getBoolean("q_sd", true))
                .putBoolean("q_hd", prefs.getBoolean("q_hd", true))
                .putBoolean("q_fhd", prefs.getBoolean("q_fhd", true))
                .putBoolean("q_hdr", false)
                .putBoolean("q_uhd", false)
                .putBoolean("q_4k", false)
                .putBoolean("quality_auto", prefs.getBoolean("q_auto", false))
                .putBoolean("quality_sd", prefs.getBoolean("q_sd", true))
                .putBoolean("quality_hd", prefs.getBoolean("q_hd", true))
                .putBoolean("quality_fhd", prefs.getBoolean("q_fhd", true))
                .putBoolean("quality_hdr", false)
                .putBoolean("quality_uhd", false)
                .putBoolean("quality_4k", false)
                .apply();
    }
}
