package com.pelnera.uc.core.action;

import com.pelnera.uc.core.policy.PlatformLoginPolicy;

/**
 * Reads the SDK version of one platform through its login policy.
 */
public class BaseThirdVersionAction {

    private PlatformLoginPolicy mPlatformVersionPolicy;

    public void setPlatformVersionPolicy(PlatformLoginPolicy platformVersionPolicy) {
        mPlatformVersionPolicy = platformVersionPolicy;
    }

    /**
     * "" while no policy was set.
     */
    public String getPlatformVersion() {
        if (mPlatformVersionPolicy == null) {
            return "";
        }
        return mPlatformVersionPolicy.getPlatformPolicy().version();
    }
}
