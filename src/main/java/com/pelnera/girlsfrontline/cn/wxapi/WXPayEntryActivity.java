/*
 * Receives the WeChat payment result that the WeChat SDK delivers as an Intent, reports it to the
 * Weixin pay listener, and closes itself. onCreate and onNewIntent both hand the current Intent to
 * the IWXAPI built from the configured app id, and that API calls back onResp. onResp reports only
 * pay-type responses but finishes the activity whatever the response type.
 */
package com.pelnera.girlsfrontline.cn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelnera.uc.cnpayplatform.CnPlatformPaycenter;
import com.pelnera.uc.cnpayplatform.weixin.PelneraWeixinPay;
import com.pelnera.uc.core.PelneraUserCenterConfig;
import com.pelnera.uc.core.model.ItemPriceInfo;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API is kept in a field so onNewIntent can reuse it for later deliveries to the same
        // instance.
        api = WXAPIFactory.createWXAPI(this, PelneraUserCenterConfig.getInstance().COM_PELNERA_UC_PAY_CENTER_WEIXIN_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery, since onCreate only saw the
        // first one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            switch (resp.errCode) {
                // Only a success builds an ItemPriceInfo, from the pay info CnPlatformPaycenter
                // holds for the current order; error (-1) and cancel (-2) pass null, and any other
                // code reports nothing.
                case 0:
                    //支付成功
                    ItemPriceInfo mItemPriceInfo = new ItemPriceInfo(CnPlatformPaycenter.getInstance().getCurrentPayInfo());
                    PelneraWeixinPay.getInstance().getPayListener().onPayWithProductID(resp.errCode, mItemPriceInfo);
                    break;
                case -1:
                    //支付错误
                    PelneraWeixinPay.getInstance().getPayListener().onPayWithProductID(resp.errCode, null);
                    break;
                case -2:
                    //支付取消
                    PelneraWeixinPay.getInstance().getPayListener().onPayWithProductID(resp.errCode, null);
                    break;
                default:
                    break;
            }
        }
        // Finishing on every response, pay or not, keeps this entry screen from staying open after
        // the callback.
        finish();
    }


}
