/*
 * Keeps a stack of user-center fragments in one container. Starting a fragment hides the current
 * one, adds the new one and records one back-stack entry, so the entry count equals the number of
 * stacked pages, with the first entry as the base page. Going back pops the top entry and shows
 * what is then in the container. Going back to base pops everything above the first entry. The
 * single instance holds no state, and all state lives in the activity's FragmentManager.
 */
package com.pelnera.uc.core;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.pelnera.uc.activity.BaseUserCenterActivity;
import com.pelnera.uc.fragment.BaseUserCenterFragment;

public class PelneraFragmentManager {

    private static PelneraFragmentManager mPelneraFragmentManager;

    public static PelneraFragmentManager getInstance(){

        if( mPelneraFragmentManager == null )
            mPelneraFragmentManager = new PelneraFragmentManager();

        return mPelneraFragmentManager;
    }

    public void startBaseUserCenterActivityFragment(BaseUserCenterActivity mActivity, BaseUserCenterFragment mFragment) {

        // Uses the activity's main container, the same ID the back methods later search.
        startFragment( mActivity,
                mActivity.getMainFragmentResID(),
                mFragment );
    }

    public void startFragment(BaseUserCenterActivity mActivity,
                              int aFragment_ID,
                              BaseUserCenterFragment mFragment){
        // Adds with an empty tag and a null back-stack name, so entries are told apart only by
        // their place on the stack.
        startFragment(mActivity,
                aFragment_ID,
                mFragment,"",null);
    }

    public void startFragment(BaseUserCenterActivity mActivity,
                              int aFragment_ID,
                              BaseUserCenterFragment mFragment,
                              String aTAG,
                              String aBackStackName){

        FragmentTransaction mFragmentTransaction
                = mActivity.getFragmentManager().beginTransaction();

        // The previous fragment is hidden rather than removed, so it keeps its state and can be
        // shown again when this entry is popped.
        Fragment mHideFragment = mActivity.getFragmentManager().findFragmentById(aFragment_ID);
        if( mHideFragment != null )
            mFragmentTransaction.hide(mHideFragment);

        mFragmentTransaction.add(aFragment_ID, mFragment, aTAG);
        // Each start adds exactly one entry, and isOnBaseFragment depends on this.
        mFragmentTransaction.addToBackStack(aBackStackName);
        mFragmentTransaction.commit();

        // A title ID of 0 means the fragment has no title, so the activity keeps its current
        // title.
        if( mFragment.getFragmentTitleResID() != 0 )
            mActivity.setTitleForFragment(mFragment.getFragmentTitleResID());

    }

    public boolean backBaseUserCenterLoginActivityFragment(BaseUserCenterActivity mActivity){

        return backFragment(mActivity,
                mActivity.getMainFragmentResID());

    }

    public boolean backFragment(Activity mActivity, int aFragment_ID){

        // Refuses to pop the base entry, so the container is never emptied; false tells the caller
        // that nothing was popped.
        if (isOnBaseFragment(mActivity.getFragmentManager()))
            return false;

        mActivity.getFragmentManager().popBackStack();

        // The fragment left in the container was hidden when the popped one was added, so it has
        // to be shown explicitly.
        Fragment mFragment = mActivity.getFragmentManager().findFragmentById(aFragment_ID);
        if( mFragment != null ){

            FragmentTransaction mFragmentTransaction
                    = mActivity.getFragmentManager().beginTransaction();
            mFragmentTransaction.show(mFragment);
            mFragmentTransaction.commit();

        }

        return true;
    }

    public boolean backToBaseFragment(BaseUserCenterActivity mActivity){

        if( isOnBaseFragment(mActivity.getFragmentManager()) )
            return false; //only one fragment no need to go back

        //At least 2 fragment
        int totalFragmentCount = mActivity.getFragmentManager().getBackStackEntryCount();
        if( totalFragmentCount > 1 ){

            Fragment mFragment = null;
            int mainFragmentID = mActivity.getMainFragmentResID();

            //pop every entry above the first one
            for( int i = 0 ; i < totalFragmentCount - 1 ; i ++ ){

                mActivity.getFragmentManager().popBackStack();
                // Only the lookup from the final pass is kept and then shown.
                mFragment = mActivity.getFragmentManager().findFragmentById(mainFragmentID);
            }

            if( mFragment != null ){

                FragmentTransaction mFragmentTransaction = mActivity.getFragmentManager().beginTransaction();
                mFragmentTransaction.show(mFragment);
                mFragmentTransaction.commit();

            }

        }

        return true;
    }

    public boolean isOnBaseFragment(FragmentManager mFragmentManager){
        // Exactly one entry means only the base page is on the stack.
        if( mFragmentManager.getBackStackEntryCount() == 1 ) {
            return true;
        }

        return false;
    }

    public boolean isEmptyBackStackEntry(FragmentManager mFragmentManager){
        if( mFragmentManager.getBackStackEntryCount() == 0 ) {
            return true;
        }

        return false;
    }

    public int getCurrentFragmentTitle(BaseUserCenterActivity mActivity, int fragment_ID){
        Fragment mFragment = mActivity.getFragmentManager().findFragmentById(fragment_ID);

        // The cast expects every fragment in the container to be a BaseUserCenterFragment; any
        // other type throws ClassCastException.
        if( mFragment != null )
            return ((BaseUserCenterFragment)mFragment).getFragmentTitleResID();

        // Returns 0 for an empty container, the same value that means "no title" elsewhere.
        return 0;
    }

}
