package com.pelnera.uc.core.request.delete;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenterConfig;

/**
 * 邮箱账号提交删除
 */
public class SDeleteMailRequest extends JsonBodyRequest {

    /**
     * Posts as JSON to the DELETE_MAIL config URL, read once when the request is built.
     */
    public SDeleteMailRequest() {
        super();

        setRequestType(BaseRequest.RequestType.POST);
        setRequestUrl(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_HTTP_PASSPORT_DELETE_MAIL());
    }
}
