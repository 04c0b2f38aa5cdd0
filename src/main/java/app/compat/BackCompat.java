/*
 * Registers the given back callback with the dispatcher at a fixed priority of 1000000.
 */
package app.compat;

import android.window.OnBackInvokedDispatcher;

public abstract class BackCompat {
    public static void registerBackCallback(OnBackInvokedDispatcher onBackInvokedDispatcher, android.window.OnBackInvokedCallback callback) {
        onBackInvokedDispatcher.registerOnBackInvokedCallback(1000000, callback);
    }
}
