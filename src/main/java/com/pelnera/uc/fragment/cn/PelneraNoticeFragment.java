/*
 * Shows a notice text in a scroll view paired with a vertical seek bar, lets the user tick a
 * remind option and confirm, and returns a result to the hosting activity. A presenter built with
 * this fragment is told when the view is created, loads the notice, and decides whether confirming
 * is allowed. The fragment offers public methods that the presenter can call: showNotice, the
 * loading-dialog methods, selectCheckBox and closeActivity. The scroll view and the seek bar keep
 * each other in step through two listeners. The checkbox state lives in one boolean, which the
 * confirm handler reads.
 */
package com.pelnera.uc.fragment.cn;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tortavio.uc.R;
import com.pelnera.uc.core.PelneraConstMap;
import com.pelnera.uc.core.service.PelneRaNoticeAndBaseConfigService;
import com.pelnera.uc.core.util.DialogFactory;
import com.pelnera.uc.core.util.UtilTools;
import com.pelnera.uc.fragment.BaseUserCenterFragment;
import com.pelnera.uc.presenter.cn.PelneraNoticeFragmentPresenter;
import com.pelnera.uc.widget.AgreementScrollView;
import com.pelnera.uc.widget.CustomFontButton;
import com.pelnera.uc.widget.CustomFontTextView;
import com.pelnera.uc.widget.LoadingDialog;

/**
 * This class is pelnera notice layout page.
 * 
 */
public class PelneraNoticeFragment extends BaseUserCenterFragment {
  
  private LoadingDialog mLoadingDialog;
  
  private CustomFontButton mConfirmButton;
  
  private ImageView mConfirmCheckBox;
  
  private CustomFontTextView mConfirmCheckBoxTextView;
  
  private AgreementScrollView mNoticeScrollView;
  
  private TextView mNoticeTextView;
  
  private SeekBar mVerticalSeekBar;
  
  /**
   * Holds the checkbox state; an image click toggles it, selectCheckBox sets it, and the confirm
   * handler reads it to decide whether today's timestamp is saved.
   */
  private boolean isCheckBoxCheck = false;
  
  /**
   * Built with this fragment during field initialization, so it already exists when onCreateView
   * first calls into it.
   */
  private PelneraNoticeFragmentPresenter mPelneraNoticeFragmentPresenter = new PelneraNoticeFragmentPresenter(this);
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The presenter is notified before the layout is inflated, so none of the view fields are
    // assigned at this point.
    mPelneraNoticeFragmentPresenter.onCreateView();
    
    View result = inflater.inflate(R.layout.uc_pelnera_notice_fragment, container, false);
    
    buildView(result);
    
    return result;
  }
  
  /**
   * 建立 View 樹
   * @param view 來源 View 物件
   */
  private void buildView(View view)
  {
    mLoadingDialog = (LoadingDialog) DialogFactory.create(getActivity(), DialogFactory.DialogType.LOADING);
    
    mNoticeTextView = (TextView) view.findViewById(R.id.textView_uc_notice_fragment_info);
    mNoticeScrollView = (AgreementScrollView) view.findViewById(R.id.scrollView_uc_notice_fragment);
    
    mVerticalSeekBar = (SeekBar) view.findViewById(R.id.verticalSeekBar_uc_notice_fragment);
    
    mNoticeScrollView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
          // Gives the fraction of the content whose bottom edge is in view: viewport height plus
          // scroll offset, divided by the child's measured height. For example, height 500,
          // scrollY 1000 and a 3000 child give 0.5, so a seek bar with max 100 gets progress 50.
          final float per = ((v.getHeight() + v.getScrollY()) * 1.0f) / 
              mNoticeScrollView.getChildAt(0).getMeasuredHeight();
          // Progress is set in a runnable posted to the seek bar. Because this change does not
          // come from the user, the seek listener below does not scroll back.
          mVerticalSeekBar.post(new Runnable() {
            
            @Override
            public void run() {
              mVerticalSeekBar.setProgress((int) ((mVerticalSeekBar.getMax()) * per));
            }
          });
        }
        // Returning false leaves the touch unconsumed, so the scroll view still does its own
        // scrolling.
        return false;
      }
    });
    
    // Resets the text, scroll position and progress before the seek listener is attached.
    this.clearNoticeText();
    
    
    mVerticalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {}
      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {}
      @Override
      public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
        // Maps progress to a scroll target on the child's measured height; for example, progress
        // 50 of max 100 with a 3000-pixel child scrolls to y 1500. Only user drags scroll, which
        // stops the touch-driven progress updates from looping back.
        final float per = ((progress) * 1.0f) / seekBar.getMax();
        if (fromUser)
        {
          mNoticeScrollView.post(new Runnable() {
            @Override
            public void run() {
              mNoticeScrollView.scrollTo(0, (int) (mNoticeScrollView.getChildAt(0).
                  getMeasuredHeight() * per));
            }
          });
        }
      }
    });
    
    mConfirmCheckBoxTextView = (CustomFontTextView) view.findViewById(R.id.textView_uc_notice_fragment_i_read);
    
    mConfirmCheckBox = (ImageView) view.findViewById(R.id.checkbox_uc_notice_fragment_i_read);
    mConfirmCheckBox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        isCheckBoxCheck = !isCheckBoxCheck;
        selectCheckBox(isCheckBoxCheck);
      }
    });
    
    mConfirmButton = (CustomFontButton) view.findViewById(R.id.button_uc_notice_fragment_confirm);
    mConfirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The presenter gates confirming; when it refuses, only a toast is shown and nothing is
        // saved.
        if (mPelneraNoticeFragmentPresenter.canConfirm())
        {
          if(isCheckBoxCheck)
          {
            // The current timestamp is stored before confirmNotice runs, and only when the
            // checkbox is ticked.
            PelneRaNoticeAndBaseConfigService.getInstance().
              saveNoteTodayTimeStamp(getActivity().getApplication(), UtilTools.getCurrentTimeStampAll());
          }
          mPelneraNoticeFragmentPresenter.confirmNotice();
        }
        else {
          Toast.makeText(getActivity(), R.string.uc_pelnera_user_agreement_fragment_confirm_button_unread_info,
              Toast.LENGTH_LONG).show();
        }
      }
    });
    
    // Called last, once every view field and listener is in place.
    mPelneraNoticeFragmentPresenter.loadNotice();
  }
  
  @Override
  public void onStart() {
    super.onStart();
  }
  
  /**
   * 選擇不再提醒
   * @param check 是否選取
   */
  public void selectCheckBox(boolean check)
  {
    // Keeps the boolean in step with the drawn state, so clicks and presenter calls agree.
    this.isCheckBoxCheck = check;
    if (check)
    {
      this.mConfirmCheckBox.setImageResource(R.drawable.uc_button5);
      this.mConfirmCheckBoxTextView.setTextColor(Color.parseColor("#de3326"));
    }
    else {
      this.mConfirmCheckBox.setImageResource(R.drawable.uc_button4);
      this.mConfirmCheckBoxTextView.setTextColor(Color.parseColor("#FFFFFF"));
    }
  }
  
  /**
   * 清除公告文字內容
   */
  private void clearNoticeText()
  {
    // The scroll to the top is posted so it runs after pending layout, while the text and progress
    // are reset at once.
    this.mNoticeScrollView.post(new Runnable() {
      @Override
      public void run() {
        mNoticeScrollView.fullScroll(View.FOCUS_UP);
      }
    });
    this.mNoticeTextView.setText("");
    
    this.mVerticalSeekBar.setProgress(0);
  }
  
  /**
   * 不再提醒是否勾選
   * @return 是否勾選
   */
  public boolean isCheckBoxChecked()
  {
    return this.isCheckBoxCheck;
  }
  
  /**
   * 顯示讀取中提示框
   */
  public void showLoadingDialog() {
    // Skips a dialog already cleared by onDestroy, a second show, and showing while the activity
    // is finishing.
    if (mLoadingDialog!=null && !mLoadingDialog.isShowing() && !getActivity().isFinishing()) {
      mLoadingDialog.show();
    }
  }
  
  /**
   * 隱藏讀取中提示框
   */
  public void dismissLoadingDialog() {
    // Dismisses only a dialog that is still referenced and showing, and only while the activity is
    // not finishing.
    if (mLoadingDialog!=null && mLoadingDialog.isShowing() && !getActivity().isFinishing()) {
      mLoadingDialog.dismiss();
    }
  }
  
  /**
   * 顯示公告內容
   * @param notice 公告內容
   */
  public void showNotice(String notice) {
    // Each new notice starts from the top with progress 0.
    clearNoticeText();
    mNoticeTextView.setText(notice);
  }
  
  /**
   * 關閉本位面
   * @param isCheckNoticeFinish 是否公告通過
   */
  public void closeActivity(boolean isCheckNoticeFinish) {
    Intent intent = new Intent();
    intent.putExtra("IsCheckNoticeFinish", isCheckNoticeFinish);
    // The notice code is used as the result code, with the pass flag in the IsCheckNoticeFinish
    // extra.
    getActivity().setResult(PelneraConstMap.cUserNoticeActivityCode, intent);
    
    getActivity().finish();
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    
    // A showing dialog is dismissed, also when the activity is finishing. The reference is
    // cleared even when no dismiss happens.
    if (mLoadingDialog!=null && mLoadingDialog.isShowing()) {
      mLoadingDialog.dismiss();
      mLoadingDialog.cancel();
    }
    mLoadingDialog = null;
  }
}
