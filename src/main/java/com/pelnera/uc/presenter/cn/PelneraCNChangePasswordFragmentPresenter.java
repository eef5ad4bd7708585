/*
 * Drives a phone-based password change for its fragment with two actions: one requests an SMS
 * verification code and one submits the new password. changePassWord checks, in order, the phone
 * with its zone, the zone, the code and password complexity, and stops at the first failure with a
 * header message. On success it writes the phone, code and MD5 digests into the caller's user
 * model, sets account type 1 and sends the model with an encrypted copy of the new password.
 * Results come back through the callbacks, which pick the action by its type. onCreateView must
 * run first, since it creates both actions.
 */
package com.pelnera.uc.presenter.cn;

import android.app.Fragment;

import com.lohanry.android.framework.action.BaseAction;
import com.lohanry.android.framework.action.callback.BaseActionResultCallBack;
import com.lohanry.android.framework.tools.Logger;
import com.lohanry.android.framework.tools.MD5Util;
import com.tortavio.uc.R;
import com.pelnera.uc.core.action.cn.PelneRaCNGetVerfyCodeAction;
import com.pelnera.uc.core.action.cn.PelneRaCNUpdatePasswordAction;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.util.MsgCode;
import com.pelnera.uc.core.util.PasswordCheck;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.fragment.cn.PelneraCNChangePasswordFragment;
import com.pelnera.uc.presenter.BasePresenter;

import java.security.GeneralSecurityException;

public class PelneraCNChangePasswordFragmentPresenter extends BasePresenter implements BaseActionResultCallBack  {
	
	/**
	 * Public, unlike the verify-code action field; both are created in onCreateView.
	 */
	public PelneRaCNUpdatePasswordAction mPelneRaCNUpdatePasswordAction;
	private PelneRaCNGetVerfyCodeAction mPelneRaGetVerfyCodeAction;
	/**
	 * Passed as the third argument of the verify-code request; this class only reads it, so it
	 * stays at its default 0.
	 */
	private int x;
	
	private PelneraCNChangePasswordFragment mPelneraCNChangePasswordFragment;
	public PelneraCNChangePasswordFragmentPresenter(Fragment fragment) {
		super(fragment);
		mPelneraCNChangePasswordFragment=(PelneraCNChangePasswordFragment) getBindFragment();
	}
	
	@Override
	public void onCreateView() {
		super.onCreateView();
		mPelneRaGetVerfyCodeAction = new PelneRaCNGetVerfyCodeAction();
		mPelneRaGetVerfyCodeAction.setBaseActionResultCallBack(this);
		addAndroidReference(mPelneRaGetVerfyCodeAction);
		
		mPelneRaCNUpdatePasswordAction = new PelneRaCNUpdatePasswordAction();
		mPelneRaCNUpdatePasswordAction.setBaseActionResultCallBack(this);
		addAndroidReference(mPelneRaCNUpdatePasswordAction);
	}
	
	public void changePassWord(String newPhone,String phone_zone, String verifyCode,String newPassword,UserModel mUserModel) {
		// CheckPhone returns a non-zero string resource id when the number is invalid for the
		// given zone.
		int phone_errmsg_resid = StringCheckUtil.CheckPhone(mPelneraCNChangePasswordFragment.getActivity(),newPhone,phone_zone);
		if(phone_errmsg_resid != 0){
			mPelneraCNChangePasswordFragment.showHeadMsg(phone_errmsg_resid);
			return;
		}
		if(StringCheckUtil.isNullOrEmpty(phone_zone))
		{
			mPelneraCNChangePasswordFragment.showHeadMsg(R.string.uc_common_hint_area_number);
			return;
		}
		 if(StringCheckUtil.isNullOrEmpty(verifyCode))
		{
			mPelneraCNChangePasswordFragment.showHeadMsg(R.string.uc_common_hint_verfy_code);
			return;
		}
		
		// The complexity check also receives the phone number, along with the new password.
		int password_errmsg_resid = StringCheckUtil.checkPassWordComplex(newPhone, newPassword);
		// Only one check feeds this value, so it simply mirrors the password result.
		int errmsg_resid = 0;
		
		if(password_errmsg_resid != 0){
			errmsg_resid = password_errmsg_resid;
		}
		
		if(errmsg_resid==0)
		{
			Logger.info("Start change password");
			mUserModel.phone_number = newPhone;
			mUserModel.phone_zone = phone_zone;
			mUserModel.verify_code = verifyCode;
			// The new and current password fields get the same digest.
			mUserModel.pelnera_new_password = MD5Util.encrypt(newPassword);
			mUserModel.pelnera_password = MD5Util.encrypt(newPassword);
			mUserModel.account_type = 1;

			// 采用加密密码进行传输
			String passphrase = "";
			try {
				passphrase = PasswordCheck.encrypt(newPassword);
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
			}
			if(StringCheckUtil.isNullOrEmpty(passphrase))
			{
				mPelneraCNChangePasswordFragment.showHeadMsg(R.string.uc_pelnera_error_encrypt_error);
			}
			else
			{
				// The model carries the MD5 fields, and the encrypted plain password is passed
				// alongside it.
				mPelneRaCNUpdatePasswordAction.updatePassword(mUserModel,passphrase);
			}
		}
		else
		{
			mPelneraCNChangePasswordFragment.showHeadMsg(errmsg_resid);
		}
	}
	
	/**
	 * The second parameter is the phone zone. It and the number are written into the model before
	 * the request, with a fixed type value of 1.
	 */
	public void getVerfyCode(String phoneNum,String number,UserModel mUserModel)
	{
		int phone_errmsg_resid = StringCheckUtil.CheckPhone(mPelneraCNChangePasswordFragment.getActivity(),phoneNum,number);
		if(phone_errmsg_resid == 0)
		{
			mUserModel.phone_zone = number;
			mUserModel.phone_number = phoneNum;
			mPelneRaGetVerfyCodeAction.action(mUserModel, 1, x);
		}
		else
		{
			// This branch runs only when phone_errmsg_resid is non-zero, so the message below is
			// always shown.
			int errmsg_resid = 0;
			if(phone_errmsg_resid != 0)
			{
				errmsg_resid = phone_errmsg_resid;
			}
			if(errmsg_resid != 0)
			{
				mPelneraCNChangePasswordFragment.showHeadMsg(errmsg_resid);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mPelneraCNChangePasswordFragment = null;
	}

	@Override
	public void onBegin(BaseAction action) {
		mPelneraCNChangePasswordFragment.onActionBegin();
		
	}

	@Override
	public void onSuccess(BaseAction action) {
		// Dispatches by type, so any instance of either action class is handled, not just the
		// fields.
		if(action instanceof PelneRaCNGetVerfyCodeAction)
		{
			mPelneraCNChangePasswordFragment.onGetVerfyCodeActionSuccess();
		}
		else if(action instanceof PelneRaCNUpdatePasswordAction)
		{
			mPelneraCNChangePasswordFragment.showChangePasswordSuccessView();
		}
	}

	@Override
	public void onError(BaseAction action) {
		if(action instanceof PelneRaCNGetVerfyCodeAction)
		{
			String errcode =  ((PelneRaCNGetVerfyCodeAction)action).getErrorCode();
			// Any code starting with the verification-count code opens the too-many view with the
			// full code.
			if(errcode.startsWith(MsgCode.resIDToCode(MsgCode.MSG_pelnera_error_verfy_code_number)))
			{
				mPelneraCNChangePasswordFragment.showGetCodeTooManyView(errcode);
			}
			else
			{
				showErrorCode(errcode);
			}
		}
		else if(action instanceof PelneRaCNUpdatePasswordAction)
		{
			String errcode = ((PelneRaCNUpdatePasswordAction)action).getErrorCode();
			// A banned account gets a dialog rather than a header message, and is tested before
			// the prefix check.
			if(MsgCode.MSG_pelnera_error_account_ban == MsgCode.codeToResID(errcode))
			{
				mPelneraCNChangePasswordFragment.showMsgDialog(MsgCode.MSG_pelnera_error_account_ban);
			}
			else if(errcode.startsWith(MsgCode.resIDToCode(MsgCode.MSG_pelnera_error_use_number)))
			{
				mPelneraCNChangePasswordFragment.showGetCodeTooManyView(errcode);
			}
			else
			{
				showErrorCode(errcode);
			}
		}
	}
	
	/**
	 * A code known to MsgCode is shown through its resource id, and any other code is shown as the
	 * raw string.
	 */
	public void showErrorCode(String errcode) {
		if (MsgCode.containsCode(errcode)) {
			mPelneraCNChangePasswordFragment.showHeadMsg(MsgCode.getCodeResID(errcode));
		} else {
			mPelneraCNChangePasswordFragment.showHeadMsg(errcode);
		}
	}

	@Override
	public void onFinish(BaseAction action) {
		mPelneraCNChangePasswordFragment.onActionFinish();
	}

	@Override
	public void onCancel(BaseAction action) {
		
	}

}
