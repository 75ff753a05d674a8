// Stand-in for MobTools (Mob): the activity that hosts a FakeActivity page and forwards its lifecycle.
package com.mob.tools;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class MobUIShell extends Activity {

    static final String EXTRA_PAGE = "com.mob.tools.page";

    private static final Map<String, FakeActivity> PAGES = new HashMap<>();
    private static int sNextKey;
    private static int sPending;

    private FakeActivity page;

    static synchronized String register(FakeActivity page) {
        String key = String.valueOf(++sNextKey);
        PAGES.put(key, page);
        sPending++;
        return key;
    }

    /** Waits (at most timeoutMs) until every page shown so far has been created in its shell. */
    public static synchronized void awaitPendingShells(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        long left;
        while (sPending > 0 && (left = end - System.currentTimeMillis()) > 0) {
            try {
                MobUIShell.class.wait(left);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (MobUIShell.class) {
            page = PAGES.remove(getIntent().getStringExtra(EXTRA_PAGE));
        }
        if (page == null) {
            finish();
            return;
        }
        page.attach(this);
        page.onCreate();
        synchronized (MobUIShell.class) {
            sPending--;
            MobUIShell.class.notifyAll();
        }
    }

    /**
     * Only stop and destroy reach the page; MobTools' shell also forwards start, resume and pause
     * to its page.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (page != null) {
            page.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (page != null) {
            page.onDestroy();
        }
    }
}
