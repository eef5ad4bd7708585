package com.pelnera.uc.core.request;

/**
 * 追踪数据上报：GET 一个已拼好参数的完整地址
 */
public class TrackingDataRequest extends CommonDownLoadRequest {

    /**
     * The URL comes fully built from DataCenterService; nothing is posted.
     */
    public TrackingDataRequest(String url) {
        super(url);
    }
}
