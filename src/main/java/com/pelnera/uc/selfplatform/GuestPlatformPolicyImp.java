/*
 * Logs a user in as a guest and is itself the HTTP action that fetches a guest token. login either
 * reuses a stored guest token or sends a token request. The reply comes to onResponse, which fills
 * the user model and continues with loginToPelneRa, and any error goes to the login action's
 * onError. login must run first, since both callbacks use the login action it stores.
 */
package com.pelnera.uc.selfplatform;

import android.app.Activity;
import android.content.Intent;

import com.lohanry.android.framework.action.BaseHttpAction;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.action.PassportLoginAction;
import com.pelnera.uc.core.enumItem.LanguageType;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.policy.PlatformPolicy;
import com.pelnera.uc.core.request.third.GuestGetTokenRequest;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;
import com.pelnera.uc.core.util.StringCheckUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class GuestPlatformPolicyImp extends BaseHttpAction implements PlatformPolicy {
    private PassportLoginAction mPassportLoginAction;
    private GuestGetTokenRequest mGuestGetTokenRequest;

    public GuestPlatformPolicyImp() {
        // One request object is kept and reused, and each login that needs a token replaces its
        // JSON body before sending.
        mGuestGetTokenRequest = new GuestGetTokenRequest();
    }

    @Override
    public void login(PassportLoginAction loginAction) {
        this.mPassportLoginAction = loginAction;
        // In CN mode a missing guest name triggers the request, and in other modes a missing guest
        // token does. The request body also differs by mode.
        if (PelneraUserCenter.getInstance().getLanguageType() == LanguageType.CN) {
            if (StringCheckUtil.isNullOrEmpty(mPassportLoginAction.getUserModel().getGuestName())) {
                mGuestGetTokenRequest.setJsonData(UserModelService.getCNRequestGuestTokenJsonData());
                requestHttp(this.mGuestGetTokenRequest);
            } else {
                UserModel userModel = mPassportLoginAction.getUserModel();
                // When a guest token is stored, both access tokens are set to it and no network
                // call is made.
                userModel.setAccessToken(userModel.getGuestToken());
                userModel.setLong_accessToken(userModel.getGuestToken());
                mPassportLoginAction.loginToPelneRa();
            }
        } else {
            if (StringCheckUtil.isNullOrEmpty(this.mPassportLoginAction.getUserModel().getGuestToken())) {
                mGuestGetTokenRequest.setJsonData(UserModelService.getRequestGuestTokenJsonData());
                requestHttp(this.mGuestGetTokenRequest);
            } else {
                UserModel userModel = mPassportLoginAction.getUserModel();
                userModel.setAccessToken(userModel.getGuestToken());
                userModel.setLong_accessToken(userModel.getGuestToken());
                mPassportLoginAction.loginToPelneRa();
            }
        }

    }

    @Override
    public boolean onFailure(Call call, IOException e, boolean connectionIsOpen) {
        // A transport failure always maps to the common network error code and reads nothing from
        // the call.
        mPassportLoginAction.onError(MsgCode.COMMON_NETWORK_CONNECT_ERROR, mPassportLoginAction.getUserModel());
        return false;
    }

    @Override
    public boolean onResponse(Call call, Response response, boolean connectionIsOpen) {
        UserModel userModel = mPassportLoginAction.getUserModel();
        // An empty returned string means success, and any other value is passed on as the error
        // code.
        String error = UserModelService.HandlerGuestLoginResult(userModel, response);
        if (error.isEmpty()) {
            // The long access token from the response becomes both the access token and the stored
            // guest token, so a later non-CN login with this model skips the request.
            userModel.setAccessToken(userModel.getLong_accessToken());
            userModel.setGuestToken(userModel.getLong_accessToken());
            mPassportLoginAction.loginToPelneRa();
            return true;
        }
        mPassportLoginAction.onError(error, userModel);
        return false;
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
        return "1.0.0";
    }
}
