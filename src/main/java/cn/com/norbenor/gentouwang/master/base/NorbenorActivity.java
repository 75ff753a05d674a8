/*
 * Base class for AppCompatActivity screens. Subclasses supply the five abstract hooks, and resume
 * and pause are reported to MobclickAgent. onStop asks the shared request queue to cancel
 * everything filed under getName(). The progress dialog lives in one field: showProgressDialog
 * fills it and dismissProgressDialog empties it.
 */
package cn.com.norbenor.gentouwang.master.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.utils.CustomProgressDialog;

import com.umeng.analytics.MobclickAgent;

public abstract class NorbenorActivity extends AppCompatActivity{

    private CustomProgressDialog progressDialog;

    private Boolean isRunning = false;


    @Override
    public void startActivityForResult(Intent intent, int requestCode,
                                       Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * 查找view.
     */
    protected abstract void findViews();

    /**
     * 获取activity的名字.
     *
     * @return activity的名字
     */
    protected abstract String getName();

    /**
     * 设置监听.
     */
    protected abstract void setListeners();

    /**
     * 初始化数据.
     */
    protected abstract void initData();

    /**
     * 初始化视图.
     */
    protected abstract void initViews();


    /**
     * Builds a new cancelable dialog on every call and replaces the field without dismissing a
     * dialog already shown, so only the latest one can be reached from dismissProgressDialog.
     * resid must name a string resource or getString throws.
     */
    protected void showProgressDialog(int resid) {
        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage(getResources().getString(resid));
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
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
        // Paired with MobclickAgent.onPause in onPause, so the analytics session spans the time
        // this screen is in front.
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
        if (getName() != null) {
            NorbenorHttpService.getRequestQueueInstance().cancelAll(getName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
