/*
 * Shows a warning screen whose buttons depend on how the user logged in: guests may exit or go to
 * real-name registration, and other users may only exit. onCreateView reads the user model and an
 * origin string from the fragment arguments, and buildView then uses them, finishing the activity
 * when no user model was passed. A presenter built with this fragment is told about view creation
 * and destruction. closeActivity returns the real-name result to the caller.
 */
package com.pelnera.uc.fragment.cn;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tortavio.uc.R;
import com.pelnera.uc.activity.UserCenterManagerActivity;
import com.pelnera.uc.core.PelneraConstMap;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.enumItem.LoginType;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.fragment.BaseUserCenterFragment;
import com.pelnera.uc.presenter.cn.PelneraPreventionPresenter;

/**
 * This class is pelnera Prevention layout page.
 * 
 */
public class PelneraPreventionFragment extends BaseUserCenterFragment
{
  
  private TextView mTitleTextView;
  
  private TextView mContentTextView;
  
  private Button mExitGameButton_mid;
  private Button mExitGameButton;
  private Button mRegButton;
  
  private UserModel mUserModel;
  private String fromType = "";

  private PelneraPreventionPresenter mPelneraPreventionPresenter = new PelneraPreventionPresenter(this);
  
  public PelneraPreventionFragment() {
    super();
    // The title resource is set in the constructor, so it is in place before the fragment is
    // attached.
    setFragmentTitleResID(R.string.uc_pelnera_guest_warning_fragment_title);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mPelneraPreventionPresenter.onCreateView();
    
    Bundle mBundle = getArguments();
    if(mBundle!=null)
    {
      // The origin string is read only when a UserModel extra is present; otherwise fromType keeps
      // its default.
      if(mBundle.containsKey("UserModel"))
      {
        mUserModel = (UserModel) mBundle.get("UserModel");
        fromType = (String) mBundle.get("from");
      }
    }
    // Turns a null or empty origin into an empty string, so later reads never see null.
    if (StringCheckUtil.isNullOrEmpty(fromType))
      fromType = "";
    
    View result = inflater.inflate(R.layout.uc_pelnera_prevention_warning_fragment, container, false);
    
    buildView(result);
    
    return result;
  }
  
  /**
   * 建立 View 樹
   * @param view 來源 View 物件
   */
  private void buildView(View view)
  {
    mTitleTextView = (TextView) view.findViewById(R.id.textView_uc_pelnera_prevention_fragment_game_time);
    mContentTextView = (TextView) view.findViewById(R.id.textView_uc_pelnera_prevention_fragment_game_time_msg);
    mExitGameButton_mid = (Button) view.findViewById(R.id.uc_pelnera_prevention_fragment_eixt_game_mid);
    mExitGameButton = (Button) view.findViewById(R.id.uc_pelnera_prevention_fragment_eixt_game);
    mRegButton = (Button) view.findViewById(R.id.uc_pelnera_prevention_fragment_reg);
    
    //退出遊戲 (第三方)
    mExitGameButton_mid.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        // Both exit buttons log out without a warning prompt and then finish the hosting activity.
        PelneraUserCenter.getInstance().logoutWithOutWarning(getActivity());
        getActivity().finish();
      }
    });
    
    //退出遊戲 (登入，遊客)
    mExitGameButton.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        PelneraUserCenter.getInstance().logoutWithOutWarning(getActivity());
        getActivity().finish();
      }
    });
    
    
    //前往實名登入
    mRegButton.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        Intent mIntent = new Intent(getActivity(),UserCenterManagerActivity.class);
        mIntent.putExtra("StartFragment", "PelneraCNManagementMainFragment");
        mIntent.putExtra("HideCloseButton", "1");
        // The activity is started from the application context, which has no task of its own, so
        // FLAG_ACTIVITY_NEW_TASK is required; HideCloseButton is passed as the string "1".
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().getApplication().startActivity(mIntent);
      }
    });
    
    // Guests see the lower exit button plus registration; any other login type sees only the
    // middle exit button.
    if (mUserModel != null) {
      if (mUserModel.getCurrentLoginType() == LoginType.GUEST) {
        mExitGameButton_mid.setVisibility(View.GONE);
        mExitGameButton.setVisibility(View.VISIBLE);
        mRegButton.setVisibility(View.VISIBLE);
      } else {
        mExitGameButton_mid.setVisibility(View.VISIBLE);
        mExitGameButton.setVisibility(View.GONE);
        mRegButton.setVisibility(View.GONE);
      } 
    } else {
      // Without a user model the activity is finished, but the inflated view is still returned
      // from onCreateView.
      getActivity().finish();
    }
  }
  
  @Override
  public void onStart() {
    super.onStart();
  }

  /**
   * 關閉本位面
   * @param IsRealNameComplete 實名資料完整
   */
  public void closeActivity(boolean IsRealNameComplete) {
    Intent intent = new Intent();
    intent.putExtra("IsRealNameComplete", IsRealNameComplete);
    // The real-name code is passed as the result code, with the completion flag in the
    // IsRealNameComplete extra.
    getActivity().setResult(PelneraConstMap.cUserRealNameActivityCode, intent);
    
    getActivity().finish();
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    
    // The presenter is notified after the base class has run its own destroy handling.
    mPelneraPreventionPresenter.onDestroy();
  }

  public void onActionBegin() {
    
  }

  public void onActionFinish() {
    
  }
}
