package com.pelnera.girlsfrontline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelnera.standin.GameServerStandIn;
import com.pelnera.uc.activity.BaseUserCenterActivity;
import com.pelnera.uc.activity.UserAgreementActivity;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.service.PelneRaNoticeAndBaseConfigService;
import com.pelnera.uc.core.service.UserAgreementService;
import com.pelnera.uc.widget.LoadingDialog;
import com.tortavio.uc.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the server stand-in, a running GameActivity as the game has it, and the moves a user makes.
 * The app keeps its services in static singletons; {@link #resetSingletons()} drops them between tests,
 * since Robolectric keeps one class loader for all tests.
 */
public class AppHarness {
    private static final String[] SINGLETONS = {
            "com.pelnera.girlsfrontline.UserCenterBridge",
            "com.pelnera.uc.core.PelneraUserCenter",
            "com.pelnera.uc.core.PelneraUserCenterConfig",
            "com.pelnera.uc.core.PelneraPayCenterManager",
            "com.pelnera.uc.core.PelneraVersionManager",
            "com.pelnera.uc.core.policy.ThirdPlatformManager",
            "com.pelnera.uc.core.antiaddiction.AntiAddictionService",
            "com.pelnera.uc.core.service.DataCenterService",
            "com.pelnera.uc.core.service.UserModelService",
            "com.pelnera.uc.core.service.UserAccountService",
            "com.pelnera.uc.core.service.MMKVService",
            "com.pelnera.uc.core.service.UserAgreementService",
            "com.pelnera.uc.core.service.PelneRaNoticeAndBaseConfigService",
            "com.pelnera.uc.core.util.ApplicationOrMobileConfigManager",
            "com.pelnera.uc.core.util.PelneraJobManage",
            "com.pelnera.uc.cnpayplatform.CnPlatformPaycenter",
            "com.pelnera.uc.cnpayplatform.alipay.PelneraAliPay",
            "com.pelnera.uc.cnpayplatform.weixin.PelneraWeixinPay",
    };

    public final GameServerStandIn server;
    public ActivityController<GameActivity> gameController;
    public GameActivity game;

    private AppHarness(GameServerStandIn server) {
        this.server = server;
    }

    /** Starts the server stand-in on a free port; the game is not started yet. */
    public static AppHarness withServer() throws Exception {
        // Robolectric keeps the main looper's queue between tests: drop what earlier tests left
        // there (timer ticks, countdowns), so that it does not run against this test's app
        ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
        resetSingletons();
        UnityPlayer.clearSentMessages();
        // Bugly reaches for its own server in the background: keep it on loopback
        CrashReport.setServerUrl("http://127.0.0.1:9/bugly");
        return new AppHarness(new GameServerStandIn().start(0));
    }

    /** Starts the server stand-in and the game's activity, then sets the SDK URLs as the game does. */
    public static AppHarness startGame() throws Exception {
        AppHarness h = withServer();
        h.launchGame();
        return h;
    }

    public GameActivity launchGame() {
        gameController = Robolectric.buildActivity(GameActivity.class).setup();
        game = gameController.get();
        for (Map.Entry<String, String> e : server.sdkUrls().entrySet()) {
            UserCenterBridge.setPelneraSDK(game, e.getKey(), e.getValue());
        }
        idle();
        return game;
    }

    public void stop() {
        server.stop();
        resetSingletons();
    }

    public static void resetSingletons() {
        for (String name : SINGLETONS) {
            try {
                Class<?> c = Class.forName(name);
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    // the singleton itself, and the job queue and timers that the singletons run
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && (f.getType() == c
                            || f.getName().equals("jobManager") || f.getName().startsWith("preventionTimer"))) {
                        f.setAccessible(true);
                        Object old = f.get(null);
                        if (old instanceof com.birbit.android.jobqueue.JobManager) {
                            // stopped, but kept: the thread that init started may still read it
                            ((com.birbit.android.jobqueue.JobManager) old).stop();
                            continue;
                        }
                        if (old instanceof com.pelnera.uc.core.antiaddiction.PreventionTimer) {
                            ((com.pelnera.uc.core.antiaddiction.PreventionTimer) old).stop();
                        }
                        f.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what is queued on the main looper now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advances the main looper's clock (timers, delayed posts). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper while background requests come back, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles for a while in real time, so that requests in flight come back (for "nothing happens" checks). */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** The messages the game received through UnitySendMessage for this method, oldest first. */
    public static List<String> unity(String method) {
        List<String> out = new ArrayList<>();
        for (UnityPlayer.SentMessage m : UnityPlayer.getSentMessages()) {
            if (m.method.equals(method)) {
                out.add(m.message);
            }
        }
        return out;
    }

    /** Waits for the game to receive a message for this method and returns the last one. */
    public static String waitForUnity(String method) {
        waitFor("UnitySendMessage " + method, () -> !unity(method).isEmpty());
        List<String> l = unity(method);
        return l.get(l.size() - 1);
    }

    /** The next activity started by this activity or by the application, or null. */
    public static Intent nextStarted(Activity from) {
        Intent i = from == null ? null : shadowOf(from).getNextStartedActivity();
        return i != null ? i : shadowOf(app()).getNextStartedActivity();
    }

    /** Starts the activity that {@code from} (or the application) asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent i = nextStarted(from);
        if (i == null) {
            throw new AssertionError("no activity was started");
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(i.getComponent().getClassName());
            T a = Robolectric.buildActivity(cls, i).setup().get();
            idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Delivers the result of a finished child activity to the activity that started it for a result. */
    public static void deliverResult(Activity parent, Activity child, Intent request) {
        org.robolectric.shadows.ShadowActivity sc = shadowOf(child);
        shadowOf(parent).receiveResult(request, sc.getResultCode(), sc.getResultIntent());
        idle();
    }

    public static <V extends View> V view(Activity a, int id) {
        V v = a.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + a.getResources().getResourceEntryName(id));
        }
        return v;
    }

    public static void click(Activity a, int id) {
        View v = view(a, id);
        if (!v.performClick()) {
            throw new AssertionError("no click listener on " + a.getResources().getResourceEntryName(id));
        }
        idle();
    }

    public static void type(Activity a, int id, String text) {
        EditText e = view(a, id);
        e.setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /**
     * Answers the system's permission prompt that {@code a} opened, as the user would: grants (or not) and hands the
     * answer back through the prompt's activity result, the path Android uses.
     */
    public static void answerPermissionPrompt(Activity a, boolean grant) {
        Intent prompt = null;
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            prompt = android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction()) ? i : prompt;
        }
        if (prompt == null) {
            throw new AssertionError("no permission prompt");
        }
        String[] names = prompt.getStringArrayExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, grant ? 0 : -1); // PERMISSION_GRANTED / PERMISSION_DENIED
        if (grant) {
            shadowOf(app()).grantPermissions(names);
        }
        shadowOf(a).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        idle();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static String string(int id, Object... args) {
        return app().getString(id, args);
    }

    /** The text of a TextView in the dialog. */
    public static String dialogText(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Waits for a message dialog to show and returns its message. */
    public static String dialogText() {
        waitFor("message dialog", () -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(R.id.textView_uc_dialog_msg_msg) != null);
        return dialogText(latestDialog(), R.id.textView_uc_dialog_msg_msg);
    }

    /** Waits until no loading dialog shows. */
    public static void waitLoaded() {
        waitFor("loading", () -> !(latestDialog() instanceof LoadingDialog && latestDialog().isShowing()));
    }

    public static boolean shown(Activity a, int id) {
        return view(a, id).getVisibility() == View.VISIBLE;
    }

    /** The activity start that {@code a} asked for and that nobody followed yet, or null. */
    public static Intent asked(Activity a) {
        return shadowOf(a).peekNextStartedActivity();
    }

    public static UserModel user() {
        return PelneraUserCenter.getInstance().getUser();
    }

    /** What the game gets in OnLogin for this account. */
    public static String loginPayload(GameServerStandIn.Account a) {
        return a.openId + "|@|" + (a.guest ? a.longToken : a.token);
    }

    /** The fragment on top of a user-centre activity's container. */
    public static Fragment top(Activity a) {
        BaseUserCenterActivity b = (BaseUserCenterActivity) a;
        return b.getFragmentManager().findFragmentById(b.getMainFragmentResID());
    }

    /** A view of the fragment on top (stacked fragments repeat ids). */
    public static <V extends View> V in(Activity a, int id) {
        V v = top(a).getView().findViewById(id);
        if (v == null) {
            throw new AssertionError(a.getResources().getResourceEntryName(id));
        }
        return v;
    }

    public static void tap(Activity a, int id) {
        if (!in(a, id).performClick()) {
            throw new AssertionError("no click listener on " + a.getResources().getResourceEntryName(id));
        }
        idle();
    }

    public static void put(Activity a, int id, String s) {
        ((TextView) in(a, id)).setText(s);
    }

    public static String said(Activity a, int id) {
        return ((TextView) in(a, id)).getText().toString();
    }

    /** Scrolls the text to the given fraction of its scroll range with a finger move. */
    public static void scroll(Activity a, int id, double fraction) {
        idleFor(100);
        ScrollView s = view(a, id);
        s.scrollTo(0, (int) (fraction * (s.getChildAt(0).getHeight() - s.getHeight())));
        s.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 5, 0));
        idle();
    }

    /** Reads each agreement shown to its end, ticks the box and confirms, until the screen closes. */
    public static void readAgreements(Activity agree) {
        String[] read = {""};
        while (true) {
            // the confirmed text stays until the next one has come
            waitFor("agreement text", () -> {
                String t = text(agree, R.id.textView_uc_user_agreement_fragment_info);
                return agree.isFinishing() || !t.isEmpty() && !t.equals(read[0]);
            });
            if (agree.isFinishing()) {
                return;
            }
            read[0] = text(agree, R.id.textView_uc_user_agreement_fragment_info);
            scroll(agree, R.id.scrollView_uc_user_agreement_fragment, 1);
            click(agree, R.id.checkbox_uc_user_agreement_fragment_i_read);
            click(agree, R.id.button_uc_user_agreement_fragment_confirm);
        }
    }

    /** Follows the agreement screen that the login dialog asked for, confirms the agreements and hands the result back. */
    public static void confirmAgreements(Activity login) {
        Intent request = asked(login);
        Activity agree = follow(login);
        readAgreements(agree);
        deliverResult(login, agree, request);
    }

    /** Opens the CN login dialog; confirms the agreements asked for (false: check off) and waits for the notice answer. */
    public Activity openLogin(boolean agreements) {
        return openLogin(agreements, server);
    }

    /** As {@link #openLogin(boolean)}, for an SDK pointed at the given server stand-in. */
    public Activity openLogin(boolean agreements, GameServerStandIn notices) {
        int before = notices.hits(GameServerStandIn.NOTICE).size();
        if (!agreements) {
            UserAgreementService.isOpen = false;
        }
        UserCenterBridge.login(game);
        Activity login = follow(game);
        waitFor("agreement check", () -> asked(login) != null || notices.hits(GameServerStandIn.NOTICE).size() > before);
        if (asked(login) != null && asked(login).getComponent().getClassName().equals(UserAgreementActivity.class.getName())) {
            confirmAgreements(login);
        }
        waitFor("notice", () -> notices.hits(GameServerStandIn.NOTICE).size() > before);
        // the notice answer is handled (and the startup chain through) before the user types
        waitFor("notice answer", () -> !PelneRaNoticeAndBaseConfigService.getInstance().graphic_verify_html_url.isEmpty());
        waitLoaded();
        return login;
    }

    /** On the CN login screen: types the account and password and logs in, or with a null account enters as a guest. */
    public static void submitLogin(Activity login, String account, String password) {
        if (account == null) {
            waitFor("guest button", () -> shown(login, R.id.textView_unuse_uc_pelnera_login_fragment_play_as_guest));
            click(login, R.id.textView_unuse_uc_pelnera_login_fragment_play_as_guest);
            click(login, R.id.uc_pelnera_guest_warning_fragment_enter_game);
        } else {
            type(login, R.id.editText_uc_pelnera_login_fragment_phone, account);
            type(login, R.id.editText_uc_pelnera_login_fragment_password, password);
            click(login, R.id.button_uc_pelnera_login_fragment_login);
        }
    }

    /** Logs in on the login dialog opened (see openLogin) and waits for a new OnLogin and the dialog to close. */
    public static Activity awaitLogin(Activity login, String account, String password) {
        int before = unity("OnLogin").size();
        submitLogin(login, account, password);
        waitFor("OnLogin", () -> unity("OnLogin").size() > before && login.isFinishing());
        return login;
    }

    /** Opens the CN login dialog as {@link #openLogin(boolean)} does and logs in as {@link #awaitLogin} does. */
    public Activity loginAndWait(boolean agreements, String account, String password) {
        return awaitLogin(openLogin(agreements), account, password);
    }
}
