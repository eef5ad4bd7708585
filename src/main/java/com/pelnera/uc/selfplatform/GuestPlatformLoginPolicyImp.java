package com.pelnera.uc.selfplatform;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraConstMap;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.PelneraUserCenterConfig;
import com.pelnera.uc.core.enumItem.LanguageType;
import com.pelnera.uc.core.enumItem.LoginType;
import com.pelnera.uc.core.policy.PlatformLoginPolicy;
import com.pelnera.uc.core.policy.PlatformPolicy;
import com.pelnera.uc.core.policy.ThirdPlatformManager;

/**
 * Login policy for guests: the GuestPlatform policy, login type GUEST and the passport guest
 * login request.
 */
public class GuestPlatformLoginPolicyImp implements PlatformLoginPolicy {

    @Override
    public PlatformPolicy getPlatformPolicy() {
        return ThirdPlatformManager.getInstance().getPlatformPolicy(PelneraConstMap.cGuestPlatform);
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.GUEST;
    }

    /**
     * A new request on every call, so the URL follows the passport base current at the time.
     */
    @Override
    public JsonBodyRequest getJsonBodyRequest() {
        JsonBodyRequest request = new JsonBodyRequest();
        request.setRequestType(BaseRequest.RequestType.POST);
        if (PelneraUserCenter.getInstance().getLanguageType() == LanguageType.CN) {
            request.setRequestUrl(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_HTTP_PASSPORT_CN_GUEST_LOGIN());
        } else {
            request.setRequestUrl(PelneraUserCenterConfig.getInstance().getHTTP_GUEST_PASSPORT_LOGIN());
        }
        return request;
    }
}
