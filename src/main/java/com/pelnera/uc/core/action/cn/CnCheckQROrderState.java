/*
 * Asks the server for the state of a QR order, with a maximum of one attempt, and reports success
 * only when the reply has an empty error code and status 1. checkState builds the request JSON
 * from the order id and starts the request without calling onBegin first. The parsed bean stays
 * available through getBean.
 */
package com.pelnera.uc.core.action.cn;

import com.lohanry.android.framework.action.BaseHttpAction;
import com.pelnera.uc.core.model.CheckQrStateBean;
import com.pelnera.uc.core.request.cn.CNCheckQRStateRequest;
import com.pelnera.uc.core.service.UserModelService;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class CnCheckQROrderState extends BaseHttpAction {
    private CNCheckQRStateRequest mCheckMarkRequest;

    private CheckQrStateBean bean;


    public CnCheckQROrderState() {
        mCheckMarkRequest = new CNCheckQRStateRequest();
        if (null == mCheckMarkRequest) {
            mCheckMarkRequest = new CNCheckQRStateRequest();
        }
        mCheckMarkRequest.setMaxRequestTime(1);
        mCheckMarkRequest.setDelayTime(1 * 1000);
    }

    public void checkState(String orderId) {
        if (null == mCheckMarkRequest) {
            mCheckMarkRequest = new CNCheckQRStateRequest();
        }

        mCheckMarkRequest.setJsonData(UserModelService.getCNCheckQROrderJsonData(orderId));
        requestHttp(mCheckMarkRequest);
    }

    @Override
    public boolean onFailure(Call call, IOException e, boolean isLastRequest) {
        if (isLastRequest) {
            onError();
        }
        return false;
    }

    @Override
    public boolean onResponse(Call call, Response response, boolean isLastRequest) {
        bean = UserModelService.HandlerBaseResultBean(response, CheckQrStateBean.class);
        String errorCode = bean != null ? bean.getErrorCode() : "0";
        // A null bean yields "0", so the condition short-circuits before bean.status is read. Any
        // error code or a status other than 1 calls onError on the last attempt; otherwise false
        // is returned and nothing is reported.
        if (!errorCode.isEmpty() || bean.status != 1) {
            if (isLastRequest) {
                onError();
                return true;
            }
            return false;
        }
        onSuccess();
        return true;
    }

    public CheckQrStateBean getBean() {
        return this.bean;
    }
}
