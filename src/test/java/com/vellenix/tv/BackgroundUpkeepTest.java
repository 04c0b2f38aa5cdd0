/*
 * Checks background work that runs with no screen open. One test confirms that continue-watching
 * saves reach the backend only when flagged. The other runs the two wipe services, DBCleanService
 * and ClearAndCacheService, synchronously through onHandleIntent. Setup loads the backend seed and
 * saves a UserDB row for the MAC, so the sender and the services find a user without any sign-in
 * step.
 */
package com.vellenix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import app.tv.ApiUrls;
import app.tv.EventSender;
import app.tv.IptvRepository;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Work without a screen: continue-watching sync to the backend stand-in, and the two wipe services. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundUpkeepTest {
    private static final String MAC = "02:1A:79:00:00:01";
    private Context app;
    private IptvRepository repo;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        repo = new IptvRepository(app);
        ApiUrls.loadSeed(app); // the backend's base, as the splash reads it
        new UserDB(app).salvar(MAC, "http://127.0.0.1:18081", "demo", "demo123", "31/12/2030", "Cliente Demo", "");
    }

    @Test
    public void aSavedPositionIsSentToTheBackendOnlyWhenAskedTo() throws Exception {
        String url = "http://127.0.0.1:18081/movie/demo/demo123/1003.mp4";
        // The last argument decides whether a save is sent: the movie passes false and must stay
        // local, the episode passes true and must reach the backend.
        repo.saveContinueWatching("movie", "Sombras do Porto", "logo.png", url, "Suspense", 777000L, false);
        repo.saveContinueWatching("series", "Cidade Submersa S01E01", "", "http://127.0.0.1:18081/series/demo/demo123/200111.mp4", "Drama", 95000L, true);
        EventSender.executor.submit(() -> { }).get(20, TimeUnit.SECONDS); // its one worker has sent it
        // pulled() reads back what the backend now holds; the episode is expected first, with its
        // name, position in milliseconds and category as saved.
        JSONObject first = MovieTestSupport.pulled().getJSONObject(0);
        assertEquals("Cidade Submersa S01E01", first.getString("nome"));
        assertEquals(95000L, first.getLong("position"));
        assertEquals("Drama", first.getString("category"));
        JSONArray all = MovieTestSupport.pulled();
        // No entry in the backend's list may carry the movie URL that was saved with false.
        for (int i = 0; i < all.length(); i++) assertFalse(url.equals(all.getJSONObject(i).getString("url")));
        assertEquals(777000L, repo.getContinueWatchingPosition(url)); // kept on the device
    }

    @Test
    public void clearAndCacheEmptiesEveryTableAndDbCleanTheCatalogueFilesAndSession() throws Exception {
        MovieTestSupport.downloadCatalogue();
        repo.toggleFavorite("movie", "O Último Farol", "", MovieTestSupport.FAROL_URL, "Ação");
        repo.saveContinueWatching("movie", "O Último Farol", "", MovieTestSupport.FAROL_URL, "Ação", 5000L, false);
        IPTVRepo catalogue = new IPTVRepo(app);
        // Both catalogue tables must be non-empty first, or the zero count after the wipe would
        // prove nothing.
        assertTrue(catalogue.countLive() > 0 && catalogue.countMovies() > 0);

        // DBCleanService: the catalogue, its files and the "iptv" settings go; favourites stay.
        File json = new File(app.getFilesDir(), "vod_cache.json");
        // createNewFile returns false when the file already exists, so either outcome means the
        // file is present.
        assertTrue(json.createNewFile() || json.exists());
        // onHandleIntent is called directly with a null intent, so the wipe finishes on this
        // thread before the asserts run.
        Robolectric.buildService(DBCleanService.class).create().get().onHandleIntent(null);
        SharedPreferences iptv = app.getSharedPreferences("iptv", Context.MODE_PRIVATE);
        assertEquals(0, catalogue.countLive() + catalogue.countMovies() + catalogue.countSeries());
        assertFalse(json.exists());
        assertNull(iptv.getString("user", null));
        assertFalse(iptv.getBoolean("cache_pronto", true));
        // Besides removing user, the clean sets download_phase to done and cache_pronto to false.
        assertEquals("done", iptv.getString("download_phase", ""));
        assertTrue(repo.isFavorite("movie", MovieTestSupport.FAROL_URL));

        // ClearAndCacheService: every table, favourites and continue watching too.
        Robolectric.buildService(ClearAndCacheService.class).create().get().onHandleIntent(null);
        assertFalse(repo.isFavorite("movie", MovieTestSupport.FAROL_URL));
        // With the entry gone, the saved position reads back as 0.
        assertEquals(0L, repo.getContinueWatchingPosition(MovieTestSupport.FAROL_URL));
    }
}
