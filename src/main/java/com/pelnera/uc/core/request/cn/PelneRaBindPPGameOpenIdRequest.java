/*
 * Sets up a JSON-body POST to the config's PPGame open-id binding URL. The URL is read once in the
 * constructor and stays fixed for the instance.
 */
package com.pelnera.uc.core.request.cn;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenterConfig;

/**
 * ==============================================================================
 * <p>
 * 绑定OPENID
 */
public class PelneRaBindPPGameOpenIdRequest extends JsonBodyRequest {

    public PelneRaBindPPGameOpenIdRequest() {
        super();

        setRequestType(BaseRequest.RequestType.POST);

        setRequestUrl(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_BIND_PPGAME_OPENID());
    }
}
