/*
 * Presenter for the forgot-password choice screen. It keeps only a reference to its fragment,
 * which is dropped in onDestroy. onCreateView adds nothing beyond the base class. The action
 * callbacks do nothing except onCancel, which logs.
 */
package com.pelnera.uc.presenter.cn;

import android.app.Fragment;

import com.lohanry.android.framework.action.BaseAction;
import com.lohanry.android.framework.action.callback.BaseActionResultCallBack;
import com.lohanry.android.framework.tools.Logger;
import com.pelnera.uc.core.action.cn.PelneRaCNGetVerfyCodeAction;
import com.pelnera.uc.core.action.cn.PelneRaCNUpdatePasswordAction;
import com.pelnera.uc.fragment.cn.PelneraCNForgetPassWordChoiceFragment;
import com.pelnera.uc.presenter.BasePresenter;

public class PelneraCNForgetPassWordChoiceFragmentPresenter extends BasePresenter implements BaseActionResultCallBack  {
	
	private String TAG = "PelneraCNForgetPassWordChoiceFragmentPresenter";
	private PelneRaCNUpdatePasswordAction mPelneRaCNUpdatePasswordAction;
	private PelneRaCNGetVerfyCodeAction mPelneRaGetVerfyCodeAction;
	private PelneraCNForgetPassWordChoiceFragment mPelneraCNForgetPassWordChioceFragment;

	public PelneraCNForgetPassWordChoiceFragmentPresenter(Fragment fragment) {
		super(fragment);
		// Casts the constructor argument directly rather than going through getBindFragment.
		mPelneraCNForgetPassWordChioceFragment=(PelneraCNForgetPassWordChoiceFragment) fragment;
	}
	@Override
	public void onCreateView() {
		super.onCreateView();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the fragment reference so the presenter no longer holds the view after
		// destruction.
		mPelneraCNForgetPassWordChioceFragment = null;
	}
	
	@Override
	public void onBegin(BaseAction action) {
		
	}

	@Override
	public void onSuccess(BaseAction action) {
	}

	@Override
	public void onError(BaseAction action) {
	}
	@Override
	public void onCancel(BaseAction action) {
		Logger.info("User Cancel!");
	}
	
	@Override
	public void onFinish(BaseAction action) {
	
	}
	
	
}
