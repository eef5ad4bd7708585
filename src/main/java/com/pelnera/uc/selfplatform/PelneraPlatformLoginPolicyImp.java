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
 * Login policy for Pelnera's own accounts: the PelneraPlatform policy, login type PELNERA and the
 * passport account login request.
 */
public class PelneraPlatformLoginPolicyImp implements PlatformLoginPolicy {

    @Override
    public PlatformPolicy getPlatformPolicy() {
        return ThirdPlatformManager.getInstance().getPlatformPolicy(PelneraConstMap.cPelneraPlatform);
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.PELNERA;
    }

    /**
     * A new request on every call, so the URL follows the passport base current at the time. Up to
     * 3 attempts, 1000 ms apart: PassportLoginAction retries pelnera_error_authenticating silently
     * until the last one.
     */
    @Override
    public JsonBodyRequest getJsonBodyRequest() {
        JsonBodyRequest request = new JsonBodyRequest();
        request.setRequestType(BaseRequest.RequestType.POST);
        request.setMaxRequestTime(3);
        request.setDelayTime(1000);
        if (PelneraUserCenter.getInstance().getLanguageType() == LanguageType.CN) {
            request.setRequestUrl(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_HTTP_PASSPORT_CN_LOGIN());
        } else {
            request.setRequestUrl(PelneraUserCenterConfig.getInstance().getHTTP_PELNERA_PASSPORT_LOGIN());
        }
        return request;
    }
}
