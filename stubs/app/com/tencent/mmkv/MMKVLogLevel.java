// Replacement (own code written from its callers) for the key-value store's log levels.
package com.tencent.mmkv;

/**
 * From the most to the least verbose; LevelNone logs nothing.
 */
public enum MMKVLogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone
}
