/*
 * Base adapter for the vertical banner: it holds the item list, counts and returns items, and
 * leaves view creation and binding to subclasses. After setData it notifies one listener, so
 * setOnDataChangedListener must be called before setData because notifyChanged has no null check.
 */
package cn.com.norbenor.gentouwang.master.verticalbannerview;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseBannerAdapter<T> {
    private List<T> datas;
    private OnDataChangedListener listener;

    /**
     * A null or empty list is rejected here; setData and the array constructor do not check.
     */
    public BaseBannerAdapter(List<T> data) {
        datas = data;
        if (datas == null || datas.isEmpty()) {
            throw new RuntimeException("nothing to show");
        }
    }

    public BaseBannerAdapter(T[] data) {
        datas = new ArrayList<>(Arrays.asList(data));
    }

    public void setData(List<T> data) {
        datas = data;
        notifyChanged();
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    void notifyChanged() {
        listener.onChanged();
    }

    public T getItem(int pos) {
        return datas.get(pos);
    }

    public abstract View getView(VerticalBannerView parent);

    public abstract void setItem(View view, T data);

    interface OnDataChangedListener {
        void onChanged();
    }

}
