/*
 * Chooses and shows a password reset or change fragment in a full-screen dialog activity. onCreate
 * reads the "from" tag, turning null or empty into "", and initView passes the current language to
 * setView, which builds the header and calls showFragment. For CN, a "set" request from a stored
 * user with an access token and a known account type goes straight to the phone (type 1) or e-mail
 * (type 0) fragment. Other CN cases get the choice fragment, and non-CN languages get the e-mail
 * fragment. Back pops a fragment or closes the activity when none is left.
 */
package com.pelnera.uc.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tortavio.uc.R;
import com.pelnera.uc.core.PelneraFragmentManager;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.enumItem.LanguageType;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.fragment.PelneRaForgetPasswordEmailFragment;
import com.pelnera.uc.fragment.cn.PelneraCNForgetPassWordChoiceFragment;
import com.pelnera.uc.fragment.cn.PelneraCNForgetPassWordPhoneFragment;

public class UserCenterChangePasswordActivity extends BaseUserCenterActivity {


    private Button mBackButton;
    private Button mCloseButton;
    private TextView mTitleTextView;
    private UserModel mUserModel;
    private String fromType = "";

    @Override
    protected void OnBaseFragment() {

    }

    @Override
    protected void onNotBaseFragment() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainFragmentResID(R.id.uc_account_management_main_common_fragment);
        Intent intent = this.getIntent();
        if (intent != null) {
            // getStringExtra gives null without the extra; the check below, outside this branch,
            // also covers a null Intent.
            fromType = intent.getStringExtra("from");
        }

        if (StringCheckUtil.isNullOrEmpty(fromType)) {
            fromType = "";
        }
        initView();
    }


    /**
     * The language is read at call time, so each call builds the view for whatever
     * PelneraUserCenter reports then.
     */
    public void initView() {
        setView(PelneraUserCenter.getInstance().getLanguageType());
    }


    private void setView(LanguageType languageType) {
        applyCompat();
        setTheme(R.style.PelneraDialog);
        setContentView(R.layout.uc_account_management_main);
        buildCommonView();
        showFragment(languageType);
        setFinishOnTouchOutside(false);
    }

    private void showFragment(LanguageType languageType) {
        // The same bundle, holding "UserModel" and "from", goes to whichever fragment is chosen
        // below.
        Bundle bundle = new Bundle();
        bundle.putSerializable("UserModel", mUserModel);
        bundle.putSerializable("from", fromType);

        if (languageType == LanguageType.CN) {
            // Only the exact value "set" consults the signed-in account; "Set" or "" goes to the
            // choice fragment.
            if ("set".equals(fromType)) {
                UserModel userModel = PelneraUserCenter.getInstance().getUser(this);
                // account type -1: not logged in, 1: phone, 0: e-mail
                if (userModel != null && !StringCheckUtil.isNullOrEmpty(userModel.getAccessToken()) && userModel.getAccount_type() != -1) {
                    if (userModel.getAccount_type() == 1) {
                        PelneraCNForgetPassWordPhoneFragment pelneraCNForgetPassWordPhoneFragment = new PelneraCNForgetPassWordPhoneFragment();
                        pelneraCNForgetPassWordPhoneFragment.setArguments(bundle);
                        PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment(UserCenterChangePasswordActivity.this, pelneraCNForgetPassWordPhoneFragment);
                    } else if (userModel.getAccount_type() == 0) {
                        PelneRaForgetPasswordEmailFragment pelneRaForgetPasswordEmailFragment = new PelneRaForgetPasswordEmailFragment();
                        pelneRaForgetPasswordEmailFragment.setArguments(bundle);
                        PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment(UserCenterChangePasswordActivity.this, pelneRaForgetPasswordEmailFragment);
                    }
                } else {

                    // Reached when no user is stored, the access token is null or empty, or the
                    // account type is -1.
                    PelneraCNForgetPassWordChoiceFragment pelneraCNForgetPassWordChoiceFragment = new PelneraCNForgetPassWordChoiceFragment();
                    pelneraCNForgetPassWordChoiceFragment.setArguments(bundle);
                    PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment(UserCenterChangePasswordActivity.this, pelneraCNForgetPassWordChoiceFragment);
                }
            } else {

                PelneraCNForgetPassWordChoiceFragment pelneraCNForgetPassWordChoiceFragment = new PelneraCNForgetPassWordChoiceFragment();
                pelneraCNForgetPassWordChoiceFragment.setArguments(bundle);
                PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment(UserCenterChangePasswordActivity.this, pelneraCNForgetPassWordChoiceFragment);
            }
        } else {
            // Outside CN the e-mail fragment is used whatever fromType holds.
            PelneRaForgetPasswordEmailFragment pelneRaForgetPasswordEmailFragment = new PelneRaForgetPasswordEmailFragment();
            pelneRaForgetPasswordEmailFragment.setArguments(bundle);
            PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment(UserCenterChangePasswordActivity.this, pelneRaForgetPasswordEmailFragment);
        }
    }

    private void applyCompat() {
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
    }


    @Override
    public void setTitleForFragment(int resourceId) {
        // Ignores requests made before buildCommonView has set the title view, and zero resource
        // ids.
        if (mTitleTextView != null && resourceId != 0) {
            mTitleTextView.setText(resourceId);
        }
    }

    private void buildCommonView() {
        mBackButton = ((Button) findViewById(R.id.button_uc_common_head_fragment_back));
        // Back starts visible and close hidden; both base hooks are empty, so these states stay as
        // set here.
        mBackButton.setVisibility(View.VISIBLE);
        mCloseButton = ((Button) findViewById(R.id.button_uc_common_head_fragment_close));
        mCloseButton.setVisibility(View.INVISIBLE);
        mTitleTextView = ((TextView) findViewById(R.id.textView_uc_common_head_fragment_title));
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backFragment();
            }
        });
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });
    }

    protected void backFragment() {
        // When the manager reports nothing to pop, the back press finishes the activity.
        if (!PelneraFragmentManager.getInstance().backBaseUserCenterLoginActivityFragment(this)) {
            closeActivity();
        }
    }

    protected void closeActivity() {
        finish();
    }

}
