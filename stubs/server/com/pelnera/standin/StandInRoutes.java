/*
 * STAND-IN for the game's servers (part of GameServerStandIn): not part of the app.
 * Maps request paths to endpoint keys. An endpoint key is the name of the config field of
 * com.pelnera.uc.core.PelneraUserCenterConfig that holds its path (e.g. COM_PELNERA_UC_HTTP_PASSPORT_CN_LOGIN).
 * The paths and bases are read from the app's src/main/res/values/config.xml (system property
 * "standin.config" names another file), so the stand-in always serves exactly the paths the app
 * builds; where the file or a value is missing, a default is used: bases http://127.0.0.1:18080/passport/,
 * /pay/, /data/, heartbeat /heart/report, tracking /data/tracking, and as path the field name lower-cased
 * without its base prefix (COM_PELNERA_UC_HTTP_PASSPORT_CN_LOGIN -> "cn_login").
 */
package com.pelnera.standin;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

class StandInRoutes {
    static final String PASSPORT = "COM_PELNERA_UC_HTTP_PASSPORT";
    static final String PAY = "COM_PELNERA_UC_HTTP_PAY_CENTER";
    static final String DATA = "COM_PELNERA_UC_HTTP_DATA_CENTER";
    static final String HEART = "COM_PELNERA_UC_HEARTREPORT";
    static final String TRACKING = "COM_PELNERA_UC_HTTP_TRACKING_DATA";

    /** Paths joined to the passport base; CN ones first, so they win where two share one path. */
    static final String[] PASSPORT_KEYS = {
            "CN_SDK_NOTICE", "CN_USER_AGREEMENT", "CN_SEND_MESSAGE", "CN_PHONE_REGISTER", "CN_EMAIL_REGISTER",
            "CN_LOGIN", "CN_AUTO_LOGIN", "CN_PHONE_UPPW", "CN_EMAIL_UPPW", "CN_GUEST_LOGIN", "CN_ACCOUNT_INFO",
            "CN_BIND_PHONE", "CN_BIND_EMAIL", "CN_IS_BIND_EMAIL", "CN_SEND_REG_EMAIL", "CN_ID_CRAD",
            "DELETE_TIME_CHECK", "SEND_DELETE_VERIFY_EMAIL", "DELETE_MAIL", "PHONE_DELETE_MAIL",
            "PHONE_DELETE_VERIFY", "DELETE_CANCEL", "GUEST_BIND_EMAIL", "GUEST_IS_BIND_EMAIL", "USER_AGREEMENT",
            "REFRESH_TOKEN"};
    /** Passport paths whose field is not named COM_PELNERA_UC_HTTP_PASSPORT_*. */
    static final String[] OTHER_PASSPORT_FIELDS = {
            "COM_PELNERA_UC_PPGAME_INFO", "COM_PELNERA_UC_BIND_PPGAME_OPENID",
            "COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_LOGIN", "COM_PELNERA_UC_HTTP_GUEST_PASSPORT_LOGIN",
            "COM_PELNERA_UC_HTTP_FACEBOOK_PASSPORT_LOGIN", "COM_PELNERA_UC_HTTP_GOOGLE_PASSPORT_LOGIN",
            "COM_PELNERA_UC_HTTP_TWITTER_PASSPORT_LOGIN", "COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_REG",
            "COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_IS_ACTIVATION",
            "COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_RESEND_REG_VERIFY_EMAIL",
            "COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_SEND_NEW_PASSWORD",
            "COM_PELNERA_UC_HTTP_THIRD_PASSPORT_IS_BIND_EMAIL", "COM_PELNERA_UC_HTTP_THIRD_PASSPORT_BIND_EMAIL",
            "COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_UPDATE_PASSWORD",
            "COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_ACCOUNT_INFO"};
    static final String[] PAY_KEYS = {
            "CN_CHECK_MARK", "ALIPAY", "WEIXIN", "ALIQRPAY", "WEIQRXIN", "CN_CHECK_STATE", "CHECK_MARK", "CREATE_ORDER"};

    private final Map<String, String> config = new HashMap<>();
    /** endpoint key -> full request path (base path + path), in priority order. */
    private final Map<String, String> fullPaths = new LinkedHashMap<>();
    /** endpoint key -> path as configured (joined ones) or full path (absolute ones). */
    private final Map<String, String> paths = new LinkedHashMap<>();
    final String source;

    StandInRoutes() {
        File file = new File(System.getProperty("standin.config", "src/main/res/values/config.xml"));
        source = file.isFile() ? file.getPath() : "built-in defaults (" + file.getPath() + " not found)";
        if (file.isFile()) {
            try {
                NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                        .getElementsByTagName("string");
                for (int i = 0; i < list.getLength(); i++) {
                    Element e = (Element) list.item(i);
                    config.put(e.getAttribute("name"), unescape(e.getTextContent().trim()));
                }
            } catch (Exception e) {
                System.out.println("[server] cannot read " + file + ": " + e);
            }
        }
        for (String k : PASSPORT_KEYS) {
            add(PASSPORT + "_" + k, PASSPORT);
        }
        for (String k : OTHER_PASSPORT_FIELDS) {
            add(k, PASSPORT);
        }
        for (String k : PAY_KEYS) {
            add(PAY + "_" + k, PAY);
        }
        add(DATA + "_PUSH_DATA", DATA);
        for (String abs : new String[] {HEART, TRACKING}) {
            String path = pathOf(value(abs));
            fullPaths.put(abs, path);
            paths.put(abs, path);
        }
    }

    private static String unescape(String v) {
        if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
            v = v.substring(1, v.length() - 1);
        }
        return v.replace("\\'", "'").replace("\\\"", "\"");
    }

    private void add(String key, String base) {
        String path = value(key);
        if (!path.isEmpty()) {
            paths.put(key, path);
            fullPaths.put(key, pathOf(value(base)) + path);
        }
    }

    /** The configured value, or the default where config.xml has none. */
    String value(String key) {
        String v = config.get(key);
        if (v != null && !v.isEmpty()) {
            return v;
        }
        switch (key) {
            case PASSPORT: return "http://127.0.0.1:18080/passport/";
            case PAY: return "http://127.0.0.1:18080/pay/";
            case DATA: return "http://127.0.0.1:18080/data/";
            case HEART: return "http://127.0.0.1:18080/heart/report";
            case TRACKING: return "http://127.0.0.1:18080/data/tracking";
        }
        for (String prefix : new String[] {PAY + "_", DATA + "_", PASSPORT + "_", "COM_PELNERA_UC_HTTP_", "COM_PELNERA_UC_"}) {
            if (key.startsWith(prefix)) {
                return key.substring(prefix.length()).toLowerCase();
            }
        }
        return key.toLowerCase();
    }

    /** Path part of a URL (no query); "" for a value that is not a URL. */
    static String pathOf(String url) {
        String s = url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*", "");
        int q = s.indexOf('?');
        return q >= 0 ? s.substring(0, q) : s;
    }

    /** The same URL on another server root (scheme://host:port). */
    static String onRoot(String url, String root) {
        return url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*", root);
    }

    /**
     * Endpoint key for a request path: an exact match of base path + path first, then the longest
     * configured path the request path ends with (so other base prefixes work too); null if none.
     */
    String keyFor(String requestPath) {
        for (Map.Entry<String, String> e : fullPaths.entrySet()) {
            if (e.getValue().equals(requestPath)) {
                return e.getKey();
            }
        }
        String best = null;
        int bestLength = 0;
        for (Map.Entry<String, String> e : paths.entrySet()) {
            String p = e.getValue();
            if (p.length() > bestLength && requestPath.endsWith(p)) {
                best = e.getKey();
                bestLength = p.length();
            }
        }
        String data = pathOf(value(DATA));
        String tracking = pathOf(value(TRACKING));
        if (best == null && (data.length() > 1 && requestPath.startsWith(data)
                || tracking.length() > 1 && requestPath.startsWith(tracking))) {
            return TRACKING;
        }
        return best;
    }

    List<String> describe() {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, String> e : fullPaths.entrySet()) {
            out.add(e.getValue() + "  <- " + e.getKey());
        }
        return out;
    }
}
