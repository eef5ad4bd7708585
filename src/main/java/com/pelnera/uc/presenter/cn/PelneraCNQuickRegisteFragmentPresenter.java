/*
 * Runs a quick-registration screen offering phone registration with an SMS code and email
 * registration. onCreateView builds three actions, for the SMS code request, phone registration
 * and email registration, all reporting to this presenter's callbacks. Input is checked locally
 * before each request; the password is stored as MD5 in the shared user model and also sent
 * separately after PasswordCheck encryption. When the server answers a code request or an email
 * registration by asking for image verification, a slide dialog is shown, its reported x is stored
 * through SetX, and the fragment repeats the request with that value. Successes save the returned
 * user and move the fragment to its success or verify-email view.
 */
package com.pelnera.uc.presenter.cn;

import com.lohanry.android.framework.action.BaseAction;
import com.lohanry.android.framework.tools.Logger;
import com.lohanry.android.framework.tools.MD5Util;
import com.tortavio.uc.R;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.action.PelneRaRegAction;
import com.pelnera.uc.core.action.cn.PelneRaCNGetVerfyCodeAction;
import com.pelnera.uc.core.action.cn.PelneRaCNPhoneRegAction;
import com.pelnera.uc.core.enumItem.LoginType;
import com.pelnera.uc.core.model.ImgVerifyData;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.service.PelneRaNoticeAndBaseConfigService;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;
import com.pelnera.uc.core.util.PasswordCheck;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.fragment.cn.PelneraCNQuickRegisteFragment;
import com.pelnera.uc.listener.SunSlideVerfyDialogCallback;
import com.pelnera.uc.presenter.BaseLoginFragmentPresenter;

import java.security.GeneralSecurityException;

public class PelneraCNQuickRegisteFragmentPresenter extends BaseLoginFragmentPresenter {
    /**
     * Log tag passed to Logger.info in regPelneraEmail.
     */
    private String TAG = "PelneraCNQuickRegisteFragmentPresenter";
    private PelneraCNQuickRegisteFragment mPelneraCNQuickRegisteFragment;
    /**
     * Phone registration action; onSuccess matches it by identity.
     */
    private PelneRaCNPhoneRegAction mPelneRaCNRegAction;
    /**
     * Email registration action, sent through regCN; its callbacks are matched by identity.
     */
    private PelneRaRegAction mPelneRaEmailRegAction;
    private PelneRaCNGetVerfyCodeAction mPelneRaGetVerfyCodeAction;

    public PelneraCNQuickRegisteFragmentPresenter(android.app.Fragment fragment) {
        super(fragment);
        // Unlike the phone-binding presenter, this one casts the constructor argument directly, so
        // it must be a PelneraCNQuickRegisteFragment.
        this.mPelneraCNQuickRegisteFragment = (PelneraCNQuickRegisteFragment) fragment;
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        mPelneRaGetVerfyCodeAction = new PelneRaCNGetVerfyCodeAction();
        mPelneRaGetVerfyCodeAction.setBaseActionResultCallBack(this);
        addAndroidReference(mPelneRaGetVerfyCodeAction);

        mPelneRaCNRegAction = new PelneRaCNPhoneRegAction();
        mPelneRaCNRegAction.setBaseActionResultCallBack(this);
        addAndroidReference(mPelneRaCNRegAction);

        mPelneRaEmailRegAction = new PelneRaRegAction();
        mPelneRaEmailRegAction.setBaseActionResultCallBack(this);
        addAndroidReference(mPelneRaEmailRegAction);
    }

    /**
     * Checks stop at the first failure and show it in the phone header: CheckPhone, a non-empty
     * zone, a non-empty code, then password complexity, which also takes the account.
     */
    public void regPelnera(String account, String phone_zone, String verify_code, String pass) {
        int errorId = StringCheckUtil.CheckPhone(mPelneraCNQuickRegisteFragment.getActivity(), account, phone_zone);
        if (errorId != 0) {
            mPelneraCNQuickRegisteFragment.showPhoneHeadMsg(errorId);
            return;
        }
        if (StringCheckUtil.isNullOrEmpty(phone_zone)) {
            mPelneraCNQuickRegisteFragment.showPhoneHeadMsg(R.string.uc_common_hint_area_number);
            return;
        }
        //判断验证码
        if (StringCheckUtil.isNullOrEmpty(verify_code)) {
            mPelneraCNQuickRegisteFragment.showPhoneHeadMsg(R.string.uc_common_hint_verfy_code);
            return;
        }
        errorId = StringCheckUtil.checkPassWordComplex(account, pass);
        if (errorId != 0) {
            mPelneraCNQuickRegisteFragment.showPhoneHeadMsg(errorId);
            return;
        }
        //保存用户输入,开始注册
        UserModel model = PelneraUserCenter.getInstance().getUser(getBindActivity().getApplicationContext());
        // The login state is cleared and the email is blanked so the shared model describes only
        // the new phone account; the login type is set to PELNERA before the request.
        model.clearLoginState();
        model.pelnera_email = "";
        model.phone_number = account;
        model.phone_zone = phone_zone;
        model.verify_code = verify_code;
        model.pelnera_password = MD5Util.encrypt(pass);
        model.account_type = 1;
        model.setCurrentLoginType(LoginType.PELNERA);

        // destPwd starts empty, so if PasswordCheck.encrypt throws it stays empty and the
        // encrypt-error message is shown instead of sending the registration.
        String destPwd = "";
        try {
            destPwd = PasswordCheck.encrypt(pass);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        if (StringCheckUtil.isNullOrEmpty(destPwd)) {
            mPelneraCNQuickRegisteFragment.showPhoneHeadMsg(R.string.uc_pelnera_error_encrypt_error);
        } else {
            mPelneRaCNRegAction.reg(model, destPwd);
        }
    }

    /**
     * Starts at 0 and is overwritten by SetX from the slide dialog; it is sent with each SMS code
     * request and copied into the model for email registration.
     */
    private int x;

    /**
     * Only a phone and zone that pass CheckPhone are written into the shared model and sent with
     * the stored x; otherwise the message goes to the phone header.
     */
    public void getVerfyCode(String phone_number, String phone_zone) {
        int errorId = StringCheckUtil.CheckPhone(mPelneraCNQuickRegisteFragment.getActivity(), phone_number, phone_zone);
        if (errorId == 0) {
            UserModel model = PelneraUserCenter.getInstance().getUser(mPelneraCNQuickRegisteFragment.getActivity());
            model.phone_zone = phone_zone;
            model.phone_number = phone_number;
            mPelneRaGetVerfyCodeAction.action(model, 1, x);

        } else {
            if (errorId == 0) {
                errorId = 0;
            }
            if (errorId != 0) {
                mPelneraCNQuickRegisteFragment.showPhoneHeadMsg(errorId);
            }
        }
    }

    /**
     * 执行注册Action
     *
     * @param account
     * @param pass
     */
    public void regPelneraEmail(String account, String pass) {
        //验证用户名
        int errorId = StringCheckUtil.CheckEmail(account);
        // Both checks run before either is used; if the email fails, its message wins, so a bad
        // email with a weak password shows only the email error.
        int passwordErrorId = StringCheckUtil.checkPassWordComplex(account, pass);
        //提交注册信息给后台
        if (errorId == 0 && passwordErrorId == 0) {
            Logger.info(TAG, "Start Reg email Pelnera");
            //保存用户输入,开始注册
            UserModel model = PelneraUserCenter.getInstance().getUser(getBindActivity().getApplicationContext());
            model.clearLoginState();
            // The phone is blanked and account_type set to 0, in contrast to 1 on the phone path,
            // and the latest dialog x travels inside the model.
            model.phone_number = "";
            model.pelnera_email = account;
            model.pelnera_password = MD5Util.encrypt(pass);
            model.account_type = 0;
            model.setX(x);

            String destPwd = "";
            try {
                destPwd = PasswordCheck.encrypt(pass);
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
            if (StringCheckUtil.isNullOrEmpty(destPwd)) {
                mPelneraCNQuickRegisteFragment.showPhoneHeadMsg(R.string.uc_pelnera_error_encrypt_error);
            } else {
                mPelneRaEmailRegAction.regCN(model, destPwd);
            }
        } else {
            // With a valid email, any password error becomes the one shown; both being 0 never
            // reaches this branch because the request branch above takes it.
            if (errorId == 0) {
                if (passwordErrorId != 0) {
                    errorId = passwordErrorId;
                } else {
                    errorId = 0;
                }
            }
            if (errorId != 0) {
                mPelneraCNQuickRegisteFragment.showEmailHeadMsg(errorId);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPelneraCNQuickRegisteFragment = null;

    }

    @Override
    public void onCancel(BaseAction basicThreadAction) {

    }


    @Override
    public void onBegin(BaseAction basicThreadAction) {
        mPelneraCNQuickRegisteFragment.onActionBegin();
    }

    @Override
    public void onSuccess(BaseAction basicThreadAction) {

        // The code request is matched by type and the two registrations by identity with this
        // presenter's own action fields.
        if (basicThreadAction instanceof PelneRaCNGetVerfyCodeAction) {
            mPelneraCNQuickRegisteFragment.onGetVerfyCodeActionSuccess();
            return;
        }

        if (basicThreadAction == mPelneRaCNRegAction) {
            UserModelService.getInstance().save(getBindActivity(), mPelneRaCNRegAction.getUserModel());
            // Both registration paths save the returned model and store "1" through
            // saveNotShowPPGameInLogin before updating the fragment.
            PelneRaNoticeAndBaseConfigService.getInstance().saveNotShowPPGameInLogin(getBindActivity(), "1");
            mPelneraCNQuickRegisteFragment.onRegisteSuccess(mPelneRaCNRegAction.getUserModel());
            return;
        }

        if (basicThreadAction == mPelneRaEmailRegAction) {
            UserModelService.getInstance().save(getBindActivity(), mPelneRaEmailRegAction.getUserModel());
            PelneRaNoticeAndBaseConfigService.getInstance().saveNotShowPPGameInLogin(getBindActivity(), "1");
            onEmailRegSuccess(mPelneRaEmailRegAction.getUserModel());
            return;
        }
    }


    @Override
    public void onError(BaseAction basicThreadAction) {
        if (basicThreadAction instanceof PelneRaCNGetVerfyCodeAction) {
            PelneRaCNGetVerfyCodeAction PelneRaGetVerfyCodeAction = ((PelneRaCNGetVerfyCodeAction) basicThreadAction);
            String errorCode = PelneRaGetVerfyCodeAction.getErrorCode();
            // The too-many-requests prefix is checked first, so a rate-limited answer never opens
            // the image-verification dialog.
            if (errorCode.startsWith(MsgCode.resIDToCode(MsgCode.MSG_pelnera_error_verfy_code_number))) {
                mPelneraCNQuickRegisteFragment.showGetCodeTooManyView(errorCode);
            } else {
                if (PelneRaGetVerfyCodeAction.needVerifyCode()) {
                    Logger.error("发送手机验证码 need img verify code:");
                    Logger.error("Graphic:" + PelneRaGetVerfyCodeAction.getResultBean().getData().getGraphic());
                    Logger.error("Slider:" + PelneRaGetVerfyCodeAction.getResultBean().getData().getSlider());
                    Logger.error("Y:" + PelneRaGetVerfyCodeAction.getResultBean().getData().getY());
                    // The graphic, slider and Y values from the server result are copied into
                    // ImgVerifyData, which the dialog is built from.
                    ImgVerifyData slideVerfyDialogModel = new ImgVerifyData();
                    slideVerfyDialogModel.setGraphic(PelneRaGetVerfyCodeAction.getResultBean().getData().getGraphic());
                    slideVerfyDialogModel.setSlider(PelneRaGetVerfyCodeAction.getResultBean().getData().getSlider());
                    slideVerfyDialogModel.setY(PelneRaGetVerfyCodeAction.getResultBean().getData().getY());
                    mPelneraCNQuickRegisteFragment.showVerifyCodeDialog(new SunSlideVerfyDialogCallback() {
                        @Override
                        public void onImgVerifySuccess() {
                            Logger.debug("收到手机验证码 -- 图形x验证success");
                        }

                        @Override
                        public void onImgVerifyCheckX(int x) {
                            Logger.debug(" 手机验证码 -- 图形x验证:" + x);
                            // The x is stored before the fragment is asked to repeat the code
                            // request, so the next getVerfyCode call sends it as its third
                            // argument.
                            SetX(x);
                            mPelneraCNQuickRegisteFragment.CloseVerifyDialogView(); // 关闭弹窗
                            mPelneraCNQuickRegisteFragment.clickGetPhoneVerifyCode();// 图形x验证 验证成功以后顺次发送验证码
                        }
                    }, slideVerfyDialogModel);
                } else {
                    onActionError(errorCode);
                }
            }
            return;
        }
        if (basicThreadAction instanceof PelneRaCNPhoneRegAction) {
            String errorCode = ((PelneRaCNPhoneRegAction) basicThreadAction).getErrorCode();
            // The repeated-phone dialog needs the code to be known to MsgCode and to map to that
            // resource; any other error goes to the phone header.
            if (MsgCode.containsCode(errorCode) && MsgCode.MSG_pelnera_error_phone_repeate == MsgCode.getCodeResID(errorCode)) {
                mPelneraCNQuickRegisteFragment.showMsgDialog(MsgCode.MSG_pelnera_error_phone_repeate);
            } else {
                onActionError(mPelneRaCNRegAction.getErrorCode());
            }
            return;
        }

        if (basicThreadAction == mPelneRaEmailRegAction) {
            if (mPelneRaEmailRegAction.needVerifyCode()) {
                Logger.error("发送邮箱注册 need img verify code:");
                Logger.error("Graphic:" + mPelneRaEmailRegAction.getResultBean().getData().getGraphic());
                Logger.error("Slider:" + mPelneRaEmailRegAction.getResultBean().getData().getSlider());
                Logger.error("Y:" + mPelneRaEmailRegAction.getResultBean().getData().getY());
                ImgVerifyData slideVerfyDialogModel = new ImgVerifyData();
                slideVerfyDialogModel.setGraphic(mPelneRaEmailRegAction.getResultBean().getData().getGraphic());
                slideVerfyDialogModel.setSlider(mPelneRaEmailRegAction.getResultBean().getData().getSlider());
                slideVerfyDialogModel.setY(mPelneRaEmailRegAction.getResultBean().getData().getY());
                mPelneraCNQuickRegisteFragment.showVerifyCodeDialog(new SunSlideVerfyDialogCallback() {
                    @Override
                    public void onImgVerifySuccess() {
                        Logger.debug("收到发送邮件注册 -- 图形x验证success");
                        // Only the email path updates the dialog view on success, passing 1 to
                        // updateVerifyDialogView.
                        mPelneraCNQuickRegisteFragment.updateVerifyDialogView(1);
                    }

                    @Override
                    public void onImgVerifyCheckX(int x) {
                        Logger.debug(" 发送邮件注册-- 图形x验证:" + x);
                        // The x is stored first so that the repeated email registration copies it
                        // into the model through setX.
                        SetX(x);
                        mPelneraCNQuickRegisteFragment.CloseVerifyDialogView();
                        mPelneraCNQuickRegisteFragment.clickSendRegEmail();// 图形x验证 验证成功以后重新发送注册邮件
                    }
                }, slideVerfyDialogModel);
            } else {
                // When no image verification is required, the email error is classified by
                // onEmailRegError with the model the action holds.
                onEmailRegError(mPelneRaEmailRegAction.getErrorCode(), mPelneRaEmailRegAction.getUserModel());
            }
            return;
        }

    }

    @Override
    public void onFinish(BaseAction basicThreadAction) {
        mPelneraCNQuickRegisteFragment.onActionFinish();
    }

    //注册成功
    private void onEmailRegSuccess(UserModel userModel) {
        // The model is saved once more here, after onSuccess already saved it, and the fragment
        // then shows the verify-email view.
        UserModelService.getInstance().save(getBindActivity(), userModel);
        mPelneraCNQuickRegisteFragment.showVerifyEmailView(userModel);
    }

    private void onEmailRegError(String errorCode, UserModel userModel) {
        // An inactive email reopens the verify-email view, a code beginning with the
        // registration-count code shows the too-fast view with the full code, and other codes go
        // to the email header, mapped or raw.
        if (MsgCode.MSG_pelnera_error_email_inactive == MsgCode.codeToResID(errorCode)) {
            //重新请求邮箱
            mPelneraCNQuickRegisteFragment.showVerifyEmailView(userModel);
        } else if (errorCode.startsWith(MsgCode.resIDToCode(MsgCode.MSG_pelnera_error_reg_number))) {
            mPelneraCNQuickRegisteFragment.showRegTooFastView(errorCode);
        } else {
            if (MsgCode.containsCode(errorCode)) {
                mPelneraCNQuickRegisteFragment.showEmailHeadMsg(MsgCode.getCodeResID(errorCode));
            } else {
                mPelneraCNQuickRegisteFragment.showEmailHeadMsg(errorCode);
            }
        }
    }

    /**
     * Error path for the phone form: known codes become their string resource in the phone header,
     * and unknown codes are shown as raw text.
     */
    private void onActionError(String errorCode) {
        Logger.info("errorCode:" + errorCode);
        if (MsgCode.containsCode(errorCode)) {
            mPelneraCNQuickRegisteFragment.showPhoneHeadMsg(MsgCode.getCodeResID(errorCode));
        } else {
            mPelneraCNQuickRegisteFragment.showPhoneHeadMsg(errorCode);
        }
    }

    /**
     * Called from both dialog callbacks; each call overwrites the previous value that later
     * requests send.
     */
    public void SetX(int x) {
        this.x = x;
    }
}
