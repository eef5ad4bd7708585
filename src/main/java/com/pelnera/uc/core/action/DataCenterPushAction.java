/*
 * Posts tracking JSON through one reused DataCenterPushRequest and only logs the outcome; it never
 * calls onBegin, onSuccess or onError. push is private and keeps the last JSON it sent, so a
 * failed reply can be logged with its payload.
 */
package com.pelnera.uc.core.action;

import com.lohanry.android.framework.action.BaseHttpAction;
import com.lohanry.android.framework.tools.Logger;
import com.pelnera.uc.core.model.TrackEventBean;
import com.pelnera.uc.core.request.DataCenterPushRequest;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.StringCheckUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class DataCenterPushAction extends BaseHttpAction {

    private final String TAG = "DataCenterPushAction";

    private String requestJson = "";

    private DataCenterPushRequest request;

    private TrackEventBean eventBean;

    public DataCenterPushAction() {
        request = new DataCenterPushRequest();
    }

    public void clientActivate(String appIdKey) {
    }

    public void userSign(String appIdKey, String accountId) {
    }

    public void createRole(String accountId, String roleName) {
    }

    public void userLogin(String accountId, String roleId) {
    }

    public void levelUp(String accountId, String roleLevel) {
    }

    public void purchase(String accountId, String orderId, String orderAmount) {
    }

    /**
     * Stores the JSON before sending, so that getRequestJson and the error log in onResponse show
     * the payload of the latest push.
     */
    private void push(String requestJson) {
        this.requestJson = requestJson;
        if (request == null) {
            request = new DataCenterPushRequest();
        }
        request.setJsonData(requestJson);
        requestHttp(request);
    }

    public String getRequestJson() {
        return requestJson;
    }

    @Override
    public boolean onFailure(Call call, IOException e, boolean canRetry) {
        // A failure is only printed. It returns false and raises no callback, whatever canRetry
        // is.
        e.printStackTrace();


        return false;
    }

    @Override
    public boolean onResponse(Call call, Response response, boolean canRetry) {
        eventBean = UserModelService.HandlerBaseResultBean(response, TrackEventBean.class);

        // Success means the parsed bean has a non-empty status; the status is only logged at debug
        // level. Any other reply, including one that cannot be parsed, logs the request JSON at
        // info level and returns false.
        if (eventBean != null && !StringCheckUtil.isNullOrEmpty(eventBean.status)) {

            Logger.debug(TAG, "push status : " + eventBean.status);

            return true;
        }

        Logger.info(TAG, "push error ,json : " + getRequestJson());


        return false;
    }
}
