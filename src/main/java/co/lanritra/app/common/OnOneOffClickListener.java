/*
 * Wraps onClick so that a click within 600 ms of the last accepted one is dropped, and subclasses
 * put their action in onSingleClick. The interval is measured with elapsedRealtime, which
 * wall-clock changes don't affect.
 */
package co.lanritra.app.common;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores the extra clicks of a quick double tap, so an action runs once.
 */
public abstract class OnOneOffClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL_MS = 600;

    // So the first click always counts, even right after the clock's start.
    private long lastClickTime = -MIN_CLICK_INTERVAL_MS;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Only accepted clicks reset the time, so taps every 400 ms run at 0, 800, 1600 ms and so
        // on.
        if (now - lastClickTime < MIN_CLICK_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }
}
