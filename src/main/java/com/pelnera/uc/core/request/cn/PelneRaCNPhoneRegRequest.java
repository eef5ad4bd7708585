/*
 * Sets up a JSON-body POST to the CN phone-register passport URL. The URL is taken from
 * PelneraUserCenterConfig once in the constructor and stays fixed for the instance.
 */
package com.pelnera.uc.core.request.cn;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenterConfig;

/**
 * ==============================================================================
 * <p>
 * 阳光平台注册
 */
public class PelneRaCNPhoneRegRequest extends JsonBodyRequest {

    public PelneRaCNPhoneRegRequest() {
        super();

        setRequestType(BaseRequest.RequestType.POST);
        setRequestUrl(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_HTTP_PASSPORT_CN_PHONE_REGISTER());
    }
}
