/*
 * Runs the user centre's own actions through BaseAction and BaseHttpAction, against the harness
 * server and against local HttpServer instances. Calls records the callbacks in arrival order, and
 * its done turns true at "finish"; login and the tests wait on that with waitFor. The notice test
 * checks retries: failures before the last attempt stay silent, the last failure reports error
 * then finish, and a later success reports success then finish. The heartbeat test rebuilds the
 * request's MD5 sign from the body's sorted keys and checks the heartbeat answer the action hands
 * back.
 */
package com.pelnera.uc.core;

import static com.pelnera.girlsfrontline.AppHarness.app;
import static com.pelnera.girlsfrontline.AppHarness.idle;
import static com.pelnera.girlsfrontline.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.lohanry.android.framework.action.BaseAction;
import com.lohanry.android.framework.action.callback.BaseActionResultCallBack;
import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.girlsfrontline.AppHarness;
import com.pelnera.standin.GameServerStandIn;
import com.pelnera.uc.core.action.HearReportAction;
import com.pelnera.uc.core.action.PassportLoginAction;
import com.pelnera.uc.core.action.cn.PelneRaCNNoticeAction;
import com.pelnera.uc.core.antiaddiction.AntiAddictionService;
import com.pelnera.uc.core.enumItem.LoginType;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.policy.ThirdPlatformManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/** The framework's HTTP actions as the user centre's own actions use them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkJoinsTest {
    /**
     * A new harness per test; h.server is the endpoint-recording server the actions reach through
     * the URLs it supplies.
     */
    private AppHarness h;

    /** Records an action's callbacks (they arrive on the main looper). */
    public static class Calls implements BaseActionResultCallBack {
        /**
         * Callback names in arrival order; the tests compare the whole list, so any extra or
         * missing callback fails them.
         */
        public final List<String> events = Collections.synchronizedList(new ArrayList<>());
        /**
         * The action from the latest callback, so a test can read the action's result once done is
         * true.
         */
        public volatile BaseAction action;

        private void add(String event, BaseAction a) {
            events.add(event);
            action = a;
        }

        public void onBegin(BaseAction a) { add("begin", a); }
        public void onSuccess(BaseAction a) { add("success", a); }
        public void onCancel(BaseAction a) { add("cancel", a); }
        public void onError(BaseAction a) { add("error", a); }
        public void onFinish(BaseAction a) { add("finish", a); }

        /**
         * BaseAction sends finish after both success and error, so done covers either outcome, but
         * never begin alone.
         */
        public boolean done() {
            return events.contains("finish");
        }
    }

    @Before
    public void setUp() throws Exception {
        h = AppHarness.startGame();
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /**
     * The 128-bit digest as a non-negative BigInteger, zero-padded to 32 lowercase hex digits, so
     * leading zero bytes are kept.
     */
    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    /** Logs in as the login screens do: a PassportLoginAction with the platform's login policy. */
    public static PassportLoginAction login(String platform, UserModel m, Calls calls) {
        PassportLoginAction a = new PassportLoginAction();
        a.setPlatformLoginPolicy(ThirdPlatformManager.getInstance().getPlatformLoginPolicy(platform));
        a.setBaseActionResultCallBack(calls);
        a.login(null, m);
        waitFor("login result", calls::done);
        return a;
    }

    @Test
    public void noticeActionRetriesAndReportsOnlyTheLastFailure() throws Exception {
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system pick a free port; the handler records the time, the version
        // header and the body of each request, then answers 503 with no body.
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", x -> {
            seen.add(System.currentTimeMillis() + " " + x.getRequestHeaders().getFirst("version") + " "
                    + new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            x.sendResponseHeaders(503, -1);
            x.close();
        });
        down.start();
        // Pointing the passport base at this server makes the notice action send its requests
        // here.
        PelneraUserCenter.getInstance().setPelneraSDKInfo("PassportUrl", "http://127.0.0.1:" + down.getAddress().getPort());
        Calls calls = new Calls();
        PelneRaCNNoticeAction notice = submit(calls);
        // After two requests only begin has arrived: the first failed attempt is not reported.
        waitFor("second try", () -> seen.size() == 2);
        idle();
        assertEquals(List.of("begin"), calls.events); // the first failure stays silent
        waitFor("error", calls::done);
        assertEquals(List.of("begin", "error", "finish"), calls.events);
        // The notice request allows three attempts, and only the third failure is reported.
        assertEquals(3, seen.size());
        assertFalse(notice.hasAgreeAllAgreements());
        // At least 1.9 s lies between the first and third request, from the delay BaseHttpAction
        // sleeps before every attempt after the first.
        assertTrue(time(seen.get(2)) - time(seen.get(0)) >= 1900); // a delay before each retry
        // The body carries the CN language, and the version header equals
        // JsonBodyRequest.HEADVERSION.
        assertTrue(seen.get(0).endsWith(" " + JsonBodyRequest.HEADVERSION + " {\"lang\":\"cn\"}"));

        // nobody listening: connection failures are retried the same way
        down.stop(0);
        Calls refused = new Calls();
        long start = System.currentTimeMillis();
        submit(refused);
        waitFor("error", refused::done);
        // The same delay and attempt count apply to connection failures.
        assertTrue(System.currentTimeMillis() - start >= 1900);
        assertEquals(List.of("begin", "error", "finish"), refused.events);

        // a failure followed by an answer: the retry succeeds silently
        PelneraUserCenter.getInstance().setPelneraSDKInfo("PassportUrl", h.server.sdkUrls().get("PassportUrl"));
        h.server.setNoticeSwitch(1);
        // The notice endpoint answers with this error code until the test clears it with null
        // after seeing the first hit.
        h.server.forceError(GameServerStandIn.NOTICE, "pelnera_error_program_running_error");
        Calls ok = new Calls();
        PelneRaCNNoticeAction third = submit(ok);
        waitFor("first try", () -> h.server.hits(GameServerStandIn.NOTICE).size() == 1);
        h.server.forceError(GameServerStandIn.NOTICE, null);
        waitFor("answer", ok::done);
        assertEquals(List.of("begin", "success", "finish"), ok.events);
        assertEquals(2, h.server.hits(GameServerStandIn.NOTICE).size());
        // With the switch at 1 the successful answer leaves hasAgreeAllAgreements true, unlike the
        // failed runs above.
        assertTrue(third.hasAgreeAllAgreements());
    }

    /**
     * Returns without waiting; callers wait on the Calls themselves.
     */
    private static PelneRaCNNoticeAction submit(Calls calls) {
        PelneRaCNNoticeAction a = new PelneRaCNNoticeAction();
        a.setBaseActionResultCallBack(calls);
        a.submit(app());
        return a;
    }

    /**
     * Reads the millisecond time that opens each recorded line.
     */
    private static long time(String seen) {
        return Long.parseLong(seen.split(" ")[0]);
    }

    @Test
    public void heartbeatIsSignedOverItsSortedKeys() throws Exception {
        Calls none = new Calls();
        // With no user saved, the check reports only error, with no begin or finish, sends no
        // request, and leaves code -1 in the bean.
        AntiAddictionService.getInstance().AfterLoginCheckOneTime(none); // nobody logged in
        assertEquals(List.of("error"), none.events);
        assertEquals(-1, ((HearReportAction) none.action).getHeartBean().getCode());
        assertTrue(h.server.hits(GameServerStandIn.HEARTBEAT).isEmpty());

        // a minor without a pi (not real-named yet)
        UserModel u = new UserModel();
        u.setOpenId("u1");
        u.setCurrentLoginType(LoginType.PELNERA);
        // A PELNERA user with open id u1 and no pi, age or real-name flag.
        PelneraUserCenter.getInstance().SaveUserModel(u);
        // The server answers heartbeats with code 2 and the message "later", which the bean is
        // checked for below.
        h.server.setHeartbeat(2, "later");
        Calls calls = new Calls();
        AntiAddictionService.getInstance().AfterLoginCheckOneTime(calls);
        waitFor("heartbeat answer", calls::done);
        JsonObject body = h.server.hits(GameServerStandIn.HEARTBEAT).get(0).body;
        assertFalse(body.has("device_id"));
        assertEquals("", body.get("pi").getAsString()); // sent, but an empty pi is not signed
        StringBuilder pre = new StringBuilder("u1"); // the openid, then each signed key and value in key order
        for (String key : new TreeSet<>(body.keySet())) {
            if (!key.equals("sign") && !key.equals("pi")) {
                pre.append(key).append(body.get(key).getAsString());
            }
        }
        // The expected pre-image: u1, then event, game_channel_id, interval, is_adult, is_guest
        // and openid with their values in sorted order, leaving out sign and pi.
        assertEquals("u1eventheartbeatgame_channel_id1interval60is_adult0is_guest0openidu1", pre.toString());
        // The sign is the 32-hex-digit MD5 of that pre-image.
        assertEquals(md5(pre.toString()), body.get("sign").getAsString());
        // Unlike the notice action, the heartbeat reports no begin.
        assertEquals(List.of("success", "finish"), calls.events);
        assertEquals(2, ((HearReportAction) calls.action).getHeartBean().getCode());
        assertEquals("later", ((HearReportAction) calls.action).getHeartBean().getMsg());
    }
}
