package com.pelnera.uc.core.action;

import com.lohanry.android.framework.action.BaseHttpAction;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.model.AliPayBean;
import com.pelnera.uc.core.model.PayInfoModel;
import com.pelnera.uc.core.request.AliPayRequest;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.core.util.UtilTools;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 支付宝接口
 */
public class AliPayAction extends BaseHttpAction
{
    /**
     * Up to mMaxTimes (3) request attempts, with a 3000 ms delay setting, are applied to the
     * request once in the constructor.
     */
    private String TAG = getClass().getSimpleName();
    private AliPayRequest request;

    private int mMaxTimes = 3;

    private final long delay = 3000;

    private AliPayBean mPayParamsBean;

    private String requestJson = "";

    public AliPayAction()
    {
        request = new AliPayRequest();
        if (request == null)
        {
            request = new AliPayRequest();
        }
        request.setMaxRequestTime(mMaxTimes);
        request.setDelayTime(delay);
    }

    /**
     * Writes the channel ids from PelneraUserCenter into the caller's info object before it is
     * serialized, so the caller's model is changed.
     */
    public void submit(PayInfoModel info)
    {
        info.game_channel_id = PelneraUserCenter.getInstance().game_channel_id;
        info.channel_id = PelneraUserCenter.getInstance().platform_channel_id;

        requestJson = UtilTools.convertToJsonString(info);
        if (request == null)
        {
            request = new AliPayRequest();
        }
        request.setJsonData(requestJson);
        requestHttp(request);
    }

    /**
     * onError is raised only when canRetry is true; otherwise the failure gets no callback here.
     */
    @Override
    public boolean onFailure(Call call, IOException e, boolean canRetry)
    {
        if (canRetry)
        {
            onError();
        }
        return false;
    }

    /**
     * Success needs both an empty error code and a non-empty alipay_url. A repeat-mark error code
     * raises onError at once and ends the attempts, whatever canRetry is. Any other error raises
     * it only when canRetry is true.
     */
    @Override
    public boolean onResponse(Call call, Response response, boolean canRetry)
    {
        mPayParamsBean = UserModelService.HandlerBaseResultBean(response, AliPayBean.class);

        String errorCode = mPayParamsBean != null ? mPayParamsBean.getErrorCode() : "0";
        if (mPayParamsBean != null && StringCheckUtil.isNullOrEmpty(mPayParamsBean.getErrorCode()) && !StringCheckUtil.isNullOrEmpty(mPayParamsBean.alipay_url))
        {
            onSuccess();

            return true;
        }
        if (MsgCode.MSG_charge_check_mark_repeat_error == MsgCode.codeToResID(errorCode) || canRetry)
        {

            onError();
            return true;
        }
        return false;
    }

    public AliPayBean getPayParamsBean()
    {
        return mPayParamsBean;
    }
}
