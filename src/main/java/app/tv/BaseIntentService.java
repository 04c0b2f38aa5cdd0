/*
 * Abstract IntentService base that passes null as the worker thread's name.
 */
package app.tv;

import android.app.IntentService;

public abstract class BaseIntentService extends IntentService {
    protected BaseIntentService() {
        super(null);
    }
}
