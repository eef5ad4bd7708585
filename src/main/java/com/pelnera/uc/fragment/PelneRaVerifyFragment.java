/*
 * Shows an email-verification screen for either a registration or an email-binding flow, picked by
 * an integer ordinal in the "VerifyFragmentType" argument. Two countdown buttons forward resend
 * and check clicks, with the "UserModel" argument and the current type, to a presenter that is
 * built holding a reference to this fragment. The public show and onActionFinish methods update
 * the screen from outside: they restart a button's cooldown, set the header text, dismiss the one
 * shared loading dialog, or handle success. On success the screen either rewrites its own texts or
 * starts a login or management fragment, chosen by the flow type and the user center's language
 * type.
 */
package com.pelnera.uc.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavio.uc.R;
import com.pelnera.uc.activity.BaseUserCenterActivity;
import com.pelnera.uc.core.PelneraFragmentManager;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.enumItem.LanguageType;
import com.pelnera.uc.core.enumItem.LoginType;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.util.DialogFactory;
import com.pelnera.uc.fragment.cn.PelneraCNLoginMainFragment;
import com.pelnera.uc.fragment.cn.PelneraCNManagementMainFragment;
import com.pelnera.uc.presenter.PelneRaVerifyFragmentPresenter;
import com.pelnera.uc.widget.CountdownButton;

public class PelneRaVerifyFragment extends BaseUserCenterFragment {

    /**
     * Caches the address shown on screen; empty means not resolved yet, so getEmailAdd looks it up
     * again from the arguments on each call until it gets a non-empty value.
     */
    private String emailAdd = "";

    /**
     * Cooldowns in milliseconds, passed to enableAfter with a 1000 ms tick: resend waits 300000 ms
     * (300 s) and check waits 15000 ms (15 s).
     */
    private int SEND_EMAIL_AGAIN_TIME = 300000;
    private int CHECK_EMAIL_AGAIN_TIME = 15000;

    /**
     * Stored in the arguments by ordinal, so the order matters: REG is 0 and BIND_EMAIL is 1, and
     * reordering the constants changes what a stored int selects.
     */
    public enum VerifyFragmentType {
        REG,
        BIND_EMAIL,
    }

    /**
     * Stays REG unless onCreateView finds arguments; every later branch reads it.
     */
    public VerifyFragmentType currentFragmentType = VerifyFragmentType.REG;
    private Dialog mLoadingDialog;
    private TextView mEmailAddTextView;
    private CountdownButton mSendEmailButton;
    private CountdownButton mCheckEmailButton;
    private TextView mInfoTextView;
    private TextView mMsgTextView;
    private PelneRaVerifyFragmentPresenter mPelneRaVerifyFragmentPresenter = new PelneRaVerifyFragmentPresenter(this);


    public PelneRaVerifyFragment() {
        setFragmentTitleResID(R.string.uc_pelnera_verify_email_fragment_title);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // A missing key yields 0, that is REG; an int outside 0..1 throws
        // ArrayIndexOutOfBoundsException from values()[i].
        if (getArguments() != null) {
            int i = getArguments().getInt("VerifyFragmentType", 0);
            currentFragmentType = VerifyFragmentType.values()[i];
        }

        // The presenter is notified after the type is resolved and before any view exists.
        mPelneRaVerifyFragmentPresenter.onCreateView();

        View view = null;
        // The two layouts must share the same view ids, because buildView looks up the same ids
        // for either type.
        switch (currentFragmentType) {
            case BIND_EMAIL:
                view = inflater.inflate(R.layout.uc_pelnera_verify_fragment_559x332, container, false);
                break;
            case REG:
                view = inflater.inflate(R.layout.uc_pelnera_verify_fragment, container, false);
                break;
        }
        buildView(view);

        return view;

    }

    private void buildView(View view) {

        mLoadingDialog = DialogFactory.create(getActivity(), DialogFactory.DialogType.LOADING);

        mInfoTextView = (TextView) view.findViewById(R.id.textView_uc_pelnera_verify_fragment_common_msg);

        mEmailAddTextView = (TextView) view.findViewById(R.id.textView_uc_pelnera_verify_fragment_email);
        mEmailAddTextView.setText(getEmailAdd());

        mMsgTextView = (TextView) view.findViewById(R.id.textView_uc_pelnera_verify_fragment_msg);

        mSendEmailButton = (CountdownButton) view.findViewById(R.id.button_uc_pelnera_verify_fragment_resend_email);
        // Clicks are ignored by the view while the countdown has the button disabled, so resend
        // needs the cooldown to have finished.
        mSendEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reSendEmail();

            }
        });
        mSendEmailButton.setCountDownProcessingListener(new CountdownButton.CountDownProcessingListener() {
            @Override
            public void onProcess(long timeLeft, long interval) {
                // Integer division turns milliseconds left into whole seconds, formatted with the
                // user center's locale; for example 299500 ms left shows 299.
                mSendEmailButton.setText(String.format(PelneraUserCenter.getInstance().getLocaleLanguage(), getString(R.string.uc_pelnera_verify_fragment_send_email_after_second_button_enable), timeLeft / 1000));
            }

            @Override
            public void finish() {
                mSendEmailButton.setText(R.string.uc_pelnera_verify_fragment_button_resend_email);
                mSendEmailButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.uc_button1));
            }
        });
        // The resend button starts in the grey uc_button3 state and its countdown starts right
        // away, so a resend is possible only 300 s after the screen opens; finish() restores
        // uc_button1.
        mSendEmailButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.uc_button3));
        mSendEmailButton.enableAfter(SEND_EMAIL_AGAIN_TIME, 1000);

        mCheckEmailButton = (CountdownButton) view.findViewById(R.id.button_uc_pelnera_verify_fragment_check_email);
        mCheckEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkEmail();

            }
        });
        // Unlike resend, the check countdown keeps its fixed label and shows no seconds.
        mCheckEmailButton.setCountDownProcessingListener(new CountdownButton.CountDownProcessingListener() {
            @Override
            public void onProcess(long timeLeft, long interval) {
                mCheckEmailButton.setText(R.string.uc_pelnera_verify_fragment_button_check_email);
            }

            @Override
            public void finish() {
                mCheckEmailButton.setText(R.string.uc_pelnera_verify_fragment_button_check_email);
                mCheckEmailButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.uc_button1));
            }
        });
        // Checking is available at once; only a check already made triggers the 15 s cooldown.
        mCheckEmailButton.setEnabled(true);
        mCheckEmailButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.uc_button1));

    }


    /**
     * Takes the user model returned for the flow; the BIND_EMAIL branch ignores it.
     */
    public void showSuccessView(UserModel userModel) {

        LanguageType languageType = PelneraUserCenter.getInstance().getLanguageType();

        switch (currentFragmentType) {

            case BIND_EMAIL:
                // For the CN language type the bind flow leaves this screen for the management
                // fragment, marked with "from" = "regSuccess"; other languages stay here.
                if (languageType == LanguageType.CN) {
                    PelneraCNManagementMainFragment fragment = new PelneraCNManagementMainFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("from", "regSuccess");
                    fragment.setArguments(bundle1);
                    PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment(((BaseUserCenterActivity) getActivity()), fragment);
                } else {

                    // Both buttons are hidden so no further resend or check can be started once
                    // binding succeeded.
                    mSendEmailButton.setVisibility(View.GONE);
                    mCheckEmailButton.setVisibility(View.GONE);
                    mMsgTextView.setText(R.string.uc_pelnera_verify_fragment_bind_email_success_msg);
                    mInfoTextView.setText(R.string.uc_pelnera_verify_fragment_bind_email_success_info);
                }
                break;

            case REG:
                // userModel must be non-null here; it is marked as a PELNERA login before being
                // handed on.
                userModel.setCurrentLoginType(LoginType.PELNERA);

                Bundle bundle = new Bundle();
                // The same "UserModel" key this fragment reads from its own arguments, so the
                // login fragment receives the model under that key.
                bundle.putSerializable("UserModel", userModel);

                if (languageType == LanguageType.CN) {
                    PelneraCNLoginMainFragment fragment = new PelneraCNLoginMainFragment();
                    fragment.setArguments(bundle);
                    PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment(((BaseUserCenterActivity) getActivity()), fragment);

                } else {
                    PelneRaAccountLoginFragment fragment = new PelneRaAccountLoginFragment();
                    fragment.setArguments(bundle);
                    PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment(((BaseUserCenterActivity) getActivity()), fragment);
                }
                break;

        }

    }

    /**
     * Both flow types read pelnera_email; without arguments or without the key the method returns
     * "" and leaves the cache empty.
     */
    private String getEmailAdd() {
        if (emailAdd.isEmpty()) {
            if (getArguments() == null || !getArguments().containsKey("UserModel")) {
                return "";
            }
            UserModel userModel = (UserModel) getArguments().get("UserModel");
            if (userModel != null) {
                switch (currentFragmentType) {

                    case BIND_EMAIL:
                        emailAdd = userModel.pelnera_email;
                        break;
                    case REG:
                        emailAdd = userModel.pelnera_email;
                        break;
                }
            }
        }
        return emailAdd;

    }

    /**
     * Reads the model from the arguments on every click instead of keeping a copy in a field.
     */
    public void checkEmail() {
        UserModel userModel = (UserModel) getArguments().get("UserModel");
        mPelneRaVerifyFragmentPresenter.checkEmail(userModel, currentFragmentType);
    }

    private void reSendEmail() {
        final UserModel userModel = (UserModel) getArguments().get("UserModel");
        mPelneRaVerifyFragmentPresenter.reSendEmail(userModel, currentFragmentType);

    }

    @Override
    public void onDestroy() {
        // The countdown buttons are released before the dialog is cleared, so no tick callback
        // runs after the fragment is destroyed.
        super.onDestroy();

        mSendEmailButton.release();
        mCheckEmailButton.release();


        // Dismisses a showing dialog, also while the host activity is finishing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog.cancel();
        }
        // Nulling the dialog turns later guarded show and dismiss calls into no-ops.
        mLoadingDialog = null;
    }


    /**
     * Runs only when the dialog exists, is not showing and the activity is not finishing; if the
     * dialog is already up, the cooldown is not restarted either.
     */
    public void showSendEmailCountDownBegin() {

        if (mLoadingDialog != null && !mLoadingDialog.isShowing() && !getActivity().isFinishing()) {

            mSendEmailButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.uc_button3));
            mSendEmailButton.enableAfter(SEND_EMAIL_AGAIN_TIME, 1000);

            mLoadingDialog.show();
        }
    }

    /**
     * Same guard as the send variant, with the 15 s check cooldown.
     */
    public void showCheckEmailCountDownBegin() {

        if (mLoadingDialog != null && !mLoadingDialog.isShowing() && !getActivity().isFinishing()) {
            mCheckEmailButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.uc_button3));
            mCheckEmailButton.enableAfter(CHECK_EMAIL_AGAIN_TIME, 1000);
            mLoadingDialog.show();
        }
    }


    public void showHeadMsg(int resId) {
        mMsgTextView.setText(resId);
    }

    public void showHeadMsg(String msg) {
        mMsgTextView.setText(msg);
    }


    /**
     * Skipped while the activity finishes; onDestroy dismisses the dialog in that case.
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && !getActivity().isFinishing()) {
            mLoadingDialog.dismiss();
        }
    }


    public void onActionFinish() {
        dismissLoadingDialog();
    }
}
