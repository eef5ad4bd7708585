/*
 * Sets up a JSON-body POST to the Alipay pay-center URL. The URL is read from the
 * PelneraUserCenterConfig singleton once in the constructor, so later config changes only reach
 * new instances.
 */
package com.pelnera.uc.core.request;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenterConfig;

/**
 * ==============================================================================
 * <p/>
 * 支付宝支付请求
 */
public class AliPayRequest extends JsonBodyRequest {
    public AliPayRequest() {
        super();

        super.setRequestType(BaseRequest.RequestType.POST);
        super.setRequestUrl(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_HTTP_PAY_CENTER_ALIPAY());
    }
}
