/*
 * Shows agreement text in a scroll view beside a vertical SeekBar and keeps the two in step:
 * scrolling moves the bar, and dragging the bar scrolls the text. When the bar passes 99.5% of its
 * range, the agreement counts as read. Only then can the check box be ticked. The "from" argument
 * picks the load: "game" calls loadNeedAgreement, and any other value calls loadAgreement.
 * Confirming first asks the presenter canConfirm. From a game it then just finishes the activity;
 * otherwise it calls confirmUserAgreement. closeActivity hands a completion flag back to the host
 * as the activity result.
 */
package com.pelnera.uc.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tortavio.uc.R;
import com.pelnera.uc.core.PelneraConstMap;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.enumItem.LanguageType;
import com.pelnera.uc.core.service.UserAgreementService;
import com.pelnera.uc.core.util.DialogFactory;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.presenter.PelneraUserAgreementFragmentPresenter;
import com.pelnera.uc.widget.AgreementScrollView;
import com.pelnera.uc.widget.CustomFontButton;
import com.pelnera.uc.widget.CustomFontTextView;
import com.pelnera.uc.widget.LoadingDialog;

/**
 * Description: 帳號使用者條款
 */
public class PelneraUserAgreementFragment extends BaseUserCenterFragment {

    /**
     * Mirrors the check box image; it changes only through the click handler and selectCheckBox.
     */
    private boolean isCheckBoxCheck = false;
    /**
     * Set by readAgreement once the bar passes the threshold, and cleared only by unreadAgreement.
     * Showing new text or resetting the bar does not clear it.
     */
    public boolean mCurrentAgreementIsRead;
    private TextView mAgreementTextView;
    private AgreementScrollView mAgreementScrollView;
    private SeekBar mVerticalSeekBar;
    private ImageView mConfirmCheckBox;
    private CustomFontButton mConfirmButton;
    private CustomFontTextView mConfirmCheckBoxTextView;
    private PelneraUserAgreementFragmentPresenter mPelneraUserAgreementFragmentPresenter;
    private LoadingDialog mLoadingDialog;
    /**
     * The empty default means the normal flow; only the value "game" changes behaviour.
     */
    private String fromType = "";

    public PelneraUserAgreementFragment() {
        mPelneraUserAgreementFragmentPresenter = new PelneraUserAgreementFragmentPresenter(this);
        setFragmentTitleResID(R.string.uc_pelnera_user_agreement_fragment_title);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPelneraUserAgreementFragmentPresenter.onCreateView();
        //接收上頁傳遞的參數
        Bundle bundle = getArguments();
        if(bundle != null){
            // The value is cast to String. A missing key gives null, which the later isNullOrEmpty
            // checks accept.
            fromType = (String)bundle.get("from");
        }
        View view = inflater.inflate(R.layout.uc_pelnera_user_agreement_fragment, container, false);
        buildView(view);
        return view;
    }

    private void buildView(View view) {
        // The cast relies on DialogFactory returning a LoadingDialog for the LOADING type.
        mLoadingDialog = (LoadingDialog) DialogFactory.create(getActivity(), DialogFactory.DialogType.LOADING);
        mAgreementTextView = (TextView) view.findViewById(R.id.textView_uc_user_agreement_fragment_info);
        mAgreementScrollView = (AgreementScrollView) view.findViewById(R.id.scrollView_uc_user_agreement_fragment);
        mVerticalSeekBar = (SeekBar) (view.findViewById(R.id.verticalSeekBar_uc_user_agreement_fragment));
        mAgreementScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // The fraction is the bottom edge of the viewport over the content height.
                        // For example, a viewport of 500, scrollY 1500 and content 2000 give 1.0,
                        // while scrollY 0 gives 0.25. The bar update is posted, and it arrives
                        // with fromUser false, so the bar does not scroll the text back.
                        final float per = (v.getHeight() + v.getScrollY()) * 1.0f / mAgreementScrollView.getChildAt(0).getMeasuredHeight();
                        mVerticalSeekBar.post(new Runnable() {
                            @Override
                            public void run() {
                                mVerticalSeekBar.setProgress((int) (mVerticalSeekBar.getMax() * per));
                            }
                        });
                        break;
                }
                // Returning false lets the scroll view still handle the touch and scroll.
                return false;
            }
        });
        clearAgreementText();
        mVerticalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                final float per = progress * 1.0f / seekBar.getMax();

                // Only user drags move the text. Progress set by the touch listener or
                // clearAgreementText skips this, which avoids a feedback loop between the two
                // listeners.
                if (fromUser) { // 拖动控件
                    mAgreementScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The target is fraction times content height. For example, progress
                            // at half of max with content 2000 scrolls to 1000.
                            mAgreementScrollView.scrollTo(0, (int) (per * mAgreementScrollView.getChildAt(0).getMeasuredHeight()));
                        }
                    });
                }

                // Checked for every source of change, including scroll-driven updates. With a max
                // of 1000, progress 996 or more marks the agreement as read. The flag is never
                // cleared here.
                if (per > 0.995) {
                    readAgreement();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mConfirmCheckBoxTextView = (CustomFontTextView) view.findViewById(R.id.textView_uc_user_agreement_fragment_i_read);
        mConfirmCheckBox = (ImageView) view.findViewById(R.id.checkbox_uc_user_agreement_fragment_i_read);
        mConfirmCheckBox.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The state is toggled first. A tick before reading is reverted: the
                        // assignment inside the call sets the field back to false, the unchecked
                        // image is shown, and the toast explains why.
                        isCheckBoxCheck = !isCheckBoxCheck;
                        if (isCheckBoxCheck && !mCurrentAgreementIsRead) {
                            selectCheckBox(isCheckBoxCheck = false);
                            Toast.makeText(getActivity(), R.string.uc_pelnera_user_agreement_fragment_unread_prompt_info, Toast.LENGTH_LONG).show();
                        } else {
                            selectCheckBox(isCheckBoxCheck);
                        }
                    }
                }

        );
        mConfirmButton = (CustomFontButton) view.findViewById(R.id.button_uc_user_agreement_fragment_confirm);
        mConfirmButton.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (mPelneraUserAgreementFragmentPresenter.canConfirm()) {
                            // Opened from a game, confirming only closes the activity and skips
                            // the presenter's confirm call.
                            if(!StringCheckUtil.isNullOrEmpty(fromType) && "game".equals(fromType)){
                                getActivity().finish();
                            }else {
                                mPelneraUserAgreementFragmentPresenter.confirmUserAgreement();
                            }
                        } else {
                            Toast.makeText(getActivity(), R.string.uc_pelnera_user_agreement_fragment_confirm_button_unread_info, Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );

        // Runs before either load, so the agreement service is recovered with the application
        // context first.
        UserAgreementService.getInstance().recover(getActivity().getApplicationContext());

        if(!StringCheckUtil.isNullOrEmpty(fromType) && "game".equals(fromType)){ //是否從遊戲中開啟
            mPelneraUserAgreementFragmentPresenter.loadNeedAgreement();
        }else{
            mPelneraUserAgreementFragmentPresenter.loadAgreement();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }


    public void selectCheckBox(boolean isCheck) {
        // Setting the field here keeps programmatic calls in step with the image.
        isCheckBoxCheck = isCheck;
        if (isCheckBoxCheck) {
            mConfirmCheckBox.setImageResource(R.drawable.uc_button5);
            mConfirmCheckBoxTextView.setTextColor(Color.parseColor("#de3326"));
            // The label text is swapped only for CN. Other languages keep the layout text and
            // change only its colour.
            if (PelneraUserCenter.getInstance().getLanguageType() == LanguageType.CN) {
                mConfirmCheckBoxTextView.setText(R.string.uc_pelnera_user_agreement_fragment_checkbox_info_alread);
            }
        } else {
            mConfirmCheckBox.setImageResource(R.drawable.uc_button4);
            mConfirmCheckBoxTextView.setTextColor(Color.parseColor("#FFFFFF"));
            if (PelneraUserCenter.getInstance().getLanguageType() == LanguageType.CN) {
                mConfirmCheckBoxTextView.setText(R.string.uc_pelnera_user_agreement_fragment_checkbox_info);
            }
        }
    }

    public void readAgreement() {
        mCurrentAgreementIsRead = true;
    }

    public void unreadAgreement() {
        mCurrentAgreementIsRead = false;
    }

    private void clearAgreementText() {
        // The scroll to the top is posted so it runs after pending layout. The text and bar are
        // reset at once, and setProgress(0) arrives with fromUser false, so it causes no scroll.
        mAgreementScrollView.post(new Runnable() {
            @Override
            public void run() {
                mAgreementScrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        mAgreementTextView.setText("");
        mVerticalSeekBar.setProgress(0);
    }


    public boolean isCheckBoxChecked() {
        return isCheckBoxCheck;
    }

    public void showLoadingDialog() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing() && !getActivity().isFinishing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        // Skipped while the activity is finishing; onDestroy then dismisses the dialog instead.
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && !getActivity().isFinishing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A showing dialog is dismissed, also while the activity is finishing, and the field is
        // always dropped.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog.cancel();
        }
        mLoadingDialog = null;
    }

    public void showUserAgreement(String text) {
        // Clearing first makes each new agreement start at the top with the bar at zero. The read
        // flag keeps its value.
        clearAgreementText();
        mAgreementTextView.setText(text);
    }

    public void closeActivity(boolean isCheckAllAgreementFinish) {
        Intent intent = new Intent();
        intent.putExtra("IsCheckAllAgreementFinish", isCheckAllAgreementFinish);
        // The result is set before finish so the caller receives the flag under
        // IsCheckAllAgreementFinish with the fixed result code.
        getActivity().setResult(PelneraConstMap.cUserAgreementActivityCode, intent);
        getActivity().finish();
    }
}
