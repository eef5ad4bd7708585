/*
 * Sets up a JSON-body POST to the URL from the config's CN PHONE_UPPW passport getter. The URL is
 * read from the PelneraUserCenterConfig singleton when the object is built, so later config
 * changes only reach new instances.
 */
package com.pelnera.uc.core.request.cn;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenterConfig;

/**
 * ==============================================================================
 * <p/>
 * 阳光边修改密码
 * <p/>
 * ==============================================================================
 */
public class PelneRaCNUpdatepasswordRequest extends JsonBodyRequest {
    public PelneRaCNUpdatepasswordRequest() {
        super();

        setRequestType(BaseRequest.RequestType.POST);
        setRequestUrl(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_HTTP_PASSPORT_CN_PHONE_UPPW());
    }
}
