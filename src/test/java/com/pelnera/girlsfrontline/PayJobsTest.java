/*
 * Drives the pay centre and the price query through UserCenterBridge under Robolectric and checks
 * the string each path sends on OnPayWithProductID. Each test logs in, either by phone with a
 * chosen age or as a guest, and opens the pay centre with pay, which returns once the mark check
 * has come back. It then clicks a pay method, a dialog button or close. h.server records requests,
 * and it can be made to fail or to treat a mark as paid. Alipay app results come from
 * PayTask.setAnswer, WeChat app results come through wxPayResp, and QR payments are checked by
 * decoding the drawn code.
 */
package com.pelnera.girlsfrontline;

import static com.pelnera.girlsfrontline.AppHarness.click;
import static com.pelnera.girlsfrontline.AppHarness.follow;
import static com.pelnera.girlsfrontline.AppHarness.shown;
import static com.pelnera.girlsfrontline.AppHarness.idleFor;
import static com.pelnera.girlsfrontline.AppHarness.unity;
import static com.pelnera.girlsfrontline.AppHarness.view;
import static com.pelnera.girlsfrontline.AppHarness.waitLoaded;
import static com.pelnera.girlsfrontline.AppHarness.waitFor;
import static com.pelnera.girlsfrontline.AppHarness.waitForUnity;
import static com.pelnera.girlsfrontline.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelnera.girlsfrontline.cn.wxapi.WXPayEntryActivity;
import com.pelnera.standin.GameServerStandIn;
import com.pelnera.uc.activity.UserCenterManagerActivity;
import com.pelnera.uc.activity.UserCenterPayCenterActivity;
import com.pelnera.uc.cnpayplatform.weixin.PelneraWeixinPay;
import com.pelnera.uc.listener.PelneraPayCenterListener;
import com.pelnera.uc.widget.MsgDialog;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tortavio.uc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Jobs E1-E6 (pay centre), F (price info) and A6 (WeChat pay callback). */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    private static final String PHONE = "13800000001";
    private AppHarness h;

    @Before
    public void setUp() throws Exception {
        h = AppHarness.startGame();
    }

    @After
    public void tearDown() {
        // The PayTask answer is static, so it is cleared to keep one test's answer out of the
        // next.
        PayTask.setAnswer(null);
        h.stop();
    }

    /**
     * Seeds a real-named phone account of the given age, then logs in with its password.
     */
    private void loginPhone(int age) {
        h.server.seedAccount(PHONE, "Passw0rd", true, age);
        h.loginAndWait(false, PHONE, "Passw0rd");
    }

    /** The game opens the pay centre; returns it once the mark check has come back (loading gone). */
    private Activity pay(String mark, String price) {
        // The subject "Gems" is shown in the pay centre; a successful payload starts with "2gem01"
        // and carries the price.
        UserCenterBridge.payWithProductID(h.game, "gem01", "1", mark, price, "Gems");
        Activity p = follow(h.game);
        waitLoaded();
        return p;
    }

    private static String fail(int code) {
        // Failures differ only in the last field, so fail(110) gives "3|@|0|@||@|0|@|110".
        return "3|@|0|@||@|0|@|" + code;
    }

    private static List<String> pays() {
        // Every payment message the game has received so far, in order.
        return unity("OnPayWithProductID");
    }

    /** The WeChat side: delivers a pay response to WXPayEntryActivity through the SDK's message channel. */
    private Activity wxPayResp(int errCode) {
        // Builds a PayResp with the given errCode and puts it in a Bundle, along with the token
        // key the SDK channel uses.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = AppHarness.app().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://pay";
        args.bundle = b;
        MMessageActV2.send(AppHarness.app(), args);
        return follow(null);
    }

    /** Opens the pay centre and asks for a WeChat app payment, which stays pending. */
    private Activity pendingWeixin(String mark) {
        Activity p = pay(mark, "6");
        // The WeChat pay listener changes when a request is sent, so comparing it with the earlier
        // one detects the send before any response arrives.
        PelneraPayCenterListener before = PelneraWeixinPay.getInstance().getPayListener();
        click(p, R.id.textView_uc_pelnera_pay_center_fragment_cn_weixin_txt);
        waitFor("PayReq sent", () -> PelneraWeixinPay.getInstance().getPayListener() != before);
        return p;
    }

    private static String decodeQr(Activity p) throws Exception {
        ImageView iv = view(p, R.id.iv_uc_pelnera_pay_center_fragment_cn_pay_qr_code);
        Bitmap bmp = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        int w = bmp.getWidth(), hgt = bmp.getHeight();
        int[] px = new int[w * hgt];
        bmp.getPixels(px, 0, w, 0, 0, w, hgt);
        // Every pixel must be fully opaque before the bitmap is decoded as a QR code with zxing.
        assertTrue("the code is drawn opaque", Arrays.stream(px).allMatch(c -> Color.alpha(c) == 255));
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, hgt, px)))).getText();
    }

    @Test
    public void e1MinorReadsUnder18NoticeUnlessTickedToday() {
        // At age 16 the under-18 notice replaces the pay layout until it is ticked and confirmed.
        loginPhone(16);
        Activity p = pay("m1", "6");
        assertTrue(shown(p, R.id.layout_uc_pelnera_pay_warning_fragment_cn_under_18));
        assertFalse(shown(p, R.id.layout_uc_pelnera_pay_center_fragment_cn_pay_layout));
        click(p, R.id.checkbox_uc_pelnera_pay_warning_fragment_cn_under_18_i_read);
        click(p, R.id.button_uc_pelnera_pay_warning_fragment_cn_under_18_confirm);
        assertTrue(shown(p, R.id.layout_uc_pelnera_pay_center_fragment_cn_pay_layout));
        assertEquals("Gems", text(p, R.id.textView_uc_pelnera_pay_center_fragment_cn_subject_name));
        assertTrue(text(p, R.id.textView_uc_pelnera_pay_center_fragment_cn_price).startsWith("6"));
        click(p, R.id.button_uc_cn_pay_fragment_close);
        // A second payment the same day skips the notice, because it was ticked.
        Activity again = pay("m2", "6");
        assertTrue(shown(again, R.id.layout_uc_pelnera_pay_center_fragment_cn_pay_layout));
        assertFalse(shown(again, R.id.layout_uc_pelnera_pay_warning_fragment_cn_under_18));
    }

    @Test
    public void e1GuestIsWarnedAndEitherWayGets111() {
        h.loginAndWait(false, null, null);
        Activity p = pay("m1", "6");
        assertTrue(shown(p, R.id.layout_uc_pelnera_pay_center_fragment_cn_guest_warning_layout));
        // The mark check for a guest is typed guest.
        assertEquals("guest", h.server.hits(GameServerStandIn.CHECK_MARK).get(0).body.get("type").getAsString());
        click(p, R.id.uc_pelnera_guest_pay_warning_fragment_cancel_pay);
        // Cancelling gives 111 and closes the pay centre.
        assertEquals(fail(111), waitForUnity("OnPayWithProductID"));
        assertTrue(p.isFinishing());
        Activity q = pay("m2", "6");
        // Binding also gives 111 and closes the pay centre, then opens the management screen on
        // its main fragment.
        click(q, R.id.uc_pelnera_guest_pay_warning_fragment_bind_pelnera);
        assertEquals(Arrays.asList(fail(111), fail(111)), pays());
        assertTrue(q.isFinishing());
        Intent centre = AppHarness.nextStarted(q);
        assertEquals(UserCenterManagerActivity.class.getName(), centre.getComponent().getClassName());
        assertEquals("PelneraCNManagementMainFragment", centre.getStringExtra("StartFragment"));
    }

    @Test
    public void e1Under8IsBlockedWith112() {
        // At age 7 the pay centre shows the under-8 block, and its button gives 112.
        loginPhone(7);
        Activity p = pay("m1", "6");
        assertTrue(shown(p, R.id.layout_uc_pelnera_pay_warning_fragment_cn_under_8));
        click(p, R.id.button_uc_pelnera_pay_warning_fragment_cn_under_8);
        assertEquals(fail(112), waitForUnity("OnPayWithProductID"));
        assertTrue(p.isFinishing());
    }

    @Test
    public void e1SingleAndMonthLimitsShowTheLimitDialogThen113() {
        loginPhone(10);
        // At age 10 a price of 60 brings up the single-payment limit dialog, which mentions 50;
        // cancelling gives 113.
        Activity p = pay("m1", "60");
        Dialog d = AppHarness.latestDialog();
        assertTrue(d.isShowing());
        assertTrue(((TextView) d.findViewById(R.id.textView_uc_dialog_pay_single_limit)).getText().toString().contains("50"));
        d.cancel();
        AppHarness.idle();
        assertEquals(fail(113), waitForUnity("OnPayWithProductID"));
        assertTrue(p.isFinishing());
        // With 190 already paid this month, a price of 20 shows the month dialog with 190 and 200;
        // dismissing also gives 113.
        h.server.account(PHONE).paidThisMonth = 190;
        Activity q = pay("m2", "20");
        Dialog month = AppHarness.latestDialog();
        assertTrue(((TextView) month.findViewById(R.id.textView_uc_dialog_pay_month_already_purchase)).getText().toString().contains("190"));
        assertTrue(((TextView) month.findViewById(R.id.textView_uc_dialog_pay_month_total)).getText().toString().contains("200"));
        month.dismiss();
        AppHarness.idle();
        assertEquals(Arrays.asList(fail(113), fail(113)), pays());
        assertTrue(q.isFinishing());
    }

    @Test
    public void e1CheckMarkErrorsAreRetriedButARepeatedMarkStopsAtOnce() {
        loginPhone(30);
        // A failing mark check is tried three times, then MsgDialog is shown, the pay layout stays
        // hidden and the activity stays open.
        h.server.forceError(GameServerStandIn.CHECK_MARK, "pelnera_error_program_running_error");
        Activity p = pay("m1", "6");
        assertEquals(3, h.server.hits(GameServerStandIn.CHECK_MARK).size());
        assertTrue(AppHarness.latestDialog() instanceof MsgDialog && AppHarness.latestDialog().isShowing());
        assertFalse(shown(p, R.id.layout_uc_pelnera_pay_center_fragment_cn_pay_layout));
        assertFalse(p.isFinishing());
        h.server.forceError(GameServerStandIn.CHECK_MARK, null);
        // A mark the server already treats as paid stops after one request, the fourth in total.
        // Waiting 1500 ms shows no retry and nothing sent to the game.
        h.server.markOrderPaid("m2");
        pay("m2", "6");
        assertTrue(AppHarness.latestDialog() instanceof MsgDialog);
        AppHarness.settle(1500);
        assertEquals(4, h.server.hits(GameServerStandIn.CHECK_MARK).size());
        assertTrue(pays().isEmpty());
    }

    @Test
    public void e2AlipayAppPaysThroughPayTask() {
        loginPhone(30);
        Activity p = pay("m1", "6");
        assertTrue(shown(p, R.id.layout_uc_pelnera_pay_center_fragment_cn_pay_layout));
        // Answer 9000 makes the Alipay app path succeed; the order request carries pay_type alipay
        // and the mark.
        PayTask.setAnswer(Collections.singletonMap("resultStatus", "9000"));
        click(p, R.id.textView_uc_pelnera_pay_center_fragment_cn_alipay_txt);
        assertEquals("2gem01|@|6|@|CNY|@|1|@|0", waitForUnity("OnPayWithProductID"));
        assertTrue(p.isFinishing());
        GameServerStandIn.Hit order = h.server.hits(GameServerStandIn.ALIPAY).get(0);
        assertEquals("alipay", order.body.get("pay_type").getAsString());
        assertEquals("m1", order.body.get("mark").getAsString());
    }

    @Test
    public void e2e3UnpaidAndOrderErrorsReportTheirCodes() {
        loginPhone(30);
        // With no PayTask answer set, the Alipay path ends with 114.
        click(pay("m1", "6"), R.id.textView_uc_pelnera_pay_center_fragment_cn_alipay_txt);
        assertEquals(fail(114), waitForUnity("OnPayWithProductID"));
        h.server.forceError(GameServerStandIn.ALIPAY, "pelnera_error_program_running_error");
        click(pay("m2", "6"), R.id.textView_uc_pelnera_pay_center_fragment_cn_alipay_txt);
        waitFor("-100", () -> pays().size() == 2);
        assertEquals(fail(-100), pays().get(1));
        // A failing Alipay order gives -100 after three requests (four in total, counting m1's); a
        // failing WeChat order gives -101 after three.
        assertEquals(4, h.server.hits(GameServerStandIn.ALIPAY).size());
        h.server.forceError(GameServerStandIn.WEIXIN, "pelnera_error_program_running_error");
        click(pay("m3", "6"), R.id.textView_uc_pelnera_pay_center_fragment_cn_weixin_txt);
        waitFor("-101", () -> pays().size() == 3);
        assertEquals(fail(-101), pays().get(2));
        assertEquals(3, h.server.hits(GameServerStandIn.WEIXIN).size());
    }

    @Test
    public void e2RepeatedMarkStopsTheOrderAtOnce() {
        loginPhone(30);
        Activity p = pay("m1", "6");
        // Marking the order paid after the centre opened makes the Alipay order stop after one
        // request with -100. Waiting 3500 ms confirms that no retry follows.
        h.server.markOrderPaid("m1");
        click(p, R.id.textView_uc_pelnera_pay_center_fragment_cn_alipay_txt);
        assertEquals(fail(-100), waitForUnity("OnPayWithProductID"));
        AppHarness.settle(3500);
        assertEquals(1, h.server.hits(GameServerStandIn.ALIPAY).size());
        assertEquals(1, pays().size());
    }

    @Test
    public void e3a6WeixinAppPayIsCompletedByWeChatsResponse() {
        loginPhone(30);
        Activity p = pendingWeixin("m1");
        // A WeChat app order is sent with pay_type weixin, and nothing reaches the game until
        // WeChat answers.
        assertEquals("weixin", h.server.hits(GameServerStandIn.WEIXIN).get(0).body.get("pay_type").getAsString());
        assertTrue(pays().isEmpty());
        assertFalse(p.isFinishing());
        Activity wx = wxPayResp(0);
        // errCode 0 sends the success payload and finishes both the entry activity and the pay
        // centre.
        assertEquals("2gem01|@|6|@|CNY|@|1|@|0", waitForUnity("OnPayWithProductID"));
        assertTrue(wx.isFinishing());
        assertTrue(p.isFinishing());
    }

    @Test
    public void a6FailedCancelledAndOtherWeChatResponses() {
        loginPhone(30);
        Activity p = pendingWeixin("m1");
        // -1 and -2 are passed on as failure codes and close the pay centre.
        assertTrue(wxPayResp(-1).isFinishing());
        assertEquals(Collections.singletonList(fail(-1)), pays());
        assertTrue(p.isFinishing());
        Activity q = pendingWeixin("m2");
        wxPayResp(-2);
        assertEquals(Arrays.asList(fail(-1), fail(-2)), pays());
        assertTrue(q.isFinishing());
        Activity r = pendingWeixin("m3");
        // -5 finishes the entry activity, but nothing reaches the game and the pay centre stays
        // open.
        assertTrue(wxPayResp(-5).isFinishing());
        assertEquals(2, pays().size());
        assertFalse(r.isFinishing());
    }

    @Test
    public void e4AliQrIsPolledUntilTheOrderIsPaid() throws Exception {
        loginPhone(30);
        Activity p = pay("m1", "6");
        click(p, R.id.textView_uc_pelnera_pay_center_fragment_cn_alipay_qr_txt);
        waitFor("qr", () -> shown(p, R.id.layout_uc_pelnera_pay_center_fragment_cn_qr_code_layout));
        // The QR code holds the order id, and the close button is hidden while it is shown.
        assertEquals("standin-alipay-qr:" + h.server.order("m1").orderId, decodeQr(p));
        assertEquals(View.INVISIBLE, view(p, R.id.button_uc_cn_pay_fragment_close).getVisibility());
        waitFor("first poll", () -> h.server.hits(GameServerStandIn.QR_STATE).size() == 1);
        // Polls 3000 ms apart; while the order is unpaid, the success view stays hidden.
        idleFor(3000);
        waitFor("second poll", () -> h.server.hits(GameServerStandIn.QR_STATE).size() == 2);
        AppHarness.settle(300);
        assertFalse(shown(p, R.id.layout_uc_pelnera_pay_center_fragment_cn_qr_succ_layout));
        h.server.markOrderPaid("m1");
        idleFor(3000);
        waitFor("success view", () -> shown(p, R.id.layout_uc_pelnera_pay_center_fragment_cn_qr_succ_layout));
        assertTrue(pays().isEmpty());
        // The success view shows first, and the game hears of the payment only after a further
        // 5000 ms.
        idleFor(5000);
        assertEquals("2gem01|@|6|@|CNY|@|1|@|0", waitForUnity("OnPayWithProductID"));
        assertTrue(p.isFinishing());
    }

    @Test
    public void e4LeavingTheQrViewStopsItsPolling() {
        loginPhone(30);
        UserCenterBridge.payWithProductID(h.game, "gem01", "1", "m1", "6", "Gems");
        // An ActivityController is used so the pay centre can be paused, stopped and destroyed
        // partway through.
        ActivityController<UserCenterPayCenterActivity> c = Robolectric.buildActivity(
                UserCenterPayCenterActivity.class, AppHarness.nextStarted(h.game)).setup();
        waitLoaded();
        click(c.get(), R.id.textView_uc_pelnera_pay_center_fragment_cn_alipay_qr_txt);
        waitFor("first poll", () -> h.server.hits(GameServerStandIn.QR_STATE).size() == 1);
        c.pause().stop().destroy();
        // 9000 ms covers three poll gaps of 3000, yet only the first poll was recorded.
        idleFor(9000);
        AppHarness.settle(300);
        assertEquals(1, h.server.hits(GameServerStandIn.QR_STATE).size());
    }

    @Test
    public void e5WeixinQrTimesOutAndClosingUnpaidGivesMinus106() throws Exception {
        loginPhone(30);
        Activity p = pay("m1", "6");
        h.server.forceError(GameServerStandIn.WEIXIN_QR, "pelnera_error_program_running_error");
        click(p, R.id.textView_uc_pelnera_pay_center_fragment_cn_weixin_qr_txt);
        waitFor("error dialog", () -> AppHarness.latestDialog() instanceof MsgDialog);
        // A failing WeChat QR request is tried three times, then MsgDialog is shown and the pay
        // centre stays open.
        assertEquals(3, h.server.hits(GameServerStandIn.WEIXIN_QR).size());
        assertFalse(p.isFinishing());
        AppHarness.latestDialog().dismiss();
        h.server.forceError(GameServerStandIn.WEIXIN_QR, null);
        click(p, R.id.textView_uc_pelnera_pay_center_fragment_cn_weixin_qr_txt);
        waitFor("qr", () -> shown(p, R.id.layout_uc_pelnera_pay_center_fragment_cn_qr_code_layout));
        assertEquals("weixin://wxpay/bizpayurl?pr=" + h.server.order("m1").orderId, decodeQr(p));
        // After 180000 ms the QR view times out; closing it unpaid gives -106.
        idleFor(180000);
        waitFor("timeout view", () -> shown(p, R.id.layout_uc_pelnera_pay_center_fragment_cn_qr_timeout_layout));
        click(p, R.id.textView_uc_pelnera_pay_center_fragment_cn_pay_qr_close);
        assertEquals(fail(-106), waitForUnity("OnPayWithProductID"));
        assertTrue(p.isFinishing());
    }

    @Test
    public void e6ClosingThePayCentreGives110() {
        loginPhone(30);
        Activity p = pay("m1", "6");
        // Back is ignored, and only the close button ends the pay centre, with 110.
        p.onBackPressed();
        assertFalse(p.isFinishing());
        click(p, R.id.button_uc_cn_pay_fragment_close);
        assertEquals(fail(110), waitForUnity("OnPayWithProductID"));
        assertTrue(p.isFinishing());
    }

    @Test
    public void fPriceInfoReachesTheGame() {
        UserCenterBridge.getItemsPriceInfo(h.game, "a|@|b");
        // The price query for "a|@|b" answers the game with an empty string.
        assertEquals("", waitForUnity("OnGetItemsPriceInfo"));
    }
}
