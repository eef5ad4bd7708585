/*
 * Runs a multi-step account deletion screen inside one fragment. The steps are a notice page,
 * phone-code verification, email verification, binding an email to a phone account, a completion
 * page and an agreement page, each a layout shown while the others are hidden. current_view
 * records the visible step, and the back button uses it to choose the step to return to. Taps
 * forward user input to a presenter built with this fragment, which calls back into the public
 * methods here: the Show*View pages, onActionBegin/onActionFinish, the countdown starters and the
 * message dialogs. Two WebViews render the notice HTML and the agreement URL, and onDestroy tears
 * them down with the countdown buttons and dialogs.
 */
package com.pelnera.uc.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortavio.uc.R;
import com.pelnera.uc.core.PelneraConstMap;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.service.PelneRaNoticeAndBaseConfigService;
import com.pelnera.uc.core.util.DialogFactory;
import com.pelnera.uc.core.util.HtmlAdaptU;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.presenter.PelneraDeleteAccountPresenter;
import com.pelnera.uc.widget.CountdownButton;
import com.pelnera.uc.widget.MsgDialog;

/**
 * Hosts every deletion step in one inflated layout and switches between steps by changing
 * visibility, so the view hierarchy is built once and each step's input survives moving between
 * steps.
 */
public class PelneraDeleteAccountFragment extends BaseUserCenterFragment
{
    private Button mBackButton, mCloseButton;
    private TextView mTitle;
    private ConstraintLayout mPhoneVerifyLayout, mEmailVerifyLayout, mPhoneConnectLayout, mDeleteCompleteLayout,
            mDeleteTipLayout, mDeleteAgreementLayout;
    /**
     * Only the Show*View methods assign this, and ClickBack switches on it. Steps 1 and 5 have no
     * back target, so back does nothing there.
     */
    public int current_view = 1;//1:删除提示 2:手机验证 3:邮箱验证 4:释放手机绑定邮箱 5: 删除完成 6:注销协议
    private MsgDialog mMsgDialog;
    private Dialog mLoadingDialog;
    /**
     * Built at field initialisation with this fragment, so the presenter exists before any view
     * field is assigned; its onCreateView runs before inflation.
     */
    private PelneraDeleteAccountPresenter mPelneraDeleteAccountPresenter = new PelneraDeleteAccountPresenter(this);

    private Button mCancelDelteButton,mDeleteACButton,mPhoneVerifyButton,mEmailVerifyButton,mPhoneConnectButton;
    private EditText mverifyCodeEditext,mConnectEmailEditext;

    private CountdownButton mverifyCodeButton,mEmailRegetButton;

    private TextView mPhoneText,mEmailText,mDeleteAgreeText,mAcText;

    /**
     * 5 * 60 * 1000 = 300000 ms. With the 1000 ms tick passed to enableAfter, the resend button
     * counts down from 300 seconds.
     */
    private int SEND_EMAIL_AGAIN_TIME = 5*60*1000;
    /**
     * 60 * 1000 = 60000 ms, a 60-second wait before another verification code can be requested.
     */
    private int GET_VERFY_CODE_TIME = 60*1000;
    /**
     * Set true when either countdown starts and false in either countdown's finish callback, so it
     * only says whether some countdown was last started and not yet finished.
     */
    public boolean start_count_down = false;
    /**
     * Gates the confirm button: deletion proceeds only while this is true, and selectCheckBox
     * keeps the checkbox image in step with it.
     */
    private boolean isCheckBoxCheck = false;
    private ImageView mConfirmCheckBox;
    /**
     * WebView for the deletion notice HTML on the tip page.
     */
    WebView mWebView;
    /**
     * WebView for the deletion agreement page loaded by URL.
     */
    WebView mPWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter's onCreateView is called before the layout is inflated, so at that moment
        // none of this fragment's view fields exist yet.
        mPelneraDeleteAccountPresenter.onCreateView();
        View view = inflater.inflate (R.layout.uc_pelnera_delete_account_fragment, container, false);
        buildView(view);
        return view;
    }

    private void buildView(View view) {
        // Both dialogs are created from the host activity; the MSG type is cast to MsgDialog so
        // setMsg can take a resource id or a string.
        mLoadingDialog = DialogFactory.create (getActivity(), DialogFactory.DialogType.LOADING);
        mMsgDialog = (MsgDialog) DialogFactory.create (getActivity(), DialogFactory.DialogType.MSG);


        //头部布局
        mBackButton = view.findViewById (R.id.button_delete_fragment_back);
        mTitle = view.findViewById (R.id.button_delete_fragment_title);
        mCloseButton = view.findViewById (R.id.button_delete_fragment_close);

        // Back does not pop the fragment; ClickBack picks the previous step from current_view.
        mBackButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickBack();
            }
        });

        // Closing from any step finishes the whole host activity with the deletion result code.
        mCloseButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });


        mDeleteTipLayout = view.findViewById (R.id.layout_uc_pelnera_delete_fragment_delete_tip);
        mPhoneVerifyLayout = view.findViewById (R.id.layout_uc_pelnera_delete_fragment_phone_verify);
        mEmailVerifyLayout = view.findViewById (R.id.layout_uc_pelnera_delete_fragment_email_verify);
        mPhoneConnectLayout = view.findViewById (R.id.layout_uc_pelnera_delete_fragment_phone_connect_email);
        mDeleteCompleteLayout = view.findViewById (R.id.layout_uc_pelnera_delete_fragment_delete_complete);
        mDeleteAgreementLayout = view.findViewById(R.id.layout_uc_pelnera_delete_fragment_delete_webview);

        mConfirmCheckBox = view.findViewById (R.id.checkbox_delete_tip_fragment);
        mCancelDelteButton = view.findViewById (R.id.button_delete_fragment_cancel);
        mDeleteACButton = view.findViewById (R.id.button_delete_fragment_confirm);
        mDeleteAgreeText = view.findViewById(R.id.textView_delete_tip_fragment_delete_privacy);

        mWebView = view.findViewById(R.id.delete_tip_webview);
        // The notice WebView runs without JavaScript, file access or caching, so each load fetches
        // fresh content in a single-column layout.
        WebSettings settings = mWebView.getSettings();
        settings.setSupportZoom (false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(false);
        settings.setSupportMultipleWindows(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setAllowFileAccess (false);
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setLoadsImagesAutomatically(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        // Returning true after loading the URL in the same view keeps tapped links inside this
        // WebView.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                 view.loadUrl(url);
                return true;
            }
        });

        // An ImageView stands in for a checkbox: each tap flips the flag, and selectCheckBox swaps
        // the drawable to match.
        mConfirmCheckBox.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCheckBoxCheck = !isCheckBoxCheck;
                selectCheckBox (isCheckBoxCheck);
            }
        });

        // Cancelling on the tip page exits the flow the same way as the close button.
        mCancelDelteButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        mDeleteACButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With the box ticked, the presenter's checkDeleteTime is asked to continue the
                // flow; otherwise a long toast asks the user to read and tick the box, and nothing
                // else happens.
                if (isCheckBoxCheck) {
                    mPelneraDeleteAccountPresenter.checkDeleteTime();
                } else {
                    Toast.makeText ( getActivity(),
                            R.string.uc_pelnera_delete_account_fragment_checkbox_read, Toast.LENGTH_LONG)
                            .show();
                }
            }
        });

        // Tapping the agreement text moves to step 6, where back returns to the tip page.
        mDeleteAgreeText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                ShowDeleteAgreementView();
            }
        });


        mPhoneText = view.findViewById (R.id.textView_delete_fragment_account_right);
        mverifyCodeEditext = view.findViewById (R.id.editText_delete_fragment_verfycode);

        mverifyCodeButton = view.findViewById(R.id.button_delete_fragment_get_verfy_code);
        mPhoneVerifyButton = view.findViewById(R.id.button_delete_fragment_phone_sure);

        // Code requests go through the presenter; the 60-second countdown starts only when it
        // calls onGetVerfyCodeActionSuccess.
        mverifyCodeButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPelneraDeleteAccountPresenter.getVerfyCode();
            }
        });

        mPhoneVerifyButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is passed as raw text, which may be empty; any checking of it is left
                // to the presenter.
                String v_code = mverifyCodeEditext.getText ().toString ();
                mPelneraDeleteAccountPresenter.VerifyPhoneCode (v_code);
            }
        });

        mEmailText = view.findViewById(R.id.textView_delete_fragment_email);
        mEmailRegetButton = view.findViewById(R.id.button_delete_fragment_resend_email);
        mEmailVerifyButton = view.findViewById(R.id.button_delete_fragment_check_email);

        // A resend only asks the presenter; the five-minute countdown starts when it calls
        // showRegetCountDownBegin.
        mEmailRegetButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPelneraDeleteAccountPresenter.SendVerifyEmail();
            }
        });

        // Installed once here, unlike the verification code listener. It rewrites the label each
        // tick in whole seconds (e.g. 299500 ms remaining gives 299) using the user centre's
        // locale.
        mEmailRegetButton.setCountDownProcessingListener (new CountdownButton.CountDownProcessingListener()
        {
            @Override
            public void onProcess(long millisUntilFinished, long interval)
            {
                mEmailRegetButton.setText (String.format(PelneraUserCenter.getInstance().getLocaleLanguage(),
                        getString (R.string.uc_pelnera_delete_account_fragment_email_count_down),
                        millisUntilFinished / 1000));
            }

            // When the countdown ends, the flag is cleared, the label becomes a retry text and the
            // button gets back the uc_button1 background that showRegetCountDownBegin replaced.
            @Override
            public void finish()
            {
                start_count_down = false;
                mEmailRegetButton.setText (R.string.uc_pelnera_delete_account_fragment_email_verify_retry);
                mEmailRegetButton.setBackgroundDrawable (getActivity().getResources().
                        getDrawable(R.drawable.uc_button1));
            }
        });


        // The check button also goes only through the presenter's SendDeleteEmail, with no input
        // read from this screen.
        mEmailVerifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPelneraDeleteAccountPresenter.SendDeleteEmail();
            }
        });

        mConnectEmailEditext = view.findViewById (R.id.editText_delete_fragment_phone_email);
        mPhoneConnectButton = view.findViewById(R.id.button_delete_management_phone_email_submit);

        mPhoneConnectButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed email is passed unchecked, possibly empty, to the presenter for the
                // phone-account email step.
                String email = mConnectEmailEditext.getText ().toString ();
                mPelneraDeleteAccountPresenter.SendPhoneDeleteEmail(email);
            }
        });

        mAcText = view.findViewById(R.id.textView_delete_fragment_ac_5);

        mPWebView = view.findViewById(R.id.delete_agreement_webview);
        // The agreement WebView gets the same settings and in-view link handling as the notice
        // WebView.
        WebSettings setting_p = mPWebView.getSettings();
        setting_p.setSupportZoom (false);
        setting_p.setDefaultTextEncodingName("UTF-8");
        setting_p.setDomStorageEnabled(true);
        setting_p.setJavaScriptEnabled(false);
        setting_p.setSupportMultipleWindows(false);
        setting_p.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting_p.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting_p.setAllowFileAccess (false);
        setting_p.setBlockNetworkImage(false);
        setting_p.setJavaScriptCanOpenWindowsAutomatically(false);
        setting_p.setLoadsImagesAutomatically(true);
        mPWebView.setWebChromeClient(new WebChromeClient());
        mPWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // Sets the first state: the checkbox image matches the unticked flag, the tip page is
        // shown as step 1, and the notice HTML is loaded.
        selectCheckBox (isCheckBoxCheck);
        ShowTipView();
        setDeleteNoticeDetail();
    }

    /**
     * Hides the back button and all six step layouts but leaves the title, close button and
     * current_view as they were.
     */
    public void closeAllView()
    {
        mBackButton.setVisibility (View.GONE);
        mDeleteTipLayout.setVisibility (View.GONE);
        mPhoneVerifyLayout.setVisibility (View.GONE);
        mEmailVerifyLayout.setVisibility (View.GONE);
        mPhoneConnectLayout.setVisibility (View.GONE);
        mDeleteCompleteLayout.setVisibility (View.GONE);
        mDeleteAgreementLayout.setVisibility(View.GONE);
    }

    /**
     * The configured delete_notice HTML is used when present. When it is null or empty, a built-in
     * set of centred paragraphs is used instead.
     */
    private void setDeleteNoticeDetail()
    {
        String deleteNotice = PelneRaNoticeAndBaseConfigService.getInstance().delete_notice;
        if (StringCheckUtil.isNullOrEmpty (deleteNotice))
        {
            deleteNotice = "<p class=MsoNormal align=center style='text-align:center'><span " +
                    "style='font-family:\"微软雅黑\",sans-serif'>请在安全和常用的网络、设备环境下操作。</span></p>";
            deleteNotice += "<p class=MsoNormal align=center style='text-align:center'><span " +
                    "style='font-family:\"微软雅黑\",sans-serif'>您即将进行注销的是“示例公司”账号，</span></p>";
            deleteNotice += "<p class=MsoNormal align=center style='text-align:center'><span " +
                    "style='font-family:\"微软雅黑\",sans-serif'>并非单独指示例公司旗下的其中一个游戏账号<span lang=EN-US><br></span>" +
                    "如账号下有未使用的虚拟货币或付费服务，注销成功后将随账号一同被清空，请谨慎操作</span></p>";
            deleteNotice += "<p class=MsoNormal align=center style='text-align:center'><span " +
                    "style='font-family:\"微软雅黑\",sans-serif'>请您仔细阅读<b>《注销协议》</b>，" +
                    "账号完成后无法恢复，请谨慎选择并操作。</span></p>";
            deleteNotice += "<p class=MsoNormal><span lang=EN-US>&nbsp;</span></p>";
        }
        // Either source goes through HtmlAdaptU.adapt before loadData, which is told the content
        // is UTF-8 HTML to match the WebView's default encoding.
        String web_content = HtmlAdaptU.adapt(deleteNotice, null);
        mWebView.loadData(web_content, "text/html;charset=UTF-8", null);

    }

    /**
     * Each Show*View method follows the same pattern: set current_view, set the header buttons and
     * title, then make exactly one step layout visible.
     */
    public void ShowTipView()
    {
        current_view = 1;
        mBackButton.setVisibility (View.GONE);
        mCloseButton.setVisibility (View.VISIBLE);
        mTitle.setText (R.string.uc_pelnera_delete_account_tip_title);

        mDeleteTipLayout.setVisibility (View.VISIBLE);
        mPhoneVerifyLayout.setVisibility (View.GONE);
        mEmailVerifyLayout.setVisibility (View.GONE);
        mPhoneConnectLayout.setVisibility (View.GONE);
        mDeleteCompleteLayout.setVisibility (View.GONE);
        mDeleteAgreementLayout.setVisibility(View.GONE);
    }
    /**
     * Step 2 fills the account label from the presenter's local_account, so that value must be set
     * before this is called.
     */
    public void ShowPhoneVerifyView()
    {//验证手机号
        current_view = 2;
        mBackButton.setVisibility (View.VISIBLE);
        mCloseButton.setVisibility (View.VISIBLE);
        mTitle.setText (R.string.uc_pelnera_delete_account_verify_title);

        mBackButton.setVisibility (View.VISIBLE);
        mDeleteTipLayout.setVisibility (View.GONE);
        mPhoneVerifyLayout.setVisibility (View.VISIBLE);
        mEmailVerifyLayout.setVisibility (View.GONE);
        mPhoneConnectLayout.setVisibility (View.GONE);
        mDeleteCompleteLayout.setVisibility (View.GONE);
        mDeleteAgreementLayout.setVisibility(View.GONE);
        mPhoneText.setText (mPelneraDeleteAccountPresenter.local_account);
    }

    /**
     * Step 3 shows the same local_account value, here in the email field.
     */
    public void ShowEmailVerifyView()
    {//验证邮箱
        current_view = 3;
        mBackButton.setVisibility (View.VISIBLE);
        mCloseButton.setVisibility (View.VISIBLE);
        mTitle.setText (R.string.uc_pelnera_delete_account_verify_title);

        mBackButton.setVisibility (View.VISIBLE);
        mDeleteTipLayout.setVisibility (View.GONE);
        mPhoneVerifyLayout.setVisibility (View.GONE);
        mEmailVerifyLayout.setVisibility (View.VISIBLE);
        mPhoneConnectLayout.setVisibility (View.GONE);
        mDeleteCompleteLayout.setVisibility (View.GONE);
        mDeleteAgreementLayout.setVisibility(View.GONE);

        mEmailText.setText (mPelneraDeleteAccountPresenter.local_account);
    }

    /**
     * Step 4 keeps back visible, and ClickBack maps it to phone verification (step 2) rather than
     * the tip page.
     */
    public void ShowPhoneConectView()
    {//绑定新邮箱
        current_view = 4;
        mBackButton.setVisibility (View.VISIBLE);
        mCloseButton.setVisibility (View.VISIBLE);
        mTitle.setText(R.string.uc_pelnera_delete_account_title);

        mDeleteTipLayout.setVisibility (View.GONE);
        mPhoneVerifyLayout.setVisibility (View.GONE);
        mEmailVerifyLayout.setVisibility (View.GONE);
        mPhoneConnectLayout.setVisibility (View.VISIBLE);
        mDeleteCompleteLayout.setVisibility (View.GONE);
        mDeleteAgreementLayout.setVisibility(View.GONE);
    }

    /**
     * On the completion page back is hidden, so close, which finishes the activity, is the only
     * way out; the deleted account name comes from local_account.
     */
    public void ShowDeleteCompleteView()
    {
        current_view = 5;
        mBackButton.setVisibility (View.GONE);
        mCloseButton.setVisibility (View.VISIBLE);
        mTitle.setText(R.string.uc_pelnera_delete_account_title);

        mBackButton.setVisibility (View.GONE);
        mDeleteTipLayout.setVisibility (View.GONE);
        mPhoneVerifyLayout.setVisibility (View.GONE);
        mEmailVerifyLayout.setVisibility (View.GONE);
        mPhoneConnectLayout.setVisibility (View.GONE);
        mDeleteCompleteLayout.setVisibility (View.VISIBLE);
        mDeleteAgreementLayout.setVisibility(View.GONE);
        mAcText.setText(mPelneraDeleteAccountPresenter.local_account);
    }

    /**
     * Step 6 hides close, so the back button is the only exit; the agreement URL from the config
     * service is reloaded each time this page opens.
     */
    public void ShowDeleteAgreementView() {
        current_view = 6;
        mBackButton.setVisibility(View.VISIBLE);
        mCloseButton.setVisibility(View.GONE);
        mTitle.setText(R.string.uc_pelnera_delete_account_fragment_delete_privacy);
        mDeleteTipLayout.setVisibility (View.GONE);
        mPhoneVerifyLayout.setVisibility (View.GONE);
        mEmailVerifyLayout.setVisibility (View.GONE);
        mPhoneConnectLayout.setVisibility (View.GONE);
        mDeleteCompleteLayout.setVisibility (View.GONE);
        mDeleteAgreementLayout.setVisibility(View.VISIBLE);

        String url = PelneRaNoticeAndBaseConfigService.getInstance().delete_protocol;
        mPWebView.loadUrl(url);
    }


    /**
     * Mapping: steps 2, 3 and 6 return to the tip page, step 4 returns to phone verification, and
     * steps 1 and 5 fall through to default with no change.
     */
    public void ClickBack()
    {
        switch (current_view)
        {
            case 2:
                ShowTipView();
                break;
            case 3:
                ShowTipView();
                break;
            case 4:
                ShowPhoneVerifyView();
                break;
            case 6:
                ShowTipView();
                break;
            default:
        }
    }


    /**
     * Stores the status before redrawing, so a caller outside the click handler can also set the
     * flag and the image together.
     */
    public void selectCheckBox(boolean status)
    {
        this.isCheckBoxCheck = status;
        if (isCheckBoxCheck)
        {
            mConfirmCheckBox.setImageResource (R.drawable.uc_button5);
        } else {
            mConfirmCheckBox.setImageResource (R.drawable.uc_button4);
        }
    }

    /**
     * Marks the countdown as running, gives the button the uc_button3 background, and starts a
     * 300000 ms countdown with 1000 ms ticks; the listener from buildView restores the button when
     * it ends.
     */
    public void showRegetCountDownBegin()
    {
        start_count_down = true;
        mEmailRegetButton.setBackgroundDrawable (getActivity().getResources().
                getDrawable(R.drawable.uc_button3));
        mEmailRegetButton.enableAfter (SEND_EMAIL_AGAIN_TIME, 1000);
    }

    /**
     * Installs a new listener on each successful request before starting the 60000 ms countdown.
     * Its finish restores the label text only, since this path never changes the background.
     */
    public void onGetVerfyCodeActionSuccess()
    {
        start_count_down = true;
        mverifyCodeButton.setCountDownProcessingListener(new CountdownButton.CountDownProcessingListener() {
            @Override
            public void onProcess(long millisUntilFinished,long interval) {
                mverifyCodeButton.setText (String.format(PelneraUserCenter.getInstance().getLocaleLanguage(),
                        getString(R.string.uc_pelnera_quick_reg_fragment_cn_reget_verfycode_s)
                        ,millisUntilFinished / 1000));
            }

            @Override
            public void finish() {
                start_count_down = false;
                mverifyCodeButton.setText(R.string.uc_pelnera_quick_reg_fragment_cn_reget_verfycode);
            }
        });
        mverifyCodeButton.enableAfter (GET_VERFY_CODE_TIME, 1000);
    }



    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Shows the shared message dialog with a string resource; showHeadMsg(int) below does exactly
     * the same.
     */
    public void showMsgDialog(int resId) {
        mMsgDialog.setMsg (resId);
        mMsgDialog.show();
    }

    public void showHeadMsg(int resId) {
        mMsgDialog.setMsg (resId);
        mMsgDialog.show();
    }

    /**
     * The string form lets the presenter show text that is not a resource.
     */
    public void showHeadMsg(String msg) {
        mMsgDialog.setMsg (msg);
        mMsgDialog.show();
    }

    /**
     * Shows the spinner only when it exists, is not already up and the activity is not finishing,
     * so repeated begin calls do not stack it.
     */
    private void showLoadingDialog() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing() && !getActivity().isFinishing())
            mLoadingDialog.show();
    }

    /**
     * Dismisses only while it is showing and the activity is still alive; onDestroy dismisses it
     * regardless.
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && !getActivity().isFinishing())
            mLoadingDialog.dismiss();
    }

    /**
     * Called by the presenter around network actions, paired with onActionFinish.
     */
    public void onActionBegin()
    {
        showLoadingDialog();
    }

    public void onActionFinish()
    {
        dismissLoadingDialog();
    }

    /**
     * Sets cUserDeleteActivityCode as the result code with an empty intent before finishing, so
     * the caller sees the same code from every exit path.
     */
    public void closeActivity()
    {
        Intent intent = new Intent();
        getActivity().setResult (PelneraConstMap.cUserDeleteActivityCode, intent);
        getActivity().finish();
    }

    @Override
    public void onDestroy () {
        // The notice and agreement WebViews are stopped and destroyed before super.onDestroy, and
        // the fields are nulled so they are not reused.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        if (mPWebView != null) {
            mPWebView.stopLoading();
            mPWebView.destroy();
            mPWebView = null;
        }
        super.onDestroy();
        // Presenter cleanup runs after the fragment's own destroy and the WebView teardown.
        mPelneraDeleteAccountPresenter.onDestroy();
        // This releases both buttons' countdowns so their timers do not fire after the fragment
        // is gone.
        mEmailRegetButton.release();
        mverifyCodeButton.release();
        // This dismisses the dialogs that are showing, also while the activity is finishing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing ())
        {
            mLoadingDialog.dismiss ();
            mLoadingDialog.cancel ();
        }
        if (mMsgDialog != null && mMsgDialog.isShowing ())
        {
            mMsgDialog.dismiss();
        }
        // The dialogs are nulled after dismissal; showLoadingDialog and dismissLoadingDialog check
        // for null, so late calls to them do nothing.
        mMsgDialog = null;
        mLoadingDialog = null;
    }


}
