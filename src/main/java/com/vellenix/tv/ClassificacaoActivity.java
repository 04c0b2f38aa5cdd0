/*
 * Shows a TV screen with five football tabs (today's and tomorrow's matches plus three league
 * tables), all built from one combined JSON object held in cachedJson. onCreate finds the views,
 * styles and binds the back button and the menu buttons, and forces the first tab. It then either
 * loads a payload up to two hours old from the cache file or hands loading to the single-thread
 * executor. Each tab change goes through selectTab, which restyles every button and calls render.
 * render picks the JSON section for the tab, parses it into header, message, standing or game
 * rows, and swaps in a new adapter.
 */
package com.vellenix.tv;

import kotlin.text.Charsets;
import java.util.Collections;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.io.AutoUpdateScheduler;
import okhttp3.Request;
import app.tv.ActionClickListener2;
import app.tv.ActionKeyListener;
import app.tv.ClassificacaoLazy;
import app.tv.ClassificacaoLoadTask;
import app.tv.ClickHandler;
import app.tv.CompetitionSection;
import app.tv.FocusHandler;
import app.tv.FocusHighlightListener;
import app.tv.GameEntry;
import app.tv.GameItem;
import app.tv.HeaderItem;
import app.tv.HomeSection;
import app.tv.ImageUrls;
import app.tv.KeyHandler;
import app.tv.MessageItem;
import app.tv.MixedListAdapter;
import app.tv.PositionComparator;
import app.tv.SortComparator;
import app.tv.SportsAgendaType;
import app.tv.StandingItem;
import app.tv.StandingItem2;
import app.tv.ThemeHelper;

import kotlin.Lazy;
import kotlin.NoWhenBranchMatchedException;



import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.io.FilesKt;

import okhttp3.OkHttpClient;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.bumptech.glide.Glide;
import app.tv.ContentSections;


import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ClassificacaoActivity extends Activity {

    public View backButton;

    public ImageView backgroundView;
    public ProgressBar progressBar;
    public TextView titleView;
    public TextView subtitleView;
    public TextView errorView;

    public TextView menuTodayButton;
    public TextView menuTomorrowButton;
    public TextView menuBrasileiraoButton;
    public TextView menuCopaButton;
    public TextView menuLibertadoresButton;

    public RecyclerView recyclerView;

    public final OkHttpClient httpClient;
    /**
     * Runs one task at a time, so queued loads never overlap; onDestroy shuts it down with
     * shutdownNow, which interrupts a task still running.
     */
    public final ExecutorService executor;
    /**
     * Bound to the main looper; onDestroy clears every callback and message still pending on it.
     */
    public final Handler mainHandler;

    /**
     * Tab whose rows render builds; it also decides which menu button is styled as selected.
     */
    public SportsAgendaType selectedTab;

    /**
     * Combined payload keyed by brasileirao, copa_do_brasil, libertadores, jogos_hoje and
     * jogos_amanha; while it is null, render only shows the progress bar.
     */
    public JSONObject cachedJson;

    public final Lazy cacheFile$delegate;
    /**
     * Maximum age of the cached file: 2 × 60 × 60 × 1000 = 7,200,000 ms, which is two hours.
     */
    public final long cacheMaxAgeMs;

    public static final int defaultTabIndex = 0;

    public ClassificacaoActivity() {
        // One client serves every fetchJson call: failed connections are retried, connecting gives
        // up after 10 s, and reads or writes give up after 15 s.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.retryOnConnectionFailure(true);
        TimeUnit timeUnit = TimeUnit.SECONDS;
        clientBuilder.connectTimeout(10L, timeUnit);
        clientBuilder.readTimeout(15L, timeUnit);
        clientBuilder.writeTimeout(15L, timeUnit);
        this.httpClient = clientBuilder.build();
        this.executor = Executors.newSingleThreadExecutor();
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Both lazies are only created here; they are resolved on first getValue, the menu list in
        // selectTab and the cache file in loadCachedPayload.
        this.menuButtons$delegate = AutoUpdateScheduler.createLazyInitializer(new ClassificacaoLazy(this, 1));
        this.cacheFile$delegate = AutoUpdateScheduler.createLazyInitializer(new ClassificacaoLazy(this, 0));
        this.cacheMaxAgeMs = 2L * 60L * 60L * 1000L;
        this.selectedTab = SportsAgendaType.JOGOS_HOJE;
    }

    /**
     * Styles a menu button from two flags, z for the selected tab and z2 for focus, and focus wins
     * when both are set. A focused button gets a 4 px stroke in the full accent over an accent
     * fill at alpha 90, and is scaled to 1.02. A selected button gets a 2 px accent stroke at
     * alpha 180 over an accent fill at alpha 45. A plain button gets a faint white stroke and fill
     * and is dimmed to 0.88.
     */
    public final void styleMenuButton(TextView textView, boolean z, boolean z2) {
        ThemeHelper themeHelper = ThemeHelper.INSTANCE;
        int j = ThemeHelper.getAccentColor(ClassificacaoActivity.this);
        int i2;
        if (z2) {
            i2 = j;
        } else if (z) {
            int c = j;
            // Color.argb keeps the accent's red, green and blue and replaces only its alpha, so
            // 180 of 255 gives a slightly see-through outline.
            i2 = Color.argb(180, Color.red(c), Color.green(c), Color.blue(c));
        } else {
            i2 = Color.argb(65, 255, 255, 255);
        }
        int i3;
        if (z2) {
            int c = j;
            i3 = Color.argb(90, Color.red(c), Color.green(c), Color.blue(c));
        } else if (z) {
            int c = j;
            i3 = Color.argb(45, Color.red(c), Color.green(c), Color.blue(c));
        } else {
            i3 = Color.parseColor("#1AFFFFFF");
        }

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadius(22.0F);
        gradientDrawable.setColor(i3);
        gradientDrawable.setStroke(z2 ? 4 : 2, i2);

        textView.setBackground(gradientDrawable);
        textView.setTextColor(-1);
        // Text is always white; only a button that is neither selected nor focused is dimmed.
        textView.setAlpha((z || z2) ? 1.0F : 0.88F);
        textView.setScaleX(z2 ? 1.02F : 1.0F);
        textView.setScaleY(z2 ? 1.02F : 1.0F);
    }

    /**
     * Turns a competition section into list rows: one header, then either one row per standing or,
     * when there are none, a single message. A blank note falls back to the fixed unavailable
     * text, so an empty table never shows as a bare header.
     */
    public static ArrayList buildStandingRows(CompetitionSection competitionSection) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new HeaderItem(competitionSection.title));

        List<StandingItem2> items = competitionSection.items;
        if (items.isEmpty()) {
            String note = competitionSection.note;
            if (StringsKt.isBlank(note)) {
                note = "Classificação indisponível no momento.";
            }
            arrayList.add(new MessageItem(note));
        } else {
            for (StandingItem2 standingItem2 : items) {
                arrayList.add(new StandingItem(standingItem2));
            }
        }
        return arrayList;
    }

    /**
     * Same shape as buildStandingRows, but for matches: a header, then one GameEntry per game, or
     * emptyMessage when the list is empty.
     */
    public static ArrayList buildMatchRows(String title, String emptyMessage, List<GameItem> items) {
        ArrayList matchRows = new ArrayList();
        matchRows.add(new HeaderItem(title));

        List<GameItem> games = items;
        if (games.isEmpty()) {
            matchRows.add(new MessageItem(emptyMessage));
        } else {
            for (GameItem gameItem : games) {
                matchRows.add(new GameEntry(gameItem));
            }
        }
        return matchRows;
    }

    /**
     * Parses one league table. A null source, meaning nothing was stored under this key, yields a
     * section with an explanatory note and no rows. Otherwise the heading is the payload's league
     * name when present, with three known names mapped to display names; if the payload has no
     * name, the caller's title is used.
     */
    public static CompetitionSection parseStandings(String competitionTitle, JSONObject source) {
        if (source == null) {
            return new CompetitionSection(competitionTitle, "Sem resposta da API para essa competição.", Collections.emptyList());
        }

        String heading = competitionTitle;
        String league = source.optString("liga");
        if (!StringsKt.isBlank(league)) {
            heading = source.optString("liga");
            // Known league names from the API are replaced by their display names
            String normalized = StringsKt.trim((CharSequence) heading).toString().toLowerCase(Locale.ROOT);
            // The hashCode switch narrows the candidates and equals confirms the match. For
            // example " Copa Libertadores " trims and lowercases to "copa libertadores" and
            // becomes Libertadores, while any other name is kept exactly as sent.
            int hashCode = normalized.hashCode();
            if (hashCode != -538127353) {
                if (hashCode != -284609639) {
                    if (hashCode == 1425503575 && normalized.equals("copa do brasil")) {
                        heading = "Copa do Brasil";
                    }
                } else if (normalized.equals("copa libertadores")) {
                    heading = "Libertadores";
                }
            } else if (normalized.equals("brazilian serie a")) {
                heading = "Brasileirão";
            }
        }

        // optString gives an empty string for a missing key, so an absent note stays blank and
        // buildStandingRows substitutes its default message.
        String note = source.optString("observacao");
        note = StringsKt.trim((CharSequence) note).toString();

        // A missing or non-array classificacao counts as empty, which gives a section with no
        // rows.
        JSONArray standingItems = source.optJSONArray("classificacao");
        if (standingItems == null) {
            standingItems = new JSONArray();
        }

        ArrayList items = new ArrayList();

        for (int i = 0; i < standingItems.length(); i++) {
            // Entries that are not objects are skipped. Missing text fields default to empty and
            // numeric columns to "0", and every value is kept as a string.
            JSONObject jSONObject = standingItems.optJSONObject(i);
            if (jSONObject != null) {
                StandingItem2 standingItem2 = new StandingItem2(
                        jSONObject.optString("posicao", ""),
                        jSONObject.optString("time", ""),
                        jSONObject.optString("escudo", ""),
                        jSONObject.optString("jogos", "0"),
                        jSONObject.optString("vitorias", "0"),
                        jSONObject.optString("empates", "0"),
                        jSONObject.optString("derrotas", "0"),
                        jSONObject.optString("gols_pro", "0"),
                        jSONObject.optString("gols_contra", "0"),
                        jSONObject.optString("saldo", "0"),
                        jSONObject.optString("pontos", "0")
                );
                items.add(standingItem2);
            }
        }

        // Rows are returned sorted by PositionComparator(0) rather than in payload order.
        return new CompetitionSection(heading, note, CollectionsKt.sortedWith(items, new PositionComparator(0)));
    }

    /**
     * Fetches the five endpoints one after another on the calling thread and merges them into the
     * object render reads. A failed endpoint becomes an empty object, so render still finds the
     * key. For a table, that empty object parses to no rows and a blank note, and
     * buildStandingRows then shows its default message. The fetch time is stored under
     * saved_at_remote.
     */
    public final JSONObject fetchAllData() {
        try {
            // Each call blocks until a response arrives or a timeout fires, so this method must
            // not run on the main thread.
            JSONObject brasileirao = fetchJson("https://api.scores.example/classification/brasileirao");
            JSONObject copa_do_brasil = fetchJson("https://api.scores.example/classification/copa-do-brasil");
            JSONObject libertadores = fetchJson("https://api.scores.example/classification/libertadores");
            JSONObject jogos_hoje = fetchJson("https://api.scores.example/jogos-hoje");
            JSONObject jogos_amanha = fetchJson("https://api.scores.example/jogos-amanha");

            JSONObject jSONObject = new JSONObject();
            jSONObject.put("brasileirao", brasileirao != null ? brasileirao : new JSONObject());
            jSONObject.put("copa_do_brasil", copa_do_brasil != null ? copa_do_brasil : new JSONObject());
            jSONObject.put("libertadores", libertadores != null ? libertadores : new JSONObject());
            jSONObject.put("jogos_hoje", jogos_hoje != null ? jogos_hoje : new JSONObject());
            jSONObject.put("jogos_amanha", jogos_amanha != null ? jogos_amanha : new JSONObject());
            jSONObject.put("saved_at_remote", System.currentTimeMillis());
            return jSONObject;
        } catch (JSONException e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Gives a menu button its first style for the current tab and makes it focusable for remote
     * navigation. It also attaches click, key and focus handlers, each carrying the button's tab.
     */
    public final void bindMenuButton(TextView textView, SportsAgendaType sportsAgendaType) {
        styleMenuButton(textView, sportsAgendaType == selectedTab, false);
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
        textView.setOnClickListener(new ClickHandler(this, 1, sportsAgendaType));
        textView.setOnKeyListener(new ActionKeyListener(this, 0, sportsAgendaType));
        textView.setOnFocusChangeListener(new FocusHandler(this, 0, sportsAgendaType));
    }

    /**
     * Switches to a tab and redraws. With z false, choosing the current tab again returns early.
     * onCreate passes true because selectedTab already equals JOGOS_HOJE from the constructor, and
     * the buttons and content still need their first pass.
     */
    public final void selectTab(SportsAgendaType sportsAgendaType, boolean z) {
        if (!z && selectedTab == sportsAgendaType) {
            return;
        }
        selectedTab = sportsAgendaType;
        List<TextView> listOf = (List<TextView>) menuButtons$delegate.getValue();
        for (TextView textView : listOf) {
            // Each button's tab is recovered from its view id, matching the ids onCreate looks up
            // for the today, tomorrow, Brasileirão and Copa buttons. Any other id, including the
            // Libertadores button's, maps to LIBERTADORES.
            int id = textView.getId();
            SportsAgendaType sportsType =
                    id == 2131427497 ? SportsAgendaType.JOGOS_HOJE :
                    id == 2131427496 ? SportsAgendaType.JOGOS_AMANHA :
                    id == 2131427494 ? SportsAgendaType.BRASILEIRAO :
                    id == 2131427495 ? SportsAgendaType.COPA_DO_BRASIL :
                    SportsAgendaType.LIBERTADORES;

            // Focus is read live from the view, so the focused button keeps its focus styling
            // while the selection moves.
            styleMenuButton(textView,
                    sportsType == selectedTab, textView.hasFocus());
        }
        // Renders with no extra subtitle text; before data exists this only shows the progress
        // bar.
        render("");
    }

    /**
     * Lazy whose value selectTab casts to the list of menu TextViews.
     */
    public final Lazy menuButtons$delegate;

    /**
     * Reads the cache file, expected as an object with saved_at in epoch milliseconds and payload
     * holding the combined data, and returns the payload as text. It returns null for a missing or
     * blank file, a saved_at that is missing or zero, an age above cacheMaxAgeMs, a missing
     * payload object, or any read or parse error. For example, a file saved three hours ago is
     * 10,800,000 ms old, which is above 7,200,000, so it is ignored.
     */
    public final String loadCachedPayload() {
        Lazy lazy = cacheFile$delegate;
        try {
            if (!((File) lazy.getValue()).exists()) {
                return null;
            }
            String fileText = FilesKt.readText((File) lazy.getValue(), Charsets.UTF_8);

            String rawData = fileText;
            if (StringsKt.isBlank(rawData)) {
                return null;
            }
            JSONObject jSONObject = new JSONObject(rawData);
            long optLong = jSONObject.optLong("saved_at", 0L);
            if (optLong <= 0L) {
                return null;
            }
            // A saved_at in the future gives a negative age, which passes this check.
            if (System.currentTimeMillis() - optLong > cacheMaxAgeMs) {
                return null;
            }
            JSONObject optJSONObject = jSONObject.optJSONObject("payload");
            if (optJSONObject != null) {
                return optJSONObject.toString();
            }
            return null;
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Performs a blocking GET and parses the body as a JSON object. A null or blank body, a body
     * that is not a JSON object, or any network or parse exception returns null. The HTTP status
     * code is not consulted, so any response whose body parses is returned.
     */
    public final JSONObject fetchJson(String str) {
        try {
            Request.Builder Builder = new Request.Builder();
            Builder.url(str);
            Request httpRequest2 = Builder.build();
            OkHttpClient httpClient = this.httpClient;
            Call httpCall = httpClient.newCall(httpRequest2);
            Response httpResponse = httpCall.execute();
            String bodyText;
            ResponseBody responseBody = httpResponse.body();
            if (responseBody != null) {
                bodyText = responseBody.string();
            } else {
                bodyText = null;
            }
            if (bodyText == null) {
                bodyText = "";
            }
            // The body has already been read into a string, so closing the response here does not
            // lose it.
            httpResponse.close();
            if (StringsKt.isBlank(bodyText)) {
                return null;
            }
            return new JSONObject(bodyText);
        } catch (Exception unused2) {
            return null;
        }
    }

    /**
     * Rebuilds the list for selectedTab from cachedJson; str is an optional note appended to the
     * subtitle. While cachedJson is null it only shows the progress bar and hides the list,
     * leaving the titles unchanged.
     */
    public final void render(String str) {
        JSONObject jSONObject = cachedJson;
        if (jSONObject == null) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            return;
        }

        ArrayList arrayList;
        // Branches on the enum ordinal: 0 today, 1 tomorrow, 2 Brasileirão, 3 Copa do Brasil, 4
        // Libertadores. Reordering the enum constants would change which section each tab shows.
        int ordinal = selectedTab.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        if (ordinal == 4) {
                            arrayList = buildStandingRows(parseStandings("Libertadores", jSONObject.optJSONObject("libertadores")));
                        } else {
                            throw new NoWhenBranchMatchedException();
                        }
                    } else {
                        arrayList = buildStandingRows(parseStandings("Copa do Brasil", jSONObject.optJSONObject("copa_do_brasil")));
                    }
                } else {
                    arrayList = buildStandingRows(parseStandings("Brasileirão", jSONObject.optJSONObject("brasileirao")));
                }
            } else {
                arrayList = buildMatchRows("Jogos de amanhã", "Nenhum jogo encontrado para amanhã.", parseMatches(jSONObject.optJSONObject("jogos_amanha")));
            }
        } else {
            arrayList = buildMatchRows("Jogos de hoje", "Nenhum jogo encontrado para hoje.", parseMatches(jSONObject.optJSONObject("jogos_hoje")));
        }

        // The subtitle is the tab description, plus " • " and str when str is not blank. For
        // example, render("cache de até 2h") gives the description followed by " • cache de até
        // 2h".
        StringBuilder sb = new StringBuilder();
        sb.append(selectedTab.description);
        if (!StringsKt.isBlank(str)) {
            sb.append(" • ");
            sb.append(str);
        }
        String sb2 = sb.toString();
        String title = selectedTab.title;
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        subtitleView.setText(sb2);
        // Each render replaces the old adapter with a fresh one rather than updating rows in
        // place.
        recyclerView.setAdapter(new MixedListAdapter(arrayList));

        // Posted to the list's message queue, so the task runs on the UI thread after this render
        // returns.
        recyclerView.post(new ClassificacaoLoadTask(this, 0));
    }

    /**
     * Parses a match list from the jogos array. A null source or a missing array yields an empty
     * list, which buildMatchRows turns into its empty message. Entries that are not objects, or
     * that lack either team name, are dropped.
     */
    public static List parseMatches(JSONObject source) {
        if (source == null) {
            return Collections.emptyList();
        }
        JSONArray jSONArray = source.optJSONArray("jogos");
        if (jSONArray == null) {
            jSONArray = new JSONArray();
        }
        ArrayList filtered = new ArrayList();

        for (int i = 0; i < jSONArray.length(); i++) {
            JSONObject jSONObject2 = jSONArray.optJSONObject(i);
            if (jSONObject2 != null) {
                String homeTeam = jSONObject2.optString("time_casa", "");
                String awayTeam = jSONObject2.optString("time_fora", "");
                if (!StringsKt.isBlank(homeTeam) && !StringsKt.isBlank(awayTeam)) {
                    // isNull guards both scores, so an explicit JSON null gives an empty score
                    // rather than the text optString would produce for it.
                    GameItem gameItem = new GameItem(
                            jSONObject2.optString("liga", ""),
                            jSONObject2.optString("data", ""),
                            jSONObject2.optString("hora", ""),
                            homeTeam,
                            jSONObject2.optString("logo_casa", ""),
                            awayTeam,
                            jSONObject2.optString("logo_fora", ""),
                            jSONObject2.optString("canal", ""),
                            jSONObject2.optString("logo_canal", ""),
                            jSONObject2.optString("status", ""),
                            jSONObject2.isNull("placar_casa") ? "" : jSONObject2.optString("placar_casa", ""),
                            jSONObject2.isNull("placar_fora") ? "" : jSONObject2.optString("placar_fora", "")
                    );
                    filtered.add(gameItem);
                }
            }
        }
        PositionComparator positionComparator = new PositionComparator(1);
        return CollectionsKt.sortedWith(filtered, new SortComparator(1, new SortComparator(0, positionComparator)));
    }

    /**
     * Sets up the screen in an order the later steps rely on. Views are looked up first, because
     * bindMenuButton, selectTab and render all use those fields. selectTab then runs before any
     * data exists, so its render only shows progress. Finally the cache decides between an
     * immediate render and a background load.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Keeps the display awake while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        setContentView(2131623967);

        ThemeHelper themeHelper = ThemeHelper.INSTANCE;
        themeHelper.applyThemeToActivity(this, true);
        ContentSections.select(this, HomeSection.SPORTS);

        View structA = findViewById(2131427417);
        // Each lookup fails here with a null-check exception if the layout lacks the view, rather
        // than later on first use.
        Intrinsics.checkNotNullExpressionValue(structA, "findViewById(...)");
        backgroundView = (ImageView) structA;

        View structC = findViewById(2131427968);
        Intrinsics.checkNotNullExpressionValue(structC, "findViewById(...)");
        recyclerView = (RecyclerView) structC;

        View structD = findViewById(2131427952);
        Intrinsics.checkNotNullExpressionValue(structD, "findViewById(...)");
        progressBar = (ProgressBar) structD;

        View structE = findViewById(2131428290);
        Intrinsics.checkNotNullExpressionValue(structE, "findViewById(...)");
        titleView = (TextView) structE;

        View structF = findViewById(2131428274);
        Intrinsics.checkNotNullExpressionValue(structF, "findViewById(...)");
        subtitleView = (TextView) structF;

        View structG = findViewById(2131428180);
        Intrinsics.checkNotNullExpressionValue(structG, "findViewById(...)");
        errorView = (TextView) structG;

        View structH = findViewById(2131427528);
        Intrinsics.checkNotNullExpressionValue(structH, "findViewById(...)");
        backButton = structH;

        View structI = findViewById(2131427497);
        Intrinsics.checkNotNullExpressionValue(structI, "findViewById(...)");
        menuTodayButton = (TextView) structI;

        View structJ = findViewById(2131427496);
        Intrinsics.checkNotNullExpressionValue(structJ, "findViewById(...)");
        menuTomorrowButton = (TextView) structJ;

        View structK = findViewById(2131427494);
        Intrinsics.checkNotNullExpressionValue(structK, "findViewById(...)");
        menuBrasileiraoButton = (TextView) structK;

        View structL = findViewById(2131427495);
        Intrinsics.checkNotNullExpressionValue(structL, "findViewById(...)");
        menuCopaButton = (TextView) structL;

        View structM = findViewById(2131427498);
        Intrinsics.checkNotNullExpressionValue(structM, "findViewById(...)");
        menuLibertadoresButton = (TextView) structM;

        // If the background image load fails to start, the image is cleared instead of aborting
        // onCreate, and the inner catch keeps even that step from throwing.
        try {
            backgroundView.setVisibility(View.VISIBLE);
            backgroundView.setAlpha(1.0F);
            backgroundView.setBackgroundColor(Color.TRANSPARENT);
            Glide.with(ClassificacaoActivity.this).load(ImageUrls.buildImageUrl("fundofut.webp")).dontAnimate().thumbnail(0.03f).centerCrop().into(backgroundView);
        } catch (Exception unused) {
            try {
                backgroundView.setImageDrawable(null);
            } catch (Exception unused2) {
            }
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        recyclerView.setDescendantFocusability(262144);
        recyclerView.setHasFixedSize(true);
        // With no item animator, a swapped adapter appears without transitions.
        recyclerView.setItemAnimator(null);
        recyclerView.setClipToPadding(false);

        titleView.setText("Futebol");
        subtitleView.setText("Jogos e classificações");
        errorView.setVisibility(View.GONE);

        themeHelper = ThemeHelper.INSTANCE;
        int accentColor2 = ThemeHelper.getAccentColor(ClassificacaoActivity.this);

        // Resting look for the back button: a dark translucent fill with a 2 px accent stroke at
        // alpha 60.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(18.0F);
        gradientDrawable.setColor(Color.parseColor("#221E1E1E"));
        gradientDrawable.setStroke(2, Color.argb(60, Color.red(accentColor2), Color.green(accentColor2), Color.blue(accentColor2)));

        // Focused look for the back button: the full accent as a 4 px stroke.
        GradientDrawable gradientDrawable1 = new GradientDrawable();
        gradientDrawable1.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable1.setCornerRadius(18.0F);
        gradientDrawable1.setColor(Color.parseColor("#33222222"));
        gradientDrawable1.setStroke(4, accentColor2);

        backButton.setBackground(gradientDrawable);
        backButton.setFocusable(true);
        backButton.setFocusableInTouchMode(true);
        // FocusHighlightListener receives the focused drawable first and the resting one second.
        backButton.setOnFocusChangeListener(new FocusHighlightListener(gradientDrawable1, gradientDrawable, 1));
        backButton.setOnClickListener(new ActionClickListener2(1, ClassificacaoActivity.this));
        backButton.setOnKeyListener(new KeyHandler(ClassificacaoActivity.this, 0));

        bindMenuButton(menuTodayButton, SportsAgendaType.JOGOS_HOJE);
        bindMenuButton(menuTomorrowButton, SportsAgendaType.JOGOS_AMANHA);
        bindMenuButton(menuBrasileiraoButton, SportsAgendaType.BRASILEIRAO);
        bindMenuButton(menuCopaButton, SportsAgendaType.COPA_DO_BRASIL);
        bindMenuButton(menuLibertadoresButton, SportsAgendaType.LIBERTADORES);

        // Forced, since selectedTab already holds this tab and a plain call would return early.
        selectTab(SportsAgendaType.JOGOS_HOJE, true);

        progressBar.setVisibility(View.VISIBLE);
        // Starts the screen in the loading state, with any earlier error hidden.
        errorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.INVISIBLE);

        // A null or blank result means there is no usable cache, so loading goes to the executor.
        // Otherwise the payload is parsed and shown at once, with a note that it is at most two
        // hours old.
        String cachedPayload = loadCachedPayload();
        String str = cachedPayload;
        if (str == null || StringsKt.isBlank(str)) {
            ClassificacaoLoadTask loadTask = new ClassificacaoLoadTask(this, 1);
            executor.execute(loadTask);
        } else {
            try {
                // The payload text came from JSONObject.toString, so it is expected to parse; a
                // JSONException is still rethrown unchecked.
                cachedJson = new JSONObject(str);
            } catch (JSONException e) {
                throw rethrowUnchecked(e);
            }
            render("cache de até 2h");
        }
    }

    /**
     * Stops the executor with shutdownNow, which interrupts a running task and discards queued
     * ones, and drops callbacks pending on mainHandler. Each step swallows its own exception, so
     * one failure does not skip the other.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            executor.shutdownNow();
        } catch (Exception unused) {
        }
        try {
            mainHandler.removeCallbacksAndMessages(null);
        } catch (Exception unused) {
        }
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
