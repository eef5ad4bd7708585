/*
 * Requests WeChat payment parameters. submit stamps channel ids from PelneraUserCenter onto the
 * pay model, serializes it and sends it on a request built once in the constructor, with a delay
 * of 3000 and up to 3 attempts. onResponse parses a WeixinPayBean and keeps it for
 * getPayParamsBean, accepting it only when it has no error code and a non-empty sign. submit does
 * not call onBegin.
 */
package com.pelnera.uc.core.action;

import com.lohanry.android.framework.action.BaseHttpAction;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.model.PayInfoModel;
import com.pelnera.uc.core.model.WeixinPayBean;
import com.pelnera.uc.core.request.WeixinPayRequest;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.core.util.UtilTools;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class WeixinPayAction extends BaseHttpAction {

    private final long delay = 3000;
    private int mMaxTimes = 3;
    private String requestJson = "";
    private WeixinPayRequest request;
    private WeixinPayBean mPayParamsBean;

    public WeixinPayAction() {
        request = new WeixinPayRequest();
        request.setMaxRequestTime(mMaxTimes);
        request.setDelayTime(delay);
    }

    public void submit(PayInfoModel model) {
        // Channel ids from PelneraUserCenter overwrite those on the caller's model before it is
        // serialized. The caller's object is changed.
        model.game_channel_id = PelneraUserCenter.getInstance().game_channel_id;
        model.channel_id = PelneraUserCenter.getInstance().platform_channel_id;
        requestJson = UtilTools.convertToJsonString(model);
        request.setJsonData(requestJson);
        requestHttp(request);
    }

    @Override
    public boolean onFailure(Call call, IOException e, boolean isLast) {
        if (isLast) {
            onError();
        }
        return false;
    }

    @Override
    public boolean onResponse(Call call, Response response, boolean isLastRequest) {
        mPayParamsBean = UserModelService.HandlerBaseResultBean(response, WeixinPayBean.class);
        // A null bean yields "0", which sends the reply to the error branch.
        String error = mPayParamsBean != null ? mPayParamsBean.getErrorCode() : "0";
        // Success needs all three conditions. For example, a bean with no error code but an empty
        // sign still goes to the error branch.
        if (mPayParamsBean != null
                && StringCheckUtil.isNullOrEmpty(mPayParamsBean.getErrorCode())
                && !StringCheckUtil.isNullOrEmpty(mPayParamsBean.sign)) {
            onSuccess();
            return true;
        } else {
            // 重复订单直接报错，其他错误在最后一次请求时才报错
            if (MsgCode.MSG_charge_check_mark_repeat_error == MsgCode.codeToResID(error)) {
                onError();
            } else {
                if (isLastRequest) {
                    onError();
                } else {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * May hold a failed or null bean, because it is overwritten on every response.
     */
    public WeixinPayBean getPayParamsBean() {
        return mPayParamsBean;
    }
}
