/*
 * Dialog that shows purchase limit notices in one of two panels, a monthly one and a
 * single-payment one. The caller sets the content view and calls buildView to bind the views, then
 * calls one of the show methods. Each show method makes its own panel visible and sets the other
 * to INVISIBLE, so both panels keep their layout space.
 */
package com.pelnera.uc.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortavio.uc.R;

public class PayUpLimitDailog extends Dialog {

    private ConstraintLayout constraintLayout_month;
    private ConstraintLayout constraintLayout_single;
    private TextView mMonthAlreadyPurchaseTextView;
    private TextView mMonthTotalTextView;
    private TextView mMonthTitleTextView;
    private TextView mSingleUpLimitTextView;


    public PayUpLimitDailog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void buildView() {
        constraintLayout_month = findViewById(R.id.layout_uc_dialog_pay_month);
        constraintLayout_single = findViewById(R.id.layout_uc_dialog_pay_single);

        mMonthTitleTextView = findViewById(R.id.textView_uc_dialog_pay_month_title);
        mMonthAlreadyPurchaseTextView = findViewById(R.id.textView_uc_dialog_pay_month_already_purchase);
        mMonthTotalTextView = findViewById(R.id.textView_uc_dialog_pay_month_total);

        mSingleUpLimitTextView = findViewById(R.id.textView_uc_dialog_pay_single_limit);

        // Touching outside the dialog closes it.
        setCanceledOnTouchOutside(true);
    }

    public void showMonthView(String alreadyMsg, String total) {
        //只需要展示月度的布局
        constraintLayout_month.setVisibility(View.VISIBLE);
        constraintLayout_single.setVisibility(View.INVISIBLE);
        // alreadyMsg is parsed as HTML, so any markup in it is rendered, while total is shown as
        // plain text.
        mMonthAlreadyPurchaseTextView.setText(Html.fromHtml(alreadyMsg));
        mMonthTotalTextView.setText(total);
    }

    public void showOnlyMonthLimitView() {
        //只需要展示月度的布局
        constraintLayout_month.setVisibility(View.VISIBLE);
        constraintLayout_single.setVisibility(View.INVISIBLE);
        //重新设置文案 title隐藏 total隐藏 already msg 类似 only title
        mMonthTitleTextView.setVisibility(View.INVISIBLE);
        // Hides the title and total and puts a fixed message in the purchase line; showMonthView
        // does not undo these changes, so calling it later on the same dialog keeps the title and
        // total hidden and the colour changed.
        mMonthAlreadyPurchaseTextView.setText(R.string.uc_pelnera_pay_warning_fragment_cn_month_up_limit_msg);
        mMonthAlreadyPurchaseTextView.setTextColor(Color.parseColor("#DE3326"));
        mMonthTotalTextView.setVisibility(View.INVISIBLE);
    }

    public void showSingleView(String singleLimit) {
        //只需要展示单笔的布局
        constraintLayout_single.setVisibility(View.VISIBLE);
        constraintLayout_month.setVisibility(View.INVISIBLE);
        //重新设置文案
        mSingleUpLimitTextView.setText(singleLimit);
    }
}
