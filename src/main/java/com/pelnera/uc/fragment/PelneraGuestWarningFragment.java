/*
 * Shows a warning text with two choices: cancel returns the activity to its login fragment through
 * PelneraFragmentManager, and enter-game is handed to PelneraGuestWarningFragmentPresenter. The
 * warning string is picked once, when the view is built, from the user center's language type. The
 * presenter drives the loading and message dialogs, toasts and closing through the public methods.
 * onDestroy closes a loading dialog that is still showing and clears the field.
 */
package com.pelnera.uc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tortavio.uc.R;
import com.pelnera.uc.activity.BaseUserCenterActivity;
import com.pelnera.uc.core.PelneraFragmentManager;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.enumItem.LanguageType;
import com.pelnera.uc.core.util.DialogFactory;
import com.pelnera.uc.presenter.PelneraGuestWarningFragmentPresenter;
import com.pelnera.uc.widget.LoadingDialog;
import com.pelnera.uc.widget.MsgDialog;

public class PelneraGuestWarningFragment extends BaseUserCenterFragment {

    private PelneraGuestWarningFragmentPresenter mPelneraGuestWarningFragmentPresenter;
    private Button mCancelButton;
    private Button mEnterGameButton;
    private LoadingDialog mLoadingDialog;
    private MsgDialog mMsgDialog;
    private TextView guestWarningText;
    public PelneraGuestWarningFragment() {
        // The presenter is created with this fragment as its callback target before any view
        // exists, because onCreateView calls it first.
        mPelneraGuestWarningFragmentPresenter = new PelneraGuestWarningFragmentPresenter(this);
        setFragmentTitleResID(R.string.uc_pelnera_guest_warning_fragment_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPelneraGuestWarningFragmentPresenter.onCreateView();
        View view = inflater.inflate(R.layout.uc_pelnera_guest_warning_fragment, container, false);
        buildView(view);
        return view;
    }

    private void buildView(View view) {
        mLoadingDialog = (LoadingDialog) DialogFactory.create(getActivity(), DialogFactory.DialogType.LOADING);
        // Both dialogs are built against the activity current at view build time and reused for
        // every later call.
        mMsgDialog = (MsgDialog) DialogFactory.create(getActivity(), DialogFactory.DialogType.MSG);
        mCancelButton = (Button)view.findViewById(R.id.uc_pelnera_guest_warning_fragment_cancel);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PelneraFragmentManager.getInstance().backBaseUserCenterLoginActivityFragment(((BaseUserCenterActivity) getActivity()));
            }
        });

        mEnterGameButton = (Button)view.findViewById(R.id.uc_pelnera_guest_warning_fragment_enter_game);
        mEnterGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPelneraGuestWarningFragmentPresenter.enterGame();
            }
        });
        guestWarningText = (TextView) view.findViewById(R.id.uc_pelnera_guest_warning_fragment_msg);
        // Only LanguageType.CN gets the CN string; every other language falls through to the
        // default message.
        if( PelneraUserCenter.getInstance().getLanguageType() == LanguageType.CN ) {
            guestWarningText.setText(R.string.uc_pelnera_guest_warning_fragment_msg_cn);
        } else {
            guestWarningText.setText(R.string.uc_pelnera_guest_warning_fragment_msg);
        }
    }

    public void showLoadingDialog() {
        if( mLoadingDialog != null && !mLoadingDialog.isShowing() && !getActivity().isFinishing()  )
            mLoadingDialog.show();
    }

    public void dismissLoadingDialog() {
        // While the activity is finishing, the dismiss is skipped, and the dialog stays up until
        // onDestroy closes it.
        if(mLoadingDialog!=null && mLoadingDialog.isShowing() && !getActivity().isFinishing())
            mLoadingDialog.dismiss();
    }
    public void showMsgDialog(int msg) {
        // If the message dialog is already up, a new message is dropped, not queued. For example,
        // a second call while the first message is still showing does nothing.
        if( mMsgDialog != null && !mMsgDialog.isShowing() && !getActivity().isFinishing()  )
        {
            mMsgDialog.setMsg(msg);
            mMsgDialog.show();
        }
    }

    public void showHeadMsg(int msg)
    {
        // Unlike the other fragments' header text view, the message here appears as a long toast
        // on the activity.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }
    public void closeActivity() {
        getActivity().finish();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is closed if it is still up, also while the activity is finishing.
        if( mLoadingDialog != null && mLoadingDialog.isShowing() ) {
            mLoadingDialog.dismiss();
            mLoadingDialog.cancel();
        }
        // Nulling the field makes any later show or dismiss call a no-op through their null
        // checks.
        mLoadingDialog = null;
    }
}
