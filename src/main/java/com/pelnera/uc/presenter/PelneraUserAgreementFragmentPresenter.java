/*
 * Walks the user through accepting agreements one at a time. loadAgreement finds the first
 * unconfirmed agreement, keeps it in mCurrentAgreement and downloads its text, which the fragment
 * shows when the download succeeds. confirmUserAgreement marks that agreement confirmed, saves,
 * and moves on to the next. loadNeedAgreement instead runs a CheckUserAgreementAction whose
 * success leads to showSDKAgreement. A cancel, an error or an invalid unconfirmed agreement closes
 * the screen with false; when loadAgreement finds nothing left to confirm, it closes the screen
 * with true.
 */
package com.pelnera.uc.presenter;

import android.app.Fragment;

import com.lohanry.android.framework.action.BaseAction;
import com.lohanry.android.framework.action.callback.BaseActionResultCallBack;
import com.pelnera.uc.core.action.CheckUserAgreementAction;
import com.pelnera.uc.core.action.UserAgreementDownloadAction;
import com.pelnera.uc.core.model.UserAgreementModel;
import com.pelnera.uc.core.service.UserAgreementService;
import com.pelnera.uc.fragment.PelneraUserAgreementFragment;

public class PelneraUserAgreementFragmentPresenter extends BasePresenter implements BaseActionResultCallBack {
	private PelneraUserAgreementFragment mPelneraUserAgreementFragment;

	private UserAgreementDownloadAction mUserAgreementDownloadAction = new UserAgreementDownloadAction();

	public PelneraUserAgreementFragmentPresenter(Fragment fragment) {
		super(fragment);
		mPelneraUserAgreementFragment = (PelneraUserAgreementFragment) fragment;

		addAndroidReference(mUserAgreementDownloadAction);
		mUserAgreementDownloadAction.setBaseActionResultCallBack(this);
	}

	/**
	 * Set by loadAgreement or showSDKAgreement before a download; confirmUserAgreement needs it to
	 * be non-null.
	 */
	private UserAgreementModel mCurrentAgreement;

	@Override
	public void onBegin(BaseAction action) {
		mPelneraUserAgreementFragment.showLoadingDialog();
	}

	@Override
	public void onSuccess(BaseAction action) {
		if (action == mUserAgreementDownloadAction) {
			showUserAgreement(mUserAgreementDownloadAction.getText());
		} else {
			if (action instanceof CheckUserAgreementAction) {
				showSDKAgreement();
			} else {
				mPelneraUserAgreementFragment.closeActivity(false);
			}
		}
	}

	@Override
	public void onCancel(BaseAction action) {
		mPelneraUserAgreementFragment.closeActivity(false);
	}

	@Override
	public void onError(BaseAction action) {
		mPelneraUserAgreementFragment.closeActivity(false);
	}

	@Override
	public void onFinish(BaseAction action) {
		mPelneraUserAgreementFragment.dismissLoadingDialog();
	}


	public void confirmUserAgreement() {
		// The flag is set on the current model before save, and recover runs after save.
		// loadAgreement then looks for the next unconfirmed entry.
		mCurrentAgreement.isConfirm = true;
		UserAgreementService.getInstance().save(mPelneraUserAgreementFragment.getActivity().getApplicationContext());
		UserAgreementService.getInstance().recover(mPelneraUserAgreementFragment.getActivity().getApplicationContext());

		loadAgreement();
	}


	public void loadAgreement(UserAgreementModel agreement) {
		mUserAgreementDownloadAction.download(agreement.url);
	}

	public boolean canConfirm() {
		// Both the check box and the fragment's read flag must be set; loadAgreement clears both
		// for each new agreement.
		return mPelneraUserAgreementFragment.isCheckBoxChecked() && mPelneraUserAgreementFragment.mCurrentAgreementIsRead;
	}

	public void loadAgreement() {
		mPelneraUserAgreementFragment.unreadAgreement();
		mPelneraUserAgreementFragment.selectCheckBox(false);
		UserAgreementModel[] agreements = UserAgreementService.getInstance().getUnconfirmedUserAgreementModel();
		if (null != agreements) {
			boolean isShowAgreementConfirm = true;
			// Only the first unconfirmed entry matters. For [confirmed A, unconfirmed valid B,
			// unconfirmed C], B is downloaded and the loop stops before C; if that first
			// unconfirmed entry is invalid, the screen closes with false instead.
			for (UserAgreementModel agreement : agreements) {
				if (!agreement.isConfirm) {
					//如果isConfirm是false而valid也是false，那么就直接关闭此activity
					if (agreement.valid) {
						mCurrentAgreement = agreement;
						loadAgreement(agreement);
						isShowAgreementConfirm = false;
						break;
					} else {
						mPelneraUserAgreementFragment.closeActivity(false);
						return;
					}
				}
			}

			// If every agreement is confirmed, the screen closes with true.
			if (isShowAgreementConfirm) {
				mPelneraUserAgreementFragment.closeActivity(true);
			}
		} else {
			mPelneraUserAgreementFragment.closeActivity(true);
		}
	}


	private void showUserAgreement(String text) {
		mPelneraUserAgreementFragment.showUserAgreement(text);
	}

	public void loadNeedAgreement() {
		CheckUserAgreementAction mCheckUserAgreementAction = new CheckUserAgreementAction();
		addAndroidReference(mCheckUserAgreementAction);
		mCheckUserAgreementAction.setBaseActionResultCallBack(this);
		// mustShow is set before check(); a successful check reaches showSDKAgreement through
		// onSuccess.
		mCheckUserAgreementAction.mustShow = true;
		mCheckUserAgreementAction.check();
	}

	public void showSDKAgreement() {
		// Marks the agreement as read and the box as checked up front, where loadAgreement clears
		// both.
		mPelneraUserAgreementFragment.readAgreement();
		mPelneraUserAgreementFragment.selectCheckBox(true);

		UserAgreementModel[] agreements = UserAgreementService.getInstance().getUserAgreementModel();

		// Scans all agreements, not only the unconfirmed ones. When every entry is confirmed, the
		// loop ends without downloading or closing; only a null array closes the screen with true.
		if (null != agreements) {
			for (UserAgreementModel agreement : agreements) {
				if (!agreement.isConfirm) {
					if (agreement.valid) {
						mCurrentAgreement = agreement;
						loadAgreement(agreement);
						return;
					} else {
						mPelneraUserAgreementFragment.closeActivity(false);
						return;
					}
				}
			}
		} else {
			mPelneraUserAgreementFragment.closeActivity(true);
		}
	}
}
