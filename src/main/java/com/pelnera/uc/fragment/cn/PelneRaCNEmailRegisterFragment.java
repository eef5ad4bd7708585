/*
 * Email registration screen: the register button passes the email and password fields, as typed,
 * to the presenter's regPelnera. The public methods show or hide a loading dialog, write plain or
 * formatted text into the header line, open the verify screen for a user model, or finish the host
 * activity. The header view and the dialog are only set in buildView, which onCreateView runs, so
 * the callbacks that use them depend on the view having been created first.
 */
package com.pelnera.uc.fragment.cn;

import android.app.Dialog;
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
import com.pelnera.uc.fragment.BaseLoginFragment;
import com.pelnera.uc.fragment.PelneRaVerifyFragment;
import com.pelnera.uc.presenter.cn.PelneRaCNEmailRegisterFragmentPresenter;

import java.util.Locale;

public class PelneRaCNEmailRegisterFragment extends BaseLoginFragment {
    private static String TAG = PelneRaCNEmailRegisterFragment.class.toString();
    private TextView mHeadMsgTextView;
    private Dialog mLoadingDialog;

    /**
     * The presenter is built during field initialisation, before the constructor body runs, so it
     * already exists when the constructor registers it as the base login presenter.
     */
    private PelneRaCNEmailRegisterFragmentPresenter mPelneRaCNEmailRegisterFragmentPresenter = new PelneRaCNEmailRegisterFragmentPresenter(this);

    EditText mPelneRaEmailEditText;
    EditText mPelneRaPasswordEditText;

    public PelneRaCNEmailRegisterFragment() {
        setFragmentTitleResID(R.string.uc_pelnera_guest_pay_warning_fragment_cn_bind_pelnera_account);
        setBaseLoginPresenter(mPelneRaCNEmailRegisterFragmentPresenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is notified before the layout is inflated and before buildView creates the
        // dialog and finds the views.
        mPelneRaCNEmailRegisterFragmentPresenter.onCreateView();

        View view = inflater.inflate(R.layout.uc_pelnera_reg_fragment, container, false);
        buildView(view);
        return view;
    }

    private void buildView(View view) {
        mLoadingDialog = DialogFactory.create(getActivity(), DialogFactory.DialogType.LOADING);
        mHeadMsgTextView = (TextView)view.findViewById(R.id.textView_uc_pelnera_reg_fragment_head_msg);
        mPelneRaEmailEditText = (EditText)view.findViewById(R.id.editText_uc_pelnera_reg_fragment_email);
        mPelneRaPasswordEditText = (EditText)view.findViewById(R.id.editText_uc_pelnera_reg_fragment_password);

        Button registerButton = (Button)view.findViewById(R.id.button_uc_pelnera_reg_fragment_reg);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userEmail = mPelneRaEmailEditText.getText().toString();
                String passWord = mPelneRaPasswordEditText.getText().toString();
                // The raw field text goes to the presenter unchanged; this fragment does no
                // trimming or checking, and empty fields are passed on as empty strings.
                mPelneRaCNEmailRegisterFragmentPresenter.regPelnera(userEmail, passWord);
            }
        });
    }

    /**
     * Builds the verify fragment's arguments under the keys "VerifyFragmentType" (the ordinal of
     * REG) and "UserModel", then starts it in the host activity; the cast means the host must be a
     * BaseUserCenterActivity.
     */
    public void showVerifyEmailView(UserModel userModel) {
        PelneRaVerifyFragment fragment = new PelneRaVerifyFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("VerifyFragmentType",
                PelneRaVerifyFragment.VerifyFragmentType.REG.ordinal());
        arguments.putSerializable("UserModel", userModel);
        fragment.setArguments(arguments);
        PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment((BaseUserCenterActivity) getActivity(), fragment);

    }

    public void onActionBegin(){
        showLoadingDialog();
    }

    private void showLoadingDialog() {
        // Shows the dialog only if it exists, is not already up and the activity is not finishing,
        // so repeated begin calls show it once.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing() && !getActivity().isFinishing()) {
            mLoadingDialog.show();
        }
    }

    public void onActionFinish(){
        dismissLoadingDialog();
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && !getActivity().isFinishing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showHeadMsg(int msgStringID) {
        mHeadMsgTextView.setText(msgStringID);
    }

    public void showHeadMsg(String msg)
    {
        mHeadMsgTextView.setText(msg);
    }

    public void closeActivity() {
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy(). A showing dialog is dismissed, also when the activity is
        // finishing, and the reference is dropped either way.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog.cancel();
        }
        mLoadingDialog = null;
    }

    /**
     * Expects a message with at least two '#'-separated parts whose second part is an integer
     * count of seconds, which is shown in whole minutes and never less than one.
     */
    public void showRegTooFastView(String msg)
    {
        String[] msgArray = msg.split("#");
        String timeArrayStr = msgArray[1];
        int timeInt = Integer.parseInt(timeArrayStr);
        // Integer division rounds down: "x#150" gives 150 / 60 = 2 minutes, and "x#30" gives 0,
        // which the next check raises to 1.
        int timeMinutes = timeInt / 60;
        if (timeMinutes < 1)
        {
            timeMinutes = 1;
        }
        String cn_msg = getString(R.string.uc_pelnera_error_reg_number);
        // Locale.ENGLISH keeps the number's digits the same whatever the device locale is.
        String cnTxtMsg = String.format(Locale.ENGLISH, cn_msg, timeMinutes);
        mHeadMsgTextView.setText(cnTxtMsg);
    }
}
