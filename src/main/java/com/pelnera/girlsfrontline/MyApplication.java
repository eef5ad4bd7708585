/*
 * Sets up MMKV at application start, with its root under the app's files directory. The class
 * registers itself as MMKV's handler, so MMKV log output goes through Logger and corrupted storage
 * files are recovered instead of discarded.
 */
package com.pelnera.girlsfrontline;

import com.ace.gshell.AceApplication;
import com.lohanry.android.framework.tools.Logger;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVHandler;
import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.mmkv.MMKVRecoverStrategic;

public class MyApplication extends AceApplication  implements MMKVHandler  {

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialization must happen before any MMKV instance is opened, which is why it runs in
        // Application.onCreate; the return value is the root directory actually used.
        String rootDir = MMKV.initialize(this, this.getFilesDir().getAbsolutePath() + "/mmkv");
        Logger.error("MMKV", "mmkv root: " + rootDir);
        Logger.error("MMKV", "mmkv version: " + MMKV.version());
        MMKV.setLogLevel(MMKVLogLevel.LevelDebug);
        MMKV.registerHandler(this);
    }

    @Override
    public void onTerminate() {
        MMKV.onExit();
        super.onTerminate();
    }

    @Override
    public MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapID) {
        // On a CRC mismatch, MMKV is told to recover what data it can rather than drop the file;
        // file length errors are handled the same way below.
        return MMKVRecoverStrategic.OnErrorRecover;
    }

    @Override
    public MMKVRecoverStrategic onMMKVFileLengthError(String mmapID) {
        return MMKVRecoverStrategic.OnErrorRecover;
    }

    @Override
    public void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message) {
        // Prefixes each message with source file, line and function, e.g. "<a.cpp:12::f> msg".
        String log = "<" + file + ":" + line + "::" + function + "> " + message;
        switch (level) {
            case LevelDebug:
                Logger.debug("MMKV", "redirect logging MMKV" + log);
                break;
            // LevelNone is logged at info level, so no MMKV message is silently dropped here.
            case LevelNone:
            case LevelInfo:
                Logger.info("MMKV", "redirect logging MMKV" + log);
                break;
            case LevelWarning:
                Logger.warning("MMKV", "redirect logging MMKV" + log);
                break;
            case LevelError:
                Logger.error("MMKV", "redirect logging MMKV" + log);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean wantLogRedirecting() {
        // Returning true makes MMKV send its logs to mmkvLog instead of its own output.
        return true;
    }


}
