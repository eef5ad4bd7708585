/*
 * Changes the password of the user in userModel and keeps the parsed result bean from the latest
 * response. updatePassword sends the model and the encrypted password. onResponse stores the bean
 * before deciding, so needVerifyCode and getResultBean reflect the last reply even when onError
 * was reported. A network failure produces COMMON_NETWORK_CONNECT_ERROR on the last attempt only.
 */
package com.pelnera.uc.core.action.cn;

import com.pelnera.uc.core.action.BaseUserModelAction;
import com.pelnera.uc.core.intenal.AndroidReference;
import com.pelnera.uc.core.model.BaseResultBean;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.request.cn.PelneRaCNUpdatepasswordRequest;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class PelneRaCNUpdatePasswordAction extends BaseUserModelAction implements AndroidReference {

    private PelneRaCNUpdatepasswordRequest mPelneraCNUpdatepasswordRequest;
    /**
     * Null until a response is parsed; each later response replaces it, including replies that
     * lead to another attempt.
     */
    private BaseResultBean resultBean = null;

    public PelneRaCNUpdatePasswordAction() {
        mPelneraCNUpdatepasswordRequest = new PelneRaCNUpdatepasswordRequest();
    }

    /**
     * passwdEncrypt goes together with userModel into the request JSON, and the model is handed to onBegin
     * first.
     */
    public void updatePassword(UserModel userModel,String passwdEncrypt) {
        onBegin(userModel);
        if(mPelneraCNUpdatepasswordRequest == null) {
            mPelneraCNUpdatepasswordRequest = new PelneRaCNUpdatepasswordRequest();
        }

        mPelneraCNUpdatepasswordRequest.setJsonData(UserModelService.getCNPelneraUpdatePasswordJsonData(userModel,passwdEncrypt));
        requestHttp(mPelneraCNUpdatepasswordRequest);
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
            // A null bean gives "0", a non-empty code, so an unparsed reply is never mistaken for
            // success.
            errorMsg = "0";
        }
        if (errorMsg.isEmpty()) {
            onSuccess(getUserModel());
            return true;
        }

        // Before the last attempt an error code is not reported; false is returned instead.
        if (isLastRequest) {
            onError(errorMsg, getUserModel());
            return true;
        }
        return false;
    }

    /**
     * Returns false before any reply; after one, the bean's own needVerifyCode decides.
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
