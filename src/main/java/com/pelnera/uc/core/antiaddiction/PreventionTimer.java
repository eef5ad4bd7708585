package com.pelnera.uc.core.antiaddiction;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a task every period milliseconds on its own daemon thread, the first run one period after
 * start. Once stopped it cannot be started again; a new timer is built instead.
 */
public class PreventionTimer {

    private final long mPeriod;
    private final TimerTask mTask;
    private final Timer mTimer = new Timer(true);

    public PreventionTimer(long period, TimerTask task) {
        mPeriod = period;
        mTask = task;
    }

    public void start() {
        mTimer.scheduleAtFixedRate(mTask, mPeriod, mPeriod);
    }

    public void stop() {
        mTimer.cancel();
    }
}
