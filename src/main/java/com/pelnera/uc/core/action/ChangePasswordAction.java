/*
 * Posts a password change for one user and reports the outcome through the BaseUserModelAction
 * callbacks. The request object is built once, with its URL read at construction. Each
 * changePassword call records the model through onBegin, refills the JSON body from that model,
 * and sends it. A network failure is reported only on the final attempt, as a connect error.
 */
package com.pelnera.uc.core.action;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenterConfig;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 修改密码: sends the account with its old and new password (both already MD5) to the
 * UPDATE_PASSWORD URL.
 */
public class ChangePasswordAction extends BaseUserModelAction {

    private JsonBodyRequest request = new JsonBodyRequest();

    public ChangePasswordAction() {
        request.setRequestType(BaseRequest.RequestType.POST);
        request.setRequestUrl(PelneraUserCenterConfig.getInstance().getHTTP_PELNERA_PASSPORT_UPDATE_PASSWORD());
    }

    public void changePassword(UserModel mUserModel) {
        // onBegin stores the model first, so the failure and response handlers can read it back
        // through getUserModel.
        onBegin(mUserModel);
        request.setJsonData(UserModelService.getUpdatePasswordJsonData(mUserModel));
        requestHttp(request);
    }

    @Override
    public boolean onFailure(Call call, IOException e, boolean isLast) {
        if (isLast) {
            onError(MsgCode.COMMON_NETWORK_CONNECT_ERROR, getUserModel());
        }
        return false;
    }

    /**
     * An empty error code means the password was changed. Every answer is reported at once.
     */
    @Override
    public boolean onResponse(Call call, Response response, boolean isLast) {
        String errorCode = UserModelService.HandlerBaseResultBean(response);
        if (errorCode.isEmpty()) {
            onSuccess(getUserModel());
        } else {
            onError(errorCode, getUserModel());
        }
        return true;
    }
}
