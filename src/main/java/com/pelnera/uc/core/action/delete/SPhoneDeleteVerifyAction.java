/*
 * Submits a phone number together with a verification code as one JSON body and reports the
 * outcome through the base action's hooks. The constructor builds the request object once and sets
 * its retry count and delay. Each call to request overwrites the JSON data and then passes the
 * object to requestHttp. On response, UserModelService turns the body into an error code: an empty
 * string is success, and any other value is handed to onError.
 */
package com.pelnera.uc.core.action.delete;

import com.pelnera.uc.core.action.BaseUserModelAction;
import com.pelnera.uc.core.request.delete.SPhoneDeleteVerifyRequest;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;
import com.pelnera.uc.core.util.UtilTools;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class SPhoneDeleteVerifyAction extends BaseUserModelAction {


    private SPhoneDeleteVerifyRequest mSPhoneDeleteVerifyRequest = null;

    public SPhoneDeleteVerifyAction() {
        if (mSPhoneDeleteVerifyRequest == null) {
            mSPhoneDeleteVerifyRequest = new SPhoneDeleteVerifyRequest();
        }
        // 最大重试次数
        mSPhoneDeleteVerifyRequest.setMaxRequestTime(3);
        // 延迟
        mSPhoneDeleteVerifyRequest.setDelayTime(1000);
    }

    /***
     * 根据手机验证码,注销玩家
     */
    public void request(String mobile, String vcode) {
        onBegin();
        HashMap<String, String> params = new HashMap<>();
        params.put("phone_number", mobile);
        // The code is sent under verify_code next to phone_number, with no local check of its
        // format.
        params.put("verify_code", vcode);
        String jsonstr = UtilTools.convertToJsonString(params);
        mSPhoneDeleteVerifyRequest.setJsonData(jsonstr);
        requestHttp(mSPhoneDeleteVerifyRequest);
    }

    @Override
    public boolean onFailure(Call call, IOException e, boolean isReTry) {
        // A network error is raised only when isReTry is true, and it carries no user model.
        if (isReTry) {
            onError(MsgCode.COMMON_NETWORK_CONNECT_ERROR, null);
        }

        return false;
    }

    @Override
    public boolean onResponse(Call call, Response response, boolean isReTry) {
        String errorCode = UserModelService.HandlerBaseResultBean(response);
        if (errorCode.isEmpty()) {
            onSuccess(null);
            return true;
        }

        onError(errorCode, null);
        return true;
    }
}
