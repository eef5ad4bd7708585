/*
 * Sends a caller-built heartbeat JSON string through one HeartReportRequest, set up with max
 * request time 1 and delay 2000. The parsed AntiResultBean is kept for getHeartBean.
 * SetDefaultHeartBean seeds the bean that getHeartBean returns before any reply arrives. Each
 * reply overwrites it with whatever HandlerBaseResultBean returns.
 */
package com.pelnera.uc.core.action;

import com.lohanry.android.framework.action.BaseHttpAction;
import com.pelnera.uc.core.model.AntiResultBean;
import com.pelnera.uc.core.request.HeartReportRequest;
import com.pelnera.uc.core.service.UserModelService;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class HearReportAction extends BaseHttpAction {

    private String TAG = getClass().getSimpleName();
    private HeartReportRequest request;

    private int mMaxTimes = 1;

    private final long delay = 2000;

    private AntiResultBean mHeartBean;

    private String requestJson = "";

    public HearReportAction() {
        request = new HeartReportRequest();
        request.setMaxRequestTime(mMaxTimes);
        request.setDelayTime(delay);
    }


    /**
     * Keeps the JSON so that getRequestJson can return the payload of the latest submit.
     */
    public void submit(String requestJson) {
        this.requestJson = requestJson;
        request.setJsonData(requestJson);
        requestHttp(request);
    }


    public AntiResultBean getHeartBean() {
        return mHeartBean;
    }

    public void SetDefaultHeartBean(AntiResultBean mHeartBean) {
        this.mHeartBean = mHeartBean;
    }

    public String getRequestJson() {
        return requestJson;
    }

    @Override
    public boolean onFailure(Call call, IOException e, boolean canRetry) {

        if (canRetry) {
            onError();
        }
        return false;
    }

    @Override
    public boolean onResponse(Call call, Response response, boolean canRetry) {
        mHeartBean = UserModelService.HandlerBaseResultBean(response, AntiResultBean.class);

        // A code of 0 or more is success. A code of exactly -1 fires onError and returns true
        // whatever canRetry is. For example, code 0 gives onSuccess, code -1 gives onError, and
        // code -2 or a null bean gives onError only when canRetry is true, returning false in both
        // cases.
        if (mHeartBean != null && mHeartBean.getCode() >= 0) {
            onSuccess();
            return true;
        }

        else if (mHeartBean != null && mHeartBean.getCode() == -1
        ) {
            onError();
            return true;
        }

        if (canRetry) {
            onError();
            return false;
        }

        return false;
    }
}
