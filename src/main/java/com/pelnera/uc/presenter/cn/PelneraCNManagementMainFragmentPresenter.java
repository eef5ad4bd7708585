/*
 * Fetches the current user's account info for the management fragment and reports the request's
 * progress to that fragment. loadUserInfo builds a get-user-info action with this presenter as its
 * callback and loads it with the user read from PelneraUserCenter. The action's callbacks drive
 * the screen: onBegin and onFinish forward to the fragment's busy hooks, onSuccess saves the
 * returned user and then redraws for that account, and onError shows a message. The fragment
 * reference is cleared in onDestroy.
 */
package com.pelnera.uc.presenter.cn;

import android.app.Fragment;

import com.lohanry.android.framework.action.BaseAction;
import com.lohanry.android.framework.action.callback.BaseActionResultCallBack;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.action.cn.PelneRaCNGetUserInfoAction;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;
import com.pelnera.uc.fragment.cn.PelneraCNManagementMainFragment;
import com.pelnera.uc.presenter.BasePresenter;

/**
 * 管理界面的presenter
 *
 */
public class PelneraCNManagementMainFragmentPresenter extends BasePresenter implements BaseActionResultCallBack {

    private PelneraCNManagementMainFragment mPelneraCNManagementMainFragment;// 服务管理的界面

    private PelneRaCNGetUserInfoAction mPelneRaCNGetUserInfoAction; //获取账户信息的action

    public PelneraCNManagementMainFragmentPresenter(
            Fragment hostFragment) {
        super(hostFragment);
        // The host is cast to PelneraCNManagementMainFragment, so this presenter only works with
        // that fragment; any other Fragment throws ClassCastException here.
        mPelneraCNManagementMainFragment = (PelneraCNManagementMainFragment) hostFragment;
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPelneraCNManagementMainFragment = null;
    }

    /**
     * 获取账户信息
     */
    public void loadUserInfo() {
        // A new action is created on every call and replaces the field. onSuccess and onError
        // compare by identity against this field, so a result from an earlier action that is still
        // running is ignored. onBegin and onFinish still forward for every action.
        mPelneRaCNGetUserInfoAction = new PelneRaCNGetUserInfoAction();
        mPelneRaCNGetUserInfoAction.setBaseActionResultCallBack(this);
        addAndroidReference(mPelneRaCNGetUserInfoAction);
        // The user is read through the host fragment's activity, so this must be called before
        // onDestroy clears the fragment reference.
        UserModel userModel = PelneraUserCenter.getInstance().getUser(mPelneraCNManagementMainFragment.getActivity());
        mPelneRaCNGetUserInfoAction.load(userModel);
    }

    @Override
    public void onBegin(BaseAction action) {
        mPelneraCNManagementMainFragment.onActionBegin();
    }

    @Override
    public void onSuccess(BaseAction action) {
        if (action == mPelneRaCNGetUserInfoAction) {
            // The returned user model is saved first, so the stored user matches the account the
            // fragment is about to display.
            UserModelService.getInstance()
                    .save(getBindActivity().getApplicationContext(), mPelneRaCNGetUserInfoAction.getUserModel());
            mPelneraCNManagementMainFragment.showCurrentViewByAccount(mPelneRaCNGetUserInfoAction.getUserModel());

        }
    }

    @Override
    public void onError(BaseAction action) {
        if (action == mPelneRaCNGetUserInfoAction) {

            // If MsgCode knows the code, its string resource id is shown; otherwise the raw code
            // string itself is shown as the message.
            if (MsgCode.containsCode(mPelneRaCNGetUserInfoAction.getErrorCode())) {
                mPelneraCNManagementMainFragment.showHeadMsg(MsgCode.getCodeResID(mPelneRaCNGetUserInfoAction
                        .getErrorCode()));
            } else {
                mPelneraCNManagementMainFragment.showHeadMsg(mPelneRaCNGetUserInfoAction.getErrorCode());
            }
        }
    }

    @Override
    public void onFinish(BaseAction action) {
        mPelneraCNManagementMainFragment.onActionFinish();
    }

    /**
     * Cancellation causes no change to the screen here.
     */
    @Override
    public void onCancel(BaseAction action) {

    }
}
