package com.pelnera.uc.core.action;

import android.content.Intent;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.PelneraUserCenterConfig;
import com.pelnera.uc.core.enumItem.LanguageType;
import com.pelnera.uc.core.intenal.AndroidReference;
import com.pelnera.uc.core.service.UserModelService;

/**
 * A login that goes through a platform first and then to Pelnera.
 */
public abstract class BaseThirdLoginAction extends BaseLoginAction implements AndroidReference {

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void cancel();

    public abstract void loginToPelneRa();

    public abstract void logOut();

    /**
     * Logs in with the long token stored in the model given to onBegin, skipping the platform.
     * CN posts to CN_AUTO_LOGIN, other regions to the refresh-token URL. The answer comes back to
     * the subclass's onResponse like any other login, with the same 3 attempts, 1000 ms apart.
     */
    protected void autoLoginToPelnera() {
        JsonBodyRequest request = new JsonBodyRequest();
        request.setRequestType(BaseRequest.RequestType.POST);
        request.setMaxRequestTime(3);
        request.setDelayTime(1000);
        if (PelneraUserCenter.getInstance().getLanguageType() == LanguageType.CN) {
            request.setRequestUrl(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_HTTP_PASSPORT_CN_AUTO_LOGIN());
            request.setJsonData(UserModelService.getCNPelneraAutoLoginJsonData(getUserModel()));
        } else {
            request.setRequestUrl(PelneraUserCenterConfig.getInstance().getHTTP_PASSPORT_REFRESH_TOKEN());
            request.setJsonData(UserModelService.getAutoLoginJsonData(getUserModel()));
        }
        requestHttp(request);
    }
}
