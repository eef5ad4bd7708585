/*
 * Shows the user agreement fragment in a full-screen, dialog-themed activity that cannot be left
 * by a back press or an outside tap. onCreate sets the fragment container id. setView then applies
 * the window flags, theme and layout, hides the header buttons, and starts the fragment, passing a
 * non-empty "from" extra as its argument. Both header buttons are hidden and onBackPressed is
 * empty, so neither the header nor the back key closes this screen.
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
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.fragment.PelneraUserAgreementFragment;

public class UserAgreementActivity extends BaseUserCenterActivity {

    private TextView mTitleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so the container id is already in place when showFragment starts the fragment.
        setMainFragmentResID(R.id.uc_user_agreement_main_common_fragment);
        setView();
    }

    private void setView() {
        // Flags and theme are set before setContentView so the layout is inflated under them.
        applyCompat();
        setTheme(R.style.PelneraDialog);
        setContentView(R.layout.uc_user_agreement_main);
        buildCommonView();
        showFragment();
        setFinishOnTouchOutside(false);
    }

    private void applyCompat() {
        // Below API 19 the window keeps its status bar; from 19 on it is made full screen.
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
    }

    private void showFragment() {
        Intent intent = getIntent();
        String fromType = intent.getStringExtra("from");
        PelneraUserAgreementFragment pelneraUserAgreementFragment = new PelneraUserAgreementFragment();
        // A null or empty "from" leaves the fragment with no arguments at all, not an empty
        // bundle.
        if (!StringCheckUtil.isNullOrEmpty(fromType)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("from", fromType);
            pelneraUserAgreementFragment.setArguments(bundle);
        }
        PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment(UserAgreementActivity.this, pelneraUserAgreementFragment);
    }

    @Override
    public void setTitleForFragment(int resourceId) {
        // A zero id keeps the current title; mTitleTextView is only assigned in buildCommonView,
        // so this relies on setView having run.
        if (resourceId != 0) {
            mTitleTextView.setText(resourceId);
        }
    }

    private void buildCommonView() {
        Button backButton = (Button) findViewById(R.id.button_uc_common_head_fragment_back);
        Button closeButton = (Button) findViewById(R.id.button_uc_common_head_fragment_close);
        mTitleTextView = (TextView) findViewById(R.id.textView_uc_common_head_fragment_title);
        // Both buttons are hidden and get no click listeners, so backFragment and closeActivity
        // are not wired to any control here.
        backButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void OnBaseFragment() {

    }

    @Override
    protected void onNotBaseFragment() {

    }

    protected void backFragment() {
        PelneraFragmentManager.getInstance().backBaseUserCenterLoginActivityFragment(this);
    }

    protected void closeActivity() {
        finish();
    }

    /**
     * Left empty, so the back key neither pops a fragment nor closes the activity.
     */
    @Override
    public void onBackPressed() {

    }


}
