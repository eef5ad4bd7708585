/*
 * Collects an email address and password and hands them to PelneraEmailBindingFragmentPresenter,
 * which reports back through the public methods here. The constructor creates the presenter and
 * sets the title. onCreateView notifies the presenter, then inflates the layout and wires the
 * widgets in buildView. The presenter can show or hide the loading dialog through onActionBegin
 * and onActionFinish, set the header text, open the verify fragment with showBindEmailView, or
 * finish the activity.
 */
package com.pelnera.uc.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavio.uc.R;
import com.pelnera.uc.activity.BaseUserCenterActivity;
import com.pelnera.uc.core.PelneraFragmentManager;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.util.DialogFactory;
import com.pelnera.uc.presenter.PelneraEmailBindingFragmentPresenter;
import com.pelnera.uc.widget.LoadingDialog;

public class PelneraEmailBindingFragment extends BaseUserCenterFragment {

    private PelneraEmailBindingFragmentPresenter mPelneraEmailBindingFragmentPresenter;

    private TextView mHeadMsgTextView;
    private EditText mEmailTextView;
    private EditText mPwTextView;
    private ImageView mSeePassWordEmailImage;
    private Button mBindEmailButton;
    private LoadingDialog mLoadingDialog;
    private TextView mPhoneRegTextView;

    public PelneraEmailBindingFragment() {
        // The presenter is built before any view exists and keeps this fragment as its callback
        // target, so it is ready when onCreateView calls it.
        mPelneraEmailBindingFragmentPresenter = new PelneraEmailBindingFragmentPresenter(this);
        setFragmentTitleResID(R.string.uc_pelnera_guest_pay_warning_fragment_cn_bind_pelnera_account);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is notified before inflation, so at this point none of the widget fields
        // are set yet.
        mPelneraEmailBindingFragmentPresenter.onCreateView();
        View view = inflater.inflate(R.layout.uc_pelnera_management_binding_email_fragment, container, false);
        buildView(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //still show.
        if (hidden == false) {
            // When a hidden instance is shown again, it does not stay on screen but sends the
            // activity back to its login fragment.
            PelneraFragmentManager.getInstance().backBaseUserCenterLoginActivityFragment(((BaseUserCenterActivity) getActivity()));
        }
    }

    private void buildView(View view) {
        // A new loading dialog is created on each view build and is tied to the activity current
        // at that time.
        mLoadingDialog = (LoadingDialog) DialogFactory.create(getActivity(), DialogFactory.DialogType.LOADING);
        mHeadMsgTextView = (TextView) view.findViewById(R.id.textView_uc_pelnera_manager_binding_email_fragment_head_msg);
        mEmailTextView = (EditText) view.findViewById(R.id.editText_uc_pelnera_manager_binding_email_fragment_email);
        mPwTextView = (EditText) view.findViewById(R.id.editText_uc_pelnera_manager_binding_email_fragment_pw);
        mSeePassWordEmailImage = (ImageView) view.findViewById(R.id.imageView_uc_pelnera_manager_binding_email_fragment_icon_see_pw1);
        mBindEmailButton = (Button) view.findViewById(R.id.button_uc_pelnera_manager_binding_email_fragment_send_email);
        mPhoneRegTextView = (TextView) view.findViewById(R.id.textView_uc_pelnera_manager_binding_email_fragment_phone_reg);
        // setFlags replaces every paint flag with underline alone, which clears anti-aliasing; the
        // next line turns it back on.
        mPhoneRegTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mPhoneRegTextView.getPaint().setAntiAlias(true);
        // This runs after every widget is bound, so the presenter is only asked here once the
        // fields hold views.
        mPelneraEmailBindingFragmentPresenter.setBindEmailPlatform();
        mBindEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are read when the button is clicked and passed as plain strings,
                // with no checks in this fragment.
                mPelneraEmailBindingFragmentPresenter.bindEmail(mEmailTextView.getText().toString(), mPwTextView.getText().toString());
            }
        });
        mSeePassWordEmailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //  keep the cursor position across the input type change
                int Cursor = mPwTextView.getSelectionStart();
                //  check the present EditView type and check to display
                if (mPwTextView.getInputType() != 129) {
                    // Any input type other than 129 becomes 129 with the seeno icon, and only 129
                    // becomes 145 with the seeyes icon. So the first tap from the layout's own
                    // type always lands on 129.
                    mPwTextView.setInputType(129);
                    mSeePassWordEmailImage.setImageResource(R.drawable.uc_icon_seeno);
                } else {
                    mPwTextView.setInputType(145);
                    mSeePassWordEmailImage.setImageResource(R.drawable.uc_icon_seeyes);
                }
                // setInputType can move the cursor, so the saved position is put back after the
                // switch.
                mPwTextView.setSelection(Cursor);
            }
        });
        mPhoneRegTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link does nothing once the activity is gone or finishing, which avoids a
                // cast and a fragment change on a dead activity.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    PelneraFragmentManager.getInstance().backBaseUserCenterLoginActivityFragment(((BaseUserCenterActivity) getActivity()));
                }
            }
        });

    }

    /**
     * Opens the verify fragment with the user and the BIND_EMAIL mode. The receiver must read the
     * same two keys. The mode is sent as an enum ordinal, so reordering VerifyFragmentType changes
     * what it decodes.
     */
    public void showBindEmailView(UserModel user) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("UserModel", user);
        bundle.putInt("VerifyFragmentType", PelneRaVerifyFragment.VerifyFragmentType.BIND_EMAIL.ordinal());
        PelneRaVerifyFragment pelneRaVerifyFragment = new PelneRaVerifyFragment();
        pelneRaVerifyFragment.setArguments(bundle);
        PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment((BaseUserCenterActivity) getActivity(), pelneRaVerifyFragment);
    }

    public void onActionBegin() {
        showLoadingDialog();
    }

    private void showLoadingDialog() {
        // Skips the call if the dialog is missing, is already up, or the activity is finishing, so
        // repeated begin calls show it only once.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing() && !getActivity().isFinishing())
            mLoadingDialog.show();
    }

    public void onActionFinish() {
        dismissLoadingDialog();
    }

    private void dismissLoadingDialog() {
        // Dismisses only a dialog that is up, so a finish call without a matching begin does
        // nothing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
    }

    /**
     * There are two overloads, one taking a string resource id and one taking literal text; both
     * replace the header line.
     */
    public void showHeadMsg(int msgResId) {
        mHeadMsgTextView.setText(msgResId);
    }

    public void showHeadMsg(String msg) {
        mHeadMsgTextView.setText(msg);
    }

    public void closeActivity() {
        getActivity().finish();
    }
}
