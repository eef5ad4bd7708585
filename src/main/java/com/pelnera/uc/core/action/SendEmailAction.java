package com.pelnera.uc.core.action;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.PelneraUserCenterConfig;
import com.pelnera.uc.core.enumItem.LanguageType;
import com.pelnera.uc.core.intenal.AndroidReference;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 重新发送验证邮件
 */
public class SendEmailAction extends BaseUserModelAction implements AndroidReference {

    /**
     * Which verification mail the user asks for again. Both are the verify mail of an email account
     * (registered, or bound to a guest) and go through the same resend URL.
     */
    public static enum SendEmailType {

        PELNERA_REG_EMAIL_VERIFY, // Pelnera 注册邮箱验证

        PELNERA_BIND_EMAIL_VERIFY, // Pelnera 绑定邮箱验证

    }

    private JsonBodyRequest request = new JsonBodyRequest();

    /**
     * The language set when the action is built picks the URL: CN_SEND_REG_EMAIL for CN, else
     * RESEND_REG_VERIFY_EMAIL.
     */
    public SendEmailAction() {
        request.setRequestType(BaseRequest.RequestType.POST);
        if (PelneraUserCenter.getInstance().getLanguageType() == LanguageType.CN) {
            request.setRequestUrl(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_HTTP_PASSPORT_CN_SEND_REG_EMAIL());
        } else {
            request.setRequestUrl(PelneraUserCenterConfig.getInstance().getHTTP_PELNERA_PASSPORT_RESEND_REG_VERIFY_EMAIL());
        }
    }

    /**
     * Sends the account email and its password (MD5) so the server mails the verification again.
     */
    public void sendEmail(SendEmailType type, UserModel mUserModel) {
        onBegin(mUserModel);
        request.setJsonData(UserModelService.getPelneraSendRegVerifyEmail(mUserModel));
        requestHttp(request);
    }

    @Override
    public void onRelease() {
        release();
    }

    @Override
    public boolean onFailure(Call call, IOException e, boolean isLast) {
        if (isLast) {
            onError(MsgCode.COMMON_NETWORK_CONNECT_ERROR, getUserModel());
        }
        return false;
    }

    /**
     * An empty error code means the mail was sent. Every answer is reported at once.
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
