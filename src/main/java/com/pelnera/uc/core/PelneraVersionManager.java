/*
 * Reports the SDK version by keeping one BaseThirdVersionAction per platform name, each tied to
 * that platform's login policy from ThirdPlatformManager, and reading the PelneraPlatform entry.
 * The version can be returned as a string or shown in a message dialog. The manager and its map
 * are created once, on first use.
 */
package com.pelnera.uc.core;

import android.app.Activity;

import com.lohanry.android.framework.tools.Logger;
import com.pelnera.uc.core.action.BaseThirdVersionAction;
import com.pelnera.uc.core.policy.PlatformLoginPolicy;
import com.pelnera.uc.core.policy.ThirdPlatformManager;
import com.pelnera.uc.core.util.DialogFactory;
import com.pelnera.uc.widget.MsgDialog;

import java.util.HashMap;

public class PelneraVersionManager {
    private static PelneraVersionManager mInstance;
    private String TAG = this.getClass().getSimpleName();
    private MsgDialog mMsgDialog;
    private HashMap<String, BaseThirdVersionAction> mVersionActionHashMap;
    private PelneraVersionManager() {
        mVersionActionHashMap = new HashMap<>();
    }
    public static PelneraVersionManager getInstance() {
        if (mInstance == null) {
            mInstance = new PelneraVersionManager();
        }
        return mInstance;
    }

    /**
     * The dialog is built with the activity passed in and reused while later calls pass the same
     * activity; another activity gets a dialog of its own.
     */
    public void showALLVersionView(Activity activity) {
        if (mMsgDialog == null || mMsgDialog.getOwnerActivity() != activity) {
            mMsgDialog = (MsgDialog) DialogFactory.create(activity, DialogFactory.DialogType.MSG);
            mMsgDialog.setOwnerActivity(activity);
        }
        if (mMsgDialog != null) {
            // The message reads "SDK version:", a newline, then PelneraPlatform:<version>.
            String pelneraPlatformVersion ="PelneraPlatform" +":"+getPelneraPlatformSDKVersion();

            mMsgDialog.setMsg("SDK version:" + "\n" + pelneraPlatformVersion);
            mMsgDialog.show();
        }
    }

    public String  getPelneraPlatformSDKVersion()
    {
        // The first call builds and caches the PelneraPlatform action, and later calls reuse it.
        return getPlatformVersionAction("PelneraPlatform").getPlatformVersion();
    }

    /**
     * An action is cached even when no policy is found, so later lookups for that name never ask
     * ThirdPlatformManager again and keep returning the action without a policy.
     */
    private BaseThirdVersionAction getPlatformVersionAction(String platform) {
        if (mVersionActionHashMap.get(platform) != null)
            return mVersionActionHashMap.get(platform);
        BaseThirdVersionAction action = new BaseThirdVersionAction();
        PlatformLoginPolicy platformVersionPolicy = ThirdPlatformManager.getInstance().getPlatformLoginPolicy(platform);
        if (platformVersionPolicy != null)
            action.setPlatformVersionPolicy(platformVersionPolicy);
        else{
            Logger.error(TAG,platform+":platformVersionPolicy is null");
        }
        mVersionActionHashMap.put(platform, action);
        return action;
    }
}
