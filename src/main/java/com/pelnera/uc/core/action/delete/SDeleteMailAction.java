/*
 * Sends an account name to the server as a one-field JSON body and reports the outcome through the
 * base action's hooks. The constructor creates the request object, and each call to request reuses
 * it after overwriting its JSON data. UserModelService reduces each response to an error code, and
 * only an empty code counts as success, reported with no user.
 */
package com.pelnera.uc.core.action.delete;

import com.pelnera.uc.core.action.BaseUserModelAction;
import com.pelnera.uc.core.request.delete.SDeleteMailRequest;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;
import com.pelnera.uc.core.util.UtilTools;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class SDeleteMailAction extends BaseUserModelAction {

    private SDeleteMailRequest mSDeleteMailRequest = null;

    public SDeleteMailAction() {
        if (mSDeleteMailRequest == null) {
            mSDeleteMailRequest = new SDeleteMailRequest();
        }
        // 最大重试次数
        mSDeleteMailRequest.setMaxRequestTime(3);
        // 延迟
        mSDeleteMailRequest.setDelayTime(1000);
    }

    public void request(String account) {
        onBegin();
        HashMap<String, String> params = new HashMap<>();
        params.put("account", account);
        String jsonstr = UtilTools.convertToJsonString(params);
        mSDeleteMailRequest.setJsonData(jsonstr);
        requestHttp(mSDeleteMailRequest);
    }

    @Override
    public boolean onFailure(Call call, IOException e, boolean isReTry) {
        // Only a failure flagged isReTry is reported, as a network connect error; the method
        // returns false either way.
        if (isReTry) {
            onError(MsgCode.COMMON_NETWORK_CONNECT_ERROR, null);
        }

        return false;
    }

    @Override
    public boolean onResponse(Call call, Response response, boolean isReTry) {
        // A non-empty code goes unchanged to onError, and neither branch carries a user model.
        String errorCode = UserModelService.HandlerBaseResultBean(response);
        if (errorCode.isEmpty()) {
            onSuccess(null);
            return true;
        }

        onError(errorCode, null);
        return true;
    }
}
