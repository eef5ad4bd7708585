// Replacement (own code written from its callers) for the key-value store's handler.
package com.tencent.mmkv;

/**
 * Registered with MMKV.registerHandler: decides about damaged store files, and may take over
 * the store's log output.
 */
public interface MMKVHandler {

    /**
     * A store file whose content cannot be parsed.
     */
    MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapID);

    /**
     * A store file that cannot be read to its end.
     */
    MMKVRecoverStrategic onMMKVFileLengthError(String mmapID);

    boolean wantLogRedirecting();

    void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message);
}
