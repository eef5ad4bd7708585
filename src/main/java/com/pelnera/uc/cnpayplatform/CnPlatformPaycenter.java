/*
 * Runs one payment at a time for the China platform through the AliPayAction or WeixinPayAction
 * back end, depending on the pay type. pay records the activity, order and listener in singleton
 * fields and then submits the action with this object as its callback. onBegin shows a loading
 * dialog and onFinish or onError hides it. onSuccess hands the returned parameters to
 * PelneraAliPay or PelneraWeixinPay, and onError reports a negative code to the listener. Because
 * the fields are overwritten on each pay call, callbacks always act on the most recent payment.
 */
package com.pelnera.uc.cnpayplatform;

import android.app.Activity;
import android.content.Intent;

import com.lohanry.android.framework.action.BaseAction;
import com.lohanry.android.framework.action.callback.BaseActionResultCallBack;
import com.pelnera.uc.cnpayplatform.alipay.PelneraAliPay;
import com.pelnera.uc.cnpayplatform.weixin.PelneraWeixinPay;
import com.pelnera.uc.core.action.AliPayAction;
import com.pelnera.uc.core.action.WeixinPayAction;
import com.pelnera.uc.core.model.PayInfoModel;
import com.pelnera.uc.core.util.DialogFactory;
import com.pelnera.uc.listener.PelneraPayCenterListener;
import com.pelnera.uc.widget.LoadingDialog;

/**
 * 中国平台的支付的实现类。
 */

public class CnPlatformPaycenter implements BaseActionResultCallBack {
    /**
     * Kept for use by later callbacks. The loading dialog checks it is not finishing, and the SDK
     * pay calls use it as their host.
     */
    private Activity mActivity;
    private PayInfoModel currentPayInfo;
    private PelneraPayCenterListener mPayListener;
    private LoadingDialog mLoadingDialog;

    /**
     * Negative codes reported to the listener from this class. Only ALI_PAY_ERROR and
     * WEIXIN_PAY_WAITING are sent here, both from onError.
     */
    public final int ALI_PAY_ERROR = -100;
    public final int WEIXIN_PAY_WAITING = -101;
    public final int PAY_MARK_REPEAT = -102;
    public final int ALI_PAY_QR_ERROR = -103;
    public final int WEIXIN_PAY_QR_ERROR = -104;


    private static CnPlatformPaycenter instance;
    private boolean isInit = false;

    private CnPlatformPaycenter() {
    }

    /**
     * Double-checked creation, so concurrent first calls build a single instance.
     */
    public static CnPlatformPaycenter getInstance() {
        if (instance == null) {
            synchronized (CnPlatformPaycenter.class) {
                if (instance == null) {
                    instance = new CnPlatformPaycenter();
                }
            }
        }
        return instance;
    }

    /**
     * Only sets a flag, so repeated calls have no further effect.
     */
    void init(Activity context) {
        if (isInit) {
            return;
        }
        isInit = true;
    }

    void pay(Activity activity, PayInfoModel payInfo, PelneraPayCenterListener payListener) {
        this.currentPayInfo = payInfo;
        this.mActivity = activity;
        this.mPayListener = payListener;

        // A fresh dialog is made for each payment, before submitting, so onBegin has one to show.
        mLoadingDialog = (LoadingDialog) DialogFactory.create(activity, DialogFactory.DialogType.LOADING);

        // Only the exact strings "alipay" and "weixin" start a payment. Any other type returns
        // without calling the listener, and a null type throws.
        if (currentPayInfo.getPay_type().equals("alipay")) {
            doAliPay(currentPayInfo);
        } else if (currentPayInfo.getPay_type().equals("weixin")) {
            doWeixinPay(currentPayInfo);
        }
    }


    private void doAliPay(PayInfoModel payInfoModel) {
        AliPayAction aliPayAction = new AliPayAction();
        aliPayAction.setBaseActionResultCallBack(this);
        aliPayAction.submit(payInfoModel);
    }


    private void doWeixinPay(PayInfoModel payInfoModel) {
        WeixinPayAction weixinPayAction = new WeixinPayAction();
        weixinPayAction.setBaseActionResultCallBack(this);
        weixinPayAction.submit(payInfoModel);
    }

    @Override
    public void onBegin(BaseAction baseAction) {
        onActionBegin();
    }

    @Override
    public void onSuccess(BaseAction baseAction) {
        if (baseAction instanceof AliPayAction) {
            AliPayAction aliPayAction = (AliPayAction) baseAction;
            // Only the alipay_url field of the back-end result is passed on, as the order string
            // for the Alipay SDK.
            PelneraAliPay.getInstance().pay(mActivity, aliPayAction.getPayParamsBean().alipay_url, mPayListener);

        } else if (baseAction instanceof WeixinPayAction) {
            WeixinPayAction weixinPayAction = (WeixinPayAction) baseAction;
            PelneraWeixinPay.getInstance().pay(mActivity, weixinPayAction.getPayParamsBean(), mPayListener);
        }
    }

    @Override
    public void onFinish(BaseAction baseAction) {
        onActionEnd();

    }

    /**
     * The dialog is hidden first, then the listener gets ALI_PAY_ERROR for an Alipay failure or
     * WEIXIN_PAY_WAITING for a WeChat failure.
     */
    @Override
    public void onError(BaseAction baseAction) {
        onActionEnd();
        if (baseAction instanceof AliPayAction) {
            if (mPayListener != null) {
                mPayListener.onPayWithProductID(ALI_PAY_ERROR, null);
            }
        } else if (baseAction instanceof WeixinPayAction) {
            if (mPayListener != null) {
                mPayListener.onPayWithProductID(WEIXIN_PAY_WAITING, null);
            }
        }

    }

    @Override
    public void onCancel(BaseAction baseAction) {

    }

    private void onActionBegin() {
        // Skips showing when the dialog is already visible or the activity is finishing.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing() && !mActivity.isFinishing()) {
            mLoadingDialog.show();
        }
    }

    private void onActionEnd() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && !mActivity.isFinishing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * PelneraAliPay reads this to build the item info it reports on success.
     */
    public PayInfoModel getCurrentPayInfo() {
        return currentPayInfo;
    }
}
