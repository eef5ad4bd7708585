/*
 * Submits a phone number and an email address together as one JSON body and reports the outcome
 * through the base action's hooks. The constructor builds the request object once and sets its
 * retry settings. Each call to request replaces the JSON data and then passes the object to
 * requestHttp. UserModelService reduces the response to an error code, and an empty code is the
 * only success case.
 */
package com.pelnera.uc.core.action.delete;

import com.pelnera.uc.core.action.BaseUserModelAction;
import com.pelnera.uc.core.request.delete.SPhoneDeleteMailRequest;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;
import com.pelnera.uc.core.util.UtilTools;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class SPhoneDeleteMailAction extends BaseUserModelAction {

    private SPhoneDeleteMailRequest mSPhoneDeleteMailRequest = null;


    public SPhoneDeleteMailAction() {
        if (mSPhoneDeleteMailRequest == null) {
            mSPhoneDeleteMailRequest = new SPhoneDeleteMailRequest();
        }
        // 最大重试次数
        mSPhoneDeleteMailRequest.setMaxRequestTime(3);
        // 延迟
        mSPhoneDeleteMailRequest.setDelayTime(1000);
    }

    /***
     * 根据邮箱,手机注销玩家
     */
    public void request(String mobile, String email) {
        onBegin();
        HashMap<String, String> params = new HashMap<>();
        // phone_number and email are the JSON keys the server receives; neither value is checked
        // here.
        params.put("phone_number", mobile);
        params.put("email", email);
        String jsonstr = UtilTools.convertToJsonString(params);
        mSPhoneDeleteMailRequest.setJsonData(jsonstr);
        requestHttp(mSPhoneDeleteMailRequest);
    }

    @Override
    public boolean onFailure(Call call, IOException e, boolean isReTry) {
        // Only a failure flagged isReTry is reported, as a network connect error with no user; the
        // return value is false in both cases.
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
