/*
 * Sets up a JSON-body POST to the URL from the config's CN bind-phone passport getter. The URL is
 * read once at construction and stays fixed for the instance.
 */
package com.pelnera.uc.core.request.cn;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenterConfig;

/**
 * ==============================================================================
 * <p>
 * 绑定阳光平台注册绑定
 */
public class PelneRaCNBindPelneraRequest extends JsonBodyRequest {

    public PelneRaCNBindPelneraRequest() {
        super();

        setRequestType(BaseRequest.RequestType.POST);

        setRequestUrl(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_HTTP_PASSPORT_CN_BIND_PHONE());
    }
}
