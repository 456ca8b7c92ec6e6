package com.belsanex.ganga.yj.gangapay;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops a click coming less than a second after the last one it let through.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY = 1000;

    private long lastClickTime = -MIN_CLICK_DELAY;

    public abstract void onNoDoubleClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }
}
