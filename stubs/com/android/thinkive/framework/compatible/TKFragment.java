// Stand-in for the com.android.thinkive.framework library: base of the app's fragments (the subclasses call their own hooks).
package com.android.thinkive.framework.compatible;

import android.support.v4.app.Fragment;

public abstract class TKFragment extends Fragment {

    public TKFragment() {
    }

    protected abstract void findViews();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void setListeners();
}
