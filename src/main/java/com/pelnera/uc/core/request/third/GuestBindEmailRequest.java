package com.pelnera.uc.core.request.third;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.PelneraUserCenterConfig;
import com.pelnera.uc.core.enumItem.LanguageType;

/**
 * 游客绑定邮箱
 */
public class GuestBindEmailRequest extends JsonBodyRequest {

    /**
     * Posts as JSON. The language set when the request is built picks the URL: the CN_BIND_EMAIL
     * config URL for CN, else the PASSPORT_GUEST_BIND_EMAIL one. It is read once here.
     */
    public GuestBindEmailRequest() {
        super();

        setRequestType(BaseRequest.RequestType.POST);
        if (PelneraUserCenter.getInstance().getLanguageType() == LanguageType.CN) {
            setRequestUrl(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_HTTP_PASSPORT_CN_BIND_EMAIL());
        } else {
            setRequestUrl(PelneraUserCenterConfig.getInstance().getHTTP_PASSPORT_GUEST_BIND_EMAIL());
        }
    }
}
