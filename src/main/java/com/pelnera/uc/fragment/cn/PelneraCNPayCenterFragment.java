/*
 * Runs a payment screen. On creation it reads the signed-in user and a PayInfoModel argument,
 * hides every panel and asks its presenter to check the order mark. Its public show* methods then
 * switch which single panel is visible: the pay choices, the guest warning, the two age notices,
 * the QR code or the limit dialog. The "alipay" and "weixin" types go through
 * PelneraPayCenterManager. The "_qr" types go through the presenter, after which a CountDownTimer
 * polls the order state every 3 s for up to 180 s, and a second 5 s timer closes the screen once a
 * success is shown. Each button, dialog or timer path that finishes the activity first reports one
 * result through the user center callback's onPayWithProductID.
 */
package com.pelnera.uc.fragment.cn;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.lohanry.android.framework.tools.Logger;
import com.tortavio.uc.R;
import com.pelnera.uc.cnpayplatform.QRCodeTool;
import com.pelnera.uc.core.PelneraPayCenterManager;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.PelneraUserCenterConfig;
import com.pelnera.uc.core.enumItem.LoginType;
import com.pelnera.uc.core.model.ItemPriceInfo;
import com.pelnera.uc.core.model.PayInfoModel;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.service.PelneRaNoticeAndBaseConfigService;
import com.pelnera.uc.core.util.DialogFactory;
import com.pelnera.uc.core.util.UtilTools;
import com.pelnera.uc.fragment.BaseUserCenterFragment;
import com.pelnera.uc.listener.PelneraPayCenterListener;
import com.pelnera.uc.presenter.cn.PelneraCNPayCenterFragmentPresenter;
import com.pelnera.uc.widget.LoadingDialog;
import com.pelnera.uc.widget.MsgDialog;
import com.pelnera.uc.widget.PayUpLimitDailog;

import java.util.Locale;

public class PelneraCNPayCenterFragment extends BaseUserCenterFragment {
    //请求查询二维码订单状态计时器定时180s
    private static final long REQUEST_ORDER_STATE_TIMER_MILLIS_TOTAL = 180000;
    /**
     * Polls every 3 s, so the 180 s window allows about 60 order-state requests before onFinish
     * switches to the timeout view.
     */
    private static final long REQUEST_ORDER_STATE_TIMER_MILLIS_INTERVAL = 3000;

    private static final long PAY_SUCC_UNTIL_CLOSE_TIMER_MILLIS_TOTAL = 5000;//完成后的5秒窗口
    /**
     * Ticks once a second so the close label counts down through the 5 s window.
     */
    private static final long PAY_SUCC_UNTIL_CLOSE_TIMER_MILLIS_INTERVAL = 1000;

    public Button mFTitleCloseButton;
    private TextView mFTitleTextView;
    private ConstraintLayout mPayCenterConstraintLayout;
    private TextView mAliPayText;
    private TextView mAliQRPayText;
    private TextView mWeixinPayText;
    private TextView mWeixinQRPayText;
    private TextView mSubjectPriceText;
    private TextView mSubjectNameText;
    private TextView mPayTipsText;
    /**
     * Container made visible again by showNormalPayView, apart from the pay-center layout itself.
     */
    private ConstraintLayout mQRPayHolder;

    private ConstraintLayout mQRPayConstraintLayout;//二维码
    private ConstraintLayout mQRNormalLayout;//二维码显示 正常
    private ConstraintLayout mQRTimeoutLayout;//二维码显示 超时
    private ConstraintLayout mQRSuccessLayout;//二维码显示 成功
    private ImageView mCloseQR;
    private TextView mAmountTextView;
    private ImageView mQRCodeImage;
    private TextView mOpenTypeTextView;
    private TextView mTimeoutTextView;
    private TextView mCountDownCloseTextView;

    private ConstraintLayout mGuestWarningConstraintLayout;//游客警告
    private Button mCancelPayButton;
    private Button mBindPhoneButton;

    private ConstraintLayout mUnder8ConstraintLayout;//8岁以下
    private Button mUnder8Button;


    private ConstraintLayout mUnder18ConstraintLayout;//8-18岁
    private ImageView mConfirmCheckBox;
    private TextView mConfirmCheckBoxTextView;
    private Button mUnder18Button;
    /**
     * Backs the image-based checkbox on the under-18 notice. It is flipped on each tap and read by
     * the confirm button to decide whether to store a timestamp.
     */
    private boolean isCheckBoxCheck = false;

    private RelativeLayout mRechargeUpLimit;//限额视图
    private TextView mUpLimitTitleTextView;
    private TextView mUpLimitHasRechargeNumberTextView;
    private TextView mUpLimitTotlaTextView;
    private Button mUpLimitButton;


    /**
     * Built in the constructor with this fragment, so it exists before onCreateView and buildView
     * call into it.
     */
    private PelneraCNPayCenterFragmentPresenter mPelneraCNPayCenterFragmentPresenter;
    private UserModel mUserModel;
    private PayInfoModel mPayInfoModel;


    private LoadingDialog mLoadingDialog;
    private MsgDialog mMsgDialog;

    /**
     * Either "guest" or "normal", chosen in onCreateView from the login type and sent with the
     * mark check.
     */
    private String checkMarkType = "guest";

    //倒计时器
    private RequestOrderStateCountDownTimer requestOrderStateCountDownTimer;
    /**
     * Each timer field is null when idle. The cancel helpers stop the timer and null the field, so
     * a later start never leaves two instances running.
     */
    private PaySuccUntilCloseCountDownTimer paySuccUntilCloseCountDownTimer;

    private String orderId = "";

    /**
     * The presenter is created here rather than in onCreateView, so one presenter serves the
     * fragment's whole life.
     */
    public PelneraCNPayCenterFragment() {
        setFragmentTitleResID(R.string.uc_pelnera_pay_center_fragment_cn_pay_center_title);
        mPelneraCNPayCenterFragmentPresenter = new PelneraCNPayCenterFragmentPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPelneraCNPayCenterFragmentPresenter.onCreateView();
        mUserModel = PelneraUserCenter.getInstance().getUser(getActivity());
        // mUserModel is dereferenced here with no null check, so getUser must return a user for
        // the screen to build.
        if (mUserModel.getCurrentLoginType() == LoginType.GUEST) {
            checkMarkType = "guest";
        } else {
            checkMarkType = "normal";
        }
        // If the "PayInfoModel" key is absent, mPayInfoModel stays null. buildView then
        // dereferences it for the mark check, so the fragment needs this argument to build.
        if (this.getArguments() != null) {
            if (this.getArguments().containsKey("PayInfoModel")) {
                mPayInfoModel = (PayInfoModel) getArguments().get("PayInfoModel");
            }
        }
        View view = inflater.inflate(R.layout.uc_pelnera_pay_center_fragment_cn, container, false);
        buildView(view);
        return view;
    }

    private void buildView(View view) {
        mLoadingDialog = (LoadingDialog) DialogFactory.create(getActivity(), DialogFactory.DialogType.LOADING);
        mMsgDialog = (MsgDialog) DialogFactory.create(getActivity(), DialogFactory.DialogType.MSG);
        mFTitleCloseButton = (Button) view.findViewById(R.id.button_uc_cn_pay_fragment_close);
        mFTitleTextView = (TextView) view.findViewById(R.id.textView_uc_cn_pay_fragment_title);
        mFTitleTextView.setText(R.string.uc_pelnera_pay_center_fragment_cn_pay_center_title);
        // Reports code 110 before finishing, so a plain close still gives the caller a result.
        mFTitleCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPayFailure(110);
                closeActivity();
            }
        });
        mPayCenterConstraintLayout = (ConstraintLayout) view.findViewById(R.id.layout_uc_pelnera_pay_center_fragment_cn_pay_layout);
        mAliPayText = (TextView) view.findViewById(R.id.textView_uc_pelnera_pay_center_fragment_cn_alipay_txt);
        mAliQRPayText = (TextView) view.findViewById(R.id.textView_uc_pelnera_pay_center_fragment_cn_alipay_qr_txt);
        mWeixinPayText = (TextView) view.findViewById(R.id.textView_uc_pelnera_pay_center_fragment_cn_weixin_txt);
        mWeixinQRPayText = (TextView) view.findViewById(R.id.textView_uc_pelnera_pay_center_fragment_cn_weixin_qr_txt);
        mSubjectPriceText = (TextView) view.findViewById(R.id.textView_uc_pelnera_pay_center_fragment_cn_price);
        mSubjectNameText = (TextView) view.findViewById(R.id.textView_uc_pelnera_pay_center_fragment_cn_subject_name);
        mPayTipsText = (TextView) view.findViewById(R.id.textView_uc_pelnera_pay_center_fragment_cn_pay_tips);
        mQRPayHolder = (ConstraintLayout) view.findViewById(R.id.layout_constaint_pay_type_code);
        mQRPayConstraintLayout = (ConstraintLayout) view.findViewById(R.id.layout_uc_pelnera_pay_center_fragment_cn_qr_code_layout);
        mQRNormalLayout = (ConstraintLayout) view.findViewById(R.id.layout_uc_pelnera_pay_center_fragment_cn_qr_code_show);
        mQRTimeoutLayout = (ConstraintLayout) view.findViewById(R.id.layout_uc_pelnera_pay_center_fragment_cn_qr_timeout_layout);
        mQRSuccessLayout = (ConstraintLayout) view.findViewById(R.id.layout_uc_pelnera_pay_center_fragment_cn_qr_succ_layout);
        mCloseQR = (ImageView) view.findViewById(R.id.textView_uc_pelnera_pay_center_fragment_cn_pay_qr_close);
        mAmountTextView = (TextView) view.findViewById(R.id.textView_uc_pelnera_pay_center_fragment_cn_pay_qr_amount);
        mQRCodeImage = (ImageView) view.findViewById(R.id.iv_uc_pelnera_pay_center_fragment_cn_pay_qr_code);
        mOpenTypeTextView = (TextView) view.findViewById(R.id.textView_uc_pelnera_pay_center_fragment_cn_pay_qr_open_type);
        mTimeoutTextView = (TextView) view.findViewById(R.id.textView_uc_pelnera_pay_center_fragment_cn_pay_tips_timeout);
        mCountDownCloseTextView = (TextView) view.findViewById(R.id.textView_uc_pelnera_pay_center_fragment_cn_pay_while_close);
        mGuestWarningConstraintLayout = (ConstraintLayout) view.findViewById(R.id.layout_uc_pelnera_pay_center_fragment_cn_guest_warning_layout);
        mCancelPayButton = (Button) view.findViewById(R.id.uc_pelnera_guest_pay_warning_fragment_cancel_pay);
        mBindPhoneButton = (Button) view.findViewById(R.id.uc_pelnera_guest_pay_warning_fragment_bind_pelnera);
        mUnder8ConstraintLayout = (ConstraintLayout) view.findViewById(R.id.layout_uc_pelnera_pay_warning_fragment_cn_under_8);
        mUnder8Button = (Button) view.findViewById(R.id.button_uc_pelnera_pay_warning_fragment_cn_under_8);
        mUnder18ConstraintLayout = (ConstraintLayout) view.findViewById(R.id.layout_uc_pelnera_pay_warning_fragment_cn_under_18);
        mConfirmCheckBox = (ImageView) view.findViewById(R.id.checkbox_uc_pelnera_pay_warning_fragment_cn_under_18_i_read);
        mConfirmCheckBoxTextView = (TextView) view.findViewById(R.id.textView_uc_pelnera_pay_warning_fragment_cn_under_18_i_read);
        mUnder18Button = (Button) view.findViewById(R.id.button_uc_pelnera_pay_warning_fragment_cn_under_18_confirm);
        mRechargeUpLimit = (RelativeLayout) view.findViewById(R.id.layout_uc_pelnera_pay_warning_fragment_cn_limit);
        mUpLimitTitleTextView = (TextView) view.findViewById(R.id.textView_uc_pelnera_pay_warning_fragment_cn_limit_title);
        mUpLimitHasRechargeNumberTextView = (TextView) view.findViewById(R.id.textView_uc_pelnera_pay_warning_fragment_cn_has_recharge);
        mUpLimitTotlaTextView = (TextView) view.findViewById(R.id.textView_uc_pelnera_pay_warning_fragment_cn_limit_total);
        mUpLimitButton = (Button) view.findViewById(R.id.button_uc_pelnera_pay_warning_fragment_cn_limit);

        // Each pay button writes its pay_type into the shared mPayInfoModel before dispatching.
        // The plain types use the platform manager and the "_qr" types use the presenter.
        mAliPayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayInfoModel.setPay_type("alipay");
                doCNpay();
            }
        });
        mAliQRPayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayInfoModel.setPay_type("alipay_qr");
                doAliQRpay();
            }
        });
        mWeixinPayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayInfoModel.setPay_type("weixin");
                doCNpay();
            }
        });
        mWeixinQRPayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayInfoModel.setPay_type("weixin_qr");
                doWxQRpay();
            }
        });

        // Closing the QR panel reports success or failure depending on which QR sub-layout is
        // showing; see CloseQRView.
        mCloseQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseQRView();
            }
        });

        // Cancel and bind both report 111. Bind also opens the management screen named
        // "PelneraCNManagementMainFragment" before this activity finishes.
        mCancelPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPayFailure(111);
                closeActivity();
            }
        });
        mBindPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PelneraUserCenter.getInstance().startManagerActivity(getActivity(),"PelneraCNManagementMainFragment");
                callPayFailure(111);
                closeActivity();
            }
        });
        // The under-8 notice gives no way to pay and only exits with code 112.
        mUnder8Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPayFailure(112);
                closeActivity();
            }
        });
        mConfirmCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCheckBoxCheck = !isCheckBoxCheck;
                selectCheckBox(isCheckBoxCheck);
            }
        });
        // The timestamp is saved only when the box is checked. Confirming without checking still
        // opens the pay choices but stores nothing.
        mUnder18Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCheckBoxCheck){
                    PelneRaNoticeAndBaseConfigService.getInstance().savePayNoteTodayTimeStamp(getActivity().getApplication(), UtilTools.getCurrentTimeStampAll());
                }
                showNormalPayView();
            }
        });
        // The limit panel's button exits with code 113, the same code the limit dialog reports
        // when it is dismissed.
        mUpLimitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPayFailure(113);
                closeActivity();
            }
        });
        // Starts with every panel hidden, so nothing shows until a show* method or setCurrentView
        // picks one. The check sends the mark, the access token, the money and checkMarkType.
        closeAllView();
        mPelneraCNPayCenterFragmentPresenter.checkMark(mPayInfoModel.getMark(),
                mUserModel.getAccessToken(),
                mPayInfoModel.getMoney(), checkMarkType);
    }

    /**
     * Money is joined directly to the unit string, so both price labels read the same. The tips
     * line appends the value from getCOM_PELNERA_UC_PAY_CENTER_QQ().
     */
    public void setPayInfoView(PayInfoModel model) {
        mSubjectPriceText.setText(model.getMoney() + getString(R.string.uc_pelnera_pay_center_fragment_cn_pay_unit));
        mAmountTextView.setText(model.getMoney() + getString(R.string.uc_pelnera_pay_center_fragment_cn_pay_unit));
        mSubjectNameText.setText(model.getSubject());
        mPayTipsText.setText(getString(R.string.uc_pelnera_pay_center_fragment_cn_pay_tips) + PelneraUserCenterConfig.getInstance().getCOM_PELNERA_UC_PAY_CENTER_QQ());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Hides the six top-level panels but leaves the title close button and mQRPayHolder as they
     * were.
     */
    public void closeAllView() {
        mPayCenterConstraintLayout.setVisibility(View.GONE);
        mQRPayConstraintLayout.setVisibility(View.GONE);
        mGuestWarningConstraintLayout.setVisibility(View.GONE);
        mUnder8ConstraintLayout.setVisibility(View.GONE);
        mUnder18ConstraintLayout.setVisibility(View.GONE);
        mRechargeUpLimit.setVisibility(View.GONE);
    }

    /**
     * Restores the title close button, which showQRCodeNormalView hides. Prices are filled only
     * when the model exists.
     */
    public void showNormalPayView() {
        mPayCenterConstraintLayout.setVisibility(View.VISIBLE);
        mQRPayConstraintLayout.setVisibility(View.GONE);
        mGuestWarningConstraintLayout.setVisibility(View.GONE);
        mUnder8ConstraintLayout.setVisibility(View.GONE);
        mUnder18ConstraintLayout.setVisibility(View.GONE);
        mRechargeUpLimit.setVisibility(View.GONE);
        mFTitleCloseButton.setVisibility(View.VISIBLE);
        if (mPayInfoModel != null) {
            setPayInfoView(mPayInfoModel);
        }
        mQRPayHolder.setVisibility(View.VISIBLE);
    }

    /**
     * payType 1 selects the first label string and the alipay icon. Any other value selects the
     * second label and the wechatpay icon.
     */
    public void showQRCodeNormalView(int payType, String qrCodeUrl) {
        mPayCenterConstraintLayout.setVisibility(View.GONE);
        mQRPayConstraintLayout.setVisibility(View.VISIBLE);
        mGuestWarningConstraintLayout.setVisibility(View.GONE);
        mUnder8ConstraintLayout.setVisibility(View.GONE);
        mUnder18ConstraintLayout.setVisibility(View.GONE);
        mRechargeUpLimit.setVisibility(View.GONE);
        mQRNormalLayout.setVisibility(View.VISIBLE);
        mQRTimeoutLayout.setVisibility(View.GONE);
        mQRSuccessLayout.setVisibility(View.GONE);
        mFTitleCloseButton.setVisibility(View.INVISIBLE);//二维码支付时不能关闭当前界面

        boolean isAliPay = (payType == 1) ? true : false;
        String alipay = "手机支付宝";
        String weixin = "手机微信";
        String type = isAliPay ? alipay : weixin;//展示文本描述
        String tmpTxt = getActivity().getString(R.string.uc_pelnera_pay_center_fragment_cn_pay_open);
        // Formats with the user center's locale, inserting the chosen label into the open-type
        // template.
        String str = String.format(PelneraUserCenter.getInstance().getLocaleLanguage(), tmpTxt, type);
        mOpenTypeTextView.setText(str);
        mOpenTypeTextView.setVisibility(View.VISIBLE);
        mTimeoutTextView.setVisibility(View.INVISIBLE);
        //生成二维码
        showQRCodeImg(qrCodeUrl, isAliPay);
        // The poller starts even when showQRCodeImg has shown an error dialog, because that method
        // only returns.
        startRequestOrderStateCountDownTimer();
    }

    /**
     * Only the QR sub-layouts change. Polling stops and the 5 s countdown starts, and its onFinish
     * reports success.
     */
    public void showQRPaySuccessView() {
        mQRNormalLayout.setVisibility(View.GONE);
        mQRTimeoutLayout.setVisibility(View.GONE);
        mQRSuccessLayout.setVisibility(View.VISIBLE);
        stopRequestOrderStateCountDownTimer();
        startPaySuccUntilCloseCountDownTimer();
    }

    /**
     * The normal layout stays visible under the timeout layout. The open-type hint is swapped for
     * the timeout text, and no timer is started or stopped here.
     */
    public void showQRTimeOutView() {
        mQRNormalLayout.setVisibility(View.VISIBLE);
        mQRTimeoutLayout.setVisibility(View.VISIBLE);
        mQRSuccessLayout.setVisibility(View.GONE);
        mOpenTypeTextView.setVisibility(View.INVISIBLE);
        mTimeoutTextView.setVisibility(View.VISIBLE);

    }

    /**
     * Success is detected only by the success layout being visible. Both timers are cancelled
     * first, so the countdown's onFinish cannot report a second result.
     */
    public void CloseQRView() {
        //判断需不需要callback
        if (mQRSuccessLayout.getVisibility() == View.VISIBLE) {//成功逻辑
            cancelPaySuccUntilCloseCountDownTimer();
            cancelRequestOrderStateCountDownTimer();
            closeAllView();
            if (mPayInfoModel != null) {
                ItemPriceInfo priceInfo = new ItemPriceInfo(mPayInfoModel);
                // Reports code 0 with the sku, price and currency built from the pay model, and 1
                // as the last argument. callPayFailure passes 0 there.
                PelneraUserCenter.getInstance().getUserCenterCallback().onPayWithProductID(0, priceInfo.getSku(), priceInfo.getPrice(), priceInfo.getPriceCurrencyCode(), 1);
            } else {
                callPayFailure(PaySuccess_PAY_QR_INFO_ERROR);
            }
            closeActivity();
        } else {
            cancelPaySuccUntilCloseCountDownTimer();
            cancelRequestOrderStateCountDownTimer();
            callPayFailure(PaySuccess_PAY_QR_TIMEOUT_ERROR);
            closeActivity();
        }

    }


    public void showGuestWarningView() {
        mPayCenterConstraintLayout.setVisibility(View.GONE);
        mQRPayConstraintLayout.setVisibility(View.GONE);
        mGuestWarningConstraintLayout.setVisibility(View.VISIBLE);
        mUnder8ConstraintLayout.setVisibility(View.GONE);
        mUnder18ConstraintLayout.setVisibility(View.GONE);
        mRechargeUpLimit.setVisibility(View.GONE);
    }

    public void showUnder8View() {
        mPayCenterConstraintLayout.setVisibility(View.GONE);
        mQRPayConstraintLayout.setVisibility(View.GONE);
        mGuestWarningConstraintLayout.setVisibility(View.GONE);
        mUnder8ConstraintLayout.setVisibility(View.VISIBLE);
        mUnder18ConstraintLayout.setVisibility(View.GONE);
        mRechargeUpLimit.setVisibility(View.GONE);

    }

    /**
     * When checkShowNoticeByTime returns true, the notice is skipped and the pay choices open
     * directly. Otherwise only the under-18 panel shows.
     */
    public void showUnder18View() {
        //判断是否当天弹过提示框或者弹窗是否勾选上
        boolean isShow = UtilTools.checkShowNoticeByTime(PelneRaNoticeAndBaseConfigService.getInstance().getPayLastNoteTodayTimeStamp(getActivity()), UtilTools.getCurrentTimeStampAll());
        if (isShow) {
            showNormalPayView();
        } else {
            mPayCenterConstraintLayout.setVisibility(View.GONE);
            mQRPayConstraintLayout.setVisibility(View.GONE);
            mGuestWarningConstraintLayout.setVisibility(View.GONE);
            mUnder8ConstraintLayout.setVisibility(View.GONE);
            mUnder18ConstraintLayout.setVisibility(View.VISIBLE);
            mRechargeUpLimit.setVisibility(View.GONE);
        }
    }

    /**
     * Every panel is hidden and a dialog takes over. With hasPayAmount 0 it shows the
     * single-payment limit. With a positive amount it shows the monthly figures, for example
     * upLimit 400 and hasPayAmount 150 gives the month view with "150" in red. hasPayAmount 500
     * gives only the month-limit view.
     */
    public void showRechargeUpLimitView(int totalAmount, int upLimit, int hasPayAmount) {
        mPayCenterConstraintLayout.setVisibility(View.GONE);
        mQRPayConstraintLayout.setVisibility(View.GONE);
        mGuestWarningConstraintLayout.setVisibility(View.GONE);
        mUnder8ConstraintLayout.setVisibility(View.GONE);
        mUnder18ConstraintLayout.setVisibility(View.GONE);
        mRechargeUpLimit.setVisibility(View.GONE);

        PayUpLimitDailog dailog = new PayUpLimitDailog(getActivity(), R.style.Dialog);
        dailog.setContentView(R.layout.uc_dialog_pay_up_limit);
        dailog.buildView();
        dailog.getWindow().getAttributes().gravity = Gravity.CENTER;
        if (hasPayAmount == 0) {
            // Locale.ENGLISH keeps the limit digits in ASCII whatever the device locale.
            String singleTxt = String.format(Locale.ENGLISH, getString(R.string.uc_pelnera_pay_warning_fragment_cn_single_up_limit_number), upLimit);
            dailog.showSingleView(singleTxt);
            dailog.show();
        } else if (hasPayAmount > 0) {
            // Built as HTML font markup so the amount can be shown in red. The dialog methods
            // decide how this text is rendered.
            String hasPay = "<font color='#DE3326'>" + hasPayAmount + "</font>" + getString(R.string.uc_pelnera_pay_center_fragment_cn_pay_unit);
            String monthTitle = getString(R.string.uc_pelnera_pay_warning_fragment_cn_month_number) + hasPay;
            String monthUpLimit = String.format(Locale.ENGLISH, getString(R.string.uc_pelnera_pay_warning_fragment_cn_month_up_limit_number), upLimit);
            //区分 当前充值金额 是不是超过月限额
            if (hasPayAmount > upLimit) {
                dailog.showOnlyMonthLimitView();
            } else {
                dailog.showMonthView(monthTitle, monthUpLimit);
            }
            dailog.show();
        }
        // Any dismissal of the dialog, however it happens, reports 113 and finishes the activity.
        dailog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callPayFailure(113);
                closeActivity();
            }
        });
    }

    /**
     * Sets the field as well as the image, so calling it directly keeps isCheckBoxCheck in step.
     * Checked uses uc_button5 with red text, unchecked uses uc_button4 with white text.
     */
    public void selectCheckBox(boolean isCheck) {
        isCheckBoxCheck = isCheck;
        if (isCheck) {
            mConfirmCheckBox.setImageResource(R.drawable.uc_button5);
            mConfirmCheckBoxTextView.setTextColor(Color.parseColor("#de3326"));
        } else {
            mConfirmCheckBox.setImageResource(R.drawable.uc_button4);
            mConfirmCheckBoxTextView.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Renders a 400x400 black-on-white code at ZXing error correction level Q, then overlays the
     * pay icon in the centre. Either step returning null shows the unknown-error dialog and leaves
     * the image unchanged.
     */
    private void showQRCodeImg(String content, boolean isAliPay) {
        Bitmap source = QRCodeTool.getInstance().createQRImage(
                content,
                400,
                400,
                1,
                ErrorCorrectionLevel.Q,
                Color.argb(255, 0, 0, 0),
                Color.argb(255, 255, 255, 255));

        if (source == null) {
            //显示二维码生成失败的提示
            showMsgDialog(R.string.uc_pelnera_pay_center_fragment_cn_pay_unknown_error);
            return;
        }
        int resId = isAliPay ? R.drawable.uc_icon_alipay : R.drawable.uc_icon_wechatpay;
        Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), resId);
        Bitmap bitmap = QRCodeTool.getInstance().addIconInCenter(source, iconBitmap, 0.2f);
        if (bitmap != null) {
            mQRCodeImage.setImageBitmap(bitmap);
            mQRCodeImage.setVisibility(View.VISIBLE);
        } else {
            showMsgDialog(R.string.uc_pelnera_pay_center_fragment_cn_pay_unknown_error);
        }
    }

    //开始请求请求二维码定时器
    private void startRequestOrderStateCountDownTimer() {
        resetRequestOrderStateCountDownTimer();
        // The poller is keyed by mPayInfoModel.mark, so the model must be set before a QR view is
        // shown.
        requestOrderStateCountDownTimer = new RequestOrderStateCountDownTimer(REQUEST_ORDER_STATE_TIMER_MILLIS_TOTAL, REQUEST_ORDER_STATE_TIMER_MILLIS_INTERVAL, mPayInfoModel.mark);
        requestOrderStateCountDownTimer.start();
    }

    //停止二维码定时器
    private void stopRequestOrderStateCountDownTimer() {
        cancelRequestOrderStateCountDownTimer();
    }

    //二维码定时器复位
    private void resetRequestOrderStateCountDownTimer() {
        cancelRequestOrderStateCountDownTimer();
    }

    //销毁二维码计时器
    private void cancelRequestOrderStateCountDownTimer() {
        if (null != requestOrderStateCountDownTimer) {
            requestOrderStateCountDownTimer.cancel();
            requestOrderStateCountDownTimer = null;
        }
    }

    /**
     * 开始支付完成后的5秒加载
     */
    private void startPaySuccUntilCloseCountDownTimer() {
        resetPaySuccUntilCloseCountDownTimer();
        paySuccUntilCloseCountDownTimer = new PaySuccUntilCloseCountDownTimer(PAY_SUCC_UNTIL_CLOSE_TIMER_MILLIS_TOTAL, PAY_SUCC_UNTIL_CLOSE_TIMER_MILLIS_INTERVAL);
        paySuccUntilCloseCountDownTimer.start();
    }

    // 复位
    private void resetPaySuccUntilCloseCountDownTimer() {
        cancelPaySuccUntilCloseCountDownTimer();
        if (null != mCountDownCloseTextView) {
            // Primes the label with the full count: 5000 / 1000 gives "5" before the first tick
            // arrives.
            mCountDownCloseTextView.setText(String.format(getString(R.string.uc_pelnera_pay_center_fragment_cn_pay_while_close), String.valueOf(PAY_SUCC_UNTIL_CLOSE_TIMER_MILLIS_TOTAL / 1000)));
        }
    }

    // 销毁
    private void cancelPaySuccUntilCloseCountDownTimer() {
        if (null != paySuccUntilCloseCountDownTimer) {
            paySuccUntilCloseCountDownTimer.cancel();
            paySuccUntilCloseCountDownTimer = null;
        }
    }

    /**
     * Chooses between the guest warning and the pay choices. A non-PELNERA login must have a bound
     * phone or email to see the pay choices. A PELNERA login always sees them.
     */
    public void setCurrentView(UserModel model) {
        //根据登录类型和绑定状态切换视图
        if (model.getCurrentLoginType() != LoginType.PELNERA && model.isThirdBindPhoneOrEmail == false) {//未绑定手机或邮箱
            mPayCenterConstraintLayout.setVisibility(View.GONE);
            mGuestWarningConstraintLayout.setVisibility(View.VISIBLE);
        } else if (model.getCurrentLoginType() != LoginType.PELNERA && model.isThirdBindPhoneOrEmail == true) {
            mPayCenterConstraintLayout.setVisibility(View.VISIBLE);
            mGuestWarningConstraintLayout.setVisibility(View.GONE);
        } else if (model.getCurrentLoginType() == LoginType.PELNERA) {//普通用户
            mPayCenterConstraintLayout.setVisibility(View.VISIBLE);
            mGuestWarningConstraintLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the message by resource ID and hides every panel without reporting a result or
     * closing.
     */
    public void CheckMarkError(int code){
        showMsgDialog(code);
        closeAllView();
    }

    /**
     * These negative codes mark QR outcomes. -106 is reported when the QR panel closes without
     * success, -107 when a success close finds no model, and -108 when the countdown's finish
     * finds no model.
     */
    public final int PaySuccess_PAY_QR_ERROR = -105;//生成二维码失败
    public final int PaySuccess_PAY_QR_TIMEOUT_ERROR = -106;//二维码支付超时
    public final int PaySuccess_PAY_QR_INFO_ERROR = -107;//收银台返回产品信息错误
    public final int PaySuccess_PAY_QR_SUCCESS_ERROR = -108;//二维码支付成功,但是收银台返回产品信息错误

    /**
     * A non-null ItemPriceInfo forwards the manager's code with the product data. A null one
     * reports the same code as a failure. Both paths finish the activity.
     */
    private void doCNpay() {
        PelneraPayCenterManager.getInstance().getPlatformPay(getActivity(), mPayInfoModel, new PelneraPayCenterListener() {
            @Override
            public void onPayWithProductID(int code, ItemPriceInfo itemPriceInfo) {
                if(itemPriceInfo != null){
                    PelneraUserCenter.getInstance().getUserCenterCallback().onPayWithProductID(code, itemPriceInfo.getSku(), itemPriceInfo.getPrice(), itemPriceInfo.getPriceCurrencyCode(), 1);
                }else{
                    callPayFailure(code);
                }
                closeActivity();
            }
        });
    }

    private void doAliQRpay() {
        mPelneraCNPayCenterFragmentPresenter.doAliQRPay(mPayInfoModel);
    }

    private void doWxQRpay() {
        mPelneraCNPayCenterFragmentPresenter.doWeixinQRPay(mPayInfoModel);
    }

    /**
     * Failure results carry an empty sku and currency, price "0" and 0 as the last argument,
     * against 1 on success.
     */
    public void callPayFailure(int code) {
        PelneraUserCenter.getInstance().getUserCenterCallback().onPayWithProductID(code, "", "0", "", 0);
    }


    /**
     * Paired with onActionFinish around slow actions. Both check the dialog's state and the
     * activity's finishing flag, so repeated or late calls are ignored.
     */
    public void onActionBegin() {
        showLoadingDialog();
    }

    private void showLoadingDialog() {
        if (null != mLoadingDialog && !mLoadingDialog.isShowing() && !getActivity().isFinishing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Overloads take a string resource ID or literal text and share one MsgDialog created in
     * buildView.
     */
    public void showMsgDialog(int msg) {
        mMsgDialog.setMsg(msg);
        mMsgDialog.show();
    }

    public void showMsgDialog(String msg) {
        mMsgDialog.setMsg(msg);
        mMsgDialog.show();
    }


    public void onActionFinish() {
        dismissLoadingDialog();
    }

    private void dismissLoadingDialog() {
        if (null != mLoadingDialog && mLoadingDialog.isShowing() && !getActivity().isFinishing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Shows a short toast, separate from the modal message dialog.
     */
    public void showMsg(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks for an attached activity that is not already finishing, so the several exit paths can
     * call it without double-finishing.
     */
    public void closeActivity() {
        if (null != getActivity() && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The QR poller and the success countdown stop with the screen.
        cancelRequestOrderStateCountDownTimer();
        cancelPaySuccUntilCloseCountDownTimer();
        // Dialogs still showing are dismissed before the references are dropped, so no window
        // stays attached to the destroyed activity.
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog.cancel();
        }
        if (null != mMsgDialog && mMsgDialog.isShowing()) {
            mMsgDialog.dismiss();
        }
        mLoadingDialog = null;
        mMsgDialog = null;
        mPelneraCNPayCenterFragmentPresenter.onDestroy();
    }


    /**
     * Polls the order state on each tick. Like any CountDownTimer, its callbacks run on the thread
     * that created it.
     */
    private class RequestOrderStateCountDownTimer extends CountDownTimer {

        /**
         * Holds the mark passed from mPayInfoModel, fixed for this timer's lifetime.
         */
        private final String orderId;

        /**
         * @param millisInFuture    总时间
         * @param countDownInterval 间隔
         */
        public RequestOrderStateCountDownTimer(Long millisInFuture, Long countDownInterval, String orderId) {
            super(millisInFuture, countDownInterval);
            this.orderId = orderId;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick only asks the presenter; it does not itself check whether the order is
            // paid.
            mPelneraCNPayCenterFragmentPresenter.requestQROrderState(orderId);
        }

        @Override
        public void onFinish() {
            // Clears the shared field first so a later start or cancel sees no stale timer, then
            // shows the timeout state.
            cancelRequestOrderStateCountDownTimer();
            showQRTimeOutView();//支付超时的提示框
        }
    }


    /**
     * 支付成功窗口倒计时
     */
    private class PaySuccUntilCloseCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    总时间
         * @param countDownInterval 间隔
         */
        public PaySuccUntilCloseCountDownTimer(Long millisInFuture, Long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Integer division truncates, so a tick at 4,999 ms shows 4. The label can show a second
         * less than the time actually left.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            if (null != mCountDownCloseTextView) {
                mCountDownCloseTextView.setText(String.format(getString(R.string.uc_pelnera_pay_center_fragment_cn_pay_while_close), String.valueOf(millisUntilFinished / 1000)));
            }
        }

        /**
         * Clears the shared timer before reporting, then reports success from the model (or -108
         * without one) and finishes, the same path CloseQRView takes on success.
         */
        @Override
        public void onFinish() {
            Logger.debug("二维码支付成功 倒计时finish");
            cancelPaySuccUntilCloseCountDownTimer();
            closeAllView();
            if (mPayInfoModel != null) {
                ItemPriceInfo priceInfo = new ItemPriceInfo(mPayInfoModel);
                PelneraUserCenter.getInstance().getUserCenterCallback().onPayWithProductID(0, priceInfo.getSku(), priceInfo.getPrice(), priceInfo.getPriceCurrencyCode(), 1);
            } else {
                callPayFailure(PaySuccess_PAY_QR_SUCCESS_ERROR);
            }
            closeActivity();
        }
    }
}
