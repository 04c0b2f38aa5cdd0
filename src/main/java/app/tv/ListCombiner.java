/*
 * Adapts a BackgroundTask to BiFunction: apply forwards both arguments to task.invoke and casts
 * the result to List.
 */
package app.tv;

import java.util.List;
import java.util.function.BiFunction;

public final class ListCombiner implements BiFunction {
    public final BackgroundTask task;

    public ListCombiner(BackgroundTask task) {
        this.task = task;
    }

    @Override // java.util.function.BiFunction
    public final Object apply(Object obj, Object obj2) {
        return (List) this.task.invoke(obj, obj2);
    }
}
