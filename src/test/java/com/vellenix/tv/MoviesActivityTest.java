/*
 * Tests the movies screen under Robolectric, with the catalogue downloaded and the screen built
 * and waited on before each test and torn down after it. Categories are opened by item clicks on
 * listCategorias through openCategory, which blocks until loading is false and currentCategory
 * matches. Searching works by setting the search field's text directly, with no key events. The
 * remaining tests cover the PIN dialog for a blocked category, D-pad presses on the
 * continue-watching grid and a favourite set from the details screen that then shows up here.
 */
package com.vellenix.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import app.tv.IptvRepository;

import app.tv.MovieItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The movies screen, behind the gate, over the stand-in catalogue. */
@RunWith(RobolectricTestRunner.class)
public class MoviesActivityTest {
    private ActivityController<MoviesActivity> screen;
    private MoviesActivity movies;

    @Before
    public void open() throws Exception {
        MovieTestSupport.downloadCatalogue();
        screen = Robolectric.buildActivity(MoviesActivity.class).setup();
        movies = screen.get();
        // categorias starts with the two built-in entries, so more than two means the catalogue's
        // own categories have arrived.
        assertTrue(MovieTestSupport.await(() -> movies.categorias.size() > 2));
    }

    /** Its loads would otherwise post to the screen's views after the test has ended. */
    @After
    public void close() {
        screen.pause().stop().destroy();
    }

    /**
     * Each item is cast to MovieItem, so a list holding any other type throws ClassCastException;
     * the names keep the list's order.
     */
    private static List<String> names(List<?> items) {
        List<String> out = new ArrayList<>();
        for (Object o : items) out.add(((MovieItem) o).name);
        return out;
    }

    private void openCategory(String name) throws Exception {
        int position = movies.categorias.indexOf(name);
        // The position is passed as both position and id; the view argument is null, as the click
        // listener gets no row view here.
        movies.listCategorias.performItemClick(null, position, position);
        // Both conditions are needed: loading can still be false from the previous load before
        // this click's load begins.
        assertTrue(MovieTestSupport.await(() -> !movies.loading && name.equals(movies.currentCategory)));
    }

    /**
     * Only the text is set; the tests rely on the screen reacting to the text change itself.
     */
    private void type(String text) throws Exception {
        ((EditText) movies.inputBuscar).setText(text);
    }

    @Test
    public void listsTheCataloguesCategoriesAndTheirMovies() throws Exception {
        // The two built-in lists come first; adult categories go last, behind the PIN.
        assertEquals(List.of("⭐ Favoritos", "Continuar assistindo", "Ação", "Comédia", "Infantil", "Adultos +18"), movies.categorias);
        // Blocked before any PIN has been entered in this test.
        assertTrue(movies.isBlockedCategory("Adultos +18"));

        openCategory("Ação");
        assertEquals(List.of("O Último Farol", "Rota de Fuga"), names(movies.movies));
        assertEquals(2, movies.filmesAdapter.getCount());
        // The test expects 2 for "Ação", the same number as that category's movies.
        assertEquals(Integer.valueOf(2), movies.pendingRequests.get("Ação"));
    }

    @Test
    public void searchFindsAMovieByPartOfItsNameAndAnEmptySearchBringsTheCategoryBack() throws Exception {
        // From the (empty) favourites, a search asks the whole catalogue.
        type("dobro");
        // While a search is showing, currentCategory is "__BUSCA__" followed by the query, for
        // example "__BUSCA__dobro".
        assertTrue(MovieTestSupport.await(() -> movies.currentCategory.equals("__BUSCA__dobro") && !movies.loading));
        assertEquals(List.of("Casamento em Dobro"), names(movies.movies));
        assertEquals("Resultados: 1", movies.txtBuscarHint.getText().toString());

        // Inside a loaded category, a search narrows that category's list.
        openCategory("Ação");
        // The lowercase "farol" finds "O Último Farol", so the match ignores case.
        type("farol");
        assertTrue(MovieTestSupport.await(() -> movies.currentCategory.equals("__BUSCA__farol") && !movies.loading));
        assertEquals(List.of("O Último Farol"), names(movies.movies));

        // Emptied (or under two letters), the search gives way to the selected category again.
        type("");
        // The empty query brings currentCategory back to "Ação", the category opened before the
        // search.
        assertTrue(MovieTestSupport.await(() -> movies.currentCategory.equals("Ação") && !movies.loading));
        assertEquals(List.of("O Último Farol", "Rota de Fuga"), names(movies.movies));
        assertEquals("", movies.txtBuscarHint.getText().toString());
    }

    @Test
    public void aLockedCategoryOpensOnlyWithThePin() throws Exception {
        int position = movies.categorias.indexOf("Adultos +18");
        // Clicking a blocked category opens the PIN dialog instead of loading it.
        movies.listCategorias.performItemClick(null, position, position);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // getChildAt(2) depends on the dialog's layout: a LinearLayout whose third child is the
        // PIN field.
        EditText pin = (EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(2);

        pin.setText("1234");
        // A wrong PIN leaves the category blocked, and the test clicks the same dialog's button
        // again next.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("PIN incorreto", ShadowToast.getTextOfLatestToast());
        assertTrue(movies.isBlockedCategory("Adultos +18"));
        assertTrue(movies.movies.isEmpty());

        // No PIN saved in Settings: the default one opens it.
        pin.setText("0000");
        // "0000" opens the category, and its movies load.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(MovieTestSupport.await(() -> !movies.loading && !movies.movies.isEmpty()));
        assertEquals(List.of("Filme Adulto Exemplo"), names(movies.movies));
    }

    @Test
    public void continueWatchingPlaysAtOnceAndHoldingOkThreeSecondsRemovesTheMovie() throws Exception {
        // What the player saves while a film plays.
        new IptvRepository(RuntimeEnvironment.getApplication()).addToHistory("movie", "Rota de Fuga", "", "http://127.0.0.1:18081/movie/demo/demo123/1002.mkv", "", 42000L, true);
        // The entry added above, at 42000 ms with its last argument true, is what this category
        // lists.
        openCategory("Continuar assistindo");
        assertEquals(List.of("Rota de Fuga"), names(movies.movies));
        // The hint tells the user how to remove an entry.
        assertTrue(movies.txtBuscarHint.getText().toString().startsWith("Segure OK por 3s"));

        // A short press opens the player, not the details screen.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // Key events reach the grid only while it is focused, outside touch mode; setSelection(0)
        // makes the only movie the target.
        movies.gridFilmes.requestFocus();
        movies.gridFilmes.setSelection(0);
        movies.gridFilmes.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // DOWN followed at once by UP is a short press, so the player starts with the stored
        // stream URL.
        movies.gridFilmes.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        Intent started = shadowOf(movies).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18081/movie/demo/demo123/1002.mkv", started.getStringExtra("url"));

        // Held three seconds, OK takes it off the list.
        movies.gridFilmes.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // No UP follows this DOWN; await moves the looper clock 50 ms a turn, so a 3 s hold comes
        // due after about 60 of its 200 turns.
        assertTrue(MovieTestSupport.await(() -> "Removido de Continuar assistindo".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(MovieTestSupport.await(() -> !movies.loading && movies.movies.isEmpty()));
        // Once removed, the repository no longer reports a positive position for that URL.
        assertFalse(new IptvRepository(RuntimeEnvironment.getApplication()).getContinueWatchingPosition("http://127.0.0.1:18081/movie/demo/demo123/1002.mkv") > 0);
    }

    @Test
    public void theDetailsScreensHeartPutsTheMovieUnderFavourites() throws Exception {
        // Only title and url are passed; logo and category are left out.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailsActivity.class)
                .putExtra("title", "Casamento em Dobro").putExtra("url", "http://127.0.0.1:18081/movie/demo/demo123/1003.mp4");
        MovieDetailsActivity details = Robolectric.buildActivity(MovieDetailsActivity.class, intent).setup().get();
        details.favButton.performClick();
        // getCreatedFromResId shows that the button now holds the heart_on drawable.
        assertEquals(R.drawable.heart_on, shadowOf(details.favButton.getDrawable()).getCreatedFromResId());

        // The screen opened in @Before shows the new favourite when the category is reopened.
        openCategory("⭐ Favoritos");
        assertEquals(List.of("Casamento em Dobro"), names(movies.movies));
    }
}
