package com.pelnera.uc.core.request;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenterConfig;

/**
 * 获取用户信息
 */
public class GetUserInfoRequest extends JsonBodyRequest {

    /**
     * Posts as JSON to the PELNERA_PASSPORT_ACCOUNT_INFO config URL, read once when the request is built.
     */
    public GetUserInfoRequest() {
        super();

        setRequestType(BaseRequest.RequestType.POST);
        setRequestUrl(PelneraUserCenterConfig.getInstance().getHTTP_PELNERA_PASSPORT_ACCOUNT_INFO());
    }
}
