/*
 * Robolectric tests that drive the game app through AppHarness against h.server. Before each test,
 * setUp starts the game, and tearDown stops it afterwards. A test seeds a phone account of a
 * chosen age and logs in. It then checks the heartbeat requests, the sent Unity messages and the
 * prevention dialogs for each heartbeat code, as well as the bodies of the tracking requests sent
 * by the UserCenterBridge calls. The helpers wait for a dialog, read which message field is
 * visible and pick tracking hits by type.
 */
package com.pelnera.girlsfrontline;

import static com.pelnera.girlsfrontline.AppHarness.idle;
import static com.pelnera.girlsfrontline.AppHarness.idleFor;
import static com.pelnera.girlsfrontline.AppHarness.latestDialog;
import static com.pelnera.girlsfrontline.AppHarness.settle;
import static com.pelnera.girlsfrontline.AppHarness.string;
import static com.pelnera.girlsfrontline.AppHarness.submitLogin;
import static com.pelnera.girlsfrontline.AppHarness.unity;
import static com.pelnera.girlsfrontline.AppHarness.waitFor;
import static com.pelnera.girlsfrontline.AppHarness.waitForUnity;
import static com.pelnera.standin.GameServerStandIn.HEARTBEAT;
import static com.pelnera.standin.GameServerStandIn.TRACKING;
import static com.pelnera.standin.GameServerStandIn.md5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelnera.standin.GameServerStandIn;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.util.ApplicationOrMobileConfigManager;
import com.pelnera.uc.widget.MsgDialog;
import com.pelnera.uc.widget.PreventionDailog;
import com.pelnera.uc.widget.PreventionTimeOverDailog;
import com.tortavio.uc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Issue 11: anti-addiction heartbeat and its dialogs (H1-H3), tracking (I). */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionAndTrackingJobsTest {
    /**
     * One heartbeat tick; the clock is advanced in these steps, matching the interval of 60 that
     * the heartbeat body carries.
     */
    private static final long MINUTE = 60_000;
    private static final String PHONE = "13800000011";
    private AppHarness h;

    @Before
    public void setUp() throws Exception {
        h = AppHarness.startGame();
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /** Logs in with the phone account on the login screen; the result is awaited by the caller. */
    private Activity login(int age) {
        // The age decides the adult flag: 16 gives is_adult 0 and 30 gives 1, as the H1 tests
        // show.
        h.server.seedAccount(PHONE, "abc12345", true, age);
        Activity login = h.openLogin(true);
        submitLogin(login, PHONE, "abc12345");
        return login;
    }

    /**
     * Unlike login, this waits until the harness reports that the login has finished.
     */
    private void loginAndWait(int age) {
        h.server.seedAccount(PHONE, "abc12345", true, age);
        h.loginAndWait(true, PHONE, "abc12345");
    }

    /**
     * Counts every heartbeat request the server has received so far, so tests compare against a
     * value read earlier.
     */
    private int beats() {
        return h.server.hits(HEARTBEAT).size();
    }

    /**
     * Waits until the newest dialog is of the given class and showing, then returns it.
     */
    private static Dialog shown(Class<? extends Dialog> cls) {
        waitFor(cls.getSimpleName(), () -> cls.isInstance(latestDialog()) && latestDialog().isShowing());
        return latestDialog();
    }

    /**
     * Returns null for a field that is not VISIBLE, so a test can assert which message field a
     * dialog used.
     */
    private static String shown(Dialog d, int id) {
        TextView v = d.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
    }

    /**
     * Keeps overwriting the match, so the last tracking hit of that type wins; the result is null
     * when none was sent.
     */
    private static JsonObject lastTracking(GameServerStandIn server, String type) {
        JsonObject found = null;
        for (GameServerStandIn.Hit hit : server.hits(TRACKING)) {
            if (type.equals(hit.body.get("type").getAsString())) {
                found = hit.body;
            }
        }
        return found;
    }

    /**
     * A missing key gives null, so a joined expectation would contain "null"; "o2||" later
     * therefore proves that price and ad are sent as empty strings.
     */
    private static String s(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : null;
    }

    // ---------------------------------------------------------------- H1

    @Test
    public void h1SignedCheckAfterLoginWithCode0GivesOnLogin() {
        // A 16-year-old gets user data "0|@|0|@|16" and exactly one heartbeat right after login.
        loginAndWait(16);
        GameServerStandIn.Account a = h.server.account(PHONE);
        assertEquals(a.openId + "|@|" + a.token, unity("OnLogin").get(0));
        assertEquals("0|@|0|@|16", waitForUnity("OnReceiveUserData"));
        List<GameServerStandIn.Hit> beats = h.server.hits(HEARTBEAT);
        assertEquals(1, beats.size());
        JsonObject b = beats.get(0).body;
        // normal body: pi kept, no device_id; sign over openid + sorted keys and values
        assertFalse(b.has("device_id"));
        // Joins the body fields with "|" so that a single assertion shows every mismatch at once.
        assertEquals("heartbeat|" + a.openId + "|" + a.pi + "|0|0|60|1", s(b, "event") + "|" + s(b, "openid")
                + "|" + s(b, "pi") + "|" + s(b, "is_guest") + "|" + s(b, "is_adult") + "|" + s(b, "interval")
                + "|" + s(b, "game_channel_id"));
        // The signed text is openid followed by key+value pairs in alphabetical key order, from
        // event down to pi, so adding or renaming a body field changes the expected sign.
        assertEquals(md5(a.openId + "eventheartbeatgame_channel_id1interval60is_adult0is_guest0openid" + a.openId
                + "pi" + a.pi), s(b, "sign"));
    }

    @Test
    public void h1AdultWithoutPiLogsInWithoutARequest() {
        // An adult with an empty pi gets adult flag 1 and no heartbeat request at all.
        h.server.seedAccount(PHONE, "abc12345", true, 30).pi = "";
        h.loginAndWait(true, PHONE, "abc12345");
        assertEquals("0|@|1|@|30", waitForUnity("OnReceiveUserData"));
        assertEquals(0, beats());
    }

    @Test
    public void h1Code1ShowsCannotPlayAndDismissLogsOutToLogin() {
        // Code 1 uses the 22:00–8:00 message field and no OnLogin is sent. Dismissing the dialog
        // sends LogoutToLogin with an empty argument, clears the openid and closes the login
        // screen.
        h.server.setHeartbeat(1, "No play from 22:00 to 8:00");
        Activity login = login(12);
        Dialog d = shown(PreventionTimeOverDailog.class);
        assertEquals("No play from 22:00 to 8:00", shown(d, R.id.textView_uc_dialog_time_over_22_8_msg));
        assertNull(shown(d, R.id.textView_uc_dialog_time_over_msg));
        assertTrue(unity("OnLogin").isEmpty());
        d.dismiss();
        idle();
        assertEquals(List.of(""), unity("LogoutToLogin"));
        assertEquals("", PelneraUserCenter.getInstance().getUser().getOpenId());
        waitFor("login closed", login::isFinishing);
    }

    @Test
    public void h1GuestTimeOverHasRegisterAndGuestBody() {
        // Null credentials log in as a guest, and code 3 shows the guest variant with its register
        // button.
        h.server.setHeartbeat(3, "Guest time is over");
        Activity login = h.openLogin(true);
        submitLogin(login, null, null);
        Dialog d = shown(PreventionTimeOverDailog.class);
        assertEquals("Guest time is over", shown(d, R.id.textView_time_over_guest_msg));
        assertEquals(View.VISIBLE, d.findViewById(R.id.button_time_over_guest_register).getVisibility());
        waitFor("login closed", login::isFinishing);
        // guest body: device_id = openid, no pi; signed over the same keys
        String oid = PelneraUserCenter.getInstance().getUser().getOpenId();
        JsonObject b = h.server.hits(HEARTBEAT).get(0).body;
        assertFalse(b.has("pi"));
        assertEquals(oid + "|1", s(b, "device_id") + "|" + s(b, "is_guest"));
        // device_id sorts before event, so it comes first after the leading openid in the signed
        // text.
        assertEquals(md5(oid + "device_id" + oid + "eventheartbeatgame_channel_id1interval60is_adult0is_guest1openid"
                + oid), s(b, "sign"));
        d.dismiss();
        idle();
        assertEquals(List.of(""), unity("LogoutToLogin"));
        assertTrue(unity("OnLogin").isEmpty());
    }

    @Test
    public void h1ErrorCodeShowsErrorAndLoginStaysOpen() {
        // Code -1 shows only the generic time-error message, and after 300 ms the login screen is
        // still open with no login or logout sent.
        h.server.setHeartbeat(-1, "error");
        Activity login = login(12);
        Dialog d = shown(MsgDialog.class);
        assertEquals(string(R.string.uc_pelnera_error_account_time_error), shown(d, R.id.textView_uc_dialog_msg_msg));
        settle(300);
        assertFalse(login.isFinishing());
        assertTrue(unity("OnLogin").isEmpty());
        assertTrue(unity("LogoutToLogin").isEmpty());
    }

    // ---------------------------------------------------------------- H2

    @Test
    public void h2HeartbeatEveryMinuteInFrontStopsInBackgroundAndOnLogout() {
        // After trackLoginPlatform the first tick sends nothing and each later tick sends one
        // heartbeat; after logOut no more heartbeats are sent and LogoutToLogin is not sent
        // either.
        loginAndWait(12);
        UserCenterBridge.trackLoginPlatform(h.game, "PelneRa", "s1", "dev1", "tok1");
        int n = beats();
        // idleFor advances the clock and settle gives pending work time to run, so the count check
        // is not made too early.
        idleFor(MINUTE);
        settle(200);
        assertEquals("first tick sends nothing", n, beats());
        idleFor(MINUTE);
        waitFor("2nd tick heartbeat", () -> beats() == n + 1);
        idleFor(MINUTE);
        waitFor("3rd tick heartbeat", () -> beats() == n + 2);
        // four ticks in the background stop the loop; onResume starts it afresh (2 ticks to the next beat)
        h.gameController.pause().stop();
        idleFor(5 * MINUTE);
        h.gameController.restart().resume();
        idleFor(MINUTE);
        settle(200);
        assertEquals(n + 2, beats());
        idleFor(MINUTE);
        waitFor("heartbeat after resume", () -> beats() == n + 3);
        // Logging out must stop the loop; three more ticks without a heartbeat prove it.
        UserCenterBridge.logOut(h.game);
        waitForUnity("OnLoginOuted");
        idleFor(3 * MINUTE);
        settle(200);
        assertEquals(n + 3, beats());
        assertTrue(unity("LogoutToLogin").isEmpty());
    }

    @Test
    public void h2CodeInLoopShowsGameTimeEndWhoseExitLogsOutToLogin() {
        loginAndWait(12);
        // A heartbeat answering code 2 shows the game-time-end dialog with the server message and
        // its register control INVISIBLE. Exit logs out to login, clears the openid and stops the
        // loop.
        h.server.setHeartbeat(2, "Today's play time is used up");
        UserCenterBridge.trackLoginPlatform(h.game, "PelneRa", "s1", "dev1", "tok1");
        idleFor(2 * MINUTE);
        Dialog d = shown(PreventionDailog.class);
        assertEquals(string(R.string.uc_pelnera_prevention_fragment_game_time_end),
                shown(d, R.id.textView_uc_pelnera_prevention_fragment_game_time));
        assertEquals("Today's play time is used up", shown(d, R.id.textView_uc_pelnera_prevention_fragment_game_time_msg));
        assertEquals(View.INVISIBLE, d.findViewById(R.id.uc_pelnera_prevention_fragment_reg).getVisibility());
        assertTrue(d.findViewById(R.id.uc_pelnera_prevention_fragment_eixt_game_mid).performClick());
        idle();
        assertFalse(d.isShowing());
        assertEquals(List.of(""), unity("LogoutToLogin"));
        assertEquals("", PelneraUserCenter.getInstance().getUser().getOpenId());
        int n = beats();
        idleFor(3 * MINUTE);
        settle(200);
        assertEquals("loop stopped", n, beats());
    }

    // ---------------------------------------------------------------- H3

    @Test
    public void h3CodeMapping() {
        // Codes 0, 5 and -1 show no dialog in either check, in contrast to the -1 after a real
        // login in the earlier test.
        PelneraUserCenter uc = PelneraUserCenter.getInstance();
        for (int code : new int[] {0, 5, -1}) {
            uc.checkUserTimeCodeAfterLogin(code, "x");
            uc.checkUserTimeCodeInGameWithMsg(code, "x");
        }
        idle();
        assertNull(latestDialog());
        int logouts = 0;
        // Codes 1 to 4 each give two dialogs, and each dialog closed adds one LogoutToLogin, so
        // the count reaches 8. Only code 1 uses the 22:00–8:00 field after login.
        for (int code = 1; code <= 4; code++) {
            uc.checkUserTimeCodeAfterLogin(code, "after" + code);
            Dialog d = shown(PreventionTimeOverDailog.class);
            assertEquals(code == 1 ? "after1" : null, shown(d, R.id.textView_uc_dialog_time_over_22_8_msg));
            assertEquals(code == 1 ? null : "after" + code, shown(d, R.id.textView_uc_dialog_time_over_msg));
            d.dismiss();
            idle();
            assertEquals(++logouts, unity("LogoutToLogin").size());
            uc.checkUserTimeCodeInGameWithMsg(code, "game" + code);
            d = shown(PreventionDailog.class);
            assertEquals("game" + code, shown(d, R.id.textView_uc_pelnera_prevention_fragment_game_time_msg));
            d.findViewById(R.id.uc_pelnera_prevention_fragment_eixt_game_mid).performClick();
            idle();
            assertEquals(++logouts, unity("LogoutToLogin").size());
        }
    }

    // ---------------------------------------------------------------- I

    @Test
    public void iBridgeTrackingReachesTheDataCentre() {
        // Each of the four bridge calls sends one tracking hit of its own type, carrying the
        // logged-in openid and the device uuid.
        loginAndWait(20);
        String oid = h.server.account(PHONE).openId;
        String uuid = ApplicationOrMobileConfigManager.getInstance().getUUID();
        // "order1#user1#CNY#6.00" gives order_id order1, user_id user1 and price 6.00, with ad
        // empty; the CNY field is not checked.
        UserCenterBridge.trackUserPay4DBCenter(h.game, "order1#user1#CNY#6.00");
        UserCenterBridge.trackCreateUserRole4DBCenter(h.game, "ignored");
        UserCenterBridge.trackLoginPlatform(h.game, "PelneRa", "s1", "dev1", "tok1");
        UserCenterBridge.pelneraTrackEvent(h.game, "tutorial_done");
        waitFor("4 tracking hits", () -> h.server.hits(TRACKING).size() == 4);
        JsonObject pay = lastTracking(h.server, "purchase");
        assertEquals(oid + "|order1|user1|" + uuid + "|6.00|", s(pay, "open_id") + "|" + s(pay, "order_id") + "|"
                + s(pay, "user_id") + "|" + s(pay, "uuid") + "|" + s(pay, "price") + "|" + s(pay, "ad"));
        JsonObject role = lastTracking(h.server, "create_role");
        assertEquals(oid + "|" + uuid, s(role, "open_id") + "|" + s(role, "uuid"));
        JsonObject lp = lastTracking(h.server, "login_platform");
        assertEquals(oid + "|" + uuid + "|PelneRa|s1|dev1|tok1", s(lp, "open_id") + "|" + s(lp, "uuid") + "|"
                + s(lp, "platform") + "|" + s(lp, "server_id") + "|" + s(lp, "device_id") + "|" + s(lp, "token"));
        JsonObject ev = lastTracking(h.server, "event");
        assertEquals(oid + "|" + uuid + "|tutorial_done", s(ev, "open_id") + "|" + s(ev, "uuid") + "|" + s(ev, "event"));
    }

    @Test
    public void iPayFieldFallbacksAndTooFewFields() {
        loginAndWait(20);
        // Null and the one-field "onlyOrder" send no hit, while "o3#u3#USD" sends price USD; the
        // final count of 2 rules out any late hits from the first two calls.
        UserCenterBridge.trackUserPay4DBCenter(h.game, null);
        UserCenterBridge.trackUserPay4DBCenter(h.game, "onlyOrder");
        UserCenterBridge.trackUserPay4DBCenter(h.game, "o3#u3#USD");
        waitFor("purchase hit", () -> h.server.hits(TRACKING).size() == 1);
        JsonObject p = lastTracking(h.server, "purchase");
        assertEquals("o3|u3|USD", s(p, "order_id") + "|" + s(p, "user_id") + "|" + s(p, "price"));
        // Two fields are enough to send a hit, and the missing price and ad are sent as empty
        // strings.
        UserCenterBridge.trackUserPay4DBCenter(h.game, "o2#u2");
        waitFor("purchase hit", () -> h.server.hits(TRACKING).size() == 2);
        p = lastTracking(h.server, "purchase");
        assertEquals("o2||", s(p, "order_id") + "|" + s(p, "price") + "|" + s(p, "ad"));
        settle(300);
        assertEquals(2, h.server.hits(TRACKING).size());
    }

    @Test
    public void iFailingDataCentreStaysSilentAndTheLoopStillStarts() {
        loginAndWait(12);
        // Sent Unity messages are counted now so the test can check that the failing tracking adds
        // none.
        int messages = com.unity3d.player.UnityPlayer.getSentMessages().size();
        // a data centre that answers 404 (the stand-in has no such page)
        UserCenterBridge.setPelneraSDK(h.game, "DBCenterUrl", h.server.getBaseUrl() + "/standin");
        UserCenterBridge.trackLoginPlatform(h.game, "PelneRa", "s1", "dev1", "tok1");
        UserCenterBridge.pelneraTrackEvent(h.game, "e");
        // At least two requests must reach the failing path, so both tracking calls were tried
        // before the checks run.
        waitFor("failed tracking attempts", () -> h.server.hits("standin").stream()
                .filter(x -> x.path.equals("/standin/data/tracking_data")).count() >= 2);
        int n = beats();
        idleFor(2 * MINUTE);
        waitFor("heartbeat", () -> beats() == n + 1);
        settle(200);
        // The failures send no Unity message and show no dialog, and nothing reaches the normal
        // tracking path, yet the heartbeat still runs.
        assertEquals(messages, com.unity3d.player.UnityPlayer.getSentMessages().size());
        assertFalse(latestDialog() != null && latestDialog().isShowing());
        assertTrue(h.server.hits(TRACKING).isEmpty());
    }
}
