/*
 * Base fragment whose onCreateView returns a navigation bar layout holding a title, a right-hand
 * button and a content frame, with the back button always hidden. Subclasses put their content
 * into the frame with setSubViewToContainer and may change the title and the button's text or
 * visibility. A tap on the button calls onClickLogout, which does nothing unless a subclass in
 * this package overrides it.
 */
package com.jalvirex.android.trade_bz.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalvirex.android.trade_bz.R;

/**
 * 自带标题栏的Fragment基类：onCreateView 返回标题栏加内容容器，子类用 setSubViewToContainer 放入内容，
 * 点击右侧按钮时回调 onClickLogout。
 */
public abstract class AbsNavbarFragment extends AbsBaseFragment {

    private TextView mTitleTv;
    private Button mLogoutBtn;
    private ViewGroup mContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A subclass that overrides onCreateView must call this one, because the title, button and
        // container fields are set only here.
        View rootView = inflater.inflate(R.layout.trade_abs_nav_bar, container, false);
        mTitleTv = (TextView) rootView.findViewById(R.id.tv_nav_title);
        mLogoutBtn = (Button) rootView.findViewById(R.id.btn_logout);
        mContainer = (ViewGroup) rootView.findViewById(R.id.fl_nav_content);
        rootView.findViewById(R.id.btn_back).setVisibility(View.GONE);
        mLogoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLogout();
            }
        });
        return rootView;
    }

    public void setSubViewToContainer(View view) {
        // Clearing first keeps a single content view, which is stretched to fill the frame in both
        // directions.
        mContainer.removeAllViews();
        mContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTitleText(int resId) {
        mTitleTv.setText(resId);
    }

    public void setLogoutBtnText(int resId) {
        mLogoutBtn.setText(resId);
    }

    public void setLogoutBtnVisibility(int visibility) {
        mLogoutBtn.setVisibility(visibility);
    }

    void onClickLogout() {
    }
}
