/*
 * Shows the email-and-password registration screen, with Facebook, Twitter and Google buttons that
 * appear only for platforms that getPlatform returns. Taps become presenter calls: the register
 * button sends the typed email and password, and each social button sends the current user. The
 * presenter receives this fragment at construction, and the public methods here let it drive the
 * screen: toggle the loading dialog, write the header message, open the email verification screen
 * or finish the activity. The loading dialog is the shared state: it is built in buildView, used
 * by the show and dismiss helpers and nulled in onDestroy.
 */
package com.pelnera.uc.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortavio.uc.R;
import com.pelnera.uc.activity.BaseUserCenterActivity;
import com.pelnera.uc.core.PelneraFragmentManager;
import com.pelnera.uc.core.PelneraUserCenter;
import com.pelnera.uc.core.model.UserModel;
import com.pelnera.uc.core.util.DialogFactory;
import com.pelnera.uc.presenter.PelneRaAccountRegisterFragmentPresenter;

import java.util.Locale;

public class PelneRaAccountRegisterFragment extends BaseLoginFragment {

    //region Data Members

    private static String TAG = PelneRaAccountRegisterFragment.class.toString();

    /**
     * Header line that shows both the messages passed to showHeadMsg and the wait notice from
     * showRegTooFastView.
     */
    private TextView mHeadMsgTextView;

    /**
     * The email and password fields are read only at the moment the register button is tapped, so
     * the presenter gets the text as it stands then.
     */
    EditText mPelneRaEmailEditText;

    EditText mPelneRaPasswordEditText;

    /**
     * Exists only between buildView and onDestroy; the null checks in the helpers make later show
     * or dismiss calls do nothing.
     */
    private Dialog mLoadingDialog;

    /**
     * Field initializers run after super() but before the constructor body, so this presenter
     * already exists when the constructor hands it to setBaseLoginPresenter.
     */
    private PelneRaAccountRegisterFragmentPresenter mPelneRaAccountRegisterFragmentPresenter
            = new PelneRaAccountRegisterFragmentPresenter(this);

    //endregion

    //region Override Method

    public PelneRaAccountRegisterFragment() {
        super();
        setFragmentTitleResID(R.string.uc_pelnera_reg_fragment_title);
        setBaseLoginPresenter(mPelneRaAccountRegisterFragmentPresenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is notified before inflation, so on first creation none of the view fields
        // are set yet.
        mPelneRaAccountRegisterFragmentPresenter.onCreateView();
        View view = inflater.inflate(R.layout.uc_pelnera_reg_fragment, container, false);
        buildView(view);
        return view;
    }

    //endregion

    //region View Method

    private void buildView(View view) {
        // One loading dialog per view build, reused for every begin and finish pair.
        mLoadingDialog = DialogFactory.create(getActivity(), DialogFactory.DialogType.LOADING);

        mHeadMsgTextView = (TextView) view.findViewById(R.id.textView_uc_pelnera_reg_fragment_head_msg);
        mPelneRaEmailEditText = (EditText) view.findViewById(R.id.editText_uc_pelnera_reg_fragment_email);
        mPelneRaPasswordEditText = (EditText) view.findViewById(R.id.editText_uc_pelnera_reg_fragment_password);
        Button regButton = (Button) view.findViewById(R.id.button_uc_pelnera_reg_fragment_reg);
        Button facebookButton = (Button) view.findViewById(R.id.button_uc_pelnera_reg_fragment_login_facebook);
        Button twitterButton = (Button) view.findViewById(R.id.button_uc_pelnera_reg_fragment_login_twitter);
        Button googleButton = (Button) view.findViewById(R.id.button_uc_pelnera_reg_fragment_login_google);

        regButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userEmail = mPelneRaEmailEditText.getText().toString();
                String password = mPelneRaPasswordEditText.getText().toString();

                mPelneRaAccountRegisterFragmentPresenter.regPelnera(userEmail, password);
            }
        });
        // Each social button follows the same rule: hidden when getPlatform returns null for its
        // name, otherwise its click looks up the current user from the application context at
        // click time and passes it to the matching presenter login call.
        if (null == getPlatform("FacebookPlatform")) {
            facebookButton.setVisibility(View.GONE);
        } else {
            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPelneRaAccountRegisterFragmentPresenter.loginFacebook(PelneraUserCenter.getInstance().getUser(getActivity().getApplicationContext()));

                }
            });
        }

        if (null == getPlatform("TwitterPlatform")) {
            twitterButton.setVisibility(View.GONE);
        } else {
            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPelneRaAccountRegisterFragmentPresenter.loginTwitter(PelneraUserCenter.getInstance().getUser(getActivity().getApplicationContext()));

                }
            });
        }

        if (null == getPlatform("GooglePlatform")) {
            googleButton.setVisibility(View.GONE);
        } else {
            googleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPelneRaAccountRegisterFragmentPresenter.loginGoogle(PelneraUserCenter.getInstance().getUser(getActivity().getApplicationContext()));

                }
            });
        }
    }

    //endregion

    //region Action Method

    public void showVerifyEmailView(UserModel user) {
        // Opens the verify screen in registration mode; the enum travels as its ordinal and the
        // user as a Serializable, and the host activity must be a BaseUserCenterActivity for the
        // cast to hold.
        PelneRaVerifyFragment pelneRaVerifyFragment = new PelneRaVerifyFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("VerifyFragmentType", PelneRaVerifyFragment.VerifyFragmentType.REG.ordinal());
        bundle.putSerializable("UserModel", user);

        pelneRaVerifyFragment.setArguments(bundle);

        PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment((BaseUserCenterActivity) getActivity(), pelneRaVerifyFragment);
    }

    public void onActionBegin() {
        showLoadingDialog();
    }

    private void showLoadingDialog() {
        // Shows only when the dialog exists, is not already up and the activity is not finishing,
        // so repeated begin calls do not stack.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing() && !getActivity().isFinishing()) {
            mLoadingDialog.show();
        }
    }

    public void onActionFinish() {
        dismissLoadingDialog();
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && !getActivity().isFinishing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showHeadMsg(int msgResId) {
        mHeadMsgTextView.setText(msgResId);
    }

    public void showHeadMsg(String msg) {
        mHeadMsgTextView.setText(msg);
    }

    public void closeActivity() {
        // Finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A showing dialog is dismissed, also while the activity is finishing. The field is nulled
        // either way, so afterwards the show and dismiss helpers do nothing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog.cancel();
        }
        mLoadingDialog = null;

    }
    //endregion

    public void showRegTooFastView(String value) {

        // The value must contain a '#' followed by an integer, or the parse throws. Minutes are
        // floored by integer division: "x#150" gives 2, and "x#30" gives 0, which is raised to 1.
        String[] part = value.split("#");
        //第二部分为秒数
        int minutes = Integer.parseInt(part[1]) / 60;

        if (minutes < 1){
            minutes = 1;
        }
        // The English locale keeps the minute count in ASCII digits whatever the device language.
        String msg = String.format(Locale.ENGLISH, getString(R.string.uc_pelnera_error_reg_number),minutes);
        mHeadMsgTextView.setText(msg);
    }

}
