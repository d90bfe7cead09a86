package com.galroren.yyzzj.utils;

import android.os.Handler;

import java.util.Locale;

/**
 * Starts at once: every second sends what=1 with the time left as "mm:ss" in obj, then what=0.
 */
public class CountDownHelper {
    private long seconds;
    private Handler handler;

    public CountDownHelper(long seconds, Handler handler) {
        this.seconds = seconds;
        this.handler = handler;
        tick();
    }

    private void tick() {
        if (seconds <= 0) {
            handler.sendEmptyMessage(0);
            return;
        }
        handler.obtainMessage(1, String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)).sendToTarget();
        seconds--;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, 1000);
    }
}
