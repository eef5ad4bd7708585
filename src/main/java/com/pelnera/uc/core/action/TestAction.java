/*
 * Posts a fixed JSON body through a TestRequest set to a delay of 3000 and up to 3 attempts, then
 * signals plain onSuccess or onError with no data. Any response counts as success, whatever its
 * status or body.
 */
package com.pelnera.uc.core.action;

import com.lohanry.android.framework.action.BaseHttpAction;
import com.pelnera.uc.core.model.AliPayBean;
import com.pelnera.uc.core.request.TestRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class TestAction extends BaseHttpAction {

    private String TAG = this.getClass().getSimpleName();
    private final long delay = 3000;
    private int mMaxTimes = 3;
    private String requestJson = "";
    private TestRequest request;
    private AliPayBean mPayParamsBean;

    public TestAction() {
        request = new TestRequest();
        request.setMaxRequestTime(mMaxTimes);
        request.setDelayTime(delay);
    }

    public void submit() {
        // The body is a hard-coded literal, sent unchanged on every submit call.
        requestJson = "{\"channel_id\":\"GWHF\",\"game_channel_id\":\"cn_third\",\"long_token\":\"UnUDPgU%2FATJXcgU8ATYEPgY9W2ZdNVRgUAkHPwRsVWZWNFUzA2VRZFcxB29XYQY2BzVVZwg0WTtVagtmADkAPVJnAzYFMAEwV2YFZAFmBDAGMVtsXWdUZFBkBzsEelU1Vn1VcQN2UQpXIAc%2BV2kGZAdsVTAINVk4VWULOQBhADVSMgNnBTMBI1chBTsBNARxBjVbal0sVGRQCQd4BDVVPVZgVTwDNFFzVyYHNldqBmUHbFU1CDFZO1Vm\"}";
        request.setJsonData(requestJson);
        requestHttp(request);

    }

    @Override
    public boolean onFailure(Call call, IOException e, boolean isLast) {
        if (isLast) {
            // A network failure is reported only after the final attempt.
            onError();
        }
        return false;
    }

    @Override
    public boolean onResponse(Call call, Response response, boolean isLastRequest) {
        // No status or body check, so even an HTTP error reply calls onSuccess.
        onSuccess();

        return true;
    }
}
