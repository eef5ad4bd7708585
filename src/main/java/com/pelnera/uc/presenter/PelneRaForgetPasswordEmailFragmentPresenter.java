/*
 * Runs the forgot-password-by-email screen. sendEmail validates the email and new password, fills
 * the shared user model and sends a reset request through the action built in onCreateView. When
 * the server says an image check is needed, onError opens a slide verification dialog. The
 * dialog's reported value is stored in the field x and the fragment's send-reset handler is
 * invoked. The next sendEmail call passes that x along. Callbacks pick out the reset action by
 * identity and forward only its results to the fragment.
 */
package com.pelnera.uc.presenter;

import android.app.Fragment;

import com.lohanry.android.framework.action.BaseAction;
import com.lohanry.android.framework.action.callback.BaseActionResultCallBack;
import com.lohanry.android.framework.tools.Logger;
import com.lohanry.android.framework.tools.MD5Util;
import com.tortavio.uc.R;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.action.ResetPasswordAction;
import com.pelnera.uc.core.model.ImgVerifyData;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.util.MsgCode;
import com.pelnera.uc.core.util.PasswordCheck;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.fragment.PelneRaForgetPasswordEmailFragment;
import com.pelnera.uc.listener.SunSlideVerfyDialogCallback;

import java.security.GeneralSecurityException;

public class PelneRaForgetPasswordEmailFragmentPresenter extends BasePresenter implements BaseActionResultCallBack {
    private PelneRaForgetPasswordEmailFragment mPelneRaForgetPasswordFragment;
    private ResetPasswordAction mResetPasswordAction;
    /**
     * Holds the last value reported through onImgVerifyCheckX. It stays 0 until a dialog reports
     * one, and every reset request sends its current value.
     */
    private  int x;

    public PelneRaForgetPasswordEmailFragmentPresenter(Fragment fragment) {
        super(fragment);
        mPelneRaForgetPasswordFragment = (PelneRaForgetPasswordEmailFragment) getBindFragment();
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        mResetPasswordAction = new ResetPasswordAction();
        mResetPasswordAction.setBaseActionResultCallBack(this);
        addAndroidReference(mResetPasswordAction);
    }

    public void sendEmail(String userName, String password) {
        int resIDEmail = StringCheckUtil.CheckEmail(userName);
        int resIDPassword = StringCheckUtil.checkPassWordComplex(userName, password);
        // The email result wins over the password result. showSendEmailView always receives msgID
        // before any request is made, with 0 when both checks passed.
        int msgID = 0;
        if (resIDEmail == 0) {
            msgID = resIDPassword;
        } else {
            msgID = resIDEmail;
        }
        mPelneRaForgetPasswordFragment.showSendEmailView(msgID);
        if (msgID == 0) {
            UserModel userModel = PelneraUserCenter.getInstance().getUser(getBindActivity());
            userModel.pelnera_email = userName;
            userModel.pelnera_password = MD5Util.encrypt(password);
            // The current-password and new-password fields both get the same MD5 digest of the
            // entered password.
            userModel.pelnera_new_password = MD5Util.encrypt(password);
            userModel.account_type = 0;
            // Stays empty if encryption throws. The empty check below then shows an encryption
            // error, and no request is sent.
            String enPassword = "";
            try {
                enPassword = PasswordCheck.encrypt(password);
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
            if (StringCheckUtil.isNullOrEmpty(enPassword)) {
                mPelneRaForgetPasswordFragment.showHeadMsg(R.string.uc_pelnera_error_encrypt_error);

            } else {
                // Sends the model, the encrypted password and the current x.
                mResetPasswordAction.forgetPasswordCNEmail(userModel,enPassword,x);
            }


        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPelneRaForgetPasswordFragment = null;
    }


    @Override
    public void onBegin(BaseAction action) {
        if (action == mResetPasswordAction) {
            mPelneRaForgetPasswordFragment.onActionBegin();
        }
    }


    @Override
    public void onSuccess(BaseAction action) {
        if (action == mResetPasswordAction) {
            mPelneRaForgetPasswordFragment.onForgetPasswordActionSuccess(mResetPasswordAction.getUserModel());
        }
    }

    @Override
    public void onError(BaseAction action) {
        if (action == mResetPasswordAction) {
            String errorCode = mResetPasswordAction.getErrorCode();
            // The ban check and the use-count prefix come before needVerifyCode in this chain, so
            // those codes never open the verify dialog.
            if (MsgCode.MSG_pelnera_error_account_ban == MsgCode.codeToResID(errorCode)) {
                mPelneRaForgetPasswordFragment.showMsgDialog(MsgCode.MSG_pelnera_error_account_ban);
            } else if (errorCode.startsWith(MsgCode.resIDToCode(MsgCode.MSG_pelnera_error_use_number))) {
                mPelneRaForgetPasswordFragment.showForgetTooManyView(errorCode);
            } else if (mResetPasswordAction.needVerifyCode()) {
                Logger.error("邮箱修改密码 need img verify code:");
                Logger.error("Graphic:"+ mResetPasswordAction.getResultBean().getData().getGraphic());
                Logger.error("Slider:"+ mResetPasswordAction.getResultBean().getData().getSlider());
                Logger.error("Y:"+ mResetPasswordAction.getResultBean().getData().getY());
                // Copies the graphic, slider and y from the result data into the dialog's input.
                ImgVerifyData imgVerifyData=new ImgVerifyData();
                imgVerifyData.setGraphic(mResetPasswordAction.getResultBean().getData().getGraphic());
                imgVerifyData.setSlider(mResetPasswordAction.getResultBean().getData().getSlider());
                imgVerifyData.setY(mResetPasswordAction.getResultBean().getData().getY());
                // The error message is shown alongside the dialog, mapped to a resource when
                // known.
                if (MsgCode.containsCode(errorCode)) {
                    mPelneRaForgetPasswordFragment.showHeadMsg(MsgCode.getCodeResID(errorCode));
                } else {
                    mPelneRaForgetPasswordFragment.showHeadMsg(errorCode);
                }
                mPelneRaForgetPasswordFragment.showVerifyCodeDialog(new SunSlideVerfyDialogCallback() {
                    @Override
                    public void onImgVerifySuccess() {
                        Logger.debug("收到login -- 图形x验证success");
                    }

                    @Override
                    public void onImgVerifyCheckX(int x) {
                        Logger.debug(" login -- 图形x验证:"+x);
                        SetX(x);
                        mPelneRaForgetPasswordFragment.CloseVerifyDialogView();
                        mPelneRaForgetPasswordFragment.onClickSendResetPWBtn(); }
                },imgVerifyData);
            } else if (MsgCode.containsCode(errorCode)) {
                mPelneRaForgetPasswordFragment.showHeadMsg(MsgCode.getCodeResID(errorCode));
            } else {
                mPelneRaForgetPasswordFragment.showHeadMsg(errorCode);
            }

        }
    }



    @Override
    public void onFinish(BaseAction action) {
        // Only the reset action's finish is forwarded, matching the identity checks in onBegin and
        // onSuccess.
        if (action == mResetPasswordAction) {
            mPelneRaForgetPasswordFragment.onActionFinish();
        }
    }

    @Override
    public void onCancel(BaseAction action) {

    }

    public  void SetX(int X){
        this.x=X;
    }

}
