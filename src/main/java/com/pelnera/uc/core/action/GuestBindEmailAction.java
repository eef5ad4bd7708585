/*
 * Binds an email to a guest account. bindEmail fires onBegin, stores the model and sends JSON from
 * getBindEmailForThirdPlatformJsonData through a GuestBindEmailRequest. The reply is parsed by
 * HandlerBaseResultBean: an empty error code gives onSuccess with the stored model, and any other
 * code gives onError with that code.
 */
package com.pelnera.uc.core.action;

import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.request.third.GuestBindEmailRequest;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 
 * 游客绑定邮箱操作
 * 
 */
public class GuestBindEmailAction extends BaseBindEmailAction
{

    private GuestBindEmailRequest request = new GuestBindEmailRequest();

    private UserModel mUserModel;

    @Override
    public void bindEmail(UserModel mUserModel)
    {
        // onBegin gets the argument directly, so it sees the same model even though the field is
        // assigned afterwards.
        onBegin(mUserModel);
        this.mUserModel = mUserModel;
        request.setJsonData(UserModelService.getBindEmailForThirdPlatformJsonData(mUserModel));
        requestHttp(request);
    }

    /**
     * Replaces the request used by later bindEmail calls. bindEmail calls setJsonData on it
     * without a null check, so the request passed here must not be null.
     */
    public void setRequest(GuestBindEmailRequest request)
    {
        this.request = request;
    }

    @Override
    public void onRelease()
    {
        release();
    }

    @Override
    public boolean onFailure(Call call, IOException e, boolean canRetry)
    {
        // A network failure is reported only when canRetry is true. Otherwise the method returns
        // false with no callback.
        if (canRetry)
        {
            onError(MsgCode.COMMON_NETWORK_CONNECT_ERROR, mUserModel);
        }
        return false;
    }

    @Override
    public boolean onResponse(Call call, Response response, boolean canRetry)
    {
        String errorCode = UserModelService.HandlerBaseResultBean(response);
        if (errorCode.isEmpty())
        {
            onSuccess(mUserModel);
        }
        else
        {
            onError(errorCode, mUserModel);
        }
        return false;
    }

}
