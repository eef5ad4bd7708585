/*
 * Password change by phone verification. The user picks an area code from a drop-down popup,
 * enters a phone number, requests a code, and then submits the code with a new password; both
 * requests go to the presenter along with the UserModel passed in the arguments. A single
 * TextWatcher on all three inputs restyles the two buttons. The isCountDown flag links the code
 * countdown to that restyling, so the request button keeps its countdown look while the timer
 * runs. The other public methods show the loading and message dialogs, header text, a
 * too-many-requests message and the success panel.
 */
package com.pelnera.uc.fragment.cn;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortavio.uc.R;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.model.PhoneAreaModel;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.util.DialogFactory;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.fragment.BaseUserCenterFragment;
import com.pelnera.uc.listener.CustomPopWindowResultListener;
import com.pelnera.uc.presenter.cn.PelneraCNChangePasswordFragmentPresenter;
import com.pelnera.uc.widget.CountdownButton;
import com.pelnera.uc.widget.CustomPopwindow;
import com.pelnera.uc.widget.MsgDialog;
import com.pelnera.uc.widget.adapter.CommonListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PelneraCNChangePasswordFragment extends BaseUserCenterFragment implements TextWatcher {
    private EditText mPelneRaPhoneNumberEditText;
    private TextView mAreaNumberText;
    private EditText mPelneRaVerfyCodeEditText;
    private EditText mPelneRaPassWordEditText1;
    private TextView mMsgTextView;
    private ConstraintLayout mChangePasswordRelativeLayout;
    private RelativeLayout mSuccessfulRelativeLayout;
    private Dialog mLoadingDialog;
    private MsgDialog mMsgDialog;
    private UserModel mUserModel;
    private CountdownButton mGetVerfyButton;
    private Button mChangePwButton;
    private ImageView mEditTextBackgroundImage;
    private ImageView mArrowDownImage;
    /**
     * True from a successful code request until the countdown's finish callback runs;
     * afterTextChanged reads it so that it does not restore the active style during the countdown.
     */
    private Boolean isCountDown;

    // 自定义pop window
    private CustomPopwindow mPopWindow;
    // 获取验证码的倒计时
    private static final int GET_VERFY_CODE_TIME  = 60 * 1000;

    /**
     * Created with this fragment when the field is initialised; onCreateView and onDestroy pass
     * the lifecycle on to it.
     */
    private PelneraCNChangePasswordFragmentPresenter mPelneraCNChangePasswordFragmentPresenter = new PelneraCNChangePasswordFragmentPresenter(this);

    public PelneraCNChangePasswordFragment() {
        isCountDown = false;
        setFragmentTitleResID(R.string.uc_pelnera_management_change_password_fragment_title);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPelneraCNChangePasswordFragmentPresenter.onCreateView();
        Bundle arguments = getArguments();
        if (arguments != null)
        {
            // A missing bundle or key leaves mUserModel null, and null is then passed to the
            // presenter and checked in initDragDownBox.
            mUserModel = (UserModel) arguments.get("UserModel");
        }

        View view = inflater.inflate(R.layout.uc_pelnera_management_change_password_fragment_cn, container, false);
        buildView(view);
        return view;
    }

    private void buildView(View view) {
        mLoadingDialog = DialogFactory.create(getActivity(), DialogFactory.DialogType.LOADING);
        mMsgDialog = (MsgDialog) DialogFactory.create(getActivity(), DialogFactory.DialogType.MSG);
        mMsgTextView = (TextView) view.findViewById(R.id.textView_uc_pelnera_change_password_fragment_cn_head_msg);
        mSuccessfulRelativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_uc_pelnera_management_change_password_success_fragment_cn);
        mChangePasswordRelativeLayout = (ConstraintLayout) view.findViewById(R.id.relativeLayout_uc_pelnera_management_change_password_fragment_cn);
        // The form panel starts visible and the success panel hidden;
        // showChangePasswordSuccessView swaps the two.
        mChangePasswordRelativeLayout.setVisibility(View.VISIBLE);
        mSuccessfulRelativeLayout.setVisibility(View.GONE);
        mEditTextBackgroundImage = (ImageView) view.findViewById(R.id.imageView_uc_pelnera_change_password_fragment_cn_pelnera_phone);
        mArrowDownImage = (ImageView) view.findViewById(R.id.imageView_uc_pelnera_change_password_fragment_cn_down);
        mAreaNumberText = (TextView) view.findViewById(R.id.textView_uc_pelnera_change_password_fragment_cn_area);
        mPelneRaPhoneNumberEditText = (EditText) view.findViewById(R.id.editText_uc_pelnera_change_password_fragment_cn_phone);
        // This fragment is the watcher for all three inputs, so any edit re-evaluates both button
        // styles together.
        mPelneRaPhoneNumberEditText.addTextChangedListener(this);
        mPelneRaVerfyCodeEditText = (EditText) view.findViewById(R.id.editText_uc_pelnera_change_password_fragment_cn_verfycode);
        mPelneRaVerfyCodeEditText.addTextChangedListener(this);
        mPelneRaPassWordEditText1 = (EditText) view.findViewById(R.id.editText_uc_pelnera_change_password_fragment_cn_password1);
        mPelneRaPassWordEditText1.addTextChangedListener(this);
        mGetVerfyButton = (CountdownButton) view.findViewById(R.id.button_uc_pelnera_change_password_fragment_cn_verfy_code);
        mChangePwButton = (Button) view.findViewById(R.id.button_uc_pelnera_change_password_fragment_cn_bind_phone);
        isCountDown = false;
        // Must come after the area text, phone field, arrow and background image are found,
        // because the popup size and the preset values are taken from them.
        initDragDownBox();

        mAreaNumberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the popup: when it is closed, the arrow points up and the list drops
                // down under the phone field's background image; otherwise it is dismissed, and
                // its dismiss listener turns the arrow back down.
                if (mPopWindow != null && !mPopWindow.isShowing())
                {
                    mArrowDownImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.uc_icon_up));
                    mPopWindow.showAsDropDown(mEditTextBackgroundImage);
                }else
                {
                    mPopWindow.dismiss();
                }
            }
        });

        mGetVerfyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears any earlier header message before a new request.
                mMsgTextView.setText("");
                String phoneNumber = mPelneRaPhoneNumberEditText.getText().toString();
                String areaNumber = mAreaNumberText.getText().toString();
                // The area code is read back from the label that the popup selection writes into.
                mPelneraCNChangePasswordFragmentPresenter.getVerfyCode(phoneNumber, areaNumber, mUserModel);
            }
        });

        mChangePwButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMsgTextView.setText("");
                String phoneNumber = mPelneRaPhoneNumberEditText.getText().toString();
                String areaNumber = mAreaNumberText.getText().toString();
                String verfyCode = mPelneRaVerfyCodeEditText.getText().toString();
                String passWord = mPelneRaPassWordEditText1.getText().toString();
                mPelneraCNChangePasswordFragmentPresenter.changePassWord(phoneNumber, areaNumber, verfyCode, passWord, mUserModel);
            }
        });
    }

    public void onActionBegin(){
        showLoadingDialog();
    }

    private void showLoadingDialog() {
        // Shows the loading dialog only when it exists, is not already showing and the activity is
        // not finishing.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing() && !getActivity().isFinishing()) {
            mLoadingDialog.show();
        }
    }

    public void showMsgDialog(int msgStringID)
    {
        // If a message dialog is already showing, the new message is dropped instead of replacing
        // the current one.
        if (mMsgDialog != null && !mMsgDialog.isShowing() && !getActivity().isFinishing()) {
            mMsgDialog.setMsg(msgStringID);
            mMsgDialog.show();
        }
    }

    public void onActionFinish(){
        dismissLoadingDialog();
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && !getActivity().isFinishing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showHeadMsg(int msgStringID) {
        mMsgTextView.setText(msgStringID);
    }

    public void showHeadMsg(String msg)
    {
        mMsgTextView.setText(msg);
    }

    /**
     * Same format as a too-fast message: the second '#'-separated part is a count of seconds,
     * shown as whole minutes with a floor of one, e.g. "x#200" gives 3 and "x#45" gives 1.
     */
    public void showGetCodeTooManyView(String msg)
    {
        String[] msgArray = msg.split("#");
        String timeArrayStr = msgArray[1];
        int timeInt = Integer.parseInt(timeArrayStr);
        int timeMinutes = timeInt / 60;
        if (timeMinutes < 1)
        {
            timeMinutes = 1;
        }
        String cn_msg = getString(R.string.uc_pelnera_error_verfy_code_number);
        String cnTxtMsg = String.format(Locale.ENGLISH, cn_msg, timeMinutes);
        mMsgTextView.setText(cnTxtMsg);
    }

    public void initDragDownBox() {
        // The two resource arrays are paired by index, so entry i of the names goes with entry i
        // of the numbers; the loop runs over the names' length.
        String [] areaName = this.getResources().getStringArray(R.array.ucPhoneNumberAreaName);
        String [] areaNumber = this.getResources().getStringArray(R.array.ucPhoneNumberAreaNumber);
        List<PhoneAreaModel> phoneAreaModelList = new ArrayList<PhoneAreaModel>();
        for (int i = 0; i < areaName.length; i++) {
            phoneAreaModelList.add(new PhoneAreaModel(areaName[i], areaNumber[i]));
        }
        final CommonListAdapter adapter = new CommonListAdapter(getActivity(), phoneAreaModelList,
                new CustomPopWindowResultListener() {
                    @Override
                    public void onDataResult(String AreaNumber) {
                        mAreaNumberText.setText(AreaNumber);
                        if (mPopWindow != null && mPopWindow.isShowing()) {
                            mPopWindow.dismiss();
                        }
                    }
                });
        // The popup is only built once; its width matches the background image and its height is
        // 3.5 times that image's height, e.g. 40 px gives 40 * 7 / 2 = 140 px with integer
        // division.
        if (mPopWindow == null)
        {
            mPopWindow = new CustomPopwindow(getActivity(), adapter, mEditTextBackgroundImage.getLayoutParams().width, mEditTextBackgroundImage.getLayoutParams().height * 7 / 2);
        }

        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mArrowDownImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.uc_icon_down));
            }
        });

        // A known phone zone on the user preselects that zone and also fills in the phone number;
        // otherwise the first area in the list is the default.
        if (mUserModel != null && !StringCheckUtil.isNullOrEmpty(mUserModel.phone_zone))
        {
            adapter.setSelectPhoneArea(mUserModel.phone_zone);
            adapter.notifyDataSetChanged();

            mAreaNumberText.setText(mUserModel.phone_zone);
            mPelneRaPhoneNumberEditText.setText(mUserModel.phone_number);
        }else
        {
            adapter.setSelectPhoneArea(phoneAreaModelList.get(0).getAreaNumber());
            adapter.notifyDataSetChanged();
            mAreaNumberText.setText(phoneAreaModelList.get(0).getAreaNumber());
        }

    }

    /**
     * Replaces the form with the success panel; nothing here switches back.
     */
    public void showChangePasswordSuccessView() {
        mSuccessfulRelativeLayout.setVisibility(View.VISIBLE);
        mChangePasswordRelativeLayout.setVisibility(View.GONE);
    }

    /**
     * 获取验证码成功后显示倒计时
     */
    public void onGetVerfyCodeActionSuccess()
    {
        // Setting the flag before the countdown starts stops afterTextChanged from restoring the
        // active background while the timer runs.
        isCountDown = true;
        mMsgTextView.setText("");
        mGetVerfyButton.setCountDownProcessingListener(new CountdownButton.CountDownProcessingListener() {
            @Override
            public void onProcess(long millisUntilFinished, long COUNTDOWN_TIMER_INTERVAL) {
                // Shows the whole seconds left, e.g. 59500 ms remaining displays 59.
                mGetVerfyButton.setText(String.format(PelneraUserCenter.getInstance().getLocaleLanguage(),
                        getString(R.string.uc_pelnera_quick_reg_fragment_cn_reget_verfycode_s),
                        millisUntilFinished / 1000));
            }

            @Override
            public void finish() {
                isCountDown = false;
                mGetVerfyButton.setText(R.string.uc_pelnera_quick_reg_fragment_cn_reget_verfycode);
            }
        });
        // Runs the countdown for 60000 ms with a tick every 1000 ms, after which finish clears the
        // flag and restores the label.
        mGetVerfyButton.enableAfter(GET_VERFY_CODE_TIME, 1000L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each popup or dialog is closed if it is showing, also when the activity is finishing.
        // All three references are dropped either way.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog.cancel();
        }
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
        if (mMsgDialog != null && mMsgDialog.isShowing()) {
            mMsgDialog.dismiss();
        }
        mLoadingDialog = null;
        mPopWindow = null;
        mMsgDialog = null;
        // The countdown button and the presenter are released after the dialogs, as the last steps
        // of teardown.
        mGetVerfyButton.release();
        mPelneraCNChangePasswordFragmentPresenter.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // An empty phone number gives the request button the uc_button3 style; a non-empty one
        // gives it uc_button1, but only when no countdown is running, otherwise its background is
        // left unchanged.
        if (StringCheckUtil.isNullOrEmpty(mPelneRaPhoneNumberEditText.getText().toString())) {
            mGetVerfyButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.uc_button3));
        } else if (!isCountDown) {
            mGetVerfyButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.uc_button1));
        }

        // The submit button's style depends only on the password field: uc_button1 when it has
        // text and uc_button2 when it is empty, whatever the phone and code fields hold.
        if (!StringCheckUtil.isNullOrEmpty(mPelneRaPassWordEditText1.getText().toString())) {
            mChangePwButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.uc_button1));
        } else {
            mChangePwButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.uc_button2));
        }
    }
}
