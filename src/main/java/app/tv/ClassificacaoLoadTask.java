/*
 * A Runnable with two jobs on a ClassificacaoActivity. Kind 0 moves focus to the activity's
 * recycler view. Any other kind fetches all data through fetchAllData and writes it to the cache
 * file, wrapped with a saved_at timestamp. It then posts MainThreadTask2 with mode 2 and the fresh
 * object. If the fetch throws, it posts mode 1 with loadCachedPayload() instead. A failed cache
 * write is ignored, and the fresh data is still posted.
 */
package app.tv;

import android.os.Handler;
import android.view.View;

import com.vellenix.tv.ClassificacaoActivity;

import java.io.File;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;

public final class ClassificacaoLoadTask implements Runnable {
    public final int kind;
    public final ClassificacaoActivity activity;

    public ClassificacaoLoadTask(ClassificacaoActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ClassificacaoActivity classificacaoActivity = this.activity;
        switch (kind) {
            case 0:
                int i = ClassificacaoActivity.defaultTabIndex;
                Intrinsics.checkNotNullParameter(classificacaoActivity, "this$0");
                View view = classificacaoActivity.recyclerView;
                if (view != null) {
                    // Throws UninitializedPropertyAccessException when the recycler view is not
                    // set yet.
                    view.requestFocus();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("recyclerClassificacao");
                    throw null;
                }
            default:
                int i2 = ClassificacaoActivity.defaultTabIndex;
                Intrinsics.checkNotNullParameter(classificacaoActivity, "this$0");
                Handler handler = classificacaoActivity.mainHandler;
                try {
                    // Any exception from the fetch skips both the cache write and the fresh post
                    // and goes to the cached fallback.
                    JSONObject f = classificacaoActivity.fetchAllData();
                    String jSONObject = f.toString();
                    Intrinsics.checkNotNullExpressionValue(jSONObject, "toString(...)");
                    // grava o resultado em cache junto com o horário
                    try {
                        // The cache file holds an object shaped like {"saved_at": millis,
                        // "payload": {...}}.
                        JSONObject jSONObject2 = new JSONObject();
                        jSONObject2.put("saved_at", System.currentTimeMillis());
                        // Parsing the string again stores a separate JSONObject, so the object
                        // posted to the main thread is not shared with the cache wrapper.
                        jSONObject2.put("payload", new JSONObject(jSONObject));
                        File file = (File) classificacaoActivity.cacheFile$delegate.getValue();
                        String jSONObject3 = jSONObject2.toString();
                        Intrinsics.checkNotNullExpressionValue(jSONObject3, "toString(...)");
                        FilesKt.writeText(file, jSONObject3, Charsets.UTF_8);
                    } catch (Exception unused) {
                    }
                    handler.post(new MainThreadTask2(classificacaoActivity, 2, f));
                    return;
                } catch (Exception unused2) {
                    // This runs only when the fetch failed; an exception thrown by
                    // loadCachedPayload here is not caught.
                    handler.post(new MainThreadTask2(classificacaoActivity, 1, classificacaoActivity.loadCachedPayload()));
                    return;
                }
        }
    }
}
