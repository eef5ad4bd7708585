/*
 * Builds the main login screen with Facebook, Twitter, Google, guest and account-login entries.
 * Each social button appears only when getPlatform returns a platform for its name, and the others
 * are hidden with no listener. The guest and social clicks fetch the current user from
 * PelneraUserCenter at click time and pass it to PelneraLoginMainFragmentPresenter. That presenter
 * is also given to BaseLoginFragment. The account-login entry opens PelneRaAccountLoginFragment
 * directly. The presenter gets onStart and calls back into the dialog, header, guest-warning and
 * user-agreement methods. An agreement result that is not fully accepted finishes the activity.
 */
package com.pelnera.uc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tortavio.uc.R;
import com.pelnera.uc.activity.BaseUserCenterActivity;
import com.pelnera.uc.activity.UserAgreementActivity;
import com.pelnera.uc.core.PelneraConstMap;
import com.pelnera.uc.core.PelneraFragmentManager;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.util.DialogFactory;
import com.pelnera.uc.presenter.PelneraLoginMainFragmentPresenter;
import com.pelnera.uc.widget.LoadingDialog;
import com.pelnera.uc.widget.MsgDialog;

public class PelneraLoginMainFragment extends BaseLoginFragment {
    private static String TAG = PelneraLoginMainFragment.class.getSimpleName();

    private PelneraLoginMainFragmentPresenter mPelneraLoginMainFragmentPresenter;

    private Button fbLoginButton;
    private Button twLoginButton;
    private Button googleLoginButton;
    private TextView guestLoginButton;
    private TextView pelneraLoginButton;

    private LoadingDialog mLoadingDialog;
    private TextView mHeadMsg;
    private MsgDialog mMsgDialog;

    public PelneraLoginMainFragment() {
        mPelneraLoginMainFragmentPresenter = new PelneraLoginMainFragmentPresenter(this);
        setFragmentTitleResID(R.string.uc_account_login_fragment_title);
        // The same presenter instance is registered with BaseLoginFragment, so the base class and
        // this fragment drive one object.
        setBaseLoginPresenter(mPelneraLoginMainFragmentPresenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPelneraLoginMainFragmentPresenter.onCreateView();
        View view = inflater.inflate(R.layout.uc_account_login_fragment, container, false);
        buildView(view);
        return view;
    }

    private void buildView(View view) {
        mLoadingDialog = (LoadingDialog) DialogFactory.create(getActivity(), DialogFactory.DialogType.LOADING);
        mMsgDialog = (MsgDialog) DialogFactory.create(getActivity(), DialogFactory.DialogType.MSG);
        mHeadMsg = (TextView)view.findViewById(R.id.textView_uc_account_login_fragment_head_msg);
        fbLoginButton = (Button) view.findViewById(R.id.button_account_login_fragment_login_facebook);
        twLoginButton = (Button) view.findViewById(R.id.button_account_login_fragment_login_twitter);
        googleLoginButton = (Button) view.findViewById(R.id.button_account_login_fragment_login_google);
        guestLoginButton = (TextView) view.findViewById(R.id.textView_account_login_fragment_login_guest);
        pelneraLoginButton = (TextView) view.findViewById(R.id.textView_account_login_fragment_login_pelnera);

        // A null platform hides the button and leaves it with no listener, so it can never start
        // that login.
        if( getPlatform("FacebookPlatform") == null ) {
            fbLoginButton.setVisibility(View.GONE);
        } else {
            fbLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user is looked up through the application context on each click, not
                    // cached when the view is built.
                    mPelneraLoginMainFragmentPresenter.loginFacebook(PelneraUserCenter.getInstance().getUser(getActivity().getApplicationContext()));
                }
            });
        }

        if( getPlatform("TwitterPlatform") == null ) {
            twLoginButton.setVisibility(View.GONE);
        } else {
            twLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPelneraLoginMainFragmentPresenter.loginTwitter(PelneraUserCenter.getInstance().getUser(getActivity().getApplicationContext()));
                }
            });
        }

        if( getPlatform("GooglePlatform") == null ) {
            googleLoginButton.setVisibility(View.GONE);
        } else {
            googleLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPelneraLoginMainFragmentPresenter.loginGoogle(PelneraUserCenter.getInstance().getUser(getActivity().getApplicationContext()));
                }
            });
        }

        guestLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guest login is always offered, with no platform check, unlike the three social
                // buttons.
                mPelneraLoginMainFragmentPresenter.loginGuest(PelneraUserCenter.getInstance().getUser(getActivity().getApplicationContext()));
            }
        });

        pelneraLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This path bypasses the presenter and pushes a new account-login fragment onto
                // the activity.
                PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment((BaseUserCenterActivity)getActivity(), new PelneRaAccountLoginFragment());
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter's onStart runs after the fragment's own start, on every start, not only
        // the first one.
        mPelneraLoginMainFragmentPresenter.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is closed if it is still up, also while the activity is finishing.
        if( mLoadingDialog != null && mLoadingDialog.isShowing() ) {
            mLoadingDialog.dismiss();
            mLoadingDialog.cancel();
        }
        // Clearing the field turns later show or dismiss calls into no-ops through their null
        // checks.
        mLoadingDialog = null;
    }

    public void showLoadingDialog() {
        if( mLoadingDialog != null && !mLoadingDialog.isShowing() && !getActivity().isFinishing()  )
            mLoadingDialog.show();
    }

    public void dismissLoadingDialog() {
        // While the activity is finishing, the dismiss is skipped, and onDestroy is left to close
        // the dialog.
        if(mLoadingDialog!=null && mLoadingDialog.isShowing() && !getActivity().isFinishing())
            mLoadingDialog.dismiss();
    }

    public void showMsgDialog(int msg) {
        // A message that arrives while the dialog is already showing is dropped, and the first
        // text stays on screen.
        if( mMsgDialog != null && !mMsgDialog.isShowing() && !getActivity().isFinishing()  )
        {
            mMsgDialog.setMsg(msg);
            mMsgDialog.show();
        }
    }

    public void showHeadMsg(int msg)
    {
        // The header is a text view in this layout, so the message stays until it is replaced.
        mHeadMsg.setText(msg);
    }

    public void closeActivity() {
        getActivity().finish();
    }

    public void showGuestWarning() {
        // Each call pushes a new warning fragment onto the activity.
        PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment((BaseUserCenterActivity)getActivity(), new PelneraGuestWarningFragment());
    }

    public void showUserAgreement() {
        Intent intent = new Intent(getActivity(), UserAgreementActivity.class);
        // The request code is what onActivityResult matches to recognize the agreement screen's
        // answer.
        startActivityForResult(intent, PelneraConstMap.cUserAgreementActivityCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // user agreement result: close unless every agreement was accepted
        if( requestCode == PelneraConstMap.cUserAgreementActivityCode ) {
            // A result with no intent finishes the activity, for example when the agreement screen
            // closes without setting data.
            if( intent == null ) {
                getActivity().finish();
            }

            if( intent != null ) {
                // A missing extra reads as false, so the activity stays open only when the extra
                // is present and true.
                if(!intent.getBooleanExtra("IsCheckAllAgreementFinish", false))
                    getActivity().finish();
            }
        }
    }
}
