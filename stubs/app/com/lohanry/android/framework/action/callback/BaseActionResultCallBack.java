// Replacement (own code written from its callers) for the framework's action result callback.
package com.lohanry.android.framework.action.callback;

import com.lohanry.android.framework.action.BaseAction;

/**
 * Receives an action's outcome on the main thread. Each method gets the action itself, so one
 * callback can tell several actions apart. onSuccess and onError are each followed by onFinish.
 */
public interface BaseActionResultCallBack {

    void onBegin(BaseAction action);

    void onSuccess(BaseAction action);

    void onCancel(BaseAction action);

    void onError(BaseAction action);

    void onFinish(BaseAction action);
}
