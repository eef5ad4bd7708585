// Replacement (own code written from its callers) for the framework's HTTP action.
package com.lohanry.android.framework.action;

import com.lohanry.android.framework.network.httprequest.BaseRequest;
import com.lohanry.android.framework.tools.Logger;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * An action that sends HTTP requests. requestHttp runs the request on a background thread and
 * hands each attempt's outcome to onResponse or onFailure, on that thread. The last argument
 * tells whether this is the last attempt. A true return means "handled, stop"; on false another
 * attempt follows after the request's delay, until the request's maximum number of attempts is
 * reached. Each requestHttp call keeps its own count, so several may run at once on one action.
 * After release() no further attempt is made and no running one reports back.
 */
public abstract class BaseHttpAction extends BaseAction {

    private static final String TAG = "BaseHttpAction";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, TAG + "-" + mCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Set<Call> mRunningCalls = ConcurrentHashMap.newKeySet();

    public abstract boolean onResponse(Call call, Response response, boolean isLastRequest);

    public abstract boolean onFailure(Call call, IOException e, boolean isLastRequest);

    /**
     * The OkHttp request is built here, on the caller's thread, once for all attempts.
     */
    public void requestHttp(BaseRequest request) {
        final Request okHttpRequest = request.getOKHttpRequest();
        final int maxRequestTime = request.getMaxRequestTime();
        final long delayTime = request.getDelayTime();
        final int releaseCount = getReleaseCount();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                for (int time = 1; ; time++) {
                    if (time > 1 && delayTime > 0) {
                        try {
                            Thread.sleep(delayTime);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    if (releaseCount != getReleaseCount()) {
                        return;
                    }
                    boolean isLastRequest = time >= maxRequestTime;
                    Logger.debug(TAG, "request " + time + "/" + maxRequestTime + ": " + okHttpRequest.url());
                    if (attempt(okHttpRequest, isLastRequest, releaseCount) || isLastRequest) {
                        return;
                    }
                }
            }
        });
    }

    /**
     * Returns true when the attempt's outcome was handled, or the action was released meanwhile.
     */
    private boolean attempt(Request okHttpRequest, boolean isLastRequest, int releaseCount) {
        Call call = CLIENT.newCall(okHttpRequest);
        mRunningCalls.add(call);
        try (Response response = call.execute()) {
            mRunningCalls.remove(call);
            if (releaseCount != getReleaseCount()) {
                return true;
            }
            return onResponse(call, response, isLastRequest);
        } catch (IOException e) {
            mRunningCalls.remove(call);
            if (releaseCount != getReleaseCount()) {
                return true;
            }
            return onFailure(call, e, isLastRequest);
        }
    }

    /**
     * Also cancels the calls still running; they end without reporting back.
     */
    @Override
    public void release() {
        super.release();
        for (Call call : mRunningCalls) {
            call.cancel();
        }
        mRunningCalls.clear();
    }
}
