/*
 * Checks ClassificacaoActivity under Robolectric against a local scores server, by what the screen
 * shows. open() builds the screen and waits for its background load, and rows() lays out the
 * RecyclerView and turns each row into one string of its visible texts joined by " | ". The tests
 * click the menu buttons and compare those strings. The cache test reads the snapshot file in the
 * app's cache dir and counts logged standings requests to tell a fresh fetch from a reused
 * snapshot. The parsing test calls the static parsers directly on handmade JSON, without a screen.
 */
package com.vellenix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.tv.CompetitionSection;
import app.tv.GameItem;
import app.tv.HeaderItem;
import app.tv.MessageItem;
import app.tv.StandingItem2;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sports screen against the scores stand-in (stubs/data/scores.jsonc); run with stubs/run. */
@RunWith(RobolectricTestRunner.class)
public class ClassificacaoActivityTest {

    @Test
    public void showsTodaysAndTomorrowsGamesAndTheThreeTables() throws Exception {
        ClassificacaoActivity a = open();
        // Game rows carry the device's current day, so the expected date is computed at run time
        // in the same dd/MM/yyyy pattern rather than fixed.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        List<String> rows = rows(a);
        // Row 0 is the section header, so two games today make three rows in all.
        assertEquals("Jogos de hoje", rows.get(0));
        // league | date • time • status | home | score or vs | away | channel
        assertTrue(rows.get(1), rows.get(1).startsWith("Campeonato Nacional | " + today + " • 16:00 • "));
        // Only the fixed parts of the row are checked; the status after the time and the
        // score-or-vs segment between the teams are left open.
        assertTrue(rows.get(1), rows.get(1).contains(" | Porto Azul | ") && rows.get(1).endsWith(" | Atlético Serra | Esporte Total"));
        assertTrue(rows.get(2), rows.get(2).contains("21:30") && rows.get(2).contains("Club Andino") && rows.get(2).contains("Estrela do Norte"));
        assertEquals(3, rows.size());

        // The click swaps the list in place; rows() idles the main looper first, so the new
        // content is laid out before it is read.
        a.menuTomorrowButton.performClick();
        rows = rows(a);
        // The heading for tomorrow is read from the title view, while the list holds one header
        // row plus one game.
        assertEquals("Jogos de amanhã", a.titleView.getText().toString());
        assertEquals(2, rows.size());
        assertTrue(rows.get(1), rows.get(1).contains("União do Vale") && rows.get(1).contains("Rio Claro EC") && rows.get(1).contains("19:00"));

        a.menuBrasileiraoButton.performClick();
        rows = rows(a);
        assertEquals("Campeonato Nacional", rows.get(0));
        // position | team | points | played | wins | draws | losses | goal difference
        assertEquals("1 | Atlético Serra | 7 | 3 | 2 | 1 | 0 | 2", rows.get(1));
        assertEquals("4 | União do Vale | 2 | 3 | 0 | 2 | 1 | -2", rows.get(4));
        // Each table button replaces the whole list, so rows(a) is read again after every click.
        a.menuCopaButton.performClick();
        assertEquals("Copa Nacional", rows(a).get(0));
        assertEquals("1 | Porto Azul | 4 | 2 | 1 | 1 | 0 | 2", rows(a).get(1));
        a.menuLibertadoresButton.performClick();
        assertEquals("Copa Continental", rows(a).get(0));
        assertEquals("1 | Atlético Serra | 4 | 2 | 1 | 1 | 0 | 3", rows(a).get(1));
        // The screen title and the section header differ for this table: the header reads "Copa
        // Continental" while the title reads "Libertadores".
        assertEquals("Libertadores", a.titleView.getText().toString());
    }

    @Test
    public void aSnapshotYoungerThanTwoHoursIsShownWithoutNewRequests() throws Exception {
        // The first open fetches from the server and writes the snapshot file read below.
        open();
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "classificacao_area_futebol_cache.json");
        long savedAt = new JSONObject(read(cache)).getLong("saved_at");
        // Baseline count, so the later opens can be compared with it.
        int requests = scoresRequests();

        // A second screen opened within two hours must make no request and leave saved_at as it
        // was, meaning the file was not rewritten, while the subtitle notes the cache.
        ClassificacaoActivity again = open();
        assertEquals(requests, scoresRequests());
        assertEquals(savedAt, new JSONObject(read(cache)).getLong("saved_at"));
        assertEquals("Agenda do dia • cache de até 2h", again.subtitleView.getText().toString());
        assertTrue(rows(again).get(1).contains("Porto Azul"));

        // Two hours and a second later the snapshot is stale: it is fetched again.
        JSONObject stale = new JSONObject(read(cache)).put("saved_at", System.currentTimeMillis() - 7_201_000L);
        Files.write(cache.toPath(), stale.toString().getBytes(StandardCharsets.UTF_8));
        ClassificacaoActivity fresh = open();
        // A stale snapshot makes the new screen log three more standings requests, and its
        // subtitle loses the cache note.
        assertEquals(requests + 3, scoresRequests());
        assertEquals("Agenda do dia", fresh.subtitleView.getText().toString());
    }

    @Test
    public void standingsAndMatchesAreParsedByTheApisRules() throws Exception {
        // The league name has spaces and upper case, one entry is not an object, and positions mix
        // strings and ints out of order.
        JSONObject table = new JSONObject().put("liga", " BRAZILIAN SERIE A ").put("classificacao", new JSONArray()
                .put(new JSONObject().put("posicao", "10").put("time", "J")).put("not an object")
                .put(new JSONObject().put("posicao", 2).put("time", "B")).put(new JSONObject().put("posicao", "1").put("time", "A")));
        // The title comes from the liga value here. The first argument gives the title only when
        // there is no JSON, as the null case below shows.
        CompetitionSection section = ClassificacaoActivity.parseStandings("x", table);
        assertEquals("Brasileirão", section.title);
        List<String> teams = new ArrayList<>();
        // The sort is numeric: "10" lands after 2, where a string sort would put it before "2".
        for (Object row : section.items) teams.add(((StandingItem2) row).time);
        assertEquals(List.of("A", "B", "J"), teams);

        // Each failed section becomes a header plus one message row. A null object and an empty
        // object give two different messages.
        assertEquals(List.of(new HeaderItem("Libertadores"), new MessageItem("Sem resposta da API para essa competição.")),
                ClassificacaoActivity.buildStandingRows(ClassificacaoActivity.parseStandings("Libertadores", null)));
        assertEquals(List.of(new HeaderItem("Copa"), new MessageItem("Classificação indisponível no momento.")),
                ClassificacaoActivity.buildStandingRows(ClassificacaoActivity.parseStandings("Copa", new JSONObject())));

        // Game C–D has an empty time, E has a blank away team, and A–B has a time and a JSON null
        // home score.
        JSONObject games = new JSONObject().put("jogos", new JSONArray()
                .put(new JSONObject().put("time_casa", "C").put("time_fora", "D").put("hora", ""))
                .put(new JSONObject().put("time_casa", "E").put("time_fora", " "))
                .put(new JSONObject().put("time_casa", "A").put("time_fora", "B").put("hora", "18:00").put("placar_casa", JSONObject.NULL)));
        List<GameItem> parsed = ClassificacaoActivity.parseMatches(games);
        // The blank away team drops E, the game with a time comes before the one without, and the
        // null score becomes "".
        assertEquals(2, parsed.size());
        assertEquals("A", parsed.get(0).timeCasa);
        assertEquals("", parsed.get(0).placarCasa);
        assertEquals("C", parsed.get(1).timeCasa);
    }

    private static ClassificacaoActivity open() throws Exception {
        ClassificacaoActivity a = Robolectric.buildActivity(ClassificacaoActivity.class).setup().get();
        // An empty task submitted to the screen's worker and awaited ends only after the load
        // queued before it. The main looper is then idled so the results posted back are applied.
        a.executor.submit(() -> { }).get(60, TimeUnit.SECONDS); // the load runs on the screen's one worker
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The text of each row the list shows, its TextViews joined by " | " (blank ones left out). */
    private static List<String> rows(ClassificacaoActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = a.recyclerView;
        // A 1280×8000 exact size makes the list lay out enough children for every row; only
        // laid-out children are read, so rows below 8000 px would be missed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 8000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    private static void collect(View v, List<String> out) {
        // The walk is depth-first, so texts keep layout order. A TextView that is hidden or blank
        // adds nothing.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && !((TextView) v).getText().toString().isBlank()) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Standings requests the scores stand-in has logged so far (stubs/run writes target/stubs.log). */
    private static int scoresRequests() throws Exception {
        int n = 0;
        for (String line : Files.readAllLines(Paths.get("target/stubs.log"), StandardCharsets.UTF_8)) {
            // Each matching log line is one GET to a /classification/ path.
            if (line.contains("\"GET /classification/")) n++;
        }
        return n;
    }

    private static String read(File f) throws Exception {
        // Reads the whole file as UTF-8 text.
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
