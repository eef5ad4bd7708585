/*
 * Shows a PelneraPreventionFragment in a full-screen, dialog-styled activity and hands it the
 * UserModel and "from" values read from the launch intent. onCreate reads the extras before
 * setView, because showFragment packs those fields into the fragment arguments. Both base-class
 * hooks hide the header back and close buttons, and the hardware back key is ignored.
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
import com.pelnera.uc.core.PelneraFragmentManager;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.fragment.cn.PelneraPreventionFragment;

public class UserCenterPreventionActivity extends BaseUserCenterActivity {

    private UserModel mUserModel;

    private Button mBackButton;
    private Button mCloseButton;
    private TextView mTitleTextView;

    /**
     * Starts as "" and stays so when the intent is missing or its "from" extra is null or empty.
     */
    private String fromType = "";

    @Override
    protected void OnBaseFragment() {
        // Hidden in both this hook and onNotBaseFragment, so the buttons stay invisible whichever
        // hook the base class calls; both need buildCommonView to have run first.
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
        // Set before setView starts the fragment.
        setMainFragmentResID(R.id.uc_account_login_main_common_fragment);

        Intent intent = getIntent();
        if (intent != null) {
            // Null when the extra is absent; that null then goes to the fragment unchanged.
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

        this.setFinishOnTouchOutside(false);
    }

    private void showFragment() {
        PelneraPreventionFragment pelneraPreventionFragment = new PelneraPreventionFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable("UserModel", mUserModel);
        arguments.putSerializable("from", fromType);

        pelneraPreventionFragment.setArguments(arguments);

        PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment(this, pelneraPreventionFragment);
    }

    /**
     * Empty so the hardware back key neither pops fragments nor closes this screen.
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
        // Guarded against a null title view, so a call before buildCommonView is ignored rather
        // than failing.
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
                closeActivity();
            }
        });
    }

    protected void backFragment() {
        // If the manager returns false, the back button finishes the activity instead.
        if (!PelneraFragmentManager.getInstance().backBaseUserCenterLoginActivityFragment(this)) {
            closeActivity();
        }
    }

    protected void closeActivity() {
        finish();
    }
}
