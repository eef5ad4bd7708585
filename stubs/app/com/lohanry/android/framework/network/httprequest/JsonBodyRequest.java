// Replacement (own code written from its callers) for the framework's JSON request.
package com.lohanry.android.framework.network.httprequest;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST whose body is the JSON string given to setJsonData, sent as application/json. Every
 * request carries the shared header version HEADVERSION in the "version" header.
 */
public class JsonBodyRequest extends BaseRequest {

    private static final String HEADER_VERSION_NAME = "version";
    /**
     * Shared by all JSON requests; the host may raise it at start.
     */
    public static int HEADVERSION = 2;

    private String mJsonData = "";

    public JsonBodyRequest() {
        setRequestType(RequestType.POST);
    }

    public void setJsonData(String jsonData) {
        mJsonData = jsonData;
    }

    @Override
    public Request getOKHttpPostRequest() {
        return getOKHttpPostRequest(RequestBody.create(mJsonData, getMediaType()));
    }

    @Override
    public Request getOKHttpPostRequest(RequestBody requestBody) {
        return super.getOKHttpPostRequest(requestBody).newBuilder()
                .header(HEADER_VERSION_NAME, String.valueOf(HEADVERSION))
                .build();
    }

    @Override
    public Request getOKHttpGetRequest() {
        return super.getOKHttpGetRequest().newBuilder()
                .header(HEADER_VERSION_NAME, String.valueOf(HEADVERSION))
                .build();
    }
}
