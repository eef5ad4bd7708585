/*
 * Sets up a JSON-body POST to the CN check-state pay-center URL. The URL comes from the
 * PelneraUserCenterConfig singleton at construction, so each instance keeps the value the config
 * held at that moment.
 */
package com.pelnera.uc.core.request.cn;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenterConfig;

/**
 * ==============================================================================
 * <p/>
 * 查询支付状态
 * ==============================================================================
 */
public class CNCheckQRStateRequest extends JsonBodyRequest {
    public CNCheckQRStateRequest() {
        super();

        super.setRequestType(BaseRequest.RequestType.POST);
        super.setRequestUrl(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_HTTP_PAY_CENTER_CN_CHECK_STATE());
    }
}
