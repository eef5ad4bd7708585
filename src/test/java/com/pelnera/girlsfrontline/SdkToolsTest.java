/*
 * Runs static helpers of SDKTools against the GameActivity that AppHarness starts before each test
 * and stops after it. Metadata, version and rotation come from Robolectric's package manager and
 * display shadows. The battery test resets a static field by reflection so that readings start
 * from a known 0, then sends fake ACTION_BATTERY_CHANGED broadcasts. The album tests write a small
 * PNG to the cache directory and register output streams on ShadowContentResolver, so the insert,
 * write, update or delete steps of SaveToSystemAlbum and its toast can be inspected.
 */
package com.pelnera.girlsfrontline;

import static com.pelnera.girlsfrontline.AppHarness.app;
import static com.pelnera.girlsfrontline.AppHarness.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Surface;

import com.tortavio.micasdk.SDKTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** The game's helpers in com.tortavio.micasdk.SDKTools, called on the running GameActivity. */
@RunWith(RobolectricTestRunner.class)
public class SdkToolsTest {
    /**
     * Replaced in setUp and stopped in tearDown; h.game is the activity passed to every SDKTools
     * call.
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

    @Test
    public void metadataVersionAndRotation() {
        assertEquals("cn_official", SDKTools.GetMetadata(h.game, "game_channelid"));
        assertEquals("GWGW", SDKTools.GetMetadata(h.game, "platform_channel_id"));
        assertNull(SDKTools.GetMetadata(h.game, "no_such_key"));
        assertEquals("3.0301_453", SDKTools.getApplicationVersion(h.game));

        // The default display starts at rotation 0. After ROTATION_270 is set, the helper returns
        // degrees (270), not the Surface constant, and a null activity gives 0 instead of
        // throwing.
        assertEquals(0, SDKTools.getDisplayRotation(h.game));
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        assertEquals(270, SDKTools.getDisplayRotation(h.game));
        assertEquals(0, SDKTools.getDisplayRotation(null));
        // a manifest with no application meta-data at all
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData = null;
        // With metaData null the lookup returns null, the same as an unknown key, instead of
        // throwing.
        assertNull(SDKTools.GetMetadata(h.game, "game_channelid"));
    }

    /**
     * Adds the scale extra only when scale is non-null, then runs the main looper so registered
     * receivers have handled the broadcast before the caller asserts.
     */
    private static void battery(int level, Integer scale) {
        Intent i = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level);
        app().sendBroadcast(scale == null ? i : i.putExtra("scale", scale));
        idle();
    }

    @Test
    public void batteryLevelFromTheSystemBroadcast() throws Exception {
        Field stored = SDKTools.class.getDeclaredField("battery"); // process-wide; a new process starts at 0
        stored.setAccessible(true);
        stored.setInt(null, 0);
        // Counting receivers first means the final check measures only what
        // registerBatteryChangedReceiver added.
        int before = shadowOf(app()).getRegisteredReceivers().size();
        SDKTools.registerBatteryChangedReceiver(h.game);
        // No broadcast has arrived yet, so the reset value 0 is returned.
        assertEquals(0, SDKTools.GetBattery());
        // 45 * 100 / 50 = 90.
        battery(45, 50);
        assertEquals(90, SDKTools.GetBattery()); // level * 100 / scale
        battery(37, null);
        assertEquals(37, SDKTools.GetBattery()); // no scale: level is the percentage
        // once a reading is stored, registering again adds no second receiver
        SDKTools.registerBatteryChangedReceiver(h.game);
        assertEquals(before + 1, shadowOf(app()).getRegisteredReceivers().size());
    }

    /**
     * Width 4 is checked again after the saved JPEG is decoded, which shows the album copy comes
     * from this file.
     */
    private String imageFile() throws Exception {
        File f = new File(app().getCacheDir(), "shot.png");
        Bitmap b = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    @Test
    public void saveToSystemAlbumWritesAJpegIntoDcim() throws Exception {
        String path = imageFile();
        // Storage must be mounted; the failure test shows a removed card stops the helper before
        // any insert.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowContentResolver media = shadowOf(app().getContentResolver());
        // the media store gives the new entry this id (Robolectric has no media provider of its own)
        Uri entry = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Whatever the helper writes to the new entry lands in this buffer.
        media.registerOutputStream(entry, jpeg);

        SDKTools.SaveToSystemAlbum(h.game, path);
        ContentValues inserted = media.getInsertStatements().get(0).getContentValues();
        assertEquals(Environment.DIRECTORY_DCIM, inserted.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        byte[] bytes = jpeg.toByteArray();
        assertEquals(0xFF, bytes[0] & 0xFF); // JPEG start of image
        assertEquals(0xD8, bytes[1] & 0xFF);
        assertEquals(4, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());
        // After the bytes are written, the entry is updated to clear IS_PENDING and to set
        // DATE_EXPIRES.
        ContentValues done = media.getUpdateStatements().get(0).getContentValues();
        assertEquals(Integer.valueOf(0), done.getAsInteger(MediaStore.MediaColumns.IS_PENDING));
        assertTrue(done.containsKey(MediaStore.MediaColumns.DATE_EXPIRES));
        assertEquals("Save success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveToSystemAlbumFailures() throws Exception {
        String path = imageFile();
        ShadowContentResolver media = shadowOf(app().getContentResolver());
        // no storage mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        SDKTools.SaveToSystemAlbum(h.game, path);
        assertEquals("MEDIA UNMOUNTED", ShadowToast.getTextOfLatestToast());
        assertTrue(media.getInsertStatements().isEmpty());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the entry can't be written (storage full): it is removed again and the user is told
        Uri entry = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        // Because close() throws, the write fails after the insert. This leads to one insert, the
        // entry uri deleted, no update, and a "Save failed" toast.
        media.registerOutputStream(entry, new ByteArrayOutputStream() {
            @Override
            public void close() throws java.io.IOException {
                throw new java.io.IOException("no space left");
            }
        });
        SDKTools.SaveToSystemAlbum(h.game, path);
        assertEquals(1, media.getInsertStatements().size());
        assertEquals(java.util.Arrays.asList(entry), media.getDeletedUris());
        assertTrue(media.getUpdateStatements().isEmpty());
        assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
    }
}
