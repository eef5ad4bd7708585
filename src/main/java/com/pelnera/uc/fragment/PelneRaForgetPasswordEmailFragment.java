/*
 * Runs the forgotten-password screen, where the user enters an email and a new password and asks
 * for a reset email. Input goes to the presenter through sendEmail; the presenter holds this
 * fragment and answers through the public methods, which toggle a loading dialog, write the
 * header, show message or slider verification dialogs, and start a 60-second resend countdown on
 * the send button after success. The screen's source, read from the "from" argument, decides
 * whether the email field is prefilled from the stored user and locked. Dialogs are created in
 * buildView or on demand and dismissed in onDestroy, after the presenter and the button are
 * released.
 */
package com.pelnera.uc.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lohanry.android.framework.tools.Logger;
import com.tortavio.uc.R;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.model.ImgVerifyData;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.util.DialogFactory;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.core.util.UtilTools;
import com.pelnera.uc.listener.SunSlideVerfyDialogCallback;
import com.pelnera.uc.presenter.PelneRaForgetPasswordEmailFragmentPresenter;
import com.pelnera.uc.widget.CountdownButton;
import com.pelnera.uc.widget.LoadingDialog;
import com.pelnera.uc.widget.MsgDialog;
import com.pelnera.uc.widget.SunSlideVerfyDialog;

import java.util.Locale;

public class PelneRaForgetPasswordEmailFragment extends BaseUserCenterFragment {

    //region Data Members

    private EditText mEmailEditText;

    /**
     * New password typed alongside the email; both are sent together by onClickSendResetPWBtn.
     */
    private EditText mPwEditText;

    private ImageView mSeePassWordImage;

    private TextView mHeadMsgTextView;

    private CountdownButton mSendEmailButton;

    /**
     * Resend lockout in milliseconds; with the 1000 ms tick passed to enableAfter it gives a
     * 60-second countdown of 60 ticks.
     */
    private static final int SEND_EMAIL_AGAIN_TIME = 60000;

    private LoadingDialog mLoadingDialog;

    private MsgDialog mMsgDialog;

    /**
     * Created lazily by the first verify request and then reused, so the callback is swapped in on
     * each show rather than building a new dialog.
     */
    private SunSlideVerfyDialog mVerifyDailog;


    /**
     * Never null after onCreateView, so the "set" comparison in buildView only has to tell "set"
     * apart from everything else.
     */
    private String fromType = "";

    private PelneRaForgetPasswordEmailFragmentPresenter mPelneRaForgetPasswordFragmentPresenter
            = new PelneRaForgetPasswordEmailFragmentPresenter(this);

    //endregion

    //region Override Method

    public PelneRaForgetPasswordEmailFragment() {
        super();
        setFragmentTitleResID(R.string.uc_pelnera_forget_pw_fragment_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPelneRaForgetPasswordFragmentPresenter.onCreateView();
        // A missing bundle leaves fromType at "", and a null or empty "from" value is turned into
        // "" as well; the cast requires that any stored value is a String.
        Bundle bundle = this.getArguments();  //获取来源from
        if (null != bundle) {
            fromType = (String) bundle.get("from");
        }
        if (StringCheckUtil.isNullOrEmpty(fromType)) {
            fromType = "";
        }
        View view = inflater.inflate(R.layout.uc_pelnera_forget_pw_fragment_email, container, false);
        buildView(view);
        return view;
    }

    //endregion

    //region View Method

    private void buildView(View view) {
        // The factory results are cast to the concrete widgets, so the LOADING and MSG types must
        // yield a LoadingDialog and a MsgDialog.
        mLoadingDialog = (LoadingDialog) DialogFactory.create(getActivity(), DialogFactory.DialogType.LOADING);
        mMsgDialog = (MsgDialog) DialogFactory.create(getActivity(), DialogFactory.DialogType.MSG);

        mHeadMsgTextView = (TextView) view.findViewById(R.id.textView_uc_pelnera_forget_pw_fragment_head_msg);
        mEmailEditText = (EditText) view.findViewById(R.id.editText_uc_pelnera_forget_pw_fragment_email);
        mPwEditText =  (EditText) view.findViewById(R.id.editText_uc_pelnera_forget_pw_fragment_password);
        mSeePassWordImage= (ImageView) view.findViewById(R.id.imageView_uc_pelnera_forget_pw_fragment_icon_see_pw);
        mSendEmailButton= (CountdownButton) view.findViewById(R.id.button_uc_pelnera_forget_pw_send_email);
        mSendEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SetX(0) is called on the presenter before every send, then the same path as a
                // direct call to onClickSendResetPWBtn runs.
                mPelneRaForgetPasswordFragmentPresenter.SetX(0);
                PelneRaForgetPasswordEmailFragment.this.onClickSendResetPWBtn();
            }
        });

        mSeePassWordImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int cursorPosition = mPwEditText.getSelectionStart(); //保存输入框光标位置
                // The check is against the exact hidden-password combination: any other type,
                // including the visible one, switches to hidden with the closed-eye icon, and only
                // the exact hidden type switches to visible.
                if (mPwEditText.getInputType() != (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
                    mPwEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    mSeePassWordImage.setImageResource(R.drawable.uc_icon_seeno);
                }else {
                    mPwEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    mSeePassWordImage.setImageResource(R.drawable.uc_icon_seeyes);
                }
                mPwEditText.setSelection(cursorPosition); //恢复光标位置
            }
        });

        // With from="set" the email comes from the stored user and the field cannot take focus, so
        // the reset goes to that account; any other source leaves the field editable and empty.
        if("set".equals(fromType)){
            UserModel user = PelneraUserCenter.getInstance().getUser(getActivity());
            mEmailEditText.setText(user.pelnera_email);
            mEmailEditText.setFocusable(false);
            mEmailEditText.setFocusableInTouchMode(false);
        }else{
            mEmailEditText.setFocusableInTouchMode(true);
            mEmailEditText.setFocusable(true);
        }
    }

    //endregion

    //region Action Method

    public void onClickSendResetPWBtn() {
        // No checking happens here; the raw text of both fields goes straight to sendEmail.
        mPelneRaForgetPasswordFragmentPresenter.sendEmail( mEmailEditText.getText().toString(), mPwEditText.getText().toString() );
    }

    public void showSendEmailView(int errorMsgResId) {
        // A nonzero resource id is an error shown in the header; zero means success, which clears
        // the header and installs the listener that writes the countdown onto the button.
        if (errorMsgResId != 0) {
            mHeadMsgTextView.setText(errorMsgResId);
        } else {//成功发送邮件，设置按钮倒计时文字
            mHeadMsgTextView.setText("");

            mSendEmailButton.setCountDownProcessingListener(new CountdownButton.CountDownProcessingListener() {
                @Override
                public void onProcess(long millisUntilFinished, long total) {
                    // Remaining time is shown in whole seconds by integer division, so 45300 ms
                    // left gives 45; the format uses the user center's locale.
                    mSendEmailButton.setText(String.format(PelneraUserCenter.getInstance().getLocaleLanguage(), getString(R.string.uc_pelnera_reset_pw_fragment_send_email_after_second_button_enable), millisUntilFinished / 1000));
                }

                @Override
                public void finish() {
                    // When the countdown ends, the label changes to the resend text.
                    mSendEmailButton.setText(R.string.uc_pelnera_forget_pw_fragment_button_resend_email);
                }
            });
        }
    }

    //endregion


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter and the countdown button are released before the dialogs are closed.
        mPelneRaForgetPasswordFragmentPresenter.onDestroy();
        mSendEmailButton.release();
        // Showing dialogs are dismissed, also while the activity is finishing. The loading and
        // verify dialog fields are nulled afterwards, so the later helpers skip them.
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
        mVerifyDailog = null;
    }

    public void onActionBegin() {
        showLoadingDialog();
    }

    private void showLoadingDialog() {
        // Same guard as the other dialogs here: no show while already showing or while the
        // activity is finishing.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing() && !getActivity().isFinishing()) {
            mLoadingDialog.show();
        }
    }

    public void onActionFinish() {
        dismissLoadingDialog();
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && !getActivity().isFinishing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showHeadMsg(int msgResId) {
        mHeadMsgTextView.setText(msgResId);
    }

    public void showHeadMsg(String msg) {
        mHeadMsgTextView.setText(msg);
    }

    public void closeActivity() {
        getActivity().finish();
    }

    public void showMsgDialog(int msgResId) {
        // When the dialog is already up or the activity is finishing, the message is dropped
        // rather than queued.
        if (mMsgDialog != null && !mMsgDialog.isShowing() && !getActivity().isFinishing()) {
            mMsgDialog.set2DefaultMsg();
            mMsgDialog.setMsg(msgResId);
            mMsgDialog.show();
        }
    }
    public void onForgetPasswordActionSuccess(UserModel user){

        // The 60-second resend countdown starts only when the dialog can be shown; otherwise
        // neither the countdown nor the message happens. The dialog text is the user's email.
        if (mMsgDialog != null && !mMsgDialog.isShowing() && !getActivity().isFinishing()) {
            mSendEmailButton.enableAfter(SEND_EMAIL_AGAIN_TIME, 1000);
            mMsgDialog.change2SendForgetPasswordEmailMsg();
            mMsgDialog.setMsg(user.pelnera_email);
            mMsgDialog.show();
        }
    }

    public void showVerifyCodeDialog(SunSlideVerfyDialogCallback callback, ImgVerifyData imgVerifyData){
        // A request while the dialog is already showing, or while the activity is invalid, is
        // skipped, leaving the earlier callback in place.
        if(mVerifyDailog ==null){
            mVerifyDailog = new SunSlideVerfyDialog(getActivity(),R.style.Dialog);
            Logger.debug("mVerifyDailog 不存在 new");
        }else {
            Logger.debug("mVerifyDailog 存在 不new");
        }
        if (mVerifyDailog != null && !mVerifyDailog.isShowing() && UtilTools.isActivityValid(getActivity())) {
            mVerifyDailog.setCallback(callback);
            mVerifyDailog.show(imgVerifyData);
        }

    }

    public void updateVerifyDialogView(int verifyCodeState){
        if(mVerifyDailog ==null){
            // A dialog created here uses no style and is not shown, so the state is only forwarded
            // to one that is already showing.
            mVerifyDailog = new SunSlideVerfyDialog(getActivity());
        }

        if (mVerifyDailog != null && mVerifyDailog.isShowing()&& UtilTools.isActivityValid(getActivity())) {
            mVerifyDailog.androidCallJsState(verifyCodeState);
        }
    }

    public void CloseVerifyDialogView(){
        // Runs only for a showing dialog in a valid activity; otherwise the call does nothing.
        if (mVerifyDailog != null && mVerifyDailog.isShowing() && UtilTools.isActivityValid(getActivity())) {
            mVerifyDailog.closeDialogAndCallback();
        }
    }

    public void showForgetTooManyView(String value) {

        // Same minute rule as registration: "x#600" gives 10 and "x#90" gives 1, and anything
        // under 60 seconds is raised to 1; part[1] must exist and parse as an int.
        String[] part = value.split("#");
        //第二部分为秒数
        int minutes = Integer.parseInt(part[1]) / 60;

        if (minutes < 1){
            minutes = 1;
        }
        // English locale keeps the minute count in ASCII digits; only the message resource differs
        // from the registration version.
        String msg = String.format(Locale.ENGLISH, getString(R.string.uc_pelnera_error_use_number),minutes);
        mHeadMsgTextView.setText(msg);
    }
}
