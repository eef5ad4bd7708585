/*
 * Builds the app's dialogs from fixed layouts and the R.style.Dialog theme, each centred by
 * setting its window's gravity. create maps a DialogType to the loading or message builder. The
 * two prevention dialogs have their own public methods that take an Activity. Each of those
 * dialogs, like the message dialog, has its layout set before buildView is called.
 */
package com.pelnera.uc.core.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.tortavio.uc.R;
import com.pelnera.uc.widget.LoadingDialog;
import com.pelnera.uc.widget.MsgDialog;
import com.pelnera.uc.widget.PreventionDailog;
import com.pelnera.uc.widget.PreventionTimeOverDailog;

/**
 * Dialog 生成工厂
 */
public class DialogFactory {

    /**
     * @param type  类型
     * @return Dialog 实体
     */
    public static Dialog create(Context context, DialogType type) {

        // PREVENTION falls through to default and yields a bare Dialog with no layout; the styled
        // prevention dialogs come only from createPreventionDialog or
        // createPreventionTimeOverDialog.
        switch (type) {

            case LOADING:
                return createLoadingDialog(context);

            case MSG:
                return createMsgDialog(context);

            case PREVENTION:
            default:
                return new Dialog(context);
        }
    }

    /**
     * @return 创建提示信息的 Dialog ，可以自定义View布局
     */
    private static Dialog createMsgDialog(Context context) {

        MsgDialog dialog = new MsgDialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.uc_dialog_msg);
        dialog.buildView();
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        return dialog;
    }

    public static Dialog createPreventionDialog(Activity context) {

        PreventionDailog dailog = new PreventionDailog(context, R.style.Dialog);
        dailog.setContentView(R.layout.uc_pelnera_prevention_warning_fragment);
        dailog.buildView();
        dailog.getWindow().getAttributes().gravity = Gravity.CENTER;

        return dailog;
    }

    public static Dialog createPreventionTimeOverDialog(Activity context) {

        PreventionTimeOverDailog dailog = new PreventionTimeOverDailog(context, R.style.Dialog);
        dailog.setContentView(R.layout.uc_pelnera_prevention_time_over_fragment);
        dailog.buildView();
        dailog.getWindow().getAttributes().gravity = Gravity.CENTER;

        return dailog;
    }

    /**
     * @return 创建显示加载的 Dialog ，可以自定义View布局
     */
    private static Dialog createLoadingDialog(Context context) {

        LoadingDialog dialog = new LoadingDialog(context, R.style.Dialog);

        dialog.setContentView(R.layout.uc_dialog_loading);
        // Neither the back key nor a touch outside dismisses the loading dialog, so the code that
        // shows it must also dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        return dialog;
    }

    /**
     * Dialog 类型
     */
    public enum DialogType {
        LOADING, MSG, PREVENTION
    }
}
