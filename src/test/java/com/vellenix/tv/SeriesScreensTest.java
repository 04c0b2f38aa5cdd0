package com.vellenix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.tv.EventSender;
import app.tv.IptvRepository;
import app.tv.SeriesItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Set;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Series, seasons and episodes behind the gate: the demo session and the stand-in panel's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class SeriesScreensTest {
    /**
     * The base that every expected episode URL starts with.
     */
    private static final String PANEL = "http://127.0.0.1:18081";
    private Context context;

    @Before
    public void signedInWithCatalogue() throws InterruptedException {
        context = RuntimeEnvironment.getApplication();
        MovieTestSupport.downloadCatalogue();
        // Every test relies on the catalogue cache being ready, which this flag in the "iptv"
        // preferences confirms.
        assertTrue(context.getSharedPreferences("iptv", 0).getBoolean("cache_pronto", false));
    }

    /**
     * Polls for up to 15 s of wall time. Each round advances the main looper's virtual clock by 50
     * ms and then sleeps 50 ms of real time, so both scheduled posts and background work can
     * progress.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            // Advances the main looper's clock too, so delayed posts (the search debounce) run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt becomes an AssertionError, so callers need no throws clause.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Takes the next recorded Intent from the application's shadow and removes it, so each click
     * that starts a screen should be read exactly once.
     */
    private Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Collects names in adapter order, so comparisons with List.of check both order and count.
     */
    private static List<String> names(SeriesActivity screen) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < screen.seriesAdapter.getCount(); i++) out.add(((SeriesItem) screen.seriesAdapter.getItem(i)).name);
        return out;
    }

    /**
     * Opens the details of series 2001 in Drama, the series whose seasons and episodes the later
     * tests expect.
     */
    private SeriesDetailsActivity details() {
        Intent intent = new Intent(context, SeriesDetailsActivity.class)
                .putExtra("serie", "Cidade Submersa").putExtra("category", "Drama").putExtra("series_id", "2001");
        return Robolectric.buildActivity(SeriesDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheCatalogueByCategoryAndSearchAndOpensTheDetails() {
        SeriesActivity screen = Robolectric.buildActivity(SeriesActivity.class).setup().get();
        await(() -> screen.categoryNames.contains("Drama"));
        // Two fixed entries come before the panel's categories.
        assertEquals(List.of("⭐ Favoritos", "Continuar assistindo"), screen.categoryNames.subList(0, 2));
        assertTrue(screen.categoryNames.containsAll(List.of("Drama", "Desenhos", "Novelas")));

        int drama = screen.categoryNames.indexOf("Drama");
        // Passes the index as both position and id, with a null view.
        screen.categoryList.performItemClick(null, drama, drama);
        await(() -> screen.seriesAdapter.getCount() > 0);
        assertEquals(List.of("Cidade Submersa"), names(screen));

        // The expected result is not in Drama's list, so the search is not limited to the selected
        // category. The result only appears after the debounce, which is why await is used.
        screen.searchInput.setText("amor");
        await(() -> names(screen).equals(List.of("Amor de Verão")));

        screen.seriesGrid.performItemClick(null, 0, 0);
        Intent open = next();
        assertEquals(SeriesDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Amor de Verão", open.getStringExtra("serie"));
        assertEquals("2003", open.getStringExtra("series_id"));
    }

    @Test
    public void detailsListSeasonsAndEpisodesAndPlayTheChosenEpisode() {
        SeriesDetailsActivity screen = details();
        await(() -> screen.episodesContainer.getChildCount() > 0);
        List<String> seasons = new ArrayList<>();
        for (int i = 0; i < screen.seasonContainer.getChildCount(); i++) seasons.add(((Button) screen.seasonContainer.getChildAt(i)).getText().toString());
        // The first season is selected on opening and shows its three episodes.
        assertEquals(List.of("T01", "T02"), seasons);
        assertEquals(3, screen.episodesContainer.getChildCount());
        assertEquals("Temporadas • T01", screen.seasonLabel.getText().toString());

        // The second season's button replaces the episodes with its two.
        screen.seasonContainer.getChildAt(1).performClick();
        await(() -> screen.episodesContainer.getChildCount() == 2);

        screen.episodesContainer.getChildAt(1).performClick();
        Intent play = next();
        assertEquals(SeriesPlayerActivity.class.getName(), play.getComponent().getClassName());
        String url = PANEL + "/series/demo/demo123/200122.mp4?username=demo&password=demo123";
        // The player gets the whole playlist plus an index, and the clicked episode is the entry
        // at that index. Here T02's second episode is id 200122.
        assertEquals(url, play.getStringArrayListExtra("playlist").get(play.getIntExtra("index", -1)));
        assertEquals(2, play.getIntExtra("season", 0));
        assertEquals(2, play.getIntExtra("episode", 0));
    }

    @Test
    public void playerStartsOnTheEpisodeAndNextMovesToTheFollowingOne() {
        SeriesDetailsActivity screen = details();
        await(() -> screen.episodesContainer.getChildCount() == 3);
        screen.episodesContainer.getChildAt(0).performClick();
        // Builds the player from the Intent the click recorded.
        SeriesPlayerActivity player = Robolectric.buildActivity(SeriesPlayerActivity.class, next()).setup().get();
        String first = PANEL + "/series/demo/demo123/200111.mp4?username=demo&password=demo123";
        assertEquals(first, player.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals("Temporada: 1 • Episódio: 1 • Cidade Submersa", player.txtEpisodioBarra.getText().toString());

        // Moves index 0 to 1, so the URL's id goes from 200111 to 200112 and the bar text updates.
        player.btnForward.performClick();
        assertEquals(1, player.index);
        assertEquals(first.replace("200111", "200112"), player.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals("Temporada: 1 • Episódio: 2 • Cidade Submersa", player.txtEpisodioBarra.getText().toString());
        // Leaving an episode for the next marks it done for the details screen
        assertTrue(player.prefs.getBoolean("series_done_" + first, false));
    }

    @Test
    public void anEpisodePlayedForSomeSecondsAndLeftSavesItsProgressAndContinueRow() throws Exception {
        ConfigActivityTest.signIn();
        SeriesDetailsActivity screen = details();
        await(() -> screen.episodesContainer.getChildCount() == 3);
        screen.episodesContainer.getChildAt(0).performClick();
        ActivityController<SeriesPlayerActivity> controller = Robolectric.buildActivity(SeriesPlayerActivity.class, next()).setup();
        SeriesPlayerActivity player = controller.get();
        // Requires more than 5 s of real playback, so that a position is worth saving.
        MovieTestSupport.await("some seconds of the episode", () -> player.player.isPlaying() && player.player.getCurrentPosition() > 5000L);
        assertTrue(player.canSaveProgress);
        // The full leave sequence is what triggers the save checked below.
        controller.pause().stop().destroy();

        String url = PANEL + "/series/demo/demo123/200111.mp4?username=demo&password=demo123";
        // Progress is stored per episode URL under the "series_pos_" prefix.
        long saved = player.prefs.getLong("series_pos_" + url, 0L);
        assertTrue(String.valueOf(saved), saved > 5000L);
        // The continue-watching row reads the same value through IptvRepository.
        assertEquals(saved, new IptvRepository(context).getContinueWatchingPosition(url));
        EventSender.executor.submit(() -> { }).get(20, TimeUnit.SECONDS); // its push has been sent
        // The first pushed item must carry the same URL and position.
        JSONObject pushed = MovieTestSupport.pulled().getJSONObject(0);
        assertEquals(url, pushed.getString("url"));
        assertEquals(saved, pushed.getLong("position"));
    }

    /**
     * Relies on the row layout: the status text is the third child of the LinearLayout inside each
     * episode's FrameLayout.
     */
    private static String status(SeriesDetailsActivity screen, int episode) {
        LinearLayout content = (LinearLayout) ((FrameLayout) screen.episodesContainer.getChildAt(episode)).getChildAt(0);
        return ((TextView) content.getChildAt(2)).getText().toString();
    }

    @Test
    public void detailsShowTheTmdbSynopsisAndRatingAndKeepTheFavourite() {
        SeriesDetailsActivity screen = details();
        // Waits for both the overview text and the loading indicator to be hidden, so the rating
        // and audio are read only after metadata is applied.
        await(() -> screen.overviewText.getText().length() > 0 && screen.loadingMeta.getVisibility() == android.view.View.GONE);
        assertEquals("Uma cidade inteira some sob as águas de uma represa.", screen.overviewText.getText().toString());
        assertEquals("8.1", screen.ratingText.getText().toString());
        assertEquals("DUB", screen.audioText.getText().toString());

        // The content description flips to the remove action once the series is a favourite.
        screen.favButton.performClick();
        assertEquals("Remover dos favoritos", screen.favButton.getContentDescription().toString());
        SeriesActivity list = Robolectric.buildActivity(SeriesActivity.class).setup().get();
        await(() -> list.seriesAdapter.getCount() > 0);
        // The first category, selected on opening, is the favourites
        assertEquals(List.of("Cidade Submersa"), names(list));
    }

    @Test
    public void aBlockedCategoryStaysEmptyUntilItsPinIsTyped() {
        // commit() writes synchronously before the screen is built. The blocked set holds
        // "novelas" while the shown name is "Novelas", so the test expects the match to ignore
        // case.
        context.getSharedPreferences("player", 0).edit().putString("adult_pin", "4321")
                .putStringSet("blocked_series_cats", Set.of("novelas")).commit();
        SeriesActivity screen = Robolectric.buildActivity(SeriesActivity.class).setup().get();
        await(() -> screen.categoryNames.contains("Novelas"));
        int novelas = screen.categoryNames.indexOf("Novelas");
        screen.categoryList.performItemClick(null, novelas, novelas);
        // Lets the click's posts run. The blocked category must still show nothing before the PIN
        // is entered.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, screen.seriesAdapter.getCount());

        AlertDialog pin = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The PIN field is the third child of the dialog's LinearLayout.
        EditText input = (EditText) ((LinearLayout) shadowOf(pin).getView()).getChildAt(2);
        input.setText("1111");
        pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A wrong PIN keeps the dialog open.
        assertTrue(pin.isShowing());
        input.setText("4321");
        pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> names(screen).equals(List.of("Amor de Verão")));
    }

    @Test
    public void watchedEpisodesAreMarkedAndTheNextUnwatchedIsWhereTheRowResumes() {
        SeriesDetailsActivity screen = details();
        await(() -> screen.episodesContainer.getChildCount() == 3);
        assertEquals("Assistir", status(screen, 0));
        screen.episodesContainer.getChildAt(0).performClick();
        SeriesPlayerActivity player = Robolectric.buildActivity(SeriesPlayerActivity.class, next()).setup().get();
        // Three forward clicks go from index 0 to 1, then to 2, and the third stays at 2 because 2
        // is the season's last episode.
        player.btnForward.performClick();
        // At the season's last episode "next" stays put
        player.btnForward.performClick();
        player.btnForward.performClick();
        assertEquals(2, player.index);

        // A fresh details screen reads only persisted state, so the markers below come from
        // preferences written by the player.
        SeriesDetailsActivity again = details();
        await(() -> again.episodesContainer.getChildCount() == 3 && status(again, 0).equals("Assistido"));
        assertEquals("Assistido", status(again, 1));
        // The player remembers the episode it left on, so the row offers to continue it
        assertEquals("Continuar", status(again, 2));
        // For season 1, resuming points at index 2, the episode the player was on.
        assertEquals(2, again.findResumeIndex(1, again.episodeList));
    }

    @Test
    public void withoutASessionNoSeasonIsFetched() {
        // Removing "user" is enough for the details screen to treat the session as gone.
        context.getSharedPreferences("iptv", 0).edit().remove("user").commit();
        SeriesDetailsActivity screen = details();
        // seasonsLoaded is awaited instead of a child count, because with no session nothing would
        // ever appear.
        await(() -> screen.seasonsLoaded);
        assertEquals(0, screen.seasonContainer.getChildCount());
        assertEquals(0, screen.episodesContainer.getChildCount());
        // "T--" is shown when no season could be selected.
        assertEquals("Temporadas • T--", screen.seasonLabel.getText().toString());
    }

    @Test
    public void jsonViewerListsACachedListFiltersItAndShowsTheChosenEntry() {
        // Seeds the cached series JSON that the viewer lists, with two entries.
        context.getSharedPreferences("iptv", 0).edit().putString("cache_series_json",
                "[{\"name\":\"Cidade Submersa\",\"series_id\":2001},{\"name\":\"Amor de Verão\",\"series_id\":2003}]").commit();
        EpisodesJsonViewerActivity viewer = Robolectric.buildActivity(EpisodesJsonViewerActivity.class).setup().get();
        assertEquals("Fonte: Prefs: Séries | 2 itens", viewer.status.getText().toString());
        assertEquals(List.of("Cidade Submersa", "Amor de Verão"), viewer.visibleItems);

        // "verao" matches "Verão", so the filter ignores accents and case.
        viewer.search.setText("verao");
        assertEquals(List.of("Amor de Verão"), viewer.visibleItems);
        viewer.list.performItemClick(null, 0, 0);
        // The chosen entry is shown pretty-printed, with a space after each colon.
        assertTrue(viewer.jsonBox.getText().toString().contains("\"series_id\": 2003"));
    }
}
