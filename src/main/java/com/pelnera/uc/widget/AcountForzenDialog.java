/*
 * Shows a dialog the user cannot cancel, with a message built from a given value and two buttons;
 * each button runs a listener the caller set and then closes the dialog. The constructors inflate
 * the layout and wire both buttons. showMsg formats the message and shows the dialog. The show
 * override attaches the window without focus and then gives focus back.
 */
package com.pelnera.uc.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tortavio.uc.R;
import com.pelnera.uc.core.util.StatusBarNavigationBarU;
import com.pelnera.uc.core.util.StringCheckUtil;

import java.lang.ref.WeakReference;

public class AcountForzenDialog extends Dialog {
    private Button mlogoutButton;
    private Button mWarmButton;
    private TextView tv_content;
    private View.OnClickListener exitGameListener = null;
    private View.OnClickListener warmListener = null;

    private WeakReference<Activity> wrAct;
    public AcountForzenDialog(Context context) {
        super(context, R.style.Dialog);
        if (context instanceof Activity)
            wrAct = new WeakReference<>((Activity) context);
        initViews();
    }

    public AcountForzenDialog(Context context, int themeResId) {
        super(context, themeResId);
        if (context instanceof Activity)
            wrAct = new WeakReference<>((Activity) context);
        initViews();
    }

    public void setExitGameListener(View.OnClickListener exitGameListener) {
        this.exitGameListener = exitGameListener;
    }
    public void setWarmListener(View.OnClickListener warmListener) {
        this.warmListener = warmListener;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        setContentView(R.layout.uc_pelnera_delete_dailog_fragment);
        // Neither touching outside nor the back key closes the dialog, so the user can close it
        // only through the two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        tv_content = findViewById(R.id.textView_delete_dailog_content);
        mlogoutButton = findViewById(R.id.button_delete_dailog_logout);
        mWarmButton = findViewById(R.id.button_delete_dailog_warm);

        mlogoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before dismiss, so it still sees the dialog showing;
                // with no listener set, the button only closes the dialog.
                if (exitGameListener != null) {
                    exitGameListener.onClick(v);
                }
                dismiss();
            }
        });
        mWarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(warmListener!=null)
                {
                    warmListener.onClick(view);
                }
                dismiss();
            }
        });
    }

    /**
     * 显示对话框
     */
    public AcountForzenDialog showMsg(String date) {
        // A null or empty value leaves the dialog as it is and still returns this, so chained
        // calls keep working.
        if (StringCheckUtil.isNullOrEmpty(date))
            return this;
        // A dialog already on screen is closed first and shown again below with the new text.
        if (isShowing()) {
            dismiss();
        }

        String content = String.format(getContext().getString(R.string.uc_pelnera_delete_account_fragment_delete_frozen_content),date);
        SpannableString ss = new SpannableString(content);
        ForegroundColorSpan colorspan = new ForegroundColorSpan(Color.RED);
        // Characters 13 to 31 of the formatted string are drawn in red; the formatted text must be
        // at least 32 characters long, or setSpan throws IndexOutOfBoundsException.
        ss.setSpan(colorspan, 13, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(ss);

        super.setOnCancelListener(null);
        show();

        return this;
    }

    @Override
    public void show() {
        Window window = getWindow();

        // FLAG_NOT_FOCUSABLE must be set before super.show, because that call adds the window, so
        // the window is attached without taking input focus.
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        super.show();

        if (window != null) {
            // Once the window is showing, the bar helper is applied to it and the flag is cleared
            // so the dialog can take focus again.
            StatusBarNavigationBarU.hide(window);
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void cancel() {
        super.cancel();
    }
}
