/*
 * Sends tracking events, one request per event, to a URL built by DataCenterService. Every public
 * method funnels into push, which skips empty URLs and catches any exception, so tracking never
 * throws to the caller. Failures are only printed and replies only logged; no success or error
 * callback is raised.
 */
package com.pelnera.uc.core.action;

import com.lohanry.android.framework.action.BaseHttpAction;
import com.lohanry.android.framework.tools.Logger;
import com.pelnera.uc.core.request.TrackingDataRequest;
import com.pelnera.uc.core.service.DataCenterService;
import com.pelnera.uc.core.util.StringCheckUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class PelneRaTrackingDataAction extends BaseHttpAction {

    private final String TAG = "PelneRaTrackingDataAction";
    /**
     * Passed to each request together with maxTryTimes, giving a delay setting of 3000 and up to 3
     * attempts.
     */
    private long delay = 3000;
    private int maxTryTimes = 3;


    private void push(String url) {
        try {
            // A null or empty URL is logged and no request is made.
            if (StringCheckUtil.isNullOrEmpty(url)) {
                Logger.error("PelneRaTrackingDataAction url null");
                return;
            }
            // A new request object is built for every event, rather than one reused request as in
            // the other actions.
            TrackingDataRequest mTrackingDataRequest = new TrackingDataRequest(url);
            mTrackingDataRequest.setDelayTime(delay);
            mTrackingDataRequest.setMaxRequestTime(maxTryTimes);
            requestHttp(mTrackingDataRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void userLogin(String accessToken, String guestToken) {
        push(DataCenterService.getInstance().getGameCenterLoginParams(accessToken, guestToken));
    }

    public void userLoginPlatform(String openId, String uuid, String platform,String serverId,String deviceId,String token) {
        push(DataCenterService.getInstance().getUserLoginParamsPlatform(openId,uuid,platform,serverId,deviceId,token));
    }

    public void createRole(String openId, String uuid) {
        push(DataCenterService.getInstance().getCreateRoleParams(openId, uuid));
    }

    public void bind(String openId, String uuid) {
        push(DataCenterService.getInstance().getBindPPGameParams(openId, uuid));
    }

    public void purchase(String openId, String orderId, String userId, String uuid, String price, String ad) {
        push(DataCenterService.getInstance().getPurchaseParams(openId, orderId, userId, uuid, price, ad));
    }

    public void trackEvent(String openId, String uuid, String event) {
        push(DataCenterService.getInstance().getEventParams(openId, uuid, event));
    }

    @Override
    public boolean onFailure(Call call, IOException e, boolean isLast) {
        // Failures are printed only; no error callback and no user-visible effect.
        e.printStackTrace();
        return false;
    }

    @Override
    public boolean onResponse(Call call, Response response, boolean isLast) {
        // Only HTTP 200 counts as sent. For example, a 204 passes isSuccessful but fails the code
        // check, so it is logged as an error and returns false.
        if (response.isSuccessful() && response.code() == 200) {
            Logger.info(TAG, "pelnera tracking data success : ");
            return true;
        } else {
            Logger.info(TAG, "pelnera tracking data error ,json : ");
        }
        return false;
    }
}
