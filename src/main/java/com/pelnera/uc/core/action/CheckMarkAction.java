/*
 * Sends the MarkModel last given to setMarkModel, serialized to JSON, through one reused
 * CheckMarkRequest, and reports the outcome through onSuccess or onError. setMarkModel has to be
 * called before checkMark, because checkMark serializes whatever model is stored at that moment.
 */
package com.pelnera.uc.core.action;

import com.lohanry.android.framework.action.BaseHttpAction;
import com.pelnera.uc.core.model.CheckMarkBean;
import com.pelnera.uc.core.model.MarkModel;
import com.pelnera.uc.core.request.CheckMarkRequest;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;
import com.pelnera.uc.core.util.UtilTools;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class CheckMarkAction extends BaseHttpAction
{

    private CheckMarkRequest mCheckMarkRequest;

    private MarkModel mMarkModel;

    public void setMarkModel(MarkModel mMarkModel)
    {
        this.mMarkModel = mMarkModel;
    }

    public CheckMarkAction()
    {
        mCheckMarkRequest = new CheckMarkRequest();
        if (mCheckMarkRequest == null)
        {
            mCheckMarkRequest = new CheckMarkRequest();
        }
        // Limits handed to the request: max request time 3 and delay 1000.
        mCheckMarkRequest.setMaxRequestTime(3);
        mCheckMarkRequest.setDelayTime(1000);
    }

    public void checkMark()
    {
        onBegin();
        if (mCheckMarkRequest == null)
        {
            mCheckMarkRequest = new CheckMarkRequest();
        }
        String jsonData = UtilTools.convertToJsonString(this.mMarkModel);
        mCheckMarkRequest.setJsonData(jsonData);
        requestHttp(mCheckMarkRequest);
    }

    @Override
    public boolean onFailure(Call call, IOException e, boolean canRetry)
    {
        // A network failure raises onError only when canRetry is true. Otherwise it stays silent.
        if (canRetry)
        {
            onError();
        }
        return false;
    }

    @Override
    public boolean onResponse(Call call, Response response, boolean canRetry)
    {
        CheckMarkBean checkMarkBean = (CheckMarkBean) UserModelService.HandlerBaseResultBean(response, CheckMarkBean.class);

        // A null bean yields "0", which is not empty, so a reply that cannot be parsed never
        // counts as success. A repeat-mark error code fires onError and returns true whatever
        // canRetry is. Any other code fires onError only when canRetry is true; if it is false,
        // the method returns false with no callback.
        String errorCode = checkMarkBean != null ? checkMarkBean.getErrorCode() : "0";
        if (errorCode.isEmpty())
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
}
