/*
 * Sets up a JSON-body POST to the URL returned by the config's WEIQRXIN pay-center getter. The URL
 * is read once in the constructor and stays fixed for the instance.
 */
package com.pelnera.uc.core.request;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenterConfig;

/**
 * ==============================================================================
 * <p/>
 * 微信二维码时请求
 */
public class WeixinQrPayRequest extends JsonBodyRequest {
    public WeixinQrPayRequest() {
        super();

        super.setRequestType(BaseRequest.RequestType.POST);
        super.setRequestUrl(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_HTTP_PAY_CENTER_WEIQRXIN());
    }
}
