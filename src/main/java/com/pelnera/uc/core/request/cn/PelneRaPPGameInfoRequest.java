/*
 * Sets up a JSON-body POST to the config's PPGame info URL. The URL is read from
 * PelneraUserCenterConfig once, in the constructor, and stays fixed for the instance.
 */
package com.pelnera.uc.core.request.cn;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenterConfig;

/**
 * ==============================================================================
 * <p>
 * 获取openid游戏信息
 */
public class PelneRaPPGameInfoRequest extends JsonBodyRequest {

    public PelneRaPPGameInfoRequest() {
        super();

        setRequestType(BaseRequest.RequestType.POST);
        setRequestUrl(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_PPGAME_INFO());
    }
}
