/*
 * Drives the user-center login dialog's registration, PPGame binding and password-reset screens
 * under Robolectric, starting from a running game. Each test first sets up h.server: it seeds
 * accounts, forces error replies with forceError, or demands a slider check with demandSlider. It
 * then types into and clicks the dialog's views and checks both the on-screen result and the
 * requests the server recorded. Server replies and countdown timers finish asynchronously, so
 * assertions that depend on them go through waitFor, waitForText or idleFor. Each test gets its
 * own harness from setUp, and tearDown stops it.
 */
package com.pelnera.girlsfrontline;

import static com.pelnera.girlsfrontline.AppHarness.click;
import static com.pelnera.girlsfrontline.AppHarness.dialogText;
import static com.pelnera.girlsfrontline.AppHarness.follow;
import static com.pelnera.girlsfrontline.AppHarness.idle;
import static com.pelnera.girlsfrontline.AppHarness.idleFor;
import static com.pelnera.girlsfrontline.AppHarness.latestDialog;
import static com.pelnera.girlsfrontline.AppHarness.string;
import static com.pelnera.girlsfrontline.AppHarness.submitLogin;
import static com.pelnera.girlsfrontline.AppHarness.text;
import static com.pelnera.girlsfrontline.AppHarness.type;
import static com.pelnera.girlsfrontline.AppHarness.unity;
import static com.pelnera.girlsfrontline.AppHarness.view;
import static com.pelnera.girlsfrontline.AppHarness.waitFor;
import static com.pelnera.girlsfrontline.AppHarness.waitForUnity;
import static com.pelnera.standin.GameServerStandIn.EMAIL_REGISTER;
import static com.pelnera.standin.GameServerStandIn.EMAIL_RESET_PASSWORD;
import static com.pelnera.standin.GameServerStandIn.LOGIN;
import static com.pelnera.standin.GameServerStandIn.PHONE_REGISTER;
import static com.pelnera.standin.GameServerStandIn.PHONE_RESET_PASSWORD;
import static com.pelnera.standin.GameServerStandIn.SEND_SMS;
import static com.pelnera.standin.GameServerStandIn.TRACKING;
import static com.pelnera.standin.GameServerStandIn.md5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelnera.standin.GameServerStandIn;
import com.pelnera.uc.activity.UserCenterBindPPGameActivity;
import com.pelnera.uc.activity.UserCenterRealNameAuthenActivity;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.widget.SunSlideVerfyDialog;
import com.tortavio.uc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Login-dialog jobs C7 (quick registration), C8 (email registration), C12 (PPGame binding) and
 * C13-C15 (forgotten password), started from the running game with UserCenterBridge.login,
 * against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndPasswordJobsTest {
    /**
     * Valid phone number used as the account name in most tests. The contrasting inputs "1390000"
     * and "2390000000" are refused on the client with the phone-or-zone message.
     */
    private static final String PHONE = "13900000001";
    /**
     * Created anew for each test in setUp and stopped in tearDown; gives access to the server
     * (h.server) and the game activity (h.game).
     */
    private AppHarness h;

    @Before
    public void setUp() throws Exception {
        h = AppHarness.startGame();
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /**
     * Polls for exact equality, for messages that arrive with a server reply. Messages from
     * client-side validation are asserted directly after the click.
     */
    private static void waitForText(Activity a, int id, String expected) {
        waitFor(expected, () -> expected.equals(text(a, id)));
    }

    /**
     * peekNextStartedActivity only looks at the queued intent without removing it, so the same
     * intent is still there after this returns.
     */
    private static Intent waitForStart(Activity from) {
        waitFor("an activity started", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).peekNextStartedActivity();
    }

    /**
     * Every recorded code request; the tests treat the last entry as the newest.
     */
    private List<GameServerStandIn.Hit> sms() {
        return h.server.hits(SEND_SMS);
    }

    // ------------------------------------------------------------------ C7 quick registration

    @Test
    public void quickRegistrationByPhoneLogsTheNewAccountIn() {
        Activity a = h.openLogin(false);
        click(a, R.id.button_uc_pelnera_login_fragment_reg);
        type(a, R.id.editText_uc_pelnera_quick_reg_fragment_phone, PHONE);
        click(a, R.id.button_uc_pelnera_quick_reg_fragment_verfy_code);
        View codeButton = view(a, R.id.button_uc_pelnera_quick_reg_fragment_verfy_code);
        // Waiting for the button to disable ensures the server reply has been handled before the
        // recorded request is read.
        waitFor("code countdown", () -> !codeButton.isEnabled());
        JsonObject sent = sms().get(0).body;
        // Type 1 marks a registration code; the phone reset flow sends type 2.
        assertEquals(1, sent.get("type").getAsInt());
        assertEquals("+86", sent.get("phone_zone").getAsString());
        // the code button counts down for 60 s, then offers a new code
        idleFor(1000);
        // One second into the 60 s countdown, the label shows 59 seconds left (60 - 1).
        assertEquals(string(R.string.uc_pelnera_quick_reg_fragment_cn_reget_verfycode_s, 59),
                text(a, R.id.button_uc_pelnera_quick_reg_fragment_verfy_code));
        // Idling a further 60 s runs the countdown past zero, so the button re-enables with the
        // plain "get again" label.
        idleFor(60000);
        assertTrue(codeButton.isEnabled());
        assertEquals(string(R.string.uc_pelnera_quick_reg_fragment_cn_reget_verfycode),
                text(a, R.id.button_uc_pelnera_quick_reg_fragment_verfy_code));

        // The code the server generated for PHONE, so the registration uses a correct code.
        type(a, R.id.editText_uc_pelnera_quick_reg_fragment_verfycode, h.server.lastSmsCode(PHONE));
        type(a, R.id.editText_uc_pelnera_quick_reg_fragment_password1, "Abc12345");
        click(a, R.id.button_uc_pelnera_quick_reg_fragment_quick_reg);

        // registered, then logged in with the same phone and password at once
        waitFor("login after registration", () -> !h.server.hits(LOGIN).isEmpty());
        // The server keeps the MD5 hex of the password; lowercasing makes the comparison ignore
        // hex case.
        assertEquals(md5("Abc12345"), h.server.account(PHONE).passwd.toLowerCase());
        JsonObject loginBody = h.server.hits(LOGIN).get(0).body;
        // The automatic login reuses the registered phone as account and the same hashed password.
        assertEquals(PHONE, loginBody.get("account").getAsString());
        assertEquals(md5("Abc12345"), loginBody.get("passwd").getAsString().toLowerCase());
        // a new account has no real name yet: the post-login gate asks for it
        Intent next = waitForStart(a);
        assertEquals(UserCenterRealNameAuthenActivity.class.getName(), next.getComponent().getClassName());
        // The real-name screen is told it was opened from the login flow.
        assertEquals("login", next.getStringExtra("from"));
        UserModel user = (UserModel) next.getSerializableExtra("UserModel");
        assertEquals(h.server.account(PHONE).openId, user.getOpenId());
        // No OnLogin reaches the game yet, because the real-name gate comes before the login is
        // handed over.
        assertTrue(unity("OnLogin").isEmpty());
    }

    @Test
    public void quickRegistrationRefusesBadInputAndAUsedPhone() {
        // Existing account whose phone later triggers the duplicate-phone refusal.
        h.server.seedAccount("13900000002", "Used1234", true, 30);
        Activity a = h.openLogin(false);
        click(a, R.id.button_uc_pelnera_login_fragment_reg);
        int msg = R.id.textView_uc_pelnera_quick_reg_fragment_head_msg;

        type(a, R.id.editText_uc_pelnera_quick_reg_fragment_phone, "1390000");
        // A too-short phone is refused on both buttons before any request is sent.
        click(a, R.id.button_uc_pelnera_quick_reg_fragment_verfy_code);
        assertEquals(string(R.string.uc_pelnera_error_phone_or_zone), text(a, msg));
        click(a, R.id.button_uc_pelnera_quick_reg_fragment_quick_reg);
        assertEquals(string(R.string.uc_pelnera_error_phone_or_zone), text(a, msg));

        type(a, R.id.editText_uc_pelnera_quick_reg_fragment_phone, PHONE);
        click(a, R.id.button_uc_pelnera_quick_reg_fragment_quick_reg);
        // With a valid phone but an empty code, the code hint is shown before any password check.
        assertEquals(string(R.string.uc_common_hint_verfy_code), text(a, msg));

        type(a, R.id.editText_uc_pelnera_quick_reg_fragment_verfycode, "123456");
        // Each of these passwords fails client-side validation. The first assertEquals argument
        // puts the failing input into the assertion message.
        for (String weak : new String[] {"abcdefgh", "12345678", "Ab1", "x" + PHONE + "9"}) {
            type(a, R.id.editText_uc_pelnera_quick_reg_fragment_password1, weak);
            click(a, R.id.button_uc_pelnera_quick_reg_fragment_quick_reg);
            assertEquals(weak, string(R.string.uc_pelnera_error_password), text(a, msg));
        }
        // All refusals so far were local: neither a code request nor a registration reached the
        // server.
        assertTrue(sms().isEmpty());
        assertTrue(h.server.hits(PHONE_REGISTER).isEmpty());

        // too many code requests: the wait in minutes
        h.server.forceError(SEND_SMS, "pelnera_error_verfy_code_number#120");
        // The server error carries a wait of 120 after '#', and the message shows it as 2 minutes.
        click(a, R.id.button_uc_pelnera_quick_reg_fragment_verfy_code);
        waitForText(a, msg, string(R.string.uc_pelnera_error_verfy_code_number, 2));
        // Passing null clears the forced error, so later code requests are handled normally.
        h.server.forceError(SEND_SMS, null);

        // a phone that already has an account
        type(a, R.id.editText_uc_pelnera_quick_reg_fragment_phone, "13900000002");
        click(a, R.id.button_uc_pelnera_quick_reg_fragment_verfy_code);
        // The server refuses a code for an already-registered phone, and the refusal appears in
        // the head message.
        waitForText(a, msg, string(R.string.uc_pelnera_error_phone_repeate));
        type(a, R.id.editText_uc_pelnera_quick_reg_fragment_password1, "Abc12345");
        click(a, R.id.button_uc_pelnera_quick_reg_fragment_quick_reg);
        // The same refusal on the register button appears in a dialog instead, and no login
        // follows.
        assertEquals(string(R.string.uc_pelnera_error_phone_repeate), dialogText());
        assertTrue(h.server.hits(LOGIN).isEmpty());
    }

    @Test
    public void codeRequestAndEmailRegistrationPassTheSliderCheckFirst() {
        // From now on, a code request first answers with a slider challenge instead of sending a
        // code.
        h.server.demandSlider(SEND_SMS);
        Activity a = h.openLogin(false);
        click(a, R.id.button_uc_pelnera_login_fragment_reg);
        type(a, R.id.editText_uc_pelnera_quick_reg_fragment_phone, PHONE);
        click(a, R.id.button_uc_pelnera_quick_reg_fragment_verfy_code);
        waitFor("slider", () -> latestDialog() instanceof SunSlideVerfyDialog && latestDialog().isShowing());
        WebView page = latestDialog().findViewById(R.id.slide_verfy_code_webview);
        String url = shadowOf(page).getLastLoadedUrl();
        // The slider dialog loads its page from the server's base URL.
        assertTrue(url, url.startsWith(h.server.getBaseUrl() + "/standin/slide.html?graphic=bg"));
        // the page reports where the piece was dropped
        ((SunSlideVerfyDialog) shadowOf(page).getJavascriptInterface("mtSdkVerify")).jsCallAndroidArgs("57");
        waitFor("code sent", () -> h.server.lastSmsCode(PHONE) != null);
        // After the page's callback, the dialog closes and the code request is retried.
        assertFalse(latestDialog().isShowing());
        // The drop position 57 reported by the page is sent as x in the retried code request.
        assertEquals(57, sms().get(sms().size() - 1).body.get("x").getAsInt());
        waitFor("code countdown", () -> !view(a, R.id.button_uc_pelnera_quick_reg_fragment_verfy_code).isEnabled());

        // C8: the email registration is resent with the slider's x
        h.server.demandSlider(EMAIL_REGISTER);
        // Switches from quick registration to the email registration form.
        click(a, R.id.textView_uc_pelnera_quick_reg_fragment_email_reg);
        type(a, R.id.editText_uc_pelnera_reg_fragment_email, "new@example.com");
        type(a, R.id.editText_uc_pelnera_reg_fragment_password, "Abc12345");
        click(a, R.id.button_uc_pelnera_reg_fragment_reg);
        waitFor("slider again", () -> latestDialog() instanceof SunSlideVerfyDialog && latestDialog().isShowing());
        ((SunSlideVerfyDialog) shadowOf(page).getJavascriptInterface("mtSdkVerify")).jsCallAndroidArgs("64");
        waitFor("registered", () -> h.server.account("new@example.com") != null);
        List<GameServerStandIn.Hit> reg = h.server.hits(EMAIL_REGISTER);
        // String.valueOf on the JSON element gives "64" only for a JSON number; a JSON string
        // would print with quotes. So x is sent as a number here too.
        assertEquals("64", String.valueOf(reg.get(reg.size() - 1).body.get("x")));
    }

    // ------------------------------------------------------------------ C12 PPGame binding

    /** A real-named adult logs in with the PPGame switch on: the bind screen opens. */
    private Activity loginToPPGame(Activity[] loginOut) {
        // Switching digital binding on makes the post-login gate open the bind screen for this
        // account.
        h.server.seedAccount(PHONE, "Abc12345", true, 30);
        h.server.seedPPGameAccount("pp-commander", "ppPass1");
        h.server.setDigitalBindingSwitch(1);
        Activity login = h.openLogin(false);
        submitLogin(login, PHONE, "Abc12345");
        Intent i = waitForStart(login);
        assertEquals(UserCenterBindPPGameActivity.class.getName(), i.getComponent().getClassName());
        // A one-element array works as an out-parameter. The caller gets the login activity for
        // the later deliverResult, while the bind screen is the return value.
        loginOut[0] = login;
        return follow(login);
    }

    @Test
    public void ppGameBindingListsTheRolesBindsAndLogsIn() {
        // Filled by loginToPPGame with the login dialog activity.
        Activity[] login = new Activity[1];
        Activity pp = loginToPPGame(login);
        // The bind screen opens on its notice step.
        assertEquals(View.VISIBLE, view(pp, R.id.layout_uc_pelnera_bind_ppgame_fragment_cn_notice_layout).getVisibility());
        click(pp, R.id.button_uc_pelnera_bind_ppgame_fragment_cn_sure_go_bind);
        int msg = R.id.textView_uc_pelnera_bind_ppgame_fragment_head_msg;
        click(pp, R.id.button_uc_pelnera_bind_ppgame_fragment_cn_verfy_ppgame);
        // With an empty account, the account hint shows first; with an account but no password,
        // the password hint shows.
        assertEquals(string(R.string.uc_pelnera_bind_ppgame_fragment_cn_ppgame_account_hint), text(pp, msg));
        type(pp, R.id.editText_uc_pelnera_bind_ppgame_fragment_account, "pp-commander");
        click(pp, R.id.button_uc_pelnera_bind_ppgame_fragment_cn_verfy_ppgame);
        assertEquals(string(R.string.uc_pelnera_bind_ppgame_fragment_cn_ppgame_pw_hint), text(pp, msg));
        type(pp, R.id.editText_uc_pelnera_bind_ppgame_fragment_pw, "wrong");
        click(pp, R.id.button_uc_pelnera_bind_ppgame_fragment_cn_verfy_ppgame);
        // A wrong PPGame password is refused by the server, so its message is awaited rather than
        // read at once.
        waitForText(pp, msg, string(R.string.uc_pelnera_error_account_or_password));

        type(pp, R.id.editText_uc_pelnera_bind_ppgame_fragment_pw, "ppPass1");
        click(pp, R.id.button_uc_pelnera_bind_ppgame_fragment_cn_verfy_ppgame);
        ViewGroup roles = view(pp, R.id.linearLayout_digital_account_info_list);
        // The seeded PPGame account yields exactly one role row.
        waitFor("role list", () -> roles.getChildCount() == 1);
        assertTrue(((TextView) roles.getChildAt(0).findViewById(R.id.textView_uc_pelnera_bind_ppgame_fragment_cn_game_name))
                .getText().toString().endsWith("Commander"));
        // The will-bind label ends with the phone of the account that just logged in.
        assertTrue(text(pp, R.id.textView_uc_pelnera_bind_ppgame_fragment_cn_will_bind).endsWith(PHONE));
        // Binding takes two confirmations: confirm, then sure.
        click(pp, R.id.textView_uc_pelnera_bind_ppgame_fragment_cn_confirm_bind);
        click(pp, R.id.textView_uc_pelnera_bind_ppgame_fragment_cn_confirm_sure);

        // After a successful bind the screen finishes itself and sets its result.
        waitFor("bind done", pp::isFinishing);
        GameServerStandIn.Account acc = h.server.account(PHONE);
        assertTrue(acc.digitalBind);
        Intent result = shadowOf(pp).getResultIntent();
        assertTrue(result.getBooleanExtra("BindPPGameSuccess", false));
        // A tracking request whose path contains the account's openId records the bind.
        waitFor("bind tracked", () -> h.server.hits(TRACKING).stream().anyMatch(x -> x.path.contains(acc.openId)));

        // back in the login dialog the login goes on to the game
        AppHarness.deliverResult(login[0], pp, pp.getIntent());
        // The game's OnLogin payload is the openId and the token joined by "|@|".
        assertEquals(acc.openId + "|@|" + acc.token, waitForUnity("OnLogin"));
        waitFor("login dialog closes", login[0]::isFinishing);
    }

    @Test
    public void ppGameNotNowIsRememberedAndBindErrorsShowADialog() {
        Activity[] login = new Activity[1];
        Activity pp = loginToPPGame(login);
        // a refused bind shows the server's message and keeps the screen
        h.server.forceError(GameServerStandIn.BIND_PPGAME, "pelnera_error_the_digital_openid_isbind");
        click(pp, R.id.button_uc_pelnera_bind_ppgame_fragment_cn_sure_go_bind);
        type(pp, R.id.editText_uc_pelnera_bind_ppgame_fragment_account, "pp-commander");
        type(pp, R.id.editText_uc_pelnera_bind_ppgame_fragment_pw, "ppPass1");
        click(pp, R.id.button_uc_pelnera_bind_ppgame_fragment_cn_verfy_ppgame);
        waitFor("role list", () -> ((ViewGroup) view(pp, R.id.linearLayout_digital_account_info_list)).getChildCount() == 1);
        click(pp, R.id.textView_uc_pelnera_bind_ppgame_fragment_cn_confirm_bind);
        click(pp, R.id.textView_uc_pelnera_bind_ppgame_fragment_cn_confirm_sure);
        // A refused bind shows the server's error key as a dialog, and the screen stays open.
        assertEquals(string(R.string.uc_pelnera_error_the_digital_openid_isbind), dialogText());
        assertFalse(pp.isFinishing());
        // Dismissed so that the next dialog lookup does not find this one.
        latestDialog().dismiss();

        // back to the notice step, then "not now"
        click(pp, R.id.button_uc_bind_ppgame_fragment_back);
        click(pp, R.id.button_uc_pelnera_bind_ppgame_fragment_cn_not_bind);
        assertTrue(pp.isFinishing());
        // The default of true means the assertion only passes if the screen stored the extra as
        // false.
        assertFalse(shadowOf(pp).getResultIntent().getBooleanExtra("BindPPGameSuccess", true));
        AppHarness.deliverResult(login[0], pp, pp.getIntent());
        waitForUnity("OnLogin");
        // Declining leaves the account unbound but still completes the login.
        assertFalse(h.server.account(PHONE).digitalBind);

        // the next login does not ask again
        UserCenterBridge.login(h.game);
        Activity again = follow(h.game);
        waitFor("second OnLogin", () -> unity("OnLogin").size() == 2);
        // No bind screen starts on the second login, because "not now" was remembered.
        assertNull(shadowOf(again).peekNextStartedActivity());
    }

    // ------------------------------------------------------------------ C13/C14 reset by phone

    private Activity openForgetPassword(int choice) {
        Activity a = h.openLogin(false);
        // The forget link opens a choice step; the given button id picks the phone or the email
        // route.
        click(a, R.id.textView_uc_pelnera_login_fragment_forget_pw);
        click(a, choice);
        return a;
    }

    @Test
    public void forgottenPasswordIsResetByPhoneAndCode() {
        h.server.seedAccount(PHONE, "Old12345", true, 30);
        Activity a = openForgetPassword(R.id.button_uc_pelnera_forget_pw_choice_fragment_phone);
        type(a, R.id.editText_uc_pelnera_forget_pw_fragment_cn_phone, PHONE);
        click(a, R.id.button_uc_pelnera_forget_pw_fragment_cn_verfy_code);
        waitFor("code countdown", () -> !view(a, R.id.button_uc_pelnera_forget_pw_fragment_cn_verfy_code).isEnabled());
        // Type 2 marks a password-reset code, unlike the type 1 used by registration.
        assertEquals(2, sms().get(0).body.get("type").getAsInt());
        type(a, R.id.editText_uc_pelnera_forget_pw_fragment_cn_verfycode, h.server.lastSmsCode(PHONE));
        type(a, R.id.editText_uc_pelnera_forget_pw_fragment_cn_password1, "New12345");
        click(a, R.id.button_uc_pelnera_forget_pw_fragment_cn_change_pw);

        // Success is reported only by a toast, so the test polls its latest text.
        waitFor("changed", () -> string(R.string.uc_account_management_fragment_change_password_successful_msg)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(md5("New12345"), h.server.account(PHONE).passwd.toLowerCase());
        // back on the login screen, the new password logs in
        idle();
        // idle lets pending fragment transactions finish before the back stack is counted.
        assertEquals(1, a.getFragmentManager().getBackStackEntryCount());
        submitLogin(a, PHONE, "New12345");
        // The new password logs in, and the payload starts with the account's openId.
        assertTrue(waitForUnity("OnLogin").startsWith(h.server.account(PHONE).openId + "|@|"));
    }

    @Test
    public void phoneResetRefusesBadInputAndShowsServerRefusals() {
        h.server.seedAccount(PHONE, "Old12345", true, 30);
        Activity a = openForgetPassword(R.id.button_uc_pelnera_forget_pw_choice_fragment_phone);
        int msg = R.id.textView_uc_pelnera_forget_pw_fragment_cn_head_msg;
        int phone = R.id.editText_uc_pelnera_forget_pw_fragment_cn_phone;
        int change = R.id.button_uc_pelnera_forget_pw_fragment_cn_change_pw;

        // A ten-digit number starting with 2 is refused on both the code button and the change
        // button.
        type(a, phone, "2390000000");
        click(a, R.id.button_uc_pelnera_forget_pw_fragment_cn_verfy_code);
        assertEquals(string(R.string.uc_pelnera_error_phone_or_zone), text(a, msg));
        click(a, change);
        assertEquals(string(R.string.uc_pelnera_error_phone_or_zone), text(a, msg));
        type(a, phone, PHONE);
        click(a, change);
        assertEquals(string(R.string.uc_common_hint_verfy_code), text(a, msg));
        type(a, R.id.editText_uc_pelnera_forget_pw_fragment_cn_verfycode, "123456");
        // A digits-only password is refused locally, so no reset request is sent.
        type(a, R.id.editText_uc_pelnera_forget_pw_fragment_cn_password1, "12345678");
        click(a, change);
        assertEquals(string(R.string.uc_pelnera_error_password), text(a, msg));
        assertTrue(h.server.hits(PHONE_RESET_PASSWORD).isEmpty());

        // server refusals: unknown phone, code limit, reset limit, wrong code, banned account
        type(a, phone, "13900000009");
        click(a, R.id.button_uc_pelnera_forget_pw_fragment_cn_verfy_code);
        waitForText(a, msg, string(R.string.uc_pelnera_error_phone_notfound));
        type(a, phone, PHONE);
        h.server.forceError(SEND_SMS, "pelnera_error_verfy_code_number#30");
        click(a, R.id.button_uc_pelnera_forget_pw_fragment_cn_verfy_code);
        // A wait of 30 still shows as 1 minute rather than 0.
        waitForText(a, msg, string(R.string.uc_pelnera_error_verfy_code_number, 1));
        type(a, R.id.editText_uc_pelnera_forget_pw_fragment_cn_password1, "New12345");
        h.server.forceError(PHONE_RESET_PASSWORD, "pelnera_error_use_number#600");
        click(a, change);
        // A reset-limit error (600 after '#') is shown with the same code-limit message, as 10
        // minutes.
        waitForText(a, msg, string(R.string.uc_pelnera_error_verfy_code_number, 10));
        h.server.forceError(PHONE_RESET_PASSWORD, null);
        click(a, change);
        // With no forced error, the typed "123456" does not match the code the server issued, so
        // the server refuses the code.
        waitForText(a, msg, string(R.string.uc_pelnera_error_verfy_code));
        h.server.forceError(PHONE_RESET_PASSWORD, "pelnera_error_account_ban");
        click(a, change);
        // A banned account is reported in a dialog, not in the head message.
        assertEquals(string(R.string.uc_pelnera_error_account_ban), dialogText());
        // None of the refused attempts changed the stored password.
        assertEquals(md5("Old12345"), h.server.account(PHONE).passwd.toLowerCase());
    }

    // ------------------------------------------------------------------ C15 reset by email

    @Test
    public void forgottenPasswordIsResetByEmail() {
        String email = "reset@example.com";
        h.server.seedAccount(email, "Old12345", true, 30);
        Activity a = openForgetPassword(R.id.button_uc_pelnera_forget_pw_choice_fragment_email);
        type(a, R.id.editText_uc_pelnera_forget_pw_fragment_email, email);
        type(a, R.id.editText_uc_pelnera_forget_pw_fragment_password, "New12345");
        click(a, R.id.button_uc_pelnera_forget_pw_send_email);

        // The success dialog shows the email address as its message, under the send-success title.
        assertEquals(email, dialogText());
        assertEquals(string(R.string.uc_dialog_msg_send_forget_password_success_title),
                dialogText(latestDialog(), R.id.textView_uc_dialog_msg_title));
        // The server has already stored the MD5 of the new password when the dialog shows.
        assertEquals(md5("New12345"), h.server.account(email).passwd.toLowerCase());
        JsonObject body = h.server.hits(EMAIL_RESET_PASSWORD).get(0).body;
        assertEquals(md5("New12345"), body.get("newPasswd").getAsString().toLowerCase());

        // resend only after 60 s
        View send = view(a, R.id.button_uc_pelnera_forget_pw_send_email);
        // The send button is disabled at once after a successful send.
        assertFalse(send.isEnabled());
        idleFor(1000);
        // One second into the 60 s wait, the label shows 59 seconds left.
        assertEquals(string(R.string.uc_pelnera_reset_pw_fragment_send_email_after_second_button_enable, 59),
                text(a, R.id.button_uc_pelnera_forget_pw_send_email));
        idleFor(60000);
        // Past 60 s the button re-enables and offers to resend.
        assertTrue(send.isEnabled());
        assertEquals(string(R.string.uc_pelnera_forget_pw_fragment_button_resend_email),
                text(a, R.id.button_uc_pelnera_forget_pw_send_email));
    }

    @Test
    public void emailResetRefusesBadInputAndShowsServerRefusals() {
        String email = "reset@example.com";
        h.server.seedAccount(email, "Old12345", true, 30);
        Activity a = openForgetPassword(R.id.button_uc_pelnera_forget_pw_choice_fragment_email);
        int msg = R.id.textView_uc_pelnera_forget_pw_fragment_head_msg;
        int send = R.id.button_uc_pelnera_forget_pw_send_email;

        // An address with no dot after '@' is refused with the email-format message.
        type(a, R.id.editText_uc_pelnera_forget_pw_fragment_email, "reset@example");
        type(a, R.id.editText_uc_pelnera_forget_pw_fragment_password, "New12345");
        click(a, send);
        assertEquals(string(R.string.uc_pelnera_error_email_format), text(a, msg));
        type(a, R.id.editText_uc_pelnera_forget_pw_fragment_email, email);
        // A lowercase-only password is refused locally, and no reset request is sent.
        type(a, R.id.editText_uc_pelnera_forget_pw_fragment_password, "newpassword");
        click(a, send);
        assertEquals(string(R.string.uc_pelnera_error_password), text(a, msg));
        assertTrue(h.server.hits(EMAIL_RESET_PASSWORD).isEmpty());

        type(a, R.id.editText_uc_pelnera_forget_pw_fragment_password, "New12345");
        h.server.forceError(EMAIL_RESET_PASSWORD, "pelnera_error_use_number#150");
        click(a, send);
        // A wait of 150 after '#' shows as 2 minutes, in the use-number message.
        waitForText(a, msg, string(R.string.uc_pelnera_error_use_number, 2));
        h.server.forceError(EMAIL_RESET_PASSWORD, "pelnera_error_account_ban");
        click(a, send);
        assertEquals(string(R.string.uc_pelnera_error_account_ban), dialogText());
        // Dismissed so that the slider lookup below finds the new dialog.
        latestDialog().dismiss();
        h.server.forceError(EMAIL_RESET_PASSWORD, null);

        // the slider check first, then the request again with the page's x
        h.server.demandSlider(EMAIL_RESET_PASSWORD);
        click(a, send);
        waitFor("slider", () -> latestDialog() instanceof SunSlideVerfyDialog && latestDialog().isShowing());
        WebView page = latestDialog().findViewById(R.id.slide_verfy_code_webview);
        ((SunSlideVerfyDialog) shadowOf(page).getJavascriptInterface("mtSdkVerify")).jsCallAndroidArgs("33");
        // The page's callback retries the request, and the success dialog with the email follows.
        assertEquals(email, dialogText());
        List<GameServerStandIn.Hit> hits = h.server.hits(EMAIL_RESET_PASSWORD);
        // The position 33 reported by the page is sent as the numeric x of the retried reset.
        assertEquals(33, hits.get(hits.size() - 1).body.get("x").getAsInt());
        assertEquals(md5("New12345"), h.server.account(email).passwd.toLowerCase());
    }
}
