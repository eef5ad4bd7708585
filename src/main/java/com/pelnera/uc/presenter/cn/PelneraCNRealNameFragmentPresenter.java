/*
 * Presents the real-name verification screen. It runs two actions, one that fetches the current
 * user's info and one that submits a name and ID, and both report back through the same callback
 * methods. Each success saves the returned user model through UserModelService before it updates
 * the fragment, and each error becomes a message dialog. onCreateView must run before
 * doRealNameAuthen because it creates the submit action, and onDestroy drops the fragment that
 * every callback writes to.
 */
package com.pelnera.uc.presenter.cn;

import android.app.Fragment;

import com.lohanry.android.framework.action.BaseAction;
import com.lohanry.android.framework.action.callback.BaseActionResultCallBack;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.action.cn.PelneRaCNGetUserInfoAction;
import com.pelnera.uc.core.action.cn.PelneRaRealNameAction;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.fragment.cn.PelneraCNRealNameFragment;
import com.pelnera.uc.presenter.BasePresenter;

public class PelneraCNRealNameFragmentPresenter extends BasePresenter implements BaseActionResultCallBack {
    private PelneraCNRealNameFragment mPelneraCNRealNameFragment;
    private PelneRaRealNameAction mPelneRaRealNameAction;
    private PelneRaCNGetUserInfoAction mPelneRaCNGetUserInfoAction;

    public PelneraCNRealNameFragmentPresenter(Fragment fragment) {
        super(fragment);
        // The bound fragment must be a PelneraCNRealNameFragment, or this cast throws during
        // construction.
        mPelneraCNRealNameFragment = (PelneraCNRealNameFragment) getBindFragment();
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        // The submit action is created here, not in the constructor, so a call to doRealNameAuthen
        // before onCreateView finds this field null.
        mPelneRaRealNameAction = new PelneRaRealNameAction();
        mPelneRaRealNameAction.setBaseActionResultCallBack(this);
        this.addAndroidReference(mPelneRaRealNameAction);
    }

    public void loadUserInfo() {
        // Each call creates a new user-info action, and the field then points to the latest one.
        // onSuccess and onError read from the action that reports.
        mPelneRaCNGetUserInfoAction = new PelneRaCNGetUserInfoAction();
        mPelneRaCNGetUserInfoAction.setBaseActionResultCallBack(this);
        this.addAndroidReference(mPelneRaCNGetUserInfoAction);
        // The request starts from the user stored in PelneraUserCenter for the fragment's
        // activity, and the refreshed model comes back in onSuccess.
        UserModel userModel = PelneraUserCenter.getInstance().getUser(mPelneraCNRealNameFragment.getActivity());
        mPelneRaCNGetUserInfoAction.load(userModel);
    }

    /**
     * The fragment's checkbox is the only gate here, and the name and ID are not checked by this
     * method.
     */
    public boolean canGoRealName() {
        return mPelneraCNRealNameFragment.isCheckBoxChecked();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, any callback or canGoRealName call would dereference a null fragment.
        mPelneraCNRealNameFragment = null;
    }

    public void doRealNameAuthen(String name, String id, UserModel userModel) {
        mPelneRaRealNameAction.authen(name, id, userModel);
    }

    @Override
    public void onBegin(BaseAction baseAction) {
        mPelneraCNRealNameFragment.onActionBegin();
    }

    @Override
    public void onSuccess(BaseAction baseAction) {
        if (baseAction instanceof PelneRaCNGetUserInfoAction) {
            UserModel userModel = ((PelneRaCNGetUserInfoAction) baseAction).getUserModel();
            UserModelService.getInstance().save(getBindActivity(), userModel);
            mPelneraCNRealNameFragment.showCurrentAccountView(userModel);
        } else if (baseAction instanceof PelneRaRealNameAction) {
            UserModel userModel = ((PelneRaRealNameAction) baseAction).getUserModel();
            UserModelService.getInstance().save(mPelneraCNRealNameFragment.getActivity(), userModel);
            String account = "";
            // An account_type of 1 saves the phone number as the account, and any other type saves
            // the email. For example, type 2 with an empty email saves nothing but still shows the
            // success view.
            if (userModel.account_type == 1) {
                account = userModel.phone_number;
            } else {
                account = userModel.pelnera_email;
            }
            if (!StringCheckUtil.isNullOrEmpty(account)) {
                mPelneraCNRealNameFragment.saveAccount(account);
            }

            mPelneraCNRealNameFragment.showRealNameSuccessView();
        }
    }

    @Override
    public void onError(BaseAction baseAction) {
        if (baseAction instanceof PelneRaCNGetUserInfoAction) {
            showErrorCode(((PelneRaCNGetUserInfoAction) baseAction).getErrorCode());
        } else if (baseAction instanceof PelneRaRealNameAction) {
            // This branch reads the error code from the field, which holds the action created in
            // onCreateView, rather than from the argument.
            showErrorCode(mPelneRaRealNameAction.getErrorCode());
        }
    }

    @Override
    public void onCancel(BaseAction baseAction) {

    }


    public void showErrorCode(String error) {
        // Codes that MsgCode knows are shown through their resource ID, and any other string is
        // shown in the dialog as given.
        if (MsgCode.containsCode(error)) {
            mPelneraCNRealNameFragment.showMsgDialog(MsgCode.getCodeResID(error));
        } else {
            mPelneraCNRealNameFragment.showMsgDialog(error);
        }
    }

    @Override
    public void onFinish(BaseAction baseAction) {
        mPelneraCNRealNameFragment.onActionFinish();
    }
}
