/*
 * Checks whether an email can be used, by sending one of three check requests chosen by
 * CheckEmailType and reporting the result through the BaseUserModelAction callbacks with the
 * caller's UserModel. checkEmail stores the model and type, fires onBegin, then sends the request
 * for that type. onResponse later reads the stored currentType to pick how the reply is parsed, so
 * checkEmail must run before any response arrives. An empty error code means the email passed the
 * check.
 */
package com.pelnera.uc.core.action;

import com.pelnera.uc.core.intenal.AndroidReference;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.request.pelnera.PelneraCheckEmailRequest;
import com.pelnera.uc.core.request.third.CheckBindEmailRequest;
import com.pelnera.uc.core.request.third.CheckGuestBindEmailRequest;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 
 * 检测用户的邮箱的可用性
 * 
 */
public class CheckEmailAction extends BaseUserModelAction implements AndroidReference
{

    public static enum CheckEmailType
    {

        PELNERA_REG_EMAIL_CHECK, // Pelnera 注册，邮箱验证接口

        PELNERA_BIND_EMAIL_CHECK, // Pelnera 绑定邮箱，第三平台邮箱验证接口

        PELNERA_GUEST_BIND_EMAIL_CHECK, // Pelnera 绑定 游客跟邮箱绑定的检查

    }

    private CheckBindEmailRequest mCheckBindEmailRequest = new CheckBindEmailRequest();

    private PelneraCheckEmailRequest mPelneraCheckEmailRequest = new PelneraCheckEmailRequest();

    private CheckGuestBindEmailRequest mCheckGuestBindEmailRequest = new CheckGuestBindEmailRequest();

    private CheckEmailType currentType;

    private UserModel mUserModel;

    @Override
    public void onRelease()
    {
        release();
    }

    @Override
    public boolean onFailure(Call call, IOException e, boolean canRetry)
    {
        // Unlike the other handlers here, this reports a network error on every failure call, not
        // only when canRetry is true, so a retried request can raise onError more than once.
        onError(MsgCode.COMMON_NETWORK_CONNECT_ERROR, mUserModel);
        return false;
    }

    @Override
    public boolean onResponse(Call call, Response response, boolean canRetry)
    {
        String errorCode = "";
        // currentType must have been set by checkEmail; switching on a null enum throws
        // NullPointerException. All three types parse the reply the same way, through
        // HandlerBaseResultBean.
        switch (currentType)
        {
            case PELNERA_REG_EMAIL_CHECK:
                errorCode = UserModelService.HandlerBaseResultBean(response);
                break;

            case PELNERA_BIND_EMAIL_CHECK:
                errorCode = UserModelService.HandlerBaseResultBean(response);
                break;

            case PELNERA_GUEST_BIND_EMAIL_CHECK:
                errorCode = UserModelService.HandlerBaseResultBean(response);
                break;

            default:
                break;
        }
        // An unmatched type leaves errorCode as its initial empty string, which takes the success
        // branch.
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

    public void checkEmail(CheckEmailType currentType, UserModel mUserModel)
    {
        this.mUserModel = mUserModel;
        onBegin(mUserModel);
        this.currentType = currentType;
        // PELNERA_GUEST_BIND_EMAIL_CHECK and PELNERA_BIND_EMAIL_CHECK build the same JSON, from
        // getCheckIsBindEmailForThirdPlatformJsonData, but send it through different request
        // classes. PELNERA_REG_EMAIL_CHECK uses getPelneraVerifyEmailJsonData instead.
        switch (currentType)
        {
            case PELNERA_REG_EMAIL_CHECK:
                sendCheckEmailRequest(mUserModel);
                break;

            case PELNERA_GUEST_BIND_EMAIL_CHECK:
                sendCheckGuestBindEmailRequest(mUserModel);
                break;

            case PELNERA_BIND_EMAIL_CHECK:
                sendCheckBindEmailRequest(mUserModel);
                break;

            default:
                break;
        }
    }

    private void sendCheckBindEmailRequest(UserModel mUserModel)
    {
        // The request is created with the field, and is recreated here only if the field has
        // become null. The same instance is reused for every check, with its JSON replaced each
        // time.
        if (mCheckBindEmailRequest == null)
        {
            mCheckBindEmailRequest = new CheckBindEmailRequest();
        }
        String jsonData = UserModelService.getCheckIsBindEmailForThirdPlatformJsonData(mUserModel);
        mCheckBindEmailRequest.setJsonData(jsonData);
        requestHttp(mCheckBindEmailRequest);

    }

    private void sendCheckEmailRequest(UserModel mUserModel)
    {
        if (mPelneraCheckEmailRequest == null)
        {
            mPelneraCheckEmailRequest = new PelneraCheckEmailRequest();
        }
        mPelneraCheckEmailRequest.setJsonData(UserModelService.getPelneraVerifyEmailJsonData(mUserModel));
        requestHttp(mPelneraCheckEmailRequest);
    }

    private void sendCheckGuestBindEmailRequest(UserModel mUserModel)
    {
        if (mCheckGuestBindEmailRequest == null)
        {
            mCheckGuestBindEmailRequest = new CheckGuestBindEmailRequest();
        }
        mCheckGuestBindEmailRequest.setJsonData(UserModelService.getCheckIsBindEmailForThirdPlatformJsonData(mUserModel));
        requestHttp(mCheckGuestBindEmailRequest);
    }

}
