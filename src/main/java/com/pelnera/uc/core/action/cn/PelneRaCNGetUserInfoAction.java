/*
 * Loads account information for the user in userModel and reports through onSuccess or onError
 * with that model. load passes the model to onBegin, builds the request JSON from it and starts
 * the request.
 */
package com.pelnera.uc.core.action.cn;

import com.pelnera.uc.core.action.BaseUserModelAction;
import com.pelnera.uc.core.intenal.AndroidReference;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.request.cn.PelneRaCNGetUserInfoRequest;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class PelneRaCNGetUserInfoAction extends BaseUserModelAction implements AndroidReference {
    private PelneRaCNGetUserInfoRequest mPelneRaCNGetUserInfoRequest;

    public PelneRaCNGetUserInfoAction() {
        mPelneRaCNGetUserInfoRequest = new PelneRaCNGetUserInfoRequest();
    }

    public void load(UserModel userModel) {
        onBegin(userModel);
        if (null == mPelneRaCNGetUserInfoRequest) {
            mPelneRaCNGetUserInfoRequest = new PelneRaCNGetUserInfoRequest();
        }

        mPelneRaCNGetUserInfoRequest.setJsonData(UserModelService.getCNPelneraAccountInfoJsonData(userModel));
        requestHttp(mPelneRaCNGetUserInfoRequest);
    }

    @Override
    public void onRelease() {
        release();
    }

    @Override
    public boolean onFailure(Call call, IOException e, boolean isLastRequest) {
        if (isLastRequest) {
            onError(MsgCode.COMMON_NETWORK_CONNECT_ERROR, getUserModel());
        }
        return false;
    }

    @Override
    public boolean onResponse(Call call, Response response, boolean isLastRequest) {
        // HandlerCNAccountInfoResult receives the model together with the response; an empty
        // return means success, and the model is then passed on to onSuccess.
        String errorMsg = UserModelService.HandlerCNAccountInfoResult(getUserModel(), response);
        if (errorMsg.isEmpty()) {
            onSuccess(getUserModel());
            return true;
        }

        // A non-empty result is reported only on the last attempt; before that false is returned
        // and nothing is reported.
        if (isLastRequest) {
            onError(errorMsg, getUserModel());
            return true;
        }
        return false;
    }
}
