/*
 * Sends an account and a numeric type to the server and reports success or an error code through
 * the base action's hooks. request stores the type in the public ac_type field before sending, so
 * a listener can read which type the finished call used. Unlike the string-only maps in the
 * sibling actions, the parameter map holds Object values because the type is an int.
 */
package com.pelnera.uc.core.action.delete;

import com.pelnera.uc.core.action.BaseUserModelAction;
import com.pelnera.uc.core.request.delete.SDeleteTimeRequest;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;
import com.pelnera.uc.core.util.UtilTools;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class SDeleteTimeAction extends BaseUserModelAction {

    /**
     * Overwritten by each call to request before its response arrives, so it always reflects the
     * latest call.
     */
    public int ac_type = 0;
    private SDeleteTimeRequest mSDeleteTimeRequest = null;

    public SDeleteTimeAction() {
        if (mSDeleteTimeRequest == null) {
            mSDeleteTimeRequest = new SDeleteTimeRequest();
        }
        // 最大重试次数
        mSDeleteTimeRequest.setMaxRequestTime(3);
        // 延迟
        mSDeleteTimeRequest.setDelayTime(1000);
    }

    public void request(String account, int ac_type) {
        onBegin();
        this.ac_type = ac_type;
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("type", ac_type);
        String jsonstr = UtilTools.convertToJsonString(params);
        mSDeleteTimeRequest.setJsonData(jsonstr);
        requestHttp(mSDeleteTimeRequest);
    }

    @Override
    public boolean onFailure(Call call, IOException e, boolean isReTry) {
        if (isReTry) {
            onError(MsgCode.COMMON_NETWORK_CONNECT_ERROR, null);
        }

        return false;
    }

    @Override
    public boolean onResponse(Call call, Response response, boolean isReTry) {
        // An empty code from the service means success; any other code goes to onError without a
        // user.
        String errorCode = UserModelService.HandlerBaseResultBean(response);
        if (errorCode.isEmpty()) {
            onSuccess(null);
            return true;
        }

        onError(errorCode, null);
        return true;
    }
}
