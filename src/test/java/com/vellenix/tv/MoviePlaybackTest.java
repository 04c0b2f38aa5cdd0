/*
 * Runs the movie details screen and PlayerActivity under Robolectric, over a catalogue downloaded
 * before each test, and checks the stream handed between them, the resume point and what leaving
 * saves. playFromDetails is the shared path: it builds the details screen, waits until
 * PlayerHolder holds a player for the movie's URL, clicks Play and returns the captured intent,
 * which the tests then feed to PlayerActivity. PlayerHolder is static state shared by both screens
 * and every test, so it is released after each one.
 */
package com.vellenix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import app.tv.EventSender;
import app.tv.IptvRepository;
import app.tv.PlayerHolder;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Play from the details screen: PlayerActivity gets the movie's stream and resumes at the saved
 * position; played a while and left, it keeps a continue-watching row and tells the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MoviePlaybackTest {
    /**
     * The Robolectric application, used both for building intents and for writing the shared
     * preferences the player reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void catalogue() throws Exception {
        // Stores host, user and pass, then runs M3UCacheService until it stops, so the details
        // screen has a catalogue to resolve the movie against.
        MovieTestSupport.downloadCatalogue();
    }

    @After
    public void release() {
        // PlayerHolder.player and currentUrl are static, so without this the next test's wait for
        // a prewarmed player could see this test's player.
        PlayerHolder.releasePlayer();
    }

    private Intent playFromDetails() throws Exception {
        // An empty logo extra is passed, the same as in the details tests.
        Intent intent = new Intent(context, MovieDetailsActivity.class)
                .putExtra("title", "O Último Farol").putExtra("url", MovieTestSupport.FAROL_URL).putExtra("logo", "");
        // setup() drives create, start and resume, which is what starts the background prewarm
        // this method waits for.
        MovieDetailsActivity details = Robolectric.buildActivity(MovieDetailsActivity.class, intent).setup().get();
        // The stream is prewarmed in the background before Play is pressed.
        assertTrue(MovieTestSupport.await(() -> MovieTestSupport.FAROL_URL.equals(PlayerHolder.currentUrl) && PlayerHolder.player != null));
        // The click must come after the wait, so that the intent is captured with a player already
        // prepared.
        details.btnPlay.performClick();
        // getNextStartedActivity hands back the intent the click started and removes it from the
        // shadow's queue, so each call sees only the newest start.
        Intent started = shadowOf(details).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void playStartsThePlayerWithTheMoviesStream() throws Exception {
        Intent started = playFromDetails();
        assertEquals(MovieTestSupport.FAROL_URL, started.getStringExtra("url"));
        assertEquals("O Último Farol", started.getStringExtra("title"));

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, started).setup().get();
        // The media item's URI is compared, so the check covers what the player actually loaded,
        // not just the extra it was given.
        assertEquals(MovieTestSupport.FAROL_URL, player.player.getCurrentMediaItem().localConfiguration.uri.toString());
    }

    @Test
    public void afterASavedPositionPlayResumesThere() throws Exception {
        // The key is "movie_pos_" plus the stream URL in the "iptv_player" preferences; commit()
        // writes synchronously, so 60000 ms is on disk before the details screen opens.
        context.getSharedPreferences("iptv_player", Context.MODE_PRIVATE).edit().putLong("movie_pos_" + MovieTestSupport.FAROL_URL, 60000L).commit();
        Intent started = playFromDetails();

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, started).setup().get();
        assertResumedAtTheSavedPosition(player);

        // Opened directly (no prewarmed player), it seeks to the saved position itself.
        PlayerHolder.releasePlayer();
        // After the release no player is prewarmed, so this PlayerActivity builds its own player
        // from the intent.
        PlayerActivity direct = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(context, PlayerActivity.class).putExtra("url", MovieTestSupport.FAROL_URL).putExtra("title", "O Último Farol")).setup().get();
        assertResumedAtTheSavedPosition(direct);
    }

    /** At 60 s, or just past it: the stream plays on from there. */
    private static void assertResumedAtTheSavedPosition(PlayerActivity player) {
        long position = player.player.getCurrentPosition();
        // The window allows up to 2 s of playback past 60000 ms while the looper ran during setup;
        // for example 61500 passes and 62000 fails.
        assertTrue(String.valueOf(position), position >= 60000L && position < 62000L);
    }

    @Test
    public void playedForSomeSecondsAndLeftItKeepsItsContinueRowAndTellsTheBackend() throws Exception {
        // Signs the device in, as the backend pull later in the test is keyed to
        // ConfigActivityTest.MAC.
        ConfigActivityTest.signIn();
        ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class, playFromDetails()).setup();
        PlayerActivity player = screen.get();
        // This await fails the test after 30 s instead of returning false; more than 5000 ms
        // played keeps the later saved position clearly above zero.
        MovieTestSupport.await("some seconds of the movie", () -> player.player.isPlaying() && player.player.getCurrentPosition() > 5000L);
        assertTrue(player.playbackStarted);
        // 1800000 ms is 30 minutes, so the media's real duration is known by now, not an unset
        // value.
        assertTrue(player.player.getDuration() > 1800000L);
        // Reads target/stubs.log; a result above zero means at least one heartbeat for this URL
        // carried a position before the screen is closed.
        MovieTestSupport.await("a heartbeat with its position", () -> MovieTestSupport.heartbeatPosition(MovieTestSupport.FAROL_URL) > 0);
        // Leaving runs the full lifecycle; the saved position and the push are checked only after
        // destroy.
        screen.pause().stop().destroy();

        // A fresh IptvRepository reads what the player stored, without going through the player.
        long saved = new IptvRepository(context).getContinueWatchingPosition(MovieTestSupport.FAROL_URL);
        assertTrue(String.valueOf(saved), saved > 5000L);
        // get throws TimeoutException if the empty task has not run within 20 s.
        EventSender.executor.submit(() -> { }).get(20, TimeUnit.SECONDS); // its push has been sent
        JSONArray pushed = MovieTestSupport.pulled();
        assertEquals(MovieTestSupport.FAROL_URL, pushed.getJSONObject(0).getString("url"));
        // The backend's copy must equal the locally saved position to the millisecond, so both
        // come from the same value.
        assertEquals(saved, pushed.getJSONObject(0).getLong("position"));
    }
}
