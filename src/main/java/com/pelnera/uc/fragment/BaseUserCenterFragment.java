package com.pelnera.uc.fragment;

import android.app.Activity;
import android.app.Fragment;

import com.pelnera.uc.activity.BaseUserCenterActivity;

/**
 * Fragment hosted by a BaseUserCenterActivity. It carries the string id of its title; 0 means
 * the host keeps its current title.
 */
public class BaseUserCenterFragment extends Fragment {

    private int mFragmentTitleResID = 0;

    public BaseUserCenterFragment() {
        super();
    }

    /**
     * Usually called from a constructor, before the fragment is attached; once attached, a
     * non-zero title is shown at once.
     */
    public void setFragmentTitleResID(int titleStringResID) {
        mFragmentTitleResID = titleStringResID;

        Activity activity = getActivity();
        if (titleStringResID != 0 && activity instanceof BaseUserCenterActivity) {
            ((BaseUserCenterActivity) activity).setTitleForFragment(titleStringResID);
        }
    }

    public int getFragmentTitleResID() {
        return mFragmentTitleResID;
    }
}
