// Stand-in for MobTools (Mob): a page that runs inside the MobUIShell activity, which forwards its
// lifecycle to the page.
package com.mob.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class FakeActivity {

    protected Activity activity;

    private Context launcher;

    /**
     * Only create, stop and destroy are hooks here; MobTools' FakeActivity also has onStart,
     * onResume and onPause hooks.
     */
    public void onCreate() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /** The shell activity once it runs, else the context that showed the page. */
    public Context getContext() {
        return activity != null ? activity : launcher;
    }

    public void finish() {
        if (activity != null) {
            activity.finish();
        }
    }

    /** Starts MobUIShell hosting this page; i (may be null) carries extras for the shell. */
    public void show(Context context, Intent i) {
        launcher = context;
        Intent intent = i != null ? i : new Intent();
        intent.setClass(context, MobUIShell.class);
        intent.putExtra(MobUIShell.EXTRA_PAGE, MobUIShell.register(this));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    void attach(Activity shell) {
        activity = shell;
    }
}
