package com.pelnera.uc.listener;

/**
 * A value handed back from a drop-down popup row, such as the account picked or deleted.
 */
public interface CustomPopWindowResultListener {
    void onDataResult(String result);
}
