package com.pelnera.uc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;

import com.pelnera.uc.core.PelneraFragmentManager;

/**
 * Host of the user-centre fragments. Subclasses set the container id, inflate their layout and
 * start their first fragment through PelneraFragmentManager; this class follows the back stack:
 * an empty stack finishes the activity, one entry means the base fragment is showing, and the
 * title follows the fragment on top.
 */
public abstract class BaseUserCenterActivity extends Activity {

    private int mMainFragmentResID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the listener is registered here: the subclass sets its view after this call.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                onFragmentBackStackChanged();
            }
        });
    }

    private void onFragmentBackStackChanged() {
        FragmentManager fragmentManager = getFragmentManager();
        PelneraFragmentManager pelneraFragmentManager = PelneraFragmentManager.getInstance();

        if (pelneraFragmentManager.isEmptyBackStackEntry(fragmentManager)) {
            finish();
            return;
        }

        if (pelneraFragmentManager.isOnBaseFragment(fragmentManager)) {
            OnBaseFragment();
        } else {
            onNotBaseFragment();
        }

        int titleResID = pelneraFragmentManager.getCurrentFragmentTitle(this, getMainFragmentResID());
        if (titleResID != 0) {
            setTitleForFragment(titleResID);
        }
    }

    /**
     * Results of requests the activity itself started (fragments that call
     * getActivity().startActivityForResult) go to the fragment on top of the container.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getFragmentManager().findFragmentById(getMainFragmentResID());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setMainFragmentResID(int resId) {
        mMainFragmentResID = resId;
    }

    public int getMainFragmentResID() {
        return mMainFragmentResID;
    }

    public abstract void setTitleForFragment(int titleStringResID);

    protected abstract void OnBaseFragment();

    protected abstract void onNotBaseFragment();

    protected abstract void backFragment();

    protected abstract void closeActivity();
}
