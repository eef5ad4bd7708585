/*
 * Blocking dialog shown when play time runs out, in either a guest form with exit and register
 * buttons or an under-age form with a single exit button. The caller sets the content view and
 * calls buildView, which binds the views and wires the three buttons once. The show methods then
 * switch which buttons are visible and set the title and content. Each button calls its matching
 * listener, read at click time, and then dismisses the dialog, so the setters may run before or
 * after buildView.
 */
package com.pelnera.uc.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortavio.uc.R;

public class PreventionDailog extends Dialog {

    private ConstraintLayout constraintLayout_with_button;
    private ConstraintLayout constraintLayout_only_text;

    private CustomFontTextView mTitleTextView;
    private CustomFontTextView mContentTextView;
    private CustomFontTextView mOnlyMsgTextView;

    private Button mExitGameButton;
    private Button mExitGameButton_mid;
    private Button mRegButton;

    /**
     * Shared by both exit buttons; while it is null, a click only dismisses the dialog.
     */
    private View.OnClickListener exitGameListener = null;
    private View.OnClickListener registerListener = null;


    public PreventionDailog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void buildView() {
        //初始化layout
        constraintLayout_with_button = findViewById(R.id.constraintLayout_with_button);
        constraintLayout_only_text = findViewById(R.id.constraintLayout_only_text);
        //初始化文本
        mOnlyMsgTextView = findViewById(R.id.textView_without_play_time);

        mTitleTextView = findViewById(R.id.textView_uc_pelnera_prevention_fragment_game_time);
        mContentTextView = findViewById(R.id.textView_uc_pelnera_prevention_fragment_game_time_msg);
        //初始化按钮
        mExitGameButton_mid = findViewById(R.id.uc_pelnera_prevention_fragment_eixt_game_mid);
        mExitGameButton = findViewById(R.id.uc_pelnera_prevention_fragment_eixt_game);
        mRegButton = findViewById(R.id.uc_pelnera_prevention_fragment_reg);
        //初始化点击事件
        initButtonEvent();
    }


    //游客游戏时间到达
    public void showPlayTimeGuestView(int titleId, String content) {
        //不可取消
        setCanceledOnTouchOutside(false);
        // Neither touching outside nor the back key closes the dialog; nothing in this class turns
        // cancelling back on, so later calls keep it modal.
        setCancelable(false);
        //设置布局
        constraintLayout_with_button.setVisibility(View.VISIBLE);
        constraintLayout_only_text.setVisibility(View.INVISIBLE);
        mTitleTextView.setVisibility(View.VISIBLE);
        mContentTextView.setVisibility(View.VISIBLE);
        //设置按钮
        mExitGameButton_mid.setVisibility(View.INVISIBLE);
        //退出和注册按钮可见
        mExitGameButton.setVisibility(View.VISIBLE);
        // Guest form: the separate exit and register buttons are shown and the single exit button
        // is hidden.
        mRegButton.setVisibility(View.VISIBLE);

        //替换文字content
        mTitleTextView.setText(titleId);
        // titleId is a string resource id, while content is plain text.
        mContentTextView.setText(content);
    }

    //未成年游戏时间到达
    public void showUnderAgePlayTimeView(int titleId, String content) {
        //1 不可取消
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        //2 设置constraintLayout 和textView
        constraintLayout_with_button.setVisibility(View.VISIBLE);
        constraintLayout_only_text.setVisibility(View.INVISIBLE);
        mTitleTextView.setVisibility(View.VISIBLE);
        mContentTextView.setVisibility(View.VISIBLE);
        //3 设置按钮
        mExitGameButton_mid.setVisibility(View.VISIBLE);
        //退出和注册按钮不可见
        mExitGameButton.setVisibility(View.INVISIBLE);
        // The under-age form is the reverse: only the single exit button stays visible, so there
        // is no way to register from it.
        mRegButton.setVisibility(View.INVISIBLE);

        //替换文字content
        mTitleTextView.setText(titleId);
        mContentTextView.setText(content);
    }


    //初始化点击事件
    public void initButtonEvent() {
        //未成年的取消
        mExitGameButton_mid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first, and then the dialog closes whether or not a
                // listener was set.
                if (exitGameListener != null) {
                    exitGameListener.onClick(v);
                }
                dismiss();
            }
        });
        //游客的取消
        mExitGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitGameListener != null) {
                    exitGameListener.onClick(v);
                }
                dismiss();
            }
        });
        //游客注册
        mRegButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Register clicks use their own listener but close the dialog the same way.
                if (registerListener != null) {
                    registerListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    //set方法
    public void setExitGameListener(View.OnClickListener exitGameListener) {
        this.exitGameListener = exitGameListener;
    }

    public void setRegisterListener(View.OnClickListener registerListener) {
        this.registerListener = registerListener;
    }
}
