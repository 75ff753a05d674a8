/*
 * Backs a list of followable "master" rows, each a JSONObject, and lets the user follow or
 * unfollow one and open its detail screen. getView recycles row views through ViewHolder, fills
 * them in upDateHolderView, then registerController attaches click listeners. Each listener is
 * built once per row view, cached in that view's keyed tag, and only has its position updated on
 * reuse. A follow tap sends a request through the shared attentionRequest. On success the new
 * interest_status is written back into the row's JSONObject and a Handler bound to that row's
 * holder redraws the button. Unfollowing first shows a confirmation dialog whose views are kept in
 * adapter fields.
 */
package cn.com.norbenor.gentouwang.master.adapter;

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

import cn.com.norbenor.gentouwang.master.R;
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

public class MasterAttentionAdapter extends BaseAdapter {
	String logTag = this.getClass().getSimpleName()+"-lxp";
    int pageIndex = 0;
    /**
     * Rows in display order; positions passed to getView and to the listeners index into this
     * list.
     */
    ArrayList<JSONObject> items = new ArrayList<JSONObject>();
    private LayoutInflater inflater;
    /**
     * Sent as the requesting user in attention requests; the tap handler overwrites it with the
     * signed-in id just before each request.
     */
    String userId = "";
    Context context;
    /**
     * One request object shared by every row, so all follow taps go through it.
     */
    NetWorkRequestAttention attentionRequest;
    protected UserInfo userInfo;
    /**
     * The dialog and its two buttons are replaced on each showCancelDialog call, so they always
     * refer to the most recently shown dialog.
     */
    AlertDialog dialog;
    TextView sureButton;
    TextView cancelButton;
    public MasterAttentionAdapter(Context context){
    	this.context = context;
		// Read again on each follow tap, so a login after the list opened sends that user's id.
		userId = UserInfo.getUserInstance().getUser_id();
    	attentionRequest = new NetWorkRequestAttention(this.getClass().getSimpleName());
    	inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Neither this nor clear notifies the list, so callers must call notifyDataSetChanged
     * afterwards for the change to show.
     */
    public void addItem(JSONObject item)
    {
    	items.add(item);
    }
    
    public void clear()
    {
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
		// The id is just the position, so ids are not stable when rows are added or cleared.
		return position;
	}
	
	/**
	 * Caches a row's child views so recycled rows skip findViewById. It also keeps the row's
	 * pending image request.
	 */
	public class ViewHolder
	{
		public View rootView;
		public RoundImageView master_photo;
		/**
		 * Kept so that a recycled row can cancel the previous row's avatar download before
		 * starting its own.
		 */
		public ImageLoader.ImageContainer imageContainer;
		public ScrollText master_name;
		public TextView master_name_icon;
		public TextView master_stock_name;
		public TextView master_earnings_desc;
		public TextView master_stock_earning;	 
		public TextView master_fans_count_txt;
		public TextView master_attention_txt;
		public RelativeLayout rl_master_list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		Log.i(logTag, "---in getView-->");
		Log.i(logTag, "position:"+position+"\nconvertView:"+convertView);
		ViewHolder holder;
		// Read before any view work; a position outside items throws IndexOutOfBoundsException.
		JSONObject object = items.get(position);
		if(convertView==null)
		{
			// Inflated with no parent, so the layout's root layout params are not applied from the
			// list.
			convertView = inflater.inflate(R.layout.search_master, null); 
			holder = new ViewHolder();
			holder.rootView = convertView;
			findView(convertView,holder);
			convertView.setTag(holder);
		}
		else
		{
		  holder = (ViewHolder)convertView.getTag();
		}
		upDateHolderView(holder,object);
		// Runs for new and recycled views alike, so a cached listener gets this row's position
		// every time the view is bound.
		registerController(holder,position);
		return convertView;
	}
	
	 public void findView (View convertView,ViewHolder holder){

		 holder.master_photo = (RoundImageView)convertView.findViewById(R.id.master_photo);
		 holder.master_name = (ScrollText)convertView.findViewById(R.id.master_name);
		 holder.master_name_icon = (TextView)convertView.findViewById(R.id.master_name_icon);
		 holder.master_stock_name = (TextView)convertView.findViewById(R.id.master_stock_name);
		 holder.master_earnings_desc = (TextView)convertView.findViewById(R.id.master_earnings_desc);
		 holder.master_stock_earning = (TextView)convertView.findViewById(R.id.master_stock_earning);
		 holder.master_fans_count_txt = (TextView)convertView.findViewById(R.id.master_fans_count_txt);
		 holder.master_attention_txt = (TextView)convertView.findViewById(R.id.master_attention_txt);
		 holder.rl_master_list = (RelativeLayout)convertView.findViewById(R.id.rl_master_list);
	    }
	    /**
	     * Fills one row from its JSON. Every field is read through StringHelper.parseJson, and an
	     * empty bigImage gets the default avatar.
	     */
	    public  void upDateHolderView(ViewHolder holder,JSONObject json){
	    	String name = StringHelper.getName(json);
	    	holder.master_name.setText(name);	      

			 String bigImage = StringHelper.parseJson(json, "bigImage");
			 // Without this cancel, a slow download for the row this view showed earlier could
			 // land on the current row.
			 if(holder.imageContainer!=null){
				 holder.imageContainer.cancelRequest();
				 holder.imageContainer=null;
			 }
			 if(!"".equals(bigImage)){
			 	ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.master_photo, R.drawable.avatar, R.drawable.avatar);
			 	// Before the first layout, width and height are 0, which Volley treats as no size
			 	// limit. The listener shows the avatar drawable while loading and on error.
			 	holder.imageContainer=NorbenorHttpService.getImageLoaderInstance().get(bigImage, listener,holder.master_photo.getWidth(),holder.master_photo.getHeight());
			 }else{
				 holder.master_photo.setImageResource(R.drawable.avatar);
			 }
			 String userAuth = StringHelper.parseJson(json, "user_authtype");
			 // Only "0" and "1" set visibility; any other value leaves whatever the recycled view
			 // last had.
			 if("0".equals(userAuth))
			 {
				 holder.master_name_icon.setVisibility(View.GONE);
			 }else if("1".equals(userAuth)){
				 holder.master_name_icon.setVisibility(View.VISIBLE);
			 }
			 
			 String hv_stk_name = StringHelper.parseJson(json, "hv_stk_name");
			 holder.master_stock_name.setText(hv_stk_name);	      
		 	
			 String success_rate = StringHelper.parseJson(json, "success_rate");
			 holder.master_earnings_desc.setText(success_rate+"%");	      
			 
			 String total_yields = StringHelper.parseJson(json, "total_yields");
			 holder.master_stock_earning.setText(total_yields+"%");
			 // An empty or non-numeric total_yields counts as 0. Zero counts as a gain, so "0" is
			 // red and "-3.5" shows "-3.5%" in green.
			 float total_yield = (float) StringHelper.parseDouble(total_yields);
			 if(total_yield>=0){
				 holder.master_stock_earning.setTextColor(context.getResources().getColor(R.color.sure_red));
			 }else if(total_yield<0){
				 holder.master_stock_earning.setTextColor(context.getResources().getColor(R.color.sure_green));
			 }

			 String total_intrest_num = StringHelper.parseJson(json, "total_intrest_num");
			 // The fan count is inserted into the format string resource; an empty value gives an
			 // empty count.
			 String it_num =  String.format(context.getResources().getString(R.string.master_fans_count_txt), total_intrest_num);
			 holder.master_fans_count_txt.setText(it_num);
			 
			 String interest_status = StringHelper.parseJson(json, "interest_status");
			 // "1" means already followed, drawn as the grey, disabled state. Any other value,
			 // including missing, draws the orange, enabled follow state.
			 if("1".equals(interest_status))
			 {
				 DisplayUtil.setBackground(holder.master_attention_txt, context.getResources().getDrawable(R.drawable.shape_write));
				 holder.master_attention_txt.setText(R.string.attention_txt);
				 holder.master_attention_txt.setTextColor(context.getResources().getColor(R.color.sure_more_qian_gray));
				 holder.master_attention_txt.setEnabled(false);
			 }else{
				 DisplayUtil.setBackground(holder.master_attention_txt, context.getResources().getDrawable(R.drawable.shape_attention_write_solid));
				 holder.master_attention_txt.setText(R.string.no_attention_txt);
				 holder.master_attention_txt.setTextColor(context.getResources().getColor(R.color.sure_orange));
				 holder.master_attention_txt.setPadding(0, -1, 0, 0);
				 holder.master_attention_txt.setEnabled(true);
			 }
		}
	    
	    /**
	     * Builds a new Handler on every bind. A cached listener keeps the Handler from the call
	     * that created it, which still updates the same holder because the holder lives with the
	     * view.
	     */
	    public void registerController(final ViewHolder holder,int position){
	    	final Handler handler = new Handler(){
				@Override
	            public void handleMessage(Message msg) {
	                super.handleMessage(msg);
	                switch(msg.what){
	                	// Message 0 draws the not-followed state and message 1 the followed state,
	                	// matching the two branches in upDateHolderView.
	                	case 0:
	                		DisplayUtil.setBackground(holder.master_attention_txt, context.getResources().getDrawable(R.drawable.shape_attention_write_solid));
	                		holder.master_attention_txt.setText(R.string.no_attention_txt);
	                		holder.master_attention_txt.setTextColor(context.getResources().getColor(R.color.sure_orange));
	                		holder.master_attention_txt.setPadding(0, -1, 0, 0);
	                		holder.master_attention_txt.setEnabled(true);
	                		break;
	                	case 1:
	                		DisplayUtil.setBackground(holder.master_attention_txt, context.getResources().getDrawable(R.drawable.shape_write));
	                		holder.master_attention_txt.setText(R.string.attention_txt);
	                		holder.master_attention_txt.setTextColor(context.getResources().getColor(R.color.sure_more_qian_gray));
	                		holder.master_attention_txt.setEnabled(false);
	                		break;
	                	default:
	                		break;
	                }
			   }
	    	};
	    	
	    	// 关注
	    	if(holder.master_attention_txt!=null)
	    	{
		    	// A listener already stored under the view's id is reused with the new position,
		    	// so there is one listener per view however often it is rebound.
		    	if(holder.master_attention_txt.getTag(holder.master_attention_txt.getId())!=null)
		    	{
		    		MyClickListener listener = (MyClickListener)(holder.master_attention_txt.getTag(holder.master_attention_txt.getId()));
		    		listener.setPosition(position);
					holder.master_attention_txt.setOnClickListener(listener);
		    	}	
		    	else
		    	{
					MyClickListener listener = new MyClickListener(position)
					{
						// These initialisers run once, when the listener is built for the first
						// row this view shows; onClick reads the row again at its current position.
						JSONObject item = items.get(this.getPosition());
						String userId = "";
						String newStatus = "";
						String currentStatus = StringHelper.parseJson(item, "interest_status");
						@Override
						public void onClick(View v) {
							// Reads the row again at the listener's current position, since the
							// view may now show a different row than when it was built.
							item = items.get(this.getPosition());
							currentStatus = StringHelper.parseJson(item, "interest_status");
							try 
							{
								// If int_user_id is missing, the exception is only printed and
								// userId keeps its earlier value, initially "".
								userId = item.getString("int_user_id");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// A user who is not logged in is handed to UserInfo.StartActivity and
							// no request is sent.
							if (UserInfo.isLoginAgain() == false) 
							{
								UserInfo.StartActivity(context);
							}else{
								MasterAttentionAdapter.this.userId = UserInfo.getUserInstance().getUser_id();
								// Flips the status: "1" becomes "0" and "0" becomes "1". For any
								// other value newStatus keeps its previous value, initially "".
								if("1".equals(currentStatus))
								{
									newStatus = "0";
									Log.i(logTag, "----in OnClick--is_attention>"+newStatus);
								}else if("0".equals(currentStatus))
								{
									newStatus = "1";
									Log.i(logTag, "----in OnClick--is_attention>"+newStatus);
								}
								
								// Unfollowing waits for the dialog's confirm button; following is
								// sent at once in the else branch.
								if("1".equals(currentStatus))
								{
									// Ask for confirmation before cancelling the attention
									showCancelDialog();
									sureButton.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											// The outer userId is the signed-in user read at the
											// tap; the bare userId is this listener's field, the
											// target's int_user_id.
											attentionRequest.request(MasterAttentionAdapter.this.userId, userId, newStatus, new NetWorkRequestAttention.AttentionCallBack(){

												String status = "";
												@Override
												public void AttentionSuccess(JSONObject jsonObject) {
													// The dialog is closed only from the success
													// callback.
													dialog.cancel();
													try {
														// Takes the server's status from results[0]. It is
														// stored in the row JSON so the next bind draws it,
														// and in currentStatus for the next tap.
														JSONArray results = jsonObject.getJSONArray("results");
														JSONObject result = (JSONObject)(results.get(0));
														status = result.getString("interest_status");
														Log.i(logTag, "----in OnClick--点击请求之后>"+status);
														currentStatus = status;
														item.put("interest_status", status);
														Log.i(logTag, "---mAttentionRequest-request---interest_status->"+status);
													} catch (JSONException e) {
														e.printStackTrace();
													}
													// If parsing failed, status stays "" and no message
													// is sent, so the button is left as it was.
													if("1".equals(status)){
														handler.sendEmptyMessage(1) ;
													}else if("0".equals(status)){
														handler.sendEmptyMessage(0) ;
													}
												}

												// Failure changes nothing: no redraw, no change to
												// the row data.
												@Override
												public void AttentionFails() {
												}});
										}
									});
								}else{
									// Follow path: same parsing and redraw as the confirm path,
									// without the dialog.
									attentionRequest.request(MasterAttentionAdapter.this.userId, userId, newStatus, new NetWorkRequestAttention.AttentionCallBack(){

										String status = "";
										@Override
										public void AttentionSuccess(
												JSONObject jsonObject) {
											try {
												JSONArray results = jsonObject.getJSONArray("results");
												JSONObject result = (JSONObject)(results.get(0));
												status = result.getString("interest_status");
												Log.i(logTag, "----in OnClick--点击请求之后>"+status);
												currentStatus = status;
												item.put("interest_status", status);
												Log.i(logTag, "---mAttentionRequest-request---interest_status->"+status);
											} catch (JSONException e) {
												e.printStackTrace();
											}			
											if("1".equals(status)){
												handler.sendEmptyMessage(1) ;
											}else if("0".equals(status)){
												handler.sendEmptyMessage(0) ;
											}
										}

										@Override
										public void AttentionFails() {
										}});
								
								}
							}

						}
		
					};
					holder.master_attention_txt.setOnClickListener(listener);
					// Stored under the view's own id so the next bind of this view finds and
					// reuses it.
					holder.master_attention_txt.setTag(holder.master_attention_txt.getId(), listener);
		    	}
			 }
	    	
	    	// 点击条目
	    	if(holder.rl_master_list!=null)
	    	{
	    		// Row tap: the listener is cached and reused the same way as the follow button's.
	    		if(holder.rl_master_list.getTag(holder.rl_master_list.getId())!=null)
		    	{
	    			MyClickListener listener = (MyClickListener)(holder.rl_master_list.getTag(holder.rl_master_list.getId()));
		    		listener.setPosition(position);
					holder.rl_master_list.setOnClickListener(listener);
		    		
		    	}else{
		    		MyClickListener listener = new MyClickListener(position) 
					{
						@Override
						public void onClick(View v) {
							
							// Reads whichever row the view shows now and passes its user and fund
							// details to MasterDetailsActivity.
							JSONObject result = items.get(this.getPosition());
							Bundle mBundle = new Bundle();
							String user_id = StringHelper.parseJson(result, "int_user_id");
							String nick_name =StringHelper.getName(result);
							String icon_url =StringHelper.parseJson(result, "smallImage");
							String netfundCode = StringHelper.parseJson(result, "netfund_code");
							mBundle.putString("user_id", user_id);
							mBundle.putString("netfund_code", netfundCode);
							mBundle.putString("nick_name",nick_name);
							// The display name fills both nick_name and real_name, and Big_Image
							// carries the smallImage URL.
							mBundle.putString("real_name",nick_name);
							mBundle.putString("Big_Image", icon_url);
							Intent intent = new Intent(context, MasterDetailsActivity.class);
							intent.putExtra("user_bundle", mBundle);
							// Also passes the same ids as a query string, with the signed-in
							// user's jsessionid appended.
							intent.putExtra("param", "netfundCode="+netfundCode+"&userId="+user_id+"&noTitle=true&jsessionid="+UserInfo.getUserInstance().getJsessionid());
							context.startActivity(intent);
						}
					};
					holder.rl_master_list.setOnClickListener(listener);
					holder.rl_master_list.setTag(holder.rl_master_list.getId(), listener);
		    	}	 		
	    	}

	    }
	    /**
	     * Holds a mutable row position so one listener instance can serve whichever row its view
	     * currently shows.
	     */
	    class MyClickListener implements View.OnClickListener{
			private int position;
			public int getPosition(){
				return position;
			}
			public void setPosition(int pos){
				this.position = pos;
			}
			public MyClickListener(int pos){
				position = pos;
			}
			/**
			 * Does nothing; both listeners in registerController override it.
			 */
			@Override
			public void onClick(View v) {
			}
		}
	    /**
	     * Builds and shows a fresh confirmation dialog each time and exposes its confirm button
	     * through sureButton. The caller sets the confirm action after this returns.
	     */
	    final void showCancelDialog(){
	    	dialog = new AlertDialog.Builder(context,R.style.customDialog).create();
	    	// The custom layout is set after show(), so it replaces the content AlertDialog
	    	// installs when it is shown.
	    	dialog.show();
	    	Window window = dialog.getWindow();
	    	window.setContentView(R.layout.cancel_attention_pop);
	    	sureButton = (TextView)window.findViewById(R.id.sure);
	    	cancelButton = (TextView)window.findViewById(R.id.cancel);
	    	// Cancel only closes the dialog; no request is sent and the row stays followed.
	    	cancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
	    }
}
