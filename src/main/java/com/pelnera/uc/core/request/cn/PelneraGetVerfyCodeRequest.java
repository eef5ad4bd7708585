package com.pelnera.uc.core.request.cn;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenterConfig;

/**
 * 获取短信验证码
 */
public class PelneraGetVerfyCodeRequest extends JsonBodyRequest {

    /**
     * Posts as JSON to the CN_SEND_MESSAGE config URL, read once when the request is built.
     */
    public PelneraGetVerfyCodeRequest() {
        super();

        setRequestType(BaseRequest.RequestType.POST);
        setRequestUrl(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_HTTP_PASSPORT_CN_SEND_MESSAGE());
    }
}
