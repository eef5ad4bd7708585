package com.pelnera.uc.selfplatform;

import android.app.Activity;
import android.content.Intent;

import com.pelnera.uc.core.action.PassportLoginAction;
import com.pelnera.uc.core.policy.PlatformPolicy;

/**
 * Policy for Pelnera's own accounts. Login goes straight to loginToPelneRa with no token step, and
 * the other hooks do nothing.
 */
public class PelneraPlatformPolicyImp implements PlatformPolicy {

    @Override
    public void login(PassportLoginAction loginAction) {
        loginAction.loginToPelneRa();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void logout() {

    }

    @Override
    public String version() {
        return "1.0.46_Build_10";
    }
}
