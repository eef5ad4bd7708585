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
     * Posts as JSON. The guest policy builds this request once, at start-up, before the game sets
     * the passport base, so the URL is read when the request is sent.
     */
    public GuestGetTokenRequest() {
        super();

        setRequestType(BaseRequest.RequestType.POST);
    }

    /**
     * The CN_GUEST_LOGIN config URL for CN, else the GUEST_PASSPORT_LOGIN one.
     */
    @Override
    public String getRequestUrl() {
        if (PelneraUserCenter.getInstance().getLanguageType() == LanguageType.CN) {
            return PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_HTTP_PASSPORT_CN_GUEST_LOGIN();
        }
        return PelneraUserCenterConfig.getInstance().getHTTP_GUEST_PASSPORT_LOGIN();
    }
}
