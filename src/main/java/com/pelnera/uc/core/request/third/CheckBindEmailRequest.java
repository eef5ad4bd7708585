package com.pelnera.uc.core.request.third;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenterConfig;

/**
 * 检查第三方账号是否绑定邮箱
 */
public class CheckBindEmailRequest extends JsonBodyRequest {

    /**
     * Posts as JSON to the THIRD_PASSPORT_IS_BIND_EMAIL config URL, read once when the request is built.
     */
    public CheckBindEmailRequest() {
        super();

        setRequestType(BaseRequest.RequestType.POST);
        setRequestUrl(PelneraUserCenterConfig.getInstance().getHTTP_THIRD_PASSPORT_IS_BIND_EMAIL());
    }
}
