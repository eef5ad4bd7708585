/*
 * Email-and-password login screen that hands user input to its presenter and offers public methods
 * for showing progress, errors and the next screens. The presenter is built with this fragment and
 * registered with the base class in the constructor, so the base class can forward activity
 * results to it and release it on destroy. The dialogs exist only after buildView, so the dialog
 * methods do nothing before the view is built or after onDestroy. Login, registration and the
 * forgotten-password link each act through a click listener set up in buildView.
 */
package com.pelnera.uc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortavio.uc.R;
import com.pelnera.uc.activity.BaseUserCenterActivity;
import com.pelnera.uc.core.PelneraFragmentManager;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.util.DialogFactory;
import com.pelnera.uc.presenter.PelneRaAccountLoginFragmentPresenter;
import com.pelnera.uc.widget.LoadingDialog;
import com.pelnera.uc.widget.MsgDialog;

/**
 * Email and password login (non-CN). It also leads to registration and to the forgotten-password
 * screen. Opened from the login main screen, or right after a registration was verified, in which
 * case the "UserModel" argument is logged in at once.
 */
public class PelneRaAccountLoginFragment extends BaseLoginFragment {

    /**
     * Built in the field initializer, which runs before the constructor body, so the presenter
     * already exists when the constructor passes it to the base class.
     */
    private PelneRaAccountLoginFragmentPresenter mPelneRaAccountLoginFragmentPresenter
            = new PelneRaAccountLoginFragmentPresenter(this);

    private TextView mHeadMsg;
    private EditText mPelneRaEmailEditText;
    private EditText mPelneRaPasswordEditText;

    private LoadingDialog mLoadingDialog;
    private MsgDialog mMsgDialog;

    /**
     * Runs before the fragment is attached, so the title is only stored here and is shown by the
     * host later.
     */
    public PelneRaAccountLoginFragment() {
        setFragmentTitleResID(R.string.uc_pelnera_login_fragment_pelnera);
        setBaseLoginPresenter(mPelneRaAccountLoginFragmentPresenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPelneRaAccountLoginFragmentPresenter.onCreateView();

        // The auto-login starts before the layout is inflated; any onActionBegin or showMsgDialog
        // call made meanwhile finds the dialogs still null and is skipped.
        if (getArguments() != null && getArguments().containsKey("UserModel")) {
            UserModel user = (UserModel) getArguments().get("UserModel");
            mPelneRaAccountLoginFragmentPresenter.AutoLoginAfterReg(user);
        }

        View view = inflater.inflate(R.layout.uc_pelnera_account_login_fragment, container, false);
        buildView(view);
        return view;
    }

    private void buildView(View view) {
        mLoadingDialog = (LoadingDialog) DialogFactory.create(getActivity(), DialogFactory.DialogType.LOADING);
        mMsgDialog = (MsgDialog) DialogFactory.create(getActivity(), DialogFactory.DialogType.MSG);

        mHeadMsg = (TextView) view.findViewById(R.id.textView_uc_pelnera_account_login_fragment_head_msg);
        mPelneRaEmailEditText = (EditText) view.findViewById(R.id.editText_uc_pelnera_account_login_fragment_email);
        mPelneRaPasswordEditText = (EditText) view.findViewById(R.id.editText_uc_pelnera_account_login_fragment_password);
        Button loginButton = (Button) view.findViewById(R.id.button_uc_pelnera_account_login_fragment_login);
        TextView regButton = (TextView) view.findViewById(R.id.textView_uc_pelnera_account_login_fragment_reg);
        TextView forgetPwButton = (TextView) view.findViewById(R.id.textView_uc_pelnera_account_login_fragment_forget_pw);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the previous error line before each attempt; the fields' text is passed
                // untrimmed.
                mHeadMsg.setText("");
                mPelneRaAccountLoginFragmentPresenter.loginPelneRa(
                        mPelneRaEmailEditText.getText().toString(),
                        mPelneRaPasswordEditText.getText().toString());
            }
        });

        regButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment(
                        (BaseUserCenterActivity) getActivity(), new PelneRaAccountRegisterFragment());
            }
        });

        forgetPwButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The forgotten-password screen receives the marker "from" set to "login" as a
                // serializable String.
                bundle.putSerializable("from", "login");
                PelneRaForgetPasswordEmailFragment fragment = new PelneRaForgetPasswordEmailFragment();
                fragment.setArguments(bundle);
                PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment(
                        (BaseUserCenterActivity) getActivity(), fragment);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any open dialogs so they do not outlive the activity's window; nulling them
        // afterwards turns any later dialog call into a no-op.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog.cancel();
        }
        if (mMsgDialog != null && mMsgDialog.isShowing()) {
            mMsgDialog.dismiss();
        }
        mLoadingDialog = null;
        mMsgDialog = null;
    }

    public void onVerifyEmailSuccess(UserModel user) {
        PelneRaVerifyFragment pelneRaVerifyFragment = new PelneRaVerifyFragment();

        Bundle bundle = new Bundle();
        // The verify type is passed as the enum's ordinal, so the receiving screen must decode it
        // with the same enum order.
        bundle.putInt("VerifyFragmentType", PelneRaVerifyFragment.VerifyFragmentType.REG.ordinal());
        bundle.putSerializable("UserModel", user);
        pelneRaVerifyFragment.setArguments(bundle);

        PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment(
                (BaseUserCenterActivity) getActivity(), pelneRaVerifyFragment);
    }

    public void onActionBegin() {
        // Skips showing a dialog on an activity that is finishing, and does not show it a second
        // time while it is already open.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing() && !getActivity().isFinishing()) {
            mLoadingDialog.show();
        }
    }

    public void onActionFinish() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && !getActivity().isFinishing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showMsgDialog(int msgResId) {
        // While a message is open, a new one is dropped rather than queued or replacing the text.
        if (mMsgDialog != null && !mMsgDialog.isShowing() && !getActivity().isFinishing()) {
            mMsgDialog.setMsg(msgResId);
            mMsgDialog.show();
        }
    }

    public void showHeadMsg(int msgResId) {
        // Assumes buildView has run; mHeadMsg is only set there.
        mHeadMsg.setText(msgResId);
    }

    public void showHeadMsg(String msg) {
        mHeadMsg.setText(msg);
    }

    public void closeActivity() {
        // Finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }
}
