// Replacement (own code written from its callers) for the framework's permission result hub.
package com.lohanry.framework.support;

import com.lohanry.android.framework.tools.Logger;

import java.util.Arrays;

/**
 * Receives the activity's permission results. Nothing registers a request with it, so each
 * result is only logged.
 */
public final class PermissionRequestManage {

    private static final String TAG = "PermissionRequestManage";
    private static final PermissionRequestManage sInstance = new PermissionRequestManage();

    private PermissionRequestManage() {
    }

    public static PermissionRequestManage getInstance() {
        return sInstance;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.debug(TAG, "request " + requestCode + ": " + Arrays.toString(permissions)
                + " -> " + Arrays.toString(grantResults));
    }
}
