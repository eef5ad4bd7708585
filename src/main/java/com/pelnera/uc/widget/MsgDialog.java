/*
 * Message dialog with a main message line plus an optional title and info area, which the caller
 * switches between a compact and a full form. The caller sets the content view and then calls
 * buildView, which binds the views and applies the compact defaults. After that, the setters fill
 * in text, and change2SendForgetPasswordEmailMsg switches to the full form with fixed strings.
 */
package com.pelnera.uc.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortavio.uc.R;

public class MsgDialog extends Dialog {
    private TextView mMsg;
    private TextView mTitle;
    private TextView mInfo;
    private RelativeLayout infoRelativeLayout;

    public MsgDialog(Context context, int themeResId) {
        super(context, themeResId);

    }

    /**
     * 设置提示消息
     *
     * @param msg
     */
    public void setMsg(String msg) {
        // Before buildView runs the field is null, so the call is ignored rather than throwing.
        if (mMsg == null) {
            return;
        }
        mMsg.setText(msg);

    }
    /**
     * 设置提示消息
     *
     * @param msgID
     */
    public void setMsg(int msgID) {
        if (mMsg == null) {
            return;
        }
        mMsg.setText(msgID);
    }

    public void buildView() {
        mMsg = findViewById(R.id.textView_uc_dialog_msg_msg);
        infoRelativeLayout = findViewById(R.id.relativeLayout_unuse_uc_dialog_info);
        mTitle = findViewById(R.id.textView_uc_dialog_msg_title);
        mInfo = findViewById(R.id.textView_uc_dialog_msg_info);
        set2DefaultMsg();
    }

    //紧凑信息
    public void set2DefaultMsg() {
        //取消构建上面的view
        infoRelativeLayout.setVisibility(View.GONE);
        // Unlike setMsg, this method and setFullMsg have no null checks, so buildView must run
        // first; title and info are GONE, taking no space until setTitle or setInfo shows them.
        mTitle.setVisibility(View.GONE);
        mInfo.setVisibility(View.GONE);
        //修改默认文字颜色
        mTitle.setTextColor(Color.parseColor("#DE3326"));
        mMsg.setTextColor(Color.parseColor("#FFFFFF"));
        mInfo.setTextColor(Color.parseColor("#A4A4A4"));
    }

    //完全信息
    public void setFullMsg() {
        //构建上面的view
        infoRelativeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 忘记密码-发送邮箱usage
     */

    public void change2SendForgetPasswordEmailMsg() {
        setFullMsg();
        //修改 title info文字
        setTitle(R.string.uc_dialog_msg_send_forget_password_success_title);
        setInfo(R.string.uc_dialog_msg_send_forget_password_success_info);
        //修改默认文字颜色
        mTitle.setTextColor(Color.parseColor("#A4A4A4"));
        // Swaps the title and message colours compared with the compact defaults; set2DefaultMsg
        // restores them.
        mMsg.setTextColor(Color.parseColor("#DE3326"));
        mInfo.setTextColor(Color.parseColor("#A4A4A4"));
    }

    @Override
    public void setTitle(int titleId) {
        // Overrides Dialog.setTitle without calling super, so the id goes to the title TextView
        // and not to the window title; the view is also made visible.
        if (mTitle != null) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(titleId);
        }
    }

    public void setTitle(String title) {
        if (mTitle != null) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(title);
        }
    }

    public void setInfo(int infoId) {
        if (mInfo != null) {
            mInfo.setVisibility(View.VISIBLE);
            mInfo.setText(infoId);
        }
    }

    public void setInfo(String info) {
        if (mInfo != null) {
            mInfo.setVisibility(View.VISIBLE);
            mInfo.setText(info);
        }
    }

}
