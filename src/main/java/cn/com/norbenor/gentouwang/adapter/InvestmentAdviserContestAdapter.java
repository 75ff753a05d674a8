/*
 * Backs a list of ranked advisers in a contest, with one JSONObject per row. getView reuses row
 * views through a holder. It fills the rank badge, avatar, name, company, follow button, held
 * stock and yield, then attaches a follow click listener. That listener, the dialog it opens and
 * the request callbacks share state kept on this adapter: the rows, the request object, the dialog
 * and its buttons, and the user ids and target state. Each click overwrites those values before a
 * request is sent.
 */
package cn.com.norbenor.gentouwang.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.controllers.ListViewClickListener;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestAttention;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;
import cn.com.norbenor.gentouwang.master.views.ScrollText;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class InvestmentAdviserContestAdapter extends BaseAdapter{

    private String logTag = getClass().getSimpleName() + "-lxp";
    /**
     * Rows are read by position by the click listeners and callbacks, which also write the
     * server's follow status back under "is_inerest".
     */
    ArrayList<JSONObject> items = new ArrayList<JSONObject>();
    private LayoutInflater inflater;
    Context context;
    NetWorkRequestAttention attentionRequest;
    AlertDialog dialog;
    /**
     * Parameters of the latest follow click; AttentionClickListener sets them, and the dialog's
     * sure button sends them.
     */
    String targetState = "";
    String targetUserId = "";
    String currentUserId = "";

    TextView cancelButton;
    /**
     * Replaced each time showCancelDialog builds a dialog; the sure button gets its click handler
     * from the caller only after that method returns.
     */
    TextView sureButton;
    /**
     * Scratch fields overwritten for every row in updateViewHolder; between binds they hold the
     * values of the last row bound.
     */
    private String matchRank;
    private String bigImage;
    private String realName;
    private String companyName;
    private String interestStatus;
    private String stockName;
    private String matchYields;


    public static final int UPDATE_ADVISER_INFO = 1100;

    /**
     * Neither addItem nor clear notifies observers, so the list redraws only after
     * notifyDataSetChanged is called.
     */
    public void addItem(JSONObject object){
        items.add(object);
    }

    public void clear(){
        items.clear();
    }
    public InvestmentAdviserContestAdapter(Context context) {
        super();
        this.context = context;
        attentionRequest = new NetWorkRequestAttention(getClass().getSimpleName());
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than row identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject data = items.get(position);
        ContestViewHolder holder = null;
        // A holder is made only for a newly inflated view; recycled views carry their holder as
        // the view tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tougu_game_item, null);
            // Creates a ViewHolder and stores references to the child views
            holder = new ContestViewHolder();
            holder.rootView = convertView;
            findViewHolder(convertView, holder);
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the child views.
            holder = (ContestViewHolder) convertView.getTag();
        }
        // Binding and listener registration run on every call, for new and recycled views alike,
        // so a recycled view shows and acts on the data of its new position.
        updateViewHolder(holder, data);
        registerOnClickListener(holder, position);
        return convertView;
    }

    /**
     * Builds a fresh dialog on each call and replaces dialog, sureButton and cancelButton. The
     * window's content is set after show(), so the custom layout supplies the buttons looked up
     * below.
     */
    final void showCancelDialog(){
        dialog = new AlertDialog.Builder(context,R.style.customDialog).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.cancel_attention_pop);
        sureButton = (TextView) window.findViewById(R.id.sure);
        cancelButton = (TextView) window.findViewById(R.id.cancel);
        // Cancel only closes the dialog; no request is sent and the row keeps its state.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    public void registerOnClickListener(final ContestViewHolder viewHolder, final int position){

        // A new handler is made on each bind and captures this holder: message 0 draws the button
        // as not followed, and 1 as followed. A listener reused from the tag keeps the handler
        // from the bind that created it, which still points at this same holder, because the
        // listener is stored on this row's own button.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 0:
                        DisplayUtil.setBackground(viewHolder.tv_game_info_attention_txt, context.getResources().getDrawable(
                                R.drawable.shape_attention_write_solid));
                        viewHolder.tv_game_info_attention_txt.setText(R.string.no_attention_txt);
                        viewHolder.tv_game_info_attention_txt.setTextColor(context.getResources().getColor(
                                R.color.attention_txt));
                        viewHolder.tv_game_info_attention_txt.setPadding(0,-1,0,0);
                        break;
                    case 1:
                        DisplayUtil.setBackground(viewHolder.tv_game_info_attention_txt, context.getResources().getDrawable(
                                R.drawable.shape_attention_write_solid));
                        viewHolder.tv_game_info_attention_txt.setText(R.string.attention_txt);
                        viewHolder.tv_game_info_attention_txt.setTextColor(context.getResources().getColor(R.color.sure_gray));
                        viewHolder.tv_game_info_attention_txt.setPadding(0,-1,0,0);
                        break;
                }

            }
        };



        // The listener is cached as a tag keyed by the button's own id, so each row view gets one
        // AttentionClickListener. On recycling, it is only re-pointed; for example, a view first
        // bound at position 0 and later reused for position 7 keeps its listener, now set to
        // position 7.
        if (viewHolder.tv_game_info_attention_txt != null) {
            if (viewHolder.tv_game_info_attention_txt.getTag(viewHolder.tv_game_info_attention_txt.getId()) != null) {
                ListViewClickListener listViewClickListener =
                        (ListViewClickListener) viewHolder.tv_game_info_attention_txt.getTag(viewHolder.tv_game_info_attention_txt.getId());
                listViewClickListener.setPosition(position);
                viewHolder.tv_game_info_attention_txt.setOnClickListener(listViewClickListener);
            } else {
                AttentionClickListener listViewClickListener = new AttentionClickListener(this, position,handler);
                viewHolder.tv_game_info_attention_txt.setOnClickListener(listViewClickListener);
                viewHolder.tv_game_info_attention_txt.setTag(viewHolder.tv_game_info_attention_txt.getId(), listViewClickListener);
            }
        }
    }

    public void updateViewHolder(final ContestViewHolder viewHolder, final JSONObject data) {
        // Ranks "1", "2" and "3" get round, orange and blue badges with white text; any other
        // rank, including an empty one, shows black bold text on white.
        matchRank = StringHelper.parseJson(data, "match_rank");
        viewHolder.game_rank.setText(matchRank);
        Log.w("","--------match_rank--"+matchRank);
        //排名
        if("1".equals(matchRank)){
            DisplayUtil.setBackground(viewHolder.game_rank, context.getResources().getDrawable(
                    R.drawable.round));
            viewHolder.game_rank.setTextColor(context.getResources().getColor(R.color.white));
        }else if("2".equals(matchRank)){
            DisplayUtil.setBackground(viewHolder.game_rank, context.getResources().getDrawable(
                    R.drawable.round_orange));
            viewHolder.game_rank.setTextColor(context.getResources().getColor(R.color.white));
        }else if("3".equals(matchRank)){
            DisplayUtil.setBackground(viewHolder.game_rank, context.getResources().getDrawable(
                    R.drawable.round_blue));
            viewHolder.game_rank.setTextColor(context.getResources().getColor(R.color.white));
        }else{
            viewHolder.game_rank.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.game_rank.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewHolder.game_rank.getPaint().setFakeBoldText(true);
        }
        viewHolder.game_rank.setText(matchRank);
        bigImage = StringHelper.parseJson(data, "big_image");
        // Any pending image request of this recycled holder is cancelled, so a late response for
        // the previous row cannot land in this row's icon.
        if (viewHolder.imageContainer != null) {
            viewHolder.imageContainer.cancelRequest();
            viewHolder.imageContainer = null;
        }
        // An empty URL shows the default avatar at once; the same avatar serves as placeholder and
        // error image while loading.
        if(!"".equals(bigImage)){
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(
                    viewHolder.my_game_icon, R.drawable.avatar,R.drawable.avatar);
            // On a view not yet laid out, getWidth and getHeight return 0, which Volley's
            // ImageLoader takes as no size limit.
            viewHolder.imageContainer = NorbenorHttpService.getImageLoaderInstance().get(bigImage, listener, viewHolder.my_game_icon.getWidth(), viewHolder.my_game_icon.getHeight());
        }else{
            viewHolder.my_game_icon.setImageResource(R.drawable.avatar);
        }
        realName = StringHelper.parseJson(data, "real_name");
        viewHolder.tv_game_name.setText(realName);
        companyName = StringHelper.parseJson(data, "company_name");
        viewHolder.tv_game_stock_type.setText(companyName);
        //是否关注
        interestStatus = StringHelper.parseJson(data,"is_inerest");
        if("1".equals(interestStatus)){
            DisplayUtil.setBackground(viewHolder.tv_game_info_attention_txt, context.getResources().getDrawable(
                    R.drawable.diy_cir_line));
            viewHolder.tv_game_info_attention_txt.setText(R.string.attention_txt);
            viewHolder.tv_game_info_attention_txt.setTextColor(context.getResources().getColor(R.color.sure_gray));

        }else{
            DisplayUtil.setBackground(viewHolder.tv_game_info_attention_txt, context.getResources().getDrawable(
                    R.drawable.diy_btn_back));
            viewHolder.tv_game_info_attention_txt.setText(R.string.no_attention_txt);
            viewHolder.tv_game_info_attention_txt.setTextColor(context.getResources().getColor(
                    R.color.attention_txt));
            viewHolder.tv_game_info_attention_txt.setPadding(0,-1,0,0);
        }

        stockName = StringHelper.parseJson(data, "hv_stk_name");
        // An empty held-stock name shows the short_position string instead.
        if ("".equals(stockName)) {
            stockName = context.getResources().getString(R.string.short_position);
        }
        viewHolder.tv_game_company.setText(stockName);
        matchYields = StringHelper.parseJson(data, "match_yields");
        // The yield is shown as the raw string plus "%"; for example, "12.5" shows as "12.5%".
        viewHolder.tv_game_yield.setText(matchYields+"%");
        float yields = 0.00f;
        // A string that cannot be parsed, such as an empty one, leaves yields at 0, so it is drawn
        // black.
        try {
             yields = Float.parseFloat(matchYields);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Positive yields are red, negative ones green and zero black; for example, "-3.2" is
        // drawn green.
        if(yields > 0.00){
            viewHolder.tv_game_yield.setTextColor(context.getResources().getColor(R.color.sure_red));
        } else if(yields < 0.00){
            viewHolder.tv_game_yield.setTextColor(context.getResources().getColor(R.color.sure_green));
        } else{
            viewHolder.tv_game_yield.setTextColor(context.getResources().getColor(R.color.black));
        }

    }

    /**
     * Looks up each child once per inflated view; an id missing from tougu_game_item leaves its
     * field null, and only the follow button is null-checked later.
     */
    public void findViewHolder(final View convertView, final InvestmentAdviserContestAdapter.ContestViewHolder viewHolder){
        viewHolder.game_rank = (TextView) convertView.findViewById(R.id.game_rank);
        viewHolder.my_game_icon = (RoundImageView) convertView.findViewById(R.id.my_game_icon);
        viewHolder.tv_game_name = (ScrollText) convertView.findViewById(R.id.tv_game_name);
        viewHolder.tv_game_stock_type = (ScrollText) convertView.findViewById(R.id.tv_game_stock_type);
        viewHolder.tv_game_info_attention_txt = (TextView) convertView.findViewById(R.id.tv_game_info_attention_txt);
        viewHolder.tv_game_stock = (TextView) convertView.findViewById(R.id.tv_game_stock);
        viewHolder.tv_game_company = (TextView) convertView.findViewById(R.id.tv_game_company);
        viewHolder.tv_game_yield = (TextView) convertView.findViewById(R.id.tv_game_yield);
    }

    public class ContestViewHolder{
        public TextView game_rank;
        public RoundImageView my_game_icon;
        public ScrollText tv_game_name;
        public ScrollText tv_game_stock_type;
        public TextView tv_game_info_attention_txt;
        public TextView tv_game_stock;
        public TextView tv_game_company;
        public TextView tv_game_yield;
        public View rootView;
        /**
         * Holds the pending avatar request, so the next bind of this holder can cancel it.
         */
        public ImageLoader.ImageContainer imageContainer;

    }



}
