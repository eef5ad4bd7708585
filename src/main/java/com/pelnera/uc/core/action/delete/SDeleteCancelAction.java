/*
 * Sends a user's cancel_token to the server and reports the outcome through the base action's
 * onBegin, onSuccess and onError hooks. The constructor builds one request object, and each call
 * to request reuses it after replacing its JSON data. The user passed to request is kept so that
 * onResponse can parse the result against it and hand that same user to listeners.
 */
package com.pelnera.uc.core.action.delete;

import com.pelnera.uc.core.action.BaseUserModelAction;
import com.pelnera.uc.core.model.UserLoginBaseResultBean;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.request.delete.SDeleteCancelRquest;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;
import com.pelnera.uc.core.util.UtilTools;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class SDeleteCancelAction extends BaseUserModelAction {

    private UserLoginBaseResultBean resultBean = null;
    private UserModel mUserModel = null;
    private SDeleteCancelRquest mSDeleteCancelRquest = null;

    public SDeleteCancelAction() {
        if (mSDeleteCancelRquest == null) {
            mSDeleteCancelRquest = new SDeleteCancelRquest();
        }
        // 最大重试次数
        mSDeleteCancelRquest.setMaxRequestTime(3);
        // 延迟
        mSDeleteCancelRquest.setDelayTime(1000);
    }

    public void request(UserModel userModel) {
        onBegin();
        mUserModel = userModel;
        HashMap<String, String> params = new HashMap<>();
        // userModel must not be null; its cancel_token is the only JSON field sent.
        params.put("cancel_token", userModel.cancel_token);
        String jsonstr = UtilTools.convertToJsonString(params);
        mSDeleteCancelRquest.setJsonData(jsonstr);
        requestHttp(mSDeleteCancelRquest);
    }

    @Override
    public boolean onFailure(Call call, IOException e, boolean isReTry) {
        // A network error is reported only when isReTry is true, and it carries no user; otherwise
        // this method reports nothing.
        if (isReTry) {
            onError(MsgCode.COMMON_NETWORK_CONNECT_ERROR, null);
        }

        return false;
    }

    @Override
    public boolean onResponse(Call call, Response response, boolean isReTry) {
        resultBean = UserModelService.HandlerUserLoginResultBean(mUserModel, response);
        // If the parsed result is null, errorCode stays "0", which is not empty, so onError("0",
        // mUserModel) runs; only an empty code counts as success.
        String errorCode = "0";
        if(resultBean != null){
            errorCode = resultBean.getErrorCode();
        }
        if (errorCode.isEmpty()) {
            onSuccess(mUserModel);
            return true;
        }

        onError(errorCode, mUserModel);
        return true;
    }
}
