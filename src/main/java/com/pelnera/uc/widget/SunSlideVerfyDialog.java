/*
 * A dialog hosts a WebView that shows a slide puzzle page, built from a configured base URL plus
 * the current ImgVerifyData. The page calls back through the JavaScript bridge named mtSdkVerify.
 * jsCallAndroidArgs forwards a numeric value to the callback's onImgVerifyCheckX, and
 * jsCallAndroidRefreshOrClose either marks success and closes or reloads the puzzle. The host
 * answers the page through androidCallJsState. Callers set the callback, then call
 * show(ImgVerifyData), and onImgVerifySuccess fires on close only after the page reported success.
 */
package com.pelnera.uc.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lohanry.android.framework.tools.Logger;
import com.tortavio.uc.R;
import com.pelnera.uc.core.intenal.AndroidReference;
import com.pelnera.uc.core.model.ImgVerifyData;
import com.pelnera.uc.core.service.PelneRaNoticeAndBaseConfigService;
import com.pelnera.uc.core.util.StatusBarNavigationBarU;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.listener.SunSlideVerfyDialogCallback;

import java.util.HashSet;
import java.util.Iterator;

public class SunSlideVerfyDialog  extends Dialog {

    /**
     * Bridge methods run on a WebView thread, not the UI thread, so their work is posted here;
     * being static, it binds to the looper of whichever thread first initializes this class.
     */
    private static final Handler mainHandler = new Handler(Looper.myLooper());

    private WebView webview_content;
    /**
     * Filled only through addAndroidReference, and drained in onStop.
     */
    private HashSet<AndroidReference> disposableSet = new HashSet<>();

    private VerifyMsgDialog msgDialog;

    /**
     * Read again on every URL rebuild, including reloads the page asks for, so it must stay set
     * for the whole time the dialog is shown.
     */
    private ImgVerifyData mImgVerifyData;

    /**
     * Set once success has been delivered, so a second close within the same show(imgVerifyData)
     * does not report success twice.
     */
    private boolean isHadCallbackSuccess;
    /**
     * Set only by onSlideVerifySuccess, after the page reports the value 1.
     */
    private boolean isImgVerifyOK;
    private SunSlideVerfyDialogCallback onImgVerifyDialogCallback;

    /**
     * Both constructors build and wire the views at once, so the WebView exists before any show or
     * bridge call.
     */
    public SunSlideVerfyDialog(Context context) {
        super(context);
        initViews();
    }

    public SunSlideVerfyDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    public void setCallback(SunSlideVerfyDialogCallback callback) {
        this.onImgVerifyDialogCallback = callback;
    }

    /**
     * Resets both flags so the success callback can fire again for this new puzzle. If imgVerifyData is null,
     * the exception is caught in loadUrlByImgVerifyData and an error message is shown, but the
     * dialog is still displayed.
     */
    public void show(ImgVerifyData imgVerifyData) {
        mImgVerifyData = imgVerifyData;
        isHadCallbackSuccess = false;
        isImgVerifyOK = false;
        loadUrlByImgVerifyData();
        // Any cancel listener is cleared, and since the dialog is not cancelable, closing it goes
        // through closeDialogAndCallback or a direct dismiss.
        super.setOnCancelListener(null);
        show();
    }

    private void initViews () {
        setContentView(R.layout.uc_pelnera_slide_verify_code_fragment);//自己定义的layout
        // Outside taps and the back key cannot close the puzzle, so the user must finish it or use
        // the close button.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        webview_content = findViewById(R.id.slide_verfy_code_webview);
        ImageView slide_verfy_code_refresh = findViewById(R.id.slide_verfy_code_refresh);
        ImageView slide_verfy_code_close = findViewById(R.id.slide_verfy_code_close);

        webview_content.setBackgroundColor(Color.TRANSPARENT);
        // Only methods annotated with @JavascriptInterface on this dialog become callable from
        // page scripts as mtSdkVerify.
        webview_content.addJavascriptInterface(this, "mtSdkVerify");
        WebSettings webSettings = webview_content.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);// 设置能够解析Javascript
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportMultipleWindows(false); //设置WebView是否支持多窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        // Each load skips the cache, so a reload fetches the page afresh.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持内容重新布局
        webSettings.setLoadWithOverviewMode(true);

        slide_verfy_code_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialogAndCallback();
            }
        });

        slide_verfy_code_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh button passes -1 in place of a page-reported value, and it relies on
                // setCallback having been called.
                reImgVerifyApiRequest();
            }
        });
    }

    private void loadUrlByImgVerifyData () {
        try {
            StringBuilder sb = new StringBuilder();
            String DEFAULT_WEB_URL = PelneRaNoticeAndBaseConfigService.getInstance().graphic_verify_html_url;
            // With no configured URL, an error message shows and nothing loads, so the WebView
            // keeps whatever page it had.
            if (StringCheckUtil.isNullOrEmpty(DEFAULT_WEB_URL)) {
                new VerifyMsgDialog(getContext()).showMsg(getContext().getString(R.string.uc_pelnera_error_slide_verify_service_error));
                return;
            }
            // Values are appended as-is without URL encoding, giving the form
            // base?graphic=<part>&slider=<part>&y=<y>, where each part is what getLastSplitStr
            // returns for that path split on "/".
            sb.append(DEFAULT_WEB_URL)
                    .append("?graphic=").append(StringCheckUtil.getLastSplitStr(mImgVerifyData.getGraphic(), "/"))
                    .append("&slider=").append(StringCheckUtil.getLastSplitStr(mImgVerifyData.getSlider(), "/"))
                    .append("&y=").append(mImgVerifyData.getY());

            Logger.debug("web=="+sb.toString());

            webview_content.loadUrl(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            new VerifyMsgDialog(getContext()).showMsg(getContext().getString(R.string.uc_pelnera_error_slide_verify_service_error));
        }
    }

    /**
     * Returns early when the dialog is not showing, so repeated close taps do nothing. The blank
     * page stops the puzzle page before dismiss. onImgVerifySuccess fires at most once per
     * show(imgVerifyData), and only after the page reported success.
     */
    public void closeDialogAndCallback () {
        if (!isShowing()) {
            return;
        }
        webview_content.loadUrl("about:blank");
        dismiss();

        if (isImgVerifyOK) {
            if (!isHadCallbackSuccess && onImgVerifyDialogCallback != null) {
                isHadCallbackSuccess = true;
                onImgVerifyDialogCallback.onImgVerifySuccess();
            }
        }
    }

    private void reImgVerifyApiRequest () {
        onImgVerifyDialogCallback.onImgVerifyCheckX(-1);
    }

    @JavascriptInterface
    public void jsCallAndroidArgs (String arg) {
        Logger.debug("jsCallAndroidArgs arg = " + arg);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only a non-empty numeric string passes; for example, "137" becomes
                // onImgVerifyCheckX(137), while "" or "abc" shows the service error.
                if (!StringCheckUtil.isNullOrEmpty(arg)
                        && StringCheckUtil.checkStrIsNum(arg)) {
                    ImgVerifyApiRequest(Integer.parseInt(arg));
                } else {
                    new VerifyMsgDialog(getContext()).showMsg(getContext().getString(R.string.uc_pelnera_error_slide_verify_service_error));
                }
            }
        });
    }

    @JavascriptInterface
    public void jsCallAndroidRefreshOrClose (String arg) {
        Logger.debug("jsCallAndroidRefreshOrClose arg = " + arg);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!StringCheckUtil.isNullOrEmpty(arg)
                        && StringCheckUtil.checkStrIsNum(arg)) {
                        // A value of 1 marks success and closes, firing onImgVerifySuccess, and
                        // any other number, such as "0", reloads the puzzle from mImgVerifyData.
                        if (Integer.parseInt(arg) == 1) {
                            onSlideVerifySuccess();
                        } else {
                            loadUrlByImgVerifyData();
                        }
                } else {
                    new VerifyMsgDialog(getContext()).showMsg(getContext().getString(R.string.uc_pelnera_error_slide_verify_service_error));
                }
            }
        });
    }

    /**
     * Sends a value to the page by calling its global callJs with it as a quoted string; for
     * example, checkX 5 loads javascript:callJs('5'). Because it uses WebView.loadUrl, it must be
     * called on the UI thread.
     */
    public void androidCallJsState (int checkX) {
        if (null == webview_content) {
            new VerifyMsgDialog(getContext()).showMsg(getContext().getString(R.string.uc_pelnera_error_slide_verify_service_error));
            return;
        }
        webview_content.loadUrl("javascript:callJs('" + checkX + "')");
    }

    private void onSlideVerifySuccess () {
        isImgVerifyOK = true;
        closeDialogAndCallback();
    }

    private void checkXorGetNewImgDataRequest (int checkX, OnCheckXorGetNewImgDataCallback callback) {
    }

    private interface OnCheckXorGetNewImgDataCallback{
        void onCheckPass();
        void onCheckRejectedOrGetNewImgVerifyData(ImgVerifyData data);
    }

    private void ImgVerifyApiRequest (int checkX) {
        onImgVerifyDialogCallback.onImgVerifyCheckX(checkX);
    }

    @Override
    public void show() {
        // 显示前设为不可获取焦点，避免弹出时重新显示系统栏
        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        if (window != null) {
            //隐藏虚拟导航栏
            StatusBarNavigationBarU.hide(window);
            // The focus block is lifted right after showing, so the dialog can take touch and key
            // input again.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        Logger.debug("onStop()");
        // Each stored reference has onRelease called once, and then the set is emptied, so a later
        // show starts with nothing to release.
        if (disposableSet != null && !disposableSet.isEmpty()) {
            Iterator<AndroidReference> it = disposableSet.iterator();
            while (it.hasNext()) {
                AndroidReference next = it.next();
                if (next != null) {
                    next.onRelease();
                }
            }
            disposableSet.clear();
        }
    }

    private void addAndroidReference (AndroidReference ref) {
        if (disposableSet != null) {
            disposableSet.add(ref);
        }
    }

    /**
     * One lazily created message dialog is reused, so a new message replaces the one on screen
     * instead of stacking, and each message stays for DURATION_MEDIUM (4000 ms).
     */
    private void showMsgDialog (String msg) {
        if (msgDialog == null) {
            msgDialog = new VerifyMsgDialog(getContext());
        }
        msgDialog.setDurationMillis(VerifyMsgDialog.DURATION_MEDIUM);
        msgDialog.showMsg(msg);
    }

}
