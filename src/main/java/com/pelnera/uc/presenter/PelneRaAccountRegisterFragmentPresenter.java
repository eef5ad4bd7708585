/*
 * Runs the email registration screen. regPelnera validates the input and submits a registration
 * through a single action created in onCreateView, and that action's callbacks land back here. A
 * successful registration saves the returned model and moves the fragment to its verify-email
 * view. Errors are routed by server code to the verify view, a rate-limit view or a header
 * message. onCreateView must run before regPelnera, because the action field is null until then.
 */
package com.pelnera.uc.presenter;

import android.app.Fragment;

import com.lohanry.android.framework.action.BaseAction;
import com.lohanry.android.framework.action.callback.BaseActionResultCallBack;
import com.lohanry.android.framework.tools.Logger;
import com.lohanry.android.framework.tools.MD5Util;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.action.BaseLoginAction;
import com.pelnera.uc.core.action.PelneRaRegAction;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.fragment.PelneRaAccountRegisterFragment;

public class PelneRaAccountRegisterFragmentPresenter extends BaseLoginFragmentPresenter implements BaseActionResultCallBack {
    private String TAG = this.getClass().getSimpleName();
    private PelneRaAccountRegisterFragment mPelneRaAccountRegisterFragment;
    /**
     * Created once per view in onCreateView and compared by identity in the callbacks to tell its
     * results apart from those of other actions.
     */
    private PelneRaRegAction mPelneRaRegAction;

    public PelneRaAccountRegisterFragmentPresenter(Fragment fragment) {
        super(fragment);
        mPelneRaAccountRegisterFragment = (PelneRaAccountRegisterFragment) getBindFragment();
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        mPelneRaRegAction = new PelneRaRegAction();
        mPelneRaRegAction.setBaseActionResultCallBack(this);
        addAndroidReference(mPelneRaRegAction);
    }

    public void regPelnera(String email, String password) {
        int resIDEmail = StringCheckUtil.CheckEmail(email);
        // Registration uses the checkPassWordNew rule rather than the login length check; 0 again
        // means pass.
        int resIDPassWord = StringCheckUtil.checkPassWordNew(password);
        if (resIDEmail == 0 && resIDPassWord == 0) {
            Logger.info(TAG, "Start Reg email Pelnera");
            UserModel userModel = PelneraUserCenter.getInstance().getUser(getBindActivity().getApplicationContext());
            userModel.pelnera_email = email;
            userModel.pelnera_password = MD5Util.encrypt(password);
            userModel.account_type = 0;
            mPelneRaRegAction.reg(userModel);
        } else {
            // Starts from the password result and is replaced by the email result when the email
            // failed, so an email problem is reported first.
            int msgID = resIDPassWord;
            if (resIDEmail == 0) {

            } else {
                msgID = resIDEmail;
            }
            mPelneRaAccountRegisterFragment.showHeadMsg(msgID);
        }
    }


    private void onRegSuccess(UserModel userModel) {
        UserModelService.getInstance().save(getBindActivity(), userModel);
        mPelneRaAccountRegisterFragment.showVerifyEmailView(userModel);
    }

    /**
     * An inactive-email code still leads to the verify view, using the action's model. A code that
     * starts with the registration-count code is passed whole to the too-fast view, so any suffix
     * after that prefix reaches it. Other codes map to a resource when known and otherwise show as
     * text.
     */
    private void onRegError(String code, UserModel userModel) {
        if (MsgCode.MSG_pelnera_error_email_inactive == MsgCode.codeToResID(code)) {
            mPelneRaAccountRegisterFragment.showVerifyEmailView(userModel);
        } else if (code.startsWith(MsgCode.resIDToCode(MsgCode.MSG_pelnera_error_reg_number))) {
            mPelneRaAccountRegisterFragment.showRegTooFastView(code);
        } else if (MsgCode.containsCode(code)) {
            mPelneRaAccountRegisterFragment.showHeadMsg(MsgCode.getCodeResID(code));
        } else {
            mPelneRaAccountRegisterFragment.showHeadMsg(code);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPelneRaAccountRegisterFragment = null;
    }

    @Override
    public void onBegin(BaseAction action) {
        mPelneRaAccountRegisterFragment.onActionBegin();
    }

    @Override
    public void onSuccess(BaseAction action) {
        // Only the registration action's success is acted on; other actions are ignored here.
        if (action == mPelneRaRegAction) {
            onRegSuccess(mPelneRaRegAction.getUserModel());
        }
    }

    @Override
    public void onError(BaseAction action) {
        if (action == mPelneRaRegAction) {
            onRegError(mPelneRaRegAction.getErrorCode(), mPelneRaRegAction.getUserModel());
        } else if (action instanceof BaseLoginAction) {
            String code = ((BaseLoginAction) action).getErrorCode();
            if (MsgCode.containsCode(code)) {
                mPelneRaAccountRegisterFragment.showHeadMsg(MsgCode.getCodeResID(code));
            } else {
                mPelneRaAccountRegisterFragment.showHeadMsg(code);
            }
        }
    }

    @Override
    public void onFinish(BaseAction action) {
        mPelneRaAccountRegisterFragment.onActionFinish();
    }

    @Override
    public void onCancel(BaseAction action) {

    }
}
