package cn.com.norbenor.gentouwang.master.base;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.utils.CustomProgressDialog;

/**
 * Base for fragments. Subclasses supply getName(), and onStop cancels every queued request tagged
 * with that name.
 */
public abstract class NorbeNorBaseFragment extends Fragment {


    private CustomProgressDialog mProgressDialog;

    /**
     * Set in onAttach and null before it, so showProgressDialog does nothing until the fragment is
     * attached.
     */
    public Activity mActivity = null;

    /**
     * 初始化fragment中的ui,根据{@link #findViews(View)} 方法
     */
    protected void initViews() {};

    /**
     * 加载网络数据了
     */
    public void onRefresh() {};

    /**
     * 初始化模块引用
     */
    protected void initModule() {
        //If you need to initialize the module, please override this function.
    }

    public static class MyHandler extends Handler {

    }



    protected abstract String getName();

    /**
     * 根据findViews(View parentView) 方法查找layout中相应的View
     */
    protected abstract void findViews(View parentView);

    /**
     * 设置监听器
     */
    protected abstract void setListeners();

    /**
     * 获得初始化的参数，参数放在Intent中传递
     */
    protected abstract void initData();

    /**
     * Fragment拿到了Activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivity = activity;
    }

    public void showProgressDialog(int resid) {
        // The dialog is built once and reused until dismissProgressDialog clears it.
        if (mProgressDialog == null && mActivity != null) {
            mProgressDialog = CustomProgressDialog.createDialog(mActivity);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(true);
        }

        // A call made while the fragment is not resumed is dropped, not deferred.
        if (mProgressDialog != null && !mProgressDialog.isShowing() && isResumed()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Cleared so the next show builds a fresh dialog.
            mProgressDialog = null;
        }
    }

    public void onSelectStart() {
        // If you need the function to select the page to be notified, please override the method.
    }

    public void onSelectStop() {
        // If you need the function to select the page to be notified, please override the method.
    }

    @Override
    public void onStop() {
        super.onStop();
        // A null name skips cancellation entirely.
        if (getName() != null) {
            NorbenorHttpService.getRequestQueueInstance().cancelAll(getName());
        }
    }
}
