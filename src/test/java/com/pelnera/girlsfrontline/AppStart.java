package com.pelnera.girlsfrontline;

import static com.pelnera.girlsfrontline.AppHarness.app;
import static com.pelnera.girlsfrontline.AppHarness.idle;
import static com.pelnera.girlsfrontline.AppHarness.nextStarted;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnera.girlsfrontline.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * The start (README): runs the app from the manifest's launcher intent with the server stand-in running, as a
 * user and the game would, printing what each screen shows and writing a PNG of it. Not a test: its name keeps
 * it out of {@code mvn test}; run it with {@code mvn -q test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Set at the start of start; screen writes into it, so it must be set before the first screen
     * call.
     */
    private File shots;
    /**
     * Incremented before use, so the first file is numbered 01.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        AppHarness h = AppHarness.withServer();
        try {
            // the screenshots go beside the build's classes: target/screenshots, or -DbuildDir's
            File cls = new File(AppStart.class.getResource("AppStart.class").toURI());
            // Five steps up from the class file climb past the three package directories and the
            // classes directory to the build directory, e.g.
            // target/test-classes/com/pelnera/girlsfrontline/AppStart.class gives target.
            shots = new File(cls.getParentFile().getParentFile().getParentFile().getParentFile().getParentFile(),
                    "screenshots");
            shots.mkdirs();

            Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
            Activity main = launch(launch);
            screen("consent", main.getWindow().getDecorView());

            System.out.println("> the user agrees");
            main.findViewById(R.id.firsty_activity_info_privacy_bt_ye).performClick();
            idle();
            AlertDialog why = (AlertDialog) AppHarness.latestDialog();
            screen("permission", why.getWindow().getDecorView());

            System.out.println("> the user confirms and allows storage");
            why.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            // The prompt is answered on main, since the consent activity is the one that asked for
            // it.
            AppHarness.answerPermissionPrompt(main, true);
            System.out.println("  storage granted: " + (app().checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    + ", consent screen finished: " + main.isFinishing());

            // nextStarted falls back to starts made through the application when main started
            // nothing.
            Activity game = launch(nextStarted(main));
            screen("game", game.getWindow().getDecorView());

            System.out.println("> the game sets the SDK URLs and calls UserCenterBridge.login");
            for (Map.Entry<String, String> e : h.server.sdkUrls().entrySet()) {
                UserCenterBridge.setPelneraSDK(game, e.getKey(), e.getValue());
            }
            UserCenterBridge.login(game);
            Activity login = launch(nextStarted(game));
            // The user agreement request shows the login screen has begun its startup requests;
            // settle then gives the rest time to come back before the shot.
            AppHarness.waitFor("the login screen's first requests",
                    () -> !h.server.hits(com.pelnera.standin.GameServerStandIn.USER_AGREEMENT).isEmpty());
            AppHarness.settle(1500);
            screen("login", login.getWindow().getDecorView());
            // May be null, in which case no further screen is shot.
            Intent next = nextStarted(login); // on a first run the login asks for the user agreement
            if (next != null) {
                Activity then = launch(next);
                AppHarness.settle(1500);
                screen(then.getClass().getSimpleName(), then.getWindow().getDecorView());
            }
            System.out.println("game received: " + com.unity3d.player.UnityPlayer.getSentMessages());
        } finally {
            h.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // visible() attaches the window so the decor view is laid out with a size; createBitmap in
        // screen needs a non-zero width and height.
        Activity a = Robolectric.buildActivity(cls, intent).setup().visible().get();
        idle();
        return a;
    }

    /** Prints the texts the screen shows and writes it as a PNG. */
    private void screen(String name, View root) throws Exception {
        idle();
        // %02d pads the counter, so shot 3 named game becomes 03-game.png and files list in order.
        File png = new File(shots, String.format("%02d-%s.png", ++shot, name));
        System.out.println("== screen " + shot + " " + name + " (" + png + ")");
        print(root);
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View v) {
        // isShown is false when this view or any ancestor is hidden, so a hidden subtree is
        // skipped whole.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty field falls back to its hint, so input boxes print their prompt text.
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) {
                System.out.println("  [" + v.getClass().getSimpleName() + "] " + s);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
