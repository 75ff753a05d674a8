/*
 * Lists the members of a live room so guests can be picked, with a search box that filters by user
 * name and pull-to-refresh to reload. Every load goes through requestMembers, which sends a
 * Request407414 with the room id as "groupid", parses the "results" array into AtUserInfo objects
 * and hands them to a GetLiveMembersStatusCallback. The callbacks never touch views directly. They
 * post a Message to messageHandler, whose what code decides whether the adapter gets the list, an
 * empty list, or nothing. onCreate has to find the views before initData and setListeners use
 * them.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.adapter.AddGuestAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbenorActivity;
import cn.com.norbenor.gentouwang.master.request.IRequestAction;
import cn.com.norbenor.gentouwang.master.request.Request407414;
import cn.com.norbenor.gentouwang.master.user.AtUserInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomAddGuestActivity extends NorbenorActivity {
    private final String logTag = this.getClass().getSimpleName();
    private TextView backButton;
    private TextView titleView;
    private EditText searchEdit;
    private ImageButton clearButton;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView guestList;

    private Activity activity;
    private AddGuestAdapter guestAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Taken from the "liveid" extra and sent to the server as "groupid" on every request.
     */
    private String liveId;
    /**
     * Overwritten by every handled message, so after an empty-load or failure message it holds
     * null.
     */
    private List<AtUserInfo> currentMembers;

    /**
     * Created without an explicit Looper while the activity is built on the main thread, so
     * handleMessage runs on the main thread. That is what lets the network callbacks update the
     * adapter and the spinner.
     */
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This is an unchecked cast. Codes 1 and 2 arrive as empty messages, so members is
            // null in those cases, and only case 0 reads it.
            List<AtUserInfo> members = (List<AtUserInfo>)msg.obj;
            currentMembers = members;
            switch (msg.what) {
                // What 0 shows the members, message 1 (empty load) empties the list, and
                // message 2 (failure) only stops the spinner.
                case 0:
                    guestAdapter.addMembersList(members);
                    refreshLayout.setRefreshing(false);
                    guestAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    guestAdapter.addMembersList(new ArrayList<AtUserInfo>());
                    refreshLayout.setRefreshing(false);
                    guestAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    refreshLayout.setRefreshing(false);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveroom_add_guest);
        activity = this;
        Intent intent = getIntent();
        liveId = intent.getStringExtra("liveid");
        // The order matters: findViews fills the view fields that initTitleBar, initData and
        // setListeners dereference.
        findViews();
        initTitleBar();
        initData();
        setListeners();
    }

    /**
     * Looks up the back and title views again, after findViews already did, and makes back simply
     * finish without setting a result.
     */
    private void initTitleBar(){
        backButton = (TextView)findViewById(R.id.tv_back);
        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText("设置嘉宾");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void findViews() {
        backButton = (TextView)findViewById(R.id.tv_back);
        titleView = (TextView)findViewById(R.id.tv_title);
        searchEdit = (EditText)findViewById(R.id.et_search);
        clearButton = (ImageButton)findViewById(R.id.search_clear);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.add_guest_refresh);
        guestList = (RecyclerView)findViewById(R.id.add_guest_recyclerview);
    }

    @Override
    protected void setListeners() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit sends a new request. The trimmed text goes out as "find_user_name"
                // only when it is non-empty, so input such as "  " trims to "" and fetches the
                // whole room again.
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("groupid", liveId);
                String inputText = s.toString().trim();
                if (StringHelper.isNotEmpty(inputText)){
                    paramsMap.put("find_user_name", inputText);
                }
                // Unlike loadMembers, a search result is always posted as code 0, even when it is
                // empty, so the adapter receives an empty list. A failed search is ignored and
                // leaves the spinner untouched.
                requestMembers(paramsMap, new GetLiveMembersStatusCallback() {
                    @Override
                    public void getSuccess(List<AtUserInfo> members) {
                        Log.i(logTag, "---------searchGuestsuccess----"+members.size());
                        Message msg = Message.obtain();
                        msg.obj = members;
                        msg.what = 0;
                        messageHandler.sendMessage(msg);

                    }

                    @Override
                    public void getFail(Bundle errorData) {

                    }
                });
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh ignores the search text and reloads the unfiltered member list.
                loadMembers();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged above, which then sends an unfiltered
                // request.
                searchEdit.setText("");
            }
        });
    }

    @Override
    protected void initData() {
        // The request starts before the adapter exists. This works because results reach
        // guestAdapter only through messageHandler, whose queued messages are handled after
        // onCreate returns and the adapter has been assigned.
        loadMembers();
        guestAdapter = new AddGuestAdapter(activity);
        layoutManager = new LinearLayoutManager(activity);
        guestList.setLayoutManager(layoutManager);
        guestList.setAdapter(guestAdapter);
    }

    @Override
    protected void initViews() {

    }

    private void loadMembers(){
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("groupid", liveId);
        requestMembers(paramsMap, new GetLiveMembersStatusCallback() {
            @Override
            public void getSuccess(List<AtUserInfo> members) {
                Message msg = Message.obtain();
                // Splits success into code 0 for a non-empty list and code 1 for a null or empty
                // one, so the adapter is cleared rather than left showing stale members.
                if (members != null && members.size() > 0){
                    msg.obj = members;
                    msg.what = 0;
                    messageHandler.sendMessage(msg);
                }else{
                    messageHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void getFail(Bundle errorData) {
                messageHandler.sendEmptyMessage(2);
            }
        });
    }

    private void requestMembers(HashMap<String, String> params, final GetLiveMembersStatusCallback callback){
        new Request407414(params, new IRequestAction() {
            @Override
            public void onSuccess(Context context, JSONObject result) {
                Log.i(logTag, "--------addGuest-----" + result);
                List<AtUserInfo> members = new ArrayList<>();
                // Each element's five string fields are read with StringHelper.parseJson, and
                // getSuccess is called once after the whole array is parsed. If "results" is
                // missing or an element is not an object, the JSONException is only logged and
                // neither callback method runs, so no message is posted.
                try {
                    JSONArray resultArray = result.getJSONArray("results");
                    for (int i=0; i<resultArray.length(); i++){
                        JSONObject userObject = resultArray.getJSONObject(i);
                        String userName = StringHelper.parseJson(userObject, "user_name");
                        String role = StringHelper.parseJson(userObject, "role");
                        String user_immg = StringHelper.parseJson(userObject, "user_image");
                        String userId = StringHelper.parseJson(userObject, "user_id");
                        String userAuth = StringHelper.parseJson(userObject, "user_authtype");
                        AtUserInfo function = new AtUserInfo();
                        function.User_Name = userName;
                        function.User_image = user_immg;
                        function.Role = role;
                        function.User_Id = userId;
                        function.User_authtype = userAuth;
                        members.add(function);
                    }
                    callback.getSuccess(members);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Context context, Bundle result) {
                callback.getFail(result);
            }
        }).request();
    }

    @Override
    protected String getName() {
        return null;
    }

    /**
     * Bridges a raw request result to this screen: getSuccess receives the parsed members, and
     * getFail receives the error Bundle from the request's onFailed.
     */
    public interface GetLiveMembersStatusCallback{
        void getSuccess(List<AtUserInfo> members);
        void getFail(Bundle errorData);
    }
}
