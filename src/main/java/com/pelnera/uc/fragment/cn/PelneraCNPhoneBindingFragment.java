/*
 * Builds a phone-binding screen with phone number, verification code and password fields, and
 * hands each user action to a presenter built with this fragment. The bind button and the get-code
 * button both clear the head message and pass the raw field text, with a fixed "+86" prefix, to
 * the presenter. A text link opens the e-mail binding fragment instead. The public show, on and
 * close methods below update the screen. After a successful code request, the get-code button
 * counts down for sixty seconds, and the shared isCountDown flag stops text edits from restyling
 * it meanwhile.
 */
package com.pelnera.uc.fragment.cn;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortavio.uc.R;
import com.pelnera.uc.activity.BaseUserCenterActivity;
import com.pelnera.uc.core.PelneraFragmentManager;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.util.DialogFactory;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.fragment.BaseUserCenterFragment;
import com.pelnera.uc.fragment.PelneraEmailBindingFragment;
import com.pelnera.uc.presenter.cn.PelneraCNPhoneBindingFragmentPresenter;
import com.pelnera.uc.widget.CountdownButton;
import com.pelnera.uc.widget.LoadingDialog;
import com.pelnera.uc.widget.MsgDialog;

import java.util.Locale;

public class PelneraCNPhoneBindingFragment extends BaseUserCenterFragment
        implements TextWatcher {
    private EditText mPelneRaPhoneNumberEditText;
    private EditText mPelneRaVerfyCodeEditText;
    private EditText mPelneRaPassWordEditText1;
    private CountdownButton mGetVerfyButton;
    private Button mBindPhoneButton;
    private LoadingDialog mLoadingDialog;
    private MsgDialog mMsgDialog;
    private TextView mHeadMsgTextView;
    /**
     * Set true by a successful code request and false when the countdown finishes;
     * afterTextChanged reads it to decide whether the get-code background may change.
     */
    private Boolean isCountDown = false;
    private TextView mEamilRegisteButton;

    /**
     * Created when the field is initialized, so the presenter exists before onCreateView; it lives
     * as long as the fragment and is torn down in onDestroy.
     */
    private PelneraCNPhoneBindingFragmentPresenter mPelneraCNPhoneBindingFragmentPresenter = new PelneraCNPhoneBindingFragmentPresenter(this);
    /**
     * Countdown length in milliseconds, counted in 1000 ms steps, so the button shows 60 ticks.
     */
    private static final int GET_VERFY_CODE_TIME = 60000;

    /**
     * The title resource is set in the constructor, so it is in place before the fragment is ever
     * shown.
     */
    public PelneraCNPhoneBindingFragment() {
        setFragmentTitleResID(R.string.uc_pelnera_guest_pay_warning_fragment_cn_bind_pelnera_account);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter's onCreateView runs before inflation, while none of the view fields below
        // are assigned yet.
        this.mPelneraCNPhoneBindingFragmentPresenter.onCreateView();
        View view = inflater.inflate(R.layout.uc_pelnera_quick_reg_fragment_cn, container, false);
        buildView(view);
        return view;
    }

    private void buildView(View view) {
        this.mLoadingDialog = ((LoadingDialog) DialogFactory.create(getActivity(), DialogFactory.DialogType.LOADING));
        this.mMsgDialog = ((MsgDialog) DialogFactory.create(getActivity(), DialogFactory.DialogType.MSG));
        this.mHeadMsgTextView = ((TextView) view.findViewById(R.id.textView_uc_pelnera_quick_reg_fragment_head_msg));
        this.mPelneRaPhoneNumberEditText = ((EditText) view.findViewById(R.id.editText_uc_pelnera_quick_reg_fragment_phone));
        // All three fields share this fragment as watcher, and afterTextChanged re-reads the phone
        // and password fields whichever one changed.
        this.mPelneRaPhoneNumberEditText.addTextChangedListener(this);
        this.mPelneRaVerfyCodeEditText = ((EditText) view.findViewById(R.id.editText_uc_pelnera_quick_reg_fragment_verfycode));
        this.mPelneRaVerfyCodeEditText.addTextChangedListener(this);
        this.mPelneRaPassWordEditText1 = ((EditText) view.findViewById(R.id.editText_uc_pelnera_quick_reg_fragment_password1));
        this.mPelneRaPassWordEditText1.addTextChangedListener(this);
        this.mGetVerfyButton = ((CountdownButton) view.findViewById(R.id.button_uc_pelnera_quick_reg_fragment_verfy_code));
        // Reset on every view build, so a rebuilt view starts with a restyleable get-code button.
        this.isCountDown = false;
        this.mBindPhoneButton = ((Button) view.findViewById(R.id.button_uc_pelnera_quick_reg_fragment_quick_reg));
        this.mBindPhoneButton.setText(R.string.uc_pelnera_guest_pay_warning_fragment_cn_bind_pelnera_account);
        this.mEamilRegisteButton = ((TextView) view.findViewById(R.id.textView_uc_pelnera_quick_reg_fragment_email_reg));
        // underline the e-mail link text
        this.mEamilRegisteButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.mEamilRegisteButton.getPaint().setAntiAlias(true);

        // Called after every view is looked up but before any click listener is attached.
        this.mPelneraCNPhoneBindingFragmentPresenter.setBindPhonePlatform();
        this.mBindPhoneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PelneraCNPhoneBindingFragment.this.mHeadMsgTextView.setText("");
                String mPelneRaPhoneNumber = PelneraCNPhoneBindingFragment.this.mPelneRaPhoneNumberEditText.getText().toString();
                String mPelneRaVerfyCode = PelneraCNPhoneBindingFragment.this.mPelneRaVerfyCodeEditText.getText().toString();
                String mPelneRaPassWord1 = PelneraCNPhoneBindingFragment.this.mPelneRaPassWordEditText1.getText().toString();
                // The one password field fills both password arguments; the code is passed exactly
                // as typed, with no trimming.
                PelneraCNPhoneBindingFragment.this.mPelneraCNPhoneBindingFragmentPresenter.bindPelneraPhone(mPelneRaPhoneNumber, "+86", mPelneRaVerfyCode, mPelneRaPassWord1, mPelneRaPassWord1);
            }
        });
        this.mGetVerfyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PelneraCNPhoneBindingFragment.this.mHeadMsgTextView.setText("");
                String mPelneRaPhoneNumber = PelneraCNPhoneBindingFragment.this.mPelneRaPhoneNumberEditText.getText().toString();
                PelneraCNPhoneBindingFragment.this.mPelneraCNPhoneBindingFragmentPresenter.getVerfyCode(mPelneRaPhoneNumber, "+86");
            }
        });
        this.mEamilRegisteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The host activity must be a BaseUserCenterActivity, or this cast throws
                // ClassCastException.
                PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment((BaseUserCenterActivity) PelneraCNPhoneBindingFragment.this.getActivity(), new PelneraEmailBindingFragment());
            }
        });
    }

    public void onGetVerfyCodeActionSuccess() {
        this.isCountDown = true;
        this.mHeadMsgTextView.setText("");
        this.mGetVerfyButton.setCountDownProcessingListener(new CountdownButton.CountDownProcessingListener() {
            public void onProcess(long millisUntilFinished, long intervalTime) {
                // Integer division gives whole seconds, e.g. 59500 ms left shows 59, formatted in
                // the user center's locale.
                String regetVerfyString = String.format(PelneraUserCenter.getInstance().getLocaleLanguage(), PelneraCNPhoneBindingFragment.this.getString(R.string.uc_pelnera_quick_reg_fragment_cn_reget_verfycode_s), millisUntilFinished / 1000L);
                PelneraCNPhoneBindingFragment.this.mGetVerfyButton.setText(regetVerfyString);
            }

            public void finish() {
                PelneraCNPhoneBindingFragment.this.isCountDown = false;
                PelneraCNPhoneBindingFragment.this.mGetVerfyButton.setText(R.string.uc_pelnera_quick_reg_fragment_cn_reget_verfycode);
            }
        });
        // Starts the countdown with 60000 ms in total and a 1000 ms interval, which drives the
        // onProcess and finish callbacks set above.
        this.mGetVerfyButton.enableAfter(GET_VERFY_CODE_TIME, 1000L);
    }

    public void showGetCodeTooManyView(String message) {
        // message carries the wait time in seconds after '#'; shown in whole minutes, at least one
        int minutes = Integer.parseInt(message.split("#")[1]) / 60;
        if (minutes < 1) {
            minutes = 1;
        }
        // Formatted with Locale.ENGLISH, unlike the countdown text, which uses the user center's
        // locale.
        String msg = String.format(Locale.ENGLISH, getString(R.string.uc_pelnera_error_verfy_code_number), minutes);
        this.mHeadMsgTextView.setText(msg);
    }

    public void showBindingSuccessView() {
        PelneraCNManagementMainFragment mPelneraCNManagementMainFragment = new PelneraCNManagementMainFragment();
        Bundle bundle = new Bundle();
        // Tells the management fragment it was opened with "from" = "regSuccess", stored as a
        // Serializable string.
        bundle.putSerializable("from", "regSuccess");
        mPelneraCNManagementMainFragment.setArguments(bundle);
        PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment((BaseUserCenterActivity) getActivity(), mPelneraCNManagementMainFragment);
    }

    public void onActionBegin() {
        showLoadingDialog();
    }

    private void showLoadingDialog() {
        // Shows the dialog only if it exists, is not already on screen and the activity is not
        // finishing, so repeated begin calls never stack it.
        if ((this.mLoadingDialog != null) && (!this.mLoadingDialog.isShowing()) && (!getActivity().isFinishing())) {
            this.mLoadingDialog.show();
        }
    }

    public void showMsgDialog(int msgId) {
        // While a message dialog is already showing, a new message is dropped rather than
        // replacing the old one.
        if ((this.mMsgDialog != null) && (!this.mMsgDialog.isShowing()) && (!getActivity().isFinishing())) {
            this.mMsgDialog.setMsg(msgId);
            this.mMsgDialog.show();
        }
    }

    public void onActionFinish() {
        dismissLoadingDialog();
    }

    private void dismissLoadingDialog() {
        // Skipped when the activity is finishing; onDestroy then dismisses any dialog still
        // showing.
        if ((this.mLoadingDialog != null) && (this.mLoadingDialog.isShowing()) && (!getActivity().isFinishing())) {
            this.mLoadingDialog.dismiss();
        }
    }

    public void showHeadMsg(int msgResID) {
        this.mHeadMsgTextView.setText(msgResID);
    }

    public void showHeadMsg(String msg) {
        this.mHeadMsgTextView.setText(msg);
    }


    public void closeActivity() {
        getActivity().finish();
    }


    public void onDestroy() {
        super.onDestroy();
        // Showing dialogs are dismissed, also when the activity is finishing. Nulling them
        // afterwards turns later show/dismiss calls into no-ops.
        if ((this.mLoadingDialog != null) && (this.mLoadingDialog.isShowing())) {
            this.mLoadingDialog.dismiss();
            this.mLoadingDialog.cancel();
        }
        if ((this.mMsgDialog != null) && (this.mMsgDialog.isShowing())) {
            this.mMsgDialog.dismiss();
        }
        this.mLoadingDialog = null;
        this.mMsgDialog = null;
        // Runs after the dialogs are cleared, and the presenter is destroyed last.
        this.mGetVerfyButton.release();
        this.mPelneraCNPhoneBindingFragmentPresenter.onDestroy();
    }

    /**
     * Phone empty: uc_button3, even during a countdown. Phone filled and no countdown: uc_button1.
     * During a countdown with a phone, the get-code button is left as is. The bind button depends
     * only on the password field: uc_button2 when empty, uc_button1 otherwise. The code field is
     * never checked.
     */
    public void afterTextChanged(Editable s) {
        if (StringCheckUtil.isNullOrEmpty(this.mPelneRaPhoneNumberEditText.getText().toString())) {
            this.mGetVerfyButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.uc_button3));
        } else if (!this.isCountDown) {
            this.mGetVerfyButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.uc_button1));
        }
        if (StringCheckUtil.isNullOrEmpty(this.mPelneRaPassWordEditText1.getText().toString())) {
            this.mBindPhoneButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.uc_button2));
        } else {
            this.mBindPhoneButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.uc_button1));
        }
    }

    /**
     * Left empty because all restyling happens in afterTextChanged.
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
