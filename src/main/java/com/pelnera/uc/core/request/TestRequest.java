package com.pelnera.uc.core.request;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;

public class TestRequest extends JsonBodyRequest {
    public TestRequest() {
        super();

        super.setRequestType(BaseRequest.RequestType.POST);
        // The URL is fixed here rather than read from PelneraUserCenterConfig.
        super.setRequestUrl("http://192.168.10.11/test.php");
    }
}
