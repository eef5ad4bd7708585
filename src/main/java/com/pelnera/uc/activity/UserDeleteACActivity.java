/*
 * Shows a PelneraDeleteAccountFragment in a full-screen, dialog-styled activity whose header back,
 * close and title views are removed from the layout. onCreate sets the container id, then initView
 * applies the window flags, theme and layout and starts the fragment through
 * PelneraFragmentManager. closeActivity finishes with cUserDeleteActivityCode as the result code,
 * while the hardware back key goes to the superclass handling.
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
import com.pelnera.uc.fragment.PelneraDeleteAccountFragment;

public class UserDeleteACActivity extends BaseUserCenterActivity{

    private Button backButton;

    private Button closeButton;

    private TextView titleTextView;

    /**
     * Holds the fragment this activity started; it is null until showFragment runs.
     */
    private PelneraDeleteAccountFragment mPelneraDeleteAccountFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before initView starts the fragment.
        setMainFragmentResID(R.id.uc_account_management_main_common_fragment);

        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        applyCompat();
        setTheme(R.style.PelneraDialog);
        setContentView(R.layout.uc_account_management_main);
        this.buildCommonView();

        showFragment();

        setFinishOnTouchOutside(false);
    }

    /**
     * 显示删除账户
     */
    private void showFragment() {
       mPelneraDeleteAccountFragment = new PelneraDeleteAccountFragment();

        PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment(this, mPelneraDeleteAccountFragment);
    }

    @Override
    protected void OnBaseFragment() {

    }

    @Override
    protected void onNotBaseFragment() {

    }

    @Override
    public void onBackPressed() {
       // Back is left to the superclass; this method itself sets no result, unlike closeActivity.
       super.onBackPressed();
    }

    /**
     * Titles from fragments are dropped, which matches the removed title view.
     */
    @Override
    public void setTitleForFragment(int titleStringResID) {

    }

    private void applyCompat(){
        //4.4+沉浸式样式实现
        if(Build.VERSION.SDK_INT < 19) {
            return;
        }

        Window window = getWindow();

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * 创建共通头部标题
     */
    private void buildCommonView(){
        backButton  = (Button)findViewById(R.id.button_uc_common_head_fragment_back);
        closeButton = (Button)findViewById(R.id.button_uc_common_head_fragment_close);
        titleTextView = (TextView) findViewById(R.id.textView_uc_common_head_fragment_title);

        // GONE rather than INVISIBLE, so the header takes no space; this activity attaches no
        // click listeners to these views.
        backButton.setVisibility(View.GONE);
        titleTextView.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
    }

    /**
     * 返回显示frame<br>
     *  显示上一层Fragment
     */
    protected void backFragment(){
        PelneraFragmentManager.getInstance().backBaseUserCenterLoginActivityFragment(this);
    }

    protected void closeActivity(){
        Intent intent = new Intent();
        // The constant is the result code and the intent carries no extras, so that code is all
        // the caller receives.
        setResult(PelneraConstMap.cUserDeleteActivityCode, intent);

        finish();
    }
}
