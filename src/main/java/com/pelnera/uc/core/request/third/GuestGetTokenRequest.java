package com.pelnera.uc.core.request.third;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.PelneraUserCenterConfig;
import com.pelnera.uc.core.enumItem.LanguageType;

/**
 * 游客获取token
 */
public class GuestGetTokenRequest extends JsonBodyRequest {

    /**
     * Posts as JSON. The language set when the request is built picks the URL: the CN_GUEST_LOGIN
     * config URL for CN, else the GUEST_PASSPORT_LOGIN one. It is read once here.
     */
    public GuestGetTokenRequest() {
        super();

        setRequestType(BaseRequest.RequestType.POST);
        if (PelneraUserCenter.getInstance().getLanguageType() == LanguageType.CN) {
            setRequestUrl(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_HTTP_PASSPORT_CN_GUEST_LOGIN());
        } else {
            setRequestUrl(PelneraUserCenterConfig.getInstance().getHTTP_GUEST_PASSPORT_LOGIN());
        }
    }
}
