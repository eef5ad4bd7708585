package com.pelnera.uc.core.request.pelnera;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.PelneraUserCenterConfig;
import com.pelnera.uc.core.enumItem.LanguageType;

/**
 * 用户协议
 */
public class PelneraUserAgreementRequest extends JsonBodyRequest {

    /**
     * Posts as JSON. The language set when the request is built picks the URL: the CN_USER_AGREEMENT
     * config URL for CN, else the PASSPORT_USER_AGREEMENT one. It is read once here.
     */
    public PelneraUserAgreementRequest() {
        super();

        setRequestType(BaseRequest.RequestType.POST);
        if (PelneraUserCenter.getInstance().getLanguageType() == LanguageType.CN) {
            setRequestUrl(PelneraUserCenterConfig.getInstance().getHTTP_PASSPORT_CN_USER_AGREEMENT());
        } else {
            setRequestUrl(PelneraUserCenterConfig.getInstance().getHTTP_PASSPORT_USER_AGREEMENT());
        }
    }
}
