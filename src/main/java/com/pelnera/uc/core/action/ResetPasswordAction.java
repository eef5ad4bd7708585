/*
 * Requests a password reset over HTTP. forgetPassword builds the international body, and
 * forgetPasswordCNEmail builds the CN email body from an encrypted password and keyX, both on one
 * reused request. Each stores the model first, so the failure and response handlers can report on
 * it; the parsed reply stays readable through needVerifyCode and getResultBean.
 */
package com.pelnera.uc.core.action;

import com.pelnera.uc.core.intenal.AndroidReference;
import com.pelnera.uc.core.model.BaseResultBean;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.request.pelnera.PelneraForgetPasswordRequest;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 忘记密码，重置密码
 */
public class ResetPasswordAction extends BaseUserModelAction implements AndroidReference {

    private PelneraForgetPasswordRequest request = new PelneraForgetPasswordRequest();
    private UserModel mUserModel;
    private BaseResultBean resultBean = null;

    public ResetPasswordAction() {
    }


    //忘记密码，国际版

    public void forgetPassword(UserModel mUserModel) {
        this.onBegin(mUserModel);
        // Stored so the asynchronous handlers report on the same model that started the request.
        this.mUserModel = mUserModel;
        request.setJsonData(UserModelService.getUserResetPasswordWJsonData(mUserModel));
        requestHttp(request);
    }

    // 忘记密码，国内版
    public void forgetPasswordCNEmail(UserModel mUserModel, String passwdEncrypt, int keyX) {
        this.onBegin(mUserModel);
        this.mUserModel = mUserModel;
        request.setJsonData(UserModelService.getUserResetCNEmailPasswordJsonData(mUserModel, passwdEncrypt, keyX));
        requestHttp(request);
    }

    @Override
    public void onRelease() {
        this.release();
    }


    @Override
    public boolean onFailure(Call call, IOException e, boolean isLast) {
        if (isLast) {
            onError(MsgCode.COMMON_NETWORK_CONNECT_ERROR, mUserModel);
        }
        return false;
    }

    @Override
    public boolean onResponse(Call call, Response response, boolean isLastRequest) {

        boolean hasSucc = false;
        resultBean = UserModelService.HandlerReturnBaseResultBean(response);
        // Defaults to "0" so a null result bean counts as an error; only an empty code means
        // success.
        String error = "0";
        if (resultBean != null) {
            error = resultBean.getErrorCode();
        }
        if (error.isEmpty()) {
            //成功
            onSuccess(mUserModel);
            hasSucc = true;
        } else {
            // Every error, of any kind, is reported only on the last request; earlier failed
            // responses return false without a callback.
            if (isLastRequest) {
                onError(error, mUserModel);
            }
        }
        // True only when success was reported.
        return hasSucc;

    }


    public boolean needVerifyCode() {
        if (resultBean != null) {
            return resultBean.needVerifyCode();
        }
        return false;
    }
    public BaseResultBean getResultBean() {
        return resultBean;
    }

}
