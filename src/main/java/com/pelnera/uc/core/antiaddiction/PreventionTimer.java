package com.pelnera.uc.core.antiaddiction;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/**
 * Runs a task every period milliseconds on the main thread's looper, the first run one period
 * after start. Once stopped it cannot be started again; a new timer is built instead.
 */
public class PreventionTimer {

    private final long mPeriod;
    private final TimerTask mTask;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mStopped;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(this, mPeriod);
            mTask.run();
        }
    };

    public PreventionTimer(long period, TimerTask task) {
        mPeriod = period;
        mTask = task;
    }

    public void start() {
        if (!mStopped) {
            mHandler.postDelayed(mTick, mPeriod);
        }
    }

    public void stop() {
        mStopped = true;
        mHandler.removeCallbacks(mTick);
    }
}
