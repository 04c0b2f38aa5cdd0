/*
 * Wraps a deferred search on the movies screen as a no-argument function that runs performSearch
 * with the stored text.
 */
package app.tv;

import com.vellenix.tv.MoviesActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/* Função: Executar a busca na tela de filmes.
 * Fluxo: Ação disparada -> busca executada.
 */
public final class MovieAction extends Lambda implements Function0 {
    public final MoviesActivity activity;
    /**
     * Search text handed unchanged to performSearch.
     */
    public final String item;
    public final int mode;

    public MovieAction(int mode, MoviesActivity moviesActivity, String item) {
        super(0);
        this.mode = mode;
        this.activity = moviesActivity;
        this.item = item;
    }

    // === Execução principal do bloco, chamando métodos relacionados. ===
    @Override
    public final Object invoke() {
        // Every mode takes the same path, so the value passed as mode does not change what runs;
        // the result is always Unit.
        switch (this.mode) {
            case 0: {
                int marker = MoviesActivity.initMarker;
                this.activity.performSearch(this.item);
                break;
            }
            case 1: {
                int marker = MoviesActivity.initMarker;
                this.activity.performSearch(this.item);
                break;
            }
            default: {
                int marker = MoviesActivity.initMarker;
                this.activity.performSearch(this.item);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
