/*
 * Drives the login dialog end to end under Robolectric: each test starts the game through
 * AppHarness, calls UserCenterBridge.login or h.openLogin, and works the real activities with
 * clicks, scrolls and typed text. It then checks three things: what h.server recorded in hits,
 * what reached the game through unity(...), and what the user store holds. A screen the dialog
 * starts for a result is taken with asked and follow, and its result is handed back with
 * deliverResult. The dialog goes on only after that, so the tests keep this order. setUp gives
 * every test a fresh harness with one agreement text, and tearDown stops it.
 */
package com.pelnera.girlsfrontline;

import static com.pelnera.girlsfrontline.AppHarness.*;
import static com.pelnera.standin.GameServerStandIn.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelnera.standin.GameServerStandIn.Account;
import com.pelnera.uc.activity.UserAgreementActivity;
import com.pelnera.uc.activity.UserCenterNoticeActivity;
import com.pelnera.uc.activity.UserCenterRealNameAuthenActivity;
import com.pelnera.uc.core.enumItem.LoginType;
import com.pelnera.uc.core.service.UserAccountService;
import com.pelnera.uc.widget.AcountForzenDialog;
import com.pelnera.uc.widget.SunSlideVerfyDialog;
import com.tortavio.uc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * Login dialog jobs C1-C6, C9-C11: the game calls UserCenterBridge.login, the user works the real
 * screens, the server stand-in answers.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * PHONE is expected to go out as a phone login with zone +86, and PW passes the client-side
     * password check, while "12345" fails it.
     */
    private static final String PHONE = "13800000001", PW = "abc12345";
    /**
     * Head message view of the login fragment, where both input errors and server errors are
     * written.
     */
    private static final int HEAD = R.id.textView_uc_pelnera_login_fragment_cn_head_msg;
    private AppHarness h;

    @Before
    public void setUp() throws Exception {
        // A harness per test keeps server settings, recorded hits and Unity messages from leaking
        // between tests.
        h = AppHarness.startGame();
        // One agreement text by default, so a plain login reaches the agreement screen; tests that
        // need other texts replace it.
        h.server.setAgreementTexts("Terms of use.");
    }

    @After
    public void tearDown() {
        h.stop();
    }

    // ------------------------------------------------------------------ the user's moves

    /** Clicks and returns the toast that the click showed, or null. */
    private static String toastOf(Activity a, int id) {
        // Resetting first makes the result null when the click showed no toast, rather than the
        // text of an earlier toast.
        ShadowToast.reset();
        click(a, id);
        return ShadowToast.getTextOfLatestToast();
    }

    // ------------------------------------------------------------------ C1, C1b, C2

    @Test
    public void agreementMustBeReadToItsEndAndTickedThenIsKept() {
        StringBuilder longText = new StringBuilder("Terms of use.");
        // Eighty extra lines make the text taller than the scroll view, so scrolling to 0.5 does
        // not reach the end and the screen still counts it as unread.
        for (int i = 1; i <= 80; i++) longText.append("\n").append(i).append(". Play fair.");
        h.server.setAgreementTexts(longText.toString(), "Privacy policy.");
        UserCenterBridge.login(h.game);
        Activity login = follow(h.game);
        // The agreement screen is started only after the agreement request is answered, so the
        // test waits before taking the request.
        waitFor("agreement screen", () -> asked(login) != null);
        // The request intent is kept so the finished screen's result can later be delivered back
        // to the login dialog with deliverResult.
        Intent req = asked(login);
        Activity agr = follow(login);
        assertEquals(UserAgreementActivity.class, agr.getClass());
        waitFor("first text", () -> text(agr, R.id.textView_uc_user_agreement_fragment_info).startsWith("Terms"));

        String unread = string(R.string.uc_pelnera_user_agreement_fragment_confirm_button_unread_info);
        // Confirming before any scrolling is refused with the unread toast.
        assertEquals(unread, toastOf(agr, R.id.button_uc_user_agreement_fragment_confirm));
        scroll(agr, R.id.scrollView_uc_user_agreement_fragment, 0.5);
        // Halfway down, ticking the box is refused with the unread prompt.
        assertEquals(string(R.string.uc_pelnera_user_agreement_fragment_unread_prompt_info),
                toastOf(agr, R.id.checkbox_uc_user_agreement_fragment_i_read));
        scroll(agr, R.id.scrollView_uc_user_agreement_fragment, 1);
        // At the end of the text, confirm is still refused until the box is ticked; after that,
        // neither the tick nor the confirm shows a toast.
        assertEquals(unread, toastOf(agr, R.id.button_uc_user_agreement_fragment_confirm));
        assertNull(toastOf(agr, R.id.checkbox_uc_user_agreement_fragment_i_read));
        assertNull(toastOf(agr, R.id.button_uc_user_agreement_fragment_confirm));

        // Confirming the first text moves the same screen on to the second one.
        waitFor("second text", () -> text(agr, R.id.textView_uc_user_agreement_fragment_info).startsWith("Privacy"));
        readAgreements(agr);
        assertTrue(agr.isFinishing());
        // The screen finishes with IsCheckAllAgreementFinish true only after both texts have been
        // read and confirmed.
        assertTrue(shadowOf(agr).getResultIntent().getBooleanExtra("IsCheckAllAgreementFinish", false));
        // Handing the result back lets the login dialog go on to the notice request, which the
        // server records once.
        deliverResult(login, agr, req);
        waitFor("notice request", () -> h.server.hits(NOTICE).size() == 1);

        // the confirmed texts are kept: the next login asks nothing, a new revision asks again
        click(login, R.id.button_uc_common_head_fragment_close);
        // Closing the dialog finishes it without any login.
        assertTrue(login.isFinishing());
        assertNull(asked(h.openLogin(true)));
        // Two agreement requests mean the second login still checked the agreements with the
        // server but started no screen, because the confirmed texts were kept.
        assertEquals(2, h.server.hits(USER_AGREEMENT).size());
        // After the server requires a new confirmation, the third login starts
        // UserAgreementActivity again; none of the three dialogs sent OnLogin.
        h.server.requireAgreementConfirm();
        UserCenterBridge.login(h.game);
        Activity third = follow(h.game);
        waitFor("agreement screen again", () -> asked(third) != null);
        assertEquals(UserAgreementActivity.class.getName(), asked(third).getComponent().getClassName());
        assertTrue(unity("OnLogin").isEmpty());
    }

    @Test
    public void failedAgreementCheckOrNoticeRequestClosesTheDialog() {
        // Makes the agreement check fail with this error code.
        h.server.forceError(USER_AGREEMENT, "pelnera_error_program_running_error");
        UserCenterBridge.login(h.game);
        Activity first = follow(h.game);
        waitFor("dialog closed", first::isFinishing);
        // The dialog closes itself after three agreement requests, with no screen started.
        assertEquals(3, h.server.hits(USER_AGREEMENT).size());

        // Null clears the forced error, so this login passes the agreement check and fails on the
        // notice request instead.
        h.server.forceError(USER_AGREEMENT, null);
        h.server.forceError(NOTICE, "pelnera_error_program_running_error");
        UserCenterBridge.login(h.game);
        Activity second = follow(h.game);
        waitFor("agreement screen", () -> asked(second) != null);
        confirmAgreements(second);
        waitFor("dialog closed", second::isFinishing);
        // Three notice requests, then the dialog closes without starting a notice screen.
        assertEquals(3, h.server.hits(NOTICE).size());
        assertNull(asked(second));

        // an agreement list whose one entry has no URL: nothing can be confirmed, so it closes with false
        h.server.setAgreementTexts();
        UserCenterBridge.login(h.game);
        Activity third = follow(h.game);
        waitFor("agreement screen", () -> asked(third) != null);
        Intent req = asked(third);
        Activity agr = follow(third);
        // The agreement screen finishes at once. Reading the extra with a default of true shows
        // that false was set explicitly, not left missing.
        assertTrue(agr.isFinishing());
        assertFalse(shadowOf(agr).getResultIntent().getBooleanExtra("IsCheckAllAgreementFinish", true));
        deliverResult(third, agr, req);
        // A false result closes the login dialog; the notice count stays at 3, so this login made
        // no notice request.
        assertTrue(third.isFinishing());
        assertEquals(3, h.server.hits(NOTICE).size());
        assertTrue(unity("OnLogin").isEmpty());
    }

    @Test
    public void noticeBoardShowsNoticesAndKeepsDontRemindToday() {
        // The notice board is switched on, and guest close set to 1 hides the guest button,
        // checked below as INVISIBLE.
        h.server.setNoticeSwitch(1);
        h.server.setGuestClose(1);
        h.server.setNoticeTexts("Maintenance tonight.", "New event.");
        UserCenterBridge.login(h.game);
        Activity login = follow(h.game);
        waitFor("agreement screen", () -> asked(login) != null);
        confirmAgreements(login);

        waitFor("notice screen", () -> asked(login) != null);
        assertEquals(View.INVISIBLE, view(login, R.id.textView_unuse_uc_pelnera_login_fragment_play_as_guest).getVisibility());
        Intent noticeReq = asked(login);
        Activity notice = follow(login);
        assertEquals(UserCenterNoticeActivity.class, notice.getClass());
        // Each notice is shown in turn, and confirm moves on to the next one.
        waitFor("first notice", () -> text(notice, R.id.textView_uc_notice_fragment_info).equals("Maintenance tonight."));
        click(notice, R.id.button_uc_notice_fragment_confirm);
        waitFor("second notice", () -> text(notice, R.id.textView_uc_notice_fragment_info).equals("New event."));
        // Ticking the box before the last confirm is what records don't remind today.
        click(notice, R.id.checkbox_uc_notice_fragment_i_read);
        click(notice, R.id.button_uc_notice_fragment_confirm);
        assertTrue(notice.isFinishing());
        // Returning the notice result lets the login dialog continue, after which it is closed by
        // hand.
        deliverResult(login, notice, noticeReq);

        // "don't remind today" holds for the next login, and a server that allows guests shows the button
        click(login, R.id.button_uc_common_head_fragment_close);
        // Guest close 0 makes the next dialog show the guest button as VISIBLE.
        h.server.setGuestClose(0);
        Activity next = h.openLogin(true);
        assertNull(asked(next));
        // A second notice request is still made, but no notice screen is started, because don't
        // remind today was kept.
        assertEquals(2, h.server.hits(NOTICE).size());
        assertEquals(View.VISIBLE, view(next, R.id.textView_unuse_uc_pelnera_login_fragment_play_as_guest).getVisibility());
    }

    @Test
    public void noticeListWithAnEmptyUrlFirstClosesTheBoardAndLoadsNothing() {
        h.server.setNoticeSwitch(1);
        // The first notice entry has no URL, and the second has a text.
        h.server.setNoticeTexts(null, "New event.");
        Activity login = h.openLogin(true);
        waitFor("notice screen", () -> asked(login) != null);
        Activity notice = follow(login);
        // Settling lets any pending load run, so a fetch that was queued would show up in the
        // hits.
        AppHarness.settle(300);
        assertTrue(notice.isFinishing());
        // The board finishes with IsCheckNoticeFinish true, so the login flow continues rather
        // than failing.
        assertTrue(shadowOf(notice).getResultIntent().getBooleanExtra("IsCheckNoticeFinish", false));
        // No request path contains "/notice-", so not even the second notice was fetched.
        assertTrue(h.server.hits("standin").stream().noneMatch(x -> x.path.contains("/notice-")));
    }

    // ------------------------------------------------------------------ C4 and its rules

    @Test
    public void passwordLoginSendsLoginAndUserDataToTheGame() {
        // Seeds a real-named account of age 30 that the login must reach.
        Account a = h.server.seedAccount(PHONE, PW, true, 30);
        Activity login = h.openLogin(true);
        submitLogin(login, PHONE, PW);
        assertEquals(loginPayload(a), waitForUnity("OnLogin"));
        // The last field of the user data is the seeded age; the unreal-name test builds it as
        // "0|@|1|@|" + a.age.
        assertEquals("0|@|1|@|30", waitForUnity("OnReceiveUserData"));
        waitFor("dialog closed", login::isFinishing);

        // The body fields are joined so that one assert checks the account, the MD5 of the
        // password, type 1, x 0 and zone +86 together.
        JsonObject b = h.server.hits(LOGIN).get(0).body; // phone login (type 1) with its zone
        assertEquals(PHONE + " " + md5(PW) + " 1 0 +86", b.get("account").getAsString() + " " + b.get("passwd").getAsString()
                + " " + b.get("type").getAsInt() + " " + b.get("x").getAsInt() + " " + b.get("phone_zone").getAsString());
        // After success the long token is stored, the login type is PELNERA, and the phone is the
        // first saved account.
        assertEquals(a.longToken, user().getLong_accessToken());
        assertEquals(LoginType.PELNERA, user().getCurrentLoginType());
        assertEquals(PHONE, UserAccountService.getInstance().getAllSaveAccount(login).get(0));
    }

    @Test
    public void loginInputAndServerErrorsShowTheirMessages() {
        h.server.seedAccount(PHONE, PW, true, 30);
        Activity login = h.openLogin(true);
        // "someone@" fails the account format check, and "12345" fails the password rule.
        submitLogin(login, "someone@", PW);
        assertEquals(string(R.string.uc_pelnera_error_account_format), text(login, HEAD));
        submitLogin(login, PHONE, "12345");
        assertEquals(string(R.string.uc_pelnera_error_password), text(login, HEAD));
        // No login request was sent, so both of those checks run on the client.
        assertTrue(h.server.hits(LOGIN).isEmpty());

        // "wrong123" passes the client checks and reaches the server, which answers with the wrong
        // password-or-account message.
        submitLogin(login, PHONE, "wrong123");
        waitFor("wrong password", () -> text(login, HEAD).equals(string(R.string.uc_pelnera_error_password_or_account)));
        h.server.forceError(LOGIN, "pelnera_error_reg_closed_today");
        submitLogin(login, PHONE, PW);
        // An error code with no matching message is shown as the raw code.
        waitFor("unknown code shown as sent", () -> text(login, HEAD).equals("pelnera_error_reg_closed_today"));
        h.server.forceError(LOGIN, "pelnera_error_account_ban");
        submitLogin(login, PHONE, PW);
        // A banned account gets a dialog instead of the head message; the dialog stays open,
        // nothing reaches the game, and no token is stored.
        assertEquals(string(R.string.uc_pelnera_error_account_ban), dialogText());
        assertFalse(login.isFinishing());
        assertTrue(unity("OnLogin").isEmpty());
        assertEquals("", user().getLong_accessToken());
    }

    @Test
    public void authenticatingIsRetriedSilentlyUntilTheLastTry() {
        Account a = h.server.seedAccount(PHONE, PW, true, 30);
        Activity login = h.openLogin(true);
        h.server.forceError(LOGIN, "pelnera_error_authenticating");
        submitLogin(login, PHONE, PW);
        // The first failed tries leave the head empty; the message appears only after the third
        // request.
        waitFor("second try", () -> h.server.hits(LOGIN).size() == 2);
        assertEquals("", text(login, HEAD));
        waitFor("message after the last try", () -> text(login, HEAD).equals(string(R.string.uc_pelnera_error_authenticating)));
        assertEquals(3, h.server.hits(LOGIN).size());

        submitLogin(login, PHONE, PW);
        // The error is cleared only once the fourth request is seen, so that try fails and the
        // silent retry, the fifth request, succeeds; each new submit starts its own retries.
        waitFor("first try", () -> h.server.hits(LOGIN).size() >= 4);
        h.server.forceError(LOGIN, null);
        assertEquals(loginPayload(a), waitForUnity("OnLogin"));
        assertEquals(5, h.server.hits(LOGIN).size());
    }

    @Test
    public void sliderRequestOpensThePageAndTheLoginIsResentWithX() {
        // An email account, so the login is type 0 with no phone zone.
        Account a = h.server.seedAccount("player@example.com", PW, true, 30);
        h.server.demandSlider(LOGIN);
        Activity login = h.openLogin(true);
        submitLogin(login, "player@example.com", PW);
        // When the server asks for a slider, the login opens SunSlideVerfyDialog and writes
        // verify-code-invalid to the head.
        waitFor("slider", () -> latestDialog() instanceof SunSlideVerfyDialog && latestDialog().isShowing());
        SunSlideVerfyDialog slider = (SunSlideVerfyDialog) latestDialog();
        WebView page = slider.findViewById(R.id.slide_verfy_code_webview);
        // The page URL carries the graphic, the slider piece and y=40 as query parameters.
        assertTrue(shadowOf(page).getLastLoadedUrl().matches(
                ".*/standin/slide\\.html\\?graphic=bg\\d+\\.png&slider=piece\\d+\\.png&y=40"));
        assertEquals(string(R.string.uc_pelnera_error_verfy_code_invalid), text(login, HEAD));

        // the page reports where the piece was dropped
        ((SunSlideVerfyDialog) shadowOf(page).getJavascriptInterface("mtSdkVerify")).jsCallAndroidArgs("120");
        assertEquals(loginPayload(a), waitForUnity("OnLogin"));
        assertFalse(slider.isShowing());
        List<Hit> hits = h.server.hits(LOGIN);
        // The first request went with x 0, and the resend carries the dropped position 120 and
        // keeps type 0 for email.
        assertEquals(0, hits.get(0).body.get("x").getAsInt());
        assertEquals(120, hits.get(1).body.get("x").getAsInt());
        assertEquals(0, hits.get(1).body.get("type").getAsInt());
    }

    // ------------------------------------------------------------------ C3, C5

    @Test
    public void storedTokenLogsInAutomatically() {
        Account a = h.server.seedAccount(PHONE, PW, true, 30);
        // The first password login stores the long token that the later dialogs use.
        submitLogin(h.openLogin(true), PHONE, PW);
        waitForUnity("OnLogin");

        Activity again = h.openLogin(true);
        waitFor("second OnLogin", () -> unity("OnLogin").size() == 2);
        waitFor("dialog closed", again::isFinishing);
        assertEquals(loginPayload(a), unity("OnLogin").get(1));
        // Reopening logs in with no input, through an auto-login request that carries the stored
        // long token.
        assertEquals(a.longToken, h.server.hits(AUTO_LOGIN).get(0).body.get("long_token").getAsString());

        // A failed auto-login shows its message and keeps the dialog open, with no third OnLogin;
        // the stored token is kept.
        h.server.forceError(AUTO_LOGIN, "pelnera_error_autologin_fail");
        Activity failed = h.openLogin(true);
        waitFor("message", () -> text(failed, HEAD).equals(string(R.string.uc_pelnera_error_autologin_fail)));
        assertFalse(failed.isFinishing());
        assertEquals(2, unity("OnLogin").size());
        assertEquals(a.longToken, user().getLong_accessToken());
    }

    @Test
    public void rememberedAccountsFillTheFieldAndCanBeDeleted() {
        h.server.seedAccount(PHONE, PW, true, 30);
        h.server.seedAccount("player@example.com", PW, true, 30);
        submitLogin(h.openLogin(true), PHONE, PW);
        // Two logins in turn, with logOut between them, so two accounts are saved.
        waitFor("phone login", () -> unity("OnLogin").size() == 1);
        UserCenterBridge.logOut(h.game);
        submitLogin(h.openLogin(true), "player@example.com", PW);
        waitFor("email login", () -> unity("OnLogin").size() == 2);
        assertEquals(0, h.server.hits(LOGIN).get(1).body.get("type").getAsInt());
        assertFalse(h.server.hits(LOGIN).get(1).body.has("phone_zone")); // an email login has no phone zone
        UserCenterBridge.logOut(h.game);

        // The field is prefilled with the most recent account, the email.
        Activity login = h.openLogin(true);
        assertEquals("player@example.com", text(login, R.id.editText_uc_pelnera_login_fragment_phone));
        click(login, R.id.imageView_uc_pelnera_login_fragment_account_down);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        // Idling lets the popup list lay out its rows before they are counted.
        idleFor(100);
        assertEquals(2, list.getChildCount());
        // PHONE is in row 1, so the newest account is listed first.
        assertEquals(PHONE, ((TextView) list.getChildAt(1).findViewById(R.id.textView_uc_common_account_list_item_account)).getText().toString());
        // Picking a row fills the field and closes the popup.
        list.getChildAt(1).performClick();
        idle();
        assertEquals(PHONE, text(login, R.id.editText_uc_pelnera_login_fragment_phone));
        assertFalse(popup.isShowing());

        click(login, R.id.imageView_uc_pelnera_login_fragment_account_down);
        idleFor(100);
        // Deleting row 0, the email, leaves only PHONE saved.
        list.getChildAt(0).findViewById(R.id.textView_uc_common_account_list_item_delete).performClick();
        idle();
        assertEquals(List.of(PHONE), UserAccountService.getInstance().getAllSaveAccount(login));
    }

    // ------------------------------------------------------------------ C6a, C6b

    @Test
    public void firstGuestLoginWarnsThenCreatesAGuest() {
        Activity login = h.openLogin(true);
        // The first guest click shows only the warning and sends no request.
        click(login, R.id.textView_unuse_uc_pelnera_login_fragment_play_as_guest);
        assertEquals(string(R.string.uc_pelnera_guest_warning_fragment_msg_cn), text(login, R.id.uc_pelnera_guest_warning_fragment_msg));
        assertTrue(h.server.hits(GUEST_LOGIN).isEmpty());
        h.server.forceError(GUEST_LOGIN, "pelnera_error_token_lose");
        click(login, R.id.uc_pelnera_guest_warning_fragment_enter_game);
        String lost = string(R.string.uc_pelnera_error_token_lose);
        // A failed guest request shows its message as a toast and keeps the dialog open.
        waitFor("error toast", () -> lost.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        h.server.forceError(GUEST_LOGIN, null);
        click(login, R.id.uc_pelnera_guest_warning_fragment_enter_game);

        String onLogin = waitForUnity("OnLogin");
        waitFor("dialog closed", login::isFinishing);
        List<Hit> hits = h.server.hits(GUEST_LOGIN);
        // Of the three guest requests, the first failed and the second carries no long_token; the
        // third carries the new guest's token, which is used to look up the account on the server.
        assertFalse(hits.get(1).body.has("long_token"));
        Account guest = h.server.account(hits.get(2).body.get("long_token").getAsString());
        assertTrue(guest.guest);
        assertEquals(loginPayload(guest), onLogin);
        // A new guest gets OnLogin but no OnReceiveUserData, and the guest name is kept on the
        // device.
        assertTrue(unity("OnReceiveUserData").isEmpty());
        assertEquals(guest.guestName, UserAccountService.getInstance().getGuestName(login));
        assertEquals(LoginType.GUEST, user().getCurrentLoginType());
        // the guest's name stays in the app's own files, none of it on shared storage
        assertFalse(new File(Environment.getExternalStorageDirectory(), UserAccountService.CONFIG_PATH + login.getPackageName()).exists());
    }

    @Test
    public void returningGuestLogsInWithTheStoredNameAndAutomatically() {
        // the first guest session ends with the anti-addiction logout: tokens gone, guest kept
        h.server.setHeartbeat(2, "Time is up.");
        Activity first = h.openLogin(true);
        // Null account and password take the guest path, as the guest requests that follow show.
        submitLogin(first, null, null);
        // Waits until the login dialog has finished and a dialog other than the loading one is
        // showing.
        waitFor("time-over dialog", () -> first.isFinishing() && latestDialog().isShowing()
                && !(latestDialog() instanceof com.pelnera.uc.widget.LoadingDialog));
        latestDialog().dismiss();
        idle();
        // Dismissing the time-over dialog sends LogoutToLogin with an empty string.
        assertEquals(List.of(""), unity("LogoutToLogin"));
        Account guest = h.server.account(h.server.hits(GUEST_LOGIN).get(1).body.get("long_token").getAsString());
        // Resets the heartbeat so the guest's next login is not ended.
        h.server.setHeartbeat(0, "");

        Activity login = h.openLogin(true);
        // A returning guest logs in with one click and no warning, and the user data starts with
        // 1.
        click(login, R.id.textView_unuse_uc_pelnera_login_fragment_play_as_guest);
        assertEquals(loginPayload(guest), waitForUnity("OnLogin"));
        assertEquals("1|@|0|@|0", waitForUnity("OnReceiveUserData"));
        waitFor("dialog closed", login::isFinishing);
        Hit back = h.server.hits(GUEST_LOGIN).get(2);
        // The third guest request sends the stored guest name and token, and the account info
        // request is typed guest.
        assertEquals(guest.guestName, back.body.get("guest_name").getAsString());
        assertEquals(guest.longToken, back.body.get("long_token").getAsString());
        assertEquals("guest", h.server.hits(ACCOUNT_INFO).get(0).body.get("type").getAsString());

        Activity auto = h.openLogin(true);
        waitFor("second OnLogin", () -> unity("OnLogin").size() == 2);
        waitFor("dialog closed", auto::isFinishing);
        // The next dialog logs the guest in automatically, through a fourth guest request.
        assertEquals(4, h.server.hits(GUEST_LOGIN).size());
    }

    // ------------------------------------------------------------------ C9, C10, C11

    @Test
    public void unrealNamedAccountPassesRealNameThenLogsIn() {
        // The account is not real-named and is seeded with age 0; the server supplies the age once
        // the player passes real-name.
        Account a = h.server.seedAccount(PHONE, PW, false, 0);
        Activity login = h.openLogin(true);
        submitLogin(login, PHONE, PW);
        waitFor("real-name screen", () -> asked(login) != null);
        Intent req = asked(login);
        // Login stops at the real-name screen, started with from=login, and nothing reaches the
        // game yet.
        assertEquals("login", req.getStringExtra("from"));
        Activity rn = follow(login);
        assertEquals(UserCenterRealNameAuthenActivity.class, rn.getClass());
        assertTrue(unity("OnLogin").isEmpty());

        click(rn, R.id.button_uc_pelnera_real_name_fragment_cn_go_real);
        // Submitting empty fields gives the error dialog.
        assertEquals(string(R.string.uc_pelnera_real_name_fragment_cn_error_msg), dialogText());
        latestDialog().dismiss();
        type(rn, R.id.editText_uc_pelnera_real_name_fragment_name, "张三");
        type(rn, R.id.editText_uc_pelnera_real_name_fragment_id, "1101011990");
        click(rn, R.id.button_uc_pelnera_real_name_fragment_cn_go_real);
        // A short ID passes the first button and shows the confirm layout, but sure identity
        // rejects it with the ID card error.
        assertEquals(View.VISIBLE, view(rn, R.id.layout_uc_pelnera_real_name_fragment_confirm_layout).getVisibility());
        click(rn, R.id.button_uc_pelnera_real_name_fragment_cn_sure_identity);
        assertEquals(string(R.string.uc_pelnera_error_id_card), dialogText());
        latestDialog().dismiss();
        type(rn, R.id.editText_uc_pelnera_real_name_fragment_id, "110101199001011234");
        click(rn, R.id.button_uc_pelnera_real_name_fragment_cn_go_real);
        click(rn, R.id.button_uc_pelnera_real_name_fragment_cn_sure_identity);
        waitFor("success view", () -> view(rn, R.id.relativeLayout_uc_pelnera_real_name_success_fragment_cn).getVisibility() == View.VISIBLE);
        // After a valid 18-character ID, the user is marked real and adult, with the age taken
        // from the account.
        assertEquals(1, user().getIs_real());
        assertEquals(1, user().getIsAdult());
        assertEquals(a.age, user().getAge());

        click(rn, R.id.textView_uc_pelnera_real_name_fragment_cn_go_game);
        assertTrue(rn.isFinishing());
        deliverResult(login, rn, req);
        assertEquals(loginPayload(a), waitForUnity("OnLogin"));
        assertEquals("0|@|1|@|" + a.age, waitForUnity("OnReceiveUserData"));
        // Once the result is delivered, the login is sent to the game; the one auto-login request
        // shows it went through the stored token.
        assertEquals(1, h.server.hits(AUTO_LOGIN).size());
        waitFor("dialog closed", login::isFinishing);
    }

    @Test
    public void heartbeatAnswerDecidesWhetherTheGameGetsTheLogin() {
        h.server.seedAccount(PHONE, PW, true, 15);
        // A heartbeat of -1 gives the account time error dialog, and the login dialog stays open.
        h.server.setHeartbeat(-1, "");
        Activity login = h.openLogin(true);
        submitLogin(login, PHONE, PW);
        assertEquals(string(R.string.uc_pelnera_error_account_time_error), dialogText());
        assertFalse(login.isFinishing());
        latestDialog().dismiss();

        // This heartbeat closes the login dialog and shows a time dialog, without sending OnLogin.
        h.server.setHeartbeat(1, "Minors cannot play from 22:00 to 08:00.");
        submitLogin(login, PHONE, PW);
        waitFor("dialog closed", login::isFinishing);
        waitFor("time dialog", () -> latestDialog() != null && latestDialog().isShowing()
                && !(latestDialog() instanceof com.pelnera.uc.widget.LoadingDialog));
        assertTrue(unity("OnLogin").isEmpty());
        latestDialog().dismiss();
        idle();
        // Dismissing it logs out and clears the token; two heartbeat requests were made, one per
        // submit.
        assertEquals(List.of(""), unity("LogoutToLogin"));
        assertEquals("", user().getLong_accessToken());
        assertEquals(2, h.server.hits(HEARTBEAT).size());
    }

    @Test
    public void pendingDeletionOffersToRestoreTheAccountOrLogOut() {
        Account a = h.server.seedAccount(PHONE, PW, true, 30);
        a.deleteStatus = 1;
        a.cancelToken = "CANCEL-1";
        // The deletion time is in seconds, 15 days ahead (15 × 86400).
        a.deleteTime = (int) (System.currentTimeMillis() / 1000) + 15 * 86400;
        Activity login = h.openLogin(true);
        submitLogin(login, PHONE, PW);
        waitFor("frozen dialog", () -> latestDialog() instanceof AcountForzenDialog && latestDialog().isShowing());
        Dialog frozen = latestDialog();
        // The frozen dialog shows the deletion date, formatted from that timestamp.
        assertTrue(dialogText(frozen, R.id.textView_delete_dailog_content).contains(
                com.pelnera.uc.core.util.UtilTools.getDateFormatByTimeStamp(a.deleteTime)));
        assertEquals(1, user().getDeleteStatus());

        // Restoring sends the cancel token, clears the delete status on both sides and keeps the
        // openId. The player stays on the login dialog without OnLogin.
        frozen.findViewById(R.id.button_delete_dailog_warm).performClick();
        waitFor("restored", () -> text(login, HEAD).equals(string(R.string.uc_pelnera_delete_account_fragment_warm_ac_success)));
        assertEquals("CANCEL-1", h.server.hits(DELETE_CANCEL).get(0).body.get("cancel_token").getAsString());
        assertEquals(0, a.deleteStatus);
        assertEquals(0, user().getDeleteStatus());
        assertEquals(a.openId, user().getOpenId());
        assertTrue(unity("OnLogin").isEmpty());

        a.deleteStatus = 1;
        a.cancelToken = "CANCEL-2";
        submitLogin(login, PHONE, PW);
        // The second login shows the same dialog object again.
        waitFor("frozen dialog again", () -> frozen.isShowing());
        // Logout finishes the login dialog and sends LogoutToLogin, still without any OnLogin.
        frozen.findViewById(R.id.button_delete_dailog_logout).performClick();
        idle();
        assertTrue(login.isFinishing());
        assertEquals(List.of(""), unity("LogoutToLogin"));
        assertTrue(unity("OnLogin").isEmpty());
    }
}
