/*
 * Runs the Chinese-version login screen as a view that forwards user actions to a presenter and
 * exposes methods the presenter calls back to show dialogs, messages and follow-up screens.
 * onCreateView first notifies the presenter, may start an auto-login from a passed UserModel, then
 * inflates the layout. buildView wires the widgets, fills the saved-account drop-down and finally
 * calls the presenter's onStart. Screens launched with startActivityForResult report back through
 * onActivityResult, which hands control to the presenter again (notice check or auto-login). The
 * dialog fields are shared by all callbacks and are dismissed and nulled in onDestroy.
 */
package com.pelnera.uc.fragment.cn;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lohanry.android.framework.tools.Logger;
import com.tortavio.uc.R;
import com.pelnera.uc.activity.BaseUserCenterActivity;
import com.pelnera.uc.activity.UserAgreementActivity;
import com.pelnera.uc.activity.UserCenterBindPPGameActivity;
import com.pelnera.uc.activity.UserCenterNoticeActivity;
import com.pelnera.uc.activity.UserCenterRealNameAuthenActivity;
import com.pelnera.uc.core.PelneraConstMap;
import com.pelnera.uc.core.PelneraFragmentManager;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.model.ImgVerifyData;
import com.pelnera.uc.core.model.PhoneAreaModel;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.service.PelneRaNoticeAndBaseConfigService;
import com.pelnera.uc.core.service.UserAccountService;
import com.pelnera.uc.core.util.DialogFactory;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.core.util.UtilTools;
import com.pelnera.uc.fragment.BaseLoginFragment;
import com.pelnera.uc.fragment.PelneraGuestWarningFragment;
import com.pelnera.uc.listener.CustomPopWindowResultListener;
import com.pelnera.uc.listener.SunSlideVerfyDialogCallback;
import com.pelnera.uc.presenter.cn.PelneraCNLoginMainFragmentPresenter;
import com.pelnera.uc.widget.AcountForzenDialog;
import com.pelnera.uc.widget.CustomPopwindow;
import com.pelnera.uc.widget.LoadingDialog;
import com.pelnera.uc.widget.MsgDialog;
import com.pelnera.uc.widget.SunSlideVerfyDialog;
import com.pelnera.uc.widget.adapter.CommonAccountListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view side of PelneraCNLoginMainFragmentPresenter; the presenter is created with this
 * fragment and holds it for its callbacks.
 */
public class PelneraCNLoginMainFragment extends BaseLoginFragment {
	// 中文版本登录界面
	private LoadingDialog mLoadingDialog = null;
	private MsgDialog mMsgDialog = null;
	private SunSlideVerfyDialog mVerifyDailog = null;

	private AcountForzenDialog mForzenDailog = null;

	/**
	 * Set only in onActivityResult from the PPGame binding result: true when that screen returned
	 * IgnorePPGame true, false for any other result from it.
	 */
	public boolean ignorePPGame = false;

	// 控件
	private TextView mHeadMsg = null;
	private Button mLoginButton = null;
	private TextView quickRegistButton = null;// 快速注册
	private TextView forgetPwButton = null;// 忘记密码
	private TextView guestLoginButton = null;// 游客登录

	private ImageView mAccountArrowDownImage = null;// 账号下拉箭头
	private EditText mPelneRaPhoneEditText = null;// 账号
	private EditText mPelneRaPassWordEditText = null;// 密码
	private ImageView mSeePassWordImage = null;// 显示密码

	/**
	 * Its layout params size the account popup: the popup takes this image's width and 3/2 of its
	 * height.
	 */
	private ImageView mEditTextBackgroundImage = null;// 输入当时的键盘背景 用来计算popwindow的高度
	/**
	 * The account popup drops down below this divider image.
	 */
	private ImageView mEditTextDiliverImage = null;// 分割线下面的图形 用来下拉popwindow
	// 下拉popwindow
	private CustomPopwindow mAccountPopWindow;
	private CommonAccountListAdapter accountListAdapter = null;
	/**
	 * Reloaded from UserAccountService after each deletion, so it always mirrors the stored
	 * accounts.
	 */
	private List<String> accountList = null;

	// 区号列表
	private List<PhoneAreaModel> areaNumberList = null;

	// Presenter
	private PelneraCNLoginMainFragmentPresenter mPelneraCNLoginMainFragmentPresenter = new PelneraCNLoginMainFragmentPresenter(
			this);

	// -------------------初始化-------------------------------------------------
	public PelneraCNLoginMainFragment() {
		// Runs at construction, before any view exists, so the base class has the title and the
		// same presenter instance ready for its own login handling.
		setFragmentTitleResID(R.string.uc_pelnera_login_fragment_pelnera);
		setBaseLoginPresenter(mPelneraCNLoginMainFragmentPresenter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The presenter is notified before the layout is inflated, so anything it does here runs
		// before any widget field of this fragment is set.
		mPelneraCNLoginMainFragmentPresenter.onCreateView();

		// A "UserModel" argument starts an auto-login for that user and marks the one-time
		// agreement as already checked, so the presenter can skip that step.
		if (getArguments() != null
				&& getArguments().containsKey("UserModel")) {
			UserModel user = (UserModel) getArguments().get(
					"UserModel");
			mPelneraCNLoginMainFragmentPresenter.AutoLoginAfterReg(user);
			mPelneraCNLoginMainFragmentPresenter.hasCheckOneTimeAgreement = true;
		}

		View view = inflater.inflate(
				R.layout.uc_pelnera_login_fragment_cn, container, false);
		buildView(view);
		return view;
	}

	private void buildView(View rootView) {
		// Both dialogs are created once per view; the casts rely on DialogFactory returning the
		// type matching the requested DialogType.
		mLoadingDialog = (LoadingDialog) DialogFactory.create(getActivity(),
				DialogFactory.DialogType.LOADING);

		mMsgDialog = (MsgDialog) DialogFactory.create(getActivity(),
				DialogFactory.DialogType.MSG);

		mHeadMsg = (TextView) rootView
				.findViewById(R.id.textView_uc_pelnera_login_fragment_cn_head_msg);

		mLoginButton = (Button) rootView
				.findViewById(R.id.button_uc_pelnera_login_fragment_login);
		quickRegistButton = (TextView) rootView
				.findViewById(R.id.button_uc_pelnera_login_fragment_reg);
		forgetPwButton = (TextView) rootView
				.findViewById(R.id.textView_uc_pelnera_login_fragment_forget_pw);
		guestLoginButton = (TextView) rootView
				.findViewById(R.id.textView_unuse_uc_pelnera_login_fragment_play_as_guest);

		mEditTextBackgroundImage = (ImageView) rootView
				.findViewById(R.id.imageView_uc_pelnera_login_fragment_pelnera_login);
		mEditTextDiliverImage = (ImageView) rootView
				.findViewById(R.id.imageView_uc_pelnera_login_fragment_divider2);

		mAccountArrowDownImage = (ImageView) rootView
				.findViewById(R.id.imageView_uc_pelnera_login_fragment_account_down);
		mPelneRaPhoneEditText = (EditText) rootView
				.findViewById(R.id.editText_uc_pelnera_login_fragment_phone);
		mPelneRaPassWordEditText = (EditText) rootView
				.findViewById(R.id.editText_uc_pelnera_login_fragment_password);
		mSeePassWordImage = (ImageView) rootView
				.findViewById(R.id.imageView_uc_pelnera_login_fragment_show_pw);

		// Underlines the forgot-password text so it reads as a link; anti-aliasing keeps the
		// underlined glyphs smooth.
		forgetPwButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		forgetPwButton.getPaint().setAntiAlias(true); // 设置字体的抗锯齿

		// 初始化 用户账号popwindow
		initAccountDragDownBox();

		// GUEST_CLOSE equal to 1 hides guest login with INVISIBLE, which keeps its layout space;
		// any other value shows it. CheckGuestLoginBtn repeats this test so it can be re-run
		// later.
		if (PelneRaNoticeAndBaseConfigService.getInstance().GUEST_CLOSE == 1) {
			guestLoginButton.setVisibility(View.INVISIBLE);
		} else {
			guestLoginButton.setVisibility(View.VISIBLE);
		}
		guestLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guest login passes the user currently stored by PelneraUserCenter, not anything
				// typed in the fields.
				mPelneraCNLoginMainFragmentPresenter.loginGuest(PelneraUserCenter
						.getInstance().getUser(
								getActivity().getApplicationContext()));
			}
		});

		mLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// SetX(0) is called on the presenter before every login started from this button.
				mPelneraCNLoginMainFragmentPresenter.SetX(0);

				onClickLoginBtn();
			}

		});

		forgetPwButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The forgot-password flow gets the stored user and from="login" so it knows which
				// screen opened it.
				Bundle mBundle = new Bundle();
				mBundle.putSerializable(
						"UserModel",
						PelneraUserCenter.getInstance().getUser(
								getActivity().getApplicationContext()));
				mBundle.putSerializable("from",
						"login");
				PelneraCNForgetPassWordChoiceFragment forgetPassWordChoiceFragment = new PelneraCNForgetPassWordChoiceFragment();
				forgetPassWordChoiceFragment
						.setArguments(mBundle);
				PelneraFragmentManager.getInstance()
						.startBaseUserCenterActivityFragment(
								(BaseUserCenterActivity) getActivity(),
								forgetPassWordChoiceFragment);
			}

		});

		quickRegistButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PelneraFragmentManager.getInstance()
						.startBaseUserCenterActivityFragment(
								(BaseUserCenterActivity) getActivity(),
								new PelneraCNQuickRegisteFragment());
			}

		});

		mAccountArrowDownImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the popup: when it exists and is hidden, the arrow flips to up and the
				// popup opens under the divider; otherwise it is dismissed, and the dismiss
				// listener puts the down arrow back.
				if (mAccountPopWindow != null
						&& !mAccountPopWindow.isShowing()) {
					mAccountArrowDownImage
							.setImageDrawable(getActivity()
									.getResources()
									.getDrawable(
											R.drawable.uc_icon_up));
					mAccountPopWindow.showAsDropDown(mEditTextDiliverImage);
				} else {
					mAccountPopWindow.dismiss();
				}
			}
		});

		mSeePassWordImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 记录密码框当前坐标
				int pos = mPelneRaPassWordEditText.getSelectionStart();
				// Any input type other than exactly TEXT|PASSWORD counts as visible, so this
				// branch masks the text and shows the "see no" icon; the else branch reveals it.
				// The caret position saved before is restored afterwards because changing the
				// input type can move it.
				if (mPelneRaPassWordEditText.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
					mPelneRaPassWordEditText.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					mSeePassWordImage
							.setImageResource(R.drawable.uc_icon_seeno);
				} else {
					mPelneRaPassWordEditText.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					mSeePassWordImage
							.setImageResource(R.drawable.uc_icon_seeyes);
				}
				mPelneRaPassWordEditText.setSelection(pos);
			}
		});

		// Called last, after every widget, listener and the account popup exist, so the presenter
		// may update any of them.
		mPelneraCNLoginMainFragmentPresenter.onStart();

	}

	
	/**
	 * Re-applies the GUEST_CLOSE rule so the guest button can follow a configuration that changed
	 * after buildView ran.
	 */
	public void CheckGuestLoginBtn()
	{
		if (PelneRaNoticeAndBaseConfigService.getInstance().GUEST_CLOSE == 1) {
			guestLoginButton.setVisibility(View.INVISIBLE);
		} else {
			guestLoginButton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Showing dialogs are dismissed, also when the activity is finishing, so no dialog
		// window outlives it.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			mLoadingDialog.cancel();
		}

		if (mAccountPopWindow != null && mAccountPopWindow.isShowing()) {
			mAccountPopWindow.dismiss();
		}

		if (mMsgDialog != null && mMsgDialog.isShowing()) {
			mMsgDialog.dismiss();
		}

		if (mVerifyDailog != null && mVerifyDailog.isShowing()) {
			mVerifyDailog.dismiss();
		}
		
		if (mForzenDailog != null && mForzenDailog.isShowing()) {
			mForzenDailog.dismiss();
		}
		
		// Nulling the references makes the null checks in the show/update methods skip these
		// dialogs after destruction.
		mLoadingDialog = null;
		mAccountPopWindow = null;
		mMsgDialog = null;
		mVerifyDailog = null;
		mForzenDailog = null;
	}

	// -------------------登录按钮行为-------------------------------------------------
	public void onClickLoginBtn() {

		// Clears any error from the previous attempt, then passes the raw field texts to the
		// presenter.
		mHeadMsg.setText("");
		String account = mPelneRaPhoneEditText.getText().toString();
		String pw = mPelneRaPassWordEditText.getText().toString();

		mPelneraCNLoginMainFragmentPresenter.cnLogin(account, pw);

	}

	/**
	 * Hook the presenter calls when a request starts.
	 */
	public void onActionBegin() {
		showLoadingDialog();
	}

	public void showLoadingDialog() {
		// Skips showing while already showing or when the activity is finishing, so no dialog is
		// added to a window that is going away.
		if (mLoadingDialog != null && !mLoadingDialog.isShowing()
				&& !getActivity().isFinishing()) {
			mLoadingDialog.show();
		}
	}

	/**
	 * Hook the presenter calls when a request ends.
	 */
	public void onActionFinish() {
		dismissLoadingDialog();
	}

	public void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()
				&& !getActivity().isFinishing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * While a message is already showing, a new message is dropped instead of replacing it.
	 */
	public void showMsgDialog(int msgID) {
		if (mMsgDialog != null && !mMsgDialog.isShowing()
				&& !getActivity().isFinishing()) {
			mMsgDialog.setMsg(msgID);
			mMsgDialog.show();
		}
	}

	/**
	 * The verify dialog is created once with the Dialog style and reused; each show replaces its
	 * callback and loads the new image data.
	 */
	public void showVerifyCodeDialog(
			final SunSlideVerfyDialogCallback callback, ImgVerifyData data) {

		if (mVerifyDailog == null) {
			mVerifyDailog = new SunSlideVerfyDialog(getActivity(),
					R.style.Dialog);
			Logger.debug("mVerifyDailog 不存在 new");
		} else {
			Logger.debug("mVerifyDailog 存在 不new");
		}
		if (mVerifyDailog != null && !mVerifyDailog.isShowing()
				&& UtilTools.isActivityValid(getActivity())) {
			mVerifyDailog.setCallback(callback);
			mVerifyDailog.show(data);
		}
	}

	/**
	 * A dialog created here has not been shown, so the state only reaches the web content of a
	 * dialog that is already open.
	 */
	public void updateVerifyDialogView(int verfyState) {
		if (mVerifyDailog == null) {
			mVerifyDailog = new SunSlideVerfyDialog(getActivity());
		}
		if (mVerifyDailog != null && mVerifyDailog.isShowing()
				&& UtilTools.isActivityValid(getActivity())) {
			mVerifyDailog.androidCallJsState(verfyState);
		}
	}

	/**
	 * Only an open dialog is closed; closeDialogAndCallback also notifies the callback set in
	 * showVerifyCodeDialog.
	 */
	public void CloseVerifyDialogView() {
		if (mVerifyDailog != null
				&& mVerifyDailog.isShowing()
				&& UtilTools.isActivityValid(getActivity())) {
			mVerifyDailog.closeDialogAndCallback();
		}
	}

	public void showHeadMsg(int msgResID) {
		// Shows an error or hint line at the top; onClickLoginBtn clears it on the next attempt.
		mHeadMsg.setText(msgResID);
	}

	public void showHeadMsg(String msg) {
		mHeadMsg.setText(msg);
	}

	/**
	 * Finishes the hosting activity, which ends the whole login flow.
	 */
	public void closeActivity() {
		getActivity().finish();
	}

	// -------------------类型切换-------------------------------------------------
	public void goRealName(UserModel mUserModel) {
		// The result comes back to onActivityResult under cUserRealNameActivityCode and triggers
		// an auto-login only if real-name authentication completed.
		Logger.error(" goRealName，去实名制");
		Intent intent = new Intent(getActivity(),
				UserCenterRealNameAuthenActivity.class);
		intent.putExtra("UserModel", mUserModel);
		intent.putExtra("from", "login");
		startActivityForResult(intent, PelneraConstMap.cUserRealNameActivityCode);
	}

	public void goPPGame(UserModel mUserModel) {
		// The result comes back under cUserPPGameActivityCode and sets ignorePPGame from its
		// IgnorePPGame extra.
		Logger.error(" 去绑定PPGAME fragment");
		Intent intent = new Intent(getActivity(),
				UserCenterBindPPGameActivity.class);
		intent.putExtra("UserModel", mUserModel);
		intent.putExtra("from", "login");
		startActivityForResult(intent, PelneraConstMap.cUserPPGameActivityCode);
	}

	public void showGuestWarning() {
		// The guest warning opens as a fragment inside the same BaseUserCenterActivity, not as a
		// new activity.
		PelneraGuestWarningFragment mPelneraGuestWarningFragment = new PelneraGuestWarningFragment();
		PelneraFragmentManager.getInstance()
				.startBaseUserCenterActivityFragment(
						(BaseUserCenterActivity) getActivity(),
						mPelneraGuestWarningFragment);
	}


	// -------------------区号下拉菜单处理-------------------------------------------------
	/*
	 * 初始化区号下拉菜单
	 */
	public void initAreaDragDownBox() {
		// The two arrays are paired by index, e.g. name[0] with number[0]; the loop runs over the
		// name array, so the number array must be at least as long.
		String[] phoneAreaName = getResources().getStringArray(
				R.array.ucPhoneNumberAreaName);
		String[] phoneAreaNumber = getResources().getStringArray(
				R.array.ucPhoneNumberAreaNumber);
		areaNumberList = new ArrayList<PhoneAreaModel>();
		for (int iCp = 0; iCp < phoneAreaName.length; iCp++) {
			PhoneAreaModel mPhoneAreaModel = new PhoneAreaModel(
					phoneAreaName[iCp], phoneAreaNumber[iCp]);
			areaNumberList.add(mPhoneAreaModel);
		}
	}

	// -------------------用户账号下拉菜单处理-------------------------------------------------
	/*
	 * 初始化用户账号下拉菜单
	 */
	public void initAccountDragDownBox() {
		// Loads every saved account; the default account chosen below is highlighted only if this
		// list is non-empty.
		accountList = UserAccountService.getInstance().getAllSaveAccount(
				getActivity());

		// 针对item的方法回调
		CustomPopWindowResultListener deleteAccountListener = new CustomPopWindowResultListener() {
			// A delete closes the popup first, removes the account from storage, then reloads the
			// whole list and hands it to the adapter.
			@Override
			public void onDataResult(String delString) {
				// 关闭下拉框
				if (mAccountPopWindow != null && mAccountPopWindow.isShowing()) {
					mAccountPopWindow.dismiss();
				}

				UserAccountService.getInstance().deleteAccount(getActivity(),
						delString);
				accountList = UserAccountService.getInstance()
						.getAllSaveAccount(getActivity());
				if (accountListAdapter != null) {
					accountListAdapter.setListData(accountList);
					accountListAdapter.notifyDataSetChanged();
				}

			}
		};

		// Selecting an account copies it into the account field, refreshes the rows and closes the
		// popup.
		CustomPopWindowResultListener selectAccountListener = new CustomPopWindowResultListener() {
			@Override
			public void onDataResult(String lastAccount) {
				// 将选择的账号填入输入框
				mPelneRaPhoneEditText.setText(lastAccount);

				// 刷新
				if (accountListAdapter != null) {
					accountListAdapter.notifyDataSetChanged();
				}
				// 关闭下拉框
				if (mAccountPopWindow != null && mAccountPopWindow.isShowing()) {
					mAccountPopWindow.dismiss();
				}
			}
		};

		accountListAdapter = new CommonAccountListAdapter(getActivity(),
				selectAccountListener, deleteAccountListener);
		accountListAdapter.setListData(accountList);

		// Created only once; e.g. a 300x80 background gives a 300x120 popup, and 101 would give
		// 151 through integer division.
		if (mAccountPopWindow == null) {
			mAccountPopWindow = new CustomPopwindow(getActivity(),
					accountListAdapter,
					mEditTextBackgroundImage.getLayoutParams().width,
					mEditTextBackgroundImage.getLayoutParams().height * 3 / 2);
		}

		// Resets the arrow to down however the popup is closed, whether by the arrow, a row
		// selection or a deletion.
		mAccountPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mAccountArrowDownImage.setImageDrawable(getActivity()
						.getResources().getDrawable(R.drawable.uc_icon_down));

			}
		});

		// 默认显示上次登录的账号
		UserModel localDecode = PelneraUserCenter.getInstance().getUser(
				getActivity().getApplicationContext());

		// Account type 1 shows the phone number; every other type shows the email.
		String showEditViewAcount;

		// 手机账号显示手机号，否则显示邮箱
		if (localDecode.account_type == 1) {
			showEditViewAcount = localDecode.phone_number;
		} else {
			showEditViewAcount = localDecode.pelnera_email;
		}

		// 用户选择
		if (!StringCheckUtil.isNullOrEmpty(showEditViewAcount)) {
			// The last-used account is pre-filled only when that value is non-empty.
			mPelneRaPhoneEditText.setText(showEditViewAcount);
			// 设置显示的是默认选择的账号
			if (accountList != null && accountList.size() > 0
					&& accountListAdapter != null) {
				accountListAdapter.setSelectAccount(showEditViewAcount);
				accountListAdapter.notifyDataSetChanged();
			}
		}

	}

	// -------------------存储成功返回账号-------------------------------------------------
	public void saveAccount(String account) {
		// Stores an account after a successful login so it appears in the drop-down next time.
		UserAccountService.getInstance().SaveNewAccount(getActivity(), account);
	}

	// -------------用户协议与公告-------------------------------------------------
	public void showUserAgreement() {
		// The result arrives under cUserAgreementActivityCode; declining or returning no data
		// finishes the activity.
		Intent i = new Intent(getActivity(), UserAgreementActivity.class);
		startActivityForResult(i,
				PelneraConstMap.cUserAgreementActivityCode);
	}

	/**
	 * Whatever this screen returns, onActivityResult continues with an auto-login of the stored
	 * user.
	 */
	public void showPelneRaNotice() {
		Intent i = new Intent(getActivity(), UserCenterNoticeActivity.class);
		startActivityForResult(i, PelneraConstMap.cUserNoticeActivityCode);
	}

	public void ShowFrozenDailog(String msgString){
		// Created once and reused, while both button listeners are set again on every call.
		if (mForzenDailog == null) {
			mForzenDailog = new AcountForzenDialog(getActivity());
		}

		mForzenDailog.setWarmListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands the warm-up action for the frozen account to the presenter.
				mPelneraCNLoginMainFragmentPresenter.WarmAccount();
			}
		});
		
		mForzenDailog.setExitGameListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the loading dialog before finishing, then logs out through
				// PelneraUserCenter.
				onActionFinish();
				closeActivity();
				PelneraUserCenter.getInstance().prevetionLogout();
			}
		});
		
		// A message arriving while the dialog is already showing is not displayed.
		if (mForzenDailog != null && !mForzenDailog.isShowing()
				&& UtilTools.isActivityValid(getActivity())) {
			mForzenDailog.showMsg(msgString);
		}
	}
	
	// -------------------页面返回结果处理-------------------------------------------------
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request code is handled in its own branch; codes not listed here are left to the
		// base class.
		super.onActivityResult(requestCode, resultCode, data);

		// The request codes 14542 to 14545 must match the startActivityForResult calls in
		// goPPGame, goRealName, showPelneRaNotice and showUserAgreement.
		if (requestCode == PelneraConstMap.cUserAgreementActivityCode) {
			// 用户拒绝掉了用户协议
			if (data != null
					&& data.getBooleanExtra("IsCheckAllAgreementFinish", false) == false) {
				// Data present with the flag false means the agreement was declined, so the login
				// activity ends.
				this.getActivity().finish();
			}
			// 用户协议部分
			else if (data != null
					&& data.getBooleanExtra("IsCheckAllAgreementFinish", false) == true) {
				// 检测NOTICE部分
				mPelneraCNLoginMainFragmentPresenter.checkSDKNotice();
			}
			// 没有返回数据
			else if (data == null) {
				// No result data, e.g. the agreement screen was closed with back, also ends the
				// activity.
				this.getActivity().finish();
			}
		}
		// Notice部分
		else if (requestCode == PelneraConstMap.cUserNoticeActivityCode) {
			// 走自动登陆流程
			UserModel localDecode = PelneraUserCenter.getInstance().getUser(
					getActivity().getApplicationContext());
			// Any return from the notice screen, whatever the result code, continues with an
			// auto-login of the stored user.
			mPelneraCNLoginMainFragmentPresenter.tryAutoLogin(localDecode);
		}
		// 实名认证结束
		else if (requestCode == PelneraConstMap.cUserRealNameActivityCode) {
			// Auto-login follows only an explicit IsRealNameComplete true; a missing extra or no
			// data leaves the screen waiting for manual login.
			if (data != null
					&& data.getBooleanExtra(
							"IsRealNameComplete", false) == true) {
				UserModel localDecode = PelneraUserCenter.getInstance().getUser(
						getActivity().getApplicationContext());
				mPelneraCNLoginMainFragmentPresenter.tryAutoLogin(localDecode);
			}
		}
		// 申请PPGAME结束
		else if (requestCode == PelneraConstMap.cUserPPGameActivityCode) {
			if (data != null
					&& data.getBooleanExtra("IgnorePPGame", false) == true) {
				// The flag is set before tryAutoLogin so the presenter can read it during that
				// login.
				ignorePPGame = true;
				UserModel localDecode = PelneraUserCenter.getInstance().getUser(
						getActivity().getApplicationContext());
				mPelneraCNLoginMainFragmentPresenter.tryAutoLogin(localDecode);
			} else {
				// Any other PPGame result, including no data, clears the flag so a later login
				// asks for binding again.
				ignorePPGame = false;
			}
		}
	}
}
