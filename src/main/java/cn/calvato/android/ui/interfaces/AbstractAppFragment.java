/*
 * Gives pager fragments empty hooks for page selection and scroll state. It tracks whether
 * onActivityCreated has run, so getCurrentState can tell a first start from a view rebuilt on a
 * kept instance.
 */
package cn.calvato.android.ui.interfaces;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Base of the main pager's fragments.
 */
public class AbstractAppFragment extends SherlockFragment {

    private boolean activityCreated;

    /**
     * Called when the pager shows this page.
     */
    public void onSelect() {
    }

    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stays true for the life of the instance, so a later onActivityCreated on the same object
        // reports 2.
        activityCreated = true;
    }

    /**
     * For onActivityCreated, before its super call: 0 first start, 1 re-created from saved state,
     * 2 view re-created with the data kept.
     */
    protected int getCurrentState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            return 1;
        }
        // E.g. a fragment whose view is rebuilt while the object is kept has activityCreated true
        // and a null bundle, giving 2.
        return activityCreated ? 2 : 0;
    }
}
