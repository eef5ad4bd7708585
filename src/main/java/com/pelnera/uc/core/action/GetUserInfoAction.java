/*
 * Loads account info for a UserModel. load stores the model, fires onBegin and sends JSON from
 * getAccountInfoJsonData. onResponse passes the same stored model, together with the reply, to
 * HandlerAccountInfoResult. An empty error code gives onSuccess with the model; any other code
 * gives onError with that code and the model.
 */
package com.pelnera.uc.core.action;

import com.pelnera.uc.core.intenal.AndroidReference;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.request.GetUserInfoRequest;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 
 * 获取用户信息
 * 
 */
public class GetUserInfoAction extends BaseUserModelAction implements AndroidReference
{

    /**
     * A single request is reused for every load, and each call replaces its JSON data.
     */
    private GetUserInfoRequest request = new GetUserInfoRequest();

    private UserModel mUserModel;

    public void load(UserModel userModel)
    {
        this.mUserModel = userModel;
        onBegin(mUserModel);
        request.setJsonData(UserModelService.getAccountInfoJsonData(userModel));
        requestHttp(request);
    }

    @Override
    public void onRelease()
    {
        release();
    }

    @Override
    public boolean onFailure(Call call, IOException e, boolean canRetry)
    {
        // A network failure is reported as COMMON_NETWORK_CONNECT_ERROR only when canRetry is
        // true. Otherwise no callback fires.
        if (canRetry)
        {
            onError(MsgCode.COMMON_NETWORK_CONNECT_ERROR, mUserModel);
        }
        return false;
    }

    @Override
    public boolean onResponse(Call call, Response response, boolean canRetry)
    {
        String errorCode = UserModelService.HandlerAccountInfoResult(mUserModel, response);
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
