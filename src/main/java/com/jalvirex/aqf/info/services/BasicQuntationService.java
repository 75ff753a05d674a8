/*
 * Subclasses keep their screen in mTkFragmentActivity, null until a subclass assigns it, and must
 * implement both onResume and onStop.
 */
package com.jalvirex.aqf.info.services;

import com.android.thinkive.framework.compatible.TKFragmentActivity;

/**
 * Base of the information services: the activity whose scheduler runs their requests, and the
 * hooks called when the screen resumes and stops.
 */
public abstract class BasicQuntationService {

    protected TKFragmentActivity mTkFragmentActivity = null;

    public abstract void onResume();

    public abstract void onStop();
}
