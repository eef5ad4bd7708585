// Replacement (own code written from its callers) for the key-value store (its own package only
// carries native libraries that cannot load on a JVM).
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A key-value store, one per id, kept as a properties file "<id>.properties" under the root
 * folder given to initialize(). Values are stored as text and read back as the type asked for;
 * a missing key, or one whose text does not parse as that type, gives the default. Every change
 * rewrites the file. One process uses each file, so the process mode is not used.
 */
public class MMKV {

    public static final int MULTI_PROCESS_MODE = 2;

    private static final String TAG = "MMKV";
    private static final String VERSION = "1.0-replacement";
    private static final String SUFFIX = ".properties";

    private static final Map<String, MMKV> sInstances = new HashMap<>();
    private static String sRootDir;
    private static MMKVLogLevel sLogLevel = MMKVLogLevel.LevelInfo;
    private static MMKVHandler sHandler;

    private final String mID;
    private final File mFile;
    private final Properties mValues = new Properties();

    private MMKV(String id, File file) {
        mID = id;
        mFile = file;
    }

    /**
     * Sets the root folder (created if missing) and forgets the stores opened before. Returns the
     * root folder.
     */
    public static String initialize(Context context, String rootDir) {
        synchronized (sInstances) {
            sRootDir = rootDir;
            sInstances.clear();
        }
        if (!new File(rootDir).mkdirs() && !new File(rootDir).isDirectory()) {
            log(MMKVLogLevel.LevelError, "initialize", "cannot create " + rootDir);
        }
        log(MMKVLogLevel.LevelInfo, "initialize", "root dir: " + rootDir);
        return rootDir;
    }

    public static String version() {
        return VERSION;
    }

    public static void setLogLevel(MMKVLogLevel level) {
        sLogLevel = level;
    }

    public static void registerHandler(MMKVHandler handler) {
        sHandler = handler;
    }

    /**
     * Every change is already on disk; this only forgets the open stores.
     */
    public static void onExit() {
        synchronized (sInstances) {
            sInstances.clear();
        }
        log(MMKVLogLevel.LevelInfo, "onExit", "closed");
    }

    /**
     * The store for id, read from its file on first use. Needs initialize() first.
     */
    public static MMKV mmkvWithID(String mmapID, int mode) {
        synchronized (sInstances) {
            if (sRootDir == null) {
                throw new IllegalStateException("MMKV.initialize has not been called");
            }
            MMKV kv = sInstances.get(mmapID);
            if (kv == null) {
                kv = new MMKV(mmapID, new File(sRootDir, mmapID + SUFFIX));
                kv.load();
                sInstances.put(mmapID, kv);
            }
            return kv;
        }
    }

    public synchronized String getString(String key, String defValue) {
        return mValues.getProperty(key, defValue);
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        String value = mValues.getProperty(key);
        if ("true".equals(value)) {
            return true;
        } else if ("false".equals(value)) {
            return false;
        }
        return defValue;
    }

    public synchronized int getInt(String key, int defValue) {
        try {
            return Integer.parseInt(mValues.getProperty(key));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public synchronized long getLong(String key, long defValue) {
        try {
            return Long.parseLong(mValues.getProperty(key));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public synchronized float getFloat(String key, float defValue) {
        String value = mValues.getProperty(key);
        if (value == null) {
            return defValue;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * A null value removes the key. Returns whether the file was written.
     */
    public synchronized boolean putString(String key, String value) {
        if (value == null) {
            mValues.remove(key);
        } else {
            mValues.setProperty(key, value);
        }
        return save();
    }

    public synchronized boolean putBoolean(String key, boolean value) {
        mValues.setProperty(key, String.valueOf(value));
        return save();
    }

    public synchronized boolean putInt(String key, int value) {
        mValues.setProperty(key, String.valueOf(value));
        return save();
    }

    public synchronized boolean putLong(String key, long value) {
        mValues.setProperty(key, String.valueOf(value));
        return save();
    }

    public synchronized boolean putFloat(String key, float value) {
        mValues.setProperty(key, String.valueOf(value));
        return save();
    }

    /**
     * Copies every string, number and boolean value of the preferences; returns how many were
     * copied.
     */
    public synchronized int importFromSharedPreferences(SharedPreferences preferences) {
        int count = 0;
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                mValues.setProperty(entry.getKey(), String.valueOf(value));
                count++;
            }
        }
        save();
        log(MMKVLogLevel.LevelInfo, "importFromSharedPreferences", mID + ": " + count + " values");
        return count;
    }

    /**
     * A file that breaks off or cannot be parsed goes to the handler: OnErrorRecover keeps what
     * was read, anything else (also without a handler) starts the store empty.
     */
    private void load() {
        if (!mFile.isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(mFile)) {
            mValues.load(in);
            log(MMKVLogLevel.LevelDebug, "load", mID + ": " + mValues.size() + " values");
        } catch (IOException e) {
            log(MMKVLogLevel.LevelError, "load", mID + ": " + e);
            if (sHandler == null || sHandler.onMMKVFileLengthError(mID) != MMKVRecoverStrategic.OnErrorRecover) {
                mValues.clear();
            }
        } catch (IllegalArgumentException e) {
            log(MMKVLogLevel.LevelError, "load", mID + ": " + e);
            if (sHandler == null || sHandler.onMMKVCRCCheckFail(mID) != MMKVRecoverStrategic.OnErrorRecover) {
                mValues.clear();
            }
        }
    }

    /**
     * Writes to a temporary file first and then moves it over the store file.
     */
    private boolean save() {
        File parent = mFile.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        File temp = new File(mFile.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            mValues.store(out, null);
        } catch (IOException e) {
            log(MMKVLogLevel.LevelError, "save", mID + ": " + e);
            return false;
        }
        if (!temp.renameTo(mFile)) {
            log(MMKVLogLevel.LevelError, "save", mID + ": cannot replace " + mFile);
            return false;
        }
        return true;
    }

    private static void log(MMKVLogLevel level, String function, String message) {
        if (level.ordinal() < sLogLevel.ordinal() || sLogLevel == MMKVLogLevel.LevelNone) {
            return;
        }
        MMKVHandler handler = sHandler;
        if (handler != null && handler.wantLogRedirecting()) {
            handler.mmkvLog(level, "MMKV.java", 0, function, message);
            return;
        }
        String text = "<" + function + "> " + message;
        switch (level) {
            case LevelDebug:
                Log.d(TAG, text);
                break;
            case LevelInfo:
                Log.i(TAG, text);
                break;
            case LevelWarning:
                Log.w(TAG, text);
                break;
            default:
                Log.e(TAG, text);
                break;
        }
    }
}
