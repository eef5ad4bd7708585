/*
 * Binds a PPGame account, given by account and passwd, to the user in userModel. submit passes the
 * model to onBegin, builds the JSON from all three values and starts the request; the callbacks
 * read the model back through getUserModel. On success the model is marked as bound before
 * onSuccess is called. Network failures surface as COMMON_NETWORK_CONNECT_ERROR and server errors
 * as the string returned by the result handler, both only on the last attempt.
 */
package com.pelnera.uc.core.action.cn;

import com.pelnera.uc.core.action.BaseUserModelAction;
import com.pelnera.uc.core.intenal.AndroidReference;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.request.cn.PelneRaBindPPGameOpenIdRequest;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class PelneRaBindPPGameOpenIdAction extends BaseUserModelAction implements AndroidReference {

    private PelneRaBindPPGameOpenIdRequest mPelneRaBindPPGameOpenIdRequest;

    public PelneRaBindPPGameOpenIdAction() {
        mPelneRaBindPPGameOpenIdRequest = new PelneRaBindPPGameOpenIdRequest();

    }

    public void submit(String account, String passwd, UserModel userModel) {
        onBegin(userModel);
        if (null == mPelneRaBindPPGameOpenIdRequest) {
            mPelneRaBindPPGameOpenIdRequest = new PelneRaBindPPGameOpenIdRequest();
        }

        mPelneRaBindPPGameOpenIdRequest.setJsonData(UserModelService.getCNPelneraBindPPGameOpenIdJsonData(account,
                passwd, userModel));
        requestHttp(mPelneRaBindPPGameOpenIdRequest);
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
        // HandlerCNBindPPGameResult receives the model along with the response, and an empty
        // return means the bind succeeded.
        String ret_code_and_msg = UserModelService.HandlerCNBindPPGameResult(getUserModel(), response);
        if (ret_code_and_msg.isEmpty()) {
            getUserModel().setHasBindPPGame(1); // 标记 已经绑定了 PPGame Account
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
