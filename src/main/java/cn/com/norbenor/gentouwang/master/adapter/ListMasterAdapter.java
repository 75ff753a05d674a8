/*
 * Binds a list of JSONObject records about investors to recycled list rows, each showing a photo,
 * name, verification icon, fan count, success rate, held stock, a yield column and an attention
 * button. getView pulls an item from items, finds or reuses the row's view holder, fills it in
 * updateViewInfo, then attaches a cached AttentionClickListener in registerController. A click
 * records analytics, picks add or cancel from the item's interest status and calls
 * UIHelper.attention with the shared handler. The handler updates the clicked row through
 * currentHolder on messages 0 and 1, and on message 12 fills the public master_card_* views and
 * the share text. Several fields (json, currentHolder, the share strings, the attention ids) are
 * shared between binding, clicks and the handler.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestAttention;
import cn.com.norbenor.gentouwang.master.network.PhotoLoader;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.utils.UIHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;
import cn.com.norbenor.gentouwang.master.views.ScrollText;

import com.android.thinkive.framework.CoreApplication;
import com.android.volley.toolbox.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListMasterAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	protected Resources resources;
	private String logTag = this.getClass().getSimpleName() + "-lxp";
	/**
	 * Backing rows in display order; addItem, addAll, clear and clone change it without notifying
	 * the list, so callers must call notifyDataSetChanged themselves.
	 */
	ArrayList<JSONObject> items = new ArrayList<JSONObject>();

	/**
	 * Holder of the row bound most recently; getView overwrites it on every call, so it only means
	 * something during that call.
	 */
	MasterInfoViewHolder viewHolder = null;
	/**
	 * Selects which yield field is shown (see handleOrderFlag); the value -1 also switches the
	 * attention-status key in the constructor.
	 */
	protected int orderFlag;
	/**
	 * JSON key read for the attention state of an item; it is "is_interest" when orderFlag is -1
	 * and "interest_status" otherwise.
	 */
	protected String IS_INTEREST_KEY = "interest_status";
	

	/**
	 * Label text shown above the yield value in each row.
	 */
	protected String YIELDS_KEY;

	/**
	 * Name of the JSON field whose value fills the yield text in each row.
	 */
	protected String YIELDS_VALUE;
	String masterUserId = "";
	String shareContent = "";
	String shareTitle = "";
	String photoUrl = "";
	/**
	 * Item last touched by getView or by an attention click, overwritten by whichever ran last.
	 */
	protected JSONObject json;
	String currentUserId = "";
	String attentionUserId = "";
	String attentionAction = "";
	/**
	 * Cancelled by CancelAttentionListener, which dereferences it without a null check, so it must
	 * be assigned before that listener fires.
	 */
	AlertDialog dialog;
	Activity activity;
	/**
	 * Row the handler repaints on messages 0 and 1; the attention click sets it just before
	 * sending the request.
	 */
	MasterInfoViewHolder currentHolder;
	/**
	 * Public views filled by handler case 12; the owner must assign them before such a message
	 * arrives, since the handler uses them without null checks.
	 */
	public	TextView master_card_name,master_earing_type,master_card_company;
	public RoundImageView master_card_photo;
	public	TextView master_card_earning;

	/**
	 * Field initializers, including the handler, run before this body; handleOrderFlag runs before
	 * the interest-key override, so both depend on orderFlag being stored first.
	 */
	public ListMasterAdapter(Activity activity,int orderFlag) {
		super();
		this.activity = activity;
		resources = activity.getResources();
		attentionRequest = new NetWorkRequestAttention(getClass().getSimpleName());
		inflater = LayoutInflater.from(activity);
		this.orderFlag = orderFlag;
		handleOrderFlag();
		// A flag of -1 matches no case in handleOrderFlag, so such a list shows the default 7-day
		// yield and reads "is_interest".
		if (orderFlag == -1)
			IS_INTEREST_KEY = "is_interest";
	}

	/**
	 * Maps orderFlag to a label and JSON field, for example 4 gives day_yields and 26 gives
	 * week_yields; any flag not listed falls to the 7-day default. It is protected and called from
	 * the constructor, so an override in a subclass runs before that subclass's own field
	 * initializers.
	 */
	protected void handleOrderFlag() {
		
			switch (orderFlag) {
			case 2:
				YIELDS_KEY = "总收益";
				YIELDS_VALUE = "total_yields";
				break;
			case 4:
				YIELDS_KEY = "日收益";
				YIELDS_VALUE = "day_yields";
				break;
			case 6:
				YIELDS_KEY = "近7日收益";
				YIELDS_VALUE = "week_yields";
				break;
			case 8:
				YIELDS_KEY = "近30日收益";
				YIELDS_VALUE = "month_one_yields";
				break;
			case 10:
				YIELDS_KEY = "总收益";
				YIELDS_VALUE = "total_yields";
				break;
			case 24:
				YIELDS_KEY = "近30日收益";
				YIELDS_VALUE = "month_one_yields";
				break;
			case 25:
				YIELDS_KEY = "总收益";
				YIELDS_VALUE = "total_yields";
				break;
			case 26:
				YIELDS_KEY = "近7日收益";
				YIELDS_VALUE = "week_yields";
				break;
			case 27:
				YIELDS_KEY = "近30日收益";
				YIELDS_VALUE = "month_one_yields";
				break;
			case 28:
				YIELDS_KEY = "30日收益";
				YIELDS_VALUE = "month_one_yields";
				break;
			default:
				YIELDS_KEY = "7日收益";
				YIELDS_VALUE = "week_yields";
				break;
			}
	
	}	public void addItem(final JSONObject item) {
		items.add(item);
	}

	public void addAll(final ArrayList<JSONObject> data) {
		items.addAll(data);
	}

	public void clear() {
		items.clear();
	}

	/**
	 * ArrayList.clone is shallow: later adds or removals on the caller's list do not reach the
	 * adapter, but the JSONObjects are shared, so status written into them by the handler shows in
	 * both lists.
	 */
	public void clone(final ArrayList<JSONObject> list) {
	@SuppressWarnings("unchecked")
	ArrayList<JSONObject> itemsTmp = (ArrayList<JSONObject>) list.clone();
		items = itemsTmp;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(final int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// Ids are positions, so they are not stable when items change.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// Guards against a stale position after items shrank; returning null is left to the list
		// view to handle.
		if (position >= items.size()) {
			return null;
		}
		json = items.get(position);
		if (convertView == null) {
			// Inflated without a parent, so the layout's own root layout parameters are not
			// applied against the list.
			convertView = inflater.inflate(R.layout.search_master, null);
			viewHolder = new MasterInfoViewHolder();
			findView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MasterInfoViewHolder) convertView.getTag();
		}
		updateViewInfo(viewHolder, json);
		// Runs after the view is filled so that the listener points at this position, not the one
		// the recycled view had before.
		registerController(viewHolder, position);
		return convertView;
	}

	/**
	 * Only the attention button gets a listener. The listener is stored as a keyed tag under the
	 * button's own id, so a recycled row keeps one listener object and only its holder and
	 * position are retargeted.
	 */
	public void registerController(final MasterInfoViewHolder holder, final int position) {
		if (holder.master_attention_txt != null) {
			// reuse the listener cached on the view, only updating holder and position
			if (holder.master_attention_txt.getTag(holder.master_attention_txt.getId()) != null) {
				MasterInfoViewClickListener attention = (MasterInfoViewClickListener) holder.master_attention_txt
						.getTag(holder.master_attention_txt.getId());
				attention.setHolder(holder);
				attention.setPosition(position);
				holder.master_attention_txt.setOnClickListener(attention);
				return;
			}
			AttentionClickListener attention = new AttentionClickListener(holder, position);
			holder.master_attention_txt
					.setOnClickListener(attention);
			holder.master_attention_txt.setTag(holder.master_attention_txt.getId(), attention);
		}



	}

	/**
	 * Looks up every row widget once per inflated view; a missing id leaves that holder field
	 * null, and updateViewInfo dereferences most of them without checks.
	 */
	public void findView(final MasterInfoViewHolder holder, final View convertView) {
		holder.master_photo = (RoundImageView) convertView.findViewById(R.id.master_photo);
		holder.master_name = (ScrollText) convertView.findViewById(R.id.master_name);
		holder.master_name_icon = (TextView) convertView.findViewById(R.id.master_name_icon);

		holder.vertical_cut_line = (TextView) convertView.findViewById(R.id.vertical_cut_line);

		holder.master_fans_count_txt = (TextView) convertView
				.findViewById(R.id.master_fans_count_txt);
		holder.master_attention_txt = (TextView) convertView.findViewById(R.id.master_attention_txt);
		holder.horizontal_cut_line = (TextView) convertView.findViewById(R.id.horizontal_cut_line);
		holder.master_earnings_desc = (TextView) convertView.findViewById(R.id.master_earnings_desc);
		holder.master_earnings_title = (TextView) convertView.findViewById(R.id.master_earnings_title);
		holder.master_stock_desc = (TextView) convertView.findViewById(R.id.master_stock_desc);
		holder.master_stock_name = (TextView) convertView.findViewById(R.id.master_stock_name);
		holder.master_stock_earning = (TextView) convertView.findViewById(R.id.master_stock_earning);



	}
 
	/**
	 * Resets every widget of the row from the item, because recycled rows keep the previous item's
	 * state otherwise.
	 */
	public void updateViewInfo(final MasterInfoViewHolder holder, final JSONObject mInfoBean) {
		
		holder.master_name.setText(StringHelper.getName(mInfoBean));
		final String bigImage = StringHelper.parseJson(mInfoBean, "bigImage");
		// Shows the placeholder avatar first, so a recycled row does not flash the previous photo
		// while the new one loads.
		holder.master_photo.setBackgroundResource(R.drawable.avatar);
		holder.master_photo.setTag(bigImage);
		
		Log.w("view-" + "view.bigImage", "----" + bigImage);
		if (!"".equals(bigImage)) {
			final ImageLoader.ImageListener imageListener = PhotoLoader.getImageListener(holder.master_photo,
					R.drawable.avatar, R.drawable.avatar, bigImage);
			if (holder.master_photo.getWidth() == 0 || holder.master_photo.getHeight() == 0) {
				// wait for layout so the request gets the real view size
				holder.master_photo.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								// Removing itself keeps the request to one per layout pass rather
								// than one per every later layout.
								holder.master_photo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								NorbenorHttpService.getImageLoaderInstance().get(
										bigImage,
										imageListener,
										holder.master_photo.getWidth(),
										holder.master_photo.getHeight());
							}});
			} else {
				// The view already has a size, so the image is requested immediately at that size.
				NorbenorHttpService.getImageLoaderInstance().get(
						bigImage,
						imageListener,
						holder.master_photo.getWidth(),
						holder.master_photo.getHeight());
			}
		}else{
			holder.master_photo.setImageResource(R.drawable.avatar);
		}
		
		if("1".equals(StringHelper.parseJson(mInfoBean, "user_authtype"))){
			holder.master_name_icon.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the name's position the same whether or not the
			// icon is shown.
			holder.master_name_icon.setVisibility(View.INVISIBLE);
		}
		
		//设置关注状态
		String is_interest = StringHelper.parseJson(mInfoBean, IS_INTEREST_KEY);
		// Also checks interest_status because handler messages write that key; for a list reading
		// "is_interest", a follow made here still shows as followed after the row is rebound.
		String is_interest_ = StringHelper.parseJson(mInfoBean, "interest_status");		
		if("1".equals(is_interest) || "1".equals(is_interest_)){
			DisplayUtil.setBackground(holder.master_attention_txt, resources.getDrawable(R.drawable.shape_write));
			holder.master_attention_txt.setText(R.string.attention_txt);
			holder.master_attention_txt.setTextColor(resources.getColor(R.color.sure_more_qian_gray));
			// A followed row's button is disabled, so it can't be clicked until it is rebound in
			// the unfollowed state.
			holder.master_attention_txt.setEnabled(false);
		}else{

			DisplayUtil.setBackground(holder.master_attention_txt, resources.getDrawable(R.drawable.shape_attention_write_solid));
			holder.master_attention_txt.setText(R.string.no_attention_txt);
			holder.master_attention_txt.setTextColor(resources.getColor(R.color.sure_orange));
			holder.master_attention_txt.setPadding(0,-1,0,0);
			holder.master_attention_txt.setEnabled(true);
		}

    	String fans_count = StringHelper.parseJson(mInfoBean, "total_intrest_num");
		// Fills the fan count into the resource's format string; a missing count becomes whatever
		// StringHelper.parseJson returns for an absent key.
		String fans_count_txt = String.format(resources.getString(R.string.master_fans_count_txt), fans_count);
		holder.master_fans_count_txt.setText(fans_count_txt);

		String earnings_desc = StringHelper.parseJson(mInfoBean, "success_rate");
		String earnings_desc_txt = resources.getString(R.string.master_earnings_desc_txt);
		// Shows success_rate with a percent sign appended, for example "62" as "62%".
		holder.master_earnings_desc.setText(earnings_desc + "%");

		String stock_name = StringHelper.parseJson(mInfoBean, "hv_stk_name");
		holder.master_stock_name.setText(stock_name);

		holder.master_earnings_title.setText(YIELDS_KEY);
		String earnings_value = StringHelper.parseJson(mInfoBean, YIELDS_VALUE);
		// An empty or non-numeric yield field is treated as zero for colouring.
		float value = (float) StringHelper.parseDouble(earnings_value);
		holder.master_stock_earning.setText(earnings_value + "%");
		// Colour follows the sign of the parsed value: "3.2" is red, "-1.5" is green, and "0" or
		// an unparsable value also ends up red.
		if(value > 0){
			holder.master_stock_earning.setTextColor(activity.getResources().getColor(R.color.sure_red));
		}else if(value < 0){
			holder.master_stock_earning.setTextColor(activity.getResources().getColor(R.color.sure_green));
		}else{
			holder.master_stock_earning.setTextColor(activity.getResources().getColor(R.color.sure_red));
		}


	}
	/**
	 * One instance per inflated row, kept in the row view's tag and reused when the view is
	 * recycled.
	 */
	public class MasterInfoViewHolder { 
		public RoundImageView master_photo;
		public ScrollText master_name;
		public TextView master_name_icon;
		public TextView vertical_cut_line;
		public TextView master_fans_count_txt;
		public TextView master_attention_txt;
		public TextView horizontal_cut_line;
		public TextView master_earnings_desc;
		public TextView master_earnings_title;
		public TextView master_stock_desc;
		public TextView master_stock_name;
		public TextView master_stock_earning;


	}

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that builds the adapter; each message's obj is cast to JSONObject before the switch.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			JSONObject jsonObject = (JSONObject) msg.obj;


			switch (msg.what) {
				// Fills the investor card views and builds shareTitle and shareContent from the
				// record in msg.obj.
				case 12: {
					String name = StringHelper.getName(jsonObject);

					master_card_name.setText(name + "的个人投资名片");

					String applyStatus = StringHelper.parseJson(jsonObject, "apply_state");
					String levelDesc = "";
					// Only when apply_state is "1" is work_age mapped to an experience text (codes
					// 1 to 4); any other code leaves levelDesc empty.
					if ("1".equals(applyStatus)) {
						String worker_age = StringHelper.parseJson(jsonObject,
								"work_age");
						if("1".equals(worker_age)){
							levelDesc = "1-3 年证券从业经验";
						}else if("2".equals(worker_age)){
							levelDesc = "3-5 年证券从业经验";
						}else if("3".equals(worker_age)){
							levelDesc = "5-10 年证券从业经验";
						}else if("4".equals(worker_age)){
							levelDesc = "10年以上 证券从业经验";
						}
					}else{
						levelDesc = "民间高手";
					}
					String company = StringHelper.parseJson(jsonObject,
							"company");
					// The view shows a fixed label for an empty company, but shareContent below
					// uses the raw value, so its company line is empty then.
					if("".equals(company)){
						master_card_company.setText("民间高手");
					}else{
						master_card_company.setText(company);
					}

					String week_yields = StringHelper.parseJson(jsonObject,
							"week_yields");
					String month_yields = StringHelper.parseJson(jsonObject,
							"month_one_yields");
					String total_yields = StringHelper.parseJson(jsonObject,
							"total_yields");
					Log.w("", "TAG=" + week_yields + "month_yields=" + month_yields + "total_yields=" + total_yields);

					// A yield field that is empty or not a number is treated as zero.
					float value = (float) StringHelper.parseDouble(week_yields);
					float valueMouth = (float) StringHelper.parseDouble(month_yields);
					float valueTotal = (float) StringHelper.parseDouble(total_yields);
					String type = "";

					// show the largest of the three yields
					if (value > valueMouth && value > valueTotal) {
						type = "近7日收益";
					} else if (valueTotal > value && valueTotal > valueMouth) {
						value = valueTotal;
						type = "总收益";
					} else {
						value = valueMouth;
						type = "近30日收益";
					}
					Log.w("", "TAG=" + value + type);
					master_card_earning.setText(value + "%");
					master_earing_type.setText("" + type);
					// Unlike the row colouring, zero is handled by the >= test here and shown red;
					// only negative values turn green.
					if (value >= 0) {
						master_card_earning.setTextColor(activity.getResources().getColor(R.color.sure_red));
					} else {
						master_card_earning.setTextColor(activity.getResources().getColor(R.color.sure_green));
					}


					photoUrl = StringHelper.parseJson(jsonObject, "bigImage");
					if (!"".equals(photoUrl)) {
						final ImageLoader.ImageListener imageListener = ImageLoader
								.getImageListener(master_card_photo, R.drawable.avatar,
										R.drawable.avatar);
						NorbenorHttpService.getImageLoaderInstance().get(photoUrl,
								imageListener,
								master_card_photo.getWidth(),
								master_card_photo.getHeight());

					} else {
						master_card_photo.setImageResource(R.drawable.avatar);

					}
					shareTitle = name + "的个人投资名片";
					// Builds the share text as three lines, for example levelDesc, then company,
					// then "type value%".
					String shareCardContent = levelDesc + "\n" + company + "\n" + type + " " + value + "%";
					shareContent = shareCardContent;
					Log.w("", "shareCardContent=" + shareTitle+"11"+shareContent);

				}

				break;
				// Cancel confirmed: marks the object in msg.obj as not followed and restores the
				// follow style on the row in currentHolder.
				case 0: {

					try {
						jsonObject.put("interest_status", "0");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					currentHolder.master_attention_txt.setBackgroundResource(R.drawable.shape_attention_write_solid);
					currentHolder.master_attention_txt.setText(R.string.no_attention_txt);
					currentHolder.master_attention_txt.setTextColor(resources.getColor(R.color.sure_orange));
					currentHolder.master_attention_txt.setPadding(0,-1,0,0);
					break;
				}
				// Follow confirmed: marks the object in msg.obj as followed and disables the
				// button on the row in currentHolder.
				case 1: {

					try {
						jsonObject.put("interest_status", "1");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					currentHolder.master_attention_txt.setBackgroundColor(16777215);
					currentHolder.master_attention_txt.setText(R.string.attention_txt);
					currentHolder.master_attention_txt.setTextColor(resources.getColor(R.color.sure_more_qian_gray));
					currentHolder.master_attention_txt.setGravity(Gravity.CENTER);
					currentHolder.master_attention_txt.setEnabled(false);
					break;
				}

			}
		}
	};
	/**
	 * Created in the constructor with this class's simple name and passed to every
	 * UIHelper.attention call.
	 */
	NetWorkRequestAttention attentionRequest;
	/**
	 * Holder and position are mutable so that registerController can retarget a cached listener
	 * when its row view is recycled; onClick here does nothing.
	 */
	class MasterInfoViewClickListener implements OnClickListener {
		public int getPosition() {
			return position;
		} 
		public void setPosition(int position) {
			this.position = position;
		}
		private MasterInfoViewHolder holder;
		private int position;
		public MasterInfoViewHolder getHolder() {
			return holder;
		}
		public void setHolder(MasterInfoViewHolder holder) {
			this.holder = holder;
		}
		public MasterInfoViewClickListener(final MasterInfoViewHolder holder, final int pos) {
			super();
			this.holder = holder;
			position = pos;
		}

		@Override
		public void onClick(View v) {
		}

	}

	/**
	 * interestStatus is read from the item only on the first click that finds it empty; later
	 * clicks on the same listener instance reuse the stored value.
	 */
	class AttentionClickListener extends MasterInfoViewClickListener {
		String interestStatus = "";
		public AttentionClickListener(final MasterInfoViewHolder holder, final int pos) {
			super(holder, pos);
		}

		@Override
		public void onClick(final View v) {
			// The is_newUser value "2" selects which analytics event name is sent; the same name
			// goes to both MobclickAgent and StatsManager.
			if("2".equals(UserInfo.getUserInstance().getIs_newUser())){
				MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_gaoshou_list_interest");
				StatsManager.getInstance().commitOnClickEventStats("count_find_gaoshou_list_interest");
			}else{
				MobclickAgent.onEvent(CoreApplication.getInstance(), "new_interest_list_gaoshou_find_count");
				StatsManager.getInstance().commitOnClickEventStats("new_interest_list_gaoshou_find_count");
			}


			// Users who are not logged in are handed to UserInfo.StartActivity and no request is
			// sent.
			if ( UserInfo.getUserInstance().isLogin()) {

				// Set before the request so that the handler's reply repaints this row and no
				// other.
				currentHolder = getHolder();
				// The list may have changed since the row was bound, so a stale position exits
				// without a request.
				if (items.size() == 0 || getPosition() >= items.size()) {
					return;
				}
				json = items.get(getPosition());

				if("".equals(interestStatus)){
					interestStatus = StringHelper.parseJson(json, IS_INTEREST_KEY);

					
				}
				currentUserId = UserInfo.getUserInstance().getUser_id();
				attentionUserId = StringHelper.parseJson(json, "user_id");
				masterUserId = StringHelper.parseJson(json, "user_id");
				// toggle: "0" cancels an existing attention, "1" adds one
				if("1".equals(interestStatus)){
					attentionAction = "0";
				}else if("0".equals(interestStatus)){
					attentionAction = "1";
				}
				// The reply is expected on handler with what 0 or 1, as handled above.
				UIHelper.attention(handler,null,attentionRequest,json,attentionUserId,attentionAction);
			} else {
				UserInfo.StartActivity(activity);
			}
		}
	}





 /**
  * Dismisses the adapter's dialog and records the cancel event under one name in both analytics
  * services; it is an inner class, so it needs an enclosing adapter besides the one passed in.
  */
 public class CancelAttentionListener implements OnClickListener {  
	ListMasterAdapter adapter;
        public CancelAttentionListener(ListMasterAdapter adapter) {  
               this.adapter=adapter;  
           }
			@Override  
			public void onClick(View v) {
				adapter.dialog.cancel();
				MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_master_attention_cancel");
				StatsManager.getInstance().commitOnClickEventStats("count_click_master_attention_cancel");
			}  
        	
        }  
	 
}
