/*
 * Exercises IptvRepository under Robolectric with the test application's context. It checks that a
 * favourite toggles on and off, that continue-watching positions overwrite per URL and clear on
 * removal, and that watched episodes are stored in a database DbHelper created before the
 * repository opened it. Each test builds its own repository and checks every write through the
 * matching read method.
 */
package app.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the screens rely on in the catalogue repository. */
@RunWith(RobolectricTestRunner.class)
public class IptvRepositoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void favouritesToggleOnAndOff() {
        IptvRepository repo = new IptvRepository(context);
        String url = "http://127.0.0.1:18081/movie/demo/demo123/1001.mp4";

        // toggleFavorite returns true when it adds the item and false when the same type and URL
        // are already saved and it removes them, so two identical calls restore the starting
        // state.
        assertTrue(repo.toggleFavorite("movie", "O Último Farol", "logo.png", url, "Ação"));
        assertTrue(repo.isFavorite("movie", url));
        assertEquals("O Último Farol", repo.getFavoriteMovies().get(0).name);

        assertFalse(repo.toggleFavorite("movie", "O Último Farol", "logo.png", url, "Ação"));
        assertFalse(repo.isFavorite("movie", url));
        assertTrue(repo.getFavoriteMovies().isEmpty());

        // The series screen's heart saves by id and asks by the series name.
        repo.saveItem("series", "2001", "Cidade Submersa", "2001", "cover.png");
        assertTrue(repo.isFavorite("series", "Cidade Submersa"));
    }

    @Test
    public void continueWatchingKeepsOneLatestPositionPerUrlUntilRemoved() {
        IptvRepository repo = new IptvRepository(context);
        String url = "http://127.0.0.1:18081/movie/demo/demo123/1002.mkv";

        repo.saveContinueWatching("movie", "Rota de Fuga", "logo.png", url, "Ação", 5000L, false);
        // The second save for the same URL replaces the first: 5000 then 9000 leaves one entry at
        // 9000, not two.
        repo.saveContinueWatching("movie", "Rota de Fuga", "logo.png", url, "Ação", 9000L, false);
        List<MovieItem> movies = repo.getContinueWatchingMovies();
        assertEquals(1, movies.size());
        assertEquals(9000L, movies.get(0).continuePosition);
        assertEquals(9000L, repo.getContinueWatchingPosition(url));

        repo.removeContinueWatching("movie", url);
        assertTrue(repo.getContinueWatchingMovies().isEmpty());
        // A URL with no saved entry reads back as position 0.
        assertEquals(0L, repo.getContinueWatchingPosition(url));
    }

    @Test
    public void watchedEpisodesAreKeptInADatabaseDbHelperCreatedFirst() {
        // DbHelper's episodes_watched table has no watched_at column; IPTVDb adds it on open.
        new DbHelper(context, 0).getWritableDatabase();
        IptvRepository repo = new IptvRepository(context);

        repo.markEpisodeWatched(1, 2, "Cidade Submersa");
        assertTrue(repo.isEpisodeWatched(1, 2, "Cidade Submersa"));
        // Only the exact pair that was marked reads as watched; changing the second number to 3
        // gives false.
        assertFalse(repo.isEpisodeWatched(1, 3, "Cidade Submersa"));
    }
}
