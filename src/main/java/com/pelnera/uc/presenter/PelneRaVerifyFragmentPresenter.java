/*
 * Backs the email verification screen for both registration and email binding. One action resends
 * the verification email and another checks whether the email has been verified. Both actions are
 * created in onCreateView and report back here. The callbacks compare the action by identity to
 * pick a countdown, a message or a success view. checkEmail and reSendEmail must be called after
 * onCreateView, because both action fields are null until then.
 */
package com.pelnera.uc.presenter;

import android.app.Fragment;

import com.lohanry.android.framework.action.BaseAction;
import com.lohanry.android.framework.action.callback.BaseActionResultCallBack;
import com.lohanry.android.framework.tools.Logger;
import com.tortavio.uc.R;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.action.CheckEmailAction;
import com.pelnera.uc.core.action.SendEmailAction;
import com.pelnera.uc.core.enumItem.LanguageType;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;
import com.pelnera.uc.fragment.PelneRaVerifyFragment;

public class PelneRaVerifyFragmentPresenter extends BasePresenter implements BaseActionResultCallBack {
    private PelneRaVerifyFragment mPelneRaVerifyFragment;
    private SendEmailAction mSendEmailAction;
    private CheckEmailAction mCheckEmailAction;

    public PelneRaVerifyFragmentPresenter(Fragment fragment) {
        super(fragment);
        mPelneRaVerifyFragment = (PelneRaVerifyFragment) getBindFragment();
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        mSendEmailAction = new SendEmailAction();
        mSendEmailAction.setBaseActionResultCallBack(this);
        addAndroidReference(mSendEmailAction);
        mCheckEmailAction = new CheckEmailAction();
        mCheckEmailAction.setBaseActionResultCallBack(this);
        addAndroidReference(mCheckEmailAction);
    }

    /**
     * A null model logs an error and sends nothing. REG always uses the registration check.
     * BIND_EMAIL uses the guest-bind check when the user center's language is CN and the plain
     * bind check otherwise. A type matching neither case sends nothing.
     */
    public void checkEmail(UserModel userModel, PelneRaVerifyFragment.VerifyFragmentType type) {
        if (userModel != null) {
            switch (type) {
                case REG:
                    mCheckEmailAction.checkEmail(CheckEmailAction.CheckEmailType.PELNERA_REG_EMAIL_CHECK, userModel);
                    break;
                case BIND_EMAIL:
                    if (PelneraUserCenter.getInstance().getLanguageType() == LanguageType.CN) {
                        mCheckEmailAction.checkEmail(CheckEmailAction.CheckEmailType.PELNERA_GUEST_BIND_EMAIL_CHECK, userModel);
                    } else {
                        mCheckEmailAction.checkEmail(CheckEmailAction.CheckEmailType.PELNERA_BIND_EMAIL_CHECK, userModel);
                    }
                    break;
            }
        } else {
            Logger.error("No UserModel???");
        }
    }

    /**
     * Same dispatch as checkEmail, but the bind resend has no language split, and a null model
     * again sends nothing.
     */
    public void reSendEmail(UserModel userModel, PelneRaVerifyFragment.VerifyFragmentType type) {
        if (userModel != null) {
            switch (type) {
                case REG:
                    mSendEmailAction.sendEmail(SendEmailAction.SendEmailType.PELNERA_REG_EMAIL_VERIFY, userModel);
                    break;
                case BIND_EMAIL:
                    mSendEmailAction.sendEmail(SendEmailAction.SendEmailType.PELNERA_BIND_EMAIL_VERIFY, userModel);
                    break;
            }
        } else {
            Logger.error("No UserModel???");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPelneRaVerifyFragment = null;
    }

    @Override
    public void onBegin(BaseAction action) {
        // Each action triggers its own countdown method on the fragment, so a resend and a check
        // start different countdowns.
        if (action == mSendEmailAction) {
            mPelneRaVerifyFragment.showSendEmailCountDownBegin();
        } else if (action == mCheckEmailAction) {
            mPelneRaVerifyFragment.showCheckEmailCountDownBegin();
        }
    }

    @Override
    public void onSuccess(BaseAction action) {
        if (action == mSendEmailAction) {
            mPelneRaVerifyFragment.showHeadMsg(R.string.uc_pelnera_verify_fragment_send_email_success_msg);
        } else if (action == mCheckEmailAction) {
            // Only a bind-email check saves the checked model here. A registration check goes
            // straight to the success view, and the registration presenter already saves its model
            // when registration succeeds.
            if (mPelneRaVerifyFragment.currentFragmentType == PelneRaVerifyFragment.VerifyFragmentType.BIND_EMAIL) {
                UserModelService.getInstance().save(getBindActivity(), mCheckEmailAction.getUserModel());
            }
            mPelneRaVerifyFragment.showSuccessView(mCheckEmailAction.getUserModel());
        }
    }

    @Override
    public void onError(BaseAction action) {
        if (action == mSendEmailAction) {
            ShowErrorCode(mSendEmailAction.getErrorCode());
        } else if (action == mCheckEmailAction) {
            ShowErrorCode(mCheckEmailAction.getErrorCode());
        }
    }

    /**
     * Known codes map to a string resource; anything else is shown as the raw code.
     */
    public void ShowErrorCode(String code) {
        if (MsgCode.containsCode(code)) {
            mPelneRaVerifyFragment.showHeadMsg(MsgCode.getCodeResID(code));
        } else {
            mPelneRaVerifyFragment.showHeadMsg(code);
        }
    }

    @Override
    public void onFinish(BaseAction action) {
        // Both actions end the same way on the fragment; any other action is ignored.
        if (action == mSendEmailAction) {
            mPelneRaVerifyFragment.onActionFinish();
        } else if (action == mCheckEmailAction) {
            mPelneRaVerifyFragment.onActionFinish();
        }
    }

    @Override
    public void onCancel(BaseAction action) {

    }

}
