/*
 * Lets the user pick contacts for a new group chat or for an existing group, loading candidates
 * ten at a time from server function 407253. Each page is appended to one activity-level list,
 * which the adapter shows with check boxes. Picks are mirrored into a strip of avatar chips and
 * into parallel selection lists. Typing a keyword swaps in a fresh adapter for server search
 * results; clearing it restores the full list and its paging. Pressing the right title button
 * returns the picks to the caller as a result.
 */
package com.easemob.chatuidemo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.BitmapUtils;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;

import com.android.volley.toolbox.ImageLoader;
import com.easemob.chatuidemo.R;
import com.easemob.chatuidemo.domain.MyUser;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择联系人组建群聊界面
 */
@SuppressLint({ "InflateParams", "SdCardPath" }) public class CreatChatRoomActivity extends BaseActivity implements
        View.OnClickListener {

    protected Activity activity;
    private EMGroup group;
    private ImageView iv_search;
    // Number of avatar chips added by row taps. It starts at 1 when a userId is passed, so the
    // search icon stays hidden until that count drops below 1.
    int total = 0;
    private ListView listView;
    protected RelativeLayout loading_content;
    private LinearLayout menuLinerLayout;
    protected EditText et_search;
    protected JSONObject json;
    protected TextView tv_back;
    protected TextView tv_select_num;
    protected CheckBox cb_select_all;
    protected TextView tv_right;
    protected TextView tv_title;
    private ProgressDialog progressDialog;
    protected RefreshLayout mRefreshLayout;

    protected NetWorkRequestBase mNetWorkRequest;
    protected String TAG = getClass().getName();

    // Intent extra. When there is no groupId, it names the user who is skipped in results and
    // pre-added to addList.
    private String userId = null;
    // Intent extra naming an existing group. Its presence selects the add-members mode, and it is
    // sent to the server as "groupid".
    private String groupId = null;

    // rquest data params
    protected int curPage = 1;
    protected boolean isRefresh = false;
    protected int data_total_page = 1;// from server

    // list
    protected ArrayList<MyUser> addUserList = new ArrayList<MyUser>();
    // Usernames currently selected. Its size drives the "已选" counter and the empty check in
    // save().
    private ArrayList<String> addList = new ArrayList<String>();
    // Only the users picked on this screen, returned as "newUserList".
    private ArrayList<MyUser> newUserList = new ArrayList<MyUser>();

    // Username left out of every result page: the group owner, the passed userId, or the signed-in
    // user's prefixed id.
    protected String userName = "";
    private PickContactAdapter contactAdapter;
    protected boolean isCreatingNewGroup;
    protected UserInfo userInfo;
    protected MyUser user;
    private GetDataCallBackImpl mDataCallBack;
    protected boolean isNewGroup = true;
    protected boolean isSearch = false;
    protected String text_search = "";
    // paging state of the full list while a search is shown
    private int listCurPage = 1, listTotalPage = 1;
    protected String grouptype = "1";

    // The first page is requested in initData, before findViews has built the adapter and views
    // that the reply handling writes to.
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatroom);
        initData();
        findViews();
        setListenners();
    }

    @Override protected void onResume() {
        super.onResume();
    }

    protected void initData() {
        activity = this;

        groupId = getIntent().getStringExtra("groupId");
        userId = getIntent().getStringExtra("userId");
        grouptype = getIntent().getStringExtra("grouptype");
        // Read here, but nothing else in this class uses it.
        isNewGroup = getIntent().getBooleanExtra("isNewGroup", true);
        userInfo = UserInfo.getUserInstance();
        mNetWorkRequest = new NetWorkRequestBase(TAG);
        mDataCallBack = new GetDataCallBackImpl();
        // The callback is registered under TAG, which is also the key that onTextChanged and
        // onDestroy use to remove it.
        mNetWorkRequest.addDataCallBack(TAG, mDataCallBack);
        // 网络请求联系人
        request407253("");// 首次获取
    }

    protected void findViews() {
        // 获取到已添加的好友集合
        ArrayList<MyUser> userList = getIntent().<MyUser>getParcelableArrayListExtra("userList");
        // Entry 0 of the passed list is skipped. For a list of three users, entries 1 and 2 become
        // preselected, and a list of one adds nothing.
        if (userList != null && userList.size() > 1) {
            int size = userList.size();
            for (int i = 1; i < size; i++) {
                user = userList.get(i);
                addUserList.add(user);
                addList.add(userList.get(i).getUsername());
            }
        }

        loading_content = (RelativeLayout) findViewById(R.id.loading_content);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_select_num = (TextView) findViewById(R.id.tv_select_num);
        cb_select_all = (CheckBox) findViewById(R.id.cb_select_all);
        tv_back.setOnClickListener(this);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("确定");
        tv_title = (TextView) findViewById(R.id.tv_title);
        progressDialog = new ProgressDialog(this);
        tv_title.setText(getIntent().getStringExtra("title"));

        // 判断是否为新建聊天室/添加聊天室用户

        if (groupId != null) {
            isCreatingNewGroup = false;
            // The group comes from the local Hyphenate cache. If it is not cached, userName stays
            // "" and no result row is excluded.
            group = EMClient.getInstance().groupManager().getGroup(groupId);
            if (group != null) {
                userName = group.getOwner();
            }
        } else {
            if (userId != null) {
                // 创建聊天室,需要跳过自己
                userName = userId;
                isCreatingNewGroup = true;
                // The passed userId counts as one existing pick, so save() accepts the result even
                // when no row is ticked.
                total = 1;
                addList.add(userId);
            } else {
                isCreatingNewGroup = true;
                // Usernames are the server user_id with the "gentouwang" prefix, the same form
                // built for result rows, so the signed-in user is filtered out of results.
                userName = "gentouwang" + userInfo.getUser_id();
            }
        }
        // The list starts empty, so the sort has no effect. This same instance backs the default
        // adapter and keeps every appended page, so clearing the search shows the loaded users
        // again without a new request.
        final ArrayList<MyUser> alluserList = new ArrayList<MyUser>();
        Collections.sort(alluserList, new PinyinComparator());
        mRefreshLayout = (RefreshLayout) findViewById(R.id.chat_room_swipe_layout);
        // Turns off the pull-down gesture on this layout. Only the load-more gesture is left for
        // fetching pages.
        mRefreshLayout.setIsNeedRefresh(false);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override public void onRefresh() {
                // Both gestures wait 500 ms before sending a request.
                mRefreshLayout.postDelayed(new Runnable() {

                    @Override public void run() {
                        onPullDownToRefresh();
                    }
                }, 500);
            }
        });
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            @Override public void onLoad() {
                mRefreshLayout.postDelayed(new Runnable() {

                    @Override public void run() {
                        onPullUpToRefresh();
                    }
                }, 500);
            }
        });
        listView = (ListView) findViewById(R.id.pull_refresh_list);
        menuLinerLayout = (LinearLayout) findViewById(R.id.linearLayoutMenu);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.clearFocus();
        et_search.addTextChangedListener(new TextWatcher() {

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both branches build a fresh adapter, so replies still due for the earlier text are
                // dropped with the request object that awaits them.
                mNetWorkRequest.removeDataCallBack(TAG);
                mNetWorkRequest = new NetWorkRequestBase(TAG);
                mNetWorkRequest.addDataCallBack(TAG, mDataCallBack);
                if (s.length() > 0) {
                    // Paging is saved only when the first character is typed, so later keystrokes,
                    // which reset curPage to 1, do not overwrite the saved full-list position.
                    if (!isSearch) {
                        listCurPage = curPage;
                        listTotalPage = data_total_page;
                    }
                    isSearch = true;
                    String text = et_search.getText().toString().trim();
                    text_search = text;
                    // Every non-empty change installs a fresh empty adapter, which also resets the
                    // shared list, bitmaps and check array, and then requests the first page of results
                    // for the trimmed text. Text made only of spaces therefore searches with "".
                    contactAdapter =
                            new PickContactAdapter(CreatChatRoomActivity.this, R.layout.item_contactlist_listview_checkbox,
                                    new ArrayList<MyUser>());
                    listView.setAdapter(contactAdapter);
                    curPage = 1;
                    request407253(text);
                } else {
                    if (isSearch) {
                        curPage = listCurPage;
                        data_total_page = listTotalPage;
                        // Load-more may have been switched off by a search that reached its last
                        // page, so it is re-enabled here if the full list still has pages left.
                        mRefreshLayout.setIsNeedLoad(curPage < data_total_page);
                    }
                    isSearch = false;
                    text_search = "";
                    // Building the adapter again also replaces the check array, so ticks shown
                    // before or during the search are cleared. The chips and selection lists are
                    // kept.
                    contactAdapter =
                            new PickContactAdapter(CreatChatRoomActivity.this, R.layout.item_contactlist_listview_checkbox,
                                    alluserList);
                    listView.setAdapter(contactAdapter);
                }

            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
        contactAdapter =
                new PickContactAdapter(this, R.layout.item_contactlist_listview_checkbox, alluserList);

        listView.setAdapter(contactAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                // A disabled box marks a user who already belongs to the group (is_join "1"), so
                // tapping that row does nothing.
                if (checkBox.isEnabled()) {
                    user = (MyUser) parent.getItemAtPosition(position);
                    boolean checkState = !checkBox.isChecked();
                    checkBox.setChecked(checkState);
                    // The check array is indexed by list position, which is the same index used
                    // for the bitmap and list lookups below.
                    isCheckedArray[position] = checkState;

                    if (checkState) {
                        // 显示到占位图，和添加到聊天群组集合
                        showCheckImage(contactAdapter.getBitmap(position), list.get(position));
                    } else {
                        //删除占位图
                        deleteImage(list.get(position));
                    }
                    // Shows the selection count against a fixed 99. For example, three picked
                    // users display "已选3/99".
                    tv_select_num.setText(String.format("已选%1$s/99", addList.size()));
                }
            }
        });
        iv_search = (ImageView) this.findViewById(R.id.iv_search);

    }

    protected void setListenners() {
        tv_right.setOnClickListener(this);
        // Rebuilds the whole selection from scratch. Earlier picks, including preselected users
        // and the userId, are dropped. When checked, only the rows in the current list (the search
        // results while searching) are selected.
        cb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                menuLinerLayout.removeAllViews();
                addUserList.clear();
                addList.clear();
                newUserList.clear();
                contactAdapter.selectAll(isChecked);
                if (isChecked) {
                    cb_select_all.setText("取消全选");
                    addUserList.addAll(contactAdapter.getList());
                    int size = addUserList.size();
                    for (int i = 0; i < size; i++) {
                        String username = addUserList.get(i).getUsername();
                        addList.add(username);
                        newUserList.add(addUserList.get(i));
                        // The chip uses the avatar captured when that row was last drawn. Rows not
                        // drawn since the last page arrived have no bitmap and get the default
                        // avatar.
                        addViw(contactAdapter.getBitmap(i), addUserList.get(i));
                    }
                } else {
                    cb_select_all.setText("全选当页");
                }

                contactAdapter.notifyDataSetChanged();
            }
        });
    }

    //获取联系人请求

    protected void request407253(String keyword) {
        // The page size is fixed at ten. curPage must already hold the wanted page, because
        // callers set it before calling.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("cur_page", curPage + "");
        map.put("num_per_page", "10");
        map.put("int_user_id", userInfo.getUser_id());
        map.put("user_name", keyword);

        // The group id is sent only when adding to an existing group. grouptype comes straight
        // from the intent and may be null.
        if (!StringHelper.isEmpty(groupId)) {
            map.put("groupid", groupId);
        }

        map.put("grouptype", grouptype);

        mNetWorkRequest.request(407253, map);
    }

    // Caches the row's views. imageContainer holds the pending avatar request so that a recycled
    // row can cancel it.
    public static class ViewHolder {
        RoundImageView imageView;
        ImageLoader.ImageContainer imageContainer;
        CheckBox checkBox;
        TextView tv_name, tv_intro;
        ImageView iv_v;
        LinearLayout llt_tag;
        TextView tv_tag1, tv_tag2;

        protected ViewHolder() {
        }
    }

    // Stores no data of its own. The list, bitmaps and check array are the activity's fields,
    // which the constructor reassigns, so the activity's click handlers and this adapter read the
    // same arrays by position.
    class PickContactAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        protected ImageLoader imageLoader = NorbenorHttpService.getImageLoaderInstance();
        protected Bitmap bitmap = null;

        private int res;
        protected ImageLoader.ImageListener imageListener;
        protected boolean isSelectAll = false;

        public PickContactAdapter(Context context, int resource, ArrayList<MyUser> users) {
            layoutInflater = LayoutInflater.from(context);
            res = resource;
            list = users;
            // One bitmap slot per user present at construction. This is empty for the default and
            // search adapters until init() resizes it.
            bitmaps = new Bitmap[list.size()];
            // Check state lives in one activity-wide array of at least 500 slots, grown with the list, and
            // every new adapter replaces it, so building an adapter drops all row check marks.
            isCheckedArray = new boolean[Math.max(500, list.size())];
        }

        /**
         * Does not grow the bitmap or check arrays, so init() must follow before the new rows are
         * drawn.
         */
        protected void addItem(MyUser user) {
            list.add(user);
        }

        public Bitmap getBitmap(int position) {
            return bitmaps[position];
        }

        protected ArrayList<MyUser> getList() {
            return list;
        }

        /**
         * Replaces the bitmap array with a blank one sized to the list, dropping avatars captured
         * so far. The check array only grows, and the copy keeps existing ticks.
         */
        protected void init() {
            bitmaps = new Bitmap[list.size()];
            if (isCheckedArray.length < list.size()) {
                isCheckedArray = Arrays.copyOf(isCheckedArray, list.size());
            }
        }

        protected void clear() {
            list.clear();
        }

        /**
         * Marks only the first size slots. isSelectAll is recorded but not read by getView.
         */
        protected void selectAll(boolean isChecked) {
            int size = list.size();
            isSelectAll = isChecked;
            for (int i = 0; i < size; i++) {
                isCheckedArray[i] = isChecked;
            }
        }

        @Override public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @SuppressLint("ViewHolder") @Override public View getView(int position, View convertView, ViewGroup parent) {

            // Positions past the end of the list get no row view.
            if (position >= list.size()) {
                return null;
            }
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = layoutInflater.inflate(res, null);
                holder.imageView = (RoundImageView) convertView.findViewById(R.id.iv_avatar);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
                holder.iv_v = (ImageView) convertView.findViewById(R.id.iv_v);
                holder.llt_tag = (LinearLayout) convertView.findViewById(R.id.llt_tag);
                holder.tv_tag1 = (TextView) convertView.findViewById(R.id.tv_tag1);
                holder.tv_tag2 = (TextView) convertView.findViewById(R.id.tv_tag2);
                convertView.setTag(holder);
            }
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            // Writes the activity-wide user field, so after any redraw it refers to the last row
            // drawn rather than the last row tapped.
            user = list.get(position);
            String avatarValue = user.getAvatar();
            String is_join = user.getIs_join();//1为已加入的成员
            String user_authtype = user.getUser_authtype();

            holder.tv_name.setText(user.getNick());
            holder.imageView.setTag(avatarValue);
            if ("1".equals(user_authtype)) {
                holder.iv_v.setVisibility(View.VISIBLE);
            } else {
                holder.iv_v.setVisibility(View.GONE);
            }

            if (!StringHelper.isEmpty(user.getUser_tag())) {
                holder.tv_intro.setVisibility(View.GONE);
                holder.llt_tag.setVisibility(View.VISIBLE);
                String tag = user.getUser_tag();
                // Only the first two comma-separated tags are shown. For example, "同城,大V" puts
                // "同城" on a blue background in tag1 and "大V" on an orange background in tag2. A
                // single tag hides tag2.
                String[] tags = tag.split(",");
                int len = tags.length;
                if (len > 1) {
                    holder.tv_tag2.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_tag2.setVisibility(View.GONE);
                }
                for (int i = 0; i < tags.length; i++) {
                    String tag_data = tags[i];
                    // @formatter:off
                    int bgRes =
                            "同城".equals(tag_data) ? R.drawable.shape_blue_solid_blue_stock_radio
                                    : R.drawable.shape_orange_solid_orange_stock;
                    // @formatter:on
                    if (i == 0) {
                        holder.tv_tag1.setBackgroundResource(bgRes);
                        holder.tv_tag1.setText(tag_data);
                    } else if (i == 1) {
                        holder.tv_tag2.setBackgroundResource(bgRes);
                        holder.tv_tag2.setText(tag_data);
                    }
                }
            } else {
                holder.llt_tag.setVisibility(View.GONE);
                holder.tv_intro.setVisibility(View.VISIBLE);
                holder.tv_intro.setText(user.getSign());
            }

            // A recycled row may still be waiting for another user's avatar, and cancelling stops
            // that image from landing in this row.
            if (holder.imageContainer != null) {
                holder.imageContainer.cancelRequest();
                holder.imageContainer = null;
            }
            if (avatarValue != null && !avatarValue.equals("")) {
                imageListener =
                        ImageLoader
                                .getImageListener(holder.imageView, R.drawable.avatar, R.drawable.avatar);
                // Volley's listener sets the default avatar at once unless the image is already
                // cached, in which case it sets the real image immediately.
                holder.imageContainer = imageLoader.get(avatarValue, imageListener, holder.imageView.getWidth(),
                        holder.imageView.getHeight());
                if (getCount() > 0) {
                    // Captures whatever drawable the view holds right after the request, either
                    // the cached avatar or the default one. This copy is what showCheckImage puts
                    // on the chip.
                    bitmap = BitmapUtils.DrawableToBitmap(holder.imageView.getDrawable());
                    bitmaps[position] = bitmap;
                    bitmap = null;
                }
            } else {
                holder.imageView.setImageResource(R.drawable.avatar);
            }
            // Existing members are forced to checked in the shared array and locked, which
            // overrides any earlier untick or select-all state for that slot.
            if ("1".equals(is_join)) {
                isCheckedArray[position] = true;
                holder.checkBox.setEnabled(false);
            } else {
                holder.checkBox.setEnabled(true);
            }
            // Set on every bind because recycled views keep the previous row's check state.
            holder.checkBox.setChecked(isCheckedArray[position]);
            return convertView;
        }

        @Override public int getCount() {
            return list.size();
        }

        @Override public MyUser getItem(int position) {
            // The ListView passes negative positions for headers, so those return null instead of
            // throwing.
            if (position < 0) {
                return null;
            } else {
                return list.get(position);
            }
        }

        @Override public long getItemId(int position) {
            return position;
        }
    }

    // Handles replies for the current request object. Each reply appends users to whichever
    // adapter is installed and then posts a message code to mHandler, which performs all view
    // updates.
    class GetDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override public void RequestDataSucceed(Object obj) {

        }

        /**
         * Expected shape: results[0] holds currentPage, totalPages and a data array of users.
         * curPage and data_total_page are taken from the server, overriding the page number that
         * was requested.
         */
        @Override public void RequestDataSucceed(JSONObject jobj, int funcNo) {
            Log.d(TAG, funcNo + "RequestDataSucceed" + jobj.toString());
            JSONArray jsonArray = null;
            try {
                jsonArray = jobj.getJSONArray("results");
                // json is the activity field and is overwritten again with each user object in the
                // loop below.
                json = (JSONObject) jsonArray.get(0);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // An empty results array still sends code 100, which stops the spinner and redraws the
            // list without changing the paging.
            if (jsonArray == null || jsonArray.length() <= 0) {
                mHandler.sendEmptyMessage(100);
                return;
            }

            try {
                curPage = Integer.parseInt(json.getString("currentPage"));
                data_total_page = Integer.parseInt(json.getString("totalPages"));
                jsonArray = json.getJSONArray("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A page with no users is treated like any other page, except that load-more is not
            // switched off.
            if (jsonArray == null || jsonArray.length() < 1) {
                mHandler.sendEmptyMessage(100);
                return;
            }
            if (funcNo == 407253) {

                try {
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        json = jsonArray.getJSONObject(i);
                        String userId = "gentouwang" + StringHelper.parseJson(json, "user_id");
                        // Removes the excluded user (owner, passed userId or self) from every
                        // page. Because of this a page can add fewer than ten rows.
                        if (!userId.equals(userName)) {
                            user = new MyUser();
                            user.setNick(StringHelper.parseJson(json, "user_name"));
                            user.setUser_id(StringHelper.parseJson(json, "user_id"));
                            user.setUser_authtype(StringHelper.parseJson(json, "user_authtype"));
                            user.setIs_join(StringHelper.parseJson(json, "is_join"));
                            user.setUsername(userId);
                            user.setUser_tag(StringHelper.parseJson(json, "user_tag"));
                            user.setAvatar(StringHelper.parseJson(json, "user_image"));
                            String sign = StringHelper.parseJson(json, "intro");
                            user.setSign(sign);
                            contactAdapter.addItem(user);
                        }
                    }
                    // Must run after the loop so that the bitmap and check arrays cover the new
                    // rows before the handler redraws the list.
                    contactAdapter.init();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Reaching the last page sends 999, which disables load-more. For example, with
            // currentPage 3 and totalPages 3, load-more stops.
            if (curPage == data_total_page) {
                mHandler.sendEmptyMessage(999);
            } else {
                mHandler.sendEmptyMessage(100);
            }
        }

        @Override public void RequestDataSucceed(JSONObject jobj) {

        }

        /**
         * A null error object shows an empty toast message.
         */
        @Override public void RequestDataError(Object errorObj) {
            String message = "";
            if (errorObj == null) {
                message = "";
            } else {
                message = errorObj.toString();
            }
            Log.d(TAG, message + "");
            CustomToast.toast(activity, message);
            // Only a load-more asks for a page after the first; when it fails, the next load-more
            // asks for that page again.
            if (curPage > 1) {
                curPage--;
            }
            mHandler.sendEmptyMessage(104);
        }
    }

    // Codes: 100 redraws the list, 104 only stops the loading views after an error, and 999 also
    // ends paging.
    protected Handler mHandler = new Handler() {

        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100 :
                    loading_content.setVisibility(View.GONE);
                    mRefreshLayout.setRefreshing(false);
                    contactAdapter.notifyDataSetChanged();
                    break;
                case 104 :
                    loading_content.setVisibility(View.GONE);
                    mRefreshLayout.setRefreshing(false);
                    break;
                case 999 :
                    loading_content.setVisibility(View.GONE);
                    mRefreshLayout.setRefreshing(false);
                    //追到地了
                    mRefreshLayout.setIsNeedLoad(false);
                    contactAdapter.notifyDataSetChanged();
                    // No "no more data" toast is shown when the whole list fits on page 1.
                    if (curPage != 1) {
                        CustomToast.toast(activity, R.string.no_more_data);
                    }
                    break;
                default :
                    break;
            }
        }
    };

    /**
     * 按首字母排序
     *
     */
    @SuppressLint("DefaultLocale") public class PinyinComparator implements Comparator<MyUser> {

        /**
         * Users with an empty header sort first. Other users are ordered by the upper-cased first
         * letter of the header only, so "b…" and "Bob" compare equal, and "A…" comes before "b…".
         */
        @Override @SuppressLint("DefaultLocale") public int compare(MyUser o1, MyUser o2) {
            String strA = o1.getHeader();
            String strB = o2.getHeader();
            if (isEmpty(strA) && isEmpty(strB)) {
                return 0;
            }

            if (isEmpty(strA)) {
                return -1;
            } else if (isEmpty(strB)) {
                return 1;
            }

            String py1 = "";
            String py2 = "";
            try {
                py1 = o1.getHeader().toUpperCase().substring(0, 1);
                py2 = o2.getHeader().toUpperCase().substring(0, 1);
            } catch (Exception e) {
                Log.d(TAG, e.toString() + "某个str为\" \" 空");
            }
            return py1.compareTo(py2);
        }

        private boolean isEmpty(String str) {
            // A header made only of spaces counts as empty.
            return "".equals(str.trim());
        }
    }

    @Override public void back(View view) {
        finish();
    }

    // Shared with the adapter and kept in step by position: list[i], bitmaps[i] and
    // isCheckedArray[i] describe the same row.
    private ArrayList<MyUser> list = new ArrayList<MyUser>();
    private Bitmap[] bitmaps;
    private boolean[] isCheckedArray;

    // Deduplicates by username, so a preselected user or the passed userId gets no second chip and
    // is not counted again.
    private void showCheckImage(Bitmap bitmap, MyUser user) {
        if (!addList.contains(user.getUsername())) {
            total++;

            addViw(bitmap, user);

            // Hides the search icon as soon as at least one chip has been added.
            if (total > 0 && iv_search.getVisibility() == View.VISIBLE) {
                iv_search.setVisibility(View.GONE);
            }

            addList.add(user.getUsername());
            newUserList.add(user);
            addUserList.add(user);
        }
    }

    protected void addViw(Bitmap bitmap, MyUser user) {
        // The chip is 108 by 108 pixels with a layout weight of 1 and a 6-pixel margin on every
        // side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(108, 108, 1);
        View view = LayoutInflater.from(this).inflate(R.layout.item_chatroom_header_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_avatar);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        params.setMargins(6, 6, 6, 6);
        view.setTag(user);
        if (bitmap == null) {
            //如果找不到相应图谱
            imageView.setImageResource(R.drawable.avatar);
        } else {
            imageView.setImageBitmap(bitmap);
        }
        menuLinerLayout.addView(view, params);
    }

    private void deleteImage(MyUser user) {
        // Finds the chip by its MyUser tag, compared with equals. A user with no chip is still
        // removed from the lists, and total still decreases.
        View view = menuLinerLayout.findViewWithTag(user);
        menuLinerLayout.removeView(view);
        total--;
        addList.remove(user.getUsername());
        newUserList.remove(user);
        addUserList.remove(user);
        // Shows the search icon again once total drops below 1.
        if (total < 1) {
            if (iv_search.getVisibility() == View.GONE) {
                iv_search.setVisibility(View.VISIBLE);
            }
        }

    }

    // Returns both lists with RESULT_OK. userList holds the preselected users plus the picks, and
    // newUserList holds only the picks made here.
    public void save() {

        // Nothing is returned while addList is empty. The activity stays open and shows a toast
        // instead.
        if (addList.size() == 0) {
            Toast.makeText(this, "请选择用户", Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("newUserList", newUserList);
            intent.putExtra("userList", addUserList);
            CreatChatRoomActivity.this.setResult(RESULT_OK, intent);
            finish();
        }
    }

    // Both the back text and the right title button are routed here. Only the right button ("确定")
    // saves.
    @Override public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_back) {
            finish();
        } else if (viewId == R.id.tv_right) {
            save();
        }
    }

    @Override protected void onStop() {
        super.onStop();
        // Dismisses the progress dialog if it is showing, before the activity stops.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 下拉刷新的操作
     */

    public void onPullDownToRefresh() {
        // Requests page 1 again without a keyword, even while a search is showing.
        isRefresh = true;
        curPage = 1;
        request407253("");
    }

    /**
     * 上拉加载更多的操作
     */
    public void onPullUpToRefresh() {
        // curPage is advanced before the request. If the request fails, RequestDataError moves it
        // back, and a successful reply replaces it with the server's currentPage.
        if (curPage < data_total_page) {// 判断当期页码是否小于总页码
            curPage++;
            if (!isSearch) {
                request407253("");
            } else {
                request407253(text_search);
            }
        } else {
            mRefreshLayout.setRefreshing(false);
            CustomToast.toast(activity, R.string.no_more_data);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        newUserList.clear();
        // Detaches the callback so that replies arriving after the activity is destroyed do not
        // touch its views.
        mNetWorkRequest.removeDataCallBack(TAG);
    }
}
