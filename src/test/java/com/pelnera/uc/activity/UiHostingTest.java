/*
 * Drives the user-centre activities under Robolectric on a fresh harness for each test. setUp
 * starts it with startGame and tearDown stops it. Each test opens an activity through a
 * UserCenterBridge call on h.game and picks up the started activity with follow. It then checks
 * the top fragment, the back-stack depth and the header buttons seen through head, to show which
 * fragment the activity hosts and how back and close move through its stack. The second test also
 * uses the per-endpoint hits that h.server records, both to check the SMS request and to wait for
 * the account reload.
 */
package com.pelnera.uc.activity;

import static com.pelnera.girlsfrontline.AppHarness.app;
import static com.pelnera.girlsfrontline.AppHarness.click;
import static com.pelnera.girlsfrontline.AppHarness.follow;
import static com.pelnera.girlsfrontline.AppHarness.idle;
import static com.pelnera.girlsfrontline.AppHarness.idleFor;
import static com.pelnera.girlsfrontline.AppHarness.in;
import static com.pelnera.girlsfrontline.AppHarness.settle;
import static com.pelnera.girlsfrontline.AppHarness.string;
import static com.pelnera.girlsfrontline.AppHarness.top;
import static com.pelnera.girlsfrontline.AppHarness.view;
import static com.pelnera.girlsfrontline.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnera.girlsfrontline.AppHarness;
import com.pelnera.girlsfrontline.UserCenterBridge;
import com.pelnera.standin.GameServerStandIn;
import com.pelnera.uc.core.FrameworkJoinsTest;
import com.pelnera.uc.core.PelneraConstMap;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.enumItem.LanguageType;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.fragment.PelneraLoginMainFragment;
import com.pelnera.uc.fragment.cn.PelneraCNLoginMainFragment;
import com.pelnera.uc.fragment.cn.PelneraCNManagementMainFragment;
import com.pelnera.uc.fragment.cn.PelneraCNPhoneBindingFragment;
import com.tortavio.uc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the user-centre activities host their fragments. */
@RunWith(RobolectricTestRunner.class)
public class UiHostingTest {
    /**
     * A new harness per test; h.game is the activity the bridge calls start from, and h.server
     * records every request the user centre sends.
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

    /** Back shown and close hidden, as on a nested fragment; the reverse on the base fragment. */
    private static String head(BaseUserCenterActivity a) {
        // Joins the two visibility checks, so the result is "back", "close", "backclose" or "",
        // and comparing against one word also proves the other button is hidden.
        return (view(a, R.id.button_uc_common_head_fragment_back).getVisibility() == View.VISIBLE ? "back" : "")
                + (view(a, R.id.button_uc_common_head_fragment_close).getVisibility() == View.VISIBLE ? "close" : "");
    }

    @Test
    public void loginActivityOpensTheFragmentOfItsLanguage() {
        // With the language the harness starts with, login hosts the CN login fragment as the only
        // back-stack entry, so the header offers close and not back.
        UserCenterBridge.login(h.game);
        BaseUserCenterActivity cn = follow(h.game);
        assertEquals(UserCenterLoginActivity.class, cn.getClass());
        assertEquals(PelneraCNLoginMainFragment.class, top(cn).getClass());
        assertTrue(top(cn).isVisible());
        assertEquals(1, cn.getFragmentManager().getBackStackEntryCount());
        assertEquals("close", head(cn));
        // Close on the base fragment finishes the activity instead of popping its single entry.
        click(cn, R.id.button_uc_common_head_fragment_close);
        assertTrue(cn.isFinishing());

        // Setting the language before the next login makes the same activity host the non-CN login
        // fragment, with the same close-only header.
        PelneraUserCenter.getInstance().setLanguage(LanguageType.JP);
        UserCenterBridge.login(h.game);
        BaseUserCenterActivity jp = follow(h.game);
        assertEquals(PelneraLoginMainFragment.class, top(jp).getClass());
        assertEquals("close", head(jp));
    }

    @Test
    public void nestedFragmentCountsDownGoesBackToTheBaseAndAnEmptyStackFinishes() {
        FrameworkJoinsTest.Calls guest = new FrameworkJoinsTest.Calls();
        // A real guest login produces the user model that is saved, so the management screen finds
        // a guest account; the Calls object only collects that login's callbacks.
        UserModelService.getInstance().save(app(), FrameworkJoinsTest.login(PelneraConstMap.cGuestPlatform,
                new com.pelnera.uc.core.model.UserModel(), guest).getUserModel());
        // The fragment's simple class name, given as a string, selects the base fragment the
        // manager activity opens.
        UserCenterBridge.openUserCenter(h.game, "PelneraCNManagementMainFragment");
        BaseUserCenterActivity c = follow(h.game);
        assertEquals(UserCenterManagerActivity.class, c.getClass());
        // The account view fills in asynchronously, so the test waits for the guest icon before
        // reading the header.
        waitFor("account view", () -> in(c, R.id.imageView_uc_pelnera_manager_info_fragment_login_icon_guest).isShown());
        assertEquals("close", head(c));

        // a guest binds a phone: the binding screen opens inside the activity
        assertTrue(in(c, R.id.button_uc_account_management_info_fragment_bind_change).performClick());
        assertTrue(in(c, R.id.button_uc_account_management_info_fragment_cn_sure_reg).performClick());
        // idle runs the pending fragment transaction before the top fragment is read.
        idle();
        assertEquals(PelneraCNPhoneBindingFragment.class, top(c).getClass());
        // Two entries: the base fragment and the binding fragment pushed over it, which turns the
        // header from close to back.
        assertEquals(2, c.getFragmentManager().getBackStackEntryCount());
        assertEquals("back", head(c));

        // the code button stays disabled for its 60 s, then offers a new code
        ((TextView) in(c, R.id.editText_uc_pelnera_quick_reg_fragment_phone)).setText("13800000001");
        Button code = in(c, R.id.button_uc_pelnera_quick_reg_fragment_verfy_code);
        assertTrue(code.performClick());
        // The button turns disabled once the request is sent, and exactly one SMS request reaches
        // the server.
        waitFor("code sent", () -> !code.isEnabled());
        assertEquals(1, h.server.hits(GameServerStandIn.SEND_SMS).size());
        // After 59.5 s of idle time the button is still disabled; 0.6 s more (60.1 s in all)
        // passes the 60 s mark, which enables it again and gives it the re-get text.
        idleFor(59_500);
        assertFalse(code.isEnabled());
        idleFor(600);
        assertTrue(code.isEnabled());
        assertEquals(string(R.string.uc_pelnera_quick_reg_fragment_cn_reget_verfycode), code.getText().toString());

        // back: the base fragment again; back there does nothing; the system back empties the stack
        int loads = h.server.hits(GameServerStandIn.ACCOUNT_INFO).size();
        click(c, R.id.button_uc_common_head_fragment_back);
        // the base fragment reloads the account when shown again: let that come back first
        waitFor("account reloaded", () -> h.server.hits(GameServerStandIn.ACCOUNT_INFO).size() > loads);
        // settle lets the reload's UI updates run before the fragment and the header are checked.
        settle(500);
        assertEquals(PelneraCNManagementMainFragment.class, top(c).getClass());
        assertTrue(top(c).isVisible());
        assertEquals("close", head(c));
        // Back is hidden on the base fragment; clicking it anyway must leave the activity running.
        click(c, R.id.button_uc_common_head_fragment_back);
        assertFalse(c.isFinishing());
        // the system back pops the last entry (Android's Activity.onBackPressed; Robolectric's shadow only finishes)
        assertTrue(c.getFragmentManager().popBackStackImmediate());
        idle();
        // With the last entry popped the stack is empty, and the activity finishes itself.
        assertEquals(0, c.getFragmentManager().getBackStackEntryCount());
        assertTrue(c.isFinishing());
    }
}
