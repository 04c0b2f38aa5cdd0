/*
 * A zero-argument function bound to one ClassificacaoActivity, where mode picks the result: mode 0
 * yields the File of a JSON cache in the activity's cache directory, and every other mode yields
 * the activity's five menu TextViews as a list. invoke builds a fresh result on each call and
 * stores nothing. In the list mode the five menu fields must already be set, or the call throws on
 * the first one that is still null.
 */
package app.tv;

import android.widget.TextView;

import com.vellenix.tv.ClassificacaoActivity;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.io.File;

public final class ClassificacaoLazy extends Lambda implements Function0 {
    public final int mode;
    public final ClassificacaoActivity activity;

    public ClassificacaoLazy(ClassificacaoActivity classificacaoActivity, int mode) {
        super(0);
        this.mode = mode;
        this.activity = classificacaoActivity;
    }

    @Override
    public final Object invoke() {
        ClassificacaoActivity classificacaoActivity = this.activity;
        switch (this.mode) {
            case 0:
                // Only the path is built; the file is neither created nor checked for existence
                // here.
                return new File(classificacaoActivity.getCacheDir(), "classificacao_area_futebol_cache.json");
            default: {
                TextView todayButton = classificacaoActivity.menuTodayButton;
                if (todayButton == null) {
                    // throwUninitializedPropertyAccessException always throws, naming the
                    // property; the throw null after it never runs and only ends the branch for
                    // Java's flow analysis.
                    Intrinsics.throwUninitializedPropertyAccessException("btnMenuJogosHoje");
                    throw null;
                }
                TextView tomorrowButton = classificacaoActivity.menuTomorrowButton;
                if (tomorrowButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnMenuJogosAmanha");
                    throw null;
                }
                TextView brasileiraoButton = classificacaoActivity.menuBrasileiraoButton;
                if (brasileiraoButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnMenuBrasileirao");
                    throw null;
                }
                TextView copaButton = classificacaoActivity.menuCopaButton;
                if (copaButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnMenuCopaDoBrasil");
                    throw null;
                }
                TextView libertadoresButton = classificacaoActivity.menuLibertadoresButton;
                if (libertadoresButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnMenuLibertadores");
                    throw null;
                }
                // asList wraps the array in a fixed-size list in this order, so index 0 is always
                // menuTodayButton and index 4 is always menuLibertadoresButton.
                return ArraysKt.asList(new TextView[]{todayButton, tomorrowButton, brasileiraoButton, copaButton, libertadoresButton});
            }
        }
    }
}
