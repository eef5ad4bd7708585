/*
 * Drives a confirm-and-advance loop. loadNotice picks a notice and starts a download, the
 * download's success shows its text, and confirmNotice marks that notice and calls loadNotice
 * again. The download action is created and registered once in the constructor and reused for
 * every notice, and mCurrentNotice holds the notice on screen between those calls. Errors, cancels
 * and results from any other action close the activity with false, and every path that ends an
 * action dismisses the loading dialog.
 */
package com.pelnera.uc.presenter.cn;

import android.app.Fragment;

import com.lohanry.android.framework.action.BaseAction;
import com.lohanry.android.framework.action.callback.BaseActionResultCallBack;
import com.pelnera.uc.core.action.UserAgreementDownloadAction;
import com.pelnera.uc.core.model.UserAgreementModel;
import com.pelnera.uc.core.service.PelneRaNoticeAndBaseConfigService;
import com.pelnera.uc.fragment.cn.PelneraNoticeFragment;
import com.pelnera.uc.presenter.BasePresenter;

/**
 * Presenter that walks the stored notice list, downloads the first unconfirmed notice, and closes
 * the activity with true once none remain or that notice is not valid.
 */
public class PelneraNoticeFragmentPresenter extends BasePresenter implements BaseActionResultCallBack {
    private PelneraNoticeFragment mPelneraNoticeFragment;
    private UserAgreementDownloadAction mUserAgreementDownloadAction;
    private UserAgreementModel mCurrentNotice;

    public PelneraNoticeFragmentPresenter(Fragment fragment) {
        super(fragment);
        mUserAgreementDownloadAction = new UserAgreementDownloadAction();
        mPelneraNoticeFragment = (PelneraNoticeFragment) fragment;
        this.addAndroidReference(mUserAgreementDownloadAction);
        this.mUserAgreementDownloadAction.setBaseActionResultCallBack(this);
    }

    @Override
    public void onBegin(BaseAction baseAction) {
        mPelneraNoticeFragment.showLoadingDialog();
    }

    @Override
    public void onSuccess(BaseAction baseAction) {
        // Results are matched by identity against the single download action, and any other
        // reporting action closes the activity with false.
        if (baseAction == mUserAgreementDownloadAction) {
            String text = mUserAgreementDownloadAction.getText();
            showPelneRaNotice(text);
        } else {
            mPelneraNoticeFragment.dismissLoadingDialog();
            mPelneraNoticeFragment.closeActivity(false);
        }
    }

    @Override
    public void onCancel(BaseAction baseAction) {
        mPelneraNoticeFragment.dismissLoadingDialog();
        mPelneraNoticeFragment.closeActivity(false);
    }

    @Override
    public void onError(BaseAction baseAction) {
        mPelneraNoticeFragment.dismissLoadingDialog();
        mPelneraNoticeFragment.closeActivity(false);
    }

    @Override
    public void onFinish(BaseAction baseAction) {
        mPelneraNoticeFragment.dismissLoadingDialog();
    }

    public void confirmNotice() {
        // This needs an earlier loadNotice that found a valid notice, or mCurrentNotice is still
        // null here.
        mCurrentNotice.isConfirm = true;
        loadNotice();
    }

    /**
     * This always returns true, so confirming never waits on any condition in this presenter.
     */
    public boolean canConfirm() {
        return true;
    }

    /**
     * Only the model's url is used. The model is not stored here, so a caller that skips
     * loadNotice leaves mCurrentNotice unchanged.
     */
    public void loadNoticeByModel(UserAgreementModel userAgreementModel) {
        mUserAgreementDownloadAction.download(userAgreementModel.url);
    }

    public void loadNotice() {
        // Resets the fragment's checkbox before each notice is picked.
        mPelneraNoticeFragment.selectCheckBox(false);
        UserAgreementModel[] noticeList = PelneRaNoticeAndBaseConfigService.getInstance().getNoticeModel();
        // A null list closes with true. A non-null list, including an empty one, with no valid
        // unconfirmed entry also closes with true, and so does an unconfirmed entry that is not
        // valid, which ends the walk.
        boolean allIsConfirm = false;
        if (noticeList != null) {
            allIsConfirm = true;
            // Example: entries [confirmed, unconfirmed valid, unconfirmed not valid] download the
            // second. After confirmNotice, the next walk reaches the third entry and closes with
            // true without downloading.
            for (UserAgreementModel model : noticeList) {
                if (!model.isConfirm) {
                    if (model.valid) {
                        allIsConfirm = false;
                        mCurrentNotice = model;
                        this.loadNoticeByModel(model);
                        break;
                    }
                    mPelneraNoticeFragment.closeActivity(true);
                    return;
                }
            }

            if (allIsConfirm) {
                mPelneraNoticeFragment.closeActivity(true);
            }
        } else {
            mPelneraNoticeFragment.closeActivity(true);
        }

    }

    private void showPelneRaNotice(String noticeText) {
        mPelneraNoticeFragment.showNotice(noticeText);
    }
}
