package com.pelnera.uc.core.request;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenterConfig;

/**
 * 数据中心推送数据
 */
public class DataCenterPushRequest extends JsonBodyRequest {

    /**
     * Posts as JSON to the data center PUSH_DATA config URL, read once when the request is built.
     */
    public DataCenterPushRequest() {
        super();

        setRequestType(BaseRequest.RequestType.POST);
        setRequestUrl(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_HTTP_DATA_CENTER_PUSH_DATA());
    }
}
