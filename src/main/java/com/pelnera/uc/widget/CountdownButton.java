package com.pelnera.uc.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that stays disabled for a given time after enableAfter, reporting each tick to its
 * listener, and is enabled again when the time is up. Callers change its text and background.
 */
public class CountdownButton extends Button {

    public interface CountDownProcessingListener {
        void onProcess(long millisUntilFinished, long interval);

        void finish();
    }

    private CountDownProcessingListener mCountDownProcessingListener;
    private CountDownTimer mCountDownTimer;

    public CountdownButton(Context context) {
        super(context);
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCountDownProcessingListener(CountDownProcessingListener listener) {
        mCountDownProcessingListener = listener;
    }

    /**
     * Disables the button now and enables it after millisInFuture. A countdown still running is
     * replaced by the new one.
     */
    public void enableAfter(long millisInFuture, final long countDownInterval) {
        release();
        setEnabled(false);
        mCountDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mCountDownProcessingListener != null) {
                    mCountDownProcessingListener.onProcess(millisUntilFinished, countDownInterval);
                }
            }

            @Override
            public void onFinish() {
                mCountDownTimer = null;
                setEnabled(true);
                if (mCountDownProcessingListener != null) {
                    mCountDownProcessingListener.finish();
                }
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Stops the countdown; the button keeps its current state.
     */
    public void release() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
