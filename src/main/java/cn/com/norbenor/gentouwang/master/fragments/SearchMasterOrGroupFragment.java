/*
 * Hosts the search box and, on each search, shows two child fragments for the typed keyword: an
 * expert list and a group list, each in its own container. initData creates the shared Bundle, the
 * child fragment manager and the context that the click handler reads, so it must run before any
 * search tap; the cached rootView makes onCreateView do this once. A tap on iv_search trims the
 * text, stores it in the Bundle under "keyWords" and replaces both containers with new fragment
 * instances. The text watcher and the clear button only manage the input box.
 */
package cn.com.norbenor.gentouwang.master.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.ImeHeper;
import cn.com.norbenor.gentouwang.master.utils.Log;

/**
 * 【搜索内容】搜索群和高手界面
 * 
 * 
 */
public class SearchMasterOrGroupFragment extends NorbeNorBaseFragment implements
        View.OnClickListener {
    private String logTag = getClass().getName();
    private boolean debugLog = true;

    private View rootView = null;
    private Context context;
    // 请求网络服务字段值
    protected Bundle bundle;

    // 与fragment相关
    protected FragmentManager mFragmentMG;
    /**
     * The children created by the latest search; each search replaces them with new instances that
     * send their own requests.
     */
    SearchMasterFragment masterFragment;
    SearchGroupFragment groupFragment;

    protected TextView iv_search;
    protected EditText et;
    private ImageView clearButton;
    private String searchText;// 搜索内容

    public static SearchMasterOrGroupFragment newInstance(Bundle b) {
        SearchMasterOrGroupFragment f = new SearchMasterOrGroupFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Setup runs on the first call only. setListeners runs before initData, which works
        // because bundle, context and mFragmentMG are read only when a search tap happens.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_search_master_or_group, null);

            findViews(rootView);
            setListeners();
            initViews();
            initModule();
            initData();

        }
        return rootView;

    }

    @Override
    protected void setListeners() {
        et.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        // index:点开输入框时弹出软键盘
        et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImeHeper.showIme(getActivity());
                et.setFocusable(true);
                et.setFocusableInTouchMode(true);
                Log.w("onFocusChange", " et.setOnClickListener");
            }
        });
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.w("", "onFocusChange=" + hasFocus);
            }
        });

        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // onTextChanged runs before afterTextChanged, which hides the button again when
                // the trimmed text is empty; typing only spaces ends with the button hidden.
                clearButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(et.getText().toString().trim())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, whose afterTextChanged hides the button.
                et.setText("");
                et.setHint("请输入群组名称和个人姓名");
            }
        });
    }

    @Override
    protected void initData() {
        // One Bundle serves both children and every search; onClick overwrites keyWords before the
        // fragments are created, and both children read it in their onCreate.
        bundle = new Bundle();
        context = getActivity();
        // The child manager keeps the result fragments inside this fragment's view, so they go
        // with it.
        mFragmentMG = getChildFragmentManager();
        ImeHeper.showIme(getActivity());
    }

    // index:展示高手Fragment
    private void showMasterFragment(String tag, boolean isAddBackStack) {
        masterFragment = SearchMasterFragment.newInstance(bundle);
        // 开启事务
        FragmentTransaction ft = mFragmentMG.beginTransaction();
        // With false, replace removes whatever fragment is in the container, so repeated searches
        // do not stack; with true, add plus the back stack keeps earlier results reachable with
        // Back.
        if (isAddBackStack) {
            // 动态添加Fragment
            ft.add(R.id.fragment_content_master, masterFragment, tag);
            // index:将此Fragment压入栈
            ft.addToBackStack(tag);
        } else {
            // 通过替换填充Fragment
            ft.replace(R.id.fragment_content_master, masterFragment, tag);
        }
        ft.commit();

    }

    // index:展示群Fragment
    private void showGroupFragment(String tag, boolean isAddBackStack) {
        groupFragment = SearchGroupFragment.newInstance(bundle);
        // 开启事务
        FragmentTransaction ft = mFragmentMG.beginTransaction();
        if (isAddBackStack) {
            // 动态添加Fragment
            ft.add(R.id.fragment_content_group, groupFragment, tag);
            // index:将此Fragment压入栈
            ft.addToBackStack(tag);
        } else {
            // 通过替换填充Fragment
            ft.replace(R.id.fragment_content_group, groupFragment, tag);
        }
        ft.commit();

    }

    @Override
    protected String getName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void findViews(View root) {
        iv_search = (TextView) root.findViewById(R.id.iv_search);
        et = (EditText) root.findViewById(R.id.et);
        clearButton = (ImageView) root
                .findViewById(R.id.delete_telephone_input_ib);
        // Hidden until the watcher sees non-blank text.
        clearButton.setVisibility(View.GONE);

    }

    @Override
    protected void initModule() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.iv_search:
            // The keyboard is hidden first, so it closes whether or not the search goes ahead.
            ImeHeper.hideIme(context, iv_search);
            searchText = et.getText().toString().trim();
            // Blank input, including spaces only since the text is trimmed, shows a toast and
            // creates no fragments.
            if ("".equals(searchText)) {
                CustomToast.toast(getActivity(), "请输入搜索条件");
            } else {
                bundle.putString("keyWords", searchText);
                // Both children are built from the Bundle just updated, so they search for the
                // same keyword.
                showMasterFragment("master", false);
                showGroupFragment("master", false);
            }

            break;
        default:
            break;
        }

    }

}
