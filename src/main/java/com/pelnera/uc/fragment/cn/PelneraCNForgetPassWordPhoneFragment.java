/*
 * A password reset by phone number: the user enters a phone number, asks for a verification code,
 * then submits the code with a new password, always with the fixed country code "+86". The
 * fragment only reads the fields and forwards them to its presenter, which gets a reference to
 * this fragment through its constructor; the public show, dismiss and on-success methods are the
 * callbacks it can use. A "from" argument of "set" locks the phone field to the stored user's
 * number and, after a successful reset, finishes the whole activity instead of returning to the
 * base fragment. Dialogs are created in buildView and nulled in onDestroy, so every helper checks
 * for null first.
 */
package com.pelnera.uc.fragment.cn;

import android.content.Intent;
import android.content.res.ColorStateList;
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
import android.widget.Toast;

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
import com.pelnera.uc.fragment.BaseUserCenterFragment;
import com.pelnera.uc.listener.SunSlideVerfyDialogCallback;
import com.pelnera.uc.presenter.cn.PelneraCNForgetPassWordPhoneFragmentPresenter;
import com.pelnera.uc.widget.CountdownButton;
import com.pelnera.uc.widget.LoadingDialog;
import com.pelnera.uc.widget.MsgDialog;
import com.pelnera.uc.widget.SunSlideVerfyDialog;

import java.util.Locale;

//忘记密码 手机号的Fragment
public class PelneraCNForgetPassWordPhoneFragment extends BaseUserCenterFragment implements TextWatcher {

    /**
     * Length of the resend countdown in milliseconds: 60000 ms is 60 seconds, ticked every 1000 ms
     * by enableAfter.
     */
    private static final int GET_VERFY_CODE_TIME = 60000;

    private MsgDialog mMsgDialog;
    private LoadingDialog mLoadingDialog;

    private ImageView mEditTextBackgroundImage; //所有edittext的底图
    private TextView mHeadMsg;                  //错误提示语

    private EditText mPelneRaPhoneNumberEditText;  //手机号
    private EditText mPelneRaVerfyCodeEditText;    //验证码
    private EditText mPelneRaPassWordEditText1;    //输入密码

    private ImageView mSeePassWordImage;            //查看密码

    private Button mChangePwButton;                 //修改密码点击

    private CountdownButton mGetVerfyButton;        //获取验证码 倒计时按钮

    private SunSlideVerfyDialog mVerifyDailog;      //验证dialog

    /**
     * True from a successful code request until the countdown finishes; afterTextChanged reads it
     * so that typing does not restyle the code button while it is counting down.
     */
    private Boolean isCountDown = false;
    /**
     * Holds the "from" argument, normalized so it is never null; only the value "set" changes
     * behavior.
     */
    private String fromType="";

    /**
     * Built when the field is initialized, so the presenter exists before onCreateView and before
     * any callback can reach this fragment.
     */
    private PelneraCNForgetPassWordPhoneFragmentPresenter mPelneraCNForgetPassWordFragmentPresenter
                = new PelneraCNForgetPassWordPhoneFragmentPresenter(this);


    public PelneraCNForgetPassWordPhoneFragment() {
        setFragmentTitleResID(R.string.uc_pelnera_forget_pw_fragment_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is notified before the arguments are read and before any view exists.
        mPelneraCNForgetPassWordFragmentPresenter.onCreateView();

        Bundle args = this.getArguments();
        if(args != null) {
            // The cast expects a String; any other non-null type under "from" would throw
            // ClassCastException.
            fromType = (String) args.get("from");
        }
        if(StringCheckUtil.isNullOrEmpty(fromType)){
            fromType = "";
        }
        View view =  inflater.inflate(R.layout.uc_pelnera_forget_pw_fragment_phone, container, false);
        buildView(view);

        return view;
    }

    private void buildView(View view) {
        // Both dialogs are created again for each new view and released in onDestroy.
        mLoadingDialog = (LoadingDialog) DialogFactory.create(getActivity(), DialogFactory.DialogType.LOADING);
        mMsgDialog = (MsgDialog) DialogFactory.create(getActivity(), DialogFactory.DialogType.MSG);

        mHeadMsg = (TextView) view.findViewById(R.id.textView_uc_pelnera_forget_pw_fragment_cn_head_msg);

        mEditTextBackgroundImage = (ImageView) view.findViewById(R.id.imageView_uc_pelnera_forget_pw_fragment_cn_pelnera_phone);  //设置 背影图

        mPelneRaPhoneNumberEditText = (EditText) view.findViewById(R.id.editText_uc_pelnera_forget_pw_fragment_cn_phone);
        // All three fields share this watcher, so an edit to any one of them restyles both buttons
        // in afterTextChanged.
        mPelneRaPhoneNumberEditText.addTextChangedListener(this);

        mPelneRaVerfyCodeEditText = (EditText) view.findViewById(R.id.editText_uc_pelnera_forget_pw_fragment_cn_verfycode);
        mPelneRaVerfyCodeEditText.addTextChangedListener(this);

        mPelneRaPassWordEditText1 = (EditText) view.findViewById(R.id.editText_uc_pelnera_forget_pw_fragment_cn_password1);
        mPelneRaPassWordEditText1.addTextChangedListener(this);

        mSeePassWordImage = (ImageView) view.findViewById(R.id.imageView_uc_pelnera_forget_pw_fragment_icon_see_pw1);


        mChangePwButton = (Button) view.findViewById(R.id.button_uc_pelnera_forget_pw_fragment_cn_change_pw);

        mGetVerfyButton = (CountdownButton) view.findViewById(R.id.button_uc_pelnera_forget_pw_fragment_cn_verfy_code);

        //首先是设置状态 不在倒计时状态
        isCountDown = false;

        mGetVerfyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPelneraCNForgetPassWordFragmentPresenter.SetX(0);
                onCLickGetVerifyCode();
            }
        });

        mChangePwButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickChangePWBtn();
            }
        });

        mSeePassWordImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cursor position is saved so it can be restored after the input type changes.
                int index = mPelneRaPassWordEditText1.getSelectionStart();
                // Any input type other than hidden password, including whatever the layout starts
                // with, switches to hidden; only hidden switches to visible. The icon follows:
                // seeno for hidden, seeyes for visible.
                if (mPelneRaPassWordEditText1.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    mPelneRaPassWordEditText1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mSeePassWordImage.setImageResource(R.drawable.uc_icon_seeno);
                } else {
                    mPelneRaPassWordEditText1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mSeePassWordImage.setImageResource(R.drawable.uc_icon_seeyes);
                }
                mPelneRaPassWordEditText1.setSelection(index);
            }
        });

        //如果是设置进来的 显示的是用户手机号并禁止修改
        if ("set".equals(fromType)) {
            // Set mode shows the phone number of the user stored in the user center rather than
            // one the user types.
            UserModel userModel = PelneraUserCenter.getInstance().getUser(getActivity());
            mPelneRaPhoneNumberEditText.setText(userModel.phone_number);
            mPelneRaPhoneNumberEditText.setFocusable(false);

            ColorStateList csl = mPelneRaPhoneNumberEditText.getHintTextColors(); //默认显示hint 需要颜色
            // The locked number is drawn in the hint colors so it looks inactive next to the
            // editable fields.
            mPelneRaPhoneNumberEditText.setTextColor(csl);
            mPelneRaPhoneNumberEditText.setFocusableInTouchMode(false);
        }else{
            mPelneRaPhoneNumberEditText.setFocusableInTouchMode(true);
            mPelneRaPhoneNumberEditText.setFocusable(true);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        mPelneraCNForgetPassWordFragmentPresenter.onStart();

    }

    //点击修改密码
    public void onClickChangePWBtn(){
        mHeadMsg.setText("");
        String phoneNumber = mPelneRaPhoneNumberEditText.getText().toString();
        String verfyCode = mPelneRaVerfyCodeEditText.getText().toString();
        String password1 = mPelneRaPassWordEditText1.getText().toString();

        // The country code is fixed to "+86"; the phone number is passed exactly as typed, and
        // validation is left to the presenter.
        mPelneraCNForgetPassWordFragmentPresenter.updatePassWord(phoneNumber, "+86", verfyCode, password1);
    }

    public void onCLickGetVerifyCode(){
        mHeadMsg.setText("");
        String phoneNumber = mPelneRaPhoneNumberEditText.getText().toString();
        // Uses the same fixed "+86" country code as the password update.
        mPelneraCNForgetPassWordFragmentPresenter.getVerfyCode(phoneNumber, "+86", 2);
    }

    //验证码 倒计时
    public void onGetVerfyCodeActionSuccess() {
        //获取到验证码的 处理
        isCountDown = true;
        mHeadMsg.setText("");
        // The listener is attached before enableAfter starts, so every tick is formatted with it.
        mGetVerfyButton.setCountDownProcessingListener(new CountdownButton.CountDownProcessingListener() {
            @Override
            public void onProcess(long millisUntilFinished, long unitMillis) {
                // Integer division truncates: 59999 ms left shows 59 and 999 ms shows 0.
                mGetVerfyButton.setText(String.format(PelneraUserCenter.getInstance().getLocaleLanguage(),
                        getString(R.string.uc_pelnera_quick_reg_fragment_cn_reget_verfycode_s),
                        millisUntilFinished / 1000));
            }

            @Override
            public void finish() {
                // Only the flag and the text are reset here; the button background changes again
                // only on the next text edit.
                isCountDown = false;
                mGetVerfyButton.setText(R.string.uc_pelnera_quick_reg_fragment_cn_reget_verfycode);
            }
        });
        mGetVerfyButton.enableAfter(GET_VERFY_CODE_TIME, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Showing dialogs are dismissed, also when the activity is finishing. The references are
        // nulled so the later show and dismiss helpers find nothing to act on.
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

        // Stops the countdown's handler so that no tick touches the button after the fragment is
        // destroyed.
        mGetVerfyButton.release();  //获取验证码按钮 去除 handle

        mPelneraCNForgetPassWordFragmentPresenter.onDestroy();

    }

    public void showLoadingDialog() {
        // Showing is skipped once the activity is finishing or after onDestroy has nulled the
        // dialog.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing() && !getActivity().isFinishing()) {
            mLoadingDialog.show();
        }
    }


    public void onActionBegin() {
        showLoadingDialog();
    }

    public void onActionFinish() {
        dismissLoadingDialog();
    }


    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && !getActivity().isFinishing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showMsgDialog(int msgId) {
        if (mMsgDialog != null && !mMsgDialog.isShowing() && !getActivity().isFinishing()) {
            mMsgDialog.setMsg(msgId);
            mMsgDialog.show();
        }
    }

    public void showVerifyCodeDialog(SunSlideVerfyDialogCallback callback, ImgVerifyData imgVerifyData) {
        // The verify dialog is created lazily on first use and reused by later calls until
        // onDestroy clears it.
        if (mVerifyDailog == null) {
            mVerifyDailog = new SunSlideVerfyDialog(getActivity(), R.style.Dialog);
            Logger.debug("mVerifyDailog 不存在 new");
        }else{
            Logger.debug("mVerifyDailog 存在 不new");
        }
        // A dialog that is already showing is left alone; otherwise the callback is replaced
        // before each show, so only the latest request gets the result.
        if (mVerifyDailog != null && !mVerifyDailog.isShowing() && UtilTools.isActivityValid(getActivity())) {
            mVerifyDailog.setCallback(callback);
            mVerifyDailog.show(imgVerifyData);
        }
    }


    /**
     * 避免dialog 不存在 无法显示错误
     */
    public void updateVerifyDialogView(int msgId) {
        if (mVerifyDailog == null) {
            // A dialog created here is not yet showing, so the check below skips it; the state is
            // passed only to a dialog already on screen.
            mVerifyDailog = new SunSlideVerfyDialog(getActivity());
        }

        if (mVerifyDailog != null && mVerifyDailog.isShowing() && UtilTools.isActivityValid(getActivity())) {
            mVerifyDailog.androidCallJsState(msgId);
        }
    }

    //关闭
    public void CloseVerifyDialogView() {
        if (mVerifyDailog != null && mVerifyDailog.isShowing() && UtilTools.isActivityValid(getActivity())) {
            mVerifyDailog.closeDialogAndCallback();
        }
    }


    public void showHeadMsg(int msgid) {
        mHeadMsg.setText(msgid);
    }

    public void showHeadMsg(String msg) {
        mHeadMsg.setText(msg);
    }

    public void closeActivity() {
        //退出当前界面
        getActivity().finish();
    }

    public void onUpdatePasswordSuccess(UserModel userModel) {
        Toast.makeText(getActivity(), R.string.uc_account_management_fragment_change_password_successful_msg, Toast.LENGTH_SHORT).show();
        //如果是设置过来的 从哪来回哪里去 需要继续跳转
        if ("set".equals(fromType)) {
            closeActivity();
        } else {
            PelneraFragmentManager.getInstance().backToBaseFragment((BaseUserCenterActivity) getActivity());
        }
    }

    public void showGetCodeTooManyView(String msg) {
        // The message must contain "#" followed by a count in seconds. That count is converted to
        // whole minutes with a minimum of 1: "x#150" gives 150 / 60 = 2, and "x#30" gives 0, which
        // is raised to 1. A message without "#" throws ArrayIndexOutOfBoundsException, and a
        // non-numeric count throws NumberFormatException.
        int errorTime = Integer.parseInt(msg.split("#")[1]);
        errorTime = errorTime / 60;
        if (errorTime < 1)
            errorTime = 1;

        // Locale.ENGLISH keeps the minutes count in ASCII digits whatever the device locale.
        msg = String.format(Locale.ENGLISH, getString(R.string.uc_pelnera_error_verfy_code_number), errorTime);
        mHeadMsg.setText(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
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
        // The Editable argument is ignored; every field is read again, so the outcome does not
        // depend on which field changed.
        String phoneNumber = mPelneRaPhoneNumberEditText.getText().toString();
        if (StringCheckUtil.isNullOrEmpty(phoneNumber)) {
            // An empty phone number always shows uc_button3, even during a countdown. A non-empty
            // number shows uc_button1 only when no countdown is running; during a countdown the
            // current background is kept.
            mGetVerfyButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.uc_button3));
        } else if(!isCountDown){
            mGetVerfyButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.uc_button1));
        }

        String passWord1 = mPelneRaPassWordEditText1.getText().toString();
        // The change-password button's style depends only on the password being non-empty; the
        // phone and code fields are not considered.
        if (!StringCheckUtil.isNullOrEmpty(passWord1)) {
            mChangePwButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.uc_button1));
        } else {
            mChangePwButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.uc_button2));
        }
    }
}
