/*
 * Requests a verification code for the user in userModel and keeps the parsed result bean after
 * each response. action calls onBegin with the model, builds the JSON and starts the request.
 * After onResponse, needVerifyCode and getResultBean expose the latest bean, also when onError was
 * reported.
 */
package com.pelnera.uc.core.action.cn;

import com.pelnera.uc.core.action.BaseUserModelAction;
import com.pelnera.uc.core.intenal.AndroidReference;
import com.pelnera.uc.core.model.BaseResultBean;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.request.cn.PelneraGetVerfyCodeRequest;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class PelneRaCNGetVerfyCodeAction extends BaseUserModelAction implements AndroidReference {
    private PelneraGetVerfyCodeRequest mPelneraGetVerfyCodeRequest;
    /**
     * Holds the bean from the latest response; it stays null until one arrives and is overwritten
     * on each later attempt.
     */
    private BaseResultBean resultBean = null;

    public PelneRaCNGetVerfyCodeAction() {
        mPelneraGetVerfyCodeRequest = new PelneraGetVerfyCodeRequest();
    }

    /**
     * type and x go unchanged into the request JSON together with userModel.
     */
    public void action(UserModel userModel, int type, int x) {
        onBegin(userModel);
        if (null == mPelneraGetVerfyCodeRequest) {
            mPelneraGetVerfyCodeRequest = new PelneraGetVerfyCodeRequest();
        }

        mPelneraGetVerfyCodeRequest.setJsonData(UserModelService.getCNPelneraVerfyCodeJsonData(userModel, type, x));
        requestHttp(mPelneraGetVerfyCodeRequest);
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
        resultBean = UserModelService.HandlerReturnBaseResultBean(response);
        String errorMsg;
        if (null != resultBean) {
            errorMsg = resultBean.getErrorCode();
        } else {
            // A null bean is treated as error code "0", which is non-empty and so counts as an
            // error.
            errorMsg = "0";
        }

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

    /**
     * False when no response has been parsed yet; otherwise the bean decides.
     */
    public boolean needVerifyCode() {
        if (null != resultBean) {
            return resultBean.needVerifyCode();
        }

        return false;
    }

    public BaseResultBean getResultBean() {
        return resultBean;
    }

}
