// Replacement (own code written from its callers) for the framework's base action.
package com.lohanry.android.framework.action;

import android.os.Handler;
import android.os.Looper;

import com.lohanry.android.framework.action.callback.BaseActionResultCallBack;

/**
 * An action holds one result callback and reports to it on the main thread, whatever thread
 * onBegin, onSuccess or onError are called from. onSuccess and onError are each followed by
 * onFinish. With no callback set the calls do nothing. release() drops the callback; the action
 * can be given a new one and used again.
 */
public abstract class BaseAction {

    private volatile BaseActionResultCallBack mCallBack;
    /**
     * Raised by every release(). A report queued before a release is dropped, and work started
     * before it (see BaseHttpAction) no longer calls back.
     */
    private volatile int mReleaseCount = 0;

    public void setBaseActionResultCallBack(BaseActionResultCallBack callBack) {
        mCallBack = callBack;
    }

    public void release() {
        mReleaseCount++;
        mCallBack = null;
    }

    int getReleaseCount() {
        return mReleaseCount;
    }

    public void onBegin() {
        post(false, new Report() {
            @Override
            public void to(BaseActionResultCallBack callBack) {
                callBack.onBegin(BaseAction.this);
            }
        });
    }

    public void onSuccess() {
        post(true, new Report() {
            @Override
            public void to(BaseActionResultCallBack callBack) {
                callBack.onSuccess(BaseAction.this);
            }
        });
    }

    public void onError() {
        post(true, new Report() {
            @Override
            public void to(BaseActionResultCallBack callBack) {
                callBack.onError(BaseAction.this);
            }
        });
    }

    private interface Report {
        void to(BaseActionResultCallBack callBack);
    }

    /**
     * Queues the report on the main looper, so reports keep the order in which they were made.
     * The callback is read when the report runs; a release in between drops it.
     */
    private void post(final boolean thenFinish, final Report report) {
        final int releaseCount = mReleaseCount;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BaseActionResultCallBack callBack = mCallBack;
                if (callBack == null || releaseCount != mReleaseCount) {
                    return;
                }
                report.to(callBack);
                if (thenFinish) {
                    callBack.onFinish(BaseAction.this);
                }
            }
        });
    }
}
