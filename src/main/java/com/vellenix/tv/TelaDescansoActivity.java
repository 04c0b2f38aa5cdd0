package com.vellenix.tv;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.tv.NotifyRunnable;

/**
 * The rest screen ("tela de descanso"): a black screen that any key or touch closes. While it is in
 * front, a short wake lock is pulsed once a minute (NotifyRunnable 7, which reads {@link #active}).
 */
public final class TelaDescansoActivity extends Activity {
    public boolean active;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable pulse = new Runnable() {
        @Override
        public void run() {
            new NotifyRunnable(7, TelaDescansoActivity.this).run();
            if (active) handler.postDelayed(this, 60_000L);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View screen = new View(this);
        screen.setBackgroundColor(Color.BLACK);
        setContentView(screen);
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
        handler.post(pulse);
    }

    @Override
    public void onPause() {
        active = false;
        handler.removeCallbacks(pulse);
        super.onPause();
    }

    @Override
    public void onUserInteraction() {
        finish();
    }
}
