/*
 * Checks the old, new and confirmation passwords typed on the change-password screen, MD5-hashes
 * the old and new ones into the given UserModel and hands that model to a ChangePasswordAction.
 * The action reports back through the callback methods below. Each callback forwards begin,
 * success, error or finish to the bound fragment only when the reporting action is this
 * presenter's own. onCreateView must run before changePassword, because it creates the action and
 * registers this presenter as its callback; onDestroy releases the action and drops the fragment
 * reference.
 */
package com.pelnera.uc.presenter;

import android.app.Fragment;

import com.lohanry.android.framework.action.BaseAction;
import com.lohanry.android.framework.action.callback.BaseActionResultCallBack;
import com.lohanry.android.framework.tools.MD5Util;
import com.tortavio.uc.R;
import com.pelnera.uc.core.action.ChangePasswordAction;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.util.MsgCode;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.fragment.PelneraChangePasswordFragment;

public class PelneraChangePasswordFragmentPresenter extends BasePresenter
		implements BaseActionResultCallBack {

	private PelneraChangePasswordFragment mPelneraChangePasswordFragment = null;
	public ChangePasswordAction mChangePasswordAction;

	public PelneraChangePasswordFragmentPresenter(Fragment bindFragment) {
		super(bindFragment);
		// The bound fragment must be a PelneraChangePasswordFragment, otherwise this cast throws
		// ClassCastException.
		mPelneraChangePasswordFragment = (PelneraChangePasswordFragment) getBindFragment();
	}
	
	@Override
	public void onCreateView() {
		super.onCreateView();
		mChangePasswordAction =new ChangePasswordAction();
		mChangePasswordAction.setBaseActionResultCallBack(this);
	}	

	/**
	 * All three inputs are checked first, but the results are reported in a fixed order: old, then
	 * new, then confirmation, then whether new and confirmation match. checkPassWordNew returns 0
	 * for a valid value and a nonzero message code otherwise. Only the first failing code is
	 * shown; for example, if both the old and the new password fail, only the old password's code
	 * appears.
	 */
	public void changePassword(UserModel userModel,String oldPwd,String newPwd,String ensurePwd){
		int oldPwdIsVaild = StringCheckUtil.checkPassWordNew(oldPwd);
		int newPwdIsVaild = StringCheckUtil.checkPassWordNew(newPwd);
		int ensurePwdIsVaild = StringCheckUtil.checkPassWordNew(ensurePwd);
		
		if (oldPwdIsVaild != 0) {
			mPelneraChangePasswordFragment.showHeadMsg(oldPwdIsVaild);
			return;
		}

		if (newPwdIsVaild != 0) {
			mPelneraChangePasswordFragment.showHeadMsg(newPwdIsVaild);
			return;
		}

		if (ensurePwdIsVaild != 0) {
			mPelneraChangePasswordFragment.showHeadMsg(ensurePwdIsVaild);
			return;
		}
		
		if(!newPwd.equals(ensurePwd)){
			mPelneraChangePasswordFragment.showHeadMsg(R.string.uc_pelnera_not_same_password);
			return;
		}	
		
		// Both hashes are written into the caller's model, so that object is changed even before
		// the request runs; account_type 0 marks it as a non-phone account.
		userModel.pelnera_password = MD5Util.encrypt(oldPwd);
		userModel.pelnera_new_password = MD5Util.encrypt(newPwd);	
		userModel.account_type = 0;
		
		mChangePasswordAction.changePassword(userModel);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mChangePasswordAction != null)
			mChangePasswordAction.release();
		mPelneraChangePasswordFragment = null;
	}

	@Override
	public void onBegin(BaseAction action) {
		if (action == mChangePasswordAction) {
			mPelneraChangePasswordFragment.onChangePasswordBegin();
		} 
	}

	@Override
	public void onSuccess(BaseAction action) {
		if (action == mChangePasswordAction) {
			mPelneraChangePasswordFragment.showChangePasswordSuccessView();
		} 
	}

	@Override
	public void onError(BaseAction action) {
		if (action == mChangePasswordAction) {
			// Codes known to MsgCode are shown as their string resource, and any other code is
			// shown as the raw error string.
			if(MsgCode.containsCode(mChangePasswordAction.getErrorCode())){
				mPelneraChangePasswordFragment.showHeadMsg(MsgCode.getCodeResID(mChangePasswordAction.getErrorCode()));
	    	}else{
	    		mPelneraChangePasswordFragment.showHeadMsg(mChangePasswordAction.getErrorCode());
	    	}
		} 		
	}

	@Override
	public void onFinish(BaseAction action) {
		if (action == mChangePasswordAction) {
			mPelneraChangePasswordFragment.onChangePasswordFinish();
		} 
	}

	/**
	 * Cancellation is ignored, so the fragment gets no notice of it.
	 */
	@Override
	public void onCancel(BaseAction action) {
	}
}
