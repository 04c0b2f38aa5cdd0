/*
 * Tests HomeActivity for a signed-in user with a downloaded catalogue. Setup stores a session
 * through SessionKt.saveSession and UserDB with an expiry three days ahead, then downloads the
 * catalogue. Home rows fill in from background work, so the tests poll with await, which idles the
 * main looper between checks. Started activities are taken one at a time from the application's
 * shadow queue with next(), so each test clears that queue before clicking. The static
 * channel-name and theme helpers, and MatchListAdapter's ordering, are checked directly.
 */
package com.vellenix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.tv.MatchListAdapter;
import app.tv.MovieAdapter;
import app.tv.MovieItem;
import app.tv.SessionKt;
import app.tv.SportChannel;
import app.tv.SportGameItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Home behind the gate: a stand-in session (demo) and the stand-in panel's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private Context context;

    @Before
    public void signedInWithCatalogue() throws InterruptedException {
        context = RuntimeEnvironment.getApplication();
        // Expiry date in dd/MM/yyyy, three days ahead (3 × 86,400,000 ms), so the account counts
        // as unexpired and the home screen shows a "Vence em" line.
        String expiry = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(System.currentTimeMillis() + 3 * 86_400_000L));
        SessionKt.saveSession(context, "http://127.0.0.1:18081", "demo", "demo123", "[]", "Cliente Demo", "", expiry);
        new UserDB(context).salvar("02:1a:79:00:00:01", "http://127.0.0.1:18081", "demo", "demo123", expiry, "Cliente Demo", "");
        // The catalogue, downloaded from the stand-in panel by the app's own download job
        MovieTestSupport.downloadCatalogue();
        // Confirms the download job finished before any test opens a screen.
        assertTrue(context.getSharedPreferences("iptv", 0).getBoolean("cache_pronto", false));
    }

    /**
     * Polls for up to 15 s. Each pass idles the main looper so posted callbacks run, then checks
     * the condition and sleeps 50 ms. A timeout fails the test, and an interrupted sleep is turned
     * into an AssertionError.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    private Intent next() {
        // getNextStartedActivity removes the intent it returns, so each call consumes one start
        // and returns null once the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsTopMoviesHeroSeriesCardsGamesAndTheExpiry() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // All three rows and the featured cards are set only after background loads, so the test
        // waits for every one of them before asserting.
        await(() -> home.moviesRecycler.getAdapter() != null && home.seriesRecycler.getAdapter() != null
                && home.gamesRecycler.getAdapter() != null && home.featuredFifth != null);
        assertEquals("Top Filmes", home.moviesRowTitle.getText().toString());
        // The backend's Top 10, best first, as found in the catalogue
        assertEquals("A Raposa e o Balão", ((MovieItem) ((MovieAdapter) home.moviesRecycler.getAdapter()).items.get(0)).name);
        assertEquals(3, home.seriesRecycler.getAdapter().getItemCount());
        // The hero's meta line starts with ★ only once its rating has loaded.
        await(() -> home.heroMeta.getText().toString().startsWith("★"));
        assertEquals("A Raposa e o Balão", home.heroTitle.getText().toString());
        home.findViewById(R.id.btnHeroPlay).performClick();
        // The one-element array lets the lambda hand back the intent. Each poll removes one
        // intent, so starts for other activities are dropped until PlayerActivity's appears.
        Intent[] play = new Intent[1];
        await(() -> (play[0] = next()) != null && play[0].getComponent().getClassName().equals(PlayerActivity.class.getName()));
        // The hero play button must start the hero movie's own stream, stream id 1004.
        assertTrue(play[0].getStringExtra("url").endsWith("/1004.mp4"));
        assertEquals(2, home.gamesRecycler.getAdapter().getItemCount());
        assertEquals("movies", home.featuredFirst.targetSection);
        // The trending-series heading must have left its loading text.
        assertFalse(((TextView) home.findViewById(R.id.txtTrendingSeriesTitle)).getText().toString().contains("Carregando"));
        assertTrue(((TextView) home.findViewById(R.id.txtHomeExpiry)).getText().toString().startsWith("Vence em "));
    }

    @Test
    public void navOpensEachSectionByItsIntent() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drops anything started during setup so the queue lines up with the clicks below.
        next();
        // Pairs each nav button id with the activity its click must start.
        Object[][] nav = {{R.id.btnHomeTv, LiveActivity.class}, {R.id.btnHomeFilmes, MoviesActivity.class}, {R.id.btnHomeSeries, SeriesActivity.class},
                {R.id.btnHomeKids, KidsContentActivity.class}, {R.id.btnHomeEsportes, ClassificacaoActivity.class},
                {R.id.btnHomeGravacoes, RecordingsActivity.class}, {R.id.btnHomeRenovar, PaymentActivity.class},
                {R.id.btnHomeConfig, ConfigActivity.class}, {R.id.btnHomeExplorar, Premium4UnifiedActivity.class}};
        for (Object[] entry : nav) {
            home.findViewById((Integer) entry[0]).performClick();
            // Each click must start exactly one activity, which next() takes off the queue before
            // the following click.
            assertEquals(((Class<?>) entry[1]).getName(), next().getComponent().getClassName());
        }
        home.findViewById(R.id.btnHomeDoramas).performClick();
        Intent doramas = next();
        assertEquals(StreamingBrowseActivity.class.getName(), doramas.getComponent().getClassName());
        // Doramas reuses StreamingBrowseActivity with a mode flag, and Netflix passes its provider
        // name as an extra.
        assertTrue(doramas.getBooleanExtra("is_dorama_mode", false));
        home.findViewById(R.id.btnHomeNetflix).performClick();
        assertEquals("Netflix", next().getStringExtra("provider"));
    }

    @Test
    public void aGameOpensTheLiveChannelItIsOn() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> home.gamesRecycler.getAdapter() != null);
        // Clears earlier starts so the next intent is the game row's.
        next();
        MatchListAdapter games = (MatchListAdapter) home.gamesRecycler.getAdapter();
        // Creates and binds the first game row by hand so its click listener is attached without a
        // layout pass.
        app.tv.PosterViewHolder holder = games.createViewHolder(home.gamesRecycler, 0);
        games.bindViewHolder(holder, 0);
        holder.itemView.performClick();
        Intent[] started = new Intent[1];
        await(() -> (started[0] = next()) != null);
        // The stand-in's games are on "Esporte Total" (201) and "Arena Esportes FHD" (202)
        String channel = ((SportChannel) games.items.get(0).canais.get(0)).name;
        assertEquals(PlayerActivityTv.class.getName(), started[0].getComponent().getClassName());
        assertEquals(channel, started[0].getStringExtra("canal_nome"));
        // Each channel maps to its stream id: 201 for "Esporte..." and 202 otherwise.
        assertTrue(started[0].getStringExtra("url").endsWith(channel.startsWith("Esporte") ? "/201.ts" : "/202.ts"));
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToLogin() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.btnHomeSair).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Logout happens only after the confirm dialog's positive button is clicked.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the logout work posted to the main looper run before checking the result.
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("logged_out", false));
        assertTrue(login.getBooleanExtra("force_clean_login", false));
        // After logout the stored username is empty.
        assertEquals("", SessionKt.loadCredentials(context).username);
        assertTrue(home.isFinishing());
        assertFalse(home.isActive);
    }

    @Test
    public void channelNamesMatchAcrossQualityTagsAndAccents() {
        // Normalizing lower-cases, drops spaces and removes the FHD quality tag.
        assertEquals("esportetotal", HomeActivity.normalizeChannelName("ESPORTE TOTAL FHD"));
        assertEquals("Arena Esportes", HomeActivity.stripQualityTags("Arena Esportes [Alt] HD H265"));
        // A match after quality tags are ignored scores 100, a partial name scores 80 and
        // unrelated names score 0.
        assertEquals(100, HomeActivity.scoreChannelMatch("Esporte Total", "ESPORTE TOTAL 4K"));
        assertEquals(80, HomeActivity.scoreChannelMatch("Esporte", "Esporte Total"));
        assertEquals(0, HomeActivity.scoreChannelMatch("Esporte Total", "Canal Notícias 24"));
        // An unknown theme falls back to premium_2, while a known one is trimmed and lower-cased.
        assertEquals("premium_2", HomeActivity.normalizeThemeName("desconhecido"));
        assertEquals("premium_4", HomeActivity.normalizeThemeName(" Premium_4 "));
        // The games row: live, then not started, then finished; by kick-off time within each
        java.util.List<SportGameItem> games = new java.util.ArrayList<>();
        for (String[] g : new String[][]{{"encerrado", "13:00"}, {"agendado", "21:30"}, {"ao vivo", "16:00"}, {"agendado", "19:00"}}) {
            // Each entry is a status and a kick-off time. The other constructor fields are left
            // blank because ordering uses only these two.
            games.add(new SportGameItem("Liga", g[1], "", g[0], "A", "B", "", "", "", new java.util.ArrayList()));
        }
        // Built without setup(): the adapter only needs the activity as a context, so onCreate
        // never runs.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).get();
        // The new adapter's items are already ordered, as read straight after construction.
        java.util.List<SportGameItem> sorted = new MatchListAdapter(home, games).items;
        // Joining the four times gives one comparison: live 16:00, then scheduled 19:00 and 21:30,
        // then finished 13:00.
        assertEquals("16:00 19:00 21:30 13:00", sorted.get(0).horario + " " + sorted.get(1).horario + " " + sorted.get(2).horario + " " + sorted.get(3).horario);
    }

    @Test
    public void thePremium4ThemeOpensTheUnifiedHome() {
        // theme_api in the home_cache preferences is read at start-up.
        context.getSharedPreferences("home_cache", 0).edit().putString("theme_api", "premium_4").apply();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With premium_4 the home screen opens the unified home and finishes itself.
        assertEquals(Premium4UnifiedActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
