/*
 * Gives a login fragment one cached PassportLoginAction per platform (guest, Pelnera, Facebook,
 * Google, Twitter). Each getX creates its action the first time it is asked for, and loginX runs
 * that action against the bound fragment. onActivityResult passes activity results to every action
 * created so far. Each created action is registered with BasePresenter, so the base onDestroy
 * releases all of them together.
 */
package com.pelnera.uc.presenter;

import android.app.Fragment;
import android.content.Intent;

import com.lohanry.android.framework.action.callback.BaseActionResultCallBack;
import com.pelnera.uc.core.PelneraConstMap;
import com.pelnera.uc.core.action.PassportLoginAction;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.policy.PlatformLoginPolicy;
import com.pelnera.uc.core.policy.ThirdPlatformManager;

/**
 * Presenter of a login screen. Each platform gets one login action, built on first use with the
 * platform's login policy and this presenter as its callback; a platform without a login policy
 * gives null. The results come back through the subclass's BaseActionResultCallBack methods.
 */
public abstract class BaseLoginFragmentPresenter extends BasePresenter implements BaseActionResultCallBack {

    /**
     * These five caches start null and are filled by their getters; a null value can also mean the
     * platform has no login policy, and then the getter tries again on its next call.
     */
    private PassportLoginAction mGuestLogin;
    private PassportLoginAction mPelneraLogin;
    private PassportLoginAction mFaceBookLogin;
    private PassportLoginAction mGoogleLogin;
    private PassportLoginAction mTwitterLogin;

    public BaseLoginFragmentPresenter(Fragment fragment) {
        super(fragment);
    }

    /**
     * Looks up the policy each time it is called, so a policy registered after a failed attempt is
     * picked up by the next getter call.
     */
    private PassportLoginAction createLoginAction(String platformName) {
        PlatformLoginPolicy policy = ThirdPlatformManager.getInstance().getPlatformLoginPolicy(platformName);
        if (policy == null) {
            return null;
        }
        PassportLoginAction loginAction = new PassportLoginAction();
        loginAction.setPlatformLoginPolicy(policy);
        loginAction.setBaseActionResultCallBack(this);
        // Registering the action ties its release to the presenter's onDestroy; an action built
        // without this line would never be released.
        addAndroidReference(loginAction);
        return loginAction;
    }

    public PassportLoginAction getGuestLogin() {
        if (mGuestLogin == null) {
            mGuestLogin = createLoginAction(PelneraConstMap.cGuestPlatform);
        }
        return mGuestLogin;
    }

    public PassportLoginAction getPelneraLogin() {
        if (mPelneraLogin == null) {
            mPelneraLogin = createLoginAction(PelneraConstMap.cPelneraPlatform);
        }
        return mPelneraLogin;
    }

    public PassportLoginAction getFaceBookLogin() {
        if (mFaceBookLogin == null) {
            mFaceBookLogin = createLoginAction(PelneraConstMap.cFacebookPlatform);
        }
        return mFaceBookLogin;
    }

    public PassportLoginAction getGoogleLogin() {
        if (mGoogleLogin == null) {
            mGoogleLogin = createLoginAction(PelneraConstMap.cGooglePlatform);
        }
        return mGoogleLogin;
    }

    public PassportLoginAction getTwitterLogin() {
        if (mTwitterLogin == null) {
            mTwitterLogin = createLoginAction(PelneraConstMap.cTwitterPlatform);
        }
        return mTwitterLogin;
    }

    /**
     * Calls login on the getter's result directly, so the platform must have a login policy
     * registered before any loginX call.
     */
    public void loginPelnera(UserModel user) {
        getPelneraLogin().login(getBindFragment(), user);
    }

    public void loginGuest(UserModel user) {
        getGuestLogin().login(getBindFragment(), user);
    }

    public void loginFacebook(UserModel user) {
        getFaceBookLogin().login(getBindFragment(), user);
    }

    public void loginGoogle(UserModel user) {
        getGoogleLogin().login(getBindFragment(), user);
    }

    public void loginTwitter(UserModel user) {
        getTwitterLogin().login(getBindFragment(), user);
    }

    /**
     * Third-party sign-in screens answer through the fragment; each login action hands the result
     * to its platform.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads the fields rather than the getters, so an activity result never creates a
        // platform's action; a platform not yet used is skipped through the null check.
        PassportLoginAction[] loginActions = {mGuestLogin, mPelneraLogin, mFaceBookLogin, mGoogleLogin, mTwitterLogin};
        for (PassportLoginAction loginAction : loginActions) {
            if (loginAction != null) {
                loginAction.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
