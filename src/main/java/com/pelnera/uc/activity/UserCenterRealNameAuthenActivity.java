/*
 * Shows a PelneraCNRealNameFragment in a full-screen, dialog-styled activity, passing it the
 * UserModel and "from" value from the launch intent, and reports the outcome to the caller through
 * returnResult. onCreate reads the extras before setView so showFragment can pack them into the
 * fragment arguments. The close button reports an incomplete result. So does the back button once
 * the manager returns false. The hardware back key is ignored.
 */
package com.pelnera.uc.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tortavio.uc.R;
import com.pelnera.uc.core.PelneraConstMap;
import com.pelnera.uc.core.PelneraFragmentManager;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.fragment.cn.PelneraCNRealNameFragment;

public class UserCenterRealNameAuthenActivity extends BaseUserCenterActivity {

    private UserModel mUserModel;

    private Button mBackButton;
    private Button mCloseButton;
    private TextView mTitleTextView;

    /**
     * Left as "" when the intent is missing or its "from" extra is null or empty, so the fragment
     * never gets null here.
     */
    private String fromType = "";

    @Override
    protected void OnBaseFragment() {
        // Both hooks hide back and close the same way, and both depend on buildCommonView having
        // set the buttons.
        mBackButton.setVisibility(View.INVISIBLE);
        mCloseButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onNotBaseFragment() {
        mBackButton.setVisibility(View.INVISIBLE);
        mCloseButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainFragmentResID(R.id.uc_account_login_main_common_fragment);

        Intent intent = getIntent();
        if (intent != null) {
            // Null when absent; passed to the fragment as is.
            mUserModel = (UserModel) intent.getSerializableExtra("UserModel");

            fromType = intent.getStringExtra("from");

            if (StringCheckUtil.isNullOrEmpty(fromType)) {
                fromType = "";
            }
        }

        this.setView();
    }

    private void setView() {
        applyCompat();
        setTheme(R.style.PelneraDialog);
        setContentView(R.layout.uc_account_login_main);
        buildCommonView();

        this.showFragment();

        // Touches outside the dialog-styled window do not dismiss it.
        this.setFinishOnTouchOutside(false);
    }

    private void showFragment() {
        PelneraCNRealNameFragment pelneraCNRealNameFragment = new PelneraCNRealNameFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable("UserModel", mUserModel);
        arguments.putSerializable("from", fromType);

        pelneraCNRealNameFragment.setArguments(arguments);

        PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment(this, pelneraCNRealNameFragment);
    }

    /**
     * Empty, so the hardware back key cannot finish the activity without a result being set.
     */
    @Override
    public void onBackPressed() {

    }

    private void applyCompat() {
        //4.4+沉浸式样式实现
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void setTitleForFragment(int titleStringResID) {
        if (mTitleTextView != null) {
            if (titleStringResID != 0) {
                mTitleTextView.setText(titleStringResID);
            }
        }
    }

    private void buildCommonView() {
        mBackButton = (Button) findViewById(R.id.button_uc_common_head_fragment_back);
        mCloseButton = (Button) findViewById(R.id.button_uc_common_head_fragment_close);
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
                // Closing reports the check as not complete.
                returnResult(false);
            }
        });
    }

    protected void backFragment() {
        if (!PelneraFragmentManager.getInstance().backBaseUserCenterLoginActivityFragment(this)) {
            // When the manager returns false, the activity ends with a false result.
            returnResult(false);
        }
    }

    /**
     * Finishes without setting a result, unlike returnResult.
     */
    protected void closeActivity() {
        finish();
    }

    public void returnResult(boolean isRealNameComplete) {
        //返回结果
        Intent intent = new Intent();
        intent.putExtra("IsRealNameComplete", isRealNameComplete);

        // cUserRealNameActivityCode is sent as the result code, so the caller checks for that
        // value and then reads the IsRealNameComplete boolean, which is false after a close tap.
        setResult(PelneraConstMap.cUserRealNameActivityCode, intent);

        finish();
    }
}
