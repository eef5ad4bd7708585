package com.pelnera.uc.core.policy;

import android.app.Activity;
import android.content.Intent;

import com.pelnera.uc.core.action.PassportLoginAction;

/**
 * A login platform. ThirdPlatformManager builds implementations by class name, so each needs a
 * public no-argument constructor.
 */
public interface PlatformPolicy {

    /**
     * Gets the platform's credentials into the action's model, then calls
     * loginAction.loginToPelneRa(), or loginAction.onError(...) on failure.
     */
    void login(PassportLoginAction loginAction);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void init(Activity activity);

    void logout();

    String version();
}
