/*
 * Runs Alipay SDK payments for the China platform. pay stores the listener, calls PayTask.payV2 on
 * a new thread, and posts the result map to mHandler. The handler reads the status and reports
 * success with item info from CnPlatformPaycenter's current order, or reports a numeric failure
 * code.
 */
package com.pelnera.uc.cnpayplatform.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.pelnera.uc.cnpayplatform.CnPlatformPaycenter;
import com.pelnera.uc.core.model.ItemPriceInfo;
import com.pelnera.uc.listener.PelneraPayCenterListener;

import java.util.Map;

public class PelneraAliPay {

    private static PelneraAliPay instance;

    /**
     * Lazily creates the shared instance on the first call.
     */
    public static PelneraAliPay getInstance() {
        if (instance == null) {
            instance = new PelneraAliPay();
        }
        return instance;
    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    private PelneraPayCenterListener mPayListener;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * results are delivered on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (mPayListener != null) {
                            ItemPriceInfo itemPriceInfo = new ItemPriceInfo(CnPlatformPaycenter.getInstance().getCurrentPayInfo());
                            mPayListener.onPayWithProductID(0, itemPriceInfo);
                        }

                    } else {
                        // 其他状态值则为支付失败
                        if (mPayListener != null) {
                            // Every other status, including a null one, is reported as code 114
                            // with no item info.
                            mPayListener.onPayWithProductID(114, null);
                        }
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // 授权成功，无需处理
                    } else {
                        // 其他状态值则为授权失败
                        if (mPayListener != null) {
                            mPayListener.onPayWithProductID(115, null);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝支付业务
     */
    public void pay(final Activity activity, final String orderInfo, PelneraPayCenterListener payListener) {


        // Replaced on every call, so a pending earlier payment reports to the newest listener.
        this.mPayListener = payListener;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, which is why it runs off the handler's
                // thread.
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付，结果通过 mHandler 返回
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
