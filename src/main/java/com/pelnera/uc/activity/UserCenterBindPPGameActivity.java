/*
 * Hosts the CN PPGame binding fragment in a full-screen dialog activity and reports back to its
 * caller when the user skips it. onCreate reads the UserModel and the "from" tag from the Intent,
 * turning a missing tag into "". setView then builds the header and starts the fragment with both
 * values in its arguments. Back pops a fragment, or finishes when there is none to pop. Close
 * stores "0" for the not-show-PPGame-in-login setting and returns IgnorePPGame=true,
 * BindPPGameSuccess=false.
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
import com.pelnera.uc.core.PelneraConstMap;
import com.pelnera.uc.core.PelneraFragmentManager;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.service.PelneRaNoticeAndBaseConfigService;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.fragment.cn.PelneraCNPPGameFragment;

public class UserCenterBindPPGameActivity extends BaseUserCenterActivity {

    private Button mBackButton;
    private Button mCloseButton;
    private TextView mTitleTextView;
    private UserModel mUserModel;
    /**
     * Never null after onCreate; stays "" when there is no Intent or no "from" extra.
     */
    private String fromType = "";

    @Override
    protected void OnBaseFragment() {
        // Close stays hidden in both hooks here; only back is ever made visible by them.
        mBackButton.setVisibility(View.INVISIBLE);
        mCloseButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onNotBaseFragment() {
        mBackButton.setVisibility(View.VISIBLE);
        mCloseButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainFragmentResID(R.id.uc_account_login_main_common_fragment);
        Intent intent = getIntent();
        if (intent != null) {
            // mUserModel stays null when the extra is missing, and that null still goes into the
            // fragment's arguments.
            mUserModel = (UserModel) intent.getSerializableExtra("UserModel");
            fromType = intent.getStringExtra("from");
            if (StringCheckUtil.isNullOrEmpty(fromType)) {
                fromType = "";
            }
        }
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

    private void showFragment() {
        PelneraCNPPGameFragment pelneraCNPPGameFragment = new PelneraCNPPGameFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("UserModel", mUserModel);
        bundle.putSerializable("from", fromType);
        pelneraCNPPGameFragment.setArguments(bundle);
        PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment(this, pelneraCNPPGameFragment);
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
        // The null check covers a title request that arrives before buildCommonView has assigned
        // the view; zero ids are skipped too.
        if (mTitleTextView != null) {
            if (resourceId != 0) {
                mTitleTextView.setText(resourceId);
            }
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
                // The skip choice is saved before the result is set, so it is stored however the
                // caller handles the result.
                PelneRaNoticeAndBaseConfigService.getInstance().saveNotShowPPGameInLogin(UserCenterBindPPGameActivity.this, "0");
                Intent intent = new Intent();
            	intent.putExtra("IgnorePPGame",true);
            	intent.putExtra("BindPPGameSuccess",false);
            	// The request-code constant doubles as the result code, so the caller must compare
            	// against it in onActivityResult rather than RESULT_OK.
            	setResult(PelneraConstMap.cUserPPGameActivityCode, intent);
                finish();
            }
        });
    }

    protected void backFragment() {
        // When the manager reports it had nothing to pop, the back press closes the whole activity
        // instead.
        if (!PelneraFragmentManager.getInstance().backBaseUserCenterLoginActivityFragment(this)) {
            closeActivity();
        }
    }

    protected void closeActivity() {
        finish();
    }

}
