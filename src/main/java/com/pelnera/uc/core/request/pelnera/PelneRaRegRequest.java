package com.pelnera.uc.core.request.pelnera;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.PelneraUserCenterConfig;
import com.pelnera.uc.core.enumItem.LanguageType;

/**
 * 邮箱注册
 */
public class PelneRaRegRequest extends JsonBodyRequest {

    /**
     * Posts as JSON. The language set when the request is built picks the URL: the CN_EMAIL_REGISTER
     * config URL for CN, else the PELNERA_PASSPORT_REG one. It is read once here.
     */
    public PelneRaRegRequest() {
        super();

        setRequestType(BaseRequest.RequestType.POST);
        if (PelneraUserCenter.getInstance().getLanguageType() == LanguageType.CN) {
            setRequestUrl(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_HTTP_PASSPORT_CN_EMAIL_REGISTER());
        } else {
            setRequestUrl(PelneraUserCenterConfig.getInstance().getHttpPelneraPassportReg());
        }
    }
}
