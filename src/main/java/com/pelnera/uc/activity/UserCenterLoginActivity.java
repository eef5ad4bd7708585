/*
 * Shows the login entry point in a full-screen dialog activity. It picks the CN login fragment
 * when the current language is CN and the general one otherwise. initView reads the language once
 * and runs setCNView or setView; these do the same steps in the same order, and only showFragment
 * tells the two languages apart. The header's back button pops a fragment through
 * PelneraFragmentManager and the close button finishes the activity. The base hooks show close on
 * the base fragment and back everywhere else.
 */
package com.pelnera.uc.activity;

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
import com.pelnera.uc.fragment.PelneraLoginMainFragment;
import com.pelnera.uc.fragment.cn.PelneraCNLoginMainFragment;

public class UserCenterLoginActivity extends BaseUserCenterActivity {

    private Button mBackButton;
    private Button mCloseButton;
    private TextView mTitleTextView;

    @Override
    protected void OnBaseFragment() {
        // Exactly one header button is visible at a time: close on the base fragment, back
        // elsewhere.
        mBackButton.setVisibility(View.INVISIBLE);
        mCloseButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onNotBaseFragment() {
        mBackButton.setVisibility(View.VISIBLE);
        mCloseButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        LanguageType languageType = PelneraUserCenter.getInstance().getLanguageType();
        // Both branches use the same container id; the language only changes which fragment
        // showFragment creates.
        if (languageType == LanguageType.CN) {
            setMainFragmentResID(R.id.uc_account_login_main_common_fragment);
            setCNView(languageType);
        } else {
            setMainFragmentResID(R.id.uc_account_login_main_common_fragment);
            setView(languageType);
        }
    }

    private void setCNView(LanguageType languageType) {
        applyCompat();
        setTheme(R.style.PelneraDialog);
        // setContentView must come before buildCommonView, whose findViewById calls would
        // otherwise find no views.
        setContentView(R.layout.uc_account_login_main);
        buildCommonView();
        showFragment(languageType);
        setFinishOnTouchOutside(false);
    }

    private void setView(LanguageType languageType) {
        applyCompat();
        setTheme(R.style.PelneraDialog);
        setContentView(R.layout.uc_account_login_main);
        buildCommonView();
        showFragment(languageType);
        setFinishOnTouchOutside(false);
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

    private void showFragment(LanguageType languageType) {
        if (languageType == LanguageType.CN) {
            PelneraCNLoginMainFragment pelneraCNLoginMainFragment = new PelneraCNLoginMainFragment();
            PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment(UserCenterLoginActivity.this, pelneraCNLoginMainFragment);
        } else {
            PelneraLoginMainFragment pelneraLoginMainFragment = new PelneraLoginMainFragment();
            PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment(UserCenterLoginActivity.this, pelneraLoginMainFragment);
        }
    }

    @Override
    public void setTitleForFragment(int resourceId) {
        // Relies on buildCommonView having assigned mTitleTextView; zero ids leave the title
        // unchanged.
        if (resourceId != 0) {
            mTitleTextView.setText(resourceId);
        }
    }

    private void buildCommonView() {
        mBackButton = (Button) findViewById(R.id.button_uc_common_head_fragment_back);
        mCloseButton = (Button) findViewById(R.id.button_uc_common_head_fragment_close);
        mTitleTextView = (TextView) findViewById(R.id.textView_uc_common_head_fragment_title);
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
        // The boolean result is ignored, so nothing closes the activity when there is nothing to
        // pop; the close button does that.
        PelneraFragmentManager.getInstance().backBaseUserCenterLoginActivityFragment(UserCenterLoginActivity.this);
    }

    protected void closeActivity() {
        finish();
    }
}
