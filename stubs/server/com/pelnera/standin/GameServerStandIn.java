/*
 * STAND-IN for the game's servers (passport, pay centre, data centre / tracking, heartbeat).
 * Not part of the app: the tests and the start run it in-process, or it runs alone from main().
 * Plain JDK HTTP server on 127.0.0.1, state in memory, answers built from the requests it got.
 *
 * Paths: one server serves every endpoint. StandInRoutes reads the paths and bases from the app's
 * config.xml, so a request is routed by its path (base path + configured path, or the longest
 * configured path it ends with). sdkUrls() gives the four bases for UserCenterBridge.setPelneraSDK
 * (PassportUrl, DBCenterUrl, PayCenterUrl, ReportURL): config.xml's bases with this server's
 * scheme://host:port. Endpoint keys are the config field names (constants below).
 *
 * Replies: HTTP 200 with the bean fields at top level; errors as {"errorReport":{"error_msg":code,...}}
 * with codes MsgCode knows. Signatures and passwd_encrypt are not checked; passwd / newPasswd arrive as
 * MD5 hex and are compared as given (ignoring case). Billing stays unpaid unless markOrderPaid is called.
 * Plain texts, pages and links the replies point at are served under /standin/.
 */
package com.pelnera.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServerStandIn {
    // endpoint keys (config field names)
    public static final String NOTICE = "COM_PELNERA_UC_HTTP_PASSPORT_CN_SDK_NOTICE";
    public static final String USER_AGREEMENT = "COM_PELNERA_UC_HTTP_PASSPORT_CN_USER_AGREEMENT";
    public static final String SEND_SMS = "COM_PELNERA_UC_HTTP_PASSPORT_CN_SEND_MESSAGE";
    public static final String PHONE_REGISTER = "COM_PELNERA_UC_HTTP_PASSPORT_CN_PHONE_REGISTER";
    public static final String EMAIL_REGISTER = "COM_PELNERA_UC_HTTP_PASSPORT_CN_EMAIL_REGISTER";
    public static final String EMAIL_ACTIVATION = "COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_IS_ACTIVATION";
    public static final String LOGIN = "COM_PELNERA_UC_HTTP_PASSPORT_CN_LOGIN";
    public static final String AUTO_LOGIN = "COM_PELNERA_UC_HTTP_PASSPORT_CN_AUTO_LOGIN";
    public static final String GUEST_LOGIN = "COM_PELNERA_UC_HTTP_PASSPORT_CN_GUEST_LOGIN";
    public static final String ACCOUNT_INFO = "COM_PELNERA_UC_HTTP_PASSPORT_CN_ACCOUNT_INFO";
    public static final String BIND_PHONE = "COM_PELNERA_UC_HTTP_PASSPORT_CN_BIND_PHONE";
    public static final String BIND_EMAIL = "COM_PELNERA_UC_HTTP_PASSPORT_CN_BIND_EMAIL";
    public static final String IS_BIND_EMAIL = "COM_PELNERA_UC_HTTP_PASSPORT_CN_IS_BIND_EMAIL";
    public static final String REAL_NAME = "COM_PELNERA_UC_HTTP_PASSPORT_CN_ID_CRAD";
    public static final String PHONE_RESET_PASSWORD = "COM_PELNERA_UC_HTTP_PASSPORT_CN_PHONE_UPPW";
    public static final String EMAIL_RESET_PASSWORD = "COM_PELNERA_UC_HTTP_PASSPORT_CN_EMAIL_UPPW";
    public static final String PPGAME_INFO = "COM_PELNERA_UC_PPGAME_INFO";
    public static final String BIND_PPGAME = "COM_PELNERA_UC_BIND_PPGAME_OPENID";
    public static final String DELETE_TIME_CHECK = "COM_PELNERA_UC_HTTP_PASSPORT_DELETE_TIME_CHECK";
    public static final String SEND_DELETE_VERIFY_EMAIL = "COM_PELNERA_UC_HTTP_PASSPORT_SEND_DELETE_VERIFY_EMAIL";
    public static final String DELETE_MAIL = "COM_PELNERA_UC_HTTP_PASSPORT_DELETE_MAIL";
    public static final String PHONE_DELETE_VERIFY = "COM_PELNERA_UC_HTTP_PASSPORT_PHONE_DELETE_VERIFY";
    public static final String PHONE_DELETE_MAIL = "COM_PELNERA_UC_HTTP_PASSPORT_PHONE_DELETE_MAIL";
    public static final String DELETE_CANCEL = "COM_PELNERA_UC_HTTP_PASSPORT_DELETE_CANCEL";
    public static final String CHECK_MARK = "COM_PELNERA_UC_HTTP_PAY_CENTER_CN_CHECK_MARK";
    public static final String ALIPAY = "COM_PELNERA_UC_HTTP_PAY_CENTER_ALIPAY";
    public static final String WEIXIN = "COM_PELNERA_UC_HTTP_PAY_CENTER_WEIXIN";
    public static final String ALIPAY_QR = "COM_PELNERA_UC_HTTP_PAY_CENTER_ALIQRPAY";
    public static final String WEIXIN_QR = "COM_PELNERA_UC_HTTP_PAY_CENTER_WEIQRXIN";
    public static final String QR_STATE = "COM_PELNERA_UC_HTTP_PAY_CENTER_CN_CHECK_STATE";
    public static final String HEARTBEAT = StandInRoutes.HEART;
    public static final String TRACKING = StandInRoutes.TRACKING;

    /** A player account (phone and/or email, or a guest). Fields are read by tests as they are. */
    public static class Account {
        public String openId, token, longToken, phone = "", email = "", passwd = "", guestName = "";
        public String deviceNum = "", pi = "", idCard = "", cancelToken = "";
        public boolean guest, emailActive = true, realNamed, digitalBind;
        public int age, deleteStatus, deleteTime, paidThisMonth;

        public boolean adult() {
            return realNamed && age >= 18;
        }
    }

    /** An order, keyed by the game's mark. */
    public static class Order {
        public String mark, orderId, payType = "", money = "0", openId;
        public boolean paid;
    }

    /** One request the server got: endpoint key (null if unrouted), method, path?query, parameters. */
    public static class Hit {
        public final String key, method, path;
        public final JsonObject body;

        Hit(String key, String method, String path, JsonObject body) {
            this.key = key;
            this.method = method;
            this.path = path;
            this.body = body;
        }
    }

    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        final JsonObject data;

        Fail(String code, JsonObject data) {
            super(code);
            this.code = code;
            this.data = data;
        }
    }

    private interface Handler {
        JsonObject handle(JsonObject b);
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final StandInRoutes routes = new StandInRoutes();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> ppAccounts = new HashMap<>();
    private final Map<String, String> ppBoundTo = new HashMap<>();
    private final Map<String, String> forcedErrors = new HashMap<>();
    private final Set<String> sliderDemands = new HashSet<>();
    private final List<Hit> hits = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;
    private int counter = 1000;

    // settings
    private int noticeSwitch, guestClose, digitalSwitch, heartbeatCode, agreementRevision;
    private String heartbeatMsg = "";
    private String fcmInfo = "Players under 18 may play only at the hours set by the anti-addiction rules.";
    private List<String> noticeTexts = Arrays.asList("Stand-in notice: the servers are up.");
    private List<String> agreementTexts = Arrays.asList(
            "User agreement (stand-in).\n\n1. Play fair.\n2. Keep your password safe.\n3. Have fun.",
            "Privacy policy (stand-in).\n\nWe keep only what the login needs.");

    public GameServerStandIn() {
        on(new String[] {NOTICE}, this::notice);
        on(new String[] {USER_AGREEMENT, "COM_PELNERA_UC_HTTP_PASSPORT_USER_AGREEMENT"}, this::agreement);
        on(new String[] {SEND_SMS}, this::sendSms);
        on(new String[] {PHONE_REGISTER}, this::phoneRegister);
        on(new String[] {EMAIL_REGISTER, "COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_REG"}, this::emailRegister);
        on(new String[] {EMAIL_ACTIVATION}, this::emailActivation);
        on(new String[] {"COM_PELNERA_UC_HTTP_PASSPORT_CN_SEND_REG_EMAIL",
                "COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_RESEND_REG_VERIFY_EMAIL"}, this::resendRegMail);
        on(new String[] {LOGIN, "COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_LOGIN"}, this::login);
        on(new String[] {AUTO_LOGIN, "COM_PELNERA_UC_HTTP_PASSPORT_REFRESH_TOKEN"}, this::autoLogin);
        on(new String[] {GUEST_LOGIN, "COM_PELNERA_UC_HTTP_GUEST_PASSPORT_LOGIN"}, this::guestLogin);
        on(new String[] {ACCOUNT_INFO, "COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_ACCOUNT_INFO"}, this::accountInfo);
        on(new String[] {BIND_PHONE}, this::bindPhone);
        on(new String[] {BIND_EMAIL, "COM_PELNERA_UC_HTTP_PASSPORT_GUEST_BIND_EMAIL",
                "COM_PELNERA_UC_HTTP_THIRD_PASSPORT_BIND_EMAIL"}, this::bindEmail);
        on(new String[] {IS_BIND_EMAIL, "COM_PELNERA_UC_HTTP_PASSPORT_GUEST_IS_BIND_EMAIL",
                "COM_PELNERA_UC_HTTP_THIRD_PASSPORT_IS_BIND_EMAIL"}, this::isBindEmail);
        on(new String[] {REAL_NAME}, this::realName);
        on(new String[] {PHONE_RESET_PASSWORD}, this::phoneResetPassword);
        on(new String[] {EMAIL_RESET_PASSWORD, "COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_SEND_NEW_PASSWORD"},
                this::emailResetPassword);
        on(new String[] {PPGAME_INFO}, this::ppGameInfo);
        on(new String[] {BIND_PPGAME}, this::bindPPGame);
        on(new String[] {DELETE_TIME_CHECK}, this::deleteTimeCheck);
        on(new String[] {SEND_DELETE_VERIFY_EMAIL}, this::sendDeleteVerifyEmail);
        on(new String[] {DELETE_MAIL}, b -> markDeletion(emailAccount(s(b, "account"))));
        on(new String[] {PHONE_DELETE_VERIFY}, b -> {
            checkSmsCode(s(b, "phone_number"), s(b, "verify_code"));
            return ok();
        });
        on(new String[] {PHONE_DELETE_MAIL}, this::phoneDeleteMail);
        on(new String[] {DELETE_CANCEL}, this::deleteCancel);
        on(new String[] {HEARTBEAT}, this::heartbeat);
        on(new String[] {CHECK_MARK}, this::checkMark);
        on(new String[] {ALIPAY, WEIXIN, ALIPAY_QR, WEIXIN_QR}, null);
        on(new String[] {QR_STATE}, b -> {
            Order o = orders.get(s(b, "mark"));
            JsonObject r = new JsonObject();
            r.addProperty("status", o != null && o.paid ? 1 : 2);
            return r;
        });
        on(new String[] {TRACKING, "COM_PELNERA_UC_HTTP_DATA_CENTER_PUSH_DATA"}, b -> {
            JsonObject r = new JsonObject();
            r.addProperty("status", "1");
            return r;
        });
    }

    private void on(String[] keys, Handler h) {
        for (String k : keys) {
            handlers.put(k, h != null ? h : b -> createOrder(k, b));
        }
    }

    // ---------------------------------------------------------------- lifecycle

    /** Starts on 127.0.0.1 at the port (0 = a free one). */
    public synchronized GameServerStandIn start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "game-server-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** http://127.0.0.1:port */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Keys and URLs to pass to UserCenterBridge.setPelneraSDK: PassportUrl, DBCenterUrl, PayCenterUrl, ReportURL. */
    public Map<String, String> sdkUrls() {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("PassportUrl", StandInRoutes.onRoot(routes.value(StandInRoutes.PASSPORT), getBaseUrl()));
        m.put("DBCenterUrl", StandInRoutes.onRoot(routes.value(StandInRoutes.DATA), getBaseUrl()));
        m.put("PayCenterUrl", StandInRoutes.onRoot(routes.value(StandInRoutes.PAY), getBaseUrl()));
        m.put("ReportURL", StandInRoutes.onRoot(routes.value(StandInRoutes.HEART), getBaseUrl()));
        return m;
    }

    public static void main(String[] args) throws Exception {
        GameServerStandIn s = new GameServerStandIn().start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("[server] game server stand-in on " + s.getBaseUrl() + ", paths from " + s.routes.source);
        for (String line : s.routes.describe()) {
            System.out.println("[server]   " + line);
        }
        System.out.println("[server] SDK URLs: " + s.sdkUrls());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- test-facing settings and reads

    public synchronized void setNoticeSwitch(int v) { noticeSwitch = v; }

    /** 1 hides the guest button. */
    public synchronized void setGuestClose(int v) { guestClose = v; }

    /** digital_binding_switch: 1 offers the PPGame binding. */
    public synchronized void setDigitalBindingSwitch(int v) { digitalSwitch = v; }

    /** A null text is listed as an empty URL. */
    public synchronized void setNoticeTexts(String... texts) { noticeTexts = Arrays.asList(texts); }

    public synchronized void setAgreementTexts(String... texts) { agreementTexts = Arrays.asList(texts); }

    /** New agreement revision (new URLs and texts), so the client asks to confirm again. */
    public synchronized void requireAgreementConfirm() { agreementRevision++; }

    /** The next requests to the endpoint get a slider-captcha demand (errorReport.data) until one carries x > 0. */
    public synchronized void demandSlider(String key) { sliderDemands.add(key); }

    /** Heartbeat answer for minors and guests (adults always get 0). */
    public synchronized void setHeartbeat(int code, String msg) { heartbeatCode = code; heartbeatMsg = msg; }

    /** Every request to the endpoint answers errorReport.error_msg = code until cleared with null. */
    public synchronized void forceError(String key, String code) {
        if (code == null) forcedErrors.remove(key); else forcedErrors.put(key, code);
    }

    /** Marks the order with the game's mark paid (QR state 1, counts towards the month total). */
    public synchronized void markOrderPaid(String mark) {
        Order o = orders.computeIfAbsent(mark, this::newOrder);
        if (!o.paid) {
            o.paid = true;
            Account a = find(x -> x.openId.equals(o.openId));
            if (a != null) {
                a.paidThisMonth += new BigDecimal(o.money.isEmpty() ? "0" : o.money).intValue();
            }
        }
    }

    /** Adds an account: phone, or email (contains '@', already activated); age counts only if real-named. */
    public synchronized Account seedAccount(String phoneOrEmail, String plainPassword, boolean realNamed, int age) {
        Account a = newAccount();
        if (phoneOrEmail.contains("@")) a.email = phoneOrEmail; else a.phone = phoneOrEmail;
        a.passwd = md5(plainPassword);
        if (realNamed) {
            a.realNamed = true;
            a.age = age;
            a.pi = "PI" + a.openId;
        }
        return a;
    }

    /** Adds a PPGame account (password plain, as the client sends it). */
    public synchronized void seedPPGameAccount(String account, String password) { ppAccounts.put(account, password); }

    /** The last SMS code sent to the phone, or null. */
    public synchronized String lastSmsCode(String phone) { return smsCodes.get(phone); }

    /** Follows the verify mail's link: activates the email. */
    public synchronized void activateEmail(String email) {
        Account a = find(x -> x.email.equalsIgnoreCase(email));
        if (a != null) a.emailActive = true;
    }

    /** The account with this phone, email, open id or token, or null. */
    public synchronized Account account(String key) {
        Account a = find(x -> x.phone.equals(key) || x.email.equalsIgnoreCase(key) || x.openId.equals(key));
        return a != null ? a : byToken.get(key);
    }

    public synchronized Order order(String mark) { return orders.get(mark); }

    /** Requests the endpoint got (tracking hits: key TRACKING, body = query parameters). */
    public synchronized List<Hit> hits(String key) {
        List<Hit> out = new ArrayList<>();
        for (Hit h : hits) {
            if (key == null ? h.key == null : key.equals(h.key)) out.add(h);
        }
        return out;
    }

    public synchronized List<Hit> allHits() { return new ArrayList<>(hits); }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String type = "application/json; charset=utf-8";
        String out;
        synchronized (this) {
            JsonObject body = parse(raw, query);
            if (path.startsWith("/standin/")) {
                hits.add(new Hit("standin", ex.getRequestMethod(), path, body));
                out = page(path, body);
                type = path.endsWith(".html") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
                if (out == null) {
                    status = 404;
                    out = "not found";
                }
            } else {
                String key = routes.keyFor(path);
                hits.add(new Hit(key, ex.getRequestMethod(), query == null ? path : path + "?" + query, body));
                Handler h = key == null ? null : handlers.get(key);
                if (h == null) {
                    status = 404;
                    out = error("pelnera_error_program_running_error", null);
                } else {
                    try {
                        String forced = forcedErrors.get(key);
                        if (forced != null) fail(forced);
                        out = gson.toJson(h.handle(body));
                    } catch (Fail f) {
                        out = error(f.code, f.data);
                    } catch (RuntimeException e) {
                        e.printStackTrace(System.out);
                        status = 500;
                        out = error("pelnera_error_program_running_error", null);
                    }
                }
                System.out.println("[server] " + ex.getRequestMethod() + " " + path + " (" + key + ") " + body
                        + " -> " + status + " " + out);
            }
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** JSON body, or form fields; query parameters too. */
    private static JsonObject parse(String raw, String query) {
        JsonObject o = new JsonObject();
        form(o, query);
        String t = raw.trim();
        if (t.startsWith("{")) {
            try {
                JsonParser.parseString(t).getAsJsonObject().entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
            } catch (RuntimeException e) {
                System.out.println("[server] body is not JSON: " + t);
            }
        } else {
            form(o, t);
        }
        return o;
    }

    private static void form(JsonObject o, String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            o.addProperty(k, v);
            if (v.startsWith("{")) {
                parse(v, null).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
            }
        }
    }

    private String error(String code, JsonObject data) {
        JsonObject report = new JsonObject();
        report.addProperty("error_msg", code);
        report.addProperty("error_no", 1);
        report.addProperty("protocol_id", 0);
        if (data != null) report.add("data", data);
        JsonObject r = new JsonObject();
        r.add("errorReport", report);
        return gson.toJson(r);
    }

    /** Plain texts, pages and links under /standin/. */
    private String page(String path, JsonObject q) {
        Matcher m = Pattern.compile("/standin/text/(notice|agreement)-(\\d+)-r(\\d+)\\.txt").matcher(path);
        if (m.matches()) {
            List<String> texts = m.group(1).equals("notice") ? noticeTexts : agreementTexts;
            int i = Integer.parseInt(m.group(2));
            int rev = Integer.parseInt(m.group(3));
            return i < texts.size() ? texts.get(i) + (rev > 0 ? "\n\n(revision " + rev + ")" : "") : null;
        }
        switch (path) {
            case "/standin/slide.html":
                return "<html><body><p>Slider check (stand-in)</p>"
                        + "<button onclick=\"mtSdkVerify.jsCallAndroidArgs('120')\">Slide</button>"
                        + "<script>function callJs(r){if(r=='1')mtSdkVerify.jsCallAndroidRefreshOrClose('1');}</script>"
                        + "</body></html>";
            case "/standin/delete_protocol.html":
                return "<html><body><h3>Account deletion agreement (stand-in)</h3>"
                        + "<p>Deleted accounts can be restored within 15 days.</p></body></html>";
            case "/standin/activate":
                activateEmail(s(q, "account"));
                return "activated " + s(q, "account");
        }
        return null;
    }

    private String textUrls(String kind, List<String> texts, int rev) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < texts.size(); i++) {
            sb.append(i > 0 ? "," : "");
            if (texts.get(i) != null) sb.append(getBaseUrl()).append("/standin/text/")
                    .append(kind).append('-').append(i).append("-r").append(rev).append(".txt");
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- helpers

    private static String s(JsonObject b, String k) {
        JsonElement e = b.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int i(JsonObject b, String k) {
        try {
            return new BigDecimal(s(b, k).trim()).intValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject ok() {
        return new JsonObject();
    }

    private static <T> T fail(String code) {
        throw new Fail(code, null);
    }

    private interface Test {
        boolean is(Account a);
    }

    private Account find(Test t) {
        for (Account a : accounts) {
            if (t.is(a)) return a;
        }
        return null;
    }

    private Account newAccount() {
        Account a = new Account();
        int n = ++counter;
        a.openId = "u" + n;
        a.token = "T" + n + Long.toHexString(random.nextLong());
        a.longToken = "L" + n + Long.toHexString(random.nextLong());
        byToken.put(a.token, a);
        byToken.put(a.longToken, a);
        accounts.add(a);
        return a;
    }

    private Order newOrder(String mark) {
        Order o = new Order();
        o.mark = mark;
        o.orderId = "SO" + (++counter);
        return o;
    }

    private Account tokenAccount(JsonObject b) {
        Account a = byToken.get(s(b, "token"));
        return a != null ? a : GameServerStandIn.<Account>fail("pelnera_error_token_validation_failed");
    }

    private Account emailAccount(String email) {
        Account a = find(x -> !x.email.isEmpty() && x.email.equalsIgnoreCase(email));
        return a != null ? a : GameServerStandIn.<Account>fail("pelnera_error_non_existent_email");
    }

    private Account phoneAccount(String phone) {
        Account a = find(x -> !x.phone.isEmpty() && x.phone.equals(phone));
        return a != null ? a : GameServerStandIn.<Account>fail("pelnera_error_phone_notfound");
    }

    private void checkSmsCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) fail("pelnera_error_verfy_code");
    }

    private static void checkEmailFormat(String email) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) fail("pelnera_error_email_format");
    }

    private void sendMail(String to, String what) {
        System.out.println("[server] mail to " + to + ": " + what);
    }

    private void sendVerifyMail(String to) {
        sendMail(to, "verify your address: " + getBaseUrl() + "/standin/activate?account="
                + URLEncoder.encode(to, StandardCharsets.UTF_8));
    }

    /** Slider demand: answers errorReport.data until a request carries x > 0 (bodies without x: once). */
    private void slider(String key, JsonObject b) {
        if (!sliderDemands.contains(key)) return;
        if (!b.has("x") || i(b, "x") > 0) sliderDemands.remove(key);
        if (b.has("x") && i(b, "x") > 0) return;
        JsonObject d = new JsonObject();
        d.addProperty("graphic", getBaseUrl() + "/standin/captcha/bg" + counter + ".png");
        d.addProperty("slider", getBaseUrl() + "/standin/captcha/piece" + counter + ".png");
        d.addProperty("y", 40);
        throw new Fail("pelnera_error_verfy_code_invalid", d);
    }

    private static void accountFields(JsonObject r, Account a) {
        r.addProperty("open_id", a.openId);
        r.addProperty("token", a.guest ? a.longToken : a.token);
        r.addProperty("long_token", a.longToken);
        r.addProperty("is_adult", a.adult() ? 1 : 0);
        r.addProperty("age", a.realNamed ? a.age : 0);
        r.addProperty("digital_bind", a.digitalBind ? 1 : 0);
    }

    private JsonObject loginReply(Account a) {
        JsonObject r = new JsonObject();
        r.addProperty("delete_status", a.deleteStatus);
        r.addProperty("cancel_token", a.cancelToken);
        r.addProperty("delete_time", a.deleteTime);
        if (a.deleteStatus == 1) return r;
        accountFields(r, a);
        r.addProperty("is_real", a.realNamed ? "1" : "0");
        r.addProperty("is_guest", a.guest ? "1" : "0");
        r.addProperty("guest_name", a.guestName);
        r.addProperty("pi", a.pi);
        return r;
    }

    // ---------------------------------------------------------------- passport

    private JsonObject notice(JsonObject b) {
        JsonObject r = new JsonObject();
        r.addProperty("notice", textUrls("notice", noticeTexts, 0));
        r.addProperty("notice_switch", noticeSwitch);
        r.addProperty("guest_close", guestClose);
        r.addProperty("digital_binding_switch", digitalSwitch);
        r.addProperty("fcm_info", fcmInfo);
        r.addProperty("graphic_verify_html_url", getBaseUrl() + "/standin/slide.html");
        r.addProperty("delete_protocol", getBaseUrl() + "/standin/delete_protocol.html");
        r.addProperty("delete_notice", "<p>Deleting the account removes all its game data.</p>"
                + "<p>It can be restored within 15 days.</p>");
        return r;
    }

    private JsonObject agreement(JsonObject b) {
        JsonObject r = new JsonObject();
        r.addProperty("user_protocol", textUrls("agreement", agreementTexts, agreementRevision));
        return r;
    }

    private JsonObject sendSms(JsonObject b) {
        slider(SEND_SMS, b);
        String phone = s(b, "phone_number");
        int type = i(b, "type");
        if (!phone.matches("1\\d{10}")) fail("pelnera_error_phone_or_zone");
        boolean known = find(x -> x.phone.equals(phone)) != null;
        if (type == 1 && known) fail("pelnera_error_phone_repeate");
        if (type != 1 && !known) fail("pelnera_error_phone_notfound");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[server] SMS to " + s(b, "phone_zone") + " " + phone + " (type " + type + "): code " + code);
        return ok();
    }

    private JsonObject phoneRegister(JsonObject b) {
        String phone = s(b, "phone_number");
        if (find(x -> x.phone.equals(phone)) != null) fail("pelnera_error_phone_repeate");
        checkSmsCode(phone, s(b, "verify_code"));
        Account a = newAccount();
        a.phone = phone;
        a.passwd = s(b, "passwd");
        return ok();
    }

    private JsonObject emailRegister(JsonObject b) {
        slider(EMAIL_REGISTER, b);
        String email = s(b, "account");
        checkEmailFormat(email);
        Account old = find(x -> x.email.equalsIgnoreCase(email));
        if (old != null) fail(old.emailActive ? "pelnera_error_email_existent" : "pelnera_error_email_inactive");
        Account a = newAccount();
        a.email = email;
        a.passwd = s(b, "passwd");
        a.emailActive = false;
        sendVerifyMail(email);
        return ok();
    }

    private JsonObject emailActivation(JsonObject b) {
        if (!emailAccount(s(b, "account")).emailActive) fail("pelnera_error_email_inactive");
        return ok();
    }

    private JsonObject resendRegMail(JsonObject b) {
        sendVerifyMail(emailAccount(s(b, "account")).email);
        return ok();
    }

    private JsonObject login(JsonObject b) {
        slider(LOGIN, b);
        String account = s(b, "account");
        Account a = find(x -> !x.guest && (x.phone.equals(account) || x.email.equalsIgnoreCase(account)));
        if (a == null || !a.passwd.equalsIgnoreCase(s(b, "passwd"))) fail("pelnera_error_password_or_account");
        if (!a.email.isEmpty() && a.email.equalsIgnoreCase(account) && !a.emailActive) fail("pelnera_error_email_inactive");
        return loginReply(a);
    }

    private JsonObject autoLogin(JsonObject b) {
        Account a = byToken.get(s(b, "long_token"));
        return a != null ? loginReply(a) : GameServerStandIn.<JsonObject>fail("pelnera_error_autologin_fail");
    }

    /** Empty long_token: a new guest (guest token); else the guest login with that token. */
    private JsonObject guestLogin(JsonObject b) {
        String longToken = s(b, "long_token");
        Account a;
        if (longToken.isEmpty()) {
            a = newAccount();
            a.guest = true;
            a.deviceNum = s(b, "device_num");
            a.guestName = s(b, "guest_name").isEmpty() ? "Guest" + counter : s(b, "guest_name");
        } else {
            a = byToken.get(longToken);
            if (a == null) fail("pelnera_error_token_lose");
        }
        return loginReply(a);
    }

    private JsonObject accountInfo(JsonObject b) {
        Account a = tokenAccount(b);
        JsonObject r = new JsonObject();
        accountFields(r, a);
        r.addProperty("is_guest", a.guest ? 1 : 0);
        r.addProperty("account", a.guest ? "" : a.phone.isEmpty() ? a.email : a.phone);
        r.addProperty("is_real", a.realNamed ? 1 : 0);
        return r;
    }

    private JsonObject bindPhone(JsonObject b) {
        Account a = tokenAccount(b);
        String phone = b.has("phone_number") ? s(b, "phone_number") : s(b, "account");
        if (!a.guest) fail("pelnera_error_the_id_isbind");
        if (find(x -> x.phone.equals(phone)) != null) fail("pelnera_error_phone_repeate");
        checkSmsCode(phone, s(b, "verify_code"));
        a.guest = false;
        a.phone = phone;
        a.passwd = s(b, "passwd");
        return ok();
    }

    private JsonObject bindEmail(JsonObject b) {
        Account a = tokenAccount(b);
        String email = s(b, "account");
        checkEmailFormat(email);
        if (find(x -> x.email.equalsIgnoreCase(email)) != null) fail("pelnera_error_email_existent");
        if (!a.guest && !a.email.isEmpty()) fail("pelnera_error_the_id_isbind");
        a.guest = false;
        a.email = email;
        a.passwd = s(b, "passwd");
        a.emailActive = false;
        sendVerifyMail(email);
        return ok();
    }

    private JsonObject isBindEmail(JsonObject b) {
        Account a = tokenAccount(b);
        if (a.email.isEmpty()) fail("pelnera_error_non_existent_email");
        if (!a.emailActive) fail("pelnera_error_email_inactive");
        return ok();
    }

    /** Age from the ID number's birth date (characters 7-14, yyyyMMdd). */
    private JsonObject realName(JsonObject b) {
        Account a = tokenAccount(b);
        String id = s(b, "idCard").trim();
        if (a.realNamed) fail("pelnera_error_id_isreal");
        if (s(b, "name").trim().isEmpty()) fail("pelnera_error_user_realname");
        LocalDate birth = null;
        try {
            if (id.matches("\\d{17}[\\dXx]")) birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            birth = null;
        }
        if (birth == null || birth.isAfter(LocalDate.now())) fail("pelnera_error_id_card");
        if (find(x -> x != a && x.idCard.equalsIgnoreCase(id)) != null) fail("pelnera_error_id_card_repeate");
        a.realNamed = true;
        a.idCard = id;
        a.age = Period.between(birth, LocalDate.now()).getYears();
        a.pi = "PI" + a.openId;
        JsonObject r = new JsonObject();
        r.addProperty("is_adult", a.adult() ? 1 : 0);
        r.addProperty("age", a.age);
        return r;
    }

    private JsonObject phoneResetPassword(JsonObject b) {
        Account a = phoneAccount(s(b, "phone_number"));
        checkSmsCode(a.phone, s(b, "verify_code"));
        a.passwd = s(b, "newPasswd");
        return ok();
    }

    /** The stand-in applies the new password at once, as if the reset mail's link were followed. */
    private JsonObject emailResetPassword(JsonObject b) {
        slider(EMAIL_RESET_PASSWORD, b);
        Account a = emailAccount(s(b, "account"));
        a.passwd = s(b, "newPasswd").isEmpty() ? s(b, "passwd") : s(b, "newPasswd");
        sendMail(a.email, "your password was reset");
        return ok();
    }

    private void checkPPGame(JsonObject b) {
        String pw = ppAccounts.get(s(b, "account"));
        if (pw == null || !pw.equals(s(b, "passwd"))) fail("pelnera_error_account_or_password");
    }

    private JsonObject ppGameInfo(JsonObject b) {
        checkPPGame(b);
        String account = s(b, "account");
        JsonObject role = new JsonObject();
        role.addProperty("channel_name", "Official");
        role.addProperty("uid", "PP" + Math.abs(account.hashCode() % 100000));
        role.addProperty("name", "Commander");
        role.addProperty("lv", "60");
        role.addProperty("zone_name", "Zone 1");
        JsonArray info = new JsonArray();
        info.add(role);
        JsonObject r = new JsonObject();
        r.add("info", info);
        r.addProperty("msg", "");
        r.addProperty("account", account);
        return r;
    }

    private JsonObject bindPPGame(JsonObject b) {
        Account a = tokenAccount(b);
        checkPPGame(b);
        String owner = ppBoundTo.get(s(b, "account"));
        if (owner != null && !owner.equals(a.openId)) fail("pelnera_error_the_digital_openid_isbind");
        if (a.digitalBind && owner == null) fail("pelnera_error_the_id_isbind");
        ppBoundTo.put(s(b, "account"), a.openId);
        a.digitalBind = true;
        JsonObject r = new JsonObject();
        accountFields(r, a);
        r.addProperty("is_real", a.realNamed ? 1 : 0);
        r.addProperty("is_guest", 0);
        r.addProperty("account", a.phone.isEmpty() ? a.email : a.phone);
        return r;
    }

    private JsonObject deleteTimeCheck(JsonObject b) {
        String account = s(b, "account");
        if (find(x -> !x.guest && (x.phone.equals(account) || x.email.equalsIgnoreCase(account))) == null) {
            fail("pelnera_error_account_notfound");
        }
        return ok();
    }

    private JsonObject sendDeleteVerifyEmail(JsonObject b) {
        sendMail(emailAccount(s(b, "account")).email, "confirm the account deletion");
        return ok();
    }

    private JsonObject phoneDeleteMail(JsonObject b) {
        Account a = phoneAccount(s(b, "phone_number"));
        checkEmailFormat(s(b, "email"));
        return markDeletion(a);
    }

    /** Deletion pending for 15 days: the next logins answer delete_status 1 (delete_time in epoch seconds). */
    private JsonObject markDeletion(Account a) {
        a.deleteStatus = 1;
        a.cancelToken = "C" + a.openId + Long.toHexString(random.nextLong());
        a.deleteTime = (int) (System.currentTimeMillis() / 1000 + 15 * 86400);
        return ok();
    }

    private JsonObject deleteCancel(JsonObject b) {
        String t = s(b, "cancel_token");
        Account a = find(x -> !t.isEmpty() && x.cancelToken.equals(t));
        if (a == null) fail("pelnera_error_token_lose");
        a.deleteStatus = 0;
        a.cancelToken = "";
        a.deleteTime = 0;
        return loginReply(a);
    }

    // ---------------------------------------------------------------- heartbeat

    private JsonObject heartbeat(JsonObject b) {
        Account a = find(x -> x.openId.equals(s(b, "openid")));
        boolean guest = i(b, "is_guest") == 1 || a != null && a.guest;
        boolean adult = a != null ? a.adult() : i(b, "is_adult") == 1;
        int code = !guest && adult ? 0 : heartbeatCode;
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", code == 0 ? "" : heartbeatMsg);
        return r;
    }

    // ---------------------------------------------------------------- pay centre

    /** Limits for minors: under 8 none; 8-15 50 a payment / 200 a month; 16-17 100 / 400 (yuan). */
    private JsonObject checkMark(JsonObject b) {
        Account a = tokenAccount(b);
        if (a.guest) fail("pelnera_error_user");
        String mark = s(b, "mark");
        Order o = orders.computeIfAbsent(mark, this::newOrder);
        if (o.paid) fail("charge_check_mark_repeat_error");
        o.openId = a.openId;
        o.money = s(b, "money");
        if (!a.realNamed) fail("pelnera_error_user_realname");
        int money = new BigDecimal(o.money.isEmpty() ? "0" : o.money).intValue();
        JsonObject r = new JsonObject();
        int status = 1, ageStatus = 0, single = 0, month = 0;
        if (a.age < 8) {
            status = 0;
            ageStatus = 1;
        } else if (a.age < 18) {
            int singleLimit = a.age < 16 ? 50 : 100;
            int monthLimit = a.age < 16 ? 200 : 400;
            if (money > singleLimit) {
                status = 0;
                ageStatus = 2;
                single = singleLimit;
            } else if (a.paidThisMonth + money > monthLimit) {
                status = 0;
                ageStatus = 3;
                month = monthLimit;
            }
        }
        r.addProperty("check_status", status);
        r.addProperty("under_age", a.age < 18 ? 1 : 0);
        r.addProperty("age_status", ageStatus);
        r.addProperty("single_limit", single);
        r.addProperty("month_limit", month);
        r.addProperty("already_purchase", a.paidThisMonth);
        return r;
    }

    /** Alipay / WeChat orders and their QR twins: an unpaid order under the game's mark. */
    private JsonObject createOrder(String key, JsonObject b) {
        String mark = s(b, "mark");
        if (mark.isEmpty()) fail("pelnera_error_program_running_error");
        Order o = orders.computeIfAbsent(mark, this::newOrder);
        if (o.paid) fail("charge_check_mark_repeat_error");
        o.payType = s(b, "pay_type");
        if (!s(b, "money").isEmpty()) o.money = s(b, "money");
        JsonObject r = new JsonObject();
        String nonce = Long.toHexString(random.nextLong());
        switch (key) {
            case ALIPAY:
                r.addProperty("alipay_url", "app_id=standin&out_trade_no=" + o.orderId + "&total_amount=" + o.money
                        + "&subject=" + URLEncoder.encode(s(b, "subject"), StandardCharsets.UTF_8) + "&sign=" + md5(nonce));
                break;
            case WEIXIN:
                r.addProperty("prepayid", "wx" + o.orderId);
                r.addProperty("noncestr", nonce);
                r.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                r.addProperty("sign", md5(o.orderId + nonce).toUpperCase());
                break;
            case ALIPAY_QR:
                r.addProperty("alipay_url", "standin-alipay-qr:" + o.orderId);
                r.addProperty("payplat_order_id", o.orderId);
                break;
            default:
                r.addProperty("code_url", "weixin://wxpay/bizpayurl?pr=" + o.orderId);
        }
        return r;
    }
}
