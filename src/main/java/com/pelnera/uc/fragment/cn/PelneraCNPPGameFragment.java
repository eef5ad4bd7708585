/*
 * Runs a screen that lets the current user link another game account, using four panels: a notice
 * panel, an account and password input panel, an account list panel and a confirmation overlay.
 * Clicks read the typed account and password into fields and hand them, together with the session
 * user, to the presenter. The presenter is reached through the public show, message, loading and
 * close methods. The verified credentials are kept in fields between the verify step and the final
 * confirm. Every exit finishes the host activity, and all exits except backGame first set a result
 * carrying two boolean flags.
 */
package com.pelnera.uc.fragment.cn;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortavio.uc.R;
import com.pelnera.uc.core.PelneraConstMap;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.action.PelneRaTrackingDataAction;
import com.pelnera.uc.core.model.DigitalAccountInfo;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.service.PelneRaNoticeAndBaseConfigService;
import com.pelnera.uc.core.util.ApplicationOrMobileConfigManager;
import com.pelnera.uc.core.util.DialogFactory;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.fragment.BaseUserCenterFragment;
import com.pelnera.uc.presenter.cn.PelneraCNPPGameFragmentPresenter;
import com.pelnera.uc.widget.MsgDialog;

import java.util.List;

public class PelneraCNPPGameFragment extends BaseUserCenterFragment{
    private ConstraintLayout mNoticeLayout;
    private Button mNotBindButton;
    private Button mBindButton;

    private RelativeLayout minputLayout;
    private Button mBackButton;
    private EditText mPPAccountEditText;
    private EditText mPPpasswrodEditText;
    private Button mVerfyButton;

    private RelativeLayout mAccountInfoLayout;
    private TextView mPPAccountTextView;
    private TextView mPPAccountNumberTextView;
    private LinearLayout mPPaccountListInfoLayout;
    private TextView mWillBindTextView;
    private Button mGoButton;

    private RelativeLayout mConfirmLayout;
    private Button mCancelButton;
    private Button mSureButton;

    private TextView mHeadMsg;
    /**
     * Filled only by the verify click and reused unchanged by the account label and by the sure
     * button, so editing the fields after verifying, without verifying again, still binds the
     * earlier values.
     */
    private String   skyAccount;
    private String   skyPw;

    //表示本次会话登陆的玩家
    private UserModel mUserModel;
    //表示从登陆还是注册启动的
    private String fromType = "";
    public boolean closeActivity = false;
    /**
     * Created with the field initialisers, so it exists before any lifecycle callback;
     * onCreateView, onStart and onDestroy are forwarded to it.
     */
    private PelneraCNPPGameFragmentPresenter mPelneraCNPPGameFragmentPresenter = new PelneraCNPPGameFragmentPresenter(this);
    //加载中提示框
    private Dialog mLoadingDialog;
    //消息提示框
    private MsgDialog mMsgDialog;


    /**
     * The title resource is set at construction, before any lifecycle callback runs.
     */
    public PelneraCNPPGameFragment() {
        setFragmentTitleResID(R.string.uc_pelnera_bind_ppgame_fragment_cn_title);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The presenter is told before the arguments are read and before any view exists.
        mPelneraCNPPGameFragmentPresenter.onCreateView();
        Bundle bundle = getArguments();
        if(bundle != null) {
            mUserModel = (UserModel) bundle.get("UserModel");
            // The "from" value later picks the first panel in buildView and decides, in
            // bindSuccess, whether the activity closes.
            fromType = (String)bundle.get("from");
        }
        // Without a UserModel argument, the user currently held by PelneraUserCenter is used.
        if(mUserModel == null) {
            mUserModel = PelneraUserCenter.getInstance().getUser(getActivity());
        }

        View view = inflater.inflate(R.layout.uc_pelnera_bind_ppgame_fragment_cn, container, false);
        buildView(view);
        return view;
    }

    private void buildView(View view) {
        // Both dialogs are created again on each view build, from the current activity; the cast
        // assumes the factory returns a MsgDialog for the MSG type.
        mLoadingDialog = DialogFactory.create(getActivity(), DialogFactory.DialogType.LOADING);
        mMsgDialog = (MsgDialog)DialogFactory.create(getActivity(), DialogFactory.DialogType.MSG);
        closeActivity = false;
        mNoticeLayout = (ConstraintLayout)view.findViewById(R.id.layout_uc_pelnera_bind_ppgame_fragment_cn_notice_layout);
        mNotBindButton = (Button)view.findViewById(R.id.button_uc_pelnera_bind_ppgame_fragment_cn_not_bind);
        mBindButton = (Button)view.findViewById(R.id.button_uc_pelnera_bind_ppgame_fragment_cn_sure_go_bind);
        mNotBindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining stores "0" through the notice service, then closes with ignore true
                // and bind false.
                PelneRaNoticeAndBaseConfigService.getInstance().saveNotShowPPGameInLogin(getActivity(), "0");
                closeActivity(true, false);
            }
        });
        mBindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputView();
            }
        });

        minputLayout = (RelativeLayout)view.findViewById(R.id.layout_uc_pelnera_bind_ppgame_fragment_cn_account_input_layout);
        mBackButton = (Button)view.findViewById(R.id.button_uc_bind_ppgame_fragment_back);
        mPPAccountEditText = (EditText)view.findViewById(R.id.editText_uc_pelnera_bind_ppgame_fragment_account);
        mPPpasswrodEditText = (EditText)view.findViewById(R.id.editText_uc_pelnera_bind_ppgame_fragment_pw);
        mVerfyButton = (Button)view.findViewById(R.id.button_uc_pelnera_bind_ppgame_fragment_cn_verfy_ppgame);
        mHeadMsg = (TextView)view.findViewById(R.id.textView_uc_pelnera_bind_ppgame_fragment_head_msg);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNoticeView();
            }
        });

        mVerfyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the previous error before a new check, so a stale message is not shown
                // next to the new result.
                mHeadMsg.setText("");
                skyAccount = mPPAccountEditText.getText().toString();
                skyPw = mPPpasswrodEditText.getText().toString();
                // No check is made here; empty strings are passed on as they are.
                mPelneraCNPPGameFragmentPresenter.checkPPGameAccount(skyAccount, skyPw, mUserModel);

            }
        });

        mAccountInfoLayout = (RelativeLayout)view.findViewById(R.id.relativeLayout_uc_pelnera_bind_ppgame_fragment_cn_bind_confirm_layout);
        mPPAccountTextView = (TextView)view.findViewById(R.id.textView_uc_pelnera_bind_ppgame_fragment_cn_digital_account);
        mPPAccountNumberTextView = (TextView)view.findViewById(R.id.textView_uc_pelnera_bind_ppgame_fragment_cn_digital_account_list);
        mPPaccountListInfoLayout = (LinearLayout)view.findViewById(R.id.linearLayout_digital_account_info_list);
        mWillBindTextView = (TextView)view.findViewById(R.id.textView_uc_pelnera_bind_ppgame_fragment_cn_will_bind);
        mGoButton = (Button)view.findViewById(R.id.textView_uc_pelnera_bind_ppgame_fragment_cn_confirm_bind);
        mGoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmView();
            }
        });

        mConfirmLayout = (RelativeLayout)view.findViewById(R.id.relativeLayout_uc_pelnera_bind_ppgame_fragment_cn_bind_confirm_second_layout);
        mCancelButton = (Button)view.findViewById(R.id.button_uc_pelnera_bind_ppgame_fragment_cn_cancel);
        mSureButton = (Button)view.findViewById(R.id.textView_uc_pelnera_bind_ppgame_fragment_cn_confirm_sure);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the overlay is hidden, and it becomes INVISIBLE rather than GONE; the
                // account list that showConfirmView left visible stays on screen.
                mConfirmLayout.setVisibility(View.INVISIBLE);
            }
        });

        mSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is hidden before the request, so its sure button cannot be pressed
                // again for the same bind.
                mConfirmLayout.setVisibility(View.INVISIBLE);
                mPelneraCNPPGameFragmentPresenter.sureBindPPGame(skyAccount, skyPw, mUserModel);
            }
        });

        // All panels are hidden first. The notice panel is then shown for "reg", "login" or "set".
        // Any other value, including the default empty string, leaves every panel hidden.
        closeAllViews();
        if(fromType.equals("reg") || fromType.equals("login")) {
            showNoticeView();
        } else if(fromType.equals("set")) {
            showNoticeView();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        mPelneraCNPPGameFragmentPresenter.onStart();
    }


    /**
     * Hides all four panels. The show methods below each set all four panels explicitly, so the
     * previous state never matters.
     */
    private void closeAllViews() {
        mNoticeLayout.setVisibility(View.GONE);
        minputLayout.setVisibility(View.GONE);
        mAccountInfoLayout.setVisibility(View.GONE);
        mConfirmLayout.setVisibility(View.GONE);
    }

    public void showNoticeView() {
        mNoticeLayout.setVisibility(View.VISIBLE);
        minputLayout.setVisibility(View.GONE);
        mAccountInfoLayout.setVisibility(View.GONE);
        mConfirmLayout.setVisibility(View.GONE);
    }

    public void showInputView() {
        mNoticeLayout.setVisibility(View.GONE);
        minputLayout.setVisibility(View.VISIBLE);
        mAccountInfoLayout.setVisibility(View.GONE);
        mConfirmLayout.setVisibility(View.GONE);
        // Also clears the inline message, so going back from the notice panel does not show an old
        // error.
        mHeadMsg.setText("");
    }

    public void showAccountInfoView(List<DigitalAccountInfo> accountList, String error) {
        mNoticeLayout.setVisibility(View.GONE);
        minputLayout.setVisibility(View.GONE);
        mAccountInfoLayout.setVisibility(View.VISIBLE);
        mConfirmLayout.setVisibility(View.GONE);
        // The count is wrapped in a font tag, for example "<font color='#DE3326'>3</font>" for
        // three accounts. It is passed as the format argument of the resource string, which is
        // then rendered by Html.fromHtml.
        String numbersStr = String.format("<font color='#DE3326'>%d</font>", accountList.size());
        String pphAccount = getActivity().getString(R.string.uc_pelnera_bind_ppgame_fragment_cn_ppgame_sky) + skyAccount;
        String listInfo = String.format(getActivity().getString(R.string.uc_pelnera_bind_ppgame_fragment_cn_account_list_info), numbersStr);
        mPPAccountTextView.setText(pphAccount);
        mPPAccountNumberTextView.setText(Html.fromHtml(listInfo));
        // Old rows are removed first, so calling this again replaces the list instead of appending
        // to it.
        mPPaccountListInfoLayout.removeAllViews();
        // With no error, one row is built per account. With an error, the count text is replaced
        // by the plain error and the list stays empty. The count is still computed from
        // accountList above, so the list must be non-null even on error.
        if(StringCheckUtil.isNullOrEmpty(error)) {
            for(int i = 0; i < accountList.size(); ++i) {
                // Inflated without a parent, so the row root's layout attributes are not applied
                // and addView gives it default LinearLayout parameters.
                RelativeLayout relativeLayout = (RelativeLayout)LayoutInflater.from(getActivity()).inflate(R.layout.uc_common_digital_list_item_fragment, null);
                TextView zoneView = (TextView)relativeLayout.findViewById(R.id.textView_uc_pelnera_bind_ppgame_fragment_cn_pp_zone);
                TextView uidView = (TextView)relativeLayout.findViewById(R.id.textView_uc_pelnera_bind_ppgame_fragment_cn_pp_uid);
                TextView nameView = (TextView)relativeLayout.findViewById(R.id.textView_uc_pelnera_bind_ppgame_fragment_cn_game_name);
                TextView lvView = (TextView)relativeLayout.findViewById(R.id.textView_uc_pelnera_bind_ppgame_fragment_cn_game_level);
                // The zone line is the prefix, the channel, a space and the zone name; channel "A"
                // and zone "Z1" give prefix + "A Z1".
                String zon = getActivity().getString(R.string.uc_pelnera_bind_ppgame_fragment_cn_ppgame_zon) + accountList.get(i).getChannel() + " " + accountList.get(i).getZoneName();
                String uid = getActivity().getString(R.string.uc_pelnera_bind_ppgame_fragment_cn_ppgame_uid) + accountList.get(i).getUid();
                String name = getActivity().getString(R.string.uc_pelnera_bind_ppgame_fragment_cn_ppgame_user_name) + accountList.get(i).getName();
                String level = getActivity().getString(R.string.uc_pelnera_bind_ppgame_fragment_cn_ppgame_level) + accountList.get(i).getLevel();
                zoneView.setText(zon);
                uidView.setText(uid);
                nameView.setText(name);
                lvView.setText(level);
                mPPaccountListInfoLayout.addView(relativeLayout);
            }
        } else {
            mPPAccountNumberTextView.setText(error);
        }

        // Account type 1 shows the user's phone number; any other type shows the email.
        String willBindStr = mUserModel.account_type == 1 ? mUserModel.phone_number : mUserModel.pelnera_email;
        String will = getActivity().getString(R.string.uc_pelnera_bind_ppgame_fragment_cn_will_bind_pelnera) + willBindStr;
        mWillBindTextView.setText(will);
    }


    /**
     * The account list stays visible beneath the confirmation overlay, so cancelling returns
     * straight to it.
     */
    public void showConfirmView() {
        mNoticeLayout.setVisibility(View.GONE);
        minputLayout.setVisibility(View.GONE);
        mAccountInfoLayout.setVisibility(View.VISIBLE);
        mConfirmLayout.setVisibility(View.VISIBLE);
    }

    public void bindSuccess() {
        // The open id is read now and captured by the callback. The tracking bind is sent only if
        // the UUID lookup reports success, and no failure path is handled here.
        String openId = mUserModel.getOpenId();
        ApplicationOrMobileConfigManager.getInstance().getUUID(getActivity().getApplicationContext(), new ApplicationOrMobileConfigManager.IGetUUIDListener() {
            @Override
            public void OnSuccess(String uuid) {
                new PelneRaTrackingDataAction().bind(openId, uuid);
            }
        });
        // For "reg", "login" or "set" the activity closes with both flags true, without waiting
        // for the UUID callback. Any other value leaves the screen open.
        if(fromType.equals("reg") || fromType.equals("login")) {
            closeActivity(true, true);
        } else if(fromType.equals("set")) {
            closeActivity(true, true);
        }
    }

    public void afterBindAndEnterGame() {
        closeActivity(true, true);
    }

    public  void backGame() {
       // Finishes without setting a result, unlike closeActivity, so the caller gets whatever
       // result was set before, or a cancelled result if none was set.
       getActivity().finish();
    }

    /**
     * Both extras are always written, and the result code is the shared constant from the const
     * map rather than RESULT_OK, so the caller must match on that code.
     */
    public void closeActivity(boolean ignore, boolean isBind) {
        Intent intent = new Intent();
        intent.putExtra("IgnorePPGame", ignore);
        intent.putExtra("BindPPGameSuccess", isBind);
        getActivity().setResult(PelneraConstMap.cUserPPGameActivityCode, intent);
        getActivity().finish();
    }

    public void onActionBegin() {
        this.showLoadingDialog();
    }

    private void showLoadingDialog() {
        // Does nothing if the dialog is already showing or if the activity is finishing, so it is
        // never shown twice or on a finishing window.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing() && !getActivity().isFinishing()) {
            mLoadingDialog.show();
        }
    }

    public void onActionFinish() {
        this.dismissLoadingDialog();
    }

    private void dismissLoadingDialog() {
        // Repeated calls, or calls after onDestroy has cleared the field, do nothing.
        if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    // 显示提示框
    public void showMsgDialog(int resId) {
        // If a message is already on screen, the new one is dropped, not queued.
        if (mMsgDialog != null && !mMsgDialog.isShowing() && !getActivity().isFinishing()) {
            mMsgDialog.setMsg(resId);
            mMsgDialog.show();
        }
    }
    // 显示提示框
    public void showMsgDialog(String msg) {
        // Same guard as the resource overload; a second message while one is showing is discarded.
        if (mMsgDialog != null && !mMsgDialog.isShowing() && !getActivity().isFinishing()) {
            mMsgDialog.setMsg(msg);
            mMsgDialog.show();
        }
    }

    /**
     * Writes the inline message above the input fields; showInputView and the verify click clear
     * it.
     */
    public void showHeadMsg(int resId) {
        mHeadMsg.setText(resId);
    }

    public void showHeadMsg(String msg) {
        mHeadMsg.setText(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Showing dialogs are closed, also when the activity is finishing; the references are
        // cleared in every case and the presenter is told last.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog.cancel();
        }

        if (mMsgDialog != null && mMsgDialog.isShowing()) {
            mMsgDialog.dismiss();
        }

        mLoadingDialog = null;
        mMsgDialog     = null;
        mPelneraCNPPGameFragmentPresenter.onDestroy();
    }
}
