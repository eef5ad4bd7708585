/*
 * Opens one of two account management fragments, chosen by the simple class name in the
 * "StartFragment" extra, inside a full-screen dialog activity. showFragment first reads
 * "HideCloseButton": the value "1" hides close and blocks the back key, and that choice is kept in
 * hideCloseButton for OnBaseFragment and onBackPressed. A missing or unknown fragment name logs a
 * warning and finishes at once. Only the CN management fragment receives the "from" tag, and only
 * when it is non-empty.
 */
package com.pelnera.uc.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lohanry.android.framework.tools.Logger;
import com.tortavio.uc.R;
import com.pelnera.uc.core.PelneraFragmentManager;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.fragment.PelneraManagementMainFragment;
import com.pelnera.uc.fragment.cn.PelneraCNManagementMainFragment;

public class UserCenterManagerActivity extends BaseUserCenterActivity {

    private Button backButton;
    private Button closeButton;
    private TextView titleTextView;
    /**
     * Set from the Intent in showFragment; true hides close on the base fragment and makes the
     * back key do nothing.
     */
    private boolean hideCloseButton = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainFragmentResID(R.id.uc_account_management_main_common_fragment);
        setView();
    }

    private void setView() {
        applyCompat();
        setTheme(R.style.PelneraDialog);
        setContentView(R.layout.uc_account_management_main);
        // buildCommonView must run first, since showFragment sets closeButton's visibility.
        buildCommonView();
        showFragment();
        setFinishOnTouchOutside(false);
    }

    private void showFragment() {
        Intent intent = getIntent();
        String fragmentName = intent.getStringExtra("StartFragment");
        String fromType = intent.getStringExtra("from");
        String hideCloseButtonFlag = intent.getStringExtra("HideCloseButton");
        // Only the exact string "1" hides close; "true", "0" or a missing extra all keep it
        // visible.
        if ("1".equals(hideCloseButtonFlag)) {
            hideCloseButton = true;
            closeButton.setVisibility(View.INVISIBLE);
        } else {
            hideCloseButton = false;
            closeButton.setVisibility(View.VISIBLE);
        }

        // With no fragment named, the activity finishes right after setView and shows nothing.
        if (fragmentName == null) {
            Logger.warning("UserCenterManagerActivity", "Not specified fragment");
            closeActivity();
        } else if (fragmentName.equals(PelneraManagementMainFragment.class.getSimpleName())) {
            PelneraManagementMainFragment pelneraManagementMainFragment = new PelneraManagementMainFragment();
            PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment(UserCenterManagerActivity.this, pelneraManagementMainFragment);
        } else if (fragmentName.equals(PelneraCNManagementMainFragment.class.getSimpleName())) {
            PelneraCNManagementMainFragment pelneraCNManagementMainFragment = new PelneraCNManagementMainFragment();
            if (!StringCheckUtil.isNullOrEmpty(fromType)) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("from", fromType);
                pelneraCNManagementMainFragment.setArguments(bundle);
            }
            PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment(UserCenterManagerActivity.this, pelneraCNManagementMainFragment);
        } else {
            Logger.warning("UserCenterManagerActivity", "Not specified fragment:" + fragmentName);
            closeActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // With the close button hidden, the back key is swallowed entirely and does nothing at
        // all.
        if (!hideCloseButton) {
            super.onBackPressed();
        }
    }

    @Override
    public void setTitleForFragment(int resourceId) {
        if (titleTextView != null && resourceId != 0) {
            titleTextView.setText(resourceId);
        }
    }

    @Override
    protected void OnBaseFragment() {
        backButton.setVisibility(View.INVISIBLE);
        // Returning to the base fragment restores close only if the Intent did not ask to hide it.
        if (hideCloseButton) {
            closeButton.setVisibility(View.INVISIBLE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNotBaseFragment() {
        backButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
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

    private void buildCommonView() {
        backButton = ((Button) findViewById(R.id.button_uc_common_head_fragment_back));
        closeButton = ((Button) findViewById(R.id.button_uc_common_head_fragment_close));
        titleTextView = ((TextView) findViewById(R.id.textView_uc_common_head_fragment_title));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backFragment();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });
    }

    protected void backFragment() {
        // The pop result is ignored; leaving from the base fragment goes through close or, when
        // allowed, the back key.
        PelneraFragmentManager.getInstance().backBaseUserCenterLoginActivityFragment(UserCenterManagerActivity.this);
    }

    protected void closeActivity() {
        finish();
    }

}
