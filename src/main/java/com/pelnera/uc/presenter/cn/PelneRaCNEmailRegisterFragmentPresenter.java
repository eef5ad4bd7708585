/*
 * Drives email registration for its fragment. regPelnera validates the email and password. If both
 * pass, it fills the user model from the user center with the email, an MD5 digest of the password
 * and account type 0, then starts the registration action. onCreateView creates that action, so it
 * must run before regPelnera. The action reports back through the callback methods: begin and
 * finish go to the fragment, success saves the user and shows email verification, and errors are
 * sorted by code into a verify view, a rate-limit view or a header message.
 */
package com.pelnera.uc.presenter.cn;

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
import com.pelnera.uc.fragment.cn.PelneRaCNEmailRegisterFragment;
import com.pelnera.uc.presenter.BaseLoginFragmentPresenter;

public class PelneRaCNEmailRegisterFragmentPresenter extends BaseLoginFragmentPresenter implements
		BaseActionResultCallBack {

	private String TAG = getClass().getSimpleName();
	/**
	 * Created in onCreateView; onSuccess and onError compare incoming actions to it by identity.
	 */
	private PelneRaRegAction mPelneRaRegAction;

	private PelneRaCNEmailRegisterFragment mPelneRaCNEmailRegisterFragment;

	public PelneRaCNEmailRegisterFragmentPresenter(Fragment fragment) {
		super(fragment);
		// The bound fragment must be a PelneRaCNEmailRegisterFragment, or this cast throws when
		// the presenter is built.
		mPelneRaCNEmailRegisterFragment = (PelneRaCNEmailRegisterFragment) getBindFragment();
	}

	@Override
	public void onCreateView() {
		super.onCreateView();
		mPelneRaRegAction = new PelneRaRegAction();
		mPelneRaRegAction.setBaseActionResultCallBack(this);
		addAndroidReference(mPelneRaRegAction);
	}

	public void regPelnera(String pelnera_email, String password) {
		int email_errmsg_resid = StringCheckUtil.CheckEmail(pelnera_email);
		int password_errmsg_resid = StringCheckUtil.checkPassWordNew(password);
		// The email error wins when both checks fail, so an invalid email with a bad password
		// shows only the email message.
		int errmsg_resid = 0;
		if (email_errmsg_resid != 0 || password_errmsg_resid != 0) {
			if (email_errmsg_resid != 0) {
				errmsg_resid = email_errmsg_resid;
			} else {
				errmsg_resid = password_errmsg_resid;
			}
		}
		if (errmsg_resid == 0) {
			Logger.info(TAG, "Start Reg email Pelnera");
			UserModel mUserModel = PelneraUserCenter.getInstance().getUser(getBindActivity().getApplicationContext());
			mUserModel.pelnera_email = pelnera_email;
			// Only the MD5 digest goes into the model, never the plain password.
			mUserModel.pelnera_password = MD5Util.encrypt(password);
			// Email accounts use type 0; the phone flows in this package use 1.
			mUserModel.account_type = 0;
			mPelneRaRegAction.reg(mUserModel);
		} else {
			mPelneRaCNEmailRegisterFragment.showHeadMsg(errmsg_resid);
		}
	}

	/**
	 * Persists the model returned by the action before switching the fragment to the verification
	 * view.
	 */
	private void onRegSuccess(UserModel mUserModel) {
		// 注册成功后保存用户并显示邮箱验证页面
		UserModelService.getInstance().save(getBindActivity(), mUserModel);
		mPelneRaCNEmailRegisterFragment.showVerifyEmailView(mUserModel);
	}

	private void onRegError(String errorcode, UserModel mUserModel) {
		// An inactive-email error is handled like a partial success, because the account exists
		// but still needs verifying. It is tested first so it never falls into the generic branch.
		if (MsgCode.MSG_pelnera_error_email_inactive == MsgCode.codeToResID(errorcode)) {
			mPelneRaCNEmailRegisterFragment.showVerifyEmailView(mUserModel);
		}
		else if (errorcode.startsWith(MsgCode.resIDToCode(MsgCode.MSG_pelnera_error_reg_number))) {
			mPelneRaCNEmailRegisterFragment.showRegTooFastView(errorcode);
		}
		else {
			showErrorCode(errorcode);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mPelneRaCNEmailRegisterFragment = null;
	}

	@Override
	public void onBegin(BaseAction action) {
		mPelneRaCNEmailRegisterFragment.onActionBegin();
	}

	@Override
	public void onSuccess(BaseAction action) {
		// Callbacks from any other action are ignored on success.
		if (action == mPelneRaRegAction)
			onRegSuccess(mPelneRaRegAction.getUserModel());
	}

	@Override
	public void onError(BaseAction action) {
		if (action == mPelneRaRegAction) {
			onRegError(mPelneRaRegAction.getErrorCode(), mPelneRaRegAction.getUserModel());
		}
		else if (action instanceof BaseLoginAction) {
			showErrorCode(((BaseLoginAction) action).getErrorCode());
		}
	}

	@Override
	public void onCancel(BaseAction action) {

	}

	/**
	 * Known codes are shown through their mapped resource id; an unknown code is shown as the raw
	 * string.
	 */
	public void showErrorCode(String errcode) {
		if (MsgCode.containsCode(errcode)) {
			mPelneRaCNEmailRegisterFragment.showHeadMsg(MsgCode.getCodeResID(errcode));
		}
		else {
			mPelneRaCNEmailRegisterFragment.showHeadMsg(errcode);
		}
	}

	@Override
	public void onFinish(BaseAction action) {
		mPelneRaCNEmailRegisterFragment.onActionFinish();
	}

}
