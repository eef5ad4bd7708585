/*
 * Runs the guest-warning screen. enterGame starts a guest-platform passport login, and this
 * presenter handles the callbacks for that login and for HearReportAction time reports. A
 * successful login saves the user and the guest name, then starts the one-time anti-addiction
 * check with this presenter as its callback. The report's code goes through checkUserTimeCode, and
 * the closeActivity flag carries the result to onFinish, which releases the anti-addiction service
 * and closes the screen.
 */
package com.pelnera.uc.presenter;

import android.app.Fragment;

import com.lohanry.android.framework.action.BaseAction;
import com.lohanry.android.framework.action.callback.BaseActionResultCallBack;
import com.lohanry.android.framework.tools.Logger;
import com.tortavio.uc.R;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.action.BaseLoginAction;
import com.pelnera.uc.core.action.HearReportAction;
import com.pelnera.uc.core.action.PassportLoginAction;
import com.pelnera.uc.core.antiaddiction.AntiAddictionService;
import com.pelnera.uc.core.intenal.BaseUserCenter;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.policy.ThirdPlatformManager;
import com.pelnera.uc.core.service.UserAccountService;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.fragment.PelneraGuestWarningFragment;

public class PelneraGuestWarningFragmentPresenter extends BasePresenter implements BaseActionResultCallBack {
	private PelneraGuestWarningFragment mPelneraGuestWarningFragment;

	private PassportLoginAction mGuestLoginAction = new PassportLoginAction();

	public PelneraGuestWarningFragmentPresenter(Fragment fragment) {
		super(fragment);
		mPelneraGuestWarningFragment = (PelneraGuestWarningFragment) fragment;

		// The login action is built once for each presenter and bound to the policy registered
		// under "GuestPlatform", so every enterGame call reuses it with this presenter as its
		// result callback.
		mGuestLoginAction.setPlatformLoginPolicy(ThirdPlatformManager.getInstance().getPlatformLoginPolicy("GuestPlatform"));
		mGuestLoginAction.setBaseActionResultCallBack(this);

		addAndroidReference(mGuestLoginAction);
	}

	public void enterGame(){
		// Logs in with the user currently stored for the application context; the outcome arrives
		// through the callbacks below.
		mGuestLoginAction.login(mPelneraGuestWarningFragment, PelneraUserCenter.getInstance().getUser(mPelneraGuestWarningFragment.getActivity().getApplicationContext()));
	}

	/**
	 * Only checkUserTimeCode sets this, and only onFinish reads it; onBegin and onError reset it
	 * so a stale true cannot close the screen.
	 */
	private boolean closeActivity = false;
	@Override
	public void onBegin(BaseAction action) {
		closeActivity = false;
		mPelneraGuestWarningFragment.showLoadingDialog();
	}

	@Override
	public void onSuccess(BaseAction action) {
		if (action instanceof BaseLoginAction) {
			UserModel userModel = ((BaseLoginAction) action).getUserModel();
			PelneraUserCenter.getInstance().SaveUserModel(userModel);
			//保存游客名
			if(!StringCheckUtil.isNullOrEmpty(userModel.getGuestName())&&!userModel.getGuestName().equals(UserAccountService.getInstance().getGuestName(getBindActivity()))){
				// Writes the guest name only when the login returned a non-empty one that differs
				// from the name already stored.
				UserAccountService.getInstance().saveGuestName(getBindActivity(),userModel.getGuestName());
			}
			// A login success does not close the screen by itself; closing waits for the time
			// report handled in the next branch.
			AntiAddictionService.getInstance().AfterLoginCheckOneTime(this);
		}else if (action instanceof HearReportAction) {
			Logger.error("guset 登录后的 时间上报 sucess HearReportAction");
			// Failures while reading the report, such as a missing heart bean, are printed and
			// swallowed, so closeActivity stays false and the screen stays open.
			try {
				HearReportAction mHearReportAction = (HearReportAction) action;
				int code = mHearReportAction.getHeartBean().getCode();
				String msg = mHearReportAction.getHeartBean().getMsg();
				Logger.error("guset 登录后的 时间上报 sucess HearReportAction code:"+code);
				checkUserTimeCode(code, msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCancel(BaseAction action) {
		Logger.info("User Cancel!");
	}

	@Override
	public void onError(BaseAction action) {
		closeActivity = false;
		if (action instanceof BaseLoginAction) {
			// The error code is mapped to a message resource. Only the account-ban message gets a
			// dialog; every other code, including the three platform login errors, goes to the
			// header message.
			int msgCOde = MsgCode.codeToResID(((BaseLoginAction) action).getErrorCode());
			UserModel userModel = PelneraUserCenter.getInstance().getUser(mPelneraGuestWarningFragment.getActivity());
			if (MsgCode.MSG_pelnera_error_account_ban == msgCOde) {
				mPelneraGuestWarningFragment.showMsgDialog(msgCOde);
			} else {
				if (MsgCode.MSG_fb_error_login_1 == msgCOde) {
					mPelneraGuestWarningFragment.showHeadMsg(msgCOde);
				} else {
					if (MsgCode.MSG_gg_error_login_1 == msgCOde) {
						mPelneraGuestWarningFragment.showHeadMsg(msgCOde);
					} else if (MsgCode.MSG_tw_error_login_1 == msgCOde) {
						mPelneraGuestWarningFragment.showHeadMsg(msgCOde);
					} else {
						mPelneraGuestWarningFragment.showHeadMsg(msgCOde);

					}
				}
			}
			// Whatever message was shown, the stored user loses its login state and is saved
			// again.
			userModel.clearLoginState();
			UserModelService.getInstance().save(mPelneraGuestWarningFragment.getActivity(), userModel);
		}else if (action instanceof HearReportAction) {
			Logger.error("guset 登录后的 时间上报 onError HearReportAction");
			mPelneraGuestWarningFragment.showMsgDialog(R.string.uc_pelnera_error_account_time_error);
		}
	}

	@Override
	public void onFinish(BaseAction action) {
		if(mPelneraGuestWarningFragment!=null){
			mPelneraGuestWarningFragment.dismissLoadingDialog();
		}
		if (action instanceof HearReportAction) {
			Logger.error("guset 登录后的 时间上报 onFinish HearReportAction");
		}
		// True only if checkUserTimeCode ran since the last onBegin or onError.
		if (closeActivity) {
			AntiAddictionService.getInstance().release();//防沉迷进程完成
			mPelneraGuestWarningFragment.closeActivity();
		}
	}

	/* 防沉迷 */
	public void checkUserTimeCode(int code, String msg) {
		// Both branches set closeActivity. Code 0 tells the user-center callback that the current
		// user is logged in. Any other code, for example 1, is passed with its message to
		// checkUserTimeCodeAfterLogin instead.
		if (code == 0) {
			closeActivity = true;
			UserModel mUserModel = PelneraUserCenter.getInstance().getUser();
			BaseUserCenter.OnUserCenterStateChange callback = PelneraUserCenter.getInstance().getUserCenterCallback();
			if (callback != null) {
				callback.onLogin(mUserModel);
			}
		} else {
			closeActivity = true;
			PelneraUserCenter.getInstance().checkUserTimeCodeAfterLogin(code, msg);
		}
	}

}
