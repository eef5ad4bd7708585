/*
 * Forgot-password choice screen with two buttons: one opens the phone reset fragment and the other
 * the email reset fragment. The "from" argument it receives is read once in onCreateView, set to
 * "" when missing or empty, and passed on to either target under the same key. Both targets start
 * through PelneraFragmentManager in the host BaseUserCenterActivity. The presenter is told when
 * the view is created and when the fragment is destroyed.
 */
package com.pelnera.uc.fragment.cn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tortavio.uc.R;
import com.pelnera.uc.activity.BaseUserCenterActivity;
import com.pelnera.uc.core.PelneraFragmentManager;
import com.pelnera.uc.core.util.StringCheckUtil;
import com.pelnera.uc.fragment.BaseUserCenterFragment;
import com.pelnera.uc.fragment.PelneRaForgetPasswordEmailFragment;
import com.pelnera.uc.presenter.cn.PelneraCNForgetPassWordChoiceFragmentPresenter;

public class PelneraCNForgetPassWordChoiceFragment extends BaseUserCenterFragment {
    private Button mChangePwByPhoneButton;
    private Button mChangePwByEmailButton;

    // 标示从哪里来的fragment
    private String fromType = "";
    private PelneraCNForgetPassWordChoiceFragmentPresenter mPelneraCNForgetPassWordChoiceFragmentPresenter = new PelneraCNForgetPassWordChoiceFragmentPresenter(this);

    public PelneraCNForgetPassWordChoiceFragment() {
        setFragmentTitleResID(R.string.uc_pelnera_forget_pw_fragment_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPelneraCNForgetPassWordChoiceFragmentPresenter.onCreateView();

        Bundle arguments = getArguments();
        if (arguments != null)
        {
            // A bundle without the key gives null here, which the next check turns into "".
            fromType= (String) arguments.get("from");
        }

        // After this step fromType is never null, so the targets always get a string under "from".
        if (StringCheckUtil.isNullOrEmpty(fromType))
        {
            fromType = "";
        }

        View view = inflater.inflate(R.layout.uc_pelnera_forget_pw_choice_fragment, container, false);
        buildView(view);
        return view;
    }

    private void buildView(View view) {
        mChangePwByPhoneButton = (Button) view.findViewById(R.id.button_uc_pelnera_forget_pw_choice_fragment_phone);
        mChangePwByEmailButton = (Button) view.findViewById(R.id.button_uc_pelnera_forget_pw_choice_fragment_email);
        mChangePwByPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PelneraCNForgetPassWordPhoneFragment changePasswordFragment = new PelneraCNForgetPassWordPhoneFragment();
                Bundle arguments = new Bundle();
                // The value is stored with putSerializable even though it is a String; the same
                // "from" key is forwarded unchanged.
                arguments.putSerializable("from", fromType);
                changePasswordFragment.setArguments(arguments);
                PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment((BaseUserCenterActivity) getActivity(), changePasswordFragment);
            }
        });

        mChangePwByEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PelneRaForgetPasswordEmailFragment changePasswordFragment = new PelneRaForgetPasswordEmailFragment();
                Bundle arguments = new Bundle();
                // Same hand-off as the phone button; the two paths differ only in which fragment
                // class is started.
                arguments.putSerializable("from", fromType);
                changePasswordFragment.setArguments(arguments);
                PelneraFragmentManager.getInstance().startBaseUserCenterActivityFragment((BaseUserCenterActivity) getActivity(), changePasswordFragment);
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is notified after the fragment's own teardown in super.onDestroy().
        mPelneraCNForgetPassWordChoiceFragmentPresenter.onDestroy();
    }

    /**
     * Finishes the whole host activity rather than popping only this fragment.
     */
    public void closeActivity() {
        getActivity().finish();
    }
}
