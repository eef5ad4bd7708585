package com.pelnera.uc.core.request;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenterConfig;

/**
 * 支付中心校验订单标记
 */
public class CheckMarkRequest extends JsonBodyRequest {

    /**
     * Posts as JSON to the pay center CHECK_MARK config URL, read once when the request is built.
     */
    public CheckMarkRequest() {
        super();

        setRequestType(BaseRequest.RequestType.POST);
        setRequestUrl(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_HTTP_PAY_CENTER_CHECK_MARK());
    }
}
