package com.pelnera.uc.core.service;

import com.pelnera.uc.core.PelneraUserCenterConfig;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.core.util.UtilTools;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the tracking URLs: the path of the configured tracking URL on the data-center base (which
 * the game moves with setPelneraSDK "DBCenterUrl"), with a query of the event's values, the time in
 * seconds and a sign. The sign is the MD5 of "k1=v1&k2=v2..." over every other parameter
 * in key order (values not URL-encoded), followed directly by the data-center secret key.
 * Parameter names follow the values the game actually passes (see UserCenterBridge). An empty
 * tracking URL gives "", which the tracking action drops.
 */
public class DataCenterService {

    private static DataCenterService sInstance;

    private DataCenterService() {
    }

    public static DataCenterService getInstance() {
        if (sInstance == null) {
            sInstance = new DataCenterService();
        }
        return sInstance;
    }

    public String getGameCenterLoginParams(String accessToken, String guestToken) {
        Map<String, String> params = newParams("login");
        params.put("access_token", accessToken);
        params.put("guest_token", guestToken);
        return buildUrl(params);
    }

    public String getUserLoginParamsPlatform(String openId, String uuid, String platform, String serverId, String deviceId, String token) {
        Map<String, String> params = newParams("login_platform");
        params.put("open_id", openId);
        params.put("uuid", uuid);
        params.put("platform", platform);
        params.put("server_id", serverId);
        params.put("device_id", deviceId);
        params.put("token", token);
        return buildUrl(params);
    }

    public String getCreateRoleParams(String openId, String uuid) {
        Map<String, String> params = newParams("create_role");
        params.put("open_id", openId);
        params.put("uuid", uuid);
        return buildUrl(params);
    }

    public String getBindPPGameParams(String openId, String uuid) {
        Map<String, String> params = newParams("bind");
        params.put("open_id", openId);
        params.put("uuid", uuid);
        return buildUrl(params);
    }

    public String getPurchaseParams(String openId, String orderId, String userId, String uuid, String price, String ad) {
        Map<String, String> params = newParams("purchase");
        params.put("open_id", openId);
        params.put("order_id", orderId);
        params.put("user_id", userId);
        params.put("uuid", uuid);
        params.put("price", price);
        params.put("ad", ad);
        return buildUrl(params);
    }

    public String getEventParams(String openId, String uuid, String event) {
        Map<String, String> params = newParams("event");
        params.put("open_id", openId);
        params.put("uuid", uuid);
        params.put("event", event);
        return buildUrl(params);
    }

    private Map<String, String> newParams(String type) {
        Map<String, String> params = new TreeMap<>();
        params.put("type", type);
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    /**
     * A null value is sent as "".
     */
    private String buildUrl(Map<String, String> params) {
        String trackingUrl = PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_HTTP_TRACKING_DATA();
        if (StringCheckUtil.isNullOrEmpty(trackingUrl)) {
            return "";
        }
        String baseUrl = PelneraUserCenterConfig.getInstance().getHttpDBCenterUrl(URI.create(trackingUrl).getRawPath());
        StringBuilder signSource = new StringBuilder();
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue() == null ? "" : entry.getValue();
                if (signSource.length() > 0) {
                    signSource.append('&');
                    query.append('&');
                }
                signSource.append(entry.getKey()).append('=').append(value);
                query.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        signSource.append(PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_DATA_CENTER_SECRET_KEY());
        query.append("&sign=").append(UtilTools.getRequestMD5Sign(signSource.toString()));
        return baseUrl + "?" + query;
    }
}
