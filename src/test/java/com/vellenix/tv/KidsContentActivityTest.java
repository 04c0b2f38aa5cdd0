/*
 * Tests KidsContentActivity and KidsLivePlayerActivity over the downloaded catalogue. Setup waits
 * with MovieTestSupport.await until the kids list is ready. The tests read the activity's public
 * fields, type into edtBuscar and wait for the filter to apply, then click grid or category rows.
 * Clicks are checked through the intents they start, or through player state across lifecycle
 * steps.
 */
package com.vellenix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.media3.common.Player;

import app.tv.MediaEntry;
import app.tv.MovieEntry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The kids area over the stand-in catalogue (kids: two "Infantil" movies and the "Desenhos" series). */
@RunWith(RobolectricTestRunner.class)
public class KidsContentActivityTest {
    /**
     * The three kids titles in the order the grid is expected to show them.
     */
    private static final List<String> KIDS = List.of("A Raposa e o Balão", "Aventura no Quintal", "Os Guardiões do Bosque");

    private KidsContentActivity kids;

    @Before
    public void open() throws Exception {
        MovieTestSupport.downloadCatalogue();
        // setup() runs the full create-start-resume sequence, which starts the background loads.
        kids = Robolectric.buildActivity(KidsContentActivity.class).setup().get();
        // The first page (ActivityActionTask) and the kids home (UiUpdate3 kind 0) load in the background.
        assertTrue(MovieTestSupport.await(() -> kids.cacheReady && kids.visibleItems.size() == 3));
    }

    private static List<String> names(List<MediaEntry> items) {
        List<String> out = new ArrayList<>();
        // Entries are compared by code(), which the assertions expect to equal each title's
        // display name.
        for (MediaEntry e : items) out.add(e.code());
        return out;
    }

    @Test
    public void showsOnlyTheKidsTitlesGroupedAndASearchFindsOneThatOpensItsDetails() throws Exception {
        assertEquals(KIDS, names(kids.visibleItems));
        assertEquals(3, kids.adapter.getCount());
        // The status line shows the selected category and its count.
        assertEquals("Todos: 3", kids.txtStatus.getText().toString());
        // No franchise reaches minCategoryItems (6) titles, so all three fall into "Outros".
        assertEquals(List.of("Todos", "Outros"), kids.categoryNames);
        assertEquals(KIDS, names(kids.itemsByCategory.get("Outros")));
        // A grid card's picture is the title's poster.
        MovieEntry first = (MovieEntry) kids.visibleItems.get(0);
        // For a movie entry, title() returns the same value as item.logo.
        assertEquals(first.item.logo, first.title());
        assertTrue(first.title().startsWith("http"));

        kids.edtBuscar.setText("raposa");
        // The search filter applies asynchronously, so the test waits for the single match.
        assertTrue(MovieTestSupport.await(() -> names(kids.visibleItems).equals(List.of("A Raposa e o Balão"))));
        // During a search the status line switches to a results count.
        assertEquals("Todos • Resultados: 1", kids.txtStatus.getText().toString());

        // Position 0 is the only result, the movie, so its details screen opens with its title and
        // stream URL.
        kids.grid.performItemClick(null, 0, 0);
        Intent started = shadowOf(kids).getNextStartedActivity();
        assertEquals(MovieDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("A Raposa e o Balão", started.getStringExtra("title"));
        assertEquals("http://127.0.0.1:18081/movie/demo/demo123/1004.mp4", started.getStringExtra("url"));
    }

    @Test
    public void aSeriesOpensTheSeriesDetailsAndAShortQueryShowsEverything() throws Exception {
        kids.edtBuscar.setText("guardi");
        assertTrue(MovieTestSupport.await(() -> names(kids.visibleItems).equals(List.of("Os Guardiões do Bosque"))));
        // A series row opens SeriesDetailsActivity with the series name and its id.
        kids.grid.performItemClick(null, 0, 0);
        Intent started = shadowOf(kids).getNextStartedActivity();
        assertEquals(SeriesDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Os Guardiões do Bosque", started.getStringExtra("serie"));
        assertEquals("2002", started.getStringExtra("series_id"));

        // One letter is not a search: the whole list comes back.
        kids.edtBuscar.setText("o");
        // After a one-letter query, all three titles are listed again.
        assertTrue(MovieTestSupport.await(() -> kids.visibleItems.size() == 3));
    }

    @Test
    public void theKidsPlayerPlaysTheUrlItIsStartedWithAndResumesWhenTheAppReturns() throws Exception {
        String url = "http://127.0.0.1:18081/live/demo/demo123/301.ts";
        Intent intent = new Intent(kids, KidsLivePlayerActivity.class).putExtra("url", url).putExtra("title", "Mundo Kids");
        // The player is built with an intent holding url and title, just as the kids screen would
        // start it.
        ActivityController<KidsLivePlayerActivity> screen = Robolectric.buildActivity(KidsLivePlayerActivity.class, intent).setup();
        KidsLivePlayerActivity player = screen.get();
        // The current media item must be the URL from the intent.
        assertEquals(url, player.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(player.player.getPlayWhenReady());
        assertEquals("Mundo Kids", player.txtTitle.getText().toString());
        // The title shows briefly, then hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, player.txtTitle.getVisibility());

        // Leaving the app pauses the channel; coming back plays it again.
        screen.pause().stop();
        // Stopping the activity clears playWhenReady.
        assertFalse(player.player.getPlayWhenReady());
        screen.restart().resume();
        assertTrue(player.player.getPlayWhenReady());
        // After restart and resume the player is playing again and not idle, so the media was
        // prepared again.
        assertNotEquals(Player.STATE_IDLE, player.player.getPlaybackState());
    }

    @Test
    public void theNextOpeningShowsTheStoredKidsHomeAtOnce() throws Exception {
        // A second activity shows the list read back from kids_home_cache, without waiting.
        KidsContentActivity again = Robolectric.buildActivity(KidsContentActivity.class).setup().get();
        // Read from kids_home_cache in onCreate, before any background work has run.
        assertTrue(again.cacheReady);
        assertEquals(KIDS, names(again.visibleItems));
        assertEquals(List.of("Todos", "Outros"), again.categoryNames);

        // Choosing the "Outros" category shows its titles.
        again.categoryList.performItemClick(null, 1, 1);
        assertEquals("Outros", again.selectedCategory);
        assertEquals(KIDS, names(again.visibleItems));
    }
}
