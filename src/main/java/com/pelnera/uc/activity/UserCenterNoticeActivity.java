/*
 * Shows the notice fragment in a full-screen dialog activity whose header has no working buttons.
 * onCreate sets the fragment container id. setView then applies the window flags, theme and
 * layout, hides back and close, and starts PelneraNoticeFragment. Outside taps and the back key
 * are both ignored.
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
import com.pelnera.uc.fragment.cn.PelneraNoticeFragment;

/**
 * 公告页面
 */
public class UserCenterNoticeActivity extends BaseUserCenterActivity {

    private TextView mTitleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setView so the container id exists when showFragment hands the fragment to
        // PelneraFragmentManager.
        setMainFragmentResID(R.id.uc_account_login_main_common_fragment);
        setView();
    }

    private void setView() {
        applyCompat();
        setTheme(R.style.PelneraDialog);
        setContentView(R.layout.uc_account_login_main);
        buildCommonView();
        showFragment();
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

    private void showFragment() {
        PelneraNoticeFragment pelneraNoticeFragment = new PelneraNoticeFragment();
        PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment(UserCenterNoticeActivity.this, pelneraNoticeFragment);
    }

    @Override
    public void setTitleForFragment(int resourceId) {
        if (resourceId != 0) {
            // Only zero ids are skipped; mTitleTextView is assigned in buildCommonView during
            // onCreate.
            mTitleTextView.setText(resourceId);
        }
    }

    private void buildCommonView() {
        Button backButton = (Button) findViewById(R.id.button_uc_common_head_fragment_back);
        Button closeButton = (Button) findViewById(R.id.button_uc_common_head_fragment_close);
        mTitleTextView = (TextView) findViewById(R.id.textView_uc_common_head_fragment_title);
        // With both hidden and no listeners set, backFragment and closeActivity are not reached
        // from the header.
        backButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
    }

    protected void backFragment() {
        PelneraFragmentManager.getInstance().backBaseUserCenterLoginActivityFragment(UserCenterNoticeActivity.this);
    }

    protected void closeActivity() {
        finish();
    }

    /**
     * Empty, so the back key neither pops the notice nor finishes the activity.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void OnBaseFragment() {

    }

    @Override
    protected void onNotBaseFragment() {

    }
}
