/*
 * Sends a WeChat Pay request through the WeChat open SDK. It combines the app and partner IDs from
 * the shared config with the prepay fields in a WeixinPayBean. The caller's listener is stored on
 * a lazily created single instance, so code that handles the payment result later can get it back
 * through getPayListener.
 */
package com.pelnera.uc.cnpayplatform.weixin;

import android.app.Activity;

import com.pelnera.uc.core.PelneraUserCenterConfig;
import com.pelnera.uc.core.model.WeixinPayBean;
import com.pelnera.uc.listener.PelneraPayCenterListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PelneraWeixinPay {

    private static PelneraWeixinPay instance;
    /**
     * Holds only the listener from the latest pay call; each new call replaces it.
     */
    private PelneraPayCenterListener mPayListener;
    public static PelneraWeixinPay getInstance()
    {
        if (instance == null)
            instance = new PelneraWeixinPay();
        return instance;
    }

    public PelneraPayCenterListener getPayListener() {
        return mPayListener;
    }

    public void pay(Activity activity, WeixinPayBean bean, PelneraPayCenterListener listener)
    {
        // Stored before the request is sent, so anything that reads getPayListener once the result
        // arrives gets this call's listener.
        mPayListener = listener;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, PelneraUserCenterConfig.getInstance().COM_PELNERA_UC_PAY_CENTER_WEIXIN_APP_ID);

        PayReq req = new PayReq();
        req.appId = PelneraUserCenterConfig.getInstance().COM_PELNERA_UC_PAY_CENTER_WEIXIN_APP_ID;
        req.partnerId = PelneraUserCenterConfig.getInstance().COM_PELNERA_UC_PAY_CENTER_WEIXIN_PARTNER_ID;
        req.prepayId = bean.prepayid;
        // A fixed package value for the WeChat app-pay request; the rest of the request comes from
        // config and the bean.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = bean.noncestr;
        req.timeStamp = bean.timestamp;
        req.sign = bean.sign;

        api.sendReq(req);
    }

}
