/*
 * Runs a two-form registration screen: a phone form that requests an SMS code and registers with a
 * fixed "+86" area code, and an email form, shown one at a time by toggling the visibility of two
 * layouts. Each submit reads the fields as typed and hands them to the presenter, which is built
 * in the constructor with this fragment passed in. The public show, on and update methods change
 * dialogs, header messages, the countdown or the screen for outside callers. The isCountDown flag
 * is shared by the countdown callbacks and the text watcher so the code button's background is not
 * restyled mid-countdown. Dialogs are made in buildView, run from onCreateView, and dropped in
 * onDestroy.
 */
package com.pelnera.uc.fragment.cn;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lohanry.android.framework.tools.Logger;
import com.tortavio.uc.R;
import com.pelnera.uc.activity.BaseUserCenterActivity;
import com.pelnera.uc.core.PelneraFragmentManager;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.model.ImgVerifyData;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.util.DialogFactory;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.core.util.UtilTools;
import com.pelnera.uc.fragment.BaseLoginFragment;
import com.pelnera.uc.fragment.PelneRaVerifyFragment;
import com.pelnera.uc.listener.SunSlideVerfyDialogCallback;
import com.pelnera.uc.presenter.cn.PelneraCNQuickRegisteFragmentPresenter;
import com.pelnera.uc.widget.CountdownButton;
import com.pelnera.uc.widget.LoadingDialog;
import com.pelnera.uc.widget.MsgDialog;
import com.pelnera.uc.widget.SunSlideVerfyDialog;

import java.util.Locale;

/**
 * Implements TextWatcher itself so a single afterTextChanged restyles both phone-form buttons,
 * whichever watched field changed.
 */
public class PelneraCNQuickRegisteFragment extends BaseLoginFragment implements TextWatcher {

    // 手机号注册布局
    private ConstraintLayout mPhoneLayout;
    private TextView mPhoneHeadMsg;
    private EditText mPelneRaPhoneNumberEditText;
    private EditText mPelneRaVerfyCodeEditText;
    private EditText mPelneRaPassWordEditText1;
    private Button mRegisteButton;
    private CountdownButton mGetVerfyButton;
    private TextView mEamilRegisteButton;
    /**
     * True from a successful code request until the countdown's finish callback; while true,
     * afterTextChanged leaves the code button background alone.
     */
    private Boolean isCountDown=false;
    private ImageView mSeePassWordPhoneImage;

    // 邮箱注册布局
    private ConstraintLayout mEmailLayout;
    private TextView mEmailHeadMsg;
    private EditText mPelneRaEmailEditText;
    private EditText mPelneRaPasswordEditText;
    private Button mSendEmailButton;
    private ImageView mSeePassWordEmailImage;
    private TextView mPhoneRegisteButton;

    private LoadingDialog mLoadingDialog;
    private MsgDialog mMsgDialog;
    private SunSlideVerfyDialog mVerifyDailog;
    private PelneraCNQuickRegisteFragmentPresenter mPelneraCNQuickRegisteFragmentPresenter;
    /**
     * Countdown length in milliseconds; with the 1000 ms tick passed to enableAfter the label runs
     * from about 60 down to 0 seconds.
     */
    private static final int GET_VERFY_CODE_TIME = 60 * 1000;

    /**
     * The presenter exists before any view, and the same instance is registered with the base
     * class so both share one presenter.
     */
    public PelneraCNQuickRegisteFragment() {
        mPelneraCNQuickRegisteFragmentPresenter = new PelneraCNQuickRegisteFragmentPresenter(this);
        setFragmentTitleResID(R.string.uc_pelnera_guest_pay_warning_fragment_cn_bind_pelnera_account);
        setBaseLoginPresenter(mPelneraCNQuickRegisteFragmentPresenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is told about view creation before the layout is inflated, so it must not
        // reach for the views here.
        mPelneraCNQuickRegisteFragmentPresenter.onCreateView();
        View view = inflater.inflate(R.layout.uc_pelnera_quick_reg_fragment_cn, container, false);
        buildView(view);
        return view;
    }

    private void buildView(View view) {
        // Both dialogs are rebuilt on every view creation; onDestroy closes them and sets them to
        // null, so the show methods skip them afterwards.
        mLoadingDialog = (LoadingDialog) DialogFactory.create(this.getActivity(), DialogFactory.DialogType.LOADING);
        mMsgDialog = (MsgDialog) DialogFactory.create(this.getActivity(), DialogFactory.DialogType.MSG);

        // 手机号注册布局
        {
            mPhoneLayout = view.findViewById(R.id.layout_uc_pelnera_quick_reg_fragment_phone_reg);
            mPhoneHeadMsg=view.findViewById(R.id.textView_uc_pelnera_quick_reg_fragment_head_msg);
            mPelneRaPhoneNumberEditText = view.findViewById(R.id.editText_uc_pelnera_quick_reg_fragment_phone);
            // The phone, code and password fields share this watcher; the email form's fields are
            // not watched, so its button is never restyled.
            mPelneRaPhoneNumberEditText.addTextChangedListener(this);

            mPelneRaVerfyCodeEditText = view.findViewById(R.id.editText_uc_pelnera_quick_reg_fragment_verfycode);
            mPelneRaVerfyCodeEditText.addTextChangedListener(this);

            mPelneRaPassWordEditText1 = view.findViewById(R.id.editText_uc_pelnera_quick_reg_fragment_password1);
            mPelneRaPassWordEditText1.addTextChangedListener(this);

            mRegisteButton = view.findViewById(R.id.button_uc_pelnera_quick_reg_fragment_quick_reg);

            mGetVerfyButton = view.findViewById(R.id.button_uc_pelnera_quick_reg_fragment_verfy_code);

            mEamilRegisteButton = view.findViewById(R.id.textView_uc_pelnera_quick_reg_fragment_email_reg);

            mSeePassWordPhoneImage = view.findViewById(R.id.imageView_uc_pelnera_quick_reg_fragment_icon_see_pw1);

            //给textview设置下划线
            mEamilRegisteButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mEamilRegisteButton.getPaint().setAntiAlias(true);

            // Reset on each build so a recreated view does not start with a stale countdown state.
            isCountDown=false;

            // 获取验证码
            mGetVerfyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // SetX(0) runs before every code request, as it does before every email
                    // submission.
                    mPelneraCNQuickRegisteFragmentPresenter.SetX(0);

                    clickGetPhoneVerifyCode();
                }
            });

            // 注册
            mRegisteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old error text is cleared first so a message shown later comes from this
                    // attempt only.
                    mPhoneHeadMsg.setText("");
                    String phone=mPelneRaPhoneNumberEditText.getText().toString();
                    String code=mPelneRaVerfyCodeEditText.getText().toString();
                    String pass=mPelneRaPassWordEditText1.getText().toString();
                    // Text is passed untrimmed, and the area code is always "+86" on this form.
                    mPelneraCNQuickRegisteFragmentPresenter.regPelnera(phone,"+86",code,pass);
                }
            });


            // 邮箱注册
            mEamilRegisteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // INVISIBLE rather than GONE keeps both layouts measured; typed text in the
                    // hidden form stays in place for when the user switches back.
                    mEmailLayout.setVisibility(View.VISIBLE);
                    mPhoneLayout.setVisibility(View.INVISIBLE);
                }
            });

            // 切换密码显示
            mSeePassWordPhoneImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caret position is saved because the input type is replaced below, and it
                    // is put back afterwards. Any type other than exactly text-password, such as
                    // visible-password, switches to hidden; only exact text-password switches to
                    // visible.
                    int index = mPelneRaPassWordEditText1.getSelectionStart();
                    if( mPelneRaPassWordEditText1.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
                        mPelneRaPassWordEditText1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        mSeePassWordPhoneImage.setImageResource(R.drawable.uc_icon_seeno);
                    }else{
                        mPelneRaPassWordEditText1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        mSeePassWordPhoneImage.setImageResource(R.drawable.uc_icon_seeyes);
                    }
                    mPelneRaPassWordEditText1.setSelection(index);
                }
            });

        }


        // 邮箱注册布局
        {
            // The email form's views; the phone layout's listeners above refer to mEmailLayout,
            // which is only set here, before any click can happen.
            mEmailLayout = view.findViewById(R.id.layout_uc_pelnera_quick_reg_fragment_emaile_reg);
            mEmailHeadMsg = view.findViewById(R.id.textView_uc_pelnera_reg_fragment_head_msg);
            mPelneRaEmailEditText = view.findViewById(R.id.editText_uc_pelnera_reg_fragment_email);
            mPelneRaPasswordEditText = view.findViewById(R.id.editText_uc_pelnera_reg_fragment_password);
            mSeePassWordEmailImage = view.findViewById(R.id.imageView_uc_pelnera_quick_reg_fragment_email_icon_see_pw1);
            mSendEmailButton = view.findViewById(R.id.button_uc_pelnera_reg_fragment_reg);
            mPhoneRegisteButton = view.findViewById(R.id.textView_uc_pelnera_quick_reg_fragment_phone_reg);

            //给textview设置下划线
            mPhoneRegisteButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mPhoneRegisteButton.getPaint().setAntiAlias(true);

            // 注册邮箱
            mSendEmailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same SetX(0) step as the code button, before the email request.
                    mPelneraCNQuickRegisteFragmentPresenter.SetX(0);

                    clickSendRegEmail();
                }
            });

            // 手机号注册
            mPhoneRegisteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEmailLayout.setVisibility(View.INVISIBLE);
                    mPhoneLayout.setVisibility(View.VISIBLE);
                }
            });

            // 切换密码显示
            mSeePassWordEmailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same caret-preserving toggle as the phone form, applied to the email
                    // password field and its icon.
                    int index = mPelneRaPasswordEditText.getSelectionStart();
                    if( mPelneRaPasswordEditText.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
                        mPelneRaPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        mSeePassWordEmailImage.setImageResource(R.drawable.uc_icon_seeno);
                    }else{
                        mPelneRaPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        mSeePassWordEmailImage.setImageResource(R.drawable.uc_icon_seeyes);
                    }
                    mPelneRaPasswordEditText.setSelection(index);
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mPelneraCNQuickRegisteFragmentPresenter.onStart();
    }

    /**
     * Clears the phone header message, then passes the raw phone text with the fixed "+86" code to
     * the presenter.
     */
    public void clickGetPhoneVerifyCode()
    {
        mPhoneHeadMsg.setText("");
        String areaCode="+86";
        String phoneNum = mPelneRaPhoneNumberEditText.getText().toString();
        mPelneraCNQuickRegisteFragmentPresenter.getVerfyCode(phoneNum,areaCode);
    }

    /**
     * Clears the email header message and sends the email and password as typed.
     */
    public void clickSendRegEmail()
    {
        mEmailHeadMsg.setText("");
        String email = mPelneRaEmailEditText.getText().toString();
        String password = mPelneRaPasswordEditText.getText().toString();
        mPelneraCNQuickRegisteFragmentPresenter.regPelneraEmail(email, password);
    }

    /**
     * Starts the resend countdown: isCountDown is set first, so afterTextChanged calls during the
     * countdown keep the button's current background.
     */
    public void onGetVerfyCodeActionSuccess() {
        isCountDown=true;
        mPhoneHeadMsg.setText("");
        mGetVerfyButton.setCountDownProcessingListener(new CountdownButton.CountDownProcessingListener() {
            @Override
            public void onProcess(long leftTimeInMilliseconds, long intervalTime) {
                // Shows whole seconds left, using integer division; for example 59,400 ms left
                // gives 59. Formatting uses the user center's locale.
                mGetVerfyButton.setText(String.format(PelneraUserCenter.getInstance().getLocaleLanguage(),
                            getString(R.string.uc_pelnera_quick_reg_fragment_cn_reget_verfycode_s), leftTimeInMilliseconds / 1000));
            }

            @Override
            public void finish() {
                // Clearing the flag lets the next text change restyle the button again; the label
                // switches to the plain resend text.
                isCountDown=false;
                mGetVerfyButton.setText(R.string.uc_pelnera_quick_reg_fragment_cn_reget_verfycode);
            }

        });
        mGetVerfyButton.enableAfter(GET_VERFY_CODE_TIME, 1000);
    }

    /**
     * Opens the login main fragment with the registered user stored under the key "UserModel".
     */
    public void onRegisteSuccess(UserModel user) {
        PelneraCNLoginMainFragment fragment = new PelneraCNLoginMainFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("UserModel", user);
        fragment.setArguments(bundle);
        PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment((BaseUserCenterActivity) getActivity(), fragment);
    }

    /**
     * The verify fragment gets the enum ordinal of REG, not the enum itself, so its reader must
     * map the int back; reordering that enum changes what this value means.
     */
    public void showVerifyEmailView(UserModel userModel){
        PelneRaVerifyFragment fragment = new PelneRaVerifyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("VerifyFragmentType", PelneRaVerifyFragment.VerifyFragmentType.REG.ordinal());
        bundle.putSerializable("UserModel", userModel);
        fragment.setArguments(bundle);
        PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment((BaseUserCenterActivity) getActivity(), fragment);
    }

    /**
     * Expects "text#seconds": the part after the first '#' is parsed as seconds and floored to
     * minutes, with a minimum of 1. For example "#150" gives 2 and "#30" gives 0, raised to 1.
     * Input without a '#' or without a number there throws.
     */
    public void showRegTooFastView(String error) {
        String strArray[] = error.split("#");
        int minute = Integer.parseInt(strArray[1]) / 60;
        if (minute < 1) {
            minute = 1;
        }
        String message = String.format(Locale.ENGLISH, getString(R.string.uc_pelnera_error_reg_number), minute);
        // Rate-limit text for registration is shown in the email form's header.
        mEmailHeadMsg.setText(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Showing dialogs are closed, also when the activity is finishing. They are then set to
        // null so later show or dismiss calls skip them through their null checks.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog.cancel();
        }
        if (mMsgDialog != null && mMsgDialog.isShowing()) {
            mMsgDialog.dismiss();
        }
        if (mVerifyDailog != null && mVerifyDailog.isShowing()) {
            mVerifyDailog.dismiss();
        }
        mLoadingDialog = null;
        mMsgDialog = null;
        mVerifyDailog = null;
        // The countdown button is released after the dialogs; it was set in buildView, so this
        // relies on the view having been built.
        mGetVerfyButton.release();

    }

    public void showLoadingDialog() {
        // Shows only if the dialog still exists, is not already up and the activity is not
        // finishing, so repeated begin calls do not stack.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing() && !getActivity().isFinishing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        // Mirrors showLoadingDialog; after onDestroy the null check makes this a no-op.
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && !getActivity().isFinishing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Begin and finish are expected in pairs around each action; both only toggle the loading
     * dialog.
     */
    public void onActionBegin() {
        showLoadingDialog();
    }

    public void onActionFinish() {
        dismissLoadingDialog();
    }

    /**
     * messageResID is a string resource ID; a message arriving while one is already showing is
     * dropped, not queued.
     */
    public void showMsgDialog(int messageResID) {
        if (mMsgDialog != null && !mMsgDialog.isShowing() && !getActivity().isFinishing()) {
            mMsgDialog.setMsg(messageResID);
            mMsgDialog.show();
        }
    }

    public void showVerifyCodeDialog(SunSlideVerfyDialogCallback callback, ImgVerifyData data) {
        // Created lazily with the Dialog style and reused afterwards; the callback is replaced on
        // every show so the latest caller gets the result.
        if (mVerifyDailog == null) {
            mVerifyDailog = new SunSlideVerfyDialog(this.getActivity(), R.style.Dialog);
            Logger.debug("mVerifyDailog 不存在 new");
        }else{
            Logger.debug("mVerifyDailog 存在 不new");
        }
        if (mVerifyDailog != null && !mVerifyDailog.isShowing() && UtilTools.isActivityValid(getActivity())) {
            mVerifyDailog.setCallback(callback);
            mVerifyDailog.show(data);
        }
    }

    public void updateVerifyDialogView(int code){
        if(mVerifyDailog == null){
            // If no dialog exists yet, one is made without the style argument; the code is
            // forwarded only to a dialog that is showing on a valid activity.
            mVerifyDailog = new SunSlideVerfyDialog(this.getActivity());
        }
        if (mVerifyDailog != null && mVerifyDailog.isShowing() && UtilTools.isActivityValid(getActivity())){
            mVerifyDailog.androidCallJsState(code);
        }
    }

    /**
     * Closes through the dialog's own close-and-callback path, only when it is showing.
     */
    public void CloseVerifyDialogView(){
        if (mVerifyDailog != null && mVerifyDailog.isShowing() && UtilTools.isActivityValid(getActivity())){
            mVerifyDailog.closeDialogAndCallback();
        }
    }

    /**
     * The int overloads take string resource IDs; the String overloads set text directly.
     */
    public void showPhoneHeadMsg(int meg) {
        mPhoneHeadMsg.setText(meg);
    }
    public void showPhoneHeadMsg(String meg) {
        mPhoneHeadMsg.setText(meg);
    }
    public void showEmailHeadMsg(int meg) {
        mEmailHeadMsg.setText(meg);
    }
    public void showEmailHeadMsg(String meg) {
        mEmailHeadMsg.setText(meg);
    }

    /**
     * Finishes the hosting activity, which ends this fragment along with it.
     */
    public void closeActivity() {getActivity().finish();}


    /**
     * Same "text#seconds" parsing and one-minute floor as showRegTooFastView, but for code
     * requests and shown in the phone header.
     */
    public void showGetCodeTooManyView(String error) {
        String strArray[] = error.split("#");
        int minute = Integer.parseInt(strArray[1]) / 60;
        if (minute < 1) {
            minute = 1;
        }
        String message = String.format(Locale.ENGLISH, getString(R.string.uc_pelnera_error_verfy_code_number), minute);
        mPhoneHeadMsg.setText(message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class; no request codes are handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every watched change re-checks all fields, not only the edited one. An empty phone field
        // always shows uc_button3, even during a countdown.
        if (StringCheckUtil.isNullOrEmpty(mPelneRaPhoneNumberEditText.getText().toString())) {
            mGetVerfyButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.uc_button3));
        } else {
            // A non-empty phone gets uc_button1 only when no countdown is running, so typing does
            // not override the countdown style.
            if(!isCountDown){
                mGetVerfyButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.uc_button1));
            }
        }

        // The register button's look depends only on the password field; the code field is not
        // checked. Only backgrounds change, not whether buttons are enabled.
        if (!StringCheckUtil.isNullOrEmpty(mPelneRaPassWordEditText1.getText().toString())) {
            mRegisteButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.uc_button1));
        } else {
            mRegisteButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.uc_button2));
        }



    }
}
