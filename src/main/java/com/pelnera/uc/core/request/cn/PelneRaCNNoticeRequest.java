/*
 * Sets up a JSON-body POST to the URL from the config's CN SDK notice passport getter. The URL is
 * read once in the constructor and stays fixed for the instance.
 */
package com.pelnera.uc.core.request.cn;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenterConfig;

/**
 * ==============================================================================
 * <p>
 * SDK回调
 */
public class PelneRaCNNoticeRequest extends JsonBodyRequest {

    public PelneRaCNNoticeRequest() {
        super();

        setRequestType(BaseRequest.RequestType.POST);

        setRequestUrl(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_HTTP_PASSPORT_CN_SDK_NOTICE());
    }
}
