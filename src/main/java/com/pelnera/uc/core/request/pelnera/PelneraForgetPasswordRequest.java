package com.pelnera.uc.core.request.pelnera;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.PelneraUserCenterConfig;
import com.pelnera.uc.core.enumItem.LanguageType;

/**
 * 忘记密码，重置密码
 */
public class PelneraForgetPasswordRequest extends JsonBodyRequest {

    /**
     * Posts as JSON. The language set when the request is built picks the URL: the CN_EMAIL_UPPW
     * config URL for CN, else the PELNERA_PASSPORT_SEND_NEW_PASSWORD one. It is read once here.
     */
    public PelneraForgetPasswordRequest() {
        super();

        setRequestType(BaseRequest.RequestType.POST);
        if (PelneraUserCenter.getInstance().getLanguageType() == LanguageType.CN) {
            setRequestUrl(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_HTTP_PASSPORT_CN_EMAIL_UPPW());
        } else {
            setRequestUrl(PelneraUserCenterConfig.getInstance().getHTTP_PELNERA_PASSPORT_SEND_NEW_PASSWORD());
        }
    }
}
