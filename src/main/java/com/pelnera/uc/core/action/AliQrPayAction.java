package com.pelnera.uc.core.action;

import com.lohanry.android.framework.action.BaseHttpAction;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.model.AliQrPayBean;
import com.pelnera.uc.core.model.PayInfoModel;
import com.pelnera.uc.core.request.AliQrPayRequest;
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
public class AliQrPayAction extends BaseHttpAction
{
    /**
     * Up to mMaxTimes (3) request attempts, with a 3000 ms delay setting, are applied to the
     * request once in the constructor.
     */
    private String TAG = getClass().getSimpleName();

    private AliQrPayRequest request;

    private int mMaxTimes = 3;

    private final long delay = 3000;

    private AliQrPayBean mPayParamsBean;

    private String requestJson = "";

    public AliQrPayAction()
    {
        request = new AliQrPayRequest();
        if (request == null)
        {
            request = new AliQrPayRequest();
        }
        request.setMaxRequestTime(mMaxTimes);
        request.setDelayTime(delay);
    }

    /**
     * onBegin fires first. The channel ids from PelneraUserCenter are then written into the
     * caller's info object before serialization, so the caller's model is changed.
     */
    public void submit(PayInfoModel info)
    {
        onBegin();
        info.game_channel_id = PelneraUserCenter.getInstance().game_channel_id;
        info.channel_id = PelneraUserCenter.getInstance().platform_channel_id;

        requestJson = UtilTools.convertToJsonString(info);
        if (request == null)
        {
            request = new AliQrPayRequest();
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
     * Success needs an empty error code and a non-empty alipay_url. A repeat-mark error raises
     * onError at once and ends the attempts, regardless of canRetry. Other errors raise it only
     * when canRetry is true.
     */
    @Override
    public boolean onResponse(Call call, Response response, boolean canRetry)
    {
        mPayParamsBean = UserModelService.HandlerBaseResultBean(response, AliQrPayBean.class);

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

    public AliQrPayBean getPayParamsBean()
    {
        return mPayParamsBean;
    }
}
