/*
 * Shows the pay center in a full-screen, dialog-styled activity, but only when the user center
 * language is CN; for any other language it finishes at once. initView picks the container, builds
 * the header and starts a PelneraCNPayCenterFragment through PelneraFragmentManager, passing along
 * launch pay data. The back key is ignored, and the close button reports failure to the user
 * center callback before finishing.
 */
package com.pelnera.uc.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lohanry.android.framework.tools.Logger;
import com.tortavio.uc.R;
import com.pelnera.uc.core.PelneraFragmentManager;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.enumItem.LanguageType;
import com.pelnera.uc.fragment.cn.PelneraCNPayCenterFragment;

public class UserCenterPayCenterActivity extends BaseUserCenterActivity {

    private Button mBackButton;
    public Button mCloseButton;
    private TextView mTitleTextView;

    @Override
    protected void OnBaseFragment() {

    }

    @Override
    protected void onNotBaseFragment() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initView();
    }

    public void initView() {
        LanguageType languageType = PelneraUserCenter.getInstance().getLanguageType();
        if (languageType == LanguageType.CN) {
            setMainFragmentResID(R.id.uc_pay_center_main_common_fragment_cn);
            setNormalView();
        }
        else {
            // Any language other than CN closes the screen without building a view or calling the
            // pay callback.
            finish();
        }
    }

    private void setNormalView() {
        applyCompat();
        // Applied before setContentView so the inflated layout takes the dialog style.
        setTheme(R.style.PelneraDialog);

        setContentView(R.layout.uc_pay_center_main_cn);

        buildCommonView();

        //Fragment
        PelneraCNPayCenterFragment pelneraPayCenterFragment = new PelneraCNPayCenterFragment();

        // The launch bundle is passed on only when it holds a PayInfoModel entry; otherwise the
        // fragment starts with no arguments.
        Bundle bundle = getIntent().getBundleExtra("StartFragment");
        if (bundle != null) {
            if (bundle.containsKey("PayInfoModel")) {
                Logger.error("containsKey cPayInfoModel");
                pelneraPayCenterFragment.setArguments(bundle);
            }
        }

        PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment(this, pelneraPayCenterFragment);

        this.setFinishOnTouchOutside(false);
    }

    private void applyCompat() {
        //4.4+沉浸式样式实现
        if(Build.VERSION.SDK_INT < 19) {
            return;
        }

        Window window = getWindow();

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void setTitleForFragment(int titleStringResID) {
        // Zero means no title, so the current text stays; this relies on buildCommonView having
        // already assigned mTitleTextView.
        if (titleStringResID != 0) {
            mTitleTextView.setText(titleStringResID);
        }
    }

    private void buildCommonView() {
        mBackButton  = (Button)findViewById(R.id.button_uc_common_head_fragment_back);
        mCloseButton = (Button)findViewById(R.id.button_uc_common_head_fragment_close);
        mTitleTextView = (TextView) findViewById(R.id.textView_uc_common_head_fragment_title);

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backFragment();
            }
        });

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                callPayFailure(110);

                closeActivity();
            }
        });

        // All three header views start invisible, which keeps their layout space, and invisible
        // views get no touch events, so these listeners fire only after something makes the
        // buttons visible.
        mBackButton.setVisibility(View.INVISIBLE);
        mTitleTextView.setVisibility(View.INVISIBLE);
        mCloseButton.setVisibility(View.INVISIBLE);
    }

    protected void backFragment() {
        PelneraFragmentManager.getInstance().backBaseUserCenterLoginActivityFragment(this);
    }

    protected void closeActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {

    }

    public void callPayFailure(int callbackCode) {
        // Passes the given code to onPayWithProductID on the user center callback, with empty
        // strings, "0" and 0 for the other arguments.
        PelneraUserCenter.getInstance().getUserCenterCallback().onPayWithProductID(callbackCode, "", "0", "", 0);
    }
}
