package com.pelnera.uc.core.policy;

import android.app.Activity;
import android.content.Intent;

import com.pelnera.uc.core.model.PayInfoModel;
import com.pelnera.uc.listener.PelneraPayCenterItemListListener;
import com.pelnera.uc.listener.PelneraPayCenterListener;

import java.util.List;

/**
 * A pay platform. ThirdPlatformManager builds implementations by class name, so each needs a
 * public no-argument constructor.
 */
public interface PlatformPayPolicy {

    void pay(Activity activity, PayInfoModel payInfo, PelneraPayCenterListener payListener);

    void init(Activity activity);

    void getItemsPriceInfo(List<String> itemsId, PelneraPayCenterItemListListener payCenterItemListener);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
