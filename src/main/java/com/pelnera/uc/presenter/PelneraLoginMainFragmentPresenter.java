/*
 * Runs the main login screen. On start it checks the user agreements; when none need agreeing, it
 * auto-logs in the stored user with the login action for that user's current login type. Manual
 * Facebook, Twitter, Google and guest logins use the same inherited login actions. The agreement
 * check and the logins both report to this presenter. Agreement results go back to the callback
 * kept in mCheckUserAgreement, and login results save the user, notify the user-center callback
 * and may close the screen.
 */
package com.pelnera.uc.presenter;

import android.app.Fragment;

import com.lohanry.android.framework.action.BaseAction;
import com.lohanry.android.framework.tools.Logger;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.action.BaseLoginAction;
import com.pelnera.uc.core.action.CheckUserAgreementAction;
import com.pelnera.uc.core.enumItem.LoginType;
import com.pelnera.uc.core.intenal.BaseUserCenter;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.service.UserAgreementService;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.fragment.PelneraLoginMainFragment;

public class PelneraLoginMainFragmentPresenter extends BaseLoginFragmentPresenter {
	private PelneraLoginMainFragment mPelneraLoginMainFragment;
	/**
	 * Holds the callback of the latest checkUserAgreement call; the check action's onSuccess and
	 * onError hand it the outcome.
	 */
	private CheckUserAgreement mCheckUserAgreement;

	public interface CheckUserAgreement {
		/**
		 * isNeedAgree is true when an agreement still has to be accepted and false when everything
		 * is already agreed.
		 */
		void onComplete(boolean isNeedAgree);
	}
	public PelneraLoginMainFragmentPresenter(Fragment fragment) {
		super(fragment);
		mPelneraLoginMainFragment = (PelneraLoginMainFragment) fragment;

	}

	@Override
	public void onCreateView() {
		super.onCreateView();
	}
	@Override
	public void onStart() {
		super.onStart();
		// Auto login runs only after the check reports nothing to agree; otherwise the agreement
		// screen is shown and no login starts.
		checkUserAgreement(new CheckUserAgreement() {
			@Override
			public void onComplete(boolean isNeedAgree) {
				if (!isNeedAgree) {
					UserModel mUserModel = PelneraUserCenter.getInstance().getUser(mPelneraLoginMainFragment.getActivity().getApplicationContext());
					tryAutoLogin(mUserModel);
				} else {
					mPelneraLoginMainFragment.showUserAgreement();
				}
			}
		});
	}

	public void tryAutoLogin(UserModel userModel) {
		// UserModelService.isAutoLogin decides; a user it rejects stays on this screen to choose a
		// login manually.
		if(UserModelService.isAutoLogin(userModel)) {
			AutoLogin(userModel);
		}
	}


	/**
	 * Recovers the saved agreement state first, so the check sees what was accepted earlier. It
	 * then stores the callback and starts a fresh CheckUserAgreementAction that reports to this
	 * presenter; a second call replaces the stored callback.
	 */
	private void checkUserAgreement(final CheckUserAgreement callback) {
		//恢复 UserAgreementModel
		UserAgreementService.getInstance().recover(mPelneraLoginMainFragment.getActivity().getApplicationContext());

		mCheckUserAgreement = callback;
		CheckUserAgreementAction mCheckUserAgreementAction = new CheckUserAgreementAction();
		addAndroidReference(mCheckUserAgreementAction);

		mCheckUserAgreementAction.setBaseActionResultCallBack(this);
		mCheckUserAgreementAction.check();
	}

	@Override
	public void loginFacebook(UserModel user) {
		getFaceBookLogin().login(mPelneraLoginMainFragment, user);
	}

	@Override
	public void loginTwitter(UserModel user) {
		getTwitterLogin().login(mPelneraLoginMainFragment, user);
	}

	@Override
	public void loginGoogle(UserModel user) {
		getGoogleLogin().login(mPelneraLoginMainFragment, user);
	}

	@Override
	public void loginGuest(UserModel user) {
		// Without a stored guest token the warning screen is shown instead of logging in; with
		// one, the guest login starts at once.
		if (StringCheckUtil.isNullOrEmpty(user.getGuestToken())) {
			mPelneraLoginMainFragment.showGuestWarning();
		} else {
			getGuestLogin().login(mPelneraLoginMainFragment, user);
		}
	}


	private void AutoLogin(UserModel user){
		// Picks the login action by the stored login type. A type whose getter returns null, or
		// any value outside these five such as NONE, starts nothing.
		switch (user.getCurrentLoginType()) {
			case GUEST: {
				if(getGuestLogin() != null){
					getGuestLogin().login(mPelneraLoginMainFragment, user);
				}
			}break;
			case PELNERA: {
				if(getPelneraLogin() != null){
					getPelneraLogin().login(mPelneraLoginMainFragment, user);
				}
			}break;
			case GOOGLE: {
				if(getGoogleLogin() != null) {
					getGoogleLogin().login(mPelneraLoginMainFragment, user);
				}
			}break;
			case FACEBOOK: {
				if(getFaceBookLogin() != null) {
					getFaceBookLogin().login(mPelneraLoginMainFragment, user);
				}
			}break;
			case TWITTER: {
				if(getTwitterLogin() != null) {
					getTwitterLogin().login(mPelneraLoginMainFragment, user);
				}
			}break;
			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mPelneraLoginMainFragment = null;
	}

	@Override
	public void onBegin(BaseAction action) {
		mPelneraLoginMainFragment.showLoadingDialog();
	}

	@Override
	public void onSuccess(BaseAction action) {
		if (action instanceof BaseLoginAction) {
			UserModel userModel = ((BaseLoginAction) action).getUserModel();
			BaseUserCenter.OnUserCenterStateChange callback = PelneraUserCenter.getInstance().getUserCenterCallback();
			// The returned user is saved before the user-center callback is told of the login.
			UserModelService.getInstance().save(mPelneraLoginMainFragment.getActivity().getApplicationContext(), userModel);
			if (callback != null) {
				callback.onLogin(userModel);
			}
		} else if (action instanceof CheckUserAgreementAction) {
			// A successful check means agreements still need accepting, so the callback gets true.
			if (mCheckUserAgreement != null) {
				mCheckUserAgreement.onComplete(true);
			}
		}
	}

	@Override
	public void onCancel(BaseAction action) {
		Logger.info("User Cancel!");
	}

	@Override
	public void onError(BaseAction action) {
		if (action instanceof BaseLoginAction) {
			int msgCOde = MsgCode.codeToResID(((BaseLoginAction) action).getErrorCode());
			UserModel userModel = PelneraUserCenter.getInstance().getUser(mPelneraLoginMainFragment.getActivity());
			if (MsgCode.MSG_pelnera_error_account_ban == msgCOde) {
				mPelneraLoginMainFragment.showMsgDialog(msgCOde);
			} else {
				if (MsgCode.MSG_fb_error_login_1 == msgCOde) {
					mPelneraLoginMainFragment.showHeadMsg(msgCOde);
				} else {
					if (MsgCode.MSG_gg_error_login_1 == msgCOde) {
						mPelneraLoginMainFragment.showHeadMsg(msgCOde);
					} else if (MsgCode.MSG_tw_error_login_1 == msgCOde) {
						mPelneraLoginMainFragment.showHeadMsg(msgCOde);
					} else {
						mPelneraLoginMainFragment.showHeadMsg(msgCOde);

					}
				}
			}
			userModel.clearLoginState();
			UserModelService.getInstance().save(mPelneraLoginMainFragment.getActivity(), userModel);
		} else if (action instanceof CheckUserAgreementAction) {
			CheckUserAgreementAction mCheckUserAgreementAction = (CheckUserAgreementAction) action;
			// On the check's error path, the callback gets false when everything is already
			// agreed, which leads to auto login; otherwise the screen closes.
			if (mCheckUserAgreementAction.hasAgreeAllAgreements()) {
				if (mCheckUserAgreement != null) {
					mCheckUserAgreement.onComplete(false);
				}
			} else {
				mPelneraLoginMainFragment.closeActivity();
			}
		}
	}

	@Override
	public void onFinish(BaseAction action) {
		// 关闭dialog
		mPelneraLoginMainFragment.dismissLoadingDialog();
		// 登陆成功，关闭页面
		if (action instanceof BaseLoginAction) {
			// The user is read back from storage. After a failed login, whose error path cleared
			// and saved the login state first, the screen closes only if the stored login type is
			// still something other than NONE.
			UserModel userModel = PelneraUserCenter.getInstance().getUser(mPelneraLoginMainFragment.getActivity());
			if (userModel.getCurrentLoginType() != LoginType.NONE) {
				mPelneraLoginMainFragment.closeActivity();
			}
		}
	}
}
