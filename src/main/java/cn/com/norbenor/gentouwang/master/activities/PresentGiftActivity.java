/*
 * Lets the user pick a gift from a horizontal list and send it to another user, paying from a
 * virtual-coin balance. onCreate reads the target and context from Intent extras and registers a
 * callback with NetWorkRequestBase under getName(). It then requests the balance (407207) and the
 * gift list (407362). Balance and list responses are handed to mHandler as messages that update
 * views; a gift tap stores its id and cost. The present button checks the balance and the reTag
 * flag before sending 407363; that request's success puts the response JSON plus user_name into
 * the result and finishes. reTag is set when a reward is sent and cleared on success or error, so
 * a second submission is refused in between.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.network.PhotoLoader;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;

import com.android.thinkive.framework.CoreApplication;
import com.android.volley.toolbox.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PresentGiftActivity extends NorbenorBaseActivity{

    /**
     * These context values are overwritten in initData from Intent extras; getStringExtra returns
     * null for a missing extra, so the "" defaults do not survive when an extra is absent.
     */
    protected String sponsored_type = "";
    protected String group_id = "";
    protected String grouptype = "";
    protected String user_name = "";
    protected String user_image = "";
    protected String user_id = "";
    protected String user_authtype = "";
    protected String object_no = "";
    //选中的商品id和选中商品对应的花费
    protected String commodity_id = "";
    /**
     * Cost of the selected gift, read from its "vc_money" field in selectGift; until a gift is
     * tapped both this and commodity_id stay empty and the present button only shows a
     * choose-a-gift toast.
     */
    protected String commodity_money = "";
    /**
     * Balance string from the 407207 response, set in showHaveMoney; it stays "" until that
     * response has been handled.
     */
    protected String have_money = "";
    /**
     * True from submitReward until the 407363 success or any error callback; while true the
     * present button refuses to submit again.
     */
    private boolean reTag = false;

    public boolean isReTag() {
        return reTag;
    }

    public void setReTag(boolean reTag) {
        this.reTag = reTag;
    }

    private RecyclerView productList;
    private PresentGiftAdpter adapter;
    /**
     * Filled from the gift-list response; only the first page is ever requested.
     */
    private int totalPages = 0;
    private int currentPage = 0;
    /**
     * Last tapped position; the highlighted item is tracked separately by the adapter's
     * selectedItem.
     */
    private  int selectedPosition = 0;
    /**
     * 当前无数据时，或有数据时，加载的等待界面
     */
    protected RelativeLayout loading_content;
    /**
     * 网络请求类的实例
     */
    protected NetWorkRequestBase mNetWorkRequest;
    /**
     * 网络Data请求回调接口实例
     */
    protected PresentGiftDataCallBackImpl mDataCallBack;


    //头部
    private ImageView backButton;
    private TextView headerTitle;
    private TextView rightText;

    //中部
    private RoundImageView guestAvatar;
    private TextView payText;
    /**
     * Label colours for the selected and unselected gift; read in initData so they are set before
     * the adapter binds any item.
     */
    private int redColor;
    private int detailColor;

    //底部
    private TextView haveMoneyText;
    private TextView norbenorBiText;
    private TextView purchaseText;

    private TextView nameText;
    private Button presentButton;

    /**
     * 消息的handler
     */
    protected Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isFinishing()) {
                switch (msg.what) {
                    case 100:{
                        loading_content.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                    case 101:{
                        JSONObject obj = (JSONObject) msg.obj;
                        showHaveMoney(obj);
                        break;
                    }
                    case 102:{
                        Intent intent = new Intent(PresentGiftActivity.this, RechargeActivity.class);
                        startActivity(intent);
                        break;
                    }

                    case 104:
                        loading_content.setVisibility(View.GONE);
                        break;
                    case 999://兜底
                        loading_content.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views must be found before use, initData creates the adapter that
        // initViews attaches, and setListeners registers the item listener on that adapter.
        setContentView(R.layout.activity_present_gift);
        findViews();
        initData();
        initViews();
        initTitle();
        setListeners();
    }

    private void initTitle(){
        headerTitle.setText("赠送礼物");
        rightText.setVisibility(View.INVISIBLE);
    }
    @Override
    protected void findViews() {
        this.loading_content = (RelativeLayout) this.findViewById(R.id.loading_content);

        guestAvatar = (RoundImageView) findViewById(R.id.iv_guest);
        backButton = (ImageView) findViewById(R.id.iv_left);
        nameText = (TextView) findViewById(R.id.iv_name);
        headerTitle = (TextView) findViewById(R.id.norbenor_header_title);
        rightText = (TextView) findViewById(R.id.tv_right);
        payText = (TextView) findViewById(R.id.tv_your_pay);
        productList = (RecyclerView) findViewById(R.id.rv_shangpin_list);
        haveMoneyText = (TextView) findViewById(R.id.tv_i_have);
        norbenorBiText = (TextView) findViewById(R.id.tv_gentoubi);
        purchaseText = (TextView) findViewById(R.id.purchase_gentoubi);
        presentButton = (Button) findViewById(R.id.btn_present);

    }

    /**
     * Asks for the current user's data; the response's "vc_money" becomes the shown balance via
     * message 101.
     */
    private void requestUserInfo(){
        HashMap<String, String> map = null;
        map = new HashMap<String, String>();
        map.put("user_id", UserInfo.getUserInstance().getUser_id());
        mNetWorkRequest.request(407207, map);
    }

    /**
     * Requests only the first page of ten gifts of the given type; the response is parsed in the
     * callback under code 407362.
     */
    private void loadGiftList(String type){
        HashMap<String, String> map = null;
        map = new HashMap<String, String>();
        map.put("type", type);
        map.put("curPage", "1");
        map.put("numPerPage", "10");
        mNetWorkRequest.request(407362, map);
    }

    /**
     * Sends the selected gift's id and cost together with sponsored_type and object_no; reTag is
     * set right after the request is issued.
     */
    private void submitReward(){
        HashMap<String, String> map = null;
        map = new HashMap<String, String>();
        map.put("user_id", UserInfo.getUserInstance().getUser_id());
        map.put("sponsored_type", sponsored_type);
        map.put("object_no", object_no);
        map.put("commodity_id", commodity_id);
        map.put("money", commodity_money);

        mNetWorkRequest.request(407363, map);
        setReTag(true);
    }

    @Override
    protected void setListeners() {

        presentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CoreApplication.getInstance(),"away_gift_reward_group_count");
                StatsManager.getInstance().commitOnClickEventStats("away_gift_reward_group_count");
                // Example: commodity_money "30" and have_money "25" give 25 < 30, so the
                // insufficient-balance toast shows and nothing is sent.
                if(!StringHelper.isEmpty(commodity_money) && !StringHelper.isEmpty(commodity_id)){
                    double comdityMoney = StringHelper.parseDouble(commodity_money);
                    double haveMoney = StringHelper.parseDouble(have_money);
                    if (haveMoney < comdityMoney) {
                        CustomToast.toast(CoreApplication.getInstance(), "跟投币余额不足，请先充值！");
                    }else{
                        // A reward request is still pending, so this tap is rejected instead of
                        // sending a duplicate.
                        if (isReTag()) {
                            CustomToast.toast(CoreApplication.getInstance(), "系统繁忙，请稍后再试！");
                            return;
                        }
                        submitReward();
                    }
                }
                else{
                    CustomToast.toast(CoreApplication.getInstance(), "请选择商品！");
                }

            }
        });

        purchaseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PresentGiftActivity.this, RechargeActivity.class);
                startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        adapter.setOnItemClickLitener(new OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
                // Positions 0, 1 and 2 report stats events named with 3, 2 and 1 in that order;
                // taps at position 3 or later report nothing but still select the gift.
                if(position == 0){
                    MobclickAgent.onEvent(CoreApplication.getInstance(),"3_gift_reward_group_count");
                    StatsManager.getInstance().commitOnClickEventStats("3_gift_reward_group_count");
                }
                else if(position == 1){
                    MobclickAgent.onEvent(CoreApplication.getInstance(),"2_gift_reward_group_count");
                    StatsManager.getInstance().commitOnClickEventStats("2_gift_reward_group_count");
                }
                else if(position == 2){
                    MobclickAgent.onEvent(CoreApplication.getInstance(),"1_gift_reward_group_count");
                    StatsManager.getInstance().commitOnClickEventStats("1_gift_reward_group_count");
                }
                selectGift(position);
            }
        });
    }

    /**
     * The bounds check keeps a stale position from reading past the list; for an item with
     * vc_money "10" the pay label is formatted with "10" and commodity_money becomes "10".
     */
    private void selectGift(int position){
        selectedPosition = position;
        if(position < adapter.getItemCount()){
            JSONObject obj = adapter.getItem(position);
            commodity_money = StringHelper.parseJson(obj, "vc_money");
            commodity_id = StringHelper.parseJson(obj, "commodity_id");
            payText.setText(StringHelper.InfoFormat(commodity_money, R.string.pay_gen_tou_bi_money));
        }
    }

    /**
     * An empty or missing "vc_money" is shown and stored as "0", so the balance check compares
     * against zero.
     */
    private void showHaveMoney(JSONObject obj){
        have_money = StringHelper.parseJson(obj, "vc_money");
        if(StringHelper.isEmpty(have_money)){
            have_money = "0";
        }
        norbenorBiText.setText(StringHelper.InfoFormat(have_money, R.string.txt_show_gen_tou_bi));
    }

    @Override
    protected void initData() {
        user_id = getIntent().getStringExtra("user_id");
        user_name = getIntent().getStringExtra("user_name");
        user_image = getIntent().getStringExtra("user_image");
        user_authtype = getIntent().getStringExtra("user_authtype");
        group_id = getIntent().getStringExtra("group_id");
        grouptype = getIntent().getStringExtra("grouptype");
        sponsored_type = getIntent().getStringExtra("sponsored_type");
        object_no = getIntent().getStringExtra("object_no");

        // getName() is the simple class name; the same key is used to register here and to
        // unregister in onDestroy.
        mNetWorkRequest = new NetWorkRequestBase(getName());
        mDataCallBack = new PresentGiftDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), mDataCallBack);

        adapter = new PresentGiftAdpter(this);

        redColor = getResources().getColor(R.color.sure_red);
        detailColor = getResources().getColor(R.color.sure_detail);

        requestUserInfo();
        // Both requests start before any view setup; their results arrive through mDataCallBack.
        loadGiftList("3");

    }

    @Override
    protected void initViews() {


        LinearLayoutManager manager = new LinearLayoutManager(this);
        //设置RecyclerView 布局
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        productList.setLayoutManager(manager);
        // Item changes do not alter the list's own size, so the RecyclerView can skip relayout of
        // itself.
        productList.setHasFixedSize(true);
        productList.setAdapter(adapter);
        productList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);

            }
        });


        // The default avatar serves as both loading and error image; when StringHelper.isNotEmpty
        // rejects user_image neither branch runs and the layout's image stays.
        if(StringHelper.isNotEmpty(user_image)){
            if (!"".equals(user_image)) {
                ImageLoader.ImageListener listener1 = ImageLoader.getImageListener(guestAvatar, R.drawable.avatar, R.drawable.avatar);
                NorbenorHttpService.getImageLoaderInstance().get(user_image, listener1,guestAvatar.getWidth(),guestAvatar.getHeight());
            }else{
                guestAvatar.setImageResource(R.drawable.avatar);
            }
        }

        String nameLabel = "";
        // grouptype "2" picks one name-label resource, any other value (including null) picks the
        // other.
        if("2".equals(grouptype)){
            nameLabel = StringHelper.InfoFormat(user_name, R.string.song_li_jiabin_name);
        }else{
            nameLabel = StringHelper.InfoFormat(user_name, R.string.song_li_qunzhu_name);
        }
        nameText.setText(nameLabel);

    }

    @Override
    protected String getName() {
        return getClass().getSimpleName();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initData under the same getName() key and drops the
        // request object.
        if (mNetWorkRequest != null) {
            mNetWorkRequest.removeDataCallBack(getName());
            mNetWorkRequest = null;
        }
    }


    class PresentGiftDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataSucceed(Object object) {
        }

        @Override
        public void RequestDataSucceed(JSONObject json) {

        }

        @Override
        public void RequestDataSucceed(JSONObject json, int SN)
        {
            // Every response is expected to carry its payload as the first element of "results";
            // on a JSONException object stays null and is passed on as is.
            JSONObject object = null;
            try {
                object = (JSONObject) json.getJSONArray("results").get(0);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // Balance responses go through the handler so showHaveMoney updates the text view from
            // the handler's thread.
            if(407207 == SN){
                Message message = new Message();
                message.obj = object;
                message.what=101;
                mHandler.sendMessage(message);
            }
            else if(407362 == SN){
                // Items are appended to the adapter, not replaced, so each list response adds to
                // what is already shown.
                currentPage = StringHelper.parseJsonToInt(object, "currentPage");
                totalPages = StringHelper
                        .parseJsonToInt(object, "totalPages");
                JSONArray dataArr = StringHelper.parseJson2Array(object, "data");
                try {
                    int len = dataArr.length();
                    for(int i = 0;i<len;i++){
                        JSONObject obj = dataArr.getJSONObject(i);
                        adapter.addItem(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent even if parsing failed, so the loading view is always hidden once a list
                // response arrives.
                mHandler.sendEmptyMessage(100);
            }

            else if(407363 == SN){

                // Success clears reTag and refreshes the balance before leaving; a null payload is
                // replaced by an empty object so user_name can still be added.
                setReTag(false);
                requestUserInfo();
                Intent intent = new Intent();
                if (object == null) {
                    object = new JSONObject();
                }
                try {
                    object.put("user_name", PresentGiftActivity.this.user_name);
                } catch (JSONException e) {

                }
                // The caller receives the reward result as a JSON string under "liwu_info";
                // setResult must precede finish for the caller to see it.
                intent.putExtra("liwu_info", object.toString());
                setResult(RESULT_OK, intent);

                finish();

            }

        }

        @Override
        public void RequestDataError(Object Objects)
        {
            // Clearing reTag lets the user try the reward again; message 104 hides the loading
            // view.
            setReTag(false);
            mHandler.sendEmptyMessage(104);
        }

    }

    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }

    class  PresentGiftAdpter extends RecyclerView.Adapter<ViewHolder>{

        //存储所有商品的数据
        private ArrayList<JSONObject> items = new ArrayList<JSONObject>();
        /**
         * 用来实例化item view用
         */
        private LayoutInflater inflater;
        private Activity context;

        private OnItemClickLitener itemClickListener;
        /**
         * -1 means no gift is highlighted until the first tap.
         */
        private int selectedItem = -1;

        public PresentGiftAdpter(Activity c){
            this.inflater = LayoutInflater.from(c);
            this.context = c;
        }

        public void addItem(JSONObject obj){
            items.add(obj);
        }

        public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
        {
            this.itemClickListener = mOnItemClickLitener;
        }

        public JSONObject getItem(int index){
            return items.get(index);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createItemView(viewGroup,i);
        }

        @Override
        public long getItemId(int i) {
            // The id is simply the position, since items have no stable key of their own.
            return i;
        }

        @Override
        public int getItemCount() {
            // items is created at field initialisation, so the null branch returns 0 only as a
            // guard.
            return items!=null?items.size():0;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            bindItemView(viewHolder,i);
        }

        /**
         * 创建item view
         * @param viewType
         * @return
         */
        public ViewHolder createItemView(ViewGroup viewGroup, int viewType){
            // Only the three child views below are looked up; ViewHolder has no constructor logic
            // of its own.
            View v = inflater.inflate(R.layout.layout_present_gitf_shangping_item, viewGroup, false);
            ViewHolder holder = new ViewHolder(v);
            holder.itemContent = (LinearLayout)v.findViewById(R.id.ll_shangping_item_content);
            holder.itemAvatar = (RoundImageView) v.findViewById(R.id.iv_shanping_item_photo);
            holder.itemName = (TextView) v.findViewById(R.id.tv_shanping_item_name);

            return holder;
        }

        /**
         * 将数据与ViewHolder绑定
         * @param holder
         * @param index
         */
        public void bindItemView(final ViewHolder holder, final int index){
            // Each item is expected to carry "vc_money" for the label and "picture_url" for the
            // image.
            JSONObject obj = items.get(index);
            String strValue = StringHelper.parseJson(obj, "vc_money");
            String imageUrl = StringHelper.parseJson(obj, "picture_url");

            holder.itemName.setText(StringHelper.InfoFormat(strValue, R.string.txt_show_gen_tou_bi));
            // The URL is stored on the image view and also passed to PhotoLoader's listener along
            // with it.
            holder.itemAvatar.setTag(imageUrl);

            Log.w("view-view.picture_url", "----" + imageUrl);
            // An empty picture_url skips the network load and shows the no-picture image directly.
            if (!"".equals(imageUrl)) {

                ImageLoader.ImageListener listener1 = PhotoLoader.getImageListener(holder.itemAvatar,R.drawable.plugin_camera_no_pictures, R.drawable.plugin_camera_no_pictures,imageUrl);
                NorbenorHttpService.getImageLoaderInstance().get(imageUrl, listener1, holder.itemAvatar.getWidth(),holder.itemAvatar.getHeight());

            }else{
                holder.itemAvatar.setImageResource(R.drawable.plugin_camera_no_pictures);
            }
            // The selected state and red text mark the chosen gift; every other item is reset,
            // since recycled views may carry an old selection.
            if(selectedItem == index){
                holder.itemContent.setSelected(true);

                holder.itemName.setTextColor(redColor);
            }else{
                holder.itemContent.setSelected(false);
                holder.itemName.setTextColor(detailColor);
            }
            if (itemClickListener != null) {
                // The listener is attached only if one was set before binding; setListeners runs
                // in onCreate, before the list response triggers any binding.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The highlight is updated and all items redrawn first, then the
                        // activity's callback stores the gift's id and cost.
                        setSelectItem(index);
                        notifyDataSetChanged();
                        itemClickListener.onItemClick(holder.itemView, index);
                    }
                });
            }
        }

        public void setSelectItem(int i) {
            selectedItem = i;
        }
    }

    /**
     * Fields are filled in createItemView and read in bindItemView.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        RoundImageView itemAvatar;
        TextView itemName;
        LinearLayout itemContent;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
