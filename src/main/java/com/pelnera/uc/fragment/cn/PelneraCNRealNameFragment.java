/*
 * Collects a real name and ID number, asks the user to confirm them in an overlay, and passes them
 * to a presenter through doRealNameAuthen. Three layouts share one screen: the entry form, the
 * confirm overlay drawn over it, and a result panel. Each show method sets the visibility of all
 * three layouts. The "from" argument picks both the starting layout and what the final button
 * does: "reg" and "login" open the form and later finish the activity with a result, while "set"
 * asks the presenter to load the user and later returns to the game through the user-center
 * callback. The presenter is built with a reference to this fragment and gets onCreateView,
 * onStart and onDestroy in step with it, and the public show, dialog and close methods are open to
 * it.
 */
package com.pelnera.uc.fragment.cn;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lohanry.android.framework.tools.Logger;
import com.tortavio.uc.R;
import com.pelnera.uc.core.PelneraConstMap;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.enumItem.LoginType;
import com.pelnera.uc.core.intenal.BaseUserCenter;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.service.PelneRaNoticeAndBaseConfigService;
import com.pelnera.uc.core.service.UserAccountService;
import com.pelnera.uc.core.util.DialogFactory;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.fragment.BaseUserCenterFragment;
import com.pelnera.uc.presenter.cn.PelneraCNRealNameFragmentPresenter;
import com.pelnera.uc.widget.AgreementScrollView;
import com.pelnera.uc.widget.MsgDialog;

public class PelneraCNRealNameFragment extends BaseUserCenterFragment {
	private PelneraCNRealNameFragmentPresenter mPelneraCNRealNameFragmentPresenter;

	private ConstraintLayout mRealNameLayout;

	private EditText mPelneRaRealNameEditText, mPelneRaIDEditText;
	private UserModel mUserModel;
	/**
	 * Starts as "" so equals checks never see null. Only "reg", "login" and "set" are acted on,
	 * and any other value leaves every layout hidden after buildView.
	 */
	private String fromType = "";
	/**
	 * Toggled by taps on the checkbox image. selectCheckBox keeps the icon in step with this
	 * value.
	 */
	private boolean isCheckBoxCheck = false;
	private ImageView mConfirmCheckBox;
	private Button goButton, mConfirmButton, mReWriteButton, mGoRealButton;

	private TextView maccountMsgTextView, mAccountTypeTextView;
	private ImageView mAccountIconImageView;

	private RelativeLayout mSuccessfulRelativeLayout;

	private RelativeLayout mConfirmLayout;

	private TextView mPrivocyText, mRealNameTipTextView;

	private Dialog mLoadingDialog;
	private MsgDialog mMsgDialog;

	private AgreementScrollView mScrollView;
	private SeekBar mVerticalSeekBar;

	public PelneraCNRealNameFragment() {
		super();
		// Built in the constructor so the presenter already exists when onCreateView calls it.
		mPelneraCNRealNameFragmentPresenter = new PelneraCNRealNameFragmentPresenter(this);
		this.setFragmentTitleResID(R.string.uc_pelnera_real_name_fragment_cn_real_name_title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The presenter is notified before the arguments are read and before the layout is
		// inflated.
		mPelneraCNRealNameFragmentPresenter.onCreateView();
		Bundle bundle = this.getArguments();
		// Both extras are read only when a "UserModel" key is present. Without that key,
		// mUserModel stays null and fromType keeps its current value.
		if(bundle != null && bundle.containsKey("UserModel")) {
			this.mUserModel = (UserModel) bundle.get("UserModel");
			this.fromType = (String) bundle.get("from");
		}
		// A missing "from" extra casts to null, and it is reset to "" here so the equals calls
		// below and in goButton's listener can't throw.
		if (StringCheckUtil.isNullOrEmpty(fromType)) {
			fromType = "";
		}
		View v = inflater.inflate(R.layout.uc_pelnera_real_name_fragment_cn, container, false);
		buildView(v);
		return v;
	}

	private void buildView(View v) {
		// Both dialogs are built against the hosting activity each time the view is built. The MSG
		// type is cast to MsgDialog, so the factory must return that class for it.
		mLoadingDialog = DialogFactory.create(getActivity(), DialogFactory.DialogType.LOADING);
		mMsgDialog = (MsgDialog) DialogFactory.create(getActivity(), DialogFactory.DialogType.MSG);

		mRealNameLayout = (ConstraintLayout) v.findViewById(R.id.layout_uc_pelnera_real_name_fragment_real_name_layout);
		mRealNameTipTextView = v.findViewById(R.id.textView_uc_user_agreement_fragment_info);
		mPelneRaRealNameEditText = (EditText) v.findViewById(R.id.editText_uc_pelnera_real_name_fragment_name);
		mPelneRaIDEditText = (EditText) v.findViewById(R.id.editText_uc_pelnera_real_name_fragment_id);
		mConfirmCheckBox = (ImageView) v.findViewById(R.id.checkbox_uc_pelnera_real_name_fragment_cn_i_read);

		mPrivocyText = (TextView) v.findViewById(R.id.textView_uc_pelnera_real_name_fragment_cn_i_read);
		mGoRealButton = (Button) v.findViewById(R.id.button_uc_pelnera_real_name_fragment_cn_go_real);
		mScrollView = v.findViewById(R.id.scrollView_uc_real_name_fragment_cn);
		mVerticalSeekBar = v.findViewById(R.id.seekbar_uc_real_name_fragment_cn);
		// The tip text is read once, at build time, from a field on the shared config service.
		mRealNameTipTextView.setText(PelneRaNoticeAndBaseConfigService.getInstance().FCM_INFO);
		// Keep the seek bar in step with the scroll position of the agreement text
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if(motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
					// This is the fraction of the content whose bottom edge is on screen: (visible
					// height + scroll offset) / content height. For example, a height of 400,
					// scrollY 600 and content 2000 give 0.5, so a max of 100 sets progress 50.
					// Untouched at the top, the same numbers give 400/2000 = 0.2, or progress 20,
					// not 0.
					final float per = (view.getHeight()+ view.getScrollY())*1.0f/ (mScrollView.getChildAt(0).getMeasuredHeight());
					// Posted so the progress update runs on the seek bar's message queue, not
					// inside the touch dispatch.
					mVerticalSeekBar.post(new Runnable() {
						@Override
						public void run() {
							Logger.error("progress:" + (int) (mVerticalSeekBar.getMax() * per));
							mVerticalSeekBar.setProgress((int) (mVerticalSeekBar.getMax() * per));
						}
					});

				}
				// Returning false leaves the event unconsumed, so the scroll view still scrolls
				// the text itself.
				return false;
			}
		});
		// Scroll the agreement text when the user drags the seek bar
		mVerticalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
				final float per = progress * 1.0f / seekBar.getMax();
				// Only drags by the user move the text. The setProgress call from the touch
				// listener arrives with fromUser false, so the two listeners don't feed each
				// other.
				if(fromUser) {
					mScrollView.post(new Runnable() {
						@Override
						public void run() {
							// Progress is mapped to the top edge here, while the touch path maps
							// to the bottom edge. For example, progress 50 of 100 with content
							// 2000 gives scrollTo(0, 1000).
							mScrollView.scrollTo(0, (int) (per * mScrollView.getChildAt(0).getMeasuredHeight()));
						}
					});
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		 mConfirmCheckBox.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View view) {
				 // The field is flipped first, and selectCheckBox then stores the same value again
				 // and swaps the icon.
				 isCheckBoxCheck = !isCheckBoxCheck;
				 selectCheckBox(isCheckBoxCheck);
			 }
		 });
		mConfirmLayout = (RelativeLayout) v.findViewById(R.id.layout_uc_pelnera_real_name_fragment_confirm_layout);
		mReWriteButton = (Button) v.findViewById(R.id.button_uc_pelnera_real_name_fragment_cn_rewrite);
		mConfirmButton = (Button) v.findViewById(R.id.button_uc_pelnera_real_name_fragment_cn_sure_identity);

		mSuccessfulRelativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayout_uc_pelnera_real_name_success_fragment_cn);
		mAccountTypeTextView = (TextView) v.findViewById(R.id.textView_uc_pelnera_real_name_fragment_cn_complete_authen);
		maccountMsgTextView = (TextView) v.findViewById(R.id.textView_uc_pelnera_real_name_fragment_cn_thank_you);
		mAccountIconImageView = (ImageView) v.findViewById(R.id.image_uc_pelnera_real_name_fragment_cn_successful_icon);
		goButton = (Button) v.findViewById(R.id.textView_uc_pelnera_real_name_fragment_cn_go_game);

		mGoRealButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The raw field text is passed on untrimmed, and checkNameAndID decides whether to
				// show the confirm overlay.
				String name = mPelneRaRealNameEditText.getText().toString();
				String id = mPelneRaIDEditText.getText().toString();
				checkNameAndID(name, id);
			}
		});

		// Swallow clicks so they don't reach the views underneath
		mConfirmLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		mReWriteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mConfirmLayout.setVisibility(View.GONE);
			}
		});
		mConfirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The fields are read again rather than reusing the values from showConfirmView.
				// The user comes from PelneraUserCenter, not from the fragment arguments.
				String name = mPelneRaRealNameEditText.getText().toString();
				String id = mPelneRaIDEditText.getText().toString();
				UserModel userModel = PelneraUserCenter.getInstance().getUser(getActivity());
				mPelneraCNRealNameFragmentPresenter.doRealNameAuthen(name, id, userModel);
				// The overlay is hidden right after the request is handed off. The form stays
				// visible until another show method changes the layout.
				mConfirmLayout.setVisibility(View.GONE);
			}
		});
		goButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// "reg" and "login" finish the activity with a result, "set" goes through the
				// user-center callback, and any other value makes the button do nothing.
				if(fromType.equals("reg") ||
						fromType.equals("login")) {
					afterRealNameAndEnterGame();
				}else if(fromType.equals("set")){
					backGame();
				}
			}
		});

		// Every layout is hidden first. For "set", no layout is shown here, and the presenter is
		// asked to load the user. showCurrentAccountView is the method that picks a layout from a
		// UserModel.
		closeAllViews();
		if (fromType.equals("reg") ||
				fromType.equals("login")) {
			showPelneraNotRealNmaeViews();
			goButton.setText(R.string.uc_pelnera_guest_warning_fragment_enter_game);
		} else if (fromType.equals("set")) {
			mPelneraCNRealNameFragmentPresenter.loadUserInfo();
			goButton.setText(R.string.uc_pelnera_real_name_fragment_cn_back_game);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		mPelneraCNRealNameFragmentPresenter.onStart();
	}

	private void closeAllViews() {
		mRealNameLayout.setVisibility(View.GONE);
		mConfirmLayout.setVisibility(View.GONE);
		mSuccessfulRelativeLayout.setVisibility(View.GONE);
	}

	public void showCurrentAccountView(UserModel userModel) {
		// Any login type other than PELNERA is shown as a guest. A PELNERA account counts as
		// verified only when is_real is exactly 1.
		if (userModel.getCurrentLoginType() != LoginType.PELNERA) {
			showGuestViews();
		} else if (userModel.getCurrentLoginType() == LoginType.PELNERA) {
			if (1 == userModel.getIs_real()) {
				showPelneraAllreadyRealNmaeViews();
			} else {
				showPelneraNotRealNmaeViews();
			}
		}
	}

	/**
	 * Icon uc_button5 marks the checked state and uc_button4 the unchecked one. Storing the value
	 * here keeps the field right when the checkbox is set from outside its click listener.
	 */
	public void selectCheckBox(boolean isCheck) {
		this.isCheckBoxCheck = isCheck;
		if (isCheck) {
			mConfirmCheckBox.setImageResource(R.drawable.uc_button5);
		} else {
			mConfirmCheckBox.setImageResource(R.drawable.uc_button4);
		}
	}

	public boolean isCheckBoxChecked() {
		return true;
	}

	/**
	 * The result panel shows with the guest icon and account-type text. maccountMsgTextView is not
	 * set here, so it keeps whatever the layout or an earlier call left in it.
	 */
	private void showGuestViews() {
		mRealNameLayout.setVisibility(View.GONE);
		mConfirmLayout.setVisibility(View.GONE);
		mSuccessfulRelativeLayout.setVisibility(View.VISIBLE);
		mAccountIconImageView.setBackgroundResource(R.drawable.uc_basemap5);
		mAccountTypeTextView
				.setText(R.string.uc_pelnera_management_fragment_guest_account_type);
	}

	private void showPelneraNotRealNmaeViews() {
		mRealNameLayout.setVisibility(View.VISIBLE);
		mConfirmLayout.setVisibility(View.GONE);
		mSuccessfulRelativeLayout.setVisibility(View.GONE);
	}

	private void showPelneraAllreadyRealNmaeViews() {
		mRealNameLayout.setVisibility(View.GONE);
		mConfirmLayout.setVisibility(View.GONE);
		mSuccessfulRelativeLayout.setVisibility(View.VISIBLE);
		mAccountIconImageView.setBackgroundResource(R.drawable.uc_basemap6);
		mAccountTypeTextView
				.setText(R.string.uc_pelnera_real_name_fragment_cn_complete_authen);
		maccountMsgTextView
				.setText(R.string.uc_pelnera_real_name_fragment_cn_thank_you);
	}

	/**
	 * An empty name and an empty ID each show the same error and stop. With both filled in, the
	 * presenter's canGoRealName chooses between the confirm overlay and the "please accept"
	 * dialog.
	 */
	public void checkNameAndID(String name, String id) {
		if (StringCheckUtil.isNullOrEmpty(name)) {
			showHeadMsg(R.string.uc_pelnera_real_name_fragment_cn_error_msg);
			return;
		}
		if (StringCheckUtil.isNullOrEmpty(id)) {
			showHeadMsg(R.string.uc_pelnera_real_name_fragment_cn_error_msg);
			return;
		}

		if (mPelneraCNRealNameFragmentPresenter.canGoRealName()) {
			showConfirmView(name, id);
		} else {
			showMsgDialog(R.string.uc_pelnera_real_name_fragment_cn_please_accept);
		}
		
	}

	/**
	 * The form stays visible under the overlay, and the passed values are written back into the
	 * fields that the confirm handler reads again.
	 */
	public void showConfirmView(String name, String id) {
		mRealNameLayout.setVisibility(View.VISIBLE);
		mConfirmLayout.setVisibility(View.VISIBLE);
		mSuccessfulRelativeLayout.setVisibility(View.GONE);

		mPelneRaRealNameEditText.setText(name);
		mPelneRaIDEditText.setText(id);
	}

	/**
	 * A successful verification reuses the already-verified panel, with its icon and thank-you
	 * text.
	 */
	public void showRealNameSuccessView() {
		showPelneraAllreadyRealNmaeViews();
	}

	/**
	 * The account is stored only on the "set" path, and calls from the "reg" or "login" paths do
	 * nothing.
	 */
	public void saveAccount(String account) {
		if (fromType.equals("set")) {
			UserAccountService.getInstance().SaveNewAccount(getActivity(),account);
		}
	}


	/**
	 * A verified user (is_real 1) who is not an adult (isAdult 0) triggers
	 * onPrevetionLogoutToLogin. Every other combination, such as is_real 1 with isAdult 1, passes
	 * the user to onReceiveUserData. The activity is finished in both cases, even when no callback
	 * is registered.
	 */
	public void backGame() {
		UserModel userModel = PelneraUserCenter.getInstance().getUser(getActivity());
		BaseUserCenter.OnUserCenterStateChange callback = PelneraUserCenter.getInstance().getUserCenterCallback();
		if(userModel.getIs_real() == 1 && userModel.getIsAdult() == 0) {
			if (callback != null) {
				callback.onPrevetionLogoutToLogin();
			}
		}else {
			if (callback != null) {
				callback.onReceiveUserData(userModel);
			}
		}
		getActivity().finish();
	}

	public void afterRealNameAndEnterGame() {
		closeActivity(true);
	}

	public void afterRealNameAndBackGame() {

		closeActivity(true);
	}

	/**
	 * The result is set before finish so the calling activity gets the cUserRealNameActivityCode
	 * result code and the IsRealNameComplete extra.
	 */
	public void closeActivity(boolean isRealNameComplete) {
		Intent realNameIntent = new Intent();
		realNameIntent.putExtra("IsRealNameComplete", isRealNameComplete);
		getActivity().setResult(PelneraConstMap.cUserRealNameActivityCode,realNameIntent);
		getActivity().finish();
	}

	/**
	 * Paired with onActionFinish, this brackets a long action with the loading dialog.
	 */
	public void onActionBegin() {
		showLoadingDialog();
	}

	private void showLoadingDialog() {

		// The show is skipped after onDestroy has nulled the dialog, while it is already showing,
		// or once the activity is finishing.
		if (mLoadingDialog != null && !mLoadingDialog.isShowing()
				&& !getActivity().isFinishing()) {
			mLoadingDialog.show();
		}
	}

	public void onActionFinish() {
		dismissLoadingDialog();
	}

	private void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()
				&& !getActivity().isFinishing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * When the message dialog is already open, the new message is dropped rather than replacing
	 * the old one.
	 */
	public void showMsgDialog(int stringID) {
		if (mMsgDialog != null && !mMsgDialog.isShowing()
				&& !getActivity().isFinishing()) {
			mMsgDialog.setMsg(stringID);
			mMsgDialog.show();
		}
	}

	public void showMsgDialog(String msg) {
		if (mMsgDialog != null && !mMsgDialog.isShowing()
				&& !getActivity().isFinishing()) {
			mMsgDialog.setMsg(msg);
			mMsgDialog.show();
		}
	}

	/**
	 * Takes the same path as showMsgDialog(int) and shows the text in the shared message dialog.
	 */
	public void showHeadMsg(int stringID) {
		if (mMsgDialog != null && !mMsgDialog.isShowing()
				&& !getActivity().isFinishing()) {
			mMsgDialog.setMsg(stringID);
			mMsgDialog.show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Showing dialogs are dismissed, also when the activity is finishing, and both
		// references are cleared either way. The presenter is told last.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			mLoadingDialog.cancel();
		}

		if (mMsgDialog != null && mMsgDialog.isShowing()) {
			mMsgDialog.dismiss();
		}

		mLoadingDialog = null;
		mMsgDialog = null;
		// Because of the null checks in the dialog helpers, any call made after this point finds
		// no dialog and does nothing.
		mPelneraCNRealNameFragmentPresenter.onDestroy();
	}
}
