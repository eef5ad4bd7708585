/*
 * Queries PPGame account information and keeps the parsed PPGameInfoBean for getResultBean. The
 * callbacks report with the model given to submit, read back through getUserModel.
 */
package com.pelnera.uc.core.action.cn;

import com.pelnera.uc.core.action.BaseUserModelAction;
import com.pelnera.uc.core.intenal.AndroidReference;
import com.pelnera.uc.core.model.PPGameInfoBean;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.request.cn.PelneRaPPGameInfoRequest;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class PelneRaPPGameInfoAction extends BaseUserModelAction implements AndroidReference {
    private PelneRaPPGameInfoRequest mPelneRaPPGameInfoRequest;
    /**
     * Replaced on every parsed response and null before the first, so getResultBean can return
     * null or a bean from a failed reply.
     */
    private PPGameInfoBean bean = null;

    public PelneRaPPGameInfoAction() {
        mPelneRaPPGameInfoRequest = new PelneRaPPGameInfoRequest();
    }

    /**
     * userModel only goes to onBegin and the callbacks. The request JSON uses account and passwd
     * alone.
     */
    public void submit(String account,String passwd,UserModel userModel) {
        onBegin(userModel);
        if (null == mPelneRaPPGameInfoRequest) {
            mPelneRaPPGameInfoRequest = new PelneRaPPGameInfoRequest();
        }

        mPelneRaPPGameInfoRequest.setJsonData(UserModelService.getCNPelneraPPGameInfoJsonData(account,passwd));
        requestHttp(mPelneRaPPGameInfoRequest);
    }


    @Override
    public void onRelease() {
        release();
    }

    @Override
    public boolean onFailure(Call call, IOException e, boolean isLastRequest) {
        // Only the last failed attempt reports COMMON_NETWORK_CONNECT_ERROR; earlier ones return
        // false with no report.
        if (isLastRequest) {
            onError(MsgCode.COMMON_NETWORK_CONNECT_ERROR, getUserModel());
        }
        return false;
    }

    @Override
    public boolean onResponse(Call call, Response response, boolean isLastRequest) {
        bean = UserModelService.HandlerBaseResultBean(response, PPGameInfoBean.class);
        // A null bean becomes "0" and is handled as an error. With an empty code onSuccess fires;
        // otherwise the code is reported on the last attempt only, and false is returned before
        // that.
        String ret_code_and_msg = bean != null ? bean.getErrorCode() : "0";

        if (ret_code_and_msg.isEmpty()) {
            onSuccess(getUserModel());
            return true;
        }

        if (isLastRequest) {
            onError(ret_code_and_msg, getUserModel());
            return true;
        }
        return false;
    }

    public PPGameInfoBean getResultBean() {
        return bean;
    }
}
