package com.pelnera.uc.core.request.delete;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenterConfig;

/**
 * 手机账号提交删除
 */
public class SPhoneDeleteMailRequest extends JsonBodyRequest {

    /**
     * Posts as JSON to the PHONE_DELETE_MAIL config URL, read once when the request is built.
     */
    public SPhoneDeleteMailRequest() {
        super();

        setRequestType(BaseRequest.RequestType.POST);
        setRequestUrl(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_HTTP_PASSPORT_PHONE_DELETE_MAIL());
    }
}
