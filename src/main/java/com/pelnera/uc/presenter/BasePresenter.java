package com.pelnera.uc.presenter;

import android.app.Activity;
import android.app.Fragment;

import com.pelnera.uc.core.intenal.AndroidReference;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Presenter bound to one fragment. It is built while the fragment is constructed, so the activity
 * is looked up only when asked for. References registered with addAndroidReference are released
 * once, on onDestroy.
 */
public class BasePresenter {

    private Fragment mBindFragment;
    private HashSet<AndroidReference> disposableSet = new HashSet<>();

    public BasePresenter(Fragment fragment) {
        mBindFragment = fragment;
    }

    public Fragment getBindFragment() {
        return mBindFragment;
    }

    public Activity getBindActivity() {
        return mBindFragment.getActivity();
    }

    public void onCreateView() {
    }

    public void onStart() {
    }

    public void onDestroy() {
        Iterator<AndroidReference> it = disposableSet.iterator();
        while (it.hasNext()) {
            AndroidReference next = it.next();
            if (next != null) {
                next.onRelease();
            }
        }
        disposableSet.clear();
    }

    protected void addAndroidReference(AndroidReference ref) {
        disposableSet.add(ref);
    }
}
