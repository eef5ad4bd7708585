/*
 * Lets a user signed in through Facebook, Google, Twitter or as a guest attach an email and
 * password. setBindEmailPlatform picks the bind action that matches the current login type. It
 * closes the screen if that platform's policy is not registered with ThirdPlatformManager or no
 * action was chosen. It must run before bindEmail, which validates the input, writes the email and
 * MD5 hash into the stored UserModel and sends it. On success the returned model is marked as a
 * PELNERA login and saved, and for the CN language the user-center callback also receives it.
 */
package com.pelnera.uc.presenter;

import android.app.Fragment;

import com.lohanry.android.framework.action.BaseAction;
import com.lohanry.android.framework.action.callback.BaseActionResultCallBack;
import com.lohanry.android.framework.tools.MD5Util;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.action.BaseBindEmailAction;
import com.pelnera.uc.core.action.FacebookBindEmailAction;
import com.pelnera.uc.core.action.GoogleBindEmailAction;
import com.pelnera.uc.core.action.GuestBindEmailAction;
import com.pelnera.uc.core.action.TwitterBindEmailAction;
import com.pelnera.uc.core.enumItem.LanguageType;
import com.pelnera.uc.core.enumItem.LoginType;
import com.pelnera.uc.core.intenal.BaseUserCenter;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.policy.PlatformPolicy;
import com.pelnera.uc.core.policy.ThirdPlatformManager;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.fragment.PelneraEmailBindingFragment;

public class PelneraEmailBindingFragmentPresenter extends BasePresenter implements BaseActionResultCallBack {

	private PelneraEmailBindingFragment mPelneraEmailBindingFragment = null;
	
	private BaseBindEmailAction mThirdBindEmail;
	
	public PelneraEmailBindingFragmentPresenter(Fragment fragment) {
		super(fragment);
		mPelneraEmailBindingFragment = (PelneraEmailBindingFragment) getBindFragment();
	}
	
	public void setBindEmailPlatform(){
		UserModel entity = PelneraUserCenter.getInstance().getUser(getBindActivity());
		switch(entity.getCurrentLoginType()){
		    case FACEBOOK:
		    	// Each supported login type needs its platform policy registered; if the policy
		    	// lookup returns null, the screen closes and no action is created.
		    	if(getPlatformPolicy("FacebookPlatform")==null){
		    		mPelneraEmailBindingFragment.closeActivity();
		    		return;
		    	}
		    	mThirdBindEmail = new FacebookBindEmailAction();
		    	break;
		    case GOOGLE:
		    	if(getPlatformPolicy("GooglePlatform")==null){
		    		mPelneraEmailBindingFragment.closeActivity();
		    		return;
		    	}
		    	mThirdBindEmail = new GoogleBindEmailAction();
		    	break;
		    case TWITTER:
		    	if(getPlatformPolicy("TwitterPlatform")==null){
		    		mPelneraEmailBindingFragment.closeActivity();
		    		return;
		    	}
		    	mThirdBindEmail = new TwitterBindEmailAction();
		    	break;
		    case GUEST:
		    	if(getPlatformPolicy("GuestPlatform")==null){
		    		mPelneraEmailBindingFragment.closeActivity();
		    		return;
		    	}
		    	mThirdBindEmail = new GuestBindEmailAction();
		    	break;
		}
		
		// On a first call, a login type outside the four cases leaves the field null, so the
		// screen closes instead of going on without a bind action.
		if(mThirdBindEmail==null){
			mPelneraEmailBindingFragment.closeActivity();
			return;
		}
		mThirdBindEmail.setBaseActionResultCallBack(this);
		// The callback is registered only after an action was chosen, so every callback below
		// compares against this same action.
		addAndroidReference(mThirdBindEmail);
	}
	
	private PlatformPolicy getPlatformPolicy(String name){
		return ThirdPlatformManager.getInstance().getPlatformPolicy(name);
	}

	public void bindEmail(String pelneraEmail, String pelneraPasswordInputedSrc) {

		// Both checks return 0 for valid input and a nonzero message code otherwise.
		int emailIsVaild = StringCheckUtil.CheckEmail(pelneraEmail);
		int passwordIsVaild = StringCheckUtil.checkPassWordLength(pelneraPasswordInputedSrc);

		if (emailIsVaild == 0 && passwordIsVaild == 0) {
			// The user model from PelneraUserCenter is changed in place before the request is
			// sent.
			UserModel entity = PelneraUserCenter.getInstance().getUser(getBindActivity());
			entity.pelnera_email = pelneraEmail;
			entity.pelnera_password = MD5Util.encrypt(pelneraPasswordInputedSrc);
			entity.account_type = 0;
			
			mThirdBindEmail.bindEmail(entity);

		} else {
			// The email code takes priority; for example, if both the email and the password are
			// invalid, only the email code is shown.
			mPelneraEmailBindingFragment.showHeadMsg(emailIsVaild != 0 ? emailIsVaild : passwordIsVaild);
		}
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();

		mPelneraEmailBindingFragment = null;

	}

	@Override
	public void onBegin(BaseAction action) {
	   if(action==mThirdBindEmail){
		   mPelneraEmailBindingFragment.onActionBegin();
	   }
	}

	@Override
	public void onSuccess(BaseAction action) {
		if(action==mThirdBindEmail){
			// The view is updated with the returned model before that model's login type is
			// changed and saved.
			mPelneraEmailBindingFragment.showBindEmailView(mThirdBindEmail.getUserModel());
			
			UserModel entity = mThirdBindEmail.getUserModel();
			// Once saved as PELNERA, the user is treated as an email account instead of the
			// third-party login used before.
			entity.setCurrentLoginType(LoginType.PELNERA);
			
			UserModelService.getInstance().save(getBindActivity(), entity);
			
			// Only the CN language type notifies the user-center callback, and a null callback is
			// skipped.
			if(PelneraUserCenter.getInstance().getLanguageType()==LanguageType.CN){
				BaseUserCenter.OnUserCenterStateChange callback = PelneraUserCenter.getInstance().getUserCenterCallback();
				if(callback!=null){
					callback.onReceiveUserData(entity);
				}
			}
		}
	}

	@Override
	public void onError(BaseAction action) {
		if(action==mThirdBindEmail){
			// Known codes map to string resources; unknown codes are shown as the raw error
			// string.
			if(MsgCode.containsCode(mThirdBindEmail.getErrorCode())){
				mPelneraEmailBindingFragment.showHeadMsg(MsgCode.getCodeResID(mThirdBindEmail.getErrorCode()));
	    	}else{
	    		mPelneraEmailBindingFragment.showHeadMsg(mThirdBindEmail.getErrorCode());
	    	}
		}
	}

	@Override
	public void onFinish(BaseAction action) {
		if(action==mThirdBindEmail){
			mPelneraEmailBindingFragment.onActionFinish();
		}
	}

	@Override
	public void onCancel(BaseAction action) {
		
	}
}
