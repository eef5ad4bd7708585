/*
 * Sends a request to bind the account described by userModel and reports the result through
 * onSuccess or onError with that same model. bindPelneraAccount hands the model to onBegin before
 * building the JSON, so getUserModel in the callbacks returns it.
 */
package com.pelnera.uc.core.action.cn;

import com.pelnera.uc.core.action.BaseUserModelAction;
import com.pelnera.uc.core.intenal.AndroidReference;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.request.cn.PelneRaCNBindPelneraRequest;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class PelneRaCNBindPelneraAction extends BaseUserModelAction implements AndroidReference {
    private PelneRaCNBindPelneraRequest mPelneRaCNBindPelneraRequest;

    public PelneRaCNBindPelneraAction() {
        mPelneRaCNBindPelneraRequest = new PelneRaCNBindPelneraRequest();
    }

    public void bindPelneraAccount(UserModel userModel) {
        onBegin(userModel);
        if (null == mPelneRaCNBindPelneraRequest) {
            mPelneRaCNBindPelneraRequest = new PelneRaCNBindPelneraRequest();
        }

        mPelneRaCNBindPelneraRequest.setJsonData(UserModelService.getCNPelneraBindAccountJsonData(userModel));
        requestHttp(mPelneRaCNBindPelneraRequest);
    }

    @Override
    public void onRelease() {
        release();
    }

    @Override
    public boolean onFailure(Call call, IOException e, boolean isLastRequest) {
        // Connection failures are reported as COMMON_NETWORK_CONNECT_ERROR only on the last
        // attempt; earlier ones return false with no report.
        if (isLastRequest) {
            onError(MsgCode.COMMON_NETWORK_CONNECT_ERROR, getUserModel());
        }
        return false;
    }

    @Override
    public boolean onResponse(Call call, Response response, boolean isLastRequest) {
        // The handler returns an empty string on success and otherwise an error string that
        // onError passes on; the model is not passed to this handler.
        String errorMsg = UserModelService.HandlerBaseResultBean(response);
        if (errorMsg.isEmpty()) {
            onSuccess(getUserModel());
            return true;
        }

        if (isLastRequest) {
            onError(errorMsg, getUserModel());
            return true;
        }
        return false;
    }
}
