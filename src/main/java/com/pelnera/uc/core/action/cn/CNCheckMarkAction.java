/*
 * Checks an order's status on the server and reports through onSuccess or onError whether
 * check_status confirmed it. checkMark calls onBegin, builds the JSON from its four arguments and
 * starts the request. The framework then calls onResponse or onFailure, and isLastRequest tells
 * whether more attempts may follow. The parsed bean stays readable through getBean and
 * getErrorCode after the callback.
 */
package com.pelnera.uc.core.action.cn;

import com.lohanry.android.framework.action.BaseHttpAction;
import com.pelnera.uc.core.model.CheckMarkBean;
import com.pelnera.uc.core.request.cn.CNCheckMarkRequest;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * CN 校验 Mark
 * 配合 check_status 来处理 充值流程
 */
public class CNCheckMarkAction extends BaseHttpAction {
    private CNCheckMarkRequest mCheckMarkRequest;
    private CheckMarkBean mCheckMarkBean;

    public CheckMarkBean getBean() {
        return mCheckMarkBean;
    }

    public CNCheckMarkAction() {
        mCheckMarkRequest = new CNCheckMarkRequest();
        if (null == mCheckMarkRequest) {
            mCheckMarkRequest = new CNCheckMarkRequest();
        }
        // Allows up to 3 attempts, with a delay of 1000 set on the request.
        mCheckMarkRequest.setMaxRequestTime(3);
        mCheckMarkRequest.setDelayTime(1 * 1000);
    }

    /**
     * 校验订单在服务器上的状态
     */
    public void checkMark(String orderId, String receipt, String transactionId, String bundleId) {
        onBegin();
        if (null == mCheckMarkRequest) {
            mCheckMarkRequest = new CNCheckMarkRequest();
        }

        mCheckMarkRequest.setJsonData(UserModelService.getCNCheckMarkJsonData(orderId, receipt, transactionId, bundleId));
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
        mCheckMarkBean = UserModelService.HandlerBaseResultBean(response,CheckMarkBean.class);
        // A null bean gives "0", which is non-empty, so a reply that could not be parsed can never
        // count as success.
        String errorCode = mCheckMarkBean != null ? mCheckMarkBean.getErrorCode() : "0";
        // An empty code ends the flow at once on any attempt: check_status 1 is success and any
        // other value is an error.
        if (errorCode.isEmpty()) {
            if (mCheckMarkBean.check_status == 1) {
                onSuccess();
            } else {
                onError();
            }
            return true;
        }

        // 重复校验的错误不再重试
        if (MsgCode.codeToResID(errorCode) == MsgCode.MSG_charge_check_mark_repeat_error) {
            onError();
            return true;
        }

        if (isLastRequest) {
            onError();
            return true;
        }

        // An unmatched error code before the last attempt is not reported yet, and false is
        // returned instead.
        return false;
    }

    /**
     * Returns "0" until a bean has been parsed, the same value onResponse uses for a null bean.
     */
    public String getErrorCode() {
        if (null != mCheckMarkBean) {
            return mCheckMarkBean.getErrorCode();
        }
        return "0";
    }

}
