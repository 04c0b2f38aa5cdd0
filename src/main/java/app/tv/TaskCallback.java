/*
 * Callback pair: `onResult` receives a string on success, `onFailed` signals failure without
 * details.
 */
package app.tv;

public interface TaskCallback {
    void onResult(String str);
    void onFailed();
}
