package com.pelnera.uc.core.request.delete;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenterConfig;

/**
 * 账号删除时间检查
 */
public class SDeleteTimeRequest extends JsonBodyRequest {

    /**
     * Posts as JSON to the DELETE_TIME_CHECK config URL, read once when the request is built.
     */
    public SDeleteTimeRequest() {
        super();

        setRequestType(BaseRequest.RequestType.POST);
        setRequestUrl(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_HTTP_PASSPORT_DELETE_TIME_CHECK());
    }
}
