/*
 * Registers an account from the data in userModel plus an encrypted password and reports through
 * onSuccess or onError with that model. reg calls onBegin with the model before building the JSON,
 * so the callbacks can fetch it through getUserModel.
 */
package com.pelnera.uc.core.action.cn;

import com.pelnera.uc.core.action.BaseUserModelAction;
import com.pelnera.uc.core.intenal.AndroidReference;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.request.cn.PelneRaCNPhoneRegRequest;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class PelneRaCNPhoneRegAction extends BaseUserModelAction implements AndroidReference {

    private PelneRaCNPhoneRegRequest mPelneRaCNRegRequest;

    public PelneRaCNPhoneRegAction() {
        mPelneRaCNRegRequest = new PelneRaCNPhoneRegRequest();
    }

    /**
     * passwdEncrypt goes together with userModel into the registration JSON.
     */
    public void reg(UserModel userModel,String passwdEncrypt) {
        onBegin(userModel);
        if (null == mPelneRaCNRegRequest) {
            mPelneRaCNRegRequest = new PelneRaCNPhoneRegRequest();
        }

        mPelneRaCNRegRequest.setJsonData(UserModelService.getCNPelneraAccountRegJsonData(userModel,passwdEncrypt));
        requestHttp(mPelneRaCNRegRequest);
    }


    @Override
    public void onRelease() {
        release();
    }

    @Override
    public boolean onFailure(Call call, IOException e, boolean isLastRequest) {
        // Network failures on earlier attempts are silent; only the last reports
        // COMMON_NETWORK_CONNECT_ERROR.
        if (isLastRequest) {
            onError(MsgCode.COMMON_NETWORK_CONNECT_ERROR, getUserModel());
        }
        return false;
    }

    @Override
    public boolean onResponse(Call call, Response response, boolean isLastRequest) {
        // An empty string from the handler means the registration succeeded; any other string is
        // passed to onError on the last attempt, and before that false is returned without a
        // report.
        String ret_code_and_msg = UserModelService.HandlerBaseResultBean(response);

        if (ret_code_and_msg.isEmpty()) {
            onSuccess(getUserModel());
            return true;
        }

        if (isLastRequest) {
            onError(ret_code_and_msg, getUserModel());
            return true;
        }
        return false;
    }
}
