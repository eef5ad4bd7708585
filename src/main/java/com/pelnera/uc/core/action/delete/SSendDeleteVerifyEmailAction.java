/*
 * Asks the server to send a verification email for an account, posting the account as a one-field
 * JSON body and reporting the outcome through the base action's hooks. The constructor builds one
 * request object and gives it a retry count and delay. Each call to request reuses that object
 * after replacing its JSON data. The response is reduced to an error code, and only an empty code
 * counts as success.
 */
package com.pelnera.uc.core.action.delete;

import com.pelnera.uc.core.action.BaseUserModelAction;
import com.pelnera.uc.core.request.delete.SSendDeleteVerifyEmailRequest;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;
import com.pelnera.uc.core.util.UtilTools;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class SSendDeleteVerifyEmailAction extends BaseUserModelAction {

    private SSendDeleteVerifyEmailRequest mSSendDeleteVerifyEmailRequest;

    public SSendDeleteVerifyEmailAction() {
        if (mSSendDeleteVerifyEmailRequest == null) {
            mSSendDeleteVerifyEmailRequest = new SSendDeleteVerifyEmailRequest();
        }
        // 最大重试次数
        mSSendDeleteVerifyEmailRequest.setMaxRequestTime(3);
        // 延迟
        mSSendDeleteVerifyEmailRequest.setDelayTime(1000);
    }

    /***
     * 根据账号发送注销验证邮件
     */
    public void request(String account) {
        onBegin();
        HashMap<String, String> params = new HashMap<>();
        params.put("account", account);
        String jsonstr = UtilTools.convertToJsonString(params);
        mSSendDeleteVerifyEmailRequest.setJsonData(jsonstr);
        requestHttp(mSSendDeleteVerifyEmailRequest);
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
        // Both success and failure pass a null user, so only the error code tells the outcomes
        // apart.
        String errorCode = UserModelService.HandlerBaseResultBean(response);
        if (errorCode.isEmpty()) {
            onSuccess(null);
            return true;
        }

        onError(errorCode, null);
        return true;
    }
}
