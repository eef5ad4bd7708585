/*
 * Drives the recharge screen through four requests: a limit check before paying, Alipay and WeChat
 * QR-code orders, and a poll of a QR order's state. Each result is turned into a view on the
 * pay-center fragment. The check action is made in onCreateView, the state action is made on first
 * use and then reused, and every QR pay call makes a fresh action. All results arrive through the
 * shared callbacks, which tell actions apart by identity for the two held ones and by type for the
 * QR pay ones. Every call on the fragment is guarded against null, because onDestroy clears the
 * reference.
 */
package com.pelnera.uc.presenter.cn;

import android.app.Fragment;
import android.text.TextUtils;

import com.lohanry.android.framework.action.BaseAction;
import com.lohanry.android.framework.action.callback.BaseActionResultCallBack;
import com.lohanry.android.framework.tools.Logger;
import com.pelnera.uc.core.action.AliQrPayAction;
import com.pelnera.uc.core.action.WeixinQrPayAction;
import com.pelnera.uc.core.action.cn.CNCheckMarkAction;
import com.pelnera.uc.core.action.cn.CnCheckQROrderState;
import com.pelnera.uc.core.model.AliQrPayBean;
import com.pelnera.uc.core.model.CheckMarkBean;
import com.pelnera.uc.core.model.PayInfoModel;
import com.pelnera.uc.core.model.WeixinQrPayBean;
import com.pelnera.uc.core.util.MsgCode;
import com.pelnera.uc.fragment.cn.PelneraCNPayCenterFragment;
import com.pelnera.uc.presenter.BasePresenter;

/**
 * 充值Fragment的presentor
 *
 */
public class PelneraCNPayCenterFragmentPresenter extends BasePresenter implements BaseActionResultCallBack {

    /**
     * 充值Fragment界面
     */
    private PelneraCNPayCenterFragment mPelneraCNPayCenterFragment;

    /**
     * Created in onCreateView, so checkMark must not be called before that.
     */
    private CNCheckMarkAction checkMarkAction;

    /**
     * Created lazily and reused, so repeated polls share one instance and the identity test in
     * onSuccess matches each of them.
     */
    private CnCheckQROrderState checkStateAction;

    public PelneraCNPayCenterFragmentPresenter(Fragment hostActivity) {
        super(hostActivity);
        mPelneraCNPayCenterFragment = (PelneraCNPayCenterFragment) getBindFragment();
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        checkMarkAction = new CNCheckMarkAction();
        checkMarkAction.setBaseActionResultCallBack(this);
    }

    /**
     * 校验充值积分
     *
     * @param productType   类型：充值以及购买等等
     * @param productId     商品ID
     * @param productChoose 选择的商品选项
     * @param money         充值的金额
     */
    public void checkMark(String productType, String productId, String productChoose, String money) {
        checkMarkAction.checkMark(productType, productId, productChoose, money);
    }

    /**
     * 执行支付宝二维码支付
     *
     * @param payInfo 支付参数
     */
    public void doAliQRPay(PayInfoModel payInfo) {
        // This action is not kept in a field, so its callbacks are matched with instanceof.
        AliQrPayAction mPayAsyncTask = new AliQrPayAction();
        mPayAsyncTask.setBaseActionResultCallBack(this);
        mPayAsyncTask.submit(payInfo);
    }

    /**
     * 执行微信二维码支付
     *
     * @param payInfo 支付参数
     */
    public void doWeixinQRPay(PayInfoModel payInfo) {
        WeixinQrPayAction payAction = new WeixinQrPayAction();
        payAction.setBaseActionResultCallBack(this);
        payAction.submit(payInfo);
    }

    /**
     * 检查商户订单的状态
     *
     * @param orderId 订单对应的ID
     */
    public void requestQROrderState(String orderId) {
        // Only the first poll creates the action. Later polls call checkState on the same
        // instance.
        if (checkStateAction == null) {
            checkStateAction = new CnCheckQROrderState();
            checkStateAction.setBaseActionResultCallBack(this);
        }
        checkStateAction.checkState(orderId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mPelneraCNPayCenterFragment = null;
    }

    @Override
    public void onBegin(BaseAction action) {
        Logger.debug("onBegin");
        if (mPelneraCNPayCenterFragment != null) {
            mPelneraCNPayCenterFragment.onActionBegin();
        }
    }

    @Override
    public void onSuccess(BaseAction action) {
        if (action == checkMarkAction) { // 检查是否超过积分的action
            CheckMarkBean bean = ((CNCheckMarkAction) action).getBean();
            // under_age of exactly 1 selects the under-18 view. Any other value shows the normal
            // pay view.
            if (bean.under_age == 1) { // 判断是否是未成年用户
                if (mPelneraCNPayCenterFragment != null) {
                    mPelneraCNPayCenterFragment.showUnder18View();
                }
            } else {
                if (mPelneraCNPayCenterFragment != null) {
                    mPelneraCNPayCenterFragment.showNormalPayView();
                }
            }

        } else if (action instanceof AliQrPayAction) { // 支付宝二维码
            AliQrPayBean bean = ((AliQrPayAction) action).getPayParamsBean();
            // A null bean leaves the screen unchanged.
            if (bean != null) {
                if (mPelneraCNPayCenterFragment != null) {
                    mPelneraCNPayCenterFragment.showQRCodeNormalView(1, bean.alipay_url);
                }
            }

        } else if (action instanceof WeixinQrPayAction) {// 微信二维码
            WeixinQrPayBean bean = ((WeixinQrPayAction) action).getPayParamsBean();
            if (bean != null) {
                if (mPelneraCNPayCenterFragment != null) {
                    mPelneraCNPayCenterFragment.showQRCodeNormalView(2, bean.code_url);
                }
            }

        } else if (action == checkStateAction) {
            if (mPelneraCNPayCenterFragment != null) {
                mPelneraCNPayCenterFragment.showQRPaySuccessView();
            }
        }
    }

    @Override
    public void onError(BaseAction action) {
        if (action == checkMarkAction) { // 检查是否超过积分的action
            CheckMarkBean bean = ((CNCheckMarkAction) action).getBean();
            // The guest code is tested before any age rule. TextUtils.equals returns false for a
            // null code, so a null code falls through to the age checks.
            if (TextUtils.equals(bean.getErrorCode(), "pelnera_error_user")) { // 显示游客的提示信息
                if (mPelneraCNPayCenterFragment != null) {
                    mPelneraCNPayCenterFragment.showGuestWarningView();
                }
            } else {
                // 表示是充值的时候提示错误的信息
                if (bean.age_status == 1) {
                    if (mPelneraCNPayCenterFragment != null) {
                        mPelneraCNPayCenterFragment.showUnder8View();
                    }
                } else if (bean.age_status == 2) {
                    // The single-purchase limit wins over the monthly one. For example,
                    // single_limit 50 gives (2, 50, 0). single_limit 0, month_limit 200 and
                    // already_purchase 150 give (2, 200, 150). If both limits are 0 or below,
                    // nothing is shown.
                    if (bean.single_limit > 0) {
                        if (mPelneraCNPayCenterFragment != null) {
                            mPelneraCNPayCenterFragment.showRechargeUpLimitView(bean.age_status, bean.single_limit, 0);
                        }
                    } else if (bean.month_limit > 0) {
                        if (mPelneraCNPayCenterFragment != null) {
                            mPelneraCNPayCenterFragment.showRechargeUpLimitView(bean.age_status, bean.month_limit, bean
                                    .already_purchase);
                        }
                    }
                } else if (bean.age_status == 3) {
                    // Status 3 follows the same rule as status 2, passing 3 as the first argument.
                    if (bean.single_limit > 0) {
                        if (mPelneraCNPayCenterFragment != null) {
                            mPelneraCNPayCenterFragment.showRechargeUpLimitView(bean.age_status, bean.single_limit, 0);
                        }
                    } else if (bean.month_limit > 0) {
                        if (mPelneraCNPayCenterFragment != null) {
                            mPelneraCNPayCenterFragment.showRechargeUpLimitView(bean.age_status, bean.month_limit, bean
                                    .already_purchase);
                        }
                    }
                } else {
                    // Any other age_status shows the error code through the MsgCode lookup, or the
                    // raw code if MsgCode does not know it.
                    if (mPelneraCNPayCenterFragment != null) {
                        if (MsgCode.containsCode(bean.getErrorCode())) {
                            mPelneraCNPayCenterFragment.showMsgDialog(MsgCode.getCodeResID(bean.getErrorCode()));
                        } else {
                            mPelneraCNPayCenterFragment.showMsgDialog(bean.getErrorCode());
                        }
                    }
                }

            }
        } else if (action instanceof AliQrPayAction) { // 支付宝二维码
            if (mPelneraCNPayCenterFragment != null) {
                AliQrPayBean bean = ((AliQrPayAction) action).getPayParamsBean();
                // A null bean shows no dialog. Otherwise a known code shows its resource and an
                // unknown one shows the raw code.
                if (bean != null && MsgCode.containsCode(bean.getErrorCode())) {
                    mPelneraCNPayCenterFragment.showMsgDialog(MsgCode.getCodeResID(bean.getErrorCode()));
                } else if (bean != null) {
                    mPelneraCNPayCenterFragment.showMsgDialog(bean.getErrorCode());
                }

            }
        } else if (action instanceof WeixinQrPayAction) {// 微信二维码
            if (mPelneraCNPayCenterFragment != null) {
                WeixinQrPayBean bean = ((WeixinQrPayAction) action).getPayParamsBean();
                if (bean != null && MsgCode.containsCode(bean.getErrorCode())) {
                    mPelneraCNPayCenterFragment.showMsgDialog(MsgCode.getCodeResID(bean.getErrorCode()));
                } else if (bean != null) {
                    mPelneraCNPayCenterFragment.showMsgDialog(bean.getErrorCode());
                }

            }
        }
    }

    @Override
    public void onFinish(BaseAction action) {
        // Ends the busy state for every action type, including the QR pay actions.
        if (mPelneraCNPayCenterFragment != null) {
            mPelneraCNPayCenterFragment.onActionFinish();
        }

    }

    /**
     * Cancellation changes nothing on the screen.
     */
    @Override
    public void onCancel(BaseAction action) {

    }

}
