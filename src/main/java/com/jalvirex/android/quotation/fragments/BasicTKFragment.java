/*
 * Lets the watch-list host fragments refresh their child pages in one call. tkRefresh walks the
 * child fragment manager and calls the reload hook of each child that is added and resumed.
 */
package com.jalvirex.android.quotation.fragments;

import android.support.v4.app.Fragment;

import com.android.thinkive.framework.compatible.TKFragment;

import java.util.List;

/**
 * Base of the watch-list host fragments. tkRefresh reloads the watch lists among the shown child
 * pages (and the pages that have their own refresh hook).
 */
public abstract class BasicTKFragment extends TKFragment {

    protected void tkRefresh() {
        if (!isAdded()) {
            return;
        }
        List<Fragment> children = getChildFragmentManager().getFragments();
        if (children == null) {
            return;
        }
        for (Fragment child : children) {
            if (child != null && child.isAdded() && child.isResumed()) {
                // The OptionalFragment test comes first, so a child that is also an IBasicFragment
                // gets only loadOptionalList.
                if (child instanceof OptionalFragment) {
                    ((OptionalFragment) child).loadOptionalList();
                } else if (child instanceof IBasicFragment) {
                    ((IBasicFragment) child).onRefresh();
                }
            }
        }
    }
}
