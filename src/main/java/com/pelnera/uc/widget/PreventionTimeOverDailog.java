/*
 * Dialog for play-time notices, with a guest panel that holds a register button and a normal panel
 * that shows one of two text views. The caller sets the content view and calls buildView to bind
 * the views and wire the register button. Each show method picks the panel and text view, sets the
 * message and lets a touch outside close the dialog.
 */
package com.pelnera.uc.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortavio.uc.R;

public class PreventionTimeOverDailog extends Dialog {

    private ConstraintLayout constraintLayout_guest;
    private ConstraintLayout constraintLayout_normal;

    private TextView mGuesxtTextView;
    private TextView m228TextView;
    private TextView mTimeOverTextView;
    private Button mRegButton;
    private View.OnClickListener registerListener = null;

    public PreventionTimeOverDailog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void buildView() {
        //初始化layout
        constraintLayout_guest = findViewById(R.id.layout_time_over_guest);
        constraintLayout_normal = findViewById(R.id.layout_time_over_normal);
        //textView
        mGuesxtTextView = findViewById(R.id.textView_time_over_guest_msg);
        m228TextView = findViewById(R.id.textView_uc_dialog_time_over_22_8_msg);
        mTimeOverTextView = findViewById(R.id.textView_uc_dialog_time_over_msg);
        //button
        mRegButton = findViewById(R.id.button_time_over_guest_register);
        //设置点击事件
        initButtonEvent();
    }

    //显示游客布局
    public void showGuestTimeOverView(String msg) {
        //可以点击空白地方取消
        setCanceledOnTouchOutside(true);
        //1 显示游客界面
        constraintLayout_guest.setVisibility(View.VISIBLE);
        constraintLayout_normal.setVisibility(View.INVISIBLE);
        //替换文字
        mGuesxtTextView.setText(msg);
    }

    //显示22-8时段不能游戏
    public void show228CannotPlayView(String msg) {
        setCanceledOnTouchOutside(true);
        constraintLayout_guest.setVisibility(View.INVISIBLE);
        constraintLayout_normal.setVisibility(View.VISIBLE);
        //显示22-8 隐藏timeOver
        m228TextView.setVisibility(View.VISIBLE);
        // Only one of the two text views in the normal panel is visible at a time; the other is
        // hidden here.
        mTimeOverTextView.setVisibility(View.INVISIBLE);
        //替换文字
        m228TextView.setText(msg);
    }

    //显示已过时间
    public void showPlayTimeOverView(String msg) {
        setCanceledOnTouchOutside(true);
        constraintLayout_guest.setVisibility(View.INVISIBLE);
        constraintLayout_normal.setVisibility(View.VISIBLE);
        //显示timeOver 隐藏22-8
        mTimeOverTextView.setVisibility(View.VISIBLE);
        m228TextView.setVisibility(View.INVISIBLE);
        //替换文字
        mTimeOverTextView.setText(msg);
    }

    /**
     * Reuses the time-over text view for a notice of the time remaining.
     */
    public void showTenMinNotice(int leftTime)
    {
        setCanceledOnTouchOutside(true);
        constraintLayout_guest.setVisibility(View.INVISIBLE);
        constraintLayout_normal.setVisibility(View.VISIBLE);
        //显示timeOver 隐藏22-8
        mTimeOverTextView.setVisibility(View.VISIBLE);
        m228TextView.setVisibility(View.INVISIBLE);
        //换算为分钟
        int minutes=leftTime/60;
        // leftTime is treated as seconds and divided with integer division, so 599 gives 9 and
        // anything under 60 gives 0; the minutes are passed as a String, so the placeholder in the
        // resource must accept a string.
        mTimeOverTextView.setText(String.format(getContext().getString(R.string.uc_pelnera_prevention_fragment_game_time_10min), minutes+""));
    }
    //初始化点击事件
    public void initButtonEvent() {
        //游客注册
        mRegButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (registerListener != null) {
                    // Before the register listener is called, any dismiss listener set earlier is
                    // replaced with an empty one, so the dismiss that follows runs none of it; the
                    // replacement also stays in place for later dismissals.
                    OnDismissListener listener = new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    };
                    PreventionTimeOverDailog.this.setOnDismissListener(listener);
                    registerListener.onClick(view);
                }
                // Without a register listener, the click only dismisses the dialog and the earlier
                // dismiss listener still runs.
                dismiss();
            }
        });
    }

    //set方法
    public void setRegisterListener(View.OnClickListener registerListener) {
        this.registerListener = registerListener;
    }

}
