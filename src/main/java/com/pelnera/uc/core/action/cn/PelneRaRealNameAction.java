/*
 * Submits a real name and an ID card number for the user in userModel and reports the outcome
 * through onSuccess or onError with that model. authen calls onBegin with the model, builds the
 * JSON from all three values and starts the request.
 */
package com.pelnera.uc.core.action.cn;

import com.pelnera.uc.core.action.BaseUserModelAction;
import com.pelnera.uc.core.intenal.AndroidReference;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.request.cn.PelneRaRealNameRequest;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class PelneRaRealNameAction extends BaseUserModelAction implements AndroidReference {
    private PelneRaRealNameRequest mPelneRaRealNameRequest;

    public PelneRaRealNameAction() {
        mPelneRaRealNameRequest = new PelneRaRealNameRequest();
    }

    public void authen(String realName, String idcard, UserModel userModel) {
        onBegin(userModel);
        if (null == mPelneRaRealNameRequest) {
            mPelneRaRealNameRequest = new PelneRaRealNameRequest();
        }

        mPelneRaRealNameRequest.setJsonData(UserModelService.getCNPelneraRealNameJsonData(realName, idcard, userModel));
        requestHttp(mPelneRaRealNameRequest);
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
        // HandlerCNRealNameResult gets the model together with the response and returns an empty
        // string on success; any other string becomes the error passed to onError.
        String ret_code_and_msg = UserModelService.HandlerCNRealNameResult(getUserModel(), response);

        if (ret_code_and_msg.isEmpty()) {
            onSuccess(getUserModel());
            return true;
        }

        // Errors on earlier attempts return false without reporting; only the last attempt calls
        // onError.
        if (isLastRequest) {
            onError(ret_code_and_msg, getUserModel());
            return true;
        }
        return false;
    }

}
