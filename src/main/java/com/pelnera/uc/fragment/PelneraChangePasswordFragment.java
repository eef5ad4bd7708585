/*
 * Lets a user change the password of the account passed in the "UserModel" argument. The change
 * button reads the three password fields as raw strings and hands them, with the user model, to
 * the presenter's changePassword; no checks run in this fragment. Two sibling containers toggle:
 * the form shows and the success panel hides until showChangePasswordSuccessView swaps them.
 * onChangePasswordBegin shows a loading dialog and onChangePasswordFinish hides it, and the
 * presenter is told to tear down in onDestroy.
 */
package com.pelnera.uc.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortavio.uc.R;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.util.DialogFactory;
import com.pelnera.uc.presenter.PelneraChangePasswordFragmentPresenter;

public class PelneraChangePasswordFragment extends BaseUserCenterFragment {


    /**
     * Stays null when the fragment has no arguments; it is passed to the presenter as is.
     */
    private UserModel mUserModel;
    private TextView mMsgTextView;
    private EditText mCurrentPasswordEditText;
    private EditText mNextPasswordEditText;
    private EditText mConfirmPasswordEditText;
    private Dialog mLoadingDialog;
    /**
     * Built holding a reference to this fragment.
     */
    private PelneraChangePasswordFragmentPresenter mPelneraChangePasswordFragmentPresenter = new PelneraChangePasswordFragmentPresenter(this);
    /**
     * A ConstraintLayout despite the field name; the untyped findViewById call below infers that
     * type.
     */
    private ConstraintLayout mChangePasswordRelativeLayout;
    private RelativeLayout mSuccessfulRelativeLayout;


    public PelneraChangePasswordFragment() {
        setFragmentTitleResID(R.string.uc_pelnera_management_change_password_fragment_title);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The presenter is notified before the arguments are read or the view is inflated.
        mPelneraChangePasswordFragmentPresenter.onCreateView();

        Bundle bundle = getArguments();
        if (bundle != null) {
            mUserModel = (UserModel) bundle.get("UserModel");
        }

        View view = inflater.inflate(R.layout.uc_pelnera_management_change_password_fragment, container, false);
        buildView(view);
        return view;
    }

    private void buildView(View view) {

        mLoadingDialog = DialogFactory.create(getActivity(), DialogFactory.DialogType.LOADING);
        mMsgTextView = (TextView) view.findViewById(R.id.textView_uc_pelnera_management_change_password_fragment_head_msg);
        mCurrentPasswordEditText = (EditText) view.findViewById(R.id.editText_uc_pelnera_management_change_password_fragment_old_password);
        mNextPasswordEditText = (EditText) view.findViewById(R.id.editText_uc_pelnera_management_change_password_fragment_new_password);
        mConfirmPasswordEditText = (EditText) view.findViewById(R.id.editText_uc_pelnera_management_change_password_fragment_new_password1);

        // Visibility is set explicitly so every newly built view starts on the form, whatever the
        // layout declares.
        mSuccessfulRelativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_uc_pelnera_management_change_password_success_fragment);
        mSuccessfulRelativeLayout.setVisibility(View.GONE);

        mChangePasswordRelativeLayout = view.findViewById(R.id.relativeLayout_uc_pelnera_management_change_password_fragment);
        mChangePasswordRelativeLayout.setVisibility(View.VISIBLE);

        Button mButton = (Button) view.findViewById(R.id.button_uc_pelnera_management_change_password_fragment_change_password);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field values are read at click time, so each attempt sends what is typed then.
                String currentPassword = mCurrentPasswordEditText.getText().toString();
                String nextPassWord = mNextPasswordEditText.getText().toString();
                String confirmPassword = mConfirmPasswordEditText.getText().toString();
                mPelneraChangePasswordFragmentPresenter.changePassword(mUserModel, currentPassword, nextPassWord, confirmPassword);

            }
        });
    }

    public void showChangePasswordSuccessView() {
        mSuccessfulRelativeLayout.setVisibility(View.VISIBLE);
        mChangePasswordRelativeLayout.setVisibility(View.GONE);
    }

    public void onChangePasswordBegin() {
        showLoadingDialog();
    }

    /**
     * Does nothing if the dialog is already up, the activity is finishing, or onDestroy has
     * already nulled the dialog.
     */
    private void showLoadingDialog() {

        if (mLoadingDialog != null && !mLoadingDialog.isShowing() && !getActivity().isFinishing()) {
            mLoadingDialog.show();
        }
    }


    public void onChangePasswordFinish() {
        dismissLoadingDialog();
    }

    /**
     * Skipped while the activity finishes; onDestroy dismisses the dialog in that case.
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && !getActivity().isFinishing()) {
            mLoadingDialog.dismiss();
        }
    }


    public void showHeadMsg(int resId) {
        mMsgTextView.setText(resId);
    }

    public void showHeadMsg(String msg) {
        mMsgTextView.setText(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is torn down before the dialog is dismissed, cancelled and nulled, so
        // later show or dismiss calls do nothing.
        mPelneraChangePasswordFragmentPresenter.onDestroy();
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog.cancel();
        }
        mLoadingDialog = null;
    }
}
