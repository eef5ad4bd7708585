/*
 * Routes payments and item price queries to one PlatformPayPolicy, chosen on each call from the
 * user centre's current language: CN maps to the CN pay platform key, and every other language
 * maps to the Google one. The key is resolved through ThirdPlatformManager. When it yields no
 * policy, the call is logged and dropped, so the listener receives no callback.
 */
package com.pelnera.uc.core;

import android.app.Activity;

import com.lohanry.android.framework.tools.Logger;
import com.pelnera.uc.core.enumItem.LanguageType;
import com.pelnera.uc.core.model.PayInfoModel;
import com.pelnera.uc.core.policy.PlatformPayPolicy;
import com.pelnera.uc.core.policy.ThirdPlatformManager;
import com.pelnera.uc.listener.PelneraPayCenterItemListListener;
import com.pelnera.uc.listener.PelneraPayCenterListener;

import java.util.List;

/**
 * Hands payments and price queries to the pay policy of the current language: the CN pay
 * platform for CN, the Google pay platform otherwise.
 */
public class PelneraPayCenterManager {

    private static final String TAG = PelneraPayCenterManager.class.getSimpleName();
    private static PelneraPayCenterManager sInstance;

    private PelneraPayCenterManager() {
    }

    /**
     * Created on the first call and then reused for every later call.
     */
    public static PelneraPayCenterManager getInstance() {
        if (sInstance == null) {
            sInstance = new PelneraPayCenterManager();
        }
        return sInstance;
    }

    public void getPlatformPay(Activity activity, PayInfoModel payInfo, PelneraPayCenterListener payListener) {
        PlatformPayPolicy policy = getPayPolicy();
        // With no policy the listener is never called, so callers waiting on it get no answer.
        if (policy != null) {
            policy.pay(activity, payInfo, payListener);
        }
    }

    public void getItemsPriceInfo(List<String> itemsId, PelneraPayCenterItemListListener itemListListener) {
        PlatformPayPolicy policy = getPayPolicy();
        if (policy != null) {
            policy.getItemsPriceInfo(itemsId, itemListListener);
        }
    }

    /**
     * Null, logged, when the language's pay platform does not resolve.
     */
    private PlatformPayPolicy getPayPolicy() {
        // The language is read on every call, so a language change affects the next payment
        // without rebuilding the manager.
        String payPlatform = PelneraUserCenter.getInstance().getLanguageType() == LanguageType.CN
                ? PelneraConstMap.cPelneraCnPayPlatform : PelneraConstMap.cPelneraGooglePayPlatform;
        PlatformPayPolicy policy = ThirdPlatformManager.getInstance().getPlatformPayPolicy(payPlatform);
        if (policy == null) {
            Logger.error(TAG, "no pay policy:" + payPlatform);
        }
        return policy;
    }
}
