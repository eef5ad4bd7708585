/*
 * Runs a two-stage login. The caller's model goes either to the third-party platform policy first
 * or straight to a Pelnera HTTP login, and the HTTP reply becomes a success or error callback on
 * that model. login stores the model and fragment, then either calls loginToPelneRa or
 * autoLoginToPelnera, or hands itself to the platform policy's login as the callback target. The
 * policy must be set through setPlatformLoginPolicy before login, loginToPelneRa, onResponse or
 * onActivityResult, because each dereferences it without a null check. For non-guest logins the
 * parsed reply is kept, so needVerifyCode and getResultBean can be read afterwards.
 */
package com.pelnera.uc.core.action;

import android.app.Fragment;
import android.content.Intent;

import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.lohanry.android.framework.tools.Logger;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.enumItem.LanguageType;
import com.pelnera.uc.core.enumItem.LoginType;
import com.pelnera.uc.core.model.UserLoginBaseResultBean;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.policy.PlatformLoginPolicy;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;
import com.pelnera.uc.core.util.StringCheckUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 1.先去第三方平台登录，得到第三方的token
 * 2.然后到sunborn登录，得到longToken 或者 guestToken
 *
 */

public class PassportLoginAction extends BaseThirdLoginAction {

    /**
     * Supplies the login type, the platform policy and the shared JSON request used by every step
     * of this action.
     */
    private PlatformLoginPolicy mPlatformLoginPolicy;
    private UserModel mUserModel;

    private Fragment mFragment;
    /**
     * Assigned only on non-guest responses, so a guest response leaves the previous value, or
     * null, in place.
     */
    private UserLoginBaseResultBean resultBean = null;

    private void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public void setPlatformLoginPolicy(PlatformLoginPolicy platformLoginPolicy) {
        mPlatformLoginPolicy = platformLoginPolicy;
    }


    @Override
    public void onRelease() {
        this.release();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results to the platform policy so a platform login that returned
        // through another activity can continue; throws if no policy was set.
        mPlatformLoginPolicy.getPlatformPolicy().onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void cancel() {
    }

    /**
     * Routing by region and login type. CN: a guest with a stored guest name goes straight to
     * Pelnera, and a guest without one goes through the platform first. A non-guest with
     * auto-login skips the platform, and anyone else uses the platform. Other regions: auto-login
     * guests use loginToPelneRa, other auto-logins use autoLoginToPelnera, and the rest use the
     * platform.
     */
    @Override
    public void login(Fragment fragment, UserModel model) {
        this.onBegin(model);
        mUserModel = model;
        // Records the policy's login type on the model before any routing or request building
        // happens.
        mUserModel.setCurrentLoginType(mPlatformLoginPolicy.getLoginType());
        setFragment(fragment);
        if (PelneraUserCenter.getInstance().getLanguageType() == LanguageType.CN) {
            if (mPlatformLoginPolicy.getLoginType() == LoginType.GUEST) {
                Logger.error("JsonBodyRequest", "getGuestName:" + mUserModel.getGuestName());
                // Example: a CN guest whose stored guest name is non-empty skips the platform step
                // and posts directly; an empty or null name sends the guest through the platform
                // login first.
                if (!StringCheckUtil.isNullOrEmpty(mUserModel.getGuestName())) {
                    loginToPelneRa();
                } else {
                    mPlatformLoginPolicy.getPlatformPolicy().login(this);
                }
            } else if (UserModelService.isAutoLogin(model)) {
                autoLoginToPelnera();
            } else {
                mPlatformLoginPolicy.getPlatformPolicy().login(this);
            }
        } else {
            if (UserModelService.isAutoLogin(model)) {
                if (mPlatformLoginPolicy.getLoginType() == LoginType.GUEST) {
                    loginToPelneRa();
                } else {
                    //自动登录时直接登录，不用去第三方
                    autoLoginToPelnera();
                }
            } else {
                mPlatformLoginPolicy.getPlatformPolicy().login(this);
            }
        }

    }

    @Override
    public void loginToPelneRa() {
        // Reuses the policy's request object and replaces only its JSON body: the CN region uses
        // the CN account format, every other region the general login format.
        JsonBodyRequest mJsonBodyRequest = mPlatformLoginPolicy.getJsonBodyRequest();
        if (PelneraUserCenter.getInstance().getLanguageType() == LanguageType.CN) {
            mJsonBodyRequest.setJsonData(
                    UserModelService.getCNPelneraAccountLoginJsonData(
                            mUserModel,
                            mPlatformLoginPolicy.getLoginType()
                    )
            );
        } else {
            mJsonBodyRequest.setJsonData(
                    UserModelService.getUserLoginJsonData(
                            mUserModel,
                            mPlatformLoginPolicy.getLoginType()
                    )
            );
        }
        requestHttp(mJsonBodyRequest);
    }

    @Override
    public void logOut() {

    }


    @Override
    public boolean onFailure(Call call, IOException e, boolean isLast) {
        // Network failures are reported only on the final attempt; earlier failures pass silently.
        if (isLast) {
            onError(MsgCode.COMMON_NETWORK_CONNECT_ERROR, mUserModel);
        }
        return false;
    }


    @Override
    public boolean onResponse(Call call, Response response, boolean isLastRequest) {

        boolean isSuccess = true;
        // Defaults to "0" so that a null result bean counts as an error, since only an empty code
        // means success.
        String error = "0";

        if (mPlatformLoginPolicy.getLoginType() == LoginType.GUEST) {
            error = UserModelService.HandlerGuestLoginResult(mUserModel, response);
        } else {
            resultBean = UserModelService.HandlerUserLoginResultBean(mUserModel, response);
            if (resultBean != null) {
                error = resultBean.getErrorCode();
            }
        }

        if (error.isEmpty()) {
            //成功
            if (mPlatformLoginPolicy.getLoginType() == LoginType.GUEST) {
                //将游客的token转换成accesstoken
                mUserModel.setAccessToken(mUserModel.getLong_accessToken());
                // For guests the long access token becomes both the access token and the guest
                // token before success is reported.
                mUserModel.setGuestToken(mUserModel.getLong_accessToken());
            }
            onSuccess(mUserModel);
        } else {
            // An authentication error is held back until the last request, and earlier ones return
            // false without a callback; any other error is reported at once and returns true.
            if (MsgCode.MSG_pelnera_error_authenticating != MsgCode.codeToResID(error)) {
                onError(error, mUserModel);
            } else {
                if (isLastRequest) {
                    onError(error, mUserModel);
                } else {
                    isSuccess = false;
                }
            }
        }
        return isSuccess;
    }

    /**
     * Reflects only the latest non-guest response; false before any such response.
     */
    public boolean needVerifyCode() {
        if (resultBean != null) {
            return resultBean.needVerifyCode();
        }
        return false;
    }

    public UserLoginBaseResultBean getResultBean() {
        return resultBean;
    }


}
