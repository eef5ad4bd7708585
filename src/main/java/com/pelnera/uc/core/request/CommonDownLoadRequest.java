/*
 * Builds plain OkHttp GET requests for whatever URL is passed to the constructor, with no body and
 * no extra headers. Every POST path, and every overload that takes a RequestBody, throws
 * UnsupportedOperationException. Callers must therefore use the no-argument getOKHttpRequest or
 * getOKHttpGetRequest.
 */
package com.pelnera.uc.core.request;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.tools.Logger;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 通用下载请求，仅支持GET
 */
public class CommonDownLoadRequest extends BaseRequest {

    private String TAG = CommonDownLoadRequest.class.getSimpleName();
    private String mUrl = "";

    public CommonDownLoadRequest(String url) {
        setRequestUrl(url);
        setRequestType(BaseRequest.RequestType.GET);
    }

    @Override
    public Request getOKHttpRequest() {
        // Sends the generic entry point straight to the GET builder, so the result is a GET
        // whatever request type is set.
        return getOKHttpGetRequest();
    }

    @Override
    public Request getOKHttpPostRequest() {
        throw new UnsupportedOperationException("Unsupported post request");
    }

    @Override
    public Request getOKHttpGetRequest() {
        Logger.debug(TAG, "Get:");
        Logger.debug(TAG, "getRequestUrl():" + getRequestUrl());
        Logger.debug(TAG, "getMediaType():" + getMediaType().toString());

        // OkHttp's Request.Builder defaults to GET when no method is set, so the URL is all it
        // needs. The media type is only logged, not attached.
        return new Request.Builder()
                .url(getRequestUrl())
                .build();
    }

    @Override
    public Request getOKHttpRequest(RequestBody requestBody) {
        throw new UnsupportedOperationException("Unsupported");
    }

    @Override
    public Request getOKHttpPostRequest(RequestBody requestBody) {
        throw new UnsupportedOperationException("Unsupported");
    }

    @Override
    public Request getOKHttpGetRequest(RequestBody requestBody) {
        throw new UnsupportedOperationException("Unsupported");
    }

}
