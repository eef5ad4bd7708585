/*
 * Shows a user-agreement and privacy consent box once per app version, then makes sure the storage
 * permission is granted before starting GameActivity. onCreate builds the box's title, info, web
 * and notice panels inside parentLayout, reads the app version, and compares it with the version
 * saved in SharedPreferences when the user last agreed. If they differ the box is shown; otherwise
 * the permission check runs directly. The Show*View methods switch which panel is visible.
 * Agreeing saves the version and moves to the permission check, and refusing opens the notice
 * panel. Permission results either start the game or lead to retry and settings dialogs.
 */
package com.pelnera.girlsfrontline;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.lohanry.android.framework.tools.Logger;
import com.pelnera.girlsfrontline.cn.R;
import com.pelnera.uc.widget.CustomFontButton;
import com.pelnera.uc.widget.CustomFontTextView;

/**
 * 入口Activity
 */
public class MainActivity extends Activity {

    /**
     * Tags the storage request; onRequestPermissionsResult ignores results that carry any other
     * code.
     */
    private static final int PERMISSIONS_REQUEST = 0x94;          //请求码
    /**
     * CheckPermission checks every entry here, and the dialogs pass this same array to
     * requestPermissions.
     */
    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public boolean isSignCheck = true;

    /**
     * Holds the first five characters of versionName, or "" if the lookup failed; openUserPrivacy
     * compares it with the stored agreed version, and AgreeAndCloseActivity writes it back.
     */
    private String current_version = "";
    /**
     * Loaded into the web panel when the agreement text or privacy text is tapped; the privacy URL
     * is used the same way.
     */
    String weburl_agreement = "https://cdn.example/website/sources/up.txt";
    String weburl_privacy = "https://cdn.example/website/sources/uc_yszc_v1.txt";
    /**
     * Every view field below is looked up once in InitView and reused by the Show*View methods.
     */
    ConstraintLayout parentLayout;
    CustomFontButton mButtonBack;
    CustomFontTextView mTextTitle;
    ConstraintLayout infoLayout;
    private CustomFontTextView mAgreementTextView;
    private CustomFontTextView mPrivacyTextView;
    private CustomFontButton mRefuseButton;
    private CustomFontButton mConfirmButton;
    ConstraintLayout webLayout;
    WebView mWebView;
    ConstraintLayout noticeLayout;
    private CustomFontTextView mNoticeTextView;
    private CustomFontButton mExitButton;
    private CustomFontButton mRereadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getWindow().setFormat(PixelFormat.RGBX_8888);
        // The layout must be inflated before InitView looks up views, and the version must be read
        // before openUserPrivacy compares it.
        setContentView(R.layout.activity_first);
        InitView();
        getApplicationVersion(this);
        isSignCheck = true;
        openUserPrivacy();
    }

    /**
     * Preferences file and key under which the app version the user agreed to is stored.
     */
    private String cCONFIG_Agreement_TABLE = "UserAgreementPrivacy";
    private String cCONFIG_Agreement_KEY = "Agreeversion";
    private String getUserAgreement(Context context)
    {
        // The empty default means no agreement is recorded; an exception also leaves "", which
        // differs from a normal version, so the box is shown.
        String cache = "";
        try {
            cache = context.getSharedPreferences(cCONFIG_Agreement_TABLE,
                    Context.MODE_PRIVATE).getString(cCONFIG_Agreement_KEY, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cache;
    }

    private void writeUserAgreement(Context context, String _serialNum)
    {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(cCONFIG_Agreement_TABLE,
                    Context.MODE_PRIVATE).edit();
            editor.putString(cCONFIG_Agreement_KEY, _serialNum);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a later getUserAgreement in the same process sees the value.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getApplicationVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(),
                           0);
            // Keeps the first five characters, e.g. versionName "1.234.5" becomes "1.234", so
            // builds that differ only after the fifth character share one stored consent.
            current_version = packageInfo.versionName.substring(0, 5);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            current_version = "";
        }
    }

    public void openUserPrivacy() {
        String cacheA = getUserAgreement(this);
        Logger.error("MainActivity","cache:"+cacheA);
        Logger.error("MainActivity","current_version:"+current_version);
        // E.g. first launch: stored "" vs current "1.234" differ, so the box is shown; after
        // agreeing, both are "1.234" and the app goes straight to the permission check.
        if (!current_version.equals(cacheA)) {
            ShowBox();
        } else {
            CheckPermission();
        }
    }

    /**
     * Finishes the activity and then kills this app's own process, so the game cannot continue
     * after refusal or a failed signature check.
     */
    public void CloseGame() {
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());    //获取PID
        System.exit(0);
    }

    private void InitView() {
        parentLayout = findViewById(R.id.firsty_activity_info_box);
        // The box starts hidden, and openUserPrivacy decides whether to show it; ShowInfoView runs
        // last because it touches views that every Init method must have looked up first.
        HideBox();
        InitTitle();
        InitInfoView();
        InitWebview();
        InitNoticeiew();

        ShowInfoView();
    }

    private void HideBox() {
        parentLayout.setVisibility(View.INVISIBLE);
    }

    private void ShowBox() {
        parentLayout.setVisibility(View.VISIBLE);
    }

    private void InitTitle() {
        mButtonBack = findViewById(R.id.firsty_activity_title_back);
        // The back button is only visible on the web panel and returns to the info panel.
        mButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowInfoView();
            }
        });
        mTextTitle = findViewById(R.id.firsty_activity_title);
        mTextTitle.setText("用户协议和隐私政策提示");
    }

    public void InitInfoView() {
        //设置组件隐藏或者显示接口
        infoLayout = findViewById(R.id.firsty_activity_info_layout);
        mAgreementTextView = (CustomFontTextView) findViewById(R.id.firsty_activity_info_agreement_text);
        mAgreementTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTextTitle.setText("用户协议");
                ShowWebView(weburl_agreement);
            }
        });
        mPrivacyTextView = (CustomFontTextView) findViewById(R.id.firsty_activity_info_privacy_text);
        mPrivacyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTextTitle.setText("隐私政策");
                ShowWebView(weburl_privacy);
            }
        });
        // Refusing does not close the game directly; it opens the notice panel, which offers exit
        // or re-reading.
        mRefuseButton = (CustomFontButton) findViewById(R.id.firsty_activity_info_privacy_bt_no);
        mRefuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowNoticeView();
            }
        });
        mConfirmButton = (CustomFontButton) findViewById(R.id.firsty_activity_info_privacy_bt_ye);
        // Agreeing saves the version and continues to the permission check.
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //同意，关闭activity
                AgreeAndCloseActivity();
            }
        });
    }

    public void InitWebview() {
        webLayout = findViewById(R.id.firsty_activity_web_layout);
        mWebView = findViewById(R.id.firsty_activity_window_webview);
        WebSettings webSettings = mWebView.getSettings();
        // DOM storage is on while JavaScript and file access are off, so the panel shows the
        // remote text pages only as plain web content.
        webSettings.setDomStorageEnabled(true); //用于使HTML可以使用本地缓存
        webSettings.setJavaScriptEnabled(false);  // 不允许WebView执行javascript
        webSettings.setAllowFileAccess(false);//不允许访问文件
        webSettings.setSavePassword(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true);

        mWebView.setWebChromeClient(new WebChromeClient());
        // Loading the URL here and returning true keeps link navigation inside this WebView
        // instead of passing it to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// load the url on the current page
                return true;// we are handling the url
            }

        });
    }

    public void InitNoticeiew() {
        // Sets the default notice text and listeners; ShowNoticeView and ShowSignErrorView later
        // overwrite both.
        noticeLayout = findViewById(R.id.firsty_activity_notice_layout);
        mNoticeTextView = (CustomFontTextView) findViewById(R.id.firsty_activity_notice_text);
        mNoticeTextView.setText("请阅读并同意用户协议和隐私政策后，再开始游戏");
        mExitButton = (CustomFontButton) findViewById(R.id.firsty_activity_notice_bt_exit);
        mExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseGame();
            }
        });
        mRereadButton = (CustomFontButton) findViewById(R.id.firsty_activity_notice_bt_reread);
        mRereadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowInfoView();
            }
        });
    }

    public void ShowInfoView() {
        // Each Show*View method sets the back button and all three panels, so exactly one panel is
        // visible afterwards.
        mButtonBack.setVisibility(View.INVISIBLE);
        infoLayout.setVisibility(View.VISIBLE);
        webLayout.setVisibility(View.INVISIBLE);
        noticeLayout.setVisibility(View.INVISIBLE);
        mTextTitle.setText("用户协议和隐私政策提示");
    }

    /**
     * Unlike the other Show methods, this one also makes parentLayout visible, and it gives both
     * buttons the close action, so the notice cannot lead back to the info panel.
     */
    public void ShowSignErrorView() {
        parentLayout.setVisibility(View.VISIBLE);
        mButtonBack.setVisibility(View.INVISIBLE);
        infoLayout.setVisibility(View.INVISIBLE);
        webLayout.setVisibility(View.INVISIBLE);
        noticeLayout.setVisibility(View.VISIBLE);
        mTextTitle.setText("");
        mNoticeTextView.setText("包体签名校验不通过，请至官网下载正确包体");
        mExitButton.setText("关闭游戏");
        mRereadButton.setText("关闭游戏");
        // New listeners replace those set by InitNoticeiew or ShowNoticeView.
        mExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseGame();
            }
        });
        mRereadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseGame();
            }
        });
    }

    public void ShowWebView(String window_url) {
        // The caller sets the title before calling; the URL is loaded again on each tap.
        mButtonBack.setVisibility(View.VISIBLE);
        infoLayout.setVisibility(View.INVISIBLE);
        webLayout.setVisibility(View.VISIBLE);
        noticeLayout.setVisibility(View.INVISIBLE);
        mWebView.loadUrl(window_url);
    }

    public void ShowNoticeView() {
        mButtonBack.setVisibility(View.INVISIBLE);
        infoLayout.setVisibility(View.INVISIBLE);
        webLayout.setVisibility(View.INVISIBLE);
        noticeLayout.setVisibility(View.VISIBLE);
        // Text and listeners are reset here because ShowSignErrorView may have replaced them with
        // the close-only versions.
        mNoticeTextView.setText("请阅读并同意用户协议和隐私政策后，再开始游戏");
        mExitButton.setText("拒绝");
        mRereadButton.setText("重新阅读");
        mExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseGame();
            }
        });
        mRereadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowInfoView();
            }
        });
    }

    public void AgreeAndCloseActivity() {
        // An empty version is replaced with a fixed string before storing, so a non-empty record
        // is always written.
        if (current_version.equals("")) {
            current_version = "2.090";
        }
        writeUserAgreement(this, current_version);
        CheckPermission();
    }

    private void CheckPermission() {
        // Hides the consent box before either starting the game or showing the permission dialog.
        HideBox();
        boolean hasAllPermission = true;
        // One permission that is not granted is enough to clear the flag; the loop still checks
        // every entry.
        for (int i = 0; i < permissions.length; i++) {
            int result = ActivityCompat.checkSelfPermission(this, permissions[i]);
            if (result != PackageManager.PERMISSION_GRANTED)
                hasAllPermission = false;
        }
        if (hasAllPermission)
            turnToGameActivity();
        else
            tellUserWhyNeedPermission();
    }

    /**
     * 告之用户为什么要权限
     */
    private void tellUserWhyNeedPermission() {
        // Non-cancelable, so the only way on is confirm, which starts the system request; the
        // answer comes back through onRequestPermissionsResult.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this,
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage(R.string.gf_jp_permgrouplab_describe);
        builder.setPositiveButton(R.string.gf_jp_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //申请存储权限
                ActivityCompat.requestPermissions(MainActivity.this, permissions, PERMISSIONS_REQUEST);
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Calls the framework's handler first, then runs this class's own handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST) {
            boolean allPermissionGranted = true;
            // Only storage entries are examined; if the permissions array is empty, for example
            // after an interrupted request, the flag stays true and the game starts.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                switch (permission) {
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE: {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            allPermissionGranted = false;
                            // A true rationale means the user denied but can still be asked, so
                            // the retry dialog is shown; false after a denial means the system
                            // will not ask again, so the user is sent to settings.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                                showRepeatTipsDialog(new String[]{permissions[i]});
                            else
                                showMissingPermissionDialog();
                        }
                        break;
                    }
                }
            }

            // When a permission is denied, the game is not started here; the dialog shown above
            // decides the next step.
            if (allPermissionGranted)
                turnToGameActivity();
        }
    }

    /**
     * deny-展示的对话框
     */
    private void showRepeatTipsDialog(final String[] permissions) {
        // Cancel finishes the activity, and retry requests the same permissions with the same
        // code, which leads back through onRequestPermissionsResult.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this,
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage(R.string.gf_jp_permgrouplab_diss_alert);
        builder.setNegativeButton(R.string.gf_jp_common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton(R.string.gf_jp_permgrouplab_request, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(MainActivity.this, permissions, PERMISSIONS_REQUEST);
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 显示缺失权限提示
     */
    private void showMissingPermissionDialog() {
        // The settings button opens this app's details page and then finishes this activity, so
        // returning from settings does not resume the waiting flow here.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this,
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage(R.string.gf_jp_permgrouplab_setting_tip);
        builder.setNegativeButton(R.string.gf_jp_common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton(R.string.gf_jp_permgrouplab_setting,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSetting();
                        finish();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI points the settings screen at this app's own details page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    public void turnToGameActivity() {
        Log.d("MainActivity", "turnToGameActivity");
        // 实现Activity的跳转到Gameactivitity
        Intent gameIntent = new Intent(this, GameActivity.class);
        startActivity(gameIntent);
        // Finishing after starting the game removes this activity from the back stack, so back
        // from the game does not return here.
        finish();
    }

    /**
     * Back is ignored, so the consent and permission flow cannot be dismissed with the back key.
     */
    @Override
    public void onBackPressed() {}
}
