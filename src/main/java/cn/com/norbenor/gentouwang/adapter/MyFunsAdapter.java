/*
 * Binds a list of user JSON records to search_master rows and gives each row two click targets:
 * the row body opens MasterDetailsActivity for that user, and the attention button follows or
 * unfollows them over the network. getView inflates a row only when no recycled view is passed,
 * keeps its child views in a ViewHolder stored as the view's tag, then refills it from the record
 * and retargets its listeners. A successful follow request writes the new state back into the same
 * JSONObject in items and posts to a Handler that restyles the button, so later binds show that
 * state.
 */
package cn.com.norbenor.gentouwang.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.activities.MasterDetailsActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestAttention;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;
import cn.com.norbenor.gentouwang.master.views.ScrollText;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFunsAdapter extends BaseAdapter {
	/**
	 * Used for inflating rows, reading resources, starting activities and building the confirm
	 * dialog, so it must be a context that can show a dialog.
	 */
	Context context;
	/**
	 * These three are set by showCancelDialog each time it runs; the attention click reads sureTxt
	 * right after that call, so it refers to the dialog just shown.
	 */
	TextView cancelTxt;
	TextView sureTxt;
	AlertDialog cancelDialog;
	protected String imgUrl;
	protected String jsessionid;
	protected String param;
	String logTag = getClass().getSimpleName()+"-lxp";
	/**
	 * Rows in display order; a position indexes straight into this list, and follow results change
	 * these objects in place. addItem and clear don't notify the list view, so callers must call
	 * notifyDataSetChanged after using them.
	 */
	ArrayList<JSONObject> items = new ArrayList<JSONObject>();
	/**
	 * One request object serves every row.
	 */
	NetWorkRequestAttention attentionRequest;
	private LayoutInflater inflater;
	
	@Override
	public int getCount() {
		return items.size();
	}

	public MyFunsAdapter(Context c) {
		context = c;
		attentionRequest = new NetWorkRequestAttention(this.getClass().getSimpleName());
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
	}
	
	public void addItem(JSONObject it) { 
		items.add(it); 
	}
	
	public void clear() {
		items.clear();
	}
	
	@Override
	public Object getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside 0 to size-1.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change when items are cleared or reordered.
		return position;
	}
	/**
	 * Logged-in user's id, read again from UserInfo on each attention click before a request is
	 * built; all rows share it.
	 */
	String currentUserId = "";
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		JSONObject object = items.get(position);
		ViewHolder holder = null;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// children looked up once; otherwise the holder kept in the tag is reused.
		if(convertView == null){
			convertView  = inflater.inflate(R.layout.search_master, null);
			holder = new ViewHolder();
			holder.rootView = convertView;
			finView(convertView, holder);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}	
		// Both steps run on every bind, because a recycled view still shows the previous record
		// and points its listeners at the previous position.
		upDateHolderView(holder, object);	
		registerController(holder, position);
		return convertView;
	}

	/**
	 * Holds one row's child views and its pending photo load; one instance lives as the tag of
	 * each inflated row and is reused when the row is recycled.
	 */
	public class ViewHolder{
		public View rootView;
		public RoundImageView master_photo;
		public ScrollText master_name; 
		public TextView master_name_icon; 
		public TextView master_stock_name;
		public TextView master_earnings_desc; 
		public TextView master_stock_earning;
		public TextView master_fans_count_txt;
		public TextView master_attention_txt;
		public RelativeLayout rl_master_list;
		/**
		 * The image load last started for this row, kept so the next bind can cancel it.
		 */
		public ImageLoader.ImageContainer photoRequest;
	}
	/**
	 * findViewById returns null for an id missing from the layout; registerController checks
	 * rl_master_list and master_attention_txt for null before using them.
	 */
	public void finView(View convertView, ViewHolder holder){
		holder.master_photo = (RoundImageView) convertView.findViewById(R.id.master_photo);
		holder.master_name =(ScrollText) convertView.findViewById(R.id.master_name);
		holder.master_name_icon = (TextView) convertView.findViewById(R.id.master_name_icon);
		holder.master_stock_name = (TextView) convertView.findViewById(R.id.master_stock_name); 
		holder.master_earnings_desc = (TextView) convertView.findViewById(R.id.master_earnings_desc); 
		holder.master_stock_earning = (TextView) convertView.findViewById(R.id.master_stock_earning);
		holder.master_fans_count_txt = (TextView) convertView.findViewById(R.id.master_fans_count_txt);
		holder.master_attention_txt = (TextView) convertView.findViewById(R.id.master_attention_txt);
		holder.rl_master_list = (RelativeLayout) convertView.findViewById(R.id.rl_master_list);
	}
	/**
	 * Sets every visible state in both branches of each choice, so nothing from a record this view
	 * showed before survives recycling.
	 */
	public void upDateHolderView(ViewHolder holder, JSONObject oj){
		String  userName = StringHelper.getName(oj);
		holder.master_name.setText(userName);
		String masterPhotoUrl=StringHelper.parseJson(oj, "bigImage");
		// Cancels the load started for the record this view showed before, so a late response
		// can't put that image on this row.
		if(holder.photoRequest != null){
			holder.photoRequest.cancelRequest();
			holder.photoRequest = null;
		}
		// An empty bigImage shows the default avatar at once; otherwise the loader shows the
		// avatar while loading and on error. The view's current size is passed as the limit, and
		// it is 0 before the first layout.
		if(!"".equals(masterPhotoUrl)){
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.master_photo,R.drawable.avatar,R.drawable.avatar);
			holder.photoRequest = NorbenorHttpService.getImageLoaderInstance().get(masterPhotoUrl,listener,holder.master_photo.getWidth(), holder.master_photo.getHeight());	
		}else{
			holder.master_photo.setImageResource(R.drawable.avatar);
		}
	
		String user_authtype=StringHelper.parseJson(oj,"user_authtype");
		// Only "1" shows the badge.
		if(!"1".equals(user_authtype)){
		holder.master_name_icon.setVisibility(View.GONE);	
		}else if("1".equals(user_authtype)){
		holder.master_name_icon.setVisibility(View.VISIBLE);
		}
		String hv_stk_name =StringHelper.parseJson(oj,"hv_stk_name");
		holder.master_stock_name.setText(hv_stk_name);

		String success_rate = StringHelper.parseJson(oj, "success_rate");//胜率
		// Values are shown as received with a percent sign added, e.g. "62.5" becomes "62.5%"; an
		// empty value shows only "%".
		holder.master_earnings_desc.setText(success_rate+"%");
					
		String total_yields = StringHelper.parseJson(oj, "total_yields");//总收益
		holder.master_stock_earning.setText(total_yields+"%");
		
		// An empty or non-numeric total_yields is coloured as zero. Zero counts as a gain, e.g.
		// "0.00" is shown red.
		float yieldsFloat = (float) StringHelper.parseDouble(total_yields);
		// Negative yields such as "-3.2" take sure_green.
		if(yieldsFloat >= 0){
			holder.master_stock_earning.setTextColor(context.getResources().getColor(R.color.sure_red));
		}else if(yieldsFloat <0){
			holder.master_stock_earning.setTextColor(context.getResources().getColor(R.color.sure_green));
		}

		String total_intrest_num =	StringHelper.parseJson(oj,"total_intrest_num");
		String count 	= context.getResources().getString(R.string.master_fans_count_txt);
		// The resource string is a format pattern whose placeholder receives the fan count text.
		String masterFansInfo 	= String.format(count,total_intrest_num);
		holder.master_fans_count_txt.setText(masterFansInfo);

		// A value of "1" means already followed: grey followed label, button disabled. Any other
		// value, empty included, gives the orange follow label, enabled. The handler in
		// registerController repeats these two styles, so both places must change together.
		String is_each_interest = StringHelper.parseJson(oj, "is_each_interest");
		if ("1".equals(is_each_interest)){
			DisplayUtil.setBackground(holder.master_attention_txt,context.getResources().getDrawable(R.drawable.shape_write));
			holder.master_attention_txt.setText(R.string.attention_txt);
			holder.master_attention_txt.setTextColor(context.getResources().getColor(R.color.sure_more_qian_gray));
			holder.master_attention_txt.setEnabled(false);
		}else{
			DisplayUtil.setBackground(holder.master_attention_txt,context.getResources().getDrawable(R.drawable.shape_attention_write_solid));
			holder.master_attention_txt.setText(R.string.no_attention_txt);
			holder.master_attention_txt.setTextColor(context.getResources().getColor(R.color.sure_orange));
			holder.master_attention_txt.setPadding(0, -1, 0, 0);
			holder.master_attention_txt.setEnabled(true);
		}		
	}
	/**
	 * Each click target gets its listener once, stored as a tag under the view's own id; later
	 * binds only update that listener's position, so a click reads the record at the position last
	 * bound, not the one the view was first built for.
	 */
	public void registerController(final ViewHolder holder,int position){
		// Created on the thread calling getView, the UI thread, so network callbacks can restyle
		// the button by posting 1 for followed or 0 for not followed. Only listeners built in this
		// call capture it; a reused listener keeps posting to the handler of the bind that built
		// it, which drives the same holder.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					DisplayUtil.setBackground(holder.master_attention_txt,context.getResources().getDrawable(R.drawable.shape_write));
					holder.master_attention_txt.setText(R.string.attention_txt);
					holder.master_attention_txt.setTextColor(context.getResources().getColor(R.color.sure_more_qian_gray));
					holder.master_attention_txt.setEnabled(false);

					break;
				case 0:
					DisplayUtil.setBackground(holder.master_attention_txt,context.getResources().getDrawable(R.drawable.shape_attention_write_solid));
					holder.master_attention_txt.setText(R.string.no_attention_txt);
					holder.master_attention_txt.setTextColor(context.getResources().getColor(R.color.sure_orange));
					holder.master_attention_txt.setPadding(0, -1, 0, 0);
					holder.master_attention_txt.setEnabled(true);
					break;
				default:
					break;
				}
			}
		};
			if(holder.rl_master_list!=null){
				if(holder.rl_master_list.getTag(holder.rl_master_list.getId())!=null)
				{
					MyClickListener listen=(MyClickListener)holder.rl_master_list.getTag(holder.rl_master_list.getId());
					listen.setPosition(position);
					holder.rl_master_list.setOnClickListener(listen);
				}else{
					// Copies the record's ids, name and image into a bundle under user_bundle and
					// builds param as a query string, e.g. user 42 with fund F1 gives
					// "netfundCode=F1&userId=42&noTitle=true&jsessionid=..." with the session read
					// at click time.
					MyClickListener listen=new MyClickListener(position){
					@Override
						public void onClick(View v) {
							JSONObject object = items.get(this.getPosition());
						Bundle bundle = new Bundle();
						String userId = StringHelper.parseJson(object, "user_id");
						String name = StringHelper.getName(object);
						String smallImage = StringHelper.parseJson(object, "smallImage");
						String netfund_code = StringHelper.parseJson(object, "netfund_code");
						bundle.putString("user_id", userId);
						bundle.putString("netfund_code", netfund_code);
						bundle.putString("nick_name", name);
						bundle.putString("real_name",name);
						bundle.putString("Big_Image", smallImage);
						Intent intent = new Intent(context,MasterDetailsActivity.class);
						intent.putExtra("user_bundle", bundle);
						intent.putExtra("param", "netfundCode="+netfund_code+"&userId="+userId+"&noTitle=true&jsessionid="+UserInfo.getUserInstance().getJsessionid());
						context.startActivity(intent);
						}
					};	
					holder.rl_master_list.setOnClickListener(listen);	
					holder.rl_master_list.setTag(holder.rl_master_list.getId(),listen);
				}
			}
			if(holder.master_attention_txt!=null){
				if(holder.master_attention_txt.getTag(holder.master_attention_txt.getId())!=null)
				{
					MyClickListener listen=(MyClickListener)holder.master_attention_txt.getTag(holder.master_attention_txt.getId());
					listen.setPosition(position);
					holder.master_attention_txt.setOnClickListener(listen);
				}else{
					MyClickListener listen=new MyClickListener(position){
						// These initializers run once, against the record at the creation
						// position; onClick replaces masterInfo and isEachInterest before use,
						// while targetUserId and targetStatus keep the previous click's values
						// until overwritten.
						JSONObject masterInfo = items.get(this.getPosition());
						String targetUserId = "";
						String targetStatus = "";
						String isEachInterest = StringHelper.parseJson(masterInfo, "is_each_interest");
						
						@Override
						public void onClick(View v) {
							// 视图重用后位置会变化，按当前位置重新取数据
							masterInfo = items.get(this.getPosition());
							isEachInterest = StringHelper.parseJson(masterInfo, "is_each_interest");
							currentUserId = UserInfo.getUserInstance().getUser_id();
							try {
								// A missing user_id only prints the exception, and targetUserId
								// keeps the value from the last click, empty at first.
								targetUserId = masterInfo.getString("user_id");
								Log.i(logTag, "----in OnClick--关注我的人的id->"+targetUserId);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// A request is built only when isLoginAgain returns true; otherwise
							// UserInfo.StartActivity is called with the context and nothing is
							// sent.
							if (UserInfo.isLoginAgain()) {
								// The status sent is the opposite of the current one: "1" sends
								// "0", "0" sends "1". Any other value leaves targetStatus as an
								// earlier click set it, empty at first.
								if ("1".equals(isEachInterest)) {// 取消关注
									targetStatus = "0";
									Log.i(logTag, "----in OnClick--is_attention>" + targetStatus);
								} else if ("0".equals(isEachInterest)) {// 关注大咖
									targetStatus = "1";
									Log.i(logTag, "----in OnClick--is_attention>" + targetStatus);
								}
								// Unfollowing needs confirmation: showCancelDialog must run first,
								// because it builds the dialog and sets sureTxt, which is null
								// before any dialog exists; the request is then sent from the
								// confirm button. Following sends at once.
								if ("1".equals(isEachInterest)){
									/*取消关注弹出框---------开始----------*/
									showCancelDialog();
									// 跳出弹框的确定按钮
									sureTxt.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											attentionRequest.request(currentUserId,targetUserId, targetStatus, new NetWorkRequestAttention.AttentionCallBack() {
												String interestStatus = "";
												@Override
												public void AttentionSuccess(JSONObject jsonObject) {
													// The dialog is closed only on success;
													// AttentionFails does nothing, so on failure it
													// stays open.
													cancelDialog.cancel();
													try {
														// Takes interest_status from the first element of
														// results and stores it in the listener and in the
														// shared record, so the next click and the next bind
														// see it. Then "1" posts 1, "0" posts 0, and any
														// other value or a parse failure posts nothing.
														JSONArray results = jsonObject.getJSONArray("results");
														JSONObject object = (JSONObject) results.get(0);
														interestStatus = object.getString("interest_status");
														Log.i(logTag, "----in OnClick--点击请求之后>" + interestStatus);
														isEachInterest = interestStatus;
														masterInfo.put("is_each_interest", interestStatus);
														Log.i(logTag, "---mAttentionRequest-request---interest_status->" + interestStatus);
													} catch (JSONException e) {
														e.printStackTrace();
													}
													if ("1".equals(interestStatus)) {
														handler.sendEmptyMessage(1);
													} else if ("0".equals(interestStatus)) {
														handler.sendEmptyMessage(0);
													}
												}
												@Override
												public void AttentionFails() {
		
												}
											});
		
										}
									});
								}else{
									/*取消关注弹出框---------结束----------*/
									attentionRequest.request(currentUserId,targetUserId, targetStatus, new NetWorkRequestAttention.AttentionCallBack() {
										String interestStatus = "";
										@Override
										public void AttentionSuccess(JSONObject jsonObject) {
											// Same handling as the confirm path, with no dialog to
											// close.
											try {
												JSONArray results = jsonObject.getJSONArray("results");
												JSONObject object = (JSONObject) results.get(0);
												interestStatus = object.getString("interest_status");
												Log.i(logTag, "----in OnClick--点击请求之后>" + interestStatus);
												isEachInterest = interestStatus;
												masterInfo.put("is_each_interest", interestStatus);
												Log.i(logTag, "---mAttentionRequest-request---interest_status->" + interestStatus);
											} catch (JSONException e) {
												e.printStackTrace();
											}
											if ("1".equals(interestStatus)) {
												handler.sendEmptyMessage(1);
											} else if ("0".equals(interestStatus)) {
												handler.sendEmptyMessage(0);
											}
										}
										@Override
										public void AttentionFails() {
		
										}
									});
		
								}
							}else {
								UserInfo.StartActivity(context);
							}
						}
					};
					// Stored under the view's id so the next registerController call for this view
					// finds it and reuses it.
					holder.master_attention_txt.setOnClickListener(listen);	
					holder.master_attention_txt.setTag(holder.master_attention_txt.getId(),listen);
				}
			}
	}
		/**
		 * Builds and shows a new dialog on every call and puts the cancel_attention_pop layout in
		 * its window. Its cancel button only closes it; the caller wires the confirm button.
		 */
		final void showCancelDialog() { // 跳出弹框
	    	cancelDialog = new AlertDialog.Builder(context, R.style.customDialog).create();
	        cancelDialog.show();
	        Window window = cancelDialog.getWindow();
	        window.setContentView(R.layout.cancel_attention_pop);
	        sureTxt = (TextView) window.findViewById(R.id.sure);
	        cancelTxt = (TextView) window.findViewById(R.id.cancel);
	        // 跳出弹框的取消按钮
	        cancelTxt.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                cancelDialog.cancel();
	            }
	        });
	    }
 //设置接口
	class MyClickListener implements View.OnClickListener {

		/**
		 * Does nothing; the anonymous subclasses in registerController supply the click behaviour.
		 */
		@Override
		public void onClick(View v) {
			
		}
		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}
		/**
		 * Changeable so that a listener kept on a recycled view can be pointed at the row now
		 * bound there.
		 */
		private int position;
		public MyClickListener(int pos){
			position=pos;
		}
	}
}
