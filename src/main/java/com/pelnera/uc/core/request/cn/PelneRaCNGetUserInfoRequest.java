package com.pelnera.uc.core.request.cn;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenterConfig;

/**
 * 获取用户信息
 */
public class PelneRaCNGetUserInfoRequest extends JsonBodyRequest {

    /**
     * Posts as JSON to the CN_ACCOUNT_INFO config URL, read once when the request is built.
     */
    public PelneRaCNGetUserInfoRequest() {
        super();

        setRequestType(BaseRequest.RequestType.POST);
        setRequestUrl(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_HTTP_PASSPORT_CN_ACCOUNT_INFO());
    }
}
