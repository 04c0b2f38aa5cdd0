package com.vellenix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The movie details screen, behind the gate, with the stand-in catalogue and TMDB. */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailsActivityTest {

    @Before
    public void catalogue() throws Exception {
        MovieTestSupport.downloadCatalogue();
    }

    private MovieDetailsActivity open(String title, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailsActivity.class)
                .putExtra("title", title).putExtra("url", url).putExtra("logo", "").putExtra("category", "Ação");
        return Robolectric.buildActivity(MovieDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheMoviesTmdbTitleAndOverview() throws Exception {
        MovieDetailsActivity details = open("O Último Farol", MovieTestSupport.FAROL_URL);

        assertTrue(MovieTestSupport.await(() -> details.overviewText.getText().length() > 0));
        assertEquals("O Último Farol", details.titleText.getText().toString());
        assertEquals("Um faroleiro isolado guarda um segredo durante a tempestade.", details.overviewText.getText().toString());
        assertTrue(details.infoText.getText().toString(), details.infoText.getText().toString().startsWith("2021 • ★ 7.4"));
        assertTrue(MovieTestSupport.await(() -> details.loadingMeta.getVisibility() == View.GONE));
        // Opened without a logo, the poster is the catalogue's.
        assertEquals("https://image.tmdb.org/t/p/w342/p1001.png", details.logo);
    }

    @Test
    public void openedWithoutAStreamFindsItByTitleAndLeavesItselfOutOfItsRelatedRow() throws Exception {
        // As a related card opens it: no url. No other stand-in title shares a word of 4+ letters.
        MovieDetailsActivity details = open("Aventura no Quintal", "");

        // Opened without a url (as from a related card), the stream is found by title.
        assertTrue(MovieTestSupport.await(() -> "http://127.0.0.1:18081/movie/demo/demo123/1005.mp4".equals(details.streamUrl)));
        assertTrue(MovieTestSupport.await(() -> details.relatedCache.containsKey("aventura no quintal")));
        assertEquals(0, details.relacionadosContainer.getChildCount());
    }
}
