/*
 * Sorts clicks into single and fast ones by the time since the previous click.
 */
package com.quasalor.firecontrol.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that tells a click from one that follows the last within FAST_CLICK_DELAY_TIME.
 */
public abstract class CustomClickListener implements View.OnClickListener {
    private static final long FAST_CLICK_DELAY_TIME = 1000;
    /**
     * Starting one delay back makes the very first click a single one, since any now of zero or
     * more minus -1000 is at least 1000.
     */
    private long mLastClickTime = -FAST_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime < FAST_CLICK_DELAY_TIME) {
            onFastClick(v);
        } else {
            onSingleClick(v);
        }
        // Updated after fast clicks too, so clicks at 5000, 5600 and 6200 ms give one single click
        // and then two fast ones.
        mLastClickTime = now;
    }

    protected abstract void onSingleClick(View view);

    protected abstract void onFastClick(View view);
}
