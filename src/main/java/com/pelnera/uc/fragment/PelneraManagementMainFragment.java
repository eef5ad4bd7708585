/*
 * Shows the account screen: one login-platform icon, a welcome message, and a button that opens
 * either email binding or password change, depending on the login type and whether a third-party
 * account is already bound. The presenter is given this fragment when the fragment is constructed.
 * It is told of onCreateView and onStart, and asked to loadUserInfo. The public methods then fill
 * the views from a UserModel and show or hide the loading dialog. Each time the fragment starts or
 * becomes visible again, every platform view and the button are hidden first, so only what the
 * fresh load sets is shown.
 */
package com.pelnera.uc.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavio.uc.R;
import com.pelnera.uc.activity.BaseUserCenterActivity;
import com.pelnera.uc.activity.UserCenterChangePasswordActivity;
import com.pelnera.uc.core.PelneraFragmentManager;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.enumItem.LoginType;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.util.DialogFactory;
import com.pelnera.uc.core.util.FontUtil;
import com.pelnera.uc.presenter.PelneraManagementMainFragmentPresenter;

/**
 * Description: 帳號資訊
 */
public class PelneraManagementMainFragment extends BaseUserCenterFragment {

    /**
     * Its text and click action both depend on the current UserModel. It stays hidden until
     * setBindingOrChangePWButtonOnClick makes it visible.
     */
    private Button mBindingOrChangePWButton;

    /**
     * At most one of these icons is visible after a load, because closeAllPlatformView hides all
     * five before each reload.
     */
    private ImageView mFacebookIconImageView;
    private ImageView mGoogleIconImageView;
    private ImageView mTwitterIconImageView;
    private ImageView mPelneraIconImageView;
    private ImageView mGuestIconImageView;
    private TextView mWelcomeMsgTextView;
    /**
     * Created in buildView, so it is null until onCreateView has run; the show and dismiss helpers
     * check for that.
     */
    private Dialog mLoadingDialog;

    /**
     * Built in the constructor, before any view exists. Any presenter call into
     * openCurrentPlatformView or the button setup must therefore wait until buildView has assigned
     * the view fields, or those fields are still null.
     */
    private PelneraManagementMainFragmentPresenter mPelneraManagementMainFragmentPresenter;

    public PelneraManagementMainFragment() {
        mPelneraManagementMainFragmentPresenter = new PelneraManagementMainFragmentPresenter(this);
        setFragmentTitleResID(R.string.uc_account_management_fragment_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is notified before inflation, so at this point the view fields are still
        // unassigned.
        mPelneraManagementMainFragmentPresenter.onCreateView();
        View view = inflater.inflate(R.layout.uc_account_management_fragment, container, false);
        buildView(view);
        return view;
    }

    private void buildView(View view) {
        // The dialog is built with the host activity, which is attached while onCreateView runs.
        mLoadingDialog = DialogFactory.create(getActivity(), DialogFactory.DialogType.LOADING);
        mBindingOrChangePWButton = (Button) view.findViewById(R.id.button_uc_account_management_fragment_bind_or_change_pw_email);
        mFacebookIconImageView = (ImageView) view.findViewById(R.id.imageView_uc_pelnera_manager_binding_email_fragment_login_icon_facebook);
        mGoogleIconImageView = (ImageView) view.findViewById(R.id.imageView_uc_pelnera_manager_binding_email_fragment_login_icon_google);
        mTwitterIconImageView = (ImageView) view.findViewById(R.id.imageView_uc_pelnera_manager_binding_email_fragment_login_icon_twitter);
        mPelneraIconImageView = (ImageView) view.findViewById(R.id.imageView_uc_pelnera_manager_binding_email_fragment_login_icon_pelnera);
        mGuestIconImageView = (ImageView) view.findViewById(R.id.imageView_uc_pelnera_manager_binding_email_fragment_login_icon_guest);
        mWelcomeMsgTextView = (TextView) view.findViewById(R.id.textView_uc_account_management_fragment_welcome_msg);
    }

    @Override
    public void onStart() {
        super.onStart();
        mPelneraManagementMainFragmentPresenter.onStart();
        // Hiding first clears icons, text and the button left from an earlier load, for example
        // after the user switched platform, before loadUserInfo fills them again.
        closeAllPlatformView();
        mPelneraManagementMainFragmentPresenter.loadUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible triggers a reload; hiding leaves the views untouched. This repeats
        // onStart's reset and load, without presenter.onStart.
        if (!hidden) {
            closeAllPlatformView();
            mPelneraManagementMainFragmentPresenter.loadUserInfo();
        }
    }

    /**
     * There are three cases. An unbound third-party login shows its own icon and the binding
     * label. A bound third-party login and a PELNERA login both show the Pelnera icon, the email
     * and the change-password label. A non-PELNERA type missing from the switch leaves everything
     * hidden. Button visibility is not touched here.
     */
    public void openCurrentPlatformView(UserModel userModel) {
        if(userModel.getCurrentLoginType() != LoginType.PELNERA && !userModel.isThirdBindPhoneOrEmail){
            switch (userModel.getCurrentLoginType()) {
                case FACEBOOK:
                    mFacebookIconImageView.setVisibility(View.VISIBLE);
                    mWelcomeMsgTextView.setVisibility(View.VISIBLE);
                    // The resource string is converted by FontUtil.text2html and then rendered by
                    // Html.fromHtml, so markup in it shows as styling.
                    mWelcomeMsgTextView.setText(Html.fromHtml(FontUtil.text2html(getString(R.string.uc_account_management_fragment_welcome_msg_facebook))));
                    mBindingOrChangePWButton.setText(R.string.uc_account_management_fragment_button_binding_email);
                    break;
                case GOOGLE:
                    mGoogleIconImageView.setVisibility(View.VISIBLE);
                    mWelcomeMsgTextView.setVisibility(View.VISIBLE);
                    mWelcomeMsgTextView.setText(Html.fromHtml(FontUtil.text2html(getString(R.string.uc_account_management_fragment_welcome_msg_google))));
                    mBindingOrChangePWButton.setText(R.string.uc_account_management_fragment_button_binding_email);
                    break;
                case TWITTER:
                    mTwitterIconImageView.setVisibility(View.VISIBLE);
                    mWelcomeMsgTextView.setVisibility(View.VISIBLE);
                    mWelcomeMsgTextView.setText(Html.fromHtml(FontUtil.text2html(getString(R.string.uc_account_management_fragment_welcome_msg_twitter))));
                    mBindingOrChangePWButton.setText(R.string.uc_account_management_fragment_button_binding_email);
                    break;
                case GUEST:
                    mGuestIconImageView.setVisibility(View.VISIBLE);
                    mWelcomeMsgTextView.setVisibility(View.VISIBLE);
                    // The guest resource must be a format string that takes one argument,
                    // guestAccount. It is formatted with the user center's locale and then goes
                    // through the same HTML rendering as the other platforms.
                    String welcomeMsg = String.format(PelneraUserCenter.getInstance().getLocaleLanguage(),
                            getString(R.string.uc_account_management_fragment_welcome_msg_guest), userModel.guestAccount);
                    mWelcomeMsgTextView.setText(Html.fromHtml(FontUtil.text2html(welcomeMsg)));
                    mBindingOrChangePWButton.setText(R.string.uc_account_management_fragment_button_binding_email);
                    break;
            }
        }else if(userModel.getCurrentLoginType() != LoginType.PELNERA && userModel.isThirdBindPhoneOrEmail){ //第三方登入但已綁定過帳號
            mPelneraIconImageView.setVisibility(View.VISIBLE);
            mWelcomeMsgTextView.setVisibility(View.VISIBLE);
            // Unlike the unbound branches, this text is set as a plain formatted String without
            // Html conversion, with pelnera_email as the single format argument.
            mWelcomeMsgTextView.setText(String.format(PelneraUserCenter.getInstance().getLocaleLanguage(),
                    getString(R.string.uc_account_management_fragment_welcome_msg_pelnera), userModel.pelnera_email));
            mBindingOrChangePWButton.setText(R.string.uc_account_management_fragment_button_change_password);
        }else if(userModel.getCurrentLoginType() == LoginType.PELNERA){
            mPelneraIconImageView.setVisibility(View.VISIBLE);
            mWelcomeMsgTextView.setVisibility(View.VISIBLE);
            // Same icon, text and label as the bound third-party branch above, so both paths look
            // identical to the user.
            mWelcomeMsgTextView.setText(String.format(PelneraUserCenter.getInstance().getLocaleLanguage(),
                    getString(R.string.uc_account_management_fragment_welcome_msg_pelnera), userModel.pelnera_email));
            mBindingOrChangePWButton.setText(R.string.uc_account_management_fragment_button_change_password);
        }
    }

    /**
     * 關閉所有登入平台的 View
     */
    private void closeAllPlatformView() {
        mFacebookIconImageView.setVisibility(View.GONE);
        mGoogleIconImageView.setVisibility(View.GONE);
        mTwitterIconImageView.setVisibility(View.GONE);
        mPelneraIconImageView.setVisibility(View.GONE);
        mGuestIconImageView.setVisibility(View.GONE);
        mWelcomeMsgTextView.setVisibility(View.GONE);
        // The button is hidden as well, so it cannot be clicked until
        // setBindingOrChangePWButtonOnClick shows it again with a listener for the new model.
        mBindingOrChangePWButton.setVisibility(View.GONE);
    }

    /**
     * 顯示按鈕並設定點擊動作：
     * 第三方登入且未綁定帳號則開啟綁定頁，否則開啟變更密碼頁
     */
    public void setBindingOrChangePWButtonOnClick(final UserModel userModel) {
        // Each call replaces the previous listener. The click uses the userModel captured here,
        // not one from a later load.
        mBindingOrChangePWButton.setVisibility(View.VISIBLE);
        mBindingOrChangePWButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The default branch covers every non-PELNERA type. A bound third-party
                        // login gets the same change-password screen as PELNERA, while an unbound
                        // one opens email binding inside the host, which must be a
                        // BaseUserCenterActivity for the cast.
                        switch (userModel.getCurrentLoginType()) {
                            default:
                                //檢查是否已綁定平台帳號
                                if (!userModel.isThirdBindPhoneOrEmail){
                                    //未綁定平台帳號
                                    PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment((BaseUserCenterActivity) getActivity(), new PelneraEmailBindingFragment());
                                }else{
                                    //已綁定平台帳號
                                    Intent intent = new Intent(getActivity(), UserCenterChangePasswordActivity.class);
                                    // Passing the model as an extra requires UserModel to be
                                    // Serializable or Parcelable, as putExtra has no other
                                    // overload for an object.
                                    intent.putExtra("UserModel", userModel);
                                    // Keep these extras identical to the PELNERA branch below,
                                    // since both paths open the same screen.
                                    intent.putExtra("from", "set");
                                    getActivity().startActivity(intent);
                                }
                                break;
                            case PELNERA:
                                Intent intent = new Intent(getActivity(), UserCenterChangePasswordActivity.class);
                                intent.putExtra("UserModel", userModel);
                                intent.putExtra("from", "set");
                                getActivity().startActivity(intent);
                                break;
                        }
                    }
                }
        );
    }

    private void showLoadingDialog() {
        // A dialog that is already showing is left alone, so repeated begin calls do not show it
        // twice. Nothing is shown once the activity is finishing.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing() && !getActivity().isFinishing()) {
            mLoadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        // Calling dismiss when nothing is showing, or before buildView, does nothing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void onGetUserInfoActionBegin() {
        // Paired with onGetUserInfoActionFinish around a user-info request.
        showLoadingDialog();
    }

    public void onGetUserInfoActionFinish() {
        dismissLoadingDialog();
    }

    public void closeActivity() {
        // Finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }
}
