/*
 * Registers a new account over HTTP through one reused request object. reg builds the
 * international body, while regCN builds the CN email body from an already encrypted password.
 * Both report success or error through the base action callbacks on the model returned by
 * getUserModel, and the parsed reply stays readable through needVerifyCode and getResultBean.
 */
package com.pelnera.uc.core.action;

import com.pelnera.uc.core.intenal.AndroidReference;
import com.pelnera.uc.core.model.BaseResultBean;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.request.pelnera.PelneRaRegRequest;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 注册账号
 */
public class PelneRaRegAction extends BaseUserModelAction implements AndroidReference {

    /**
     * Shared by both registration paths; each call overwrites its JSON body.
     */
    private PelneRaRegRequest mPelneraPelneRaRegRequest = new PelneRaRegRequest();
    private BaseResultBean resultBean = null;


    //国际版
    public void reg(UserModel model) {
        this.onBegin(model);
        sendRegRequest(model);
    }

    // 国内版
    public void regCN(UserModel model, String passwdEncrypt) {
        this.onBegin(model);
        mPelneraPelneRaRegRequest.setJsonData(UserModelService.getPelneraCNEmailRegJsonData(model,passwdEncrypt));
        requestHttp(mPelneraPelneRaRegRequest);
    }

    private void sendRegRequest(UserModel model) {
        mPelneraPelneRaRegRequest.setJsonData(UserModelService.getPelneraRegJsonData(model));
        requestHttp(mPelneraPelneRaRegRequest);
    }

    @Override
    public void onRelease() {
        this.release();
    }


    @Override
    public boolean onFailure(Call call, IOException e, boolean isLast) {
        if (isLast) {
            onError(MsgCode.COMMON_NETWORK_CONNECT_ERROR, getUserModel());
        }
        return false;
    }

    @Override
    public boolean onResponse(Call call, Response response, boolean isLastRequest) {

        resultBean = UserModelService.HandlerReturnBaseResultBean(response);

        // Defaults to "0" so a missing result bean is treated as an error; only an empty code
        // means success.
        String error = "0";
        if (resultBean != null) {
            error = resultBean.getErrorCode();
        }
        if (error.isEmpty()) {
            //成功
            onSuccess(getUserModel());
        } else {
            onError(error, getUserModel());
        }
        // Returns false whatever the outcome, after success or error has already been reported.
        return false;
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
