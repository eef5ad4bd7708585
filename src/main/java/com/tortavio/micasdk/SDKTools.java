/*
 * Static helpers called with the game's activity for device and app information and for saving an
 * image file into the system photo album. The battery level comes from a receiver that stores a
 * percentage in a static field, which GetBattery later reads, so registerBatteryChangedReceiver
 * must run first. Saving uses a MediaStore insert on Android 10 and later and a direct file write
 * into DCIM before that. Other helpers read manifest meta-data, the version name and the display
 * rotation in degrees.
 */
package com.tortavio.micasdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Surface;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SDKTools { 

	/**
	 * Set only through SwitchActivityListener.
	 */
	static public boolean isListenerOn;
	static public String LOG_TAG = "MICA";
	/**
	 * Last battery percentage, from 0 to 100; it stays 0 until the first battery broadcast
	 * arrives.
	 */
	private static int battery;
	
	/**
	 * Returns the string stored under key in the manifest's application meta-data, null when the
	 * key or the whole meta-data is absent, or "" when the package lookup fails.
	 */
	static public String GetMetadata(Activity activity,String key) {
		String result = "";
		try {
			Log.i(LOG_TAG,"GetMetadata:" + key);
			ApplicationInfo appInfo = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(),
							PackageManager.GET_META_DATA);
			result = appInfo.metaData != null ? appInfo.metaData.getString(key) : null;
			Log.i(LOG_TAG,"GetMetadataResult:" + result);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The battery broadcast is sticky, so the current level is delivered right after registering,
	 * and each later change updates the field again.
	 */
	public static void registerBatteryChangedReceiver(Activity activity){
		// Registers only while no reading has been stored yet, on the application context so that
		// the receiver holds no activity.
		if (SDKTools.battery == 0) {
			BroadcastReceiver batteryChangeReveiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
						int level = intent.getIntExtra("level", 0);
						int scale = intent.getIntExtra("scale", 100);
						// Scales the raw level to a percentage with integer division, which rounds
						// down: level 45 on scale 50 gives 90.
						SDKTools.battery = level * 100 / scale;
					}
				}
			};
			// The overload that takes an export flag exists only from API 33, so older versions
			// use the two-argument call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				activity.getApplicationContext().registerReceiver(batteryChangeReveiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED),Context.RECEIVER_NOT_EXPORTED);
			}
			else {
				activity.getApplicationContext().registerReceiver(batteryChangeReveiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			}

		}
	}

	public static int GetBattery() {
		return SDKTools.battery;
	}
	
	public static void SwitchActivityListener(boolean isOn){
		Log.i(LOG_TAG,"SwitchActivityListener: " + isOn);
		SDKTools.isListenerOn = isOn;
	}

	class BatteryChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)) {

			}
		}
	}

	/**
	 * Meant for Android 10 and later, where RELATIVE_PATH exists. It inserts a MediaStore row
	 * under DCIM, writes JPEG bytes into it and then publishes the row.
	 */
	public static void SaveToSystemAlbum_10(Context context, String path) {
		Log.e(LOG_TAG, "SaveToSystemAlbum_10");
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Bitmap bm = null;
			try {
				// decodeFile returns null for a missing or undecodable file, which the check below
				// handles.
				bm = BitmapFactory.decodeFile(path);

			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			if (bm == null) {
				Log.e(LOG_TAG, "Bitmap is null");
				return;
			}
			ContentValues values = new ContentValues();
			// Store the image under DCIM
			values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
			ContentResolver resolver = context.getContentResolver();
			// insert may return null, and the null-stream check below turns that into the failure
			// path.
			Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			OutputStream os = null;
			try {
				if(insertUri != null){
					os = resolver.openOutputStream(insertUri);
				}
				if(os != null){
					int quality = 100;//0-100
					bm.compress(Bitmap.CompressFormat.JPEG, quality, os);
					os.close();
				}else {
					throw new IOException("Failed to compress");
				}
				// Clearing values first means the update carries only the publishing columns, not
				// the RELATIVE_PATH from the insert.
				values.clear();
				// Mark the entry as finished and keep it from expiring
				values.put(MediaStore.MediaColumns.IS_PENDING, 0);
				values.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
				resolver.update(insertUri, values, null, null);
				Toast.makeText(context, "Save success", Toast.LENGTH_SHORT).show();

			} catch (IOException e) {
				Log.e(LOG_TAG, "Save failed", e);
				// On a write failure the inserted row is deleted so no empty entry stays in the
				// album.
				if (insertUri != null) {
					resolver.delete(insertUri, null, null);
				}
				Toast.makeText(context, "Save failed", Toast.LENGTH_SHORT).show();
			}

		}
		else{
			Toast.makeText(context, "MEDIA UNMOUNTED", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Writes a JPEG named by the current time in milliseconds into the public DCIM folder, then
	 * asks the media scanner to index it so it appears in the gallery.
	 */
	public static void SaveToSystemAlbum_9(Context context, String path){
		Log.e(LOG_TAG, "SaveToSystemAlbum_9");
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			try{
				// mkdirs returns false when the folder already exists, so isDirectory decides
				// whether to give up.
				if (!appDir.mkdirs() && !appDir.isDirectory()){
					Toast.makeText(context, "Create file failed.", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Bitmap bm = BitmapFactory.decodeFile(path);
					if (bm == null) {
						Log.e(LOG_TAG,"Bitmap is null");
						return;
					}
					String fileName = appDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
					try (FileOutputStream fos = new FileOutputStream(fileName)) {
						int quality = 100;//0-100
						bm.compress(Bitmap.CompressFormat.JPEG, quality, fos);
						fos.close();
					}
					//update to system album
					context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName)));
					Toast.makeText(context, "Save to " + fileName, Toast.LENGTH_SHORT).show();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "Save failed", Toast.LENGTH_SHORT).show();
			}



		}
		else{
			Toast.makeText(context, "MEDIA UNMOUNTED", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Chooses the save method by API level: the MediaStore path from Android 10 (Q), the direct
	 * file write below it.
	 */
	public static void SaveToSystemAlbum(Context context, String bitmapPath) {
		Log.e(LOG_TAG, "Bitmap path:" + bitmapPath);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
			SaveToSystemAlbum_10(context, bitmapPath);
		}
		else{
			SaveToSystemAlbum_9(context, bitmapPath);
		}

	}


    /**
     * Returns the manifest versionName, or "" when the package lookup fails.
     */
    static public String getApplicationVersion(Context context) {
        String result = "";
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            result = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Converts the Surface rotation constant to degrees; a null activity or an unrecognised value
     * gives 0.
     */
    public static int getDisplayRotation(Activity activity) {

        if (activity == null)
            return 0;

        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;

            case Surface.ROTATION_180:
                return 180;

            case Surface.ROTATION_270:
                return 270;

            case Surface.ROTATION_0:
                return 0;

        }

        return 0;
    }

    public static String PayWithAlipay(Activity activity, String packageInfo)
    {
        return  "";
    }
}
