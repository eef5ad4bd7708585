/*
 * Loads the signed-in user's account details for the management screen and passes them to the
 * fragment. loadUserInfo starts a GetUserInfoAction for the stored user. The callbacks act only
 * when they come from the most recent such action: they tell the fragment when loading begins and
 * ends, open the current platform's view and set the bind or change-password button on success,
 * and close the screen on error.
 */
package com.pelnera.uc.presenter;

import android.app.Fragment;

import com.lohanry.android.framework.action.BaseAction;
import com.lohanry.android.framework.action.callback.BaseActionResultCallBack;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.action.GetUserInfoAction;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.fragment.PelneraManagementMainFragment;

public class PelneraManagementMainFragmentPresenter extends BasePresenter implements BaseActionResultCallBack {
	private PelneraManagementMainFragment mPelneraManagementMainFragment;

	public PelneraManagementMainFragmentPresenter(Fragment fragment) {
		super(fragment);
		mPelneraManagementMainFragment = (PelneraManagementMainFragment) fragment;
	}

	@Override
	public void onCreateView() {
		super.onCreateView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mPelneraManagementMainFragment = null;
	}

	private GetUserInfoAction mGetUserInfoAction;

	public void loadUserInfo() {
		// Each call creates a new action and replaces the field, so results from an earlier call
		// fail the identity checks below and are ignored.
		mGetUserInfoAction = new GetUserInfoAction();
		mGetUserInfoAction.setBaseActionResultCallBack(this);
		addAndroidReference(mGetUserInfoAction);
		UserModel user = PelneraUserCenter.getInstance().getUser(mPelneraManagementMainFragment.getActivity());
		mGetUserInfoAction.load(user);
	}

	@Override
	public void onBegin(BaseAction action) {
		if (action == mGetUserInfoAction) {
			mPelneraManagementMainFragment.onGetUserInfoActionBegin();
		}
	}

	@Override
	public void onSuccess(BaseAction action) {
		if (action == mGetUserInfoAction) {
			mPelneraManagementMainFragment.openCurrentPlatformView(mGetUserInfoAction.getUserModel());
			mPelneraManagementMainFragment.setBindingOrChangePWButtonOnClick(mGetUserInfoAction.getUserModel());
		}
	}

	@Override
	public void onCancel(BaseAction action) {
	}

	@Override
	public void onError(BaseAction action) {
		if (action == mGetUserInfoAction) {
			mPelneraManagementMainFragment.closeActivity();
		}
	}

	@Override
	public void onFinish(BaseAction action) {
		if (action == mGetUserInfoAction) {
			mPelneraManagementMainFragment.onGetUserInfoActionFinish();
		}
	}
}
