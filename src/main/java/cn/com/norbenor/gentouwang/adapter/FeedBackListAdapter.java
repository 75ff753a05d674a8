/*
 * Binds a list of feedback entries, each held as a JSONObject, to list rows. getView inflates or
 * reuses a row and caches its subviews in a FanKuiHolder, then fills in the texts, avatar and
 * status, builds the picture grid and attaches click listeners. The row listeners all read the
 * shared items list by a stored position when tapped, so calls to addItem, addAll or clear need a
 * following notifyDataSetChanged to keep rows and entries in step. A praise tap sends a request
 * and writes the new state back into the entry. The other areas of the row open detail, profile or
 * image-viewer screens.
 */
package cn.com.norbenor.gentouwang.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.FeedBackDetailActivity;
import cn.com.norbenor.gentouwang.master.activities.ImagePagerActivity;
import cn.com.norbenor.gentouwang.master.activities.MasterDetailsActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestPraise;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;
import cn.com.norbenor.gentouwang.master.views.image.PictureAdapter;
import cn.com.norbenor.gentouwang.utils.StringFormatters;

import com.android.thinkive.framework.CoreApplication;
import com.android.volley.toolbox.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackListAdapter extends BaseAdapter{
	String logTag=this.getClass().getSimpleName()+"-lxp";
	/**
	 * Entries are held by reference: a successful praise request changes the entry in place, so a
	 * row bound later shows the new state.
	 */
	ArrayList<JSONObject> items = new ArrayList<JSONObject>();
	Activity activity;
	private LayoutInflater inflater;
	boolean debugLog = true;
	/**
	 * A single request object serves the praise taps of every row.
	 */
	NetWorkRequestPraise praiseRequest;
	/**
	 * Caches one row's subviews so a reused row skips findViewById; it is stored as the row view's
	 * plain tag.
	 */
	public class FanKuiHolder {
		public View rootView;
		public  RoundImageView dynamic_user_info_photo;
		public  TextView user_info_name;
		public  TextView user_info_name_icon;
		public  TextView time_tv;
		public  TextView fankui_state;
		public  TextView fankui_content;
		public  TextView form_type_tv;
		public  TextView comment_icon;
		public  TextView comment_num;
		public  TextView praise_icon;
		public  TextView praise_num;
		public  LinearLayout praise_or_canael;
		public  LinearLayout comment_or_canael;
		public  RelativeLayout top_info;
		public  LinearLayout fankui_item_content;
		public GridView mPictureGv;
		/**
		 * The avatar request still pending for this row, kept so the next bind can cancel it
		 * before the row shows another entry.
		 */
		public ImageLoader.ImageContainer avatarRequest;
	}
	public FeedBackListAdapter(Activity context) {
		super();
		activity = context;
		inflater = (LayoutInflater)activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);	
		praiseRequest = new NetWorkRequestPraise(getClass()
				.getSimpleName());
	}

	public void addItem(JSONObject item) {
		items.add(item);
	}
	public void addAll(ArrayList<JSONObject> itmes) {
		items.addAll(itmes);
	}
	public void clear() {
		items.clear();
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
		// The position doubles as the id, so ids are not stable when entries are added or cleared.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		FanKuiHolder holder;
		JSONObject object = items.get(position);
		if (view == null) {
			// Inflating with a null parent means the root's layout params from the XML are not
			// applied.
			view = inflater.inflate(R.layout.fankui_idea_list_item, null);
			holder = new FanKuiHolder();
			holder.rootView = view;
			findView(view,holder);
			view.setTag(holder);
		}
		else {
			// A recycled row always carries the holder set when it was first inflated.
			holder = (FanKuiHolder)view.getTag();
		}
		upDateHolderView(holder,object);
		loadPictures(holder,object);
		registerController(holder,position);
		return view;
	}
	/**
	 * Looks up every subview once per inflated row; a layout id with no match leaves that field
	 * null, which registerController checks for the clickable areas.
	 */
	public void findView(View view,FanKuiHolder holder){
		holder.dynamic_user_info_photo = (RoundImageView)view.findViewById(R.id.dynamic_user_info_photo);
		holder.user_info_name = (TextView)view.findViewById(R.id.user_info_name);
		holder.user_info_name_icon = (TextView)view.findViewById(R.id.user_info_name_icon);
		holder.time_tv = (TextView)view.findViewById(R.id.time_tv);
		holder.fankui_state = (TextView)view.findViewById(R.id.fankui_state);
		holder.fankui_content = (TextView)view.findViewById(R.id.fankui_content);
		holder.form_type_tv = (TextView)view.findViewById(R.id.form_type_tv);

		holder.comment_icon = (TextView)view.findViewById(R.id.comment_icon);
		holder.comment_num = (TextView)view.findViewById(R.id.comment_num);

		holder.praise_icon = (TextView)view.findViewById(R.id.praise_icon);
		holder.praise_num = (TextView)view.findViewById(R.id.praise_num);
		holder.praise_or_canael = (LinearLayout)view.findViewById(R.id.praise_or_canael);
		holder.comment_or_canael = (LinearLayout)view.findViewById(R.id.comment_or_canael);
		holder.top_info = (RelativeLayout)view.findViewById(R.id.top_info);
		holder.fankui_item_content = (LinearLayout)view.findViewById(R.id.fankui_item_content);
		holder.mPictureGv = (GridView) view.findViewById(R.id.picture_gv);
	}
	/**
	 * An empty image_list hides the grid. If image_list does not parse, the grid is hidden too.
	 */
	private void loadPictures(FanKuiHolder holder,JSONObject object) {
		// A fresh list is built on each bind and captured by the grid's click listener, so a tap
		// opens the images of the entry now shown, not those of an earlier one.
		final ArrayList<String> urls = new ArrayList<String>();
		String imgList = StringHelper.parseJson(object,"image_list");
		try {
	        JSONArray jArray = new JSONArray(imgList);
			if(jArray.length() == 0){
				holder.mPictureGv.setVisibility(View.GONE);
			}else{
				holder.mPictureGv.setVisibility(View.VISIBLE);
		        for(int i=0;i<jArray.length();i++){
		        	JSONObject job = jArray.getJSONObject(i);
		        	// For example, an image_list of two objects whose image_url values are a and b
		        	// yields urls [a, b] and a two-cell grid.
		        	urls.add(StringHelper.parseJson(job,"image_url"));
		        }
		        PictureAdapter adapter = new PictureAdapter(activity, urls);
		        holder.mPictureGv.setAdapter(adapter);
		        // Keeps the grid from taking focus inside the list row.
		        holder.mPictureGv.setFocusable(false);
			}
	    } catch (JSONException e) {
	        e.printStackTrace();
	        holder.mPictureGv.setVisibility(View.GONE);
	    }
		holder.mPictureGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				openImagePager(postion,urls);
				Log.w("position==",""+postion);
			}

		});
	}
	/**
	 * Hands the full URL list and the tapped index to the image pager; the index is the grid
	 * position, so it matches the order of urls.
	 */
	private void openImagePager(int position,final ArrayList<String> urls) {
        Intent intent=new Intent(activity, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        cn.com.norbenor.gentouwang.master.utils.Log.w("qwert", ""+position+urls);
        activity.startActivity(intent);
	}
	/**
	 * Fills the row's static views from the entry's fields; it is called on every bind, so each
	 * branch must set the views again for the new entry.
	 */
	public void upDateHolderView(FanKuiHolder holder,JSONObject object){
		// Cancelling stops the image of an entry that scrolled away from landing on this reused
		// avatar view.
		if(holder.avatarRequest != null){
			holder.avatarRequest.cancelRequest();
			holder.avatarRequest = null;
		}
		if(!"".equals(StringHelper.parseJson(object,"small_image"))){
			ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(holder.dynamic_user_info_photo,R.drawable.avatar, R.drawable.avatar);
			// The view's current size is passed as the maximum decode size; before the first
			// layout it is 0, which Volley treats as no limit.
			holder.avatarRequest = NorbenorHttpService.getImageLoaderInstance().get(StringHelper.parseJson(object,"small_image"), imageListener,holder.dynamic_user_info_photo.getWidth(),holder.dynamic_user_info_photo.getHeight());
		}else{
			holder.dynamic_user_info_photo.setImageResource(R.drawable.avatar);
		}
		if("1".equals(StringHelper.parseJson(object,"user_authtype"))){
			holder.user_info_name_icon.setVisibility(View.VISIBLE);
		}else{
			holder.user_info_name_icon.setVisibility(View.GONE);
		}
		// Status 0 shows a blank white label, 1 shows the accepted text in gray, 2 shows only the
		// handled background image; any other value leaves the label as it was.
		String deal_status = StringHelper.parseJson(object,"deal_status");
		if("0".equals(deal_status)){
			holder.fankui_state.setText(" ");
			holder.fankui_state.setBackgroundColor(activity.getResources().getColor(R.color.white));
		}else if("1".equals(deal_status)){
			holder.fankui_state.setText("已受理");
			holder.fankui_state.setBackgroundColor(activity.getResources().getColor(R.color.white));
			holder.fankui_state.setTextColor(activity.getResources().getColor(R.color.sure_more_qian_gray));
		}else if("2".equals(deal_status)){
			holder.fankui_state.setText("");
			DisplayUtil.setBackground(holder.fankui_state, activity.getResources().getDrawable(R.drawable.fankui_yichuli));
		}
		//昵称
		String nick_name = StringHelper.getName(object);
		holder.user_info_name.setText(nick_name);
		//时间
		String create_time = StringHelper.parseJson(object,"create_time");
		holder.time_tv.setText(StringFormatters.friendly_time(create_time));
		//内容
		String content = StringHelper.parseJson(object,"content");
		holder.fankui_content.setText(content);
		//客户端类型
		String client_type = StringHelper.parseJson(object,"client_type");
		holder.form_type_tv.setText(client_type);
		//评论数
		String comment_num = StringHelper.parseJson(object,"comment_num");
		holder.comment_num.setText(comment_num);

		//点赞状态
		String praise_status = StringHelper.parseJson(object,"praise_status");
		// Only praise_status 1 shows the red icon and count; every other value, empty included,
		// shows the gray state.
		if("1".equals(praise_status)){
			DisplayUtil.setBackground(holder.praise_icon, activity.getResources().getDrawable(R.drawable.zan_red));
			holder.praise_num.setTextColor(activity.getResources().getColor(R.color.sure_red));
		}else{
			DisplayUtil.setBackground(holder.praise_icon, activity.getResources().getDrawable(R.drawable.zan));
			holder.praise_num.setTextColor(activity.getResources().getColor(R.color.sure_gray_sex));
		}
		//点赞数
		String praise_num = StringHelper.parseJson(object,"praise_num");
		holder.praise_num.setText(praise_num);
		
	}
	/**
	 * Attaches one cached listener per clickable area and points it at the given position, so row
	 * reuse creates no new listener objects.
	 */
	public void registerController(FanKuiHolder holder,int position){
		// Posting to a handler on the main looper keeps the praise view updates on the UI thread,
		// whatever thread the request callback runs on.
		Handler handler = new Handler(Looper
				.getMainLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				JSONObject obj = (JSONObject)msg.obj;
				switch (msg.what) {
				// Message 10 means the praise was withdrawn: gray count and plain icon. Message 11
				// below means praised: red count and red icon.
				case 10:
					if(holder.praise_num != null){
						String praise_num = StringHelper.parseJson(obj,"praise_num");
						String praiseFormatStr = activity.getResources().getString(R.string.mine_praise_txt); 
						String.format(praiseFormatStr, praise_num);
						holder.praise_num.setText(praise_num);
						holder.praise_num.setTextColor(activity.getResources().getColor(R.color.sure_gray));
					}
					if(holder.praise_icon != null){
						DisplayUtil.setBackground(holder.praise_icon, activity.getResources().getDrawable(R.drawable.zan));
					}
					break;
				case 11:
					if(holder.praise_num != null){
						String praise_num = StringHelper.parseJson(obj,"praise_num");
						String praiseFormatStr = activity.getResources().getString(R.string.mine_praise_txt); 
						String.format(praiseFormatStr, praise_num);
						holder.praise_num.setText(praise_num);
						holder.praise_num.setTextColor(activity.getResources().getColor(R.color.sure_red));
					}
					if(holder.praise_icon != null){
						DisplayUtil.setBackground(holder.praise_icon, activity.getResources().getDrawable(R.drawable.zan_red));
					}
					break;
				default:
					break;
				}
			}
		};
		if(holder.praise_or_canael != null){
			// The listener is kept as a keyed tag under the view's own id, apart from the plain
			// tag that holds the holder; a cached one only needs its position updated.
			if(holder.praise_or_canael.getTag(holder.praise_or_canael.getId()) != null){
				MyClickListener l = (MyClickListener)holder.praise_or_canael.getTag(holder.praise_or_canael.getId());
				l.setPosition(position);
				holder.praise_or_canael.setOnClickListener(l);
			}else{
				MyClickListener l = new MyClickListener(position) {
					// The listener keeps its own praise state. It is read from the item on each tap,
					// then flipped on each successful request and written back into the item.
					String praise_status = "";
					public void onClick(View v) {
						Log.i("onClick", "----in OnClick--点赞->");
						MobclickAgent.onEvent(CoreApplication.getInstance(),
								"prase_see_count");
						StatsManager.getInstance().commitOnClickEventStats(
								"prase_see_count");
						// Without a login the tap hands off to UserInfo.StartActivity and sends no
						// request.
						if (!(UserInfo.isLoginAgain())) {
							UserInfo.StartActivity(activity);
						}else{//已经登陆
							// The entry is looked up at tap time by the listener's current
							// position, so the cached listener follows the row as it is reused.
							JSONObject object = items.get(getPosition());
							praise_status = StringHelper.parseJson(object,"praise_status");
							Log.i(logTag,
									"----in OnClick--user_id-equals>" + praise_status);
							Log.i(logTag,
									"----in OnClick--praise_status->" + praise_status);
							
							String user_id = UserInfo.getUserInstance().getUser_id();
							Log.i(logTag,
									"----in OnClick--user_id->" + user_id);
							String advice_id = StringHelper.parseJson(object,"advice_id");
							Log.i(logTag,
									"----in OnClick--target_id->" + advice_id);
							Log.i(logTag,
									"----in OnClick--target_type->" + "4");
							final String target_type = "4";
							String user_status="";
							// The requested state is the opposite of the current one: 1 sends 0, 0
							// sends 1; any other value sends an empty status.
							if("1".equals(praise_status)){
								user_status="0";
							}else if("0".equals(praise_status)){
								user_status="1";
							}
							
							praiseRequest.request(user_id, advice_id,
									target_type, user_status,
									new NetWorkRequestPraise.PraiseCallBack() {
										@Override
										public void PraiseSuccess(
												JSONObject jsonObject) {
											if (debugLog) {
												Log.i(logTag, "----jsonObject-->"
														+ jsonObject);
											}
											try {
												// The new praise count is taken from the first
												// element of the reply's results array.
												JSONObject job = (JSONObject) jsonObject
														.getJSONArray("results")
														.get(0);
												if (debugLog) {
													Log.i(logTag, "----job-->" + job);
												}
												// On success the local state flips, for example 0
												// becomes 1 and message 11 paints the praised look.
												// A status other than 0 or 1 sends no message and is
												// written back unchanged.
												if ("1".equals(praise_status)) {
													praise_status = "0";
													Message msg = new Message();
													msg.what = 10;
													msg.obj = job;
													handler.sendMessage(msg);
												} else if ("0"
														.equals(praise_status)) {
													praise_status = "1";
													Message msg = new Message();
													msg.what = 11;
													msg.obj = job;
													handler.sendMessage(msg);
												}
												// Writing both fields back into the entry lets
												// upDateHolderView show the same state when the row
												// is bound again.
												object.put("praise_status", praise_status);
												object.put("praise_num", StringHelper.parseJson(job, "praise_num"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

										@Override
										public void PraiseFails() {
										}
							});
						}
					}
				};
				holder.praise_or_canael.setOnClickListener(l);
				holder.praise_or_canael.setTag(holder.praise_or_canael.getId(),l);
			}
		}
		// The comment area opens the feedback detail screen with show_reply_layout set; the
		// content area below opens the same screen without that extra.
		if(holder.comment_or_canael != null){
			if(holder.comment_or_canael.getTag(holder.comment_or_canael.getId()) != null){
				MyClickListener l = (MyClickListener)holder.comment_or_canael.getTag(holder.comment_or_canael.getId());
				l.setPosition(position);
				holder.comment_or_canael.setOnClickListener(l);
			}else{
				MyClickListener l = new MyClickListener(position) {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(CoreApplication.getInstance(), "answer_see_count");
						StatsManager.getInstance().commitOnClickEventStats("answer_see_count");
						JSONObject object = items.get(getPosition());
						Intent params = new Intent(activity,
								FeedBackDetailActivity.class);
						params.putExtra("advice_id",
								StringHelper.parseJson(object,"advice_id"));
						// Both detail listeners pass type 4, the same target type the praise
						// request sends.
						params.putExtra("type", "4");
						params.putExtra("show_reply_layout", "100");
						activity.startActivity(params);	
					}
				};
				holder.comment_or_canael.setOnClickListener(l);
				holder.comment_or_canael.setTag(holder.comment_or_canael.getId(),l);
			}
		}
		if(holder.fankui_item_content != null){
	    	if(holder.fankui_item_content.getTag(holder.fankui_item_content.getId()) != null){
	    		MyClickListener l = (MyClickListener)holder.fankui_item_content.getTag(holder.fankui_item_content.getId());
	    		l.setPosition(position);
	    		holder.fankui_item_content.setOnClickListener(l);
	    	}else {
	    		MyClickListener l = new MyClickListener(position) {
					@Override
					public void onClick(View v) {
						JSONObject object = items.get(getPosition());
						Intent params = new Intent(activity,
								FeedBackDetailActivity.class);
						params.putExtra("advice_id",
								StringHelper.parseJson(object,"advice_id"));
						params.putExtra("type", "4");
						activity.startActivity(params);				
					}
				};
				holder.fankui_item_content.setOnClickListener(l);
				holder.fankui_item_content.setTag(holder.fankui_item_content.getId(),l);
	    	}
	    }
		if(holder.top_info != null){
	    	if(holder.top_info.getTag(holder.top_info.getId()) != null){
	    		MyClickListener l = (MyClickListener)holder.top_info.getTag(holder.top_info.getId());
	    		l.setPosition(position);
	    		holder.top_info.setOnClickListener(l);
	    	}else {
	    		// Opens the author's profile screen, with the nickname passed as both nick_name
	    		// and real_name.
	    		MyClickListener l = new MyClickListener(position) {
					@Override
					public void onClick(View v) {
						JSONObject object = items.get(getPosition());
						Bundle bundle = new Bundle();
						String user_id = StringHelper.parseJson(object,"user_id");
						String nick_name = StringHelper.getName(object);
						String imgUrl = StringHelper.parseJson(object,"small_image");
						String netfund_code = StringHelper.parseJson(object, "netfund_code");
						bundle.putString("user_id",user_id);
						bundle.putString("netfund_code",netfund_code);
						bundle.putString("nick_name", nick_name);
						bundle.putString("real_name", nick_name);
						bundle.putString("Big_Image", imgUrl);
						Intent intent = new Intent(activity,MasterDetailsActivity.class);
						intent.putExtra("user_bundle", bundle);
						// The query string carries the fund code, user id and the current session
						// id taken at tap time, not at bind time.
						intent.putExtra("param","netfundCode="+netfund_code+"&userId="+user_id+"&noTitle=true&jsessionid="+UserInfo.getUserInstance().getJsessionid());
						activity.startActivity(intent);					
					}
				};
				holder.top_info.setOnClickListener(l);
				holder.top_info.setTag(holder.top_info.getId(),l);
	    	}
	    }
	}
	/**
	 * A click listener whose row position can be changed after creation; registerController
	 * subclasses it per clickable area and updates the position each time the row is rebound.
	 */
	class MyClickListener implements View.OnClickListener {
		private int position;

		public MyClickListener(int pos) {
			this.position = pos;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int postion) {
			this.position = postion;
		}

		/**
		 * Does nothing by itself; each area's subclass supplies the real handling.
		 */
		public void onClick(View v) {
		}

	}
}
