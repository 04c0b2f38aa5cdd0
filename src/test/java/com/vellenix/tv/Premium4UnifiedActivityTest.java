/*
 * Builds the premium_4 home under Robolectric and runs its main looper until the TMDB-fed cards
 * and banner are filled. It then checks their titles and the activity each click starts. A
 * start_section extra makes the home start that section's activity and finish during setup.
 * Started activities are read from the application's shadow.
 */
package com.vellenix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The unified home (theme premium_4): its TMDB cards, the banner, the tabs and start_section. */
@RunWith(RobolectricTestRunner.class)
public class Premium4UnifiedActivityTest {

    private static Intent next() {
        // Reads from the application's shadow, so starts made through the application context are
        // caught as well as the activity's own.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void cardsAndBannerComeFromTmdbAndOpenTheirSections() throws InterruptedException {
        Premium4UnifiedActivity home = Robolectric.buildActivity(Premium4UnifiedActivity.class).setup().get();
        long end = System.currentTimeMillis() + 15_000;
        // The wait ends only when the third featured item is set and the novelas title no longer
        // starts with "Carregando"; idle() runs due tasks without moving the clock, and the limit
        // is 15 s of wall-clock time.
        while (home.featuredThird == null || home.txtNovelasTitle.getText().toString().startsWith("Carregando")) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("Cidade Submersa", home.txtTrendingSeriesTitle.getText().toString());
        assertEquals("Aventura no Quintal", home.txtReleasesTitle.getText().toString());
        assertEquals("Amor de Verão", home.txtNovelasTitle.getText().toString());
        assertEquals(3, home.bannerItems.size());
        // The banner opens on the first featured item.
        assertEquals(home.featuredFirst.title, home.txtBannerTitle.getText().toString());
        home.cardTrendingSeries.performClick();
        assertEquals(SeriesActivity.class.getName(), next().getComponent().getClassName());
        // A tab click starts its screen the same way a card click does.
        home.tabTv.performClick();
        assertEquals(LiveActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void startSectionOpensThatScreenInstead() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Premium4UnifiedActivity.class).putExtra("start_section", "Series");
        // With start_section "Series", setup alone starts SeriesActivity and finishes the home.
        Premium4UnifiedActivity home = Robolectric.buildActivity(Premium4UnifiedActivity.class, intent).setup().get();
        assertEquals(SeriesActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
