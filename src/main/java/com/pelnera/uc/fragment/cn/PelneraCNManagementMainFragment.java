/*
 * Shows the account-management screen for the logged-in user. It switches between five panels
 * inside one inflated layout: account info, guest bind tip, post-registration success, guest
 * logout warning and delete-account warning. The "from" argument read in onCreateView chooses the
 * first panel, and the fromType field it sets is shared with the click handlers and
 * onHiddenChanged to decide when the presenter's loadUserInfo runs again. showCurrentViewByAccount
 * fills the info panel for GUEST or PELNERA logins and rewires the bind and password buttons for
 * that user. Buttons start activities for password change, real-name checks, game-account binding
 * and deletion, and onActivityResult reacts to the request codes they return.
 */
package com.pelnera.uc.fragment.cn;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lohanry.android.framework.tools.Logger;
import com.tortavio.uc.R;
import com.pelnera.uc.activity.BaseUserCenterActivity;
import com.pelnera.uc.activity.UserCenterBindPPGameActivity;
import com.pelnera.uc.activity.UserCenterChangePasswordActivity;
import com.pelnera.uc.activity.UserCenterRealNameAuthenActivity;
import com.pelnera.uc.activity.UserDeleteACActivity;
import com.pelnera.uc.core.PelneraConstMap;
import com.pelnera.uc.core.PelneraFragmentManager;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.intenal.BaseUserCenter;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.service.PelneRaNoticeAndBaseConfigService;
import com.pelnera.uc.core.util.DialogFactory;
import com.pelnera.uc.core.util.FontUtil;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.fragment.BaseUserCenterFragment;
import com.pelnera.uc.presenter.cn.PelneraCNManagementMainFragmentPresenter;
import com.pelnera.uc.widget.MsgDialog;

/**
 * 管理主界面
 * 
 */
public class PelneraCNManagementMainFragment extends BaseUserCenterFragment {

	/**
	 * Icons, labels and buttons of the account-info panel; closeAllAccountView hides all of them,
	 * and showCurrentViewByAccount re-shows only those that fit the login type.
	 */
	private ImageView mPelneraIconImageView;
	private ImageView mGuestIconImageView;
	private TextView mAccountTypeTextView;
	private TextView mAccountTextView;
	private Button mBindingOrChangePWButton;
	/**
	 * Narrower variant of the bind/change-password button, shown instead of the full one when the
	 * game-account bind button must fit beside it.
	 */
	private Button mBindingOrChangePWButton_short;
	private Button mBindPPGameButton;
	private Button mDeleteACButton;

	private RelativeLayout mAccountInfoRelativeLayout;
	private RelativeLayout mGuestRegNoticeRelativeLayout;
	private Button mSureGuestRegisteButton;
	private Button mGuestRegisteBackButton;

	private Button mCancalDeleteButton;
	private Button mSureDeleteButton;

	/**
	 * Both dialogs are created in buildView and set to null in onDestroy, so they exist only
	 * between view creation and destruction.
	 */
	private MsgDialog mMsgDialog;

	private Dialog mLoadingDialog;

	/**
	 * 成功或取消注册后还返回不同的界面的标志
	 */
	private String fromType = "";

	/**
	 * 注册成功后显示的View
	 */
	private RelativeLayout mSuccessfulRegRelativeLayout;
	private Button mSuccessAfterRegButton;

	/**
	 * 未绑定的警告界面
	 */
	private RelativeLayout mGuestLogoutRelativeLayout;
	private Button mlogoutButton;
	private Button mGoAccountViewButton;

	/**
	 * 删除帐户视图
	 */
	private RelativeLayout mDeleteACRelativeLayout;

	/**
	 * Built at construction with a reference back to this fragment, before any view exists; the
	 * fragment calls its onCreateView and loadUserInfo methods.
	 */
	private PelneraCNManagementMainFragmentPresenter mPelneraCNManagementMainFragmentPresenter = new PelneraCNManagementMainFragmentPresenter(
			this);

	/**
	 * The title starts as the management title; the show*View methods change it as panels switch.
	 */
	public PelneraCNManagementMainFragment() {
		setFragmentTitleResID(R.string.uc_account_management_fragment_title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs before the arguments are read and before the layout is inflated, so the views
		// created by buildView do not exist yet at this point.
		mPelneraCNManagementMainFragmentPresenter.onCreateView();
		Logger.error("managerment onCreateView");
		/**
		 * 获取传递过来的参数
		 */
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The cast assumes the caller stored a String under "from"; a value of any other type
			// would throw ClassCastException here.
			fromType = (String) bundle.get("from");
		}

		// A missing bundle or a missing or empty "from" leaves the field null or empty; resetting
		// it to "" gives the default path in buildView.
		if (StringCheckUtil.isNullOrEmpty(fromType)) {
			fromType = "";
		}
		/**
		 * 渲染UI
		 */
		View view = inflater.inflate(
				R.layout.uc_account_management_info_fragment_cn, container,
				false);
		buildView(view);
		return view;

	}

	/**
	 * Finds every panel and button, attaches the listeners, then picks the first panel from
	 * fromType, so the argument must be read before this call.
	 */
	private void buildView(View view) {
		mLoadingDialog = DialogFactory.create(getActivity(),
				DialogFactory.DialogType.LOADING);
		mMsgDialog = (MsgDialog) DialogFactory.create(getActivity(),
				DialogFactory.DialogType.MSG);

		mAccountInfoRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.relativeLayout_uc_account_management_info_fragment_cn_account_layout);
		mPelneraIconImageView = (ImageView) view
				.findViewById(R.id.imageView_uc_pelnera_manager_info_fragment_login_icon_pelnera);
		mGuestIconImageView = (ImageView) view
				.findViewById(R.id.imageView_uc_pelnera_manager_info_fragment_login_icon_guest);
		mAccountTypeTextView = (TextView) view
				.findViewById(R.id.textView_uc_account_management_info_fragment_account_type);
		mAccountTextView = (TextView) view
				.findViewById(R.id.textView_uc_account_management_info_fragment_account_msg);
		mBindingOrChangePWButton = (Button) view
				.findViewById(R.id.button_uc_account_management_info_fragment_bind_change);
		mBindingOrChangePWButton_short = (Button) view
				.findViewById(R.id.button_uc_account_management_info_fragment_short_bind_change);
		mBindPPGameButton = (Button) view
				.findViewById(R.id.button_uc_account_management_info_fragment_bind_ppgame);
		mDeleteACButton = (Button) view
				.findViewById(R.id.button_uc_account_management_info_fragment_delete_ac);

		// Only switches panels; the delete activity is started later, from the confirm button on
		// the warning panel.
		mDeleteACButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDeleteWarningView();

			}
		});

		/**
		 * 游客警告提示界面
		 */

		mGuestRegNoticeRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.relativeLayout_uc_account_management_info_fragment_cn_guest_tip_view);
		mSureGuestRegisteButton = (Button) view
				.findViewById(R.id.button_uc_account_management_info_fragment_cn_sure_reg);
		mGuestRegisteBackButton = (Button) view
				.findViewById(R.id.button_uc_account_management_info_fragment_cn_guest_back);

		mSureGuestRegisteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast requires the host activity to be a BaseUserCenterActivity; any other
				// host throws ClassCastException on click.
				PelneraFragmentManager
						.getInstance()
						.startBaseUserCenterActivityFragment(
								(BaseUserCenterActivity) getActivity(),
								new PelneraCNPhoneBindingFragment());
			}
		});

		mGuestRegisteBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Hides all five panels before loadUserInfo runs, so none stays visible while the
				// user data is reloaded.
				closeAllView();
				mPelneraCNManagementMainFragmentPresenter.loadUserInfo();

			}
		});

		/**
		 * 成功后提示界面
		 */
		mSuccessfulRegRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.relativeLayout_uc_account_management_info_fragment_cn_success_view);
		mSuccessAfterRegButton = (Button) view
				.findViewById(R.id.button_uc_account_management_info_fragment_cn_sure_after_reg);

		mSuccessAfterRegButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the current user again at click time rather than using a captured one, so
				// the real-name screen gets the latest stored user.
				UserModel user = PelneraUserCenter.getInstance().getUser(
						getActivity());
				goRealName(user);

			}
		});

		// 游客注销警示界面
		mGuestLogoutRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.relativeLayout_uc_account_management_info_fragment_cn_guest_logout_tip_view);
		mlogoutButton = (Button) view
				.findViewById(R.id.button_uc_account_management_info_fragment_cn_sure_guest_logout);
		mGoAccountViewButton = (Button) view
				.findViewById(R.id.button_uc_account_management_info_fragment_cn_guest_logout_reg);

		mlogoutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Logs out without a further prompt, since this panel is already the warning, then
				// closes the whole host activity.
				PelneraUserCenter.getInstance().logoutWithOutWarning(
						getActivity());

				getActivity().finish();

			}
		});

		mGoAccountViewButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Changing fromType away from "logout" lets onHiddenChanged reload account data
				// the next time this fragment becomes visible.
				fromType = "set";

				closeAllView();
				mPelneraCNManagementMainFragmentPresenter.loadUserInfo();

			}
		});

		/**
		 * 删除帐号界面
		 */
		mDeleteACRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.relativeLayout_uc_account_management_info_fragment_cn_delete_tip_view);
		mCancalDeleteButton = (Button) view
				.findViewById(R.id.button_uc_account_management_info_fragment_cn_delete_cancel);
		mSureDeleteButton = (Button) view
				.findViewById(R.id.button_uc_account_management_info_fragment_cn_sure_delete);

		mCancalDeleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Returns to the info panel without reloading, because nothing changed while the
				// warning was shown.
				showAccountInfoView();

			}
		});

		mSureDeleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(),
						UserDeleteACActivity.class);
				// Started through the activity rather than the fragment, so the result reaches the
				// host activity first; the cUserDeleteActivityCode branch below runs only if the
				// host passes results on to this fragment.
				getActivity().startActivityForResult(intent, PelneraConstMap.cUserDeleteActivityCode);

			}
		});
		/**
		 * 根据不同的类型显示不同的界面
		 */
		if (fromType.equals("logout")) {
			// Cases are checked in this order. For example, "logout" shows the guest logout
			// warning and "regSuccess" shows the success panel, and neither of these calls
			// loadUserInfo. Any other value, "" included, hides every panel and reloads.
			showLogoutWarningView();
		} else if (fromType.equals("regSuccess")) {

			showBindAccountSuccessView();

		} else {
			closeAllView();
			mPelneraCNManagementMainFragmentPresenter.loadUserInfo();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Becomes visible again after another fragment is hidden or popped, which is the moment to
		// refresh.
		Logger.error("managerment onHiddenChanged");
		/**
		 * 不在游客注销警示时刷新账号信息
		 */
		if (!hidden && !fromType.equals("logout")) {
			// Clears only the info panel's contents, not the panel choice, before reloading the
			// user data.
			closeAllAccountView();
			mPelneraCNManagementMainFragmentPresenter.loadUserInfo();
		}
	}

	/**
	 * showMsgDialog and both showHeadMsg overloads all use the same message dialog; they differ
	 * only in whether the text comes from a resource id or a string.
	 */
	public void showMsgDialog(int msgResId) {
		mMsgDialog.setMsg(msgResId);
		mMsgDialog.show();
	}

	public void showHeadMsg(int msgResId) {
		mMsgDialog.setMsg(msgResId);
		mMsgDialog.show();
	}

	public void showHeadMsg(String msg) {
		mMsgDialog.setMsg(msg);
		mMsgDialog.show();
	}

	/**
	 * 显示出账号的信息
	 * 
	 * @param user
	 */
	public void showCurrentViewByAccount(final UserModel user) {
		// Order matters: showAccountInfoView makes the info panel visible, then
		// closeAllAccountView hides every child so that only the ones chosen by the switch below
		// appear.
		showAccountInfoView();
		closeAllAccountView();
		switch (user.getCurrentLoginType()) {
		case GUEST:
			// For GUEST logins the full-width button is the only action, and its label asks the
			// user to bind an account.
			mGuestIconImageView.setVisibility(View.VISIBLE);
			mAccountTextView.setVisibility(View.VISIBLE);
			mAccountTypeTextView.setVisibility(View.VISIBLE);
			mAccountTypeTextView
					.setText(R.string.uc_pelnera_management_fragment_guest_account_type);
			mBindingOrChangePWButton.setVisibility(View.VISIBLE);
			final String welcomeMsgGuest = String.format(PelneraUserCenter
					.getInstance().getLocaleLanguage(), getString(
					R.string.uc_account_management_fragment_welcome_msg_guest),
					user.guestAccount);
			// Only the guest message goes through text2html and Html.fromHtml. The pelnera message
			// is set as plain text.
			mAccountTextView.setText(Html.fromHtml(FontUtil
					.text2html(welcomeMsgGuest)));
			mBindingOrChangePWButton
					.setText(R.string.uc_pelnera_guest_pay_warning_fragment_cn_bind_pelnera_account);
			mBindingOrChangePWButton_short
					.setText(R.string.uc_pelnera_guest_pay_warning_fragment_cn_bind_pelnera_account);
			break;
		case PELNERA:
			mPelneraIconImageView.setVisibility(View.VISIBLE);
			mAccountTypeTextView.setVisibility(View.VISIBLE);
			mAccountTextView.setVisibility(View.VISIBLE);
			mAccountTypeTextView
					.setText(R.string.uc_pelnera_management_fragment_pelnera_account_type);
			/**
			 * 显示绑定和修改密码
			 */
			if (PelneRaNoticeAndBaseConfigService.getInstance().DIGITAL_SKY_SWITCH == 1
					&& user.hasBindPPGame == 0) {
				mBindingOrChangePWButton_short.setVisibility(View.VISIBLE);
				mBindPPGameButton.setVisibility(View.VISIBLE);
				setBindPPGameOnClick(user);

			} else {
				mBindingOrChangePWButton.setVisibility(View.VISIBLE);
			}

			/**
			 * 显示账号名称的逻辑，账号名称可以为电子邮箱或者手机号码
			 */
			String accountName = "";
			// 手机号注册的用户
			if (user.account_type == 1) {
				accountName = user.phone_number;
			} else {
				// 电子邮箱注册
				accountName = user.pelnera_email;
			}

			final String welcomeMsgPelnera = String.format(PelneraUserCenter
					.getInstance().getLocaleLanguage(), getString(
					R.string.uc_account_management_fragment_welcome_msg_pelnera),
					accountName);
			// Both the long and short buttons get the change-password label, because only one of
			// the two is visible at a time.
			mAccountTextView.setText(welcomeMsgPelnera);
			mBindingOrChangePWButton
					.setText(R.string.uc_account_management_fragment_button_change_password);
			mBindingOrChangePWButton_short
					.setText(R.string.uc_account_management_fragment_button_change_password);

			/**
			 * 显示删除账号的逻辑
			 */
			mDeleteACButton.setVisibility(View.VISIBLE);

			break;
		default:
			/**
			 * 其他登录类型直接退出当前界面
			 */
			onActionFinish();
			// Dismisses any loading dialog before finishing, because this screen shows only GUEST
			// and PELNERA accounts.
			closeActivity();
			break;
		}

		// Listeners are attached again on each call and capture this user, so a click acts on the
		// most recently shown account.
		setBindingOrChangePWButtonOnClick(user);

	}

	/**
	 * 关闭所有的界面
	 * */
	public void closeAllView() {

		// Hides every panel, including the info panel that the show*View methods toggle, and
		// leaves the title unchanged.
		mAccountInfoRelativeLayout.setVisibility(View.GONE);
		mGuestRegNoticeRelativeLayout.setVisibility(View.GONE);
		mSuccessfulRegRelativeLayout.setVisibility(View.GONE);
		mGuestLogoutRelativeLayout.setVisibility(View.GONE);
		mDeleteACRelativeLayout.setVisibility(View.GONE);

	}

	/**
	 * 删除用户警告界面
	 * */
	public void showDeleteWarningView() {
		// Each show*View method sets all five panels, with exactly one made visible, so calling
		// them in any order leaves one panel showing.
		this
				.setFragmentTitleResID(R.string.uc_pelnera_guest_warning_fragment_title);
		mAccountInfoRelativeLayout.setVisibility(View.GONE);
		mGuestRegNoticeRelativeLayout.setVisibility(View.GONE);
		mSuccessfulRegRelativeLayout.setVisibility(View.GONE);
		mGuestLogoutRelativeLayout.setVisibility(View.GONE);
		mDeleteACRelativeLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * 游客注销警示界面
	 * */
	public void showLogoutWarningView() {
		this
				.setFragmentTitleResID(R.string.uc_pelnera_guest_warning_fragment_title);
		mAccountInfoRelativeLayout.setVisibility(View.GONE);
		mGuestRegNoticeRelativeLayout.setVisibility(View.GONE);
		mSuccessfulRegRelativeLayout.setVisibility(View.GONE);
		mGuestLogoutRelativeLayout.setVisibility(View.VISIBLE);
		mDeleteACRelativeLayout.setVisibility(View.GONE);

	}

	/**
	 * 显示基本的用户账号界面，
	 * 
	 * */
	public void showAccountInfoView() {
		this.setFragmentTitleResID(R.string.uc_account_management_fragment_title);
		mAccountInfoRelativeLayout.setVisibility(View.VISIBLE);
		mGuestRegNoticeRelativeLayout.setVisibility(View.GONE);
		mSuccessfulRegRelativeLayout.setVisibility(View.GONE);
		mGuestLogoutRelativeLayout.setVisibility(View.GONE);
		mDeleteACRelativeLayout.setVisibility(View.GONE);

	}

	/**
	 * 显示游客绑定提示界面
	 * */
	public void showGuestRegTipView() {
		this
				.setFragmentTitleResID(R.string.uc_pelnera_guest_pay_warning_fragment_cn_bind_pelnera_account);
		mAccountInfoRelativeLayout.setVisibility(View.GONE);
		mGuestRegNoticeRelativeLayout.setVisibility(View.VISIBLE);
		mSuccessfulRegRelativeLayout.setVisibility(View.GONE);
		mGuestLogoutRelativeLayout.setVisibility(View.GONE);
		mDeleteACRelativeLayout.setVisibility(View.GONE);

	}

	/**
	 * 显示绑定成功后的界面
	 * */
	public void showBindAccountSuccessView() {
		this.setFragmentTitleResID(R.string.uc_account_management_fragment_title);
		mAccountInfoRelativeLayout.setVisibility(View.GONE);
		mGuestRegNoticeRelativeLayout.setVisibility(View.GONE);
		mSuccessfulRegRelativeLayout.setVisibility(View.VISIBLE);
		mGuestLogoutRelativeLayout.setVisibility(View.GONE);
		mDeleteACRelativeLayout.setVisibility(View.GONE);

	}

	/**
	 * 清除所有帐号信息界面中的显示
	 */
	private void closeAllAccountView() {
		// Covers all eight child views that showCurrentViewByAccount can make visible, so a reload
		// never leaves views from an earlier login type on screen.
		mPelneraIconImageView.setVisibility(View.GONE);
		mGuestIconImageView.setVisibility(View.GONE);
		mAccountTypeTextView.setVisibility(View.GONE);
		mAccountTextView.setVisibility(View.GONE);
		mBindingOrChangePWButton.setVisibility(View.GONE);
		mBindingOrChangePWButton_short.setVisibility(View.GONE);
		mBindPPGameButton.setVisibility(View.GONE);
		mDeleteACButton.setVisibility(View.GONE);

	}

	/**
	 * 确认了去实名
	 * */
	public void goRealName(UserModel user) {
		Logger.error(" 绑定后，未实名，去实名制");

		// Uses the fragment's own startActivityForResult, so the result comes back to this
		// fragment's onActivityResult under cUserRealNameActivityCode.
		Intent intent = new Intent(getActivity(),
				UserCenterRealNameAuthenActivity.class);
		intent.putExtra("UserModel", user);
		intent.putExtra("from", "set");
		startActivityForResult(intent, PelneraConstMap.cUserRealNameActivityCode);

	}

	/**
	 * 绑定数字王国账号的按钮的逻辑
	 * */
	public void setBindPPGameOnClick(final UserModel user) {
		// Called from showCurrentViewByAccount only for PELNERA users with the bind button shown;
		// the captured user is passed to the bind activity.
		mBindPPGameButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(),
						UserCenterBindPPGameActivity.class);
				intent.putExtra("UserModel", user);
				intent.putExtra("from", "set");
				// Also started through the host activity, so the cUserPPGameActivityCode branch
				// depends on the host handing the result on to this fragment.
				getActivity().startActivityForResult(intent, PelneraConstMap.cUserPPGameActivityCode);

			}
		});

	}

	/**
	 * 绑定和修改密码的逻辑
	 * */
	public void setBindingOrChangePWButtonOnClick(final UserModel user) {
		/**
		 * 绑定或修改密码按钮
		 * */
		mBindingOrChangePWButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A PELNERA user always gets the change-password screen; any other type checks
				// isThirdBindPhoneOrEmail first, as the comment below explains.
				switch (user.getCurrentLoginType()) {
				case PELNERA:
					Intent intentChange = new Intent(getActivity(),
							UserCenterChangePasswordActivity.class);
					intentChange.putExtra("UserModel", user);
					intentChange.putExtra("from", "set");
					getActivity().startActivity(intentChange);
					break;
				default:
					// Every non-PELNERA type lands here. Without a bound phone or email it shows
					// the bind tip, otherwise it opens password change.
					if (!user.isThirdBindPhoneOrEmail) {
						/**
						 * 跳转到绑定提示界面
						 * */
						showGuestRegTipView();
					} else {
						Intent intent = new Intent(getActivity(),
								UserCenterChangePasswordActivity.class);
						intent.putExtra("UserModel", user);
						intent.putExtra("from", "set");
						getActivity().startActivity(intent);
					}
					break;
				}
			}
		});

		/**
		 * 短按钮，逻辑同上
		 * */
		mBindingOrChangePWButton_short
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same decision as the full-width button; both listeners must be changed
						// together to keep the two buttons in step.
						switch (user.getCurrentLoginType()) {
						case PELNERA:
							Intent intentChange = new Intent(getActivity(),
									UserCenterChangePasswordActivity.class);
							intentChange.putExtra("UserModel",
									user);
							intentChange.putExtra(
									"from",
									"set");
							getActivity().startActivity(intentChange);
							break;
						default:
							if (!user.isThirdBindPhoneOrEmail) {
								/**
								 * 跳转到绑定提示界面
								 * */
								showGuestRegTipView();
							} else {
								Intent intent = new Intent(getActivity(),
										UserCenterChangePasswordActivity.class);
								intent.putExtra("UserModel", user);
								intent.putExtra(
										"from",
										"set");
								getActivity().startActivity(intent);
							}
							break;
						}
					}
				});

	}

	/**
	 * Shows the dialog only if it exists, is not already showing and the host is not finishing, so
	 * repeated onActionBegin calls do not stack dialogs.
	 */
	private void showLoadingDialog() {
		if (mLoadingDialog != null) {
			if (!mLoadingDialog.isShowing() && !getActivity().isFinishing()) {
				mLoadingDialog.show();
			}
		}
	}

	/**
	 * Returns without doing anything once onDestroy has set the field to null, so a late
	 * onActionFinish does nothing.
	 */
	private void dismissLoadingDialog() {
		if (mLoadingDialog != null) {
			if (mLoadingDialog.isShowing() && !getActivity().isFinishing()) {
				mLoadingDialog.dismiss();
			}
		}
	}

	public void onActionBegin() {
		showLoadingDialog();
	}

	public void onActionFinish() {
		dismissLoadingDialog();
	}

	public void closeActivity() {
		getActivity().finish();
	}

	/**
	 * Dialogs are dismissed before the references are cleared, so none stays attached to a window
	 * after the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLoadingDialog != null) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
				mLoadingDialog.cancel();
			}
		}
		if (mMsgDialog != null) {
			if (mMsgDialog.isShowing()) {
				mMsgDialog.dismiss();
			}
		}
		mMsgDialog = null;
		mLoadingDialog = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result from the real-name screen, success or cancel, hides the loading dialog and
		// closes the host activity.
		if (requestCode == PelneraConstMap.cUserRealNameActivityCode) {
			onActionFinish();
			closeActivity();

		} else if (requestCode == PelneraConstMap.cUserPPGameActivityCode) {
			// Only an explicit true BindPPGameSuccess extra triggers logout-and-relogin; a null
			// intent or a missing or false flag leaves the screen as it is.
			if (data != null && data.getBooleanExtra(
					"BindPPGameSuccess", false)) {
				/**
				 * 绑定成功后注销退出再登录
				 */

				BaseUserCenter.OnUserCenterStateChange userCenterCallback = PelneraUserCenter
						.getInstance().getUserCenterCallback();
				// The callback may not be registered; the host activity is closed in either case.
				if (userCenterCallback != null) {
					userCenterCallback.onPrevetionLogoutToLogin();
				}

				getActivity().finish();
			}

		} else if (requestCode == PelneraConstMap.cUserDeleteActivityCode) {
			/**
			 * 删除帐号返回
			 */
			showAccountInfoView();

		}
	}

}
