/*
 * For each intent it starts EPGCacheService with force set to true, which skips that service's
 * one-day freshness check and always refetches; start failures are ignored.
 */
package com.vellenix.tv;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public final class EpgUpdateService extends IntentService {
    public EpgUpdateService() {
        super("EpgUpdateService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        try {
            Context context = this;
            context.startService(new Intent(context, EPGCacheService.class).putExtra("force", true));
        } catch (Exception e) {
        }
    }
}
