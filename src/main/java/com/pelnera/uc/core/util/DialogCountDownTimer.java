/*
 * Closes a dialog automatically when a countdown ends. The dialog and its activity are held only
 * through weak references, so a pending timer does not keep them alive; the caller starts the
 * countdown with start().
 */
package com.pelnera.uc.core.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;

import java.lang.ref.WeakReference;

public class DialogCountDownTimer extends CountDownTimer {

    private WeakReference<Dialog> wrDialog;
    private WeakReference<Activity> wrAct;

    public DialogCountDownTimer(WeakReference<Activity> wract, Dialog dialog,
                                long millisInFuture, long countDownInterval) {

        super(millisInFuture, countDownInterval);
        wrDialog = new WeakReference<>(dialog);
        wrAct = wract;

    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {

        // The dialog may already have been collected by the time the timer fires.
        if (wrDialog.get() == null) {
            return;
        }

        if (wrDialog.get().isShowing()) {
            // Cancelling is skipped when the owning activity is no longer valid.
            if(!UtilTools.isActivityValid(wrAct)) {
                return;
            }
            wrDialog.get().cancel();
        }

    }

}
