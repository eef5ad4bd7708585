/*
 * Drives password reset by phone. It requests an SMS code, can run an image slider check when the
 * server asks for one, then submits the new password. updatePassWord validates the phone with its
 * zone, the code and complexity. It then loads the user model from the user center, writes the
 * phone, code and MD5 digests, sets account type 1 and sends the model with an encrypted password.
 * getVerfyCode sends the caller's verify type plus the stored slider offset x. When the code
 * request fails and needs image verification, the slider dialog's callback stores a new x and
 * re-triggers the fragment's get-code click.
 */
package com.pelnera.uc.presenter.cn;

import android.app.Fragment;

import com.lohanry.android.framework.action.BaseAction;
import com.lohanry.android.framework.action.callback.BaseActionResultCallBack;
import com.lohanry.android.framework.tools.Logger;
import com.lohanry.android.framework.tools.MD5Util;
import com.tortavio.uc.R;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.action.cn.PelneRaCNGetVerfyCodeAction;
import com.pelnera.uc.core.action.cn.PelneRaCNUpdatePasswordAction;
import com.pelnera.uc.core.model.ImgVerifyData;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.util.MsgCode;
import com.pelnera.uc.core.util.PasswordCheck;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.fragment.cn.PelneraCNForgetPassWordPhoneFragment;
import com.pelnera.uc.listener.SunSlideVerfyDialogCallback;
import com.pelnera.uc.presenter.BasePresenter;

import java.security.GeneralSecurityException;

public class PelneraCNForgetPassWordPhoneFragmentPresenter extends BasePresenter implements BaseActionResultCallBack  {
	
	private String TAG = "PelneraCNForgetPassWordPhoneFragmentPresenter";
	private PelneRaCNUpdatePasswordAction mPelneRaCNUpdatePasswordAction;
	private PelneRaCNGetVerfyCodeAction mPelneRaGetVerfyCodeAction;
	private PelneraCNForgetPassWordPhoneFragment mPelneraCNForgetPassWordFragment;
	/**
	 * Slider offset from the image check. It is 0 until SetX is called and is sent with every
	 * later code request.
	 */
	private int x;

	public PelneraCNForgetPassWordPhoneFragmentPresenter(Fragment fragment) {
		super(fragment);
		// Casts the constructor argument directly; it must be a
		// PelneraCNForgetPassWordPhoneFragment.
		mPelneraCNForgetPassWordFragment=(PelneraCNForgetPassWordPhoneFragment) fragment;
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
	public void updatePassWord(String newPhone,String phone_zone, String verifyCode,String newPassword) {
		int phone_errmsg_resid = StringCheckUtil.CheckPhone(mPelneraCNForgetPassWordFragment.getActivity(),newPhone,phone_zone);
		if(phone_errmsg_resid != 0){
			mPelneraCNForgetPassWordFragment.showHeadMsg(phone_errmsg_resid);
			return;
		}
		// There is no separate zone check here; the zone is validated only inside CheckPhone.
		if(StringCheckUtil.isNullOrEmpty(verifyCode))
		{
			mPelneraCNForgetPassWordFragment.showHeadMsg(R.string.uc_common_hint_verfy_code);
			return;
		}
		
		int password_errmsg_resid = StringCheckUtil.checkPassWordComplex(newPhone, newPassword);
		int errmsg_resid = 0;
		if(password_errmsg_resid != 0){
			errmsg_resid = password_errmsg_resid;
		}
		
		if(errmsg_resid==0)
		{
			Logger.info(TAG, "Start update password");
			// The model comes from the user center using the application context, while
			// getVerfyCode passes the activity.
			UserModel mUserModel = PelneraUserCenter.getInstance().getUser(getBindActivity().getApplicationContext());
			mUserModel.phone_number = newPhone;
			mUserModel.phone_zone = phone_zone;
			mUserModel.verify_code = verifyCode;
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
			// The passphrase stays empty when encrypt throws or returns nothing, and then only the
			// encryption error is shown.
			if(StringCheckUtil.isNullOrEmpty(passphrase))
			{
				mPelneraCNForgetPassWordFragment.showHeadMsg(R.string.uc_pelnera_error_encrypt_error);
			}
			else
			{
				mPelneRaCNUpdatePasswordAction.updatePassword(mUserModel,passphrase);
			}
		}
		else
		{
			mPelneraCNForgetPassWordFragment.showHeadMsg(errmsg_resid);
		}
	}
	/**
	 * The verify type comes from the caller, unlike the change-password presenter, which always
	 * sends 1.
	 */
	public void getVerfyCode(String phone_number, String phone_zone,int verifyType)
	{
		int phone_errmsg_resid = StringCheckUtil.CheckPhone(mPelneraCNForgetPassWordFragment.getActivity(),phone_number, phone_zone);
		if(phone_errmsg_resid == 0)
		{
			UserModel mUserModel = PelneraUserCenter.getInstance().getUser(mPelneraCNForgetPassWordFragment.getActivity());
			mUserModel.phone_zone = (phone_zone);
			mUserModel.phone_number = (phone_number);
			mPelneRaGetVerfyCodeAction.action(mUserModel,verifyType, x);
		}
		else
		{
			// Reached only with a non-zero phone error, so the message is always shown.
			int errmsg_resid = 0;
			if(phone_errmsg_resid != 0)
			{
				errmsg_resid = phone_errmsg_resid;
			}		
			if(errmsg_resid != 0)
			{
				mPelneraCNForgetPassWordFragment.showHeadMsg(errmsg_resid);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mPelneraCNForgetPassWordFragment = null;
	}

	@Override
	public void onBegin(BaseAction action) {
		mPelneraCNForgetPassWordFragment.onActionBegin();
	}

	@Override
	public void onSuccess(BaseAction action) {
		if(action instanceof PelneRaCNGetVerfyCodeAction){
			mPelneraCNForgetPassWordFragment.onGetVerfyCodeActionSuccess();
		}else if(action instanceof PelneRaCNUpdatePasswordAction){
			// Hands the model held by the update action to the fragment.
			mPelneraCNForgetPassWordFragment.onUpdatePasswordSuccess(((PelneRaCNUpdatePasswordAction) action).getUserModel());
		}
	}
	@Override
	public void onCancel(BaseAction action) {
		Logger.info("User Cancel!");
	}

	@Override
	public void onError(BaseAction action) {
	
		if(action instanceof PelneRaCNGetVerfyCodeAction){
			PelneRaCNGetVerfyCodeAction getCodeAction = (PelneRaCNGetVerfyCodeAction)action;
			String errcode = getCodeAction.getErrorCode();
			// The rate-limit prefix is checked first, so needVerifyCode is only consulted for
			// other failures.
			if(errcode.startsWith(MsgCode.resIDToCode(MsgCode.MSG_pelnera_error_verfy_code_number))){
				mPelneraCNForgetPassWordFragment.showGetCodeTooManyView(errcode);
			}
			else
			{
				if(getCodeAction.needVerifyCode())
				{
					Logger.error("修改手机密码 need img verify code:");
					Logger.error("Graphic:"+getCodeAction.getResultBean().getData().getGraphic());
					Logger.error("Slider:"+getCodeAction.getResultBean().getData().getSlider());
					Logger.error("Y:"+getCodeAction.getResultBean().getData().getY());
					
					// Copies the graphic, slider and Y values from the failed request's result
					// bean into the data the dialog displays.
					ImgVerifyData data = new ImgVerifyData();
					data.setGraphic(getCodeAction.getResultBean().getData().getGraphic());
					data.setSlider(getCodeAction.getResultBean().getData().getSlider());
					data.setY(getCodeAction.getResultBean().getData().getY());		
					// The error text is still shown in the header while the slider dialog opens.
					showErrorCode(errcode);
					mPelneraCNForgetPassWordFragment.showVerifyCodeDialog(
								new SunSlideVerfyDialogCallback() {
									@Override
									public void onImgVerifyCheckX(int x) {
										Logger.debug(
												" login -- 图形x验证:" + x);
										SetX(x);
										mPelneraCNForgetPassWordFragment.CloseVerifyDialogView();
										// 发送验证码接口
										mPelneraCNForgetPassWordFragment.onCLickGetVerifyCode();
									}

									@Override
									public void onImgVerifySuccess() {
										
										Logger.debug(
												"收到手机修改密码 -- 图形x验证success");
									}
								},data);
					}
					else
					{
						showErrorCode(errcode);
					}					
				}
			}
		else if(action instanceof  PelneRaCNUpdatePasswordAction)
		{
			String errcode = ((PelneRaCNUpdatePasswordAction)action).getErrorCode();
			if(MsgCode.MSG_pelnera_error_account_ban == MsgCode.codeToResID(errcode))
			{
				// Inside this branch codeToResID equals the ban id, so this shows the same message
				// as the change-password presenter.
				mPelneraCNForgetPassWordFragment.showMsgDialog(MsgCode.codeToResID(errcode));
			}
			else if(errcode.startsWith(MsgCode.resIDToCode(MsgCode.MSG_pelnera_error_use_number)))
			{
				mPelneraCNForgetPassWordFragment.showGetCodeTooManyView(errcode);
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
			mPelneraCNForgetPassWordFragment.showHeadMsg(MsgCode.getCodeResID(errcode));
		} else {
			mPelneraCNForgetPassWordFragment.showHeadMsg(errcode);
		}
	}

	
	@Override
	public void onFinish(BaseAction action) {
		mPelneraCNForgetPassWordFragment.onActionFinish();
	}
	
	/**
	 * Public so the anonymous dialog callback can update x; the value is read by the next
	 * getVerfyCode.
	 */
	public void SetX(int x){
		this.x = x;
	}
}
