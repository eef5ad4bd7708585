// Replacement (own code written from its callers) for the framework's HTTP request.
package com.lohanry.android.framework.network.httprequest;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Describes one HTTP request: URL, method, media type, and how BaseHttpAction retries it
 * (maximum number of attempts, delay in milliseconds between them). getOKHttpRequest builds the
 * OkHttp request for the method set; by default a GET, a single attempt and no delay.
 */
public class BaseRequest {

    public enum RequestType {
        GET,
        POST
    }

    private String mRequestUrl = "";
    private RequestType mRequestType = RequestType.GET;
    private MediaType mMediaType = MediaType.get("application/json; charset=utf-8");
    private int mMaxRequestTime = 1;
    private long mDelayTime = 0;

    public void setRequestUrl(String requestUrl) {
        mRequestUrl = requestUrl;
    }

    public String getRequestUrl() {
        return mRequestUrl;
    }

    public void setRequestType(RequestType requestType) {
        mRequestType = requestType;
    }

    public MediaType getMediaType() {
        return mMediaType;
    }

    public void setMaxRequestTime(int maxRequestTime) {
        mMaxRequestTime = maxRequestTime;
    }

    public int getMaxRequestTime() {
        return mMaxRequestTime;
    }

    public void setDelayTime(long delayTime) {
        mDelayTime = delayTime;
    }

    public long getDelayTime() {
        return mDelayTime;
    }

    public Request getOKHttpRequest() {
        if (mRequestType == RequestType.POST) {
            return getOKHttpPostRequest();
        }
        return getOKHttpGetRequest();
    }

    /**
     * A POST with an empty body of the request's media type.
     */
    public Request getOKHttpPostRequest() {
        return getOKHttpPostRequest(RequestBody.create(new byte[0], getMediaType()));
    }

    public Request getOKHttpGetRequest() {
        return new Request.Builder()
                .url(getRequestUrl())
                .get()
                .build();
    }

    public Request getOKHttpRequest(RequestBody requestBody) {
        if (mRequestType == RequestType.POST) {
            return getOKHttpPostRequest(requestBody);
        }
        return getOKHttpGetRequest(requestBody);
    }

    public Request getOKHttpPostRequest(RequestBody requestBody) {
        return new Request.Builder()
                .url(getRequestUrl())
                .post(requestBody)
                .build();
    }

    /**
     * A GET carries no body, so the body is left out.
     */
    public Request getOKHttpGetRequest(RequestBody requestBody) {
        return getOKHttpGetRequest();
    }
}
