package com.pelnera.uc.core.policy;

import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.enumItem.LoginType;

/**
 * Ties a login platform to its login type and to the passport request that finishes the login.
 */
public interface PlatformLoginPolicy {

    PlatformPolicy getPlatformPolicy();

    LoginType getLoginType();

    /**
     * The passport login request; the caller fills its JSON body and sends it.
     */
    JsonBodyRequest getJsonBodyRequest();
}
