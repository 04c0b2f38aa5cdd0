/*
 * Robolectric tests open StreamingBrowseActivity through the intent built in open, over the
 * catalogue downloaded before each test, and check the first page, paging by scroll, search and
 * the opening of a series. Each test waits in open for the first load to end. Helpers then fake
 * grid scroll events and switch categories by hand. Rows written straight into the series table
 * give "Novelas" 31 titles, so the tests can check pages of 12 and a category switch made while a
 * page is still being read.
 */
package com.vellenix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.AbsListView;

import app.tv.IptvRepository;
import app.tv.SeriesItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The provider browse screen as Home opens it (extra "provider"), over the stand-in catalogue. */
@RunWith(RobolectricTestRunner.class)
public class StreamingBrowseActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void catalogue() throws Exception {
        MovieTestSupport.downloadCatalogue();
    }

    private StreamingBrowseActivity open(String provider) throws Exception {
        Intent intent = new Intent(context, StreamingBrowseActivity.class).putExtra("provider", provider).putExtra("provider_logo_res", R.drawable.novelas);
        StreamingBrowseActivity browse = Robolectric.buildActivity(StreamingBrowseActivity.class, intent).setup().get();
        // setup() only starts the first load, so the test waits until loading clears before it
        // reads categories or items.
        assertTrue(MovieTestSupport.await(() -> !browse.loading));
        return browse;
    }

    private static List<String> names(List<SeriesItem> items) {
        List<String> out = new ArrayList<>();
        for (SeriesItem s : items) out.add(s.name);
        return out;
    }

    @Test
    public void showsTheCategorysSeriesAndOpensTheChosenSeriesDetails() throws Exception {
        StreamingBrowseActivity browse = open("Novelas");
        // Of the fixed providers only "Novelas" has series in the stand-in's catalogue.
        assertEquals(List.of("Novelas"), browse.categories);
        // The header shows the selected category in upper case.
        assertEquals("NOVELAS", browse.txtCurrentCategory.getText().toString());
        assertEquals(List.of("Amor de Verão"), names(browse.items));
        assertEquals(1, browse.adapter.getCount());

        // The click goes through the grid's item-click listener, which must start the details
        // screen with the series name and its category as extras.
        browse.grid.performItemClick(null, 0, 0);
        Intent started = shadowOf(browse).getNextStartedActivity();
        assertEquals(SeriesDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Amor de Verão", started.getStringExtra("serie"));
        assertEquals("Novelas", started.getStringExtra("category"));
    }

    /** More "Novelas" than two pages (12 each), as a bigger catalogue download leaves them. */
    private SQLiteDatabase addNovelas() {
        // Writing through the repository's own helper puts the rows in the database the activity
        // reads.
        SQLiteDatabase db = new IptvRepository(context).dbHelper.getWritableDatabase();
        for (int i = 1; i <= 30; i++) {
            // The two-digit names run from Novela 01 to Novela 30, with ids 9001 to 9030, and the
            // tests expect Novela n at index n, after Amor de Verão at 0.
            db.execSQL("INSERT INTO series (serie, logo, poster, category, series_id) VALUES (?, '', '', 'Novelas', ?)",
                    new Object[]{String.format("Novela %02d", i), String.valueOf(9000 + i)});
        }
        return db;
    }

    /** Scrolls to the last row shown, which loads the next page, until the category ends. */
    private static void scrollToTheEnd(StreamingBrowseActivity browse, int total) throws Exception {
        AbsListView.OnScrollListener scroll = shadowOf(browse.grid).getOnScrollListener();
        List<Integer> sizes = new ArrayList<>();
        // The cap of ten rounds ends the loop if the list stops growing.
        while (browse.items.size() < total && sizes.size() < 10) {
            int shown = browse.items.size();
            sizes.add(shown);
            // Reports the last six rows on screen with the list's end visible (first row shown-6,
            // total shown), which is the position that asks for the next page.
            scroll.onScroll(browse.grid, shown - 6, 6, shown);
            assertTrue(MovieTestSupport.await(() -> browse.items.size() > shown && !browse.loadingMore));
        }
        // Each size seen before a load must be a full page: for 31 titles the rounds start at 12
        // and 24, and the third page adds the last 7.
        for (int shown : sizes) assertEquals(0, shown % 12);
        assertEquals(total, browse.items.size());
    }

    @Test
    public void pagesOnWhileScrollingAndASearchNarrowsTheCategory() throws Exception {
        addNovelas();
        StreamingBrowseActivity browse = open("Novelas");
        scrollToTheEnd(browse, 31);
        assertEquals(31, browse.adapter.getCount());
        assertEquals("Amor de Verão", browse.items.get(0).name);
        assertEquals("Novela 30", browse.items.get(30).name);
        assertTrue(browse.currentSearch.endReached);

        // A search keeps the category's titles that hold the typed words.
        browse.edtSearch.setText("Verão");
        // The test waits until the list holds only the matching title.
        assertTrue(MovieTestSupport.await(() -> names(browse.items).equals(List.of("Amor de Verão"))));
    }

    /** The category list's selection moves to the category, which is shown. */
    private static void choose(StreamingBrowseActivity browse, String category) {
        // indexOf gives -1 if the category is not listed, and that -1 is passed on unchanged.
        int index = browse.categories.indexOf(category);
        browse.categoryList.setSelection(index);
        browse.selectCategory(index, false);
    }

    /** Scrolls to the end, and lets the next page be read but not yet shown. */
    private static void readNextPage(StreamingBrowseActivity browse) throws Exception {
        int shown = browse.items.size();
        // get() returns once the empty task has run. If the executor runs tasks in order, the page
        // read queued before it is finished by then. The main looper is not idled, so that page is
        // not yet shown.
        shadowOf(browse.grid).getOnScrollListener().onScroll(browse.grid, shown - 6, 6, shown);
        ((ExecutorService) browse.executor.getValue()).submit(() -> { }).get();
    }

    @Test
    public void aCategoryLeftWhileAPageLoadsShowsAllItsItemsWhenChosenAgain() throws Exception {
        // Netflix gets one title so it shows up as a category next to Novelas.
        addNovelas().execSQL("INSERT INTO series (serie, logo, poster, category, series_id) VALUES ('Cidade Neon', '', '', 'Netflix', '9100')");
        StreamingBrowseActivity browse = open("Novelas");
        // The second Novelas page is left read but not shown while the category changes.
        readNextPage(browse);
        choose(browse, "Netflix");
        assertTrue(MovieTestSupport.await(() -> !browse.loading));
        choose(browse, "Novelas");
        assertTrue(MovieTestSupport.await(() -> !browse.loading));

        // Netflix comes back from the cache, without the page that was read for Novelas.
        readNextPage(browse);
        choose(browse, "Netflix");
        // Idling runs whatever the main looper holds, including the Novelas page read just before,
        // so the check below fails if that page lands in Netflix.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Cidade Neon"), names(browse.items));

        choose(browse, "Novelas");
        assertTrue(MovieTestSupport.await(() -> !browse.loading));
        scrollToTheEnd(browse, 31);
        // Index 12, the first title of the second page, is Novela 12, so after the two pages read
        // and never shown the pages still join with no gap or repeat.
        assertEquals("Novela 12", browse.items.get(12).name);
    }
}
