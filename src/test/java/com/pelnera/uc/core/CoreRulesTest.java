/*
 * Checks the rules that requests and storage rest on, without starting the game. setUp resets the
 * singletons, initialises only FrameworkServiceManage and sets the CN language; tearDown resets
 * again, so no state reaches the next test. The tests show how bases set through setPelneraSDKInfo
 * reach requests built later, and how UserModel fields survive a simulated restart through MMKV.
 * They also check the price and bind payloads and the mapping between MsgCode names and string
 * ids. The last test checks StringCheckUtil, whose checks return 0 for good input or an error
 * string id.
 */
package com.pelnera.uc.core;

import static com.pelnera.girlsfrontline.AppHarness.app;
import static com.pelnera.girlsfrontline.AppHarness.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.lohanry.android.framework.service.FrameworkServiceManage;
import com.pelnera.girlsfrontline.AppHarness;
import com.pelnera.uc.core.enumItem.LanguageType;
import com.pelnera.uc.core.enumItem.LoginType;
import com.pelnera.uc.core.model.ItemPriceInfo;
import com.pelnera.uc.core.model.PayInfoModel;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.request.HeartReportRequest;
import com.pelnera.uc.core.request.cn.PelneRaCNNoticeRequest;
import com.pelnera.uc.core.service.MMKVService;
import com.pelnera.uc.core.service.UserModelService;
import com.pelnera.uc.core.util.MsgCode;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.selfplatform.PelneraPlatformLoginPolicyImp;
import com.tortavio.uc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules the jobs rest on: the server bases the game sets, stored user state, message codes and input checks. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    /**
     * The user centre built after the reset; its language decides which passport path a login
     * request uses.
     */
    private PelneraUserCenter uc;

    @Before
    public void setUp() {
        // Resetting first drops singletons left by an earlier test, so getInstance below builds a
        // new user centre.
        AppHarness.resetSingletons();
        // the parts of PelneraUserCenter.init these rules use (its job queue is left out)
        FrameworkServiceManage.init(app());
        uc = PelneraUserCenter.getInstance();
        uc.setLanguage(LanguageType.CN);
    }

    @After
    public void tearDown() {
        AppHarness.resetSingletons();
    }

    @Test
    public void requestUrlsFollowSetPelneraSdkInfo() {
        // The path comes from resources and is appended to whatever base is set, so the
        // expectations below don't hard-code it.
        String cnLogin = string(R.string.COM_PELNERA_UC_HTTP_PASSPORT_CN_LOGIN);
        // the game's URLs replace the bases; requests built afterwards use them, the heartbeat URL as given
        uc.setPelneraSDKInfo("PassportUrl", "http://127.0.0.1:9/p");
        uc.setPelneraSDKInfo("ReportURL", "http://127.0.0.1:9/beat");
        uc.setPelneraSDKInfo("passportUrl", "http://127.0.0.1:9/ignored");
        assertEquals("http://127.0.0.1:9/p" + cnLogin, new PelneraPlatformLoginPolicyImp().getJsonBodyRequest().getRequestUrl());
        assertEquals("http://127.0.0.1:9/p" + string(R.string.COM_PELNERA_UC_HTTP_PASSPORT_CN_SDK_NOTICE),
                new PelneRaCNNoticeRequest().getRequestUrl());
        // The heartbeat takes the ReportURL value with no path appended.
        assertEquals("http://127.0.0.1:9/beat", new HeartReportRequest().getRequestUrl());
        // Switching to EN keeps the base but picks the non-CN login path, since the policy reads
        // the language when the request is built.
        uc.setLanguage(LanguageType.EN);
        assertEquals("http://127.0.0.1:9/p" + string(R.string.COM_PELNERA_UC_HTTP_PELNERA_PASSPORT_LOGIN),
                new PelneraPlatformLoginPolicyImp().getJsonBodyRequest().getRequestUrl());
    }

    @Test
    public void userModelIsStoredThroughMmkvAndOutlivesTheService() {
        // values an older version kept in SharedPreferences are moved into MMKV once
        SharedPreferences sp = app().getSharedPreferences("USERMODEL", 0);
        // commit writes synchronously, so the values are in the preferences file before MMKV's
        // Init moves them.
        sp.edit().putString("accessToken", "old").putString("openId", "sp1").commit();
        MMKVService.getInstance().Init(app());
        assertEquals("old", uc.getUser().getAccessToken());
        assertEquals("sp1", uc.getUser().getOpenId());
        // After the move the preferences are empty, so a later Init finds nothing to move again.
        assertTrue(sp.getAll().isEmpty());

        UserModel m = new UserModel();
        m.setOpenId("o1");
        m.setAccessToken("t1");
        m.setLong_accessToken("lt1");
        m.setCurrentLoginType(LoginType.GUEST);
        m.setAge(17);
        m.setIs_real(1);
        m.setPI("pi1");
        m.phone_number = "13800000000";
        m.pelnera_password = "secret"; // not a @SaveItem
        UserModelService.getInstance().save(app(), m);
        UserModel again = uc.getUser();
        again.setOpenId(null); // null values are skipped: the stored one stays
        again.phone_number = null;
        again.setAccessToken("t2");
        // This second save changes only the access token; the null openId and phone_number leave
        // o1 and the stored number as they were.
        UserModelService.getInstance().save(app(), again);

        // a new start: MMKV forgets its open stores, the services are created afresh and read the files
        app().onTerminate();
        AppHarness.resetSingletons();
        UserModel u = PelneraUserCenter.getInstance().getUser();
        // The expected string traces the two saves: o1 kept, t2 replacing t1, lt1 and pi1 kept,
        // the phone number from the first save, and an empty last part because the password was
        // never stored.
        assertEquals("o1|t2|lt1|pi1|13800000000|", u.getOpenId() + "|" + u.getAccessToken() + "|" + u.getLong_accessToken()
                + "|" + u.getPI() + "|" + u.phone_number + "|" + u.pelnera_password);
        assertEquals(LoginType.GUEST, u.getCurrentLoginType());
        assertEquals(17, u.getAge());
        assertEquals(1, u.getIs_real());
        // The restored user, with its tokens and login type, counts for automatic login.
        assertTrue(UserModelService.isAutoLogin(u));
    }

    @Test
    public void priceInfoCountsMillionthsAndTheEmailBindSendsTheEmail() {
        PayInfoModel pay = new PayInfoModel();
        pay.setMoney("12.9");
        // 12.9 times 1,000,000 gives 12,900,000 micros.
        assertEquals(12900000L, new ItemPriceInfo(pay).getPriceAmountMicros());
        UserModel m = new UserModel();
        // With account_type 0 and both an email and a phone set, the bind JSON's account field
        // carries the email.
        m.account_type = 0;
        m.pelnera_email = "ann@example.com";
        m.phone_number = "13800000000";
        assertTrue(UserModelService.getCNPelneraBindAccountJsonData(m).contains("\"account\":\"ann@example.com\""));
    }

    @Test
    public void msgCodeTurnsServerCodesIntoStrings() {
        assertEquals(R.string.uc_pelnera_error_account_ban, MsgCode.codeToResID("pelnera_error_account_ban"));
        assertTrue(MsgCode.containsCode("pelnera_error_phone_notfound")); // private fields count too
        assertEquals(R.string.uc_pelnera_error_phone_notfound, MsgCode.getCodeResID("pelnera_error_phone_notfound"));
        // A name with no field in MsgCode is not contained, and its lookup falls back to the
        // undefined-message string.
        assertFalse(MsgCode.containsCode("pelnera_error_reg_closed_today"));
        assertEquals(R.string.uc_undefine_msg, MsgCode.codeToResID("pelnera_error_reg_closed_today"));
        // resIDToCode turns a MSG_ constant back into its code name.
        assertEquals("pelnera_error_account_ban", MsgCode.resIDToCode(MsgCode.MSG_pelnera_error_account_ban));
        // "code#seconds": the presenters match the prefix, the whole code is unknown
        String timed = "pelnera_error_verfy_code_number#150";
        assertTrue(timed.startsWith(MsgCode.resIDToCode(MsgCode.MSG_pelnera_error_verfy_code_number)));
        // The "#150" suffix makes the full string unknown, which is why the prefix match above is
        // what identifies a timed code.
        assertEquals(R.string.uc_undefine_msg, MsgCode.codeToResID(timed));
    }

    @Test
    public void inputChecksGiveTheirErrorIds() {
        int email = R.string.uc_pelnera_error_email_format;
        int phone = R.string.uc_pelnera_error_phone_or_zone;
        int pw = R.string.uc_pelnera_error_password;
        // Each check returns 0 for good input, else the string id of its error.
        assertEquals(0, StringCheckUtil.CheckEmail("ann.lee+1@mail.example.com"));
        // Null, a missing domain, a domain without a dot, a space and an empty local part each
        // fail; the input doubles as the assertion message.
        for (String bad : new String[] {null, "ann@", "ann@example", "a b@example.com", "@example.com"}) {
            assertEquals(bad, email, StringCheckUtil.CheckEmail(bad));
        }
        // For +86 the number needs 11 digits starting with 1, so a leading 2 or only 10 digits
        // fail.
        assertEquals(0, StringCheckUtil.CheckPhone(app(), "13800000000", "+86"));
        assertEquals(phone, StringCheckUtil.CheckPhone(app(), "23800000000", "+86"));
        assertEquals(phone, StringCheckUtil.CheckPhone(app(), "1380000000", "+86"));
        assertEquals(0, StringCheckUtil.CheckPhone(app(), "91234567", "+852")); // other zones: digits only
        assertEquals(phone, StringCheckUtil.CheckPhone(app(), "9123-4567", "+852"));
        // Length bounds: 5 characters fail, 16 pass, 17 fail.
        assertEquals(pw, StringCheckUtil.checkPassWordLength("12345"));
        assertEquals(0, StringCheckUtil.checkPassWordLength("1234567890123456"));
        assertEquals(pw, StringCheckUtil.checkPassWordLength("12345678901234567"));
        // Symbols are accepted but a space is not.
        assertEquals(0, StringCheckUtil.checkPassWordNew("ab!#12"));
        assertEquals(pw, StringCheckUtil.checkPassWordNew("abc 123"));
        // Letters and digits together pass; letters only or digits only fail.
        assertEquals(0, StringCheckUtil.checkPassWordComplex("13800000000", "abc123"));
        assertEquals(pw, StringCheckUtil.checkPassWordComplex("13800000000", "abcdefg"));
        assertEquals(pw, StringCheckUtil.checkPassWordComplex("13800000000", "1234567"));
        // A mixed password still fails when it contains the account string: "xann12" contains
        // "ann1".
        assertEquals(pw, StringCheckUtil.checkPassWordComplex("ann1", "xann12"));
    }
}
