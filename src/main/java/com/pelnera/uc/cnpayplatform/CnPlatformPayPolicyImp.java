/*
 * Android payment policy for the China platform. It forwards pay, init and activity results to the
 * shared CnPlatformPaycenter singleton, and it answers price queries locally without calling it.
 */
package com.pelnera.uc.cnpayplatform;

import android.app.Activity;
import android.content.Intent;

import com.pelnera.uc.core.model.PayInfoModel;
import com.pelnera.uc.core.policy.PlatformPayPolicy;
import com.pelnera.uc.listener.PelneraPayCenterItemListListener;
import com.pelnera.uc.listener.PelneraPayCenterListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 中国平台的支付方式实现类。定义了中国平台的支付能力。
 */

public class CnPlatformPayPolicyImp implements PlatformPayPolicy {

    @Override
    public void pay(Activity activity, PayInfoModel payInfo, PelneraPayCenterListener payListener) {
        CnPlatformPaycenter.getInstance().pay(activity, payInfo, payListener);
    }

    @Override
    public void init(Activity activity) {
        CnPlatformPaycenter.getInstance().init(activity);
    }

    @Override
    public void getItemsPriceInfo(List<String> itemsId, PelneraPayCenterItemListListener payCenterItemListener) {
        // Reports code 0 with an empty list for every request, whatever IDs are passed, so callers
        // get no per-item price details from this policy.
        payCenterItemListener.handleSkuDetails(0, new ArrayList<>());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CnPlatformPaycenter.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
