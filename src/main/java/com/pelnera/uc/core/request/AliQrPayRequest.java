/*
 * Sets up a JSON-body POST to the Alipay QR pay-center URL. The URL is taken from
 * PelneraUserCenterConfig when the object is built, so it stays fixed for that instance.
 */
package com.pelnera.uc.core.request;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenterConfig;

/**
 * ==============================================================================
 * <p/>
 * 支付宝二维码支付请求
 */
public class AliQrPayRequest extends JsonBodyRequest {
    public AliQrPayRequest() {
        super();

        super.setRequestType(BaseRequest.RequestType.POST);
        super.setRequestUrl(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_HTTP_PAY_CENTER_ALIQRPAY());
    }
}
