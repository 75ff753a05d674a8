/*
 * Holds the activity passed to it and nothing else; it has no methods.
 */
package cn.com.norbenor.gentouwang.controller;

import android.app.Activity;

/**
 * Controller of the profile page (MyDataFragment); the fragment handles its own clicks.
 */
public class MyDataController {

    private Activity activity;

    public MyDataController(Activity activity) {
        this.activity = activity;
    }
}
