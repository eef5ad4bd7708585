package com.pelnera.uc.core.request.cn;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenterConfig;

/**
 * 实名认证
 */
public class PelneRaRealNameRequest extends JsonBodyRequest {

    /**
     * Posts as JSON to the CN_ID_CRAD config URL, read once when the request is built.
     */
    public PelneRaRealNameRequest() {
        super();

        setRequestType(BaseRequest.RequestType.POST);
        setRequestUrl(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_HTTP_PASSPORT_CN_ID_CRAD());
    }
}
