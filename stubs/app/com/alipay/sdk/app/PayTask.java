// Stand-in for the billing SDK's pay task: no payment is made. payV2 answers unpaid (the
// user-cancelled result, resultStatus 6001) unless a test's own call to setAnswer gives another
// answer.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String TAG = "PayTask";
    private static volatile Map<String, String> sAnswer;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the answer every later payV2 gives (keys resultStatus, result, memo).
     * null restores the unpaid answer.
     */
    public static void setAnswer(Map<String, String> answer) {
        sAnswer = answer == null ? null : new HashMap<>(answer);
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = sAnswer;
        if (answer == null) {
            answer = new HashMap<>();
            answer.put("resultStatus", "6001");
            answer.put("result", "");
            answer.put("memo", "user cancelled");
        }
        Log.i(TAG, "payV2 -> " + answer);
        return new HashMap<>(answer);
    }
}
