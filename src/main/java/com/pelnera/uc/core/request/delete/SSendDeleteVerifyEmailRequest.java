package com.pelnera.uc.core.request.delete;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenterConfig;

/**
 * 发送账号删除验证邮件
 */
public class SSendDeleteVerifyEmailRequest extends JsonBodyRequest {

    /**
     * Posts as JSON to the SEND_DELETE_VERIFY_EMAIL config URL, read once when the request is built.
     */
    public SSendDeleteVerifyEmailRequest() {
        super();

        setRequestType(BaseRequest.RequestType.POST);
        setRequestUrl(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_HTTP_PASSPORT_SEND_DELETE_VERIFY_EMAIL());
    }
}
