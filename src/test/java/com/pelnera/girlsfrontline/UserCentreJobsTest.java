/*
 * Drives the user centre through its screens the way a player would. Each test logs in through
 * AppHarness against the game server h.server, opens the centre with UserCenterBridge, and then
 * taps, types and waits until server hits, views or Unity messages show the expected result. The
 * helpers chain these moves: startLogin and login pass through the login dialog, openCentre
 * follows the activity the bridge started, accountView waits for the account info reply, and
 * smsCode requests a code and reads it back from the server's log. The last three tests feed bad
 * input and forced server errors.
 */
package com.pelnera.girlsfrontline;

import static com.pelnera.girlsfrontline.AppHarness.*;
import static com.pelnera.standin.GameServerStandIn.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.pelnera.uc.activity.BaseUserCenterActivity;
import com.pelnera.uc.activity.UserCenterBindPPGameActivity;
import com.pelnera.uc.activity.UserCenterChangePasswordActivity;
import com.pelnera.uc.activity.UserCenterManagerActivity;
import com.pelnera.uc.activity.UserCenterRealNameAuthenActivity;
import com.pelnera.uc.activity.UserDeleteACActivity;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.enumItem.LoginType;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.fragment.PelneRaForgetPasswordEmailFragment;
import com.pelnera.uc.widget.AcountForzenDialog;
import com.tortavio.uc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** Jobs D1-D9 and G: the user centre and logout, started as the game starts them, after a login through the screens. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreJobsTest {
    /**
     * PW is eight letters and digits; the binding test shows the three-character "abc" is
     * rejected.
     */
    private static final String PHONE = "13800000001", MAIL = "ann@example.com", PW = "abc12345";
    /**
     * Fragment name given to the bridge for the CN account view. d8 uses
     * PelneraManagementMainFragment, and an unknown name makes the centre finish at once.
     */
    private static final String CN_CENTRE = "PelneraCNManagementMainFragment";
    private AppHarness h;

    @Before
    public void setUp() throws Exception {
        h = AppHarness.startGame();
    }

    @After
    public void tearDown() {
        h.stop();
    }

    // ------------------------------------------------------------------ moves

    /** Opens the login dialog, confirms the agreements asked for, then logs in with the account (null: guest button). */
    private Activity startLogin(String account, String password) {
        // true has the agreements confirmed. The login activity is returned so callers can watch
        // what it starts next (d5) or which dialog follows (d6, d9).
        Activity login = h.openLogin(true);
        submitLogin(login, account, password);
        return login;
    }

    /**
     * Used when a test only needs a logged-in user. startLogin is used when the test must observe
     * what happens during login.
     */
    private void login(String account, String password) {
        h.loginAndWait(true, account, password);
    }

    private UserCenterManagerActivity openCentre(String fragment) {
        // The bridge starts the centre from the game activity, and follow(h.game) returns that
        // started activity.
        UserCenterBridge.openUserCenter(h.game, fragment);
        return follow(h.game);
    }

    /** The centre after its account info came back. */
    private UserCenterManagerActivity accountView() {
        UserCenterManagerActivity c = openCentre(CN_CENTRE);
        // The account type label is shown only after the account info request answers, so tests
        // that read the view wait here.
        waitFor("account view", () -> shows(c, R.id.textView_uc_account_management_info_fragment_account_type));
        return c;
    }

    private static boolean shows(Activity a, int id) {
        return in(a, id).isShown();
    }

    /** Guest in the centre, on the phone binding screen. */
    private UserCenterManagerActivity guestToPhoneBinding() {
        login(null, null);
        UserCenterManagerActivity c = accountView();
        // Bind/change followed by the registration confirm brings a guest to the phone binding
        // form that d3, d4 and the input test fill in.
        tap(c, R.id.button_uc_account_management_info_fragment_bind_change);
        tap(c, R.id.button_uc_account_management_info_fragment_cn_sure_reg);
        return c;
    }

    private String smsCode(Activity a, int phoneField, int button, String phone) {
        put(a, phoneField, phone);
        // Counts SEND_SMS hits first so the wait ends only on a new request, and also requires the
        // button to be disabled (countdown started). The code is then read from the server's log,
        // not from the screen.
        int before = h.server.hits(SEND_SMS).size();
        tap(a, button);
        waitFor("SMS", () -> h.server.hits(SEND_SMS).size() > before && !in(a, button).isEnabled());
        return h.server.lastSmsCode(phone);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void d1AccountViewRefreshedFromServer() {
        h.server.seedAccount(PHONE, PW, true, 30);
        login(PHONE, PW);
        // The age is seeded as 30 and raised to 31 after login, so getAge() returning 31 at the
        // end proves that opening the centre reloaded the account from the server.
        h.server.account(PHONE).age = 31;
        UserCenterManagerActivity c = accountView();
        assertEquals(string(R.string.uc_account_management_fragment_welcome_msg_pelnera, PHONE),
                said(c, R.id.textView_uc_account_management_info_fragment_account_msg));
        assertTrue(shows(c, R.id.imageView_uc_pelnera_manager_info_fragment_login_icon_pelnera));
        assertEquals(string(R.string.uc_account_management_fragment_button_change_password),
                said(c, R.id.button_uc_account_management_info_fragment_bind_change));
        assertTrue(shows(c, R.id.button_uc_account_management_info_fragment_delete_ac));
        assertFalse(shows(c, R.id.button_uc_account_management_info_fragment_bind_ppgame));
        // The account info request for this account carries type "normal".
        assertEquals("normal", h.server.hits(ACCOUNT_INFO).get(0).body.get("type").getAsString());
        assertEquals(31, user().getAge());
    }

    @Test
    public void d2PhoneAccountChangesPasswordBySms() {
        h.server.seedAccount(PHONE, PW, true, 30);
        login(PHONE, PW);
        UserCenterManagerActivity c = accountView();
        tap(c, R.id.button_uc_account_management_info_fragment_bind_change);
        Activity pw = follow(c);
        assertEquals(UserCenterChangePasswordActivity.class, pw.getClass());
        assertEquals(PHONE, said(pw, R.id.editText_uc_pelnera_forget_pw_fragment_cn_phone));
        // The phone field is prefilled with the account and locked against editing.
        assertFalse(in(pw, R.id.editText_uc_pelnera_forget_pw_fragment_cn_phone).isFocusable());
        String code = smsCode(pw, R.id.editText_uc_pelnera_forget_pw_fragment_cn_phone, R.id.button_uc_pelnera_forget_pw_fragment_cn_verfy_code, PHONE);
        put(pw, R.id.editText_uc_pelnera_forget_pw_fragment_cn_verfycode, code);
        put(pw, R.id.editText_uc_pelnera_forget_pw_fragment_cn_password1, "xyz98765");
        tap(pw, R.id.button_uc_pelnera_forget_pw_fragment_cn_change_pw);
        waitFor("password changed", pw::isFinishing);
        assertEquals(string(R.string.uc_account_management_fragment_change_password_successful_msg), ShadowToast.getTextOfLatestToast());
        // A password change sends SMS type 2; deletion in d6 sends type 3.
        assertEquals(2, h.server.hits(SEND_SMS).get(0).body.get("type").getAsInt());
        // The server stores the MD5 of the new password, compared here in lower case.
        assertEquals(md5("xyz98765"), h.server.account(PHONE).passwd.toLowerCase());
    }

    @Test
    public void d2EmailAccountGoesToTheEmailReset() {
        h.server.seedAccount(MAIL, PW, true, 30);
        login(MAIL, PW);
        UserCenterManagerActivity c = accountView();
        assertEquals(string(R.string.uc_account_management_fragment_welcome_msg_pelnera, MAIL),
                said(c, R.id.textView_uc_account_management_info_fragment_account_msg));
        tap(c, R.id.button_uc_account_management_info_fragment_bind_change);
        BaseUserCenterActivity pw = follow(c);
        // An email account gets the email reset fragment instead of the SMS form, with its address
        // prefilled.
        assertTrue(pw.getFragmentManager().findFragmentById(pw.getMainFragmentResID()) instanceof PelneRaForgetPasswordEmailFragment);
        assertEquals(MAIL, said(pw, R.id.editText_uc_pelnera_forget_pw_fragment_email));
    }

    @Test
    public void d3GuestBindsPhoneThenRealName() {
        UserCenterManagerActivity c = guestToPhoneBinding();
        assertEquals(LoginType.GUEST, user().getCurrentLoginType());
        String code = smsCode(c, R.id.editText_uc_pelnera_quick_reg_fragment_phone, R.id.button_uc_pelnera_quick_reg_fragment_verfy_code, PHONE);
        put(c, R.id.editText_uc_pelnera_quick_reg_fragment_verfycode, code);
        put(c, R.id.editText_uc_pelnera_quick_reg_fragment_password1, PW);
        tap(c, R.id.button_uc_pelnera_quick_reg_fragment_quick_reg);
        // Binding sends OnReceiveUserData to Unity. Only the exact payload is checked, and the
        // login type switches from GUEST to PELNERA.
        assertEquals("0|@|0|@|0", waitForUnity("OnReceiveUserData"));
        assertEquals(LoginType.PELNERA, user().getCurrentLoginType());
        // The server record under the user's open id now holds the bound phone.
        assertEquals(PHONE, h.server.account(user().getOpenId()).phone);
        assertTrue(shows(c, R.id.relativeLayout_uc_account_management_info_fragment_cn_success_view));
        tap(c, R.id.button_uc_account_management_info_fragment_cn_sure_after_reg);
        Intent real = shadowOf(c).getNextStartedActivity();
        assertEquals(UserCenterRealNameAuthenActivity.class.getName(), real.getComponent().getClassName());
        // The real-name screen is started with the extra from=set.
        assertEquals("set", real.getStringExtra("from"));
    }

    @Test
    public void d4GuestBindsEmailAndChecksIt() {
        UserCenterManagerActivity c = guestToPhoneBinding();
        tap(c, R.id.textView_uc_pelnera_quick_reg_fragment_email_reg);
        put(c, R.id.editText_uc_pelnera_manager_binding_email_fragment_email, MAIL);
        put(c, R.id.editText_uc_pelnera_manager_binding_email_fragment_pw, PW);
        tap(c, R.id.button_uc_pelnera_manager_binding_email_fragment_send_email);
        assertEquals("0|@|0|@|0", waitForUnity("OnReceiveUserData"));
        assertEquals(LoginType.PELNERA, user().getCurrentLoginType());
        assertEquals(MAIL, said(c, R.id.textView_uc_pelnera_verify_fragment_email));
        tap(c, R.id.button_uc_pelnera_verify_fragment_check_email);
        // The first check is refused because the server still holds the email as inactive.
        waitFor("check refused", () -> said(c, R.id.textView_uc_pelnera_verify_fragment_msg)
                .equals(string(R.string.uc_pelnera_error_email_inactive)));
        h.server.activateEmail(MAIL);
        idleFor(15000);
        tap(c, R.id.button_uc_pelnera_verify_fragment_check_email);
        waitFor("success view", () -> {
            // The success view belongs to whichever fragment is now the main one, so it is looked
            // up there, null-safe while fragments are being swapped.
            View top = c.getFragmentManager().findFragmentById(c.getMainFragmentResID()).getView();
            View v = top == null ? null : top.findViewById(R.id.relativeLayout_uc_account_management_info_fragment_cn_success_view);
            return v != null && v.isShown();
        });
        tap(c, R.id.button_uc_account_management_info_fragment_cn_sure_after_reg);
        assertEquals(UserCenterRealNameAuthenActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void d5BindPPGameFromTheCentre() {
        h.server.seedAccount(PHONE, PW, true, 30);
        h.server.seedPPGameAccount("pp1", "pppw");
        // With the digital binding switch on, login offers PPGame binding before it finishes.
        h.server.setDigitalBindingSwitch(1);
        Activity login = startLogin(PHONE, PW);
        waitFor("PPGame prompt at login", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent prompt = shadowOf(login).peekNextStartedActivity();
        // Declines the prompt and hands its result back to the login activity, after which OnLogin
        // reaches Unity.
        Activity notNow = follow(login);
        click(notNow, R.id.button_uc_pelnera_bind_ppgame_fragment_cn_not_bind);
        deliverResult(login, notNow, prompt);
        waitForUnity("OnLogin");
        UserCenterManagerActivity c = accountView();
        assertTrue(shows(c, R.id.button_uc_account_management_info_fragment_short_bind_change));
        tap(c, R.id.button_uc_account_management_info_fragment_bind_ppgame);
        // The request intent is kept so the PPGame screen's result can be routed back to the
        // centre.
        Intent request = shadowOf(c).peekNextStartedActivity();
        UserCenterBindPPGameActivity pp = follow(c);
        click(pp, R.id.button_uc_pelnera_bind_ppgame_fragment_cn_sure_go_bind);
        type(pp, R.id.editText_uc_pelnera_bind_ppgame_fragment_account, "pp1");
        type(pp, R.id.editText_uc_pelnera_bind_ppgame_fragment_pw, "pppw");
        click(pp, R.id.button_uc_pelnera_bind_ppgame_fragment_cn_verfy_ppgame);
        waitFor("PPGame roles", () -> view(pp, R.id.linearLayout_digital_account_info_list).isShown());
        click(pp, R.id.textView_uc_pelnera_bind_ppgame_fragment_cn_confirm_bind);
        click(pp, R.id.textView_uc_pelnera_bind_ppgame_fragment_cn_confirm_sure);
        waitFor("bound", pp::isFinishing);
        assertEquals(1, user().getHasBindPPGame());
        assertTrue(h.server.account(PHONE).digitalBind);
        deliverResult(c, pp, request);
        // Once the bind result is delivered, the centre sends LogoutToLogin with an empty payload
        // and finishes.
        assertEquals("", waitForUnity("LogoutToLogin"));
        assertTrue(c.isFinishing());
    }

    @Test
    public void d6DeletePhoneAccountThenNextLoginMeetsUnfreeze() {
        h.server.seedAccount(PHONE, PW, true, 30);
        login(PHONE, PW);
        UserCenterManagerActivity c = accountView();
        tap(c, R.id.button_uc_account_management_info_fragment_delete_ac);
        tap(c, R.id.button_uc_account_management_info_fragment_cn_sure_delete);
        Intent request = shadowOf(c).peekNextStartedActivity();
        UserDeleteACActivity d = follow(c);
        click(d, R.id.button_delete_fragment_confirm);
        // Confirming without ticking the box only shows a toast; no time check reaches the server.
        assertEquals(string(R.string.uc_pelnera_delete_account_fragment_checkbox_read), ShadowToast.getTextOfLatestToast());
        assertTrue(h.server.hits(DELETE_TIME_CHECK).isEmpty());
        click(d, R.id.checkbox_delete_tip_fragment);
        click(d, R.id.button_delete_fragment_confirm);
        waitFor("phone verify view", () -> view(d, R.id.layout_uc_pelnera_delete_fragment_phone_verify).isShown());
        assertEquals(PHONE, text(d, R.id.textView_delete_fragment_account_right));
        click(d, R.id.button_delete_fragment_get_verfy_code);
        waitFor("SMS", () -> h.server.lastSmsCode(PHONE) != null);
        assertEquals(3, h.server.hits(SEND_SMS).get(0).body.get("type").getAsInt());
        type(d, R.id.editText_delete_fragment_verfycode, h.server.lastSmsCode(PHONE));
        click(d, R.id.button_delete_fragment_phone_sure);
        waitFor("reserve email view", () -> view(d, R.id.layout_uc_pelnera_delete_fragment_phone_connect_email).isShown());
        type(d, R.id.editText_delete_fragment_phone_email, "keep@example.com");
        click(d, R.id.button_delete_management_phone_email_submit);
        waitFor("complete view", () -> view(d, R.id.layout_uc_pelnera_delete_fragment_delete_complete).isShown());
        // deleteStatus becomes 1 on the server, yet the centre stays open on its account layout
        // after the result comes back.
        assertEquals(1, h.server.account(PHONE).deleteStatus);
        click(d, R.id.button_delete_fragment_close);
        deliverResult(c, d, request);
        assertTrue(shows(c, R.id.relativeLayout_uc_account_management_info_fragment_cn_account_layout));
        assertFalse(c.isFinishing());
        UserCenterBridge.logOut(h.game);
        // Logging in again with the account just deleted brings up the frozen-account dialog.
        startLogin(PHONE, PW);
        waitFor("unfreeze dialog", () -> latestDialog() instanceof AcountForzenDialog && latestDialog().isShowing());
    }

    @Test
    public void d6DeleteEmailAccountByMail() {
        h.server.seedAccount(MAIL, PW, true, 30);
        login(MAIL, PW);
        UserCenterManagerActivity c = accountView();
        tap(c, R.id.button_uc_account_management_info_fragment_delete_ac);
        tap(c, R.id.button_uc_account_management_info_fragment_cn_sure_delete);
        UserDeleteACActivity d = follow(c);
        click(d, R.id.checkbox_delete_tip_fragment);
        click(d, R.id.button_delete_fragment_confirm);
        waitFor("email verify view", () -> view(d, R.id.layout_uc_pelnera_delete_fragment_email_verify).isShown());
        assertEquals(MAIL, text(d, R.id.textView_delete_fragment_email));
        // Reaching the email view sends one verification mail and disables resend while its
        // countdown runs.
        assertEquals(1, h.server.hits(SEND_DELETE_VERIFY_EMAIL).size());
        assertFalse(view(d, R.id.button_delete_fragment_resend_email).isEnabled());
        click(d, R.id.button_delete_fragment_back);
        click(d, R.id.button_delete_fragment_confirm);
        waitFor("email verify view again", () -> view(d, R.id.layout_uc_pelnera_delete_fragment_email_verify).isShown());
        assertEquals("no second mail while counting down", 1, h.server.hits(SEND_DELETE_VERIFY_EMAIL).size());
        // 300 s of looper time is enough for resend to be enabled again.
        idleFor(300000);
        assertTrue(view(d, R.id.button_delete_fragment_resend_email).isEnabled());
        click(d, R.id.button_delete_fragment_check_email);
        waitFor("complete view", () -> view(d, R.id.layout_uc_pelnera_delete_fragment_delete_complete).isShown());
        assertEquals(MAIL, text(d, R.id.textView_delete_fragment_ac_5));
        assertEquals(1, h.server.account(MAIL).deleteStatus);
    }

    @Test
    public void d7GuestLogoutWarning() {
        login(null, null);
        UserCenterBridge.logOut(h.game);
        UserCenterManagerActivity c = follow(h.game);
        assertTrue(shows(c, R.id.relativeLayout_uc_account_management_info_fragment_cn_guest_logout_tip_view));
        // A guest's first logout only shows a warning in the centre; nothing goes to Unity yet.
        assertTrue(unity("OnLoginOuted").isEmpty());
        // Choosing to register instead replaces the warning with the guest account view and its
        // bind button.
        tap(c, R.id.button_uc_account_management_info_fragment_cn_guest_logout_reg);
        waitFor("guest account view", () -> shows(c, R.id.imageView_uc_pelnera_manager_info_fragment_login_icon_guest));
        assertTrue(shows(c, R.id.textView_uc_account_management_info_fragment_account_msg));
        assertEquals(string(R.string.uc_pelnera_guest_pay_warning_fragment_cn_bind_pelnera_account),
                said(c, R.id.button_uc_account_management_info_fragment_bind_change));
        c.finish();
        // A second logout, after the first centre is closed, shows the warning again. Confirming
        // it sends OnLoginOuted, finishes the centre and clears the login type.
        UserCenterBridge.logOut(h.game);
        UserCenterManagerActivity warn = follow(h.game);
        tap(warn, R.id.button_uc_account_management_info_fragment_cn_sure_guest_logout);
        assertEquals("", waitForUnity("OnLoginOuted"));
        assertTrue(warn.isFinishing());
        assertEquals(LoginType.NONE, user().getCurrentLoginType());
    }

    @Test
    public void d8NonCnCentre() {
        h.server.seedAccount(MAIL, PW, true, 30);
        login(MAIL, PW);
        UserCenterManagerActivity c = openCentre("PelneraManagementMainFragment");
        waitFor("account info", () -> shows(c, R.id.textView_uc_account_management_fragment_welcome_msg));
        assertEquals(string(R.string.uc_account_management_fragment_welcome_msg_pelnera, MAIL),
                said(c, R.id.textView_uc_account_management_fragment_welcome_msg));
        assertTrue(shows(c, R.id.imageView_uc_pelnera_manager_binding_email_fragment_login_icon_pelnera));
        // In the non-CN centre, the bind-or-change button for an email account starts the password
        // change screen.
        tap(c, R.id.button_uc_account_management_fragment_bind_or_change_pw_email);
        assertEquals(UserCenterChangePasswordActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void d9RegisterFromPreventionDialogOpensLockedCentre() {
        // This heartbeat setting makes the guest login end in a time-over dialog that offers guest
        // registration.
        h.server.setHeartbeat(2, "time is up");
        Activity login = startLogin(null, null);
        waitFor("time-over dialog", () -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(R.id.button_time_over_guest_register) != null);
        Dialog over = latestDialog();
        assertTrue(over.findViewById(R.id.button_time_over_guest_register).performClick());
        idle();
        assertFalse(over.isShowing());
        // Registering from the dialog closes it and opens the centre without sending
        // LogoutToLogin.
        assertTrue(unity("LogoutToLogin").isEmpty());
        UserCenterManagerActivity c = follow(h.game);
        waitFor("guest account view", () -> shows(c, R.id.imageView_uc_pelnera_manager_info_fragment_login_icon_guest));
        // With the close button hidden and back ignored, the centre cannot be left, and OnLogin is
        // never reported.
        assertNotEquals(View.VISIBLE, view(c, R.id.button_uc_common_head_fragment_close).getVisibility());
        c.onBackPressed();
        assertFalse(c.isFinishing());
        assertTrue(unity("OnLogin").isEmpty());
    }

    @Test
    public void gLogoutOfNormalAccount() {
        h.server.seedAccount(PHONE, PW, true, 30);
        login(PHONE, PW);
        UserCenterBridge.trackLoginPlatform(h.game, "pf", "s1", "dev", "tok");
        // Two minutes of looper time after trackLoginPlatform must yield exactly two heartbeat
        // hits.
        idleFor(120000);
        waitFor("the loop reports", () -> h.server.hits(HEARTBEAT).size() == 2);
        UserCenterBridge.logOut(h.game);
        assertEquals("", waitForUnity("OnLoginOuted"));
        // A normal account logs out directly, without starting a warning screen, and its ids,
        // token and cached open id are cleared.
        assertNull(shadowOf(h.game).getNextStartedActivity());
        UserModel u = user();
        assertEquals(LoginType.NONE, u.getCurrentLoginType());
        assertEquals("", u.getOpenId());
        assertEquals("", u.getLong_accessToken());
        assertEquals(-1, u.getAccount_type());
        assertEquals("", PelneraUserCenter.getInstance().getCacheOpenId());
        login(PHONE, PW);
        // After a plain login with no trackLoginPlatform, three more minutes must add no heartbeat
        // hit, so logout stopped the loop and this login did not restart it.
        int beats = h.server.hits(HEARTBEAT).size();
        idleFor(180000);
        settle(500);
        assertEquals("the loop stopped at logout", beats, h.server.hits(HEARTBEAT).size());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void bindingChecksInputAndShowsServerCodes() {
        // The second phone and MAIL already exist, so binding them later gives the repeat-phone
        // and existing-email errors.
        h.server.seedAccount("13800000002", PW, true, 30);
        h.server.seedAccount(MAIL, PW, true, 30);
        UserCenterManagerActivity c = guestToPhoneBinding();
        int head = R.id.textView_uc_pelnera_quick_reg_fragment_head_msg;
        // A five-digit phone fails the local check before any SMS is requested.
        put(c, R.id.editText_uc_pelnera_quick_reg_fragment_phone, "12345");
        tap(c, R.id.button_uc_pelnera_quick_reg_fragment_verfy_code);
        assertEquals(string(R.string.uc_pelnera_error_phone_or_zone), said(c, head));
        put(c, R.id.editText_uc_pelnera_quick_reg_fragment_phone, PHONE);
        put(c, R.id.editText_uc_pelnera_quick_reg_fragment_password1, PW);
        tap(c, R.id.button_uc_pelnera_quick_reg_fragment_quick_reg);
        assertEquals(string(R.string.uc_common_hint_verfy_code), said(c, head));
        put(c, R.id.editText_uc_pelnera_quick_reg_fragment_verfycode, "000000");
        // A missing code, then a three-character password, are each refused locally, as the next
        // check of zero SMS and bind hits confirms.
        put(c, R.id.editText_uc_pelnera_quick_reg_fragment_password1, "abc");
        tap(c, R.id.button_uc_pelnera_quick_reg_fragment_quick_reg);
        assertEquals(string(R.string.uc_pelnera_error_password), said(c, head));
        assertTrue(h.server.hits(SEND_SMS).isEmpty() && h.server.hits(BIND_PHONE).isEmpty());
        put(c, R.id.editText_uc_pelnera_quick_reg_fragment_password1, PW);
        tap(c, R.id.button_uc_pelnera_quick_reg_fragment_quick_reg);
        // A wrong code does reach the server, and its error appears in the head message.
        waitFor("wrong code", () -> said(c, head).equals(string(R.string.uc_pelnera_error_verfy_code)));
        put(c, R.id.editText_uc_pelnera_quick_reg_fragment_phone, "13800000002");
        tap(c, R.id.button_uc_pelnera_quick_reg_fragment_verfy_code);
        assertEquals(string(R.string.uc_pelnera_error_phone_repeate), dialogText());
        latestDialog().dismiss();
        // The forced error carries 150 after the #, and the screen shows the verfy_code_number
        // message formatted with 2. The user stays a guest.
        h.server.forceError(SEND_SMS, "pelnera_error_verfy_code_number#150");
        put(c, R.id.editText_uc_pelnera_quick_reg_fragment_phone, PHONE);
        tap(c, R.id.button_uc_pelnera_quick_reg_fragment_verfy_code);
        waitFor("wait message", () -> said(c, head).equals(string(R.string.uc_pelnera_error_verfy_code_number, 2)));
        assertEquals(LoginType.GUEST, user().getCurrentLoginType());
        tap(c, R.id.textView_uc_pelnera_quick_reg_fragment_email_reg);
        int mailHead = R.id.textView_uc_pelnera_manager_binding_email_fragment_head_msg;
        put(c, R.id.editText_uc_pelnera_manager_binding_email_fragment_email, "ann@");
        put(c, R.id.editText_uc_pelnera_manager_binding_email_fragment_pw, PW);
        tap(c, R.id.button_uc_pelnera_manager_binding_email_fragment_send_email);
        assertEquals(string(R.string.uc_pelnera_error_email_format), said(c, mailHead));
        put(c, R.id.editText_uc_pelnera_manager_binding_email_fragment_email, MAIL);
        tap(c, R.id.button_uc_pelnera_manager_binding_email_fragment_send_email);
        waitFor("used email", () -> said(c, mailHead).equals(string(R.string.uc_pelnera_error_email_existent)));
        // Neither failed bind sent user data to Unity.
        assertTrue(unity("OnReceiveUserData").isEmpty());
        int loads = h.server.hits(ACCOUNT_INFO).size();
        // Two backs return to the account view, which loads account info again.
        click(c, R.id.button_uc_common_head_fragment_back);
        click(c, R.id.button_uc_common_head_fragment_back);
        waitFor("account view reloaded", () -> h.server.hits(ACCOUNT_INFO).size() > loads
                && shows(c, R.id.imageView_uc_pelnera_manager_info_fragment_login_icon_guest));
    }

    @Test
    public void deleteChecksInputAndShowsServerCodes() {
        h.server.seedAccount(PHONE, PW, true, 30);
        login(PHONE, PW);
        UserCenterManagerActivity c = accountView();
        tap(c, R.id.button_uc_account_management_info_fragment_delete_ac);
        tap(c, R.id.button_uc_account_management_info_fragment_cn_sure_delete);
        // Built with Robolectric's controller rather than follow, so the test can pause, stop and
        // destroy the screen at the end.
        ActivityController<UserDeleteACActivity> dc = Robolectric.buildActivity(UserDeleteACActivity.class, nextStarted(c)).setup();
        UserDeleteACActivity d = dc.get();
        click(d, R.id.textView_delete_tip_fragment_delete_privacy);
        // The privacy link loads the delete protocol page from the server's base url into the
        // agreement WebView.
        assertEquals(h.server.getBaseUrl() + "/standin/delete_protocol.html",
                shadowOf((WebView) view(d, R.id.delete_agreement_webview)).getLastLoadedUrl());
        click(d, R.id.button_delete_fragment_back);
        click(d, R.id.checkbox_delete_tip_fragment);
        // A forced error on the time check shows as a dialog; passing null afterwards clears it.
        h.server.forceError(DELETE_TIME_CHECK, "pelnera_error_account_notfound");
        click(d, R.id.button_delete_fragment_confirm);
        assertEquals(string(R.string.uc_pelnera_error_account_notfound), dialogText());
        latestDialog().dismiss();
        h.server.forceError(DELETE_TIME_CHECK, null);
        click(d, R.id.button_delete_fragment_confirm);
        waitFor("phone verify view", () -> view(d, R.id.layout_uc_pelnera_delete_fragment_phone_verify).isShown());
        click(d, R.id.button_delete_fragment_phone_sure);
        // The phone step with no code, then with a wrong code, gives a dialog each time.
        assertEquals(string(R.string.uc_common_hint_verfy_code), dialogText());
        latestDialog().dismiss();
        type(d, R.id.editText_delete_fragment_verfycode, "000000");
        click(d, R.id.button_delete_fragment_phone_sure);
        assertEquals(string(R.string.uc_pelnera_error_verfy_code), dialogText());
        latestDialog().dismiss();
        click(d, R.id.button_delete_fragment_get_verfy_code);
        waitFor("SMS", () -> h.server.lastSmsCode(PHONE) != null);
        type(d, R.id.editText_delete_fragment_verfycode, h.server.lastSmsCode(PHONE));
        click(d, R.id.button_delete_fragment_phone_sure);
        waitFor("reserve email view", () -> view(d, R.id.layout_uc_pelnera_delete_fragment_phone_connect_email).isShown());
        type(d, R.id.editText_delete_fragment_phone_email, "keep@");
        click(d, R.id.button_delete_management_phone_email_submit);
        // A malformed reserve email is refused locally: no request is sent and deleteStatus stays
        // 0.
        assertEquals(string(R.string.uc_common_hint_email_address), dialogText());
        assertTrue(h.server.hits(PHONE_DELETE_MAIL).isEmpty());
        assertEquals(0, h.server.account(PHONE).deleteStatus);

        // the user leaves while a request is pending and the code countdown runs: neither calls back into the screen
        h.server.forceError(PHONE_DELETE_MAIL, "pelnera_error_program_running_error");
        type(d, R.id.editText_delete_fragment_phone_email, "keep@example.com");
        view(d, R.id.button_delete_management_phone_email_submit).performClick();
        // The screen is destroyed right after the click. The test passes if neither the pending
        // failing request nor the 61 s of countdown run afterwards breaks a callback.
        dc.pause().stop().destroy();
        settle(3500); // a request sent before the screen went has failed its three tries by now
        idleFor(61000);
    }

    @Test
    public void centreShowsLoadErrorsAndRefusesUnknownScreens() {
        h.server.seedAccount(PHONE, PW, true, 30);
        login(PHONE, PW);
        // A token error on account info shows as a dialog and keeps the account layout hidden.
        h.server.forceError(ACCOUNT_INFO, "pelnera_error_token_lose");
        UserCenterManagerActivity c = openCentre(CN_CENTRE);
        assertEquals(string(R.string.uc_pelnera_error_token_lose), dialogText());
        assertFalse(shows(c, R.id.relativeLayout_uc_account_management_info_fragment_cn_account_layout));
        c.finish();
        // An unknown fragment name makes the centre finish at once.
        UserCenterManagerActivity other = openCentre("SomeOtherFragment");
        assertTrue(other.isFinishing());
        // The non-CN centre fails through the error forced on this request name, and that failure
        // closes it.
        h.server.forceError("COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_ACCOUNT_INFO", "pelnera_error_token_lose");
        UserCenterManagerActivity nonCn = openCentre("PelneraManagementMainFragment");
        waitFor("non-CN centre closes", nonCn::isFinishing);
    }
}
