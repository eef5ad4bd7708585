/*
 * Sets up a JSON-body POST to the Weixin pay-center URL. The URL is read from the
 * PelneraUserCenterConfig singleton in the constructor, so it stays fixed for each instance.
 */
package com.pelnera.uc.core.request;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenterConfig;

/**
 * ==============================================================================
 * <p/>
 * 微信支付请求
 */
public class WeixinPayRequest extends JsonBodyRequest {
    public WeixinPayRequest() {
        super();

        super.setRequestType(BaseRequest.RequestType.POST);
        super.setRequestUrl(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_HTTP_PAY_CENTER_WEIXIN());
    }
}
