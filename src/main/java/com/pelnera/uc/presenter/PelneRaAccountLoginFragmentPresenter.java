/*
 * Drives the email-and-password login screen. It validates the input, writes the entered email and
 * MD5-hashed password onto the shared user model, and starts a login. Each action it launches
 * reports back through onBegin, onSuccess, onError and onFinish on this same object, which forward
 * to the bound fragment. On success the model is saved and the activity closed. On error the
 * server code chooses between a ban dialog, the email-verification flow and a header message.
 * onDestroy clears the fragment reference, and every fragment-facing method relies on it, so they
 * belong to the period before onDestroy.
 */
package com.pelnera.uc.presenter;

import android.app.Fragment;

import com.lohanry.android.framework.action.BaseAction;
import com.lohanry.android.framework.action.callback.BaseActionResultCallBack;
import com.lohanry.android.framework.tools.Logger;
import com.lohanry.android.framework.tools.MD5Util;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.action.BaseLoginAction;
import com.pelnera.uc.core.action.PassportLoginAction;
import com.pelnera.uc.core.enumItem.LoginType;
import com.pelnera.uc.core.intenal.BaseUserCenter;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.service.UserAccountService;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.fragment.PelneRaAccountLoginFragment;
import com.pelnera.uc.selfplatform.PelneraPlatformLoginPolicyImp;

public class PelneRaAccountLoginFragmentPresenter extends BaseLoginFragmentPresenter implements BaseActionResultCallBack {
    private String TAG = this.getClass().getSimpleName();
    private PelneRaAccountLoginFragment mPelneRaAccountLoginFragment;

    public PelneRaAccountLoginFragmentPresenter(Fragment fragment) {
        super(fragment);
        mPelneRaAccountLoginFragment = (PelneRaAccountLoginFragment) getBindFragment();

    }

    @Override
    public void onCreateView() {
        super.onCreateView();
    }

    /**
     * Only a non-null model whose current login type is PELNERA is logged in; anything else
     * returns silently. The result callback and the platform policy are attached before login is
     * called, so the action's results arrive in this presenter's callbacks.
     */
    public void AutoLoginAfterReg(UserModel userModel) {
        if (userModel != null && userModel.getCurrentLoginType() == LoginType.PELNERA) {
              PassportLoginAction pelneRaLoginAction= new PassportLoginAction();
            pelneRaLoginAction.setBaseActionResultCallBack(this);
            addAndroidReference(pelneRaLoginAction);
            pelneRaLoginAction.setPlatformLoginPolicy(new PelneraPlatformLoginPolicyImp());
            pelneRaLoginAction.login(mPelneRaAccountLoginFragment, userModel);
        }
    }

    /**
     * A check result of 0 means the value passed. The model is changed, and login started, only
     * when both checks pass.
     */
    public void loginPelneRa(String email, String password) {
        UserModel userModel = PelneraUserCenter.getInstance().getUser(getBindActivity().getApplicationContext());
        int resIDEail = StringCheckUtil.CheckEmail(email);
        int resIDPassWord = StringCheckUtil.checkPassWordLength(password);
        if (resIDEail == 0 && resIDPassWord == 0) {
            userModel.pelnera_email = email;
            // The model carries the MD5 digest of the password, never the typed text.
            userModel.pelnera_password = MD5Util.encrypt(password);
            Logger.debug(TAG, "Start Login");
            loginPelnera(userModel);
        } else {
            // The email error takes priority. With a bad email and a short password, msgID becomes
            // the email result; the password result is shown only when the email passed.
            int msgID = 0;
            if (resIDEail == 0) {
                msgID = resIDPassWord;
            } else {
                msgID = resIDEail;
            }
            if (msgID != 0)
                mPelneRaAccountLoginFragment.showHeadMsg(msgID);
        }
    }

    /**
     * Re-checks the model's email format before handing the model to the fragment's verify-email
     * flow. A malformed email shows its check message instead.
     */
    private void verifyEmail(UserModel userModel) {
        int resID = StringCheckUtil.CheckEmail(userModel.pelnera_email);
        if (resID == 0) {
            mPelneRaAccountLoginFragment.onVerifyEmailSuccess(userModel);
        } else {
            if (resID == 0) {
                resID = 0;
            }
            if (resID != 0)
                mPelneRaAccountLoginFragment.showHeadMsg(resID);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPelneRaAccountLoginFragment = null;
    }

    @Override
    public void onBegin(BaseAction action) {
        mPelneRaAccountLoginFragment.onActionBegin();
    }


    /**
     * Only login actions are handled. The model is saved and its email recorded as a known account
     * before the optional user-center listener is told. A null listener skips only the
     * notification, and the activity still closes.
     */
    @Override
    public void onSuccess(BaseAction action) {
        if (action instanceof BaseLoginAction) {
            UserModel userModel = ((BaseLoginAction) action).getUserModel();
            BaseUserCenter.OnUserCenterStateChange callback = PelneraUserCenter.getInstance().getUserCenterCallback();
            UserModelService.getInstance().save(getBindActivity().getApplicationContext(), userModel);
            UserAccountService.getInstance().SaveNewAccount(getBindActivity().getApplicationContext(), userModel.pelnera_email);
            if (callback != null)
                callback.onLogin(userModel);
            mPelneRaAccountLoginFragment.closeActivity();
        }
    }

    @Override
    public void onError(BaseAction action) {
        if (action instanceof BaseLoginAction) {
            BaseLoginAction loginAction = (BaseLoginAction) action;
            String code = loginAction.getErrorCode();

            // A ban gets a dialog. An inactive email or account sends the attempted model into the
            // verify-email path. Other known codes show their mapped resource, and unknown codes
            // are shown as the raw code text.
            if (MsgCode.MSG_pelnera_error_account_ban == MsgCode.codeToResID(code)) {
                mPelneRaAccountLoginFragment.showMsgDialog(MsgCode.MSG_pelnera_error_account_ban);
            } else if (MsgCode.MSG_pelnera_error_email_inactive == MsgCode.codeToResID(code) || MsgCode.MSG_pelnera_error_account_inactive == MsgCode.codeToResID(code)) {
                verifyEmail(loginAction.getUserModel());
            } else if (MsgCode.containsCode(code)) {
                mPelneRaAccountLoginFragment.showHeadMsg(MsgCode.getCodeResID(code));
            } else {
                mPelneRaAccountLoginFragment.showHeadMsg(code);
            }
        }
    }

    @Override
    public void onFinish(BaseAction action) {
        mPelneRaAccountLoginFragment.onActionFinish();
    }

    @Override
    public void onCancel(BaseAction action) {

    }
}
