/*
 * Base for FragmentActivity screens with the same hooks, analytics calls, dialog handling and
 * request cancelling as NorbenorActivity, plus a start-up step for the status bar. onCreate sets
 * the tint theme, calls super, then calls initSystemBar. That step reads STATUS_BAR_COLOR from
 * ConfigManager. Only on API 19 or later, and only with a non-empty value, it turns on a
 * translucent status bar and paints it through SystemBarTintManager.
 */
package cn.com.norbenor.gentouwang.master.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.utils.CustomProgressDialog;

import com.android.thinkive.framework.compatible.SystemBarTintManager;
import com.android.thinkive.framework.config.ConfigManager;
import com.umeng.analytics.MobclickAgent;

/**
 * FragmentActivity counterpart of NorbenorActivity. From API 19 up, it also tints the status bar
 * from configuration.
 */
public abstract class NorbenorBaseActivity extends FragmentActivity {

    private CustomProgressDialog mProgressDialog;

    private Boolean isRunning = false;

    /**
     * 获取activity的名字.
     *
     * @return activity的名字
     */
    protected abstract String getName();

    /**
     * 初始化数据.
     */
    protected abstract void initData();

    /**
     * 初始化视图.
     */
    protected abstract void initViews();

    /**
     * 查找view.
     */
    protected abstract void findViews();

    /**
     * 设置监听.
     */
    protected abstract void setListeners();

    /**
     * {@inheritDoc}
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode,
                                       Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    public void showProgressDialog(int resid) {
        mProgressDialog = CustomProgressDialog.createDialog(this);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(true);
        mProgressDialog.setMessage(getResources().getString(resid));
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isRunning = false;
        // Once the screen stops, this cancels every request the shared queue holds under this
        // screen's name. A null name skips the step, and a name shared by another screen would
        // cancel that screen's requests too.
        if (getName() != null) {
            NorbenorHttpService.getRequestQueueInstance().cancelAll(getName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate, while the window is still unbuilt; if it
        // were set afterwards it would not affect this screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTheme(R.style.style_tint_status_bar);
        }
        super.onCreate(savedInstanceState);
        initSystemBar();
    }

    /**
     * Tint the status bar with user App custom color.
     */
    private void initSystemBar() {
        ConfigManager sm = ConfigManager.getInstance(this);
        // A missing or empty value leaves the status bar in its default look.
        String color = sm.getSystemConfigValue("STATUS_BAR_COLOR");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !TextUtils.isEmpty(color)) {
            setTranslucentStatus(this, true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException for anything else, so a malformed config value makes
            // onCreate fail.
            tintManager.setStatusBarTintColor(Color.parseColor(color));
        }
    }

    @TargetApi(19)
    private static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets only the translucent bit and AND with its complement clears only that bit,
            // leaving the other window flags as they were. The change takes effect once it is
            // written back through setAttributes.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
