/*
 * Drives the host app under Robolectric through five stages: the startup consent screen, the
 * storage-permission gate, the game activity's SDK setup, the bridge calls into the user centre,
 * and a few public SDK entry points. Each test checks screens, stored preferences, the requests
 * the harness server recorded, and the messages sent to Unity. Static AppHarness helpers such as
 * app, idle, click, shown, follow, waitFor and unity do the driving. Tests that need the game
 * start it with AppHarness.startGame and keep the harness in h. The consent and permission tests
 * launch MainActivity directly and leave h null.
 */
package com.pelnera.girlsfrontline;

import static com.pelnera.girlsfrontline.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import com.lohanry.android.framework.network.httprequest.JsonBodyRequest;
import com.pelnera.standin.GameServerStandIn;
import com.pelnera.uc.activity.UserAgreementActivity;
import com.pelnera.uc.activity.UserCenterLoginActivity;
import com.pelnera.uc.activity.UserCenterManagerActivity;
import com.pelnera.uc.activity.UserCenterRealNameAuthenActivity;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.enumItem.LanguageType;
import com.pelnera.uc.core.enumItem.LoginType;
import com.pelnera.uc.core.intenal.BaseUserCenter;
import com.pelnera.uc.core.model.ItemPriceInfo;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.service.UserAgreementService;
import com.tencent.bugly.crashreport.CrashReport;
import com.tortavio.uc.R;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/** Host jobs (A1-A5), bridge calls (B) and the SDK API (J). */
@RunWith(RobolectricTestRunner.class)
public class HostJobsTest {
    /**
     * These credentials are seeded on the server by login and then typed into the login dialog by
     * awaitLogin.
     */
    private static final String PHONE = "13800138000", PW = "Passw0rd1";
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Set only by tests that start the game, so it stays null in the MainActivity-only tests,
     * which is why tearDown checks it before stopping.
     */
    private AppHarness h;

    @After
    public void tearDown() {
        if (h != null) {
            h.stop();
        }
    }

    // ---- A1 consent, A2 permission gate (MainActivity from the launcher intent)

    private static Activity launch() {
        // Uses the package's own launcher intent, so MainActivity sees what a launcher start would
        // give it. setup runs create, start and resume, and idle then lets queued work run before
        // the test inspects dialogs or started activities.
        Intent i = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity a = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        idle();
        return a;
    }

    private static android.content.SharedPreferences consent() {
        // MainActivity keeps the accepted agreement version in this preferences file under the key
        // Agreeversion. storeConsent seeds that key to stand for an earlier acceptance.
        return app().getSharedPreferences("UserAgreementPrivacy", Context.MODE_PRIVATE);
    }

    private static void storeConsent(String v) {
        consent().edit().putString("Agreeversion", v).commit();
    }

    /** The activities started since the last call, without the system's permission prompt. */
    private static java.util.List<String> started(Activity from) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // Pulls from nextStarted until it returns null, so each call empties the queue. The
        // runtime-permission request intent is skipped. An intent with a component is listed by
        // class name; any other intent is listed by action plus data, as the settings intent is.
        for (Intent i; (i = nextStarted(from)) != null; ) {
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) {
                out.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData());
            }
        }
        return out;
    }

    private static void assertStarted(Class<?> cls, Activity from) {
        // Exactly one activity, cls, must have started since the last drain, because any extra
        // start makes the lists differ.
        assertEquals(Arrays.asList(cls.getName()), started(from));
    }

    @Test
    public void consentAgreeStoresVersionAndGoesOn() {
        // Storage is granted first, so after consent MainActivity goes straight to GameActivity
        // with no permission dialog. The stored 3.029 differs from the app's 3.030, so the consent
        // box shows.
        shadowOf(app()).grantPermissions(STORAGE);
        storeConsent("3.029");
        Activity main = launch();
        assertTrue(shown(main, R.id.firsty_activity_info_box));
        assertTrue(shown(main, R.id.firsty_activity_info_layout));

        click(main, R.id.firsty_activity_info_privacy_bt_ye);
        assertEquals("3.030", consent().getString("Agreeversion", null)); // versionName "3.0301_453", first five characters
        assertFalse(shown(main, R.id.firsty_activity_info_box));
        assertStarted(GameActivity.class, main);
        assertTrue(main.isFinishing());

        // same version stored: no box, straight on
        Activity again = launch();
        assertFalse(shown(again, R.id.firsty_activity_info_box));
        assertStarted(GameActivity.class, again);
    }

    @Test
    public void consentLinksRefuseRereadAndExit() {
        // No version is stored in this test, so the consent box shows on launch.
        Activity main = launch();
        assertTrue(shown(main, R.id.firsty_activity_info_box));
        // Each row holds the link's view id, the title expected while that link is open, and the
        // URL the WebView must have loaded.
        Object[][] links = {{R.id.firsty_activity_info_agreement_text, "用户协议", "https://cdn.example/website/sources/up.txt"},
                {R.id.firsty_activity_info_privacy_text, "隐私政策", "https://cdn.example/website/sources/uc_yszc_v1.txt"}};
        for (Object[] l : links) {
            click(main, (Integer) l[0]);
            assertTrue(shown(main, R.id.firsty_activity_web_layout));
            assertFalse(shown(main, R.id.firsty_activity_info_layout));
            assertEquals(l[1], text(main, R.id.firsty_activity_title));
            assertEquals(l[2], shadowOf((android.webkit.WebView) view(main, R.id.firsty_activity_window_webview)).getLastLoadedUrl());
            // Back from the web view must restore the consent layout and its title, so the second
            // link starts from the same state as the first.
            click(main, R.id.firsty_activity_title_back);
            assertTrue(shown(main, R.id.firsty_activity_info_layout));
            assertFalse(shown(main, R.id.firsty_activity_web_layout));
            assertEquals("用户协议和隐私政策提示", text(main, R.id.firsty_activity_title));
        }
        main.onBackPressed(); // ignored
        assertFalse(main.isFinishing());

        // Refusing switches to the notice layout, and re-read from there returns to the consent
        // text.
        click(main, R.id.firsty_activity_info_privacy_bt_no);
        assertTrue(shown(main, R.id.firsty_activity_notice_layout));
        assertFalse(shown(main, R.id.firsty_activity_info_layout));
        assertEquals("重新阅读", text(main, R.id.firsty_activity_notice_bt_reread));
        click(main, R.id.firsty_activity_notice_bt_reread);
        assertTrue(shown(main, R.id.firsty_activity_info_layout));
        assertFalse(shown(main, R.id.firsty_activity_notice_layout));

        // Refusing a second time reaches the notice again, and this time the test leaves through
        // its exit button.
        click(main, R.id.firsty_activity_info_privacy_bt_no);
        // Exit ends the process with System.exit: refuse the exit itself so that the test JVM lives on
        SecurityManager old = System.getSecurityManager();
        // The empty checkPermission allows everything else, so installing this manager only blocks
        // exiting. checkExit throws with the status in its message, so the catch can check that
        // the status was 0.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission p) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            view(main, R.id.firsty_activity_notice_bt_exit).performClick();
            fail("the game did not exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // The old manager is put back even if the click never tried to exit, so the refusal
            // ends with this test.
            System.setSecurityManager(old);
        }
        // Before exiting, the activity finishes and the process is killed. No version is stored
        // and no activity is started.
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(consent().getString("Agreeversion", null));
        assertNull(nextStarted(main));
    }

    /** The user answers the storage prompt; "don't ask again" is what Android's rationale flag then reflects. */
    private static void answer(Activity main, boolean grant, boolean askAgainAllowed) {
        // The prompt must have asked for storage alone. The rationale flag is set before answering
        // because the tests show it picks the follow-up after a denial: true leads to the retry
        // dialog, false to the settings tip.
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, askAgainAllowed);
        answerPermissionPrompt(main, grant);
    }

    private static AlertDialog dialog(int messageId) {
        // The latest dialog must be showing and not cancelable, and its message must equal the
        // given string resource.
        AlertDialog d = (AlertDialog) latestDialog();
        assertTrue(d.isShowing());
        assertFalse(shadowOf(d).isCancelable());
        assertEquals(string(messageId), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        return d;
    }

    private static void press(AlertDialog d, int which) {
        // The idle after the click lets the button's handler finish its follow-up, such as the
        // next dialog, the permission request or a started activity, before the test looks.
        d.getButton(which).performClick();
        idle();
    }

    @Test
    public void permissionDeniedThenRetriedAndGranted() {
        // 3.030 equals the app's version, so there is no consent box. Storage is not granted, so
        // the explanation dialog comes first and no permission is requested until its OK is
        // pressed.
        storeConsent("3.030");
        Activity main = launch();
        assertFalse(shown(main, R.id.firsty_activity_info_box));
        assertNull(shadowOf(main).getLastRequestedPermission());
        press(dialog(R.string.gf_jp_permgrouplab_describe), AlertDialog.BUTTON_POSITIVE);
        // After a denial that still allows asking again, nothing starts and the retry dialog
        // appears. The second round grants the permission and goes on to GameActivity.
        answer(main, false, true);
        assertTrue(started(main).isEmpty());
        AlertDialog retry = dialog(R.string.gf_jp_permgrouplab_diss_alert);
        press(retry, AlertDialog.BUTTON_POSITIVE);
        answer(main, true, false);
        assertStarted(GameActivity.class, main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void permissionDeniedForGoodOffersSettingsAndCancelEnds() {
        storeConsent("3.030");
        Activity main = launch();
        press(dialog(R.string.gf_jp_permgrouplab_describe), AlertDialog.BUTTON_POSITIVE);
        // A denial with the rationale flag off sends the user to the settings tip. Its positive
        // button opens the app-details settings page for com.pelnera.girlsfrontline.cn and
        // finishes the activity.
        answer(main, false, false);
        press(dialog(R.string.gf_jp_permgrouplab_setting_tip), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.pelnera.girlsfrontline.cn"),
                started(main));
        assertTrue(main.isFinishing());

        // A fresh launch that is denied with asking still allowed reaches the retry dialog. Its
        // negative button ends MainActivity without starting anything.
        Activity second = launch();
        press(dialog(R.string.gf_jp_permgrouplab_describe), AlertDialog.BUTTON_POSITIVE);
        answer(second, false, true);
        press(dialog(R.string.gf_jp_permgrouplab_diss_alert), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(second.isFinishing());
        assertTrue(started(second).isEmpty());
    }

    // ---- A3-A5 host

    @Test
    public void gameActivityInitialisesTheSdk() throws Exception {
        // startGame brings up the application and the game activity, and the assertions below read
        // the SDK state that init left behind.
        h = AppHarness.startGame();
        assertTrue(app() instanceof MyApplication);
        // MMKV lives under <files>/mmkv: the device id the SDK made at init is stored there
        File store = new File(app().getFilesDir(), "mmkv/NoteTodayTime.properties");
        // The store file is read as text and must contain the same UDID the bridge reports to the
        // game.
        assertTrue(new String(Files.readAllBytes(store.toPath())).contains(UserCenterBridge.getUserUDID()));
        PelneraUserCenter uc = PelneraUserCenter.getInstance();
        // Header version 3, CN language, the cn_official and GWGW channels, the agreement switch
        // and a registered callback are all set during host init.
        assertEquals(3, JsonBodyRequest.HEADVERSION);
        assertEquals(LanguageType.CN, uc.getLanguageType());
        assertEquals("cn_official", uc.game_channel_id);
        assertEquals("GWGW", uc.platform_channel_id);
        assertTrue(UserAgreementService.isOpen);
        assertNotNull(uc.getUserCenterCallback());
        // the user-agreement switch is on: opening the login asks the server for the agreements
        UserCenterBridge.login(h.game);
        // follow gives the activity the game started. The agreement request is asynchronous, hence
        // waitFor, and its body must carry lang cn, which follows from the CN setting.
        assertEquals(UserCenterLoginActivity.class, follow(h.game).getClass());
        waitFor("agreement check", () -> !h.server.hits(GameServerStandIn.USER_AGREEMENT).isEmpty());
        assertEquals("cn", h.server.hits(GameServerStandIn.USER_AGREEMENT).get(0).body.get("lang").getAsString());
    }

    @Test
    public void callbacksReachTheGameWithTheirPayloads() throws Exception {
        h = AppHarness.startGame();
        // The callback is called directly with hand-built models, so this checks only how the host
        // turns callbacks into Unity messages, not the SDK's own flows.
        BaseUserCenter.OnUserCenterStateChange cb = PelneraUserCenter.getInstance().getUserCenterCallback();
        UserModel u = new UserModel();
        u.setOpenId("o1");
        cb.onLogin(u);
        // Payload fields are joined by |@|; here the open id o1 is followed by an empty field. The
        // same id is cached by the SDK and set as the Bugly user id.
        assertEquals("o1|@|", waitForUnity("OnLogin"));
        assertEquals("o1", PelneraUserCenter.getInstance().getCacheOpenId());
        assertEquals("o1", CrashReport.getUserId());
        // A guest aged 17 gives 1|@|0|@|17, and a PELNERA user with isAdult 1 aged 30 gives
        // 0|@|1|@|30. So the first field is 1 only for the guest, the second is the adult flag and
        // the third is the age.
        u.setCurrentLoginType(LoginType.GUEST);
        u.setAge(17);
        cb.onReceiveUserData(u);
        u.setCurrentLoginType(LoginType.PELNERA);
        u.setIsAdult(1);
        u.setAge(30);
        cb.onReceiveUserData(u);
        assertEquals(Arrays.asList("1|@|0|@|17", "0|@|1|@|30"), unity("OnReceiveUserData"));
        // Prices are scaled by a million and printed with six decimals: 1990000 becomes 1.990000
        // and 6000000 becomes 6.000000. Each item is id|@|price|@|currency|@|display text, and
        // items are joined by |#|.
        cb.onGetItemsPriceInfo(0, Arrays.asList(new ItemPriceInfo("a", 1990000, "CNY", "¥1.99"),
                new ItemPriceInfo("b", 6000000, "CNY", "¥6")));
        assertEquals("a|@|1.990000|@|CNY|@|¥1.99|#|b|@|6.000000|@|CNY|@|¥6", waitForUnity("OnGetItemsPriceInfo"));
        // Each message is a status digit glued to the product id, then the order, token, last
        // argument and code. Code 0 gives status 2, as in 2gem; code -2 with an empty id gives a
        // bare 3.
        cb.onPayWithProductID(0, "gem", "ord", "tok", 1);
        cb.onPayWithProductID(-2, "", "0", "", 0);
        assertEquals(Arrays.asList("2gem|@|ord|@|tok|@|1|@|0", "3|@|0|@||@|0|@|-2"), unity("OnPayWithProductID"));
        cb.onPrevetionLogoutToLogin();
        cb.onLogout();
        cb.onBackHome();
        // The three state changes each send an empty payload under their own method name.
        for (String m : new String[]{"LogoutToLogin", "OnLoginOuted", "GoHome"}) {
            assertEquals(Arrays.asList(""), unity(m));
        }
        // Every message in this test went to the PelneRaUserCenter game object.
        for (UnityPlayer.SentMessage m : UnityPlayer.getSentMessages()) {
            assertEquals("PelneRaUserCenter", m.gameObject);
        }
    }

    /** Logs in through the login dialog as a player would (agreement check switched off as the game may do). */
    private void login(GameServerStandIn server) {
        // The account is seeded before the dialog opens, so the server already knows it when the
        // credentials arrive.
        server.seedAccount(PHONE, PW, true, 30);
        awaitLogin(h.openLogin(false, server), PHONE, PW);
    }

    @Test
    public void lifecycleIsForwardedToTheHeartbeatLoop() throws Exception {
        h = AppHarness.startGame();
        login(h.server);
        // Heartbeats already sent by the login form the baseline n, and only later ones count.
        int n = h.server.hits(GameServerStandIn.HEARTBEAT).size();
        // After trackLoginPlatform and 120 s of clock, exactly one new heartbeat must arrive.
        UserCenterBridge.trackLoginPlatform(h.game, "p", "1", "d", "t");
        idleFor(120_000);
        waitFor("first heartbeat", () -> h.server.hits(GameServerStandIn.HEARTBEAT).size() == n + 1);
        // Paused and stopped, the game must send none for another 60 s. settle gives any request
        // already in flight time to land before counting.
        h.gameController.pause().stop();
        idleFor(60_000);
        settle(300);
        assertEquals(n + 1, h.server.hits(GameServerStandIn.HEARTBEAT).size());
        // Restart and resume bring the loop back, so one more heartbeat arrives within 60 s.
        h.gameController.restart().resume();
        idleFor(60_000);
        waitFor("heartbeat after resume", () -> h.server.hits(GameServerStandIn.HEARTBEAT).size() == n + 2);
        h.game.onActivityResult(1, Activity.RESULT_OK, null); // handed to the platform and pay policies
        // After destroy, 300 s pass and then a new game activity starts. 180 s later the count
        // must still be n + 2.
        h.gameController.pause().stop().destroy();
        idleFor(300_000);
        h.launchGame(); // the next resume would restart a loop that had run on in the background
        idleFor(180_000);
        settle(300);
        assertEquals(n + 2, h.server.hits(GameServerStandIn.HEARTBEAT).size());
    }

    // ---- B bridge calls

    @Test
    public void setPelneraSdkPointsEachServiceAtItsUrl() throws Exception {
        h = AppHarness.startGame();
        // A second server is started on port 0, and each of its SDK URLs is pushed through
        // setPelneraSDK. From here every request must reach it, and h.server must record none.
        GameServerStandIn other = new GameServerStandIn().start(0);
        try {
            for (Map.Entry<String, String> e : other.sdkUrls().entrySet()) {
                UserCenterBridge.setPelneraSDK(h.game, e.getKey(), e.getValue());
            }
            // If this lower-case key were taken, passport requests would go back to h.server and
            // allHits would not be empty.
            UserCenterBridge.setPelneraSDK(h.game, "passportUrl", h.server.sdkUrls().get("PassportUrl")); // no such key
            login(other); // passport and heartbeat
            UserCenterBridge.trackCreateUserRole4DBCenter(h.game, "r"); // data centre
            UserCenterBridge.payWithProductID(h.game, "gem", "1", "m1", "6", "Gems"); // pay centre
            follow(h.game);
            // Pay and tracking requests are sent asynchronously, so both are awaited before
            // notice, login and heartbeat are checked.
            waitFor("pay and tracking requests", () -> !other.hits(GameServerStandIn.CHECK_MARK).isEmpty()
                    && !other.hits(GameServerStandIn.TRACKING).isEmpty());
            for (String key : new String[]{GameServerStandIn.NOTICE, GameServerStandIn.LOGIN, GameServerStandIn.HEARTBEAT}) {
                assertFalse(key, other.hits(key).isEmpty());
            }
            assertTrue(h.server.allHits().isEmpty());
        } finally {
            // The extra server is stopped even when an assertion fails.
            other.stop();
        }
    }

    @Test
    public void userUdidIsStable() throws Exception {
        h = AppHarness.startGame();
        String udid = UserCenterBridge.getUserUDID();
        // 36 hex digits and dashes, the length of a formatted UUID.
        assertTrue(udid.matches("[0-9a-f-]{36}"));
        assertEquals(udid, UserCenterBridge.getUserUDID());
        // a new start of the game (fresh singletons, same storage) keeps it
        resetSingletons();
        h.launchGame();
        assertEquals(udid, UserCenterBridge.getUserUDID());
    }

    @Test
    public void sdkUserAgreementFromTheGameOnlyCloses() throws Exception {
        h = AppHarness.startGame();
        // Opened from the game, the agreement screen carries from=game and shows the text already
        // marked read. Its confirm button only closes the screen.
        UserCenterBridge.showSDKUserAgreement();
        Activity a = follow(h.game);
        assertEquals(UserAgreementActivity.class, a.getClass());
        assertEquals("game", a.getIntent().getStringExtra("from"));
        waitFor("agreement text", () -> text(a, R.id.textView_uc_user_agreement_fragment_info).length() > 0);
        assertEquals(string(R.string.uc_pelnera_user_agreement_fragment_checkbox_info_alread),
                text(a, R.id.textView_uc_user_agreement_fragment_i_read)); // pre-read and ticked
        click(a, R.id.button_uc_user_agreement_fragment_confirm);
        assertTrue(a.isFinishing());
        assertFalse(new File(app().getFilesDir(), "User_Agreement").exists()); // nothing confirmed
        assertTrue(UnityPlayer.getSentMessages().isEmpty());
    }

    // ---- J SDK API

    @Test
    public void realNameFromTheGameShowsTheAccountAndGoesBack() throws Exception {
        h = AppHarness.startGame();
        login(h.server);
        // Messages from the login are cleared, so the wait below sees only what the real-name
        // screen sends when it returns to the game.
        UnityPlayer.clearSentMessages();
        PelneraUserCenter.getInstance().startRealNameActivity(h.game);
        Activity a = follow(h.game);
        assertEquals(UserCenterRealNameAuthenActivity.class, a.getClass());
        // Opened through the SDK API, the screen carries from=set.
        assertEquals("set", a.getIntent().getStringExtra("from"));
        waitFor("account info", () -> !h.server.hits(GameServerStandIn.ACCOUNT_INFO).isEmpty());
        // settle lets the account-info response fill the screen before go-game is tapped.
        settle(200);
        click(a, R.id.textView_uc_pelnera_real_name_fragment_cn_go_game);
        // Going back to the game resends user data: not a guest, adult flag 1, age 30.
        assertEquals("0|@|1|@|30", waitForUnity("OnReceiveUserData"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void accountCentreWithoutCloseButton() throws Exception {
        h = AppHarness.startGame();
        login(h.server);
        // This call is given the application context, not the game. The manager hides its close
        // button, and Back does not finish it either.
        PelneraUserCenter.getInstance().startManagerActivityWithOutCloseButton(app(), "PelneraCNManagementMainFragment");
        Activity a = follow(h.game);
        assertEquals(UserCenterManagerActivity.class, a.getClass());
        assertFalse(shown(a, R.id.button_uc_common_head_fragment_close));
        a.onBackPressed();
        idle();
        assertFalse(a.isFinishing());
    }

    @Test
    public void versionDialogNamesTheSdkVersion() throws Exception {
        h = AppHarness.startGame();
        PelneraUserCenter.getInstance().showALLVersionView(h.game);
        assertEquals("SDK version:\nPelneraPlatform:1.0.46_Build_10",
                ((TextView) latestDialog().findViewById(R.id.textView_uc_dialog_msg_msg)).getText().toString());
        // a game activity started later gets a dialog of its own, not the finished one's
        latestDialog().dismiss();
        h.gameController.pause().stop().destroy();
        h.launchGame();
        PelneraUserCenter.getInstance().showALLVersionView(h.game);
        // The dialog wraps its context, so its base context is compared with the new game activity
        // by identity.
        assertSame(h.game, ((ContextWrapper) latestDialog().getContext()).getBaseContext());
    }
}
