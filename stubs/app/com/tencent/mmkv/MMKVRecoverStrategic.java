// Replacement (own code written from its callers) for the key-value store's recovery choice.
package com.tencent.mmkv;

/**
 * What to do with a store file that cannot be read in full: drop it, or keep what was read.
 */
public enum MMKVRecoverStrategic {
    OnErrorDiscard,
    OnErrorRecover
}
