/*
 * Runs the English login and account screens of the user centre against the harness server. setUp
 * starts the game and switches the SDK to English. Each test then opens screens through
 * UserCenterBridge, drives the fragments with tap and put, and checks the fragment on top, the
 * shown texts, the requests the server recorded and the Unity messages. The helpers build on one
 * another: hub confirms the agreements, emailScreen and guestLogin continue from it, typeLogin
 * fills the email form, and centre opens the account centre after a login. Verification depends on
 * the server's activateEmail and on idleFor to get past the verify button's countdown.
 */
package com.pelnera.girlsfrontline;

import static com.pelnera.girlsfrontline.AppHarness.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import com.pelnera.standin.GameServerStandIn;
import com.pelnera.uc.activity.UserCenterChangePasswordActivity;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.enumItem.LanguageType;
import com.pelnera.uc.core.enumItem.LoginType;
import com.pelnera.uc.fragment.PelneRaAccountLoginFragment;
import com.pelnera.uc.fragment.PelneRaAccountRegisterFragment;
import com.pelnera.uc.fragment.PelneRaForgetPasswordEmailFragment;
import com.pelnera.uc.fragment.PelneRaVerifyFragment;
import com.pelnera.uc.fragment.PelneraEmailBindingFragment;
import com.pelnera.uc.fragment.PelneraGuestWarningFragment;
import com.pelnera.uc.fragment.PelneraLoginMainFragment;
import com.pelnera.uc.fragment.PelneraManagementMainFragment;
import com.tortavio.uc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs K: the international screens. The game started (it sets CN), then a caller selects English through
 * the public API, as the SDK allows, and starts each job with the game's own bridge calls.
 */
@RunWith(RobolectricTestRunner.class)
public class InternationalJobsTest {
    /**
     * MAIL and PW pass the screens' format checks; inputChecksStopRequests uses values that fail
     * them.
     */
    private static final String MAIL = "ann@example.com", PW = "abc12345";
    /**
     * The key under which the server records email login requests.
     */
    private static final String LOGIN = "COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_LOGIN";
    private AppHarness h;

    @Before
    public void setUp() throws Exception {
        h = AppHarness.startGame();
        // This must run after startGame, because the game's init sets CN and would replace an
        // earlier choice.
        PelneraUserCenter.getInstance().setLanguage(LanguageType.EN);
    }

    @After
    public void tearDown() {
        h.stop();
    }

    // ------------------------------------------------------------------ moves

    /** Opens the login dialog and confirms the agreements: the international hub is shown. */
    private Activity hub() {
        // With agreements on, the login dialog opens on the agreement screen. The wait lets that
        // screen appear before the agreements are confirmed.
        UserCenterBridge.login(h.game);
        Activity login = follow(h.game);
        waitFor("agreement screen", () -> asked(login) != null);
        confirmAgreements(login);
        assertTrue(top(login) instanceof PelneraLoginMainFragment);
        return login;
    }

    /** The hub's email button: the email login screen. */
    private Activity emailScreen() {
        Activity login = hub();
        tap(login, R.id.textView_account_login_fragment_login_pelnera);
        assertTrue(top(login) instanceof PelneRaAccountLoginFragment);
        return login;
    }

    private Activity typeLogin(String mail, String pw) {
        Activity login = emailScreen();
        put(login, R.id.editText_uc_pelnera_account_login_fragment_email, mail);
        put(login, R.id.editText_uc_pelnera_account_login_fragment_password, pw);
        // The login button is tapped without waiting, so each caller waits for its own expected
        // outcome.
        tap(login, R.id.button_uc_pelnera_account_login_fragment_login);
        return login;
    }

    private Activity guestLogin() {
        Activity login = hub();
        // A guest passes a warning screen before entering the game, and the helper returns only
        // after OnLogin reached Unity.
        tap(login, R.id.textView_account_login_fragment_login_guest);
        assertTrue(top(login) instanceof PelneraGuestWarningFragment);
        tap(login, R.id.uc_pelnera_guest_warning_fragment_enter_game);
        waitForUnity("OnLogin");
        return login;
    }

    private Activity centre() {
        // The bind-or-change button is awaited because it is shown only once the account info has
        // come back.
        UserCenterBridge.openUserCenter(h.game, "PelneraManagementMainFragment");
        Activity c = follow(h.game);
        assertTrue(top(c) instanceof PelneraManagementMainFragment);
        waitFor("account info", () -> in(c, R.id.button_uc_account_management_fragment_bind_or_change_pw_email).isShown());
        return c;
    }

    /** Waits until the verify screen is on top, then taps "I have verified" once the countdown allows. */
    private void checkVerified(Activity a) {
        waitFor("verify screen", () -> top(a) instanceof PelneRaVerifyFragment);
        // 15 s of clock is what the helper allows for the countdown that holds back the check
        // button. Each call waits the full amount, even the second call on the same screen.
        idleFor(15000);
        tap(a, R.id.button_uc_pelnera_verify_fragment_check_email);
    }

    private void waitForHead(Activity a, int id, int msg) {
        // The message comes from a server reply, so the helper polls until the shown text equals
        // the resolved string.
        waitFor("message " + string(msg), () -> said(a, id).equals(string(msg)));
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void hubHidesSocialButtonsAndLogsInAGuest() {
        Activity login = hub();
        // The facebook, twitter and google buttons must be GONE, taking no space, while the email
        // entry shows.
        for (int id : new int[] {R.id.button_account_login_fragment_login_facebook,
                R.id.button_account_login_fragment_login_twitter, R.id.button_account_login_fragment_login_google}) {
            assertEquals(View.GONE, in(login, id).getVisibility());
        }
        assertTrue(in(login, R.id.textView_account_login_fragment_login_pelnera).isShown());
        tap(login, R.id.textView_account_login_fragment_login_guest);
        tap(login, R.id.uc_pelnera_guest_warning_fragment_enter_game);
        waitForUnity("OnLogin");
        // A guest login makes two requests: the first has no long_token, and the second's
        // long_token identifies the account whose payload OnLogin must match.
        GameServerStandIn.Hit first = h.server.hits("COM_PELNERA_UC_HTTP_GUEST_PASSPORT_LOGIN").get(0);
        String token = h.server.hits("COM_PELNERA_UC_HTTP_GUEST_PASSPORT_LOGIN").get(1).body.get("long_token").getAsString();
        assertFalse(first.body.has("long_token"));
        assertEquals(loginPayload(h.server.account(token)), unity("OnLogin").get(0));
        assertEquals(LoginType.GUEST, user().getCurrentLoginType());
        waitFor("login dialog closes", login::isFinishing);
    }

    @Test
    public void emailLogin() {
        h.server.seedAccount(MAIL, PW, true, 30);
        Activity login = typeLogin(MAIL, PW);
        assertEquals(loginPayload(h.server.account(MAIL)), waitForUnity("OnLogin"));
        assertTrue(login.isFinishing());
        // The password is sent as its MD5, so it is compared with the server's md5 of PW.
        assertEquals(GameServerStandIn.md5(PW), h.server.hits(LOGIN).get(0).body.get("passwd").getAsString());
        assertEquals(LoginType.PELNERA, user().getCurrentLoginType());
        assertEquals(MAIL, user().pelnera_email);
    }

    @Test
    public void inactiveEmailLoginGoesThroughVerification() {
        // seedAccount returns the account, so emailActive can be cleared on it. The first login
        // stops at the verify screen with no OnLogin. After activateEmail the check logs in again,
        // which makes two login requests.
        h.server.seedAccount(MAIL, PW, false, 0).emailActive = false;
        Activity login = typeLogin(MAIL, PW);
        waitFor("verify screen", () -> top(login) instanceof PelneRaVerifyFragment);
        assertEquals(MAIL, said(login, R.id.textView_uc_pelnera_verify_fragment_email));
        assertTrue(unity("OnLogin").isEmpty());
        h.server.activateEmail(MAIL);
        checkVerified(login);
        assertEquals(loginPayload(h.server.account(MAIL)), waitForUnity("OnLogin"));
        assertEquals(2, h.server.hits(LOGIN).size());
        waitFor("login dialog closes", login::isFinishing);
    }

    @Test
    public void emailRegistrationIsVerifiedThenLoggedIn() {
        Activity login = emailScreen();
        tap(login, R.id.textView_uc_pelnera_account_login_fragment_reg);
        assertTrue(top(login) instanceof PelneRaAccountRegisterFragment);
        // The Google button is hidden on the register screen as well.
        assertEquals(View.GONE, in(login, R.id.button_uc_pelnera_reg_fragment_login_google).getVisibility());
        put(login, R.id.editText_uc_pelnera_reg_fragment_email, "bob@example.com");
        put(login, R.id.editText_uc_pelnera_reg_fragment_password, PW);
        tap(login, R.id.button_uc_pelnera_reg_fragment_reg);
        // The first check comes before activation, so the screen reports the email as inactive and
        // stays. The account already exists with the hashed password.
        checkVerified(login);
        // not verified yet: the screen says so and stays
        waitForHead(login, R.id.textView_uc_pelnera_verify_fragment_msg, R.string.uc_pelnera_error_email_inactive);
        GameServerStandIn.Account bob = h.server.account("bob@example.com");
        assertEquals(GameServerStandIn.md5(PW), bob.passwd);
        h.server.activateEmail("bob@example.com");
        checkVerified(login);
        assertEquals(loginPayload(h.server.account("bob@example.com")), waitForUnity("OnLogin"));
        waitFor("login dialog closes", login::isFinishing);
    }

    @Test
    public void passwordResetByEmail() {
        // Reset sends the new password with the request. The dialog shows the address, the send
        // button is disabled, and the server already holds the new hash.
        h.server.seedAccount(MAIL, PW, true, 30);
        Activity login = emailScreen();
        tap(login, R.id.textView_uc_pelnera_account_login_fragment_forget_pw);
        assertTrue(top(login) instanceof PelneRaForgetPasswordEmailFragment);
        put(login, R.id.editText_uc_pelnera_forget_pw_fragment_email, MAIL);
        put(login, R.id.editText_uc_pelnera_forget_pw_fragment_password, "xyz98765");
        tap(login, R.id.button_uc_pelnera_forget_pw_send_email);
        assertEquals(MAIL, dialogText());
        assertFalse(in(login, R.id.button_uc_pelnera_forget_pw_send_email).isEnabled());
        assertEquals(GameServerStandIn.md5("xyz98765"), h.server.account(MAIL).passwd);
    }

    @Test
    public void centreBindsAGuestsEmail() {
        guestLogin();
        Activity c = centre();
        // A guest's centre shows the guest icon and a bind button, and its account-info request
        // carries type guest.
        assertTrue(in(c, R.id.imageView_uc_pelnera_manager_binding_email_fragment_login_icon_guest).isShown());
        assertEquals(string(R.string.uc_account_management_fragment_button_binding_email),
                said(c, R.id.button_uc_account_management_fragment_bind_or_change_pw_email));
        assertEquals("guest", h.server.hits("COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_ACCOUNT_INFO").get(0).body.get("type").getAsString());
        tap(c, R.id.button_uc_account_management_fragment_bind_or_change_pw_email);
        assertTrue(top(c) instanceof PelneraEmailBindingFragment);
        put(c, R.id.editText_uc_pelnera_manager_binding_email_fragment_email, "cat@example.com");
        put(c, R.id.editText_uc_pelnera_manager_binding_email_fragment_pw, PW);
        // Binding leads to the verify screen. After activation, the check shows the bind success
        // message and hides the check button. The account stops being a guest and gets the hashed
        // password, and the local user becomes PELNERA with the new email.
        tap(c, R.id.button_uc_pelnera_manager_binding_email_fragment_send_email);
        waitFor("verify screen", () -> top(c) instanceof PelneRaVerifyFragment);
        assertEquals("cat@example.com", said(c, R.id.textView_uc_pelnera_verify_fragment_email));
        h.server.activateEmail("cat@example.com");
        checkVerified(c);
        waitForHead(c, R.id.textView_uc_pelnera_verify_fragment_msg, R.string.uc_pelnera_verify_fragment_bind_email_success_msg);
        assertFalse(in(c, R.id.button_uc_pelnera_verify_fragment_check_email).isShown());
        GameServerStandIn.Account a = h.server.account("cat@example.com");
        assertFalse(a.guest);
        assertEquals(GameServerStandIn.md5(PW), a.passwd);
        // IS_BIND_EMAIL is requested once in total, across both the send and the check.
        assertEquals(1, h.server.hits("COM_PELNERA_UC_HTTP_THIRD_PASSPORT_IS_BIND_EMAIL").size());
        assertEquals(LoginType.PELNERA, user().getCurrentLoginType());
        assertEquals("cat@example.com", user().pelnera_email);
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void wrongPasswordShowsTheServersMessageAndKeepsTheDialog() {
        h.server.seedAccount(MAIL, PW, true, 30);
        // The server rejects wrong999 and its error shows in the head message. The dialog stays
        // open and nothing reaches Unity.
        Activity login = typeLogin(MAIL, "wrong999");
        waitForHead(login, R.id.textView_uc_pelnera_account_login_fragment_head_msg, R.string.uc_pelnera_error_password_or_account);
        assertFalse(login.isFinishing());
        assertTrue(unity("OnLogin").isEmpty());
    }

    @Test
    public void inputChecksStopRequests() {
        // Both inputs fail local checks, one a malformed address and one a password containing a
        // space. The messages appear with no wait, and after 300 ms neither a login nor a
        // registration request has been recorded.
        Activity login = typeLogin("not-an-address", PW);
        assertEquals(string(R.string.uc_pelnera_error_email_format), said(login, R.id.textView_uc_pelnera_account_login_fragment_head_msg));
        tap(login, R.id.textView_uc_pelnera_account_login_fragment_reg);
        put(login, R.id.editText_uc_pelnera_reg_fragment_email, "bob@example.com");
        put(login, R.id.editText_uc_pelnera_reg_fragment_password, "abc 1234");
        tap(login, R.id.button_uc_pelnera_reg_fragment_reg);
        assertEquals(string(R.string.uc_pelnera_error_password), said(login, R.id.textView_uc_pelnera_reg_fragment_head_msg));
        settle(300);
        assertTrue(h.server.hits(LOGIN).isEmpty());
        assertTrue(h.server.hits("COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_REG").isEmpty());
    }

    @Test
    public void registeringAKnownEmailIsRefused() {
        // Registering an address the server already knows gives the email-existent message, and
        // the register fragment stays on top.
        h.server.seedAccount(MAIL, PW, true, 30);
        Activity login = emailScreen();
        tap(login, R.id.textView_uc_pelnera_account_login_fragment_reg);
        put(login, R.id.editText_uc_pelnera_reg_fragment_email, MAIL);
        put(login, R.id.editText_uc_pelnera_reg_fragment_password, PW);
        tap(login, R.id.button_uc_pelnera_reg_fragment_reg);
        waitForHead(login, R.id.textView_uc_pelnera_reg_fragment_head_msg, R.string.uc_pelnera_error_email_existent);
        assertTrue(top(login) instanceof PelneRaAccountRegisterFragment);
    }

    /** An email account's centre offers "change password", which is the reset by email with the address fixed. */
    @Test
    public void centreOfAnEmailAccountChangesPasswordByEmail() {
        // After an email login the centre greets the user by address and offers change password.
        // That opens UserCenterChangePasswordActivity on the reset fragment, with the email filled
        // in and not focusable.
        h.server.seedAccount(MAIL, PW, true, 30);
        typeLogin(MAIL, PW);
        waitForUnity("OnLogin");
        Activity c = centre();
        assertEquals(string(R.string.uc_account_management_fragment_welcome_msg_pelnera, MAIL),
                said(c, R.id.textView_uc_account_management_fragment_welcome_msg));
        assertEquals(string(R.string.uc_account_management_fragment_button_change_password),
                said(c, R.id.button_uc_account_management_fragment_bind_or_change_pw_email));
        tap(c, R.id.button_uc_account_management_fragment_bind_or_change_pw_email);
        Activity pw = follow(c);
        assertEquals(UserCenterChangePasswordActivity.class, pw.getClass());
        assertTrue(top(pw) instanceof PelneRaForgetPasswordEmailFragment);
        assertEquals(MAIL, said(pw, R.id.editText_uc_pelnera_forget_pw_fragment_email));
        assertFalse(in(pw, R.id.editText_uc_pelnera_forget_pw_fragment_email).isFocusable());
    }
}
