package com.pelnera.uc.core.request.pelnera;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenterConfig;

/**
 * 检查邮箱账号是否激活
 */
public class PelneraCheckEmailRequest extends JsonBodyRequest {

    /**
     * Posts as JSON to the PELNERA_PASSPORT_IS_ACTIVATION config URL, read once when the request is built.
     */
    public PelneraCheckEmailRequest() {
        super();

        setRequestType(BaseRequest.RequestType.POST);
        setRequestUrl(PelneraUserCenterConfig.getInstance().getHTTP_PELNERA_PASSPORT_IS_ACTIVATION());
    }
}
