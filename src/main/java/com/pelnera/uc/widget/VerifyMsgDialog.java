/*
 * A short-lived message popup. showMsg sets the text, shows the dialog and starts a
 * DialogCountDownTimer for durationMillis with a one-second interval, passing it the weak activity
 * reference and this dialog. Both dismiss and cancel stop and drop the timer, and showMsg replaces
 * any running timer, so each dialog has at most one timer running at a time.
 */
package com.pelnera.uc.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tortavio.uc.R;
import com.pelnera.uc.core.util.DialogCountDownTimer;
import com.pelnera.uc.core.util.StatusBarNavigationBarU;
import com.pelnera.uc.core.util.StringCheckUtil;

import java.lang.ref.WeakReference;

/**
 * Describe: 消息提示dialog
 */
public class VerifyMsgDialog extends Dialog {

    /**
     * These are durations in milliseconds for setDurationMillis, and the default is
     * DURATION_SHORT, which is 2000 ms.
     */
    public static final long DURATION_LONG = 6000L;
    public static final long DURATION_SO_LONG = 8000L;
    public static final long DURATION_OVER_MEDIUM = 5000L;
    public static final long DURATION_MEDIUM = 4000L;
    public static final long DURATION_LOW_MEDIUM = 3000L;
    public static final long DURATION_SHORT = 2000L;
    private long durationMillis = DURATION_SHORT;
    /**
     * Set only when the context is an Activity; otherwise it stays null and is passed to the timer
     * as null.
     */
    private WeakReference<Activity> wrAct;
    private TextView tv_mts_msg;
    private DialogCountDownTimer countDownTimer;
    private static final long COUNT_DOWN_INTERVAL = 1*1000L;

    public VerifyMsgDialog(Context context) {
        super(context, R.style.Dialog);
        if (context instanceof Activity) {
            wrAct = new WeakReference<>((Activity) context);
        }
        initViews();
    }

    public VerifyMsgDialog(Context context, int themeResId) {
        super(context, themeResId);
        if (context instanceof Activity) {
            wrAct = new WeakReference<>((Activity) context);
        }
        initViews();
    }

    private void initViews () {
        setContentView(R.layout.uc_verify_dialog_msg);
        // Outside taps and the back key close this popup early, and cancel() stops the timer
        // first.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        tv_mts_msg = findViewById(R.id.textView_uc_verify_dialog_msg);
    }

    /**
     * Returns this for chaining, and the new value applies from the next showMsg, not to a timer
     * that is already running.
     */
    public VerifyMsgDialog setDurationMillis (long time) {
        durationMillis = time;
        return this;
    }

    public VerifyMsgDialog showMsg (String msg) {
        // A null or empty message is ignored, leaving any visible message and its timer untouched.
        if (StringCheckUtil.isNullOrEmpty(msg)) {
            return this;
        }
        // A visible message is closed and its timer stopped first, so the new text gets a full
        // duration; for example, a 2000 ms message replaced after 1500 ms is followed by a fresh
        // 2000 ms.
        if (isShowing()) {
            dismiss();
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }

        tv_mts_msg.setText(msg);
        super.setOnCancelListener(null);
        show();

        // A new timer is created on each call, using the current durationMillis.
        countDownTimer = new DialogCountDownTimer(wrAct, this, durationMillis, COUNT_DOWN_INTERVAL);
        countDownTimer.start();
        return this;
    }

    @Override
    public void show() {
        // 显示前设为不可获取焦点，避免弹出时重新显示系统栏
        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        if (window != null) {
            //隐藏虚拟导航栏
            StatusBarNavigationBarU.hide(window);
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the timer here means any path that closes the dialog, including showMsg's
        // replacement step, also stops it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void cancel() {
        // The timer is stopped before super.cancel, which in turn dismisses, so the dismiss
        // override then finds no timer left.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        super.cancel();
    }

}
