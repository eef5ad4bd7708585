/*
 * Runs the account-deletion screen. checkDeleteTime asks the server for the account's deletion
 * state and stores the account identifier, either phone number or email, in local_account. The
 * later request methods reuse that identifier, so checkDeleteTime must succeed before they are
 * called. Each request method builds a fresh action, registers this presenter as its callback and
 * sends it. onSuccess branches on which action finished. Phone accounts go to code verification
 * and then a reserve-email step; email accounts get a verification email, after which
 * SendDeleteEmail sends the deletion mail. Both paths end at the completion view, and all errors
 * go through ShowErrorCode.
 */
package com.pelnera.uc.presenter;

import android.app.Fragment;

import com.lohanry.android.framework.action.BaseAction;
import com.lohanry.android.framework.action.callback.BaseActionResultCallBack;
import com.tortavio.uc.R;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.action.cn.PelneRaCNGetVerfyCodeAction;
import com.pelnera.uc.core.action.delete.SDeleteMailAction;
import com.pelnera.uc.core.action.delete.SDeleteTimeAction;
import com.pelnera.uc.core.action.delete.SPhoneDeleteMailAction;
import com.pelnera.uc.core.action.delete.SPhoneDeleteVerifyAction;
import com.pelnera.uc.core.action.delete.SSendDeleteVerifyEmailAction;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.util.MsgCode;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.fragment.PelneraDeleteAccountFragment;

public class PelneraDeleteAccountPresenter extends BasePresenter implements BaseActionResultCallBack {

	private SDeleteTimeAction mSDeleteTimeAction;
	private SSendDeleteVerifyEmailAction mSSendDeleteVerifyEmailAction;
	private SDeleteMailAction mSDeleteMailAction;
	private PelneRaCNGetVerfyCodeAction mPelneRaGetVerfyCodeAction;
	private SPhoneDeleteVerifyAction mSPhoneDeleteVerifyAction;
	private SPhoneDeleteMailAction mSPhoneDeleteMailAction;

	private PelneraDeleteAccountFragment mPelneraDeleteAccountFragment = null;
	/**
	 * Stays null until checkDeleteTime has run; every later request sends whatever value it holds.
	 */
	public String local_account = null; // 注销的登录账号

	public PelneraDeleteAccountPresenter(Fragment bindFragment) {
		super(bindFragment);
		mPelneraDeleteAccountFragment = (PelneraDeleteAccountFragment) bindFragment;
	}

	@Override
	public void onCreateView() {
		super.onCreateView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Once the screen is gone, no pending request calls back into it.
		BaseAction[] actions = { mSDeleteTimeAction, mSSendDeleteVerifyEmailAction, mSDeleteMailAction,
				mPelneRaGetVerfyCodeAction, mSPhoneDeleteVerifyAction, mSPhoneDeleteMailAction };
		for (BaseAction action : actions) {
			if (action != null)
				action.release();
		}
		mPelneraDeleteAccountFragment = null;
	}

	/**
	 * 获取当前注销状态
	 */
	public void checkDeleteTime() {
		// Replacing the field means a result from an earlier request of this kind no longer
		// matches in onSuccess or onError, though onBegin and onFinish still forward it to the
		// fragment.
		if (mSDeleteTimeAction != null)
			mSDeleteTimeAction = null;
		mSDeleteTimeAction = new SDeleteTimeAction();
		mSDeleteTimeAction.setBaseActionResultCallBack(this);
		UserModel userModel = PelneraUserCenter.getInstance().getUser(
				mPelneraDeleteAccountFragment.getActivity());
		// account_type 1 marks a phone user, whose identifier is the phone number; any other value
		// uses the email address.
		if (userModel.account_type == 1) {
			local_account = userModel.phone_number;
		} else {
			local_account = userModel.pelnera_email;
		}
		// The account type is sent along with the identifier.
		mSDeleteTimeAction.request(local_account, userModel.account_type);
	}

	/**
	 * 发送验证邮件
	 */
	public void SendVerifyEmail() {
		if (mSSendDeleteVerifyEmailAction != null)
			mSSendDeleteVerifyEmailAction = null;
		mSSendDeleteVerifyEmailAction = new SSendDeleteVerifyEmailAction();
		mSSendDeleteVerifyEmailAction.setBaseActionResultCallBack(this);
		mSSendDeleteVerifyEmailAction.request(local_account);
	}

	/**
	 * 发送账号注销邮件
	 */
	public void SendDeleteEmail() {
		if (mSDeleteMailAction != null)
			mSDeleteMailAction = null;
		mSDeleteMailAction = new SDeleteMailAction();
		mSDeleteMailAction.setBaseActionResultCallBack(this);
		mSDeleteMailAction.request(local_account);
	}

	/**
	 * 获取验证码
	 */
	public void getVerfyCode() {
		if (mPelneRaGetVerfyCodeAction != null)
			mPelneRaGetVerfyCodeAction = null;
		mPelneRaGetVerfyCodeAction = new PelneRaCNGetVerfyCodeAction();
		mPelneRaGetVerfyCodeAction.setBaseActionResultCallBack(this);
		UserModel userModel = PelneraUserCenter.getInstance().getUser(
				mPelneraDeleteAccountFragment.getActivity());
		mPelneRaGetVerfyCodeAction.action(userModel, 3, 0);
	}

	/**
	 * 验证电话验证码
	 * 
	 * @param code
	 */
	public void VerifyPhoneCode(String code) {
		// An empty code is rejected here with a hint, and no request is made.
		if (StringCheckUtil.isNullOrEmpty(code)) {
			mPelneraDeleteAccountFragment
					.showHeadMsg(R.string.uc_common_hint_verfy_code);
			return;
		}
		if (mSPhoneDeleteVerifyAction != null)
			mSPhoneDeleteVerifyAction = null;
		mSPhoneDeleteVerifyAction = new SPhoneDeleteVerifyAction();
		mSPhoneDeleteVerifyAction.setBaseActionResultCallBack(this);
		mSPhoneDeleteVerifyAction.request(local_account, code);
	}

	/**
	 * 发送手机用户注销操作邮件
	 * 
	 * @param reserve_email
	 */
	public void SendPhoneDeleteEmail(String reserve_email) {
		// CheckEmail returns 0 for a valid address; any other result shows the email hint and
		// sends nothing.
		if (StringCheckUtil.CheckEmail(reserve_email) == 0) {
			if (mSPhoneDeleteMailAction != null)
				mSPhoneDeleteMailAction = null;
			mSPhoneDeleteMailAction = new SPhoneDeleteMailAction();
			mSPhoneDeleteMailAction.setBaseActionResultCallBack(this);
			mSPhoneDeleteMailAction.request(local_account, reserve_email);
		} else {
			mPelneraDeleteAccountFragment
					.showHeadMsg(R.string.uc_common_hint_email_address);
		}
	}

	@Override
	public void onBegin(BaseAction action) {
		// Unlike onSuccess and onError, begin and finish are forwarded for every action without
		// checking which one it is.
		mPelneraDeleteAccountFragment.onActionBegin();
	}

	@Override
	public void onSuccess(BaseAction action) {
		if (action == mSDeleteTimeAction) {
			// 1为手机用户，0为非手机用户
			if (mSDeleteTimeAction.ac_type == 1) {
				mPelneraDeleteAccountFragment.ShowPhoneVerifyView();
			} else {
				// If the fragment's start_count_down flag is set, the screen just shows the email
				// verification view. Otherwise a verification email is sent first; its success
				// shows the same view and also starts the resend countdown.
				if (mPelneraDeleteAccountFragment.start_count_down) {
					mPelneraDeleteAccountFragment.ShowEmailVerifyView();
				} else {
					SendVerifyEmail();
				}
			}
		} else if (action == mSSendDeleteVerifyEmailAction) {
			mPelneraDeleteAccountFragment.ShowEmailVerifyView();
			mPelneraDeleteAccountFragment.showRegetCountDownBegin();
		} else if (action == mSDeleteMailAction) {
			mPelneraDeleteAccountFragment.ShowDeleteCompleteView();
		} else if (action == mPelneRaGetVerfyCodeAction) {
			mPelneraDeleteAccountFragment.onGetVerfyCodeActionSuccess();
		} else if (action == mSPhoneDeleteVerifyAction) {
			mPelneraDeleteAccountFragment.ShowPhoneConectView();
		} else if (action == mSPhoneDeleteMailAction) {
			mPelneraDeleteAccountFragment.ShowDeleteCompleteView();
		}
	}

	@Override
	public void onError(BaseAction action) {
		// Each branch reads the error code from the action that failed, so the message matches
		// that request.
		if (action == mSDeleteTimeAction) {
			ShowErrorCode(mSDeleteTimeAction.getErrorCode());
		} else if (action == mSSendDeleteVerifyEmailAction) {
			ShowErrorCode(mSSendDeleteVerifyEmailAction.getErrorCode());
		} else if (action == mSDeleteMailAction) {
			ShowErrorCode(mSDeleteMailAction.getErrorCode());
		} else if (action == mPelneRaGetVerfyCodeAction) {
			ShowErrorCode(mPelneRaGetVerfyCodeAction.getErrorCode());
		} else if (action == mSPhoneDeleteVerifyAction) {
			ShowErrorCode(mSPhoneDeleteVerifyAction.getErrorCode());
		} else if (action == mSPhoneDeleteMailAction) {
			ShowErrorCode(mSPhoneDeleteMailAction.getErrorCode());
		}
	}

	@Override
	public void onFinish(BaseAction action) {
		mPelneraDeleteAccountFragment.onActionFinish();
	}

	@Override
	public void onCancel(BaseAction action) {

	}

	/**
	 * Known MsgCode codes are shown as their string resource; unknown codes are shown verbatim.
	 */
	public void ShowErrorCode(String code) {
		if (MsgCode.containsCode(code)) {
			mPelneraDeleteAccountFragment.showHeadMsg(MsgCode
					.getCodeResID(code));
		} else {
			mPelneraDeleteAccountFragment.showHeadMsg(code);
		}
	}
}
