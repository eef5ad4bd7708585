package com.pelnera.uc.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * Loading dialog. DialogFactory sets its content view and makes it not cancelable.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
