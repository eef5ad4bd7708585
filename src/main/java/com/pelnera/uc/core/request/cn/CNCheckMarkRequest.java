/*
 * Sets up a JSON-body POST to the CN check-mark pay-center URL, which is read from
 * PelneraUserCenterConfig once in the constructor.
 */
package com.pelnera.uc.core.request.cn;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenterConfig;

public class CNCheckMarkRequest extends JsonBodyRequest {
    public CNCheckMarkRequest() {
        super();

        super.setRequestType(BaseRequest.RequestType.POST);
        super.setRequestUrl(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_HTTP_PAY_CENTER_CN_CHECK_MARK());
    }
}
