/*
 * Sets up a JSON-body POST to the heartbeat report URL. The URL is read from
 * PelneraUserCenterConfig once, at construction.
 */
package com.pelnera.uc.core.request;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.uc.core.PelneraUserCenterConfig;

public class HeartReportRequest extends JsonBodyRequest {
    public HeartReportRequest() {
        super();

        super.setRequestType(BaseRequest.RequestType.POST);
        super.setRequestUrl(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_HEARTREPORT());
    }
}
