/*
 * Binds a list of answer comments, each a JSONObject, to rows that show author, time, text, praise
 * count, response time and avatar, with three tap targets: a praise toggle and useful and
 * not-useful buttons. Each tap checks login, opens the login screen through UserInfo otherwise,
 * and sends a network request. On success the item's JSON is changed in place and a message goes
 * to a main-looper Handler bound to that row's ViewHolder, which restyles the row. Click listeners
 * are kept as view tags keyed by the view's id and reused when a row is recycled, with only their
 * position updated.
 */
package cn.com.norbenor.gentouwang.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestPraise;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestUseful;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.utils.StringFormatters;
import cn.com.norbenor.gentouwang.views.XRTextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ResolveAnswerDetailReplyAdapt extends BaseAdapter {
	
	Context context;
	
	String logTag = getClass().getSimpleName() + "-lxp";
	/**
	 * List order is the display order, and positions index straight into this list.
	 */
	ArrayList<JSONObject> items = new ArrayList<JSONObject>();	
	/**
	 * Gates only the response logging inside the request callbacks; the other Log calls always
	 * run.
	 */
	boolean debug = true;
	NetWorkRequestPraise praiseRequest;
	NetWorkRequestUseful usefulRequest;
	String userId;
	
	private LayoutInflater inflater;
	
	public ResolveAnswerDetailReplyAdapt(Context context){
		this.context = context;
		praiseRequest = new NetWorkRequestPraise(getClass().getSimpleName());
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		usefulRequest = new NetWorkRequestUseful(getClass().getSimpleName());
		// Captured at construction and read again when a useful or not-useful request is sent.
		// Praise requests read the user id at click time.
		userId = UserInfo.getUserInstance().getUser_id();
	}
	
	/**
	 * Nothing here or in clear() notifies the list, so callers must call notifyDataSetChanged
	 * afterwards.
	 */
	public void addItem(JSONObject item ) {
		items.add(item);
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
		// The position doubles as the id, so ids are not stable across additions or clear().
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {

		Log.i(logTag, "---in getView-->");
		Log.i(logTag, "position:" + position + "\nconvertView:" + convertView);
		
		final JSONObject item = items.get(position);
		final ViewHolder holder;

		if (convertView == null) { // if it's not recycled, initialize some
									// attributes
			convertView = inflater.inflate(R.layout.layout_answer_comment_item,
					null);
			holder = new ViewHolder();
			holder.rootView = convertView;
			finView(convertView, holder);
			convertView.setTag(holder);
			upDateHolderView(holder, item);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only "0" gives the grey, not-praised style; any other value shows the red praised style.
		if (StringHelper.parseJson(item, "praise_status").equals("0")) {
			holder.praise_count.setTextColor(context.getResources().getColor(R.color.text_gray));
			holder.iv_praise.setBackgroundResource(R.drawable.zan);
		} else {
			holder.praise_count.setTextColor(context.getResources().getColor(R.color.praise_txt));
			holder.iv_praise.setBackgroundResource(R.drawable.zan_red);
		}
		
		// "1" hides the not-useful button and "0" hides the useful one. Any other value shows
		// both with the layout's label.
		holder.useful.setVisibility(View.VISIBLE);
		holder.no_useful.setVisibility(View.VISIBLE);
		// The label is reset to the layout's own text first, because a recycled row may still show
		// "您的评价是" from the item it showed before.
		holder.question_evaluate.setText(holder.evaluateText);
		String status = StringHelper.parseJson(item, "is_useful");
		if ("1".equals(status)) { 
			holder.no_useful.setVisibility(View.GONE); 
			holder.question_evaluate.setText("您的评价是");
		} else if ("0".equals(status)) {
			holder.useful.setVisibility(View.GONE); 
			holder.question_evaluate.setText("您的评价是");
		}
		
		upDateHolderView(holder, item);
		registerController(holder, position);
		

		return convertView;
	}

	/**
	 * Runs once per inflated row. evaluateText is read before anything changes the label, so it
	 * holds the layout's original text for the reset in getView.
	 */
	public void finView( View root,final ViewHolder holder ){

		holder.choose_ask_name = (TextView) root.findViewById(R.id.choose_ask_name);
		holder.avatar = (ImageView) root.findViewById(R.id.my_choose_ask_icon);
		holder.time_question_count = (TextView) root.findViewById(R.id.time_question_count);
		holder.respond_time = (TextView) root.findViewById(R.id.respond_time);
		holder.my_ask_question = (XRTextView) root.findViewById(R.id.my_ask_question);
		holder.praise_count = (TextView) root.findViewById(R.id.praise_count);
		holder.time_hour_or_min = (TextView) root.findViewById(R.id.time_hour_or_min);
		
		holder.rl_praise_layout = (RelativeLayout) root.findViewById(R.id.rl_praise_layout);
		holder.iv_praise = (ImageView) root.findViewById(R.id.iv_praise);
		holder.no_useful = (TextView) root.findViewById(R.id.no_useful);
		holder.useful = (TextView) root.findViewById(R.id.useful);
		
		holder.question_evaluate = (TextView) root.findViewById(R.id.question_evaluate);
		holder.evaluateText = holder.question_evaluate.getText();
	}

	/**
	 * A non-empty real_name is shown in place of nick_name. create_detail_date, answer_comment and
	 * response_time are read with getString, which throws when a key is missing. The catch then
	 * skips every field after that point, so those views keep what they showed before.
	 */
	public void upDateHolderView( ViewHolder holder,JSONObject oj){

		try {

			String nick_name = StringHelper.parseJson(oj, "nick_name");
			String real_name = StringHelper.parseJson(oj, "real_name");
			if (("").equals(real_name)) {
				holder.choose_ask_name.setText(nick_name);
			} else {
				holder.choose_ask_name.setText(real_name);
			}
			
			String str =  oj.getString("create_detail_date");
			holder.time_question_count.setText(str != null ? StringFormatters.friendly_time(oj.getString("create_detail_date")) : "");
			holder.my_ask_question.setText(oj.getString("answer_comment"));
			
			String num = StringHelper.parseJson(oj, "praise_num");
			// The count string fills the placeholder in mine_praise_txt; for example a praise_num
			// of "12" is formatted into that resource text.
			String praise_num = String.format(context.getResources().getString(R.string.mine_praise_txt), num);
			holder.praise_count.setText(praise_num);
			
			String str1 = String.format(context.getResources().getString(R.string.respond_time), oj.getString("response_time"));
			holder.respond_time.setText(str1);
			
			String str2 = StringHelper.parseJson(oj, "response_unit");
			holder.time_hour_or_min.setText(str2);
			
			// Cancels the image request left by the item this row showed before, so that late
			// response cannot draw the wrong avatar on the recycled view.
			if (holder.avatarContainer != null) {
				holder.avatarContainer.cancelRequest();
				holder.avatarContainer = null;
			}
			if(!("").equals(StringHelper.parseJson(oj, "bigImage"))) {
				ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(holder.avatar,R.drawable.avatar, R.drawable.avatar);
				// The view's current width and height bound the decode; before layout both are 0,
				// which Volley treats as no size limit. The default avatar shows while loading and
				// on error.
				holder.avatarContainer = NorbenorHttpService.getImageLoaderInstance().get(StringHelper.parseJson(oj, "bigImage"),imageListener,holder.avatar.getWidth(),holder.avatar.getHeight());
			} else {
				holder.avatar.setImageResource(R.drawable.avatar);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//网络请求回调
	public void registerController(final ViewHolder holder, final int position){
		
		// A new Handler is made on each bind, but a reused listener keeps the one from the row's
		// first bind. Both target the same holder, because the holder belongs to the row view.
		// What 10, 11, 6 and 7 mean is set by the senders below, and obj is the first entry of the
		// response's "results" array.
		final Handler handler = new Handler(Looper.getMainLooper()){
			
			@Override
			public void handleMessage(Message message){
				super.handleMessage(message);
				JSONObject job = (JSONObject) message.obj;
				
				switch( message.what ){
				case 10: //取消点赞回调
					// The count comes from the server's response rather than from the stored item.
					if ( holder.praise_count != null  ) {
						String num = StringHelper.parseJson(job, "praise_num");
						String praise_num = String.format(context.getResources().getString(R.string.mine_praise_txt), num);
						holder.praise_count.setText(praise_num);
						holder.praise_count.setTextColor(context.getResources().getColor(R.color.text_gray));
					}				
					if ( holder.iv_praise != null){
						DisplayUtil.setBackground(holder.iv_praise, context.getResources().getDrawable(R.drawable.zan));
					}
					break;
				case 11: //点赞回调
					if ( holder.praise_count != null  ) {
						String num = StringHelper.parseJson(job, "praise_num");
						String praise_num = String.format(context.getResources().getString(R.string.mine_praise_txt), num);
						holder.praise_count.setText(praise_num);
						holder.praise_count.setTextColor(context.getResources().getColor(R.color.praise_txt));
					}				
					if ( holder.iv_praise != null){
						DisplayUtil.setBackground(holder.iv_praise, context.getResources().getDrawable(R.drawable.zan_red));
					}
					break;
					
				// After a useful vote the label changes and only the not-useful button is hidden,
				// so the chosen button stays as the shown answer.
				case 6: //点击有用回调
					if ( holder.question_evaluate != null  ) {
						holder.question_evaluate.setText("您的评价是");
					}
					if ( holder.useful != null  ) {
					}					
					if ( holder.no_useful != null){
						holder.no_useful.setVisibility(View.GONE);
					}
					break;
				// The mirror of case 6: a not-useful vote hides the useful button.
				case 7: //点击没用回调
					if ( holder.question_evaluate != null  ) {
						holder.question_evaluate.setText("您的评价是");
					}
					if ( holder.useful != null  ) {
						holder.useful.setVisibility(View.GONE);
					}					
					if ( holder.no_useful != null){
					}
					break;
				default:
					break;
				}
			}
		};
		
		if (holder.rl_praise_layout != null) {
			
			// A listener already tagged on this view is reused and moved to the new position, so
			// one listener instance follows the row through recycling.
			if ( holder.rl_praise_layout.getTag(holder.rl_praise_layout.getId()) != null ){
				MyClickListener listener = (MyClickListener) holder.rl_praise_layout.getTag(holder.rl_praise_layout.getId());
				listener.setPosition(position);
				holder.rl_praise_layout.setOnClickListener(listener);
			} else {
				MyClickListener listener  =  new MyClickListener(position){
					// The praise state lives in the listener. It is read from the item on each
					// click, then flipped after each successful request and written back to the
					// item JSON.
					String  praiseStatus = "";
					@Override
					public void onClick(View v) {
						Log.i(logTag, "----in OnClick--点赞->");
						// isLoginAgain returning true means the request may go ahead; otherwise
						// the login screen is started and nothing is sent.
						if(UserInfo.isLoginAgain()) {
							//取出此条数据，从数据中读取点赞状态
							JSONObject job = items.get( getPosition());
							final JSONObject praiseItem = job;
							praiseStatus = StringHelper.parseJson(job, "praise_status");
							Log.i(logTag, "----in OnClick--user_id-equals>" + praiseStatus );
							Log.i(logTag, "----in OnClick--praise_status->" + praiseStatus );
							String user_id = UserInfo.getUserInstance().getUser_id();
							Log.i(logTag, "----in OnClick--user_id->" + user_id );
							String target_id = StringHelper.parseJson(job, "answer_id");
							Log.i(logTag, "----in OnClick--target_id->" + target_id );
							Log.i(logTag, "----in OnClick--target_type->" + "3" );
							//判断点赞类型
							String statusIn = "";
							if ("1".equals(praiseStatus)) {
								statusIn = "0";
							} else if("0".equals(praiseStatus)) {
								statusIn = "1";
							}
							praiseRequest.request(user_id, target_id, "3", statusIn, new NetWorkRequestPraise.PraiseCallBack() {
								@Override
								public void PraiseSuccess(JSONObject jsonObject) {
									if(debug) Log.i(logTag, "----jsonObject-->" + jsonObject );
									try {
										JSONObject job = (JSONObject) jsonObject.getJSONArray("results").get(0);
										if(debug) Log.i(logTag, "----job-->" + job );
										// The item JSON is updated before the message is sent, so
										// a later getView for this position draws the new state
										// even if the row has been recycled.
										if ("1".equals(praiseStatus)) { //取消点赞
											praiseStatus = "0";
											praiseItem.put("praise_status", "0");
											praiseItem.put("praise_num", StringHelper.parseJson(job, "praise_num"));
											Message message = new Message();
											message.what = 10;
											message.obj = job;
											handler.sendMessage(message);
										} else if("0".equals(praiseStatus)){ //点赞
											praiseStatus = "1";
											praiseItem.put("praise_status", "1");
											praiseItem.put("praise_num", StringHelper.parseJson(job, "praise_num"));
											Message message = new Message();
											message.what = 11;
											message.obj = job;
											handler.sendMessage(message);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void PraiseFails() {
									
								}
							});
							
						} else {
							UserInfo.StartActivity(context);
						}
					}
				};
				
				holder.rl_praise_layout.setOnClickListener(listener);
				holder.rl_praise_layout.setTag(holder.rl_praise_layout.getId(), listener);
			}		
		}

		if ( holder.useful != null ) {
			if ( holder.useful.getTag(holder.useful.getId()) != null ) {
				final MyClickListener listener = (MyClickListener) holder.useful.getTag(holder.useful.getId());
				listener.setPosition(position);
				holder.useful.setOnClickListener(listener);
			} else {
				final MyClickListener listener = new MyClickListener(position) {
					@Override
					public void onClick(View v) {
						if (!UserInfo.isLoginAgain()) {
							UserInfo.StartActivity(context);
							return;
						}
						// Overwrites the adapter-wide userId with the user logged in at click
						// time, replacing the value captured in the constructor.
						userId = UserInfo.getUserInstance().getUser_id();
						JSONObject job = items.get( getPosition());
						final JSONObject usefulItem = job;
						// "1" records the answer as useful; the not-useful listener below sends
						// "0" the same way.
						final String status = "1";
						String useful_id = StringHelper.parseJson(job, "answer_id");
						
						usefulRequest.request(userId, useful_id, status, new NetWorkRequestUseful.UsefulCallBack() {
							@Override
							public void UsefulSuccess(JSONObject jsonObject) {
								if(debug) Log.i(logTag, "----jsonObject-->" + jsonObject );
								try {
									JSONObject job = (JSONObject) jsonObject.getJSONArray("results").get(0);
									if(debug) Log.i(logTag, "----job-->" + job );
									Log.w(logTag, "-----------点击了有用-->");
									// Storing is_useful on the item lets getView show the vote
									// again after recycling, through the "1"/"0" visibility check.
									usefulItem.put("is_useful", status);
									
									Message message = new Message();
									message.what = 6;
									message.obj = job;
									handler.sendMessage(message);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void UsefulFails() {
								
							}
						});
					}
				};
				holder.useful.setOnClickListener(listener);
				holder.useful.setTag(holder.useful.getId(), listener);
			}
		}
		
		if ( holder.no_useful != null ) {
			if ( holder.no_useful.getTag(holder.no_useful.getId()) != null ) {
				final MyClickListener listener = (MyClickListener) holder.no_useful.getTag(holder.no_useful.getId());
				listener.setPosition(position);
				holder.no_useful.setOnClickListener(listener);
			} else {
				final MyClickListener listener = new MyClickListener(position) {
					@Override
					public void onClick(View v) {
						if (!UserInfo.isLoginAgain()) {
							UserInfo.StartActivity(context);
							return;
						}
						userId = UserInfo.getUserInstance().getUser_id();
						JSONObject job = items.get( getPosition());
						final JSONObject usefulItem = job;
						final String status = "0";
						String useful_id = StringHelper.parseJson(job, "answer_id");
						usefulRequest.request(userId, useful_id, status, new NetWorkRequestUseful.UsefulCallBack() {
							@Override
							public void UsefulSuccess(JSONObject jsonObject) {
								if(debug) Log.i(logTag, "----jsonObject-->" + jsonObject );
								try {
									JSONObject job = (JSONObject) jsonObject.getJSONArray("results").get(0);
									if(debug) Log.i(logTag, "----job-->" + job );
									Log.w(logTag, "-----------点击了没用-->");
									usefulItem.put("is_useful", status);
									
									Message message = new Message();
									message.what = 7;
									message.obj = job;
									handler.sendMessage(message);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void UsefulFails() {
								
							}
						});
					}
				};
				holder.no_useful.setOnClickListener(listener);
				holder.no_useful.setTag(holder.no_useful.getId(), listener);
			}
		}
	}
	
	/**
	 * One holder per inflated row, stored as the row's tag. avatarContainer holds the in-flight
	 * image request so the next bind can cancel it.
	 */
	public class ViewHolder {
		
		public View rootView;
		public TextView choose_ask_name;
		private ImageView avatar;
		public TextView time_question_count;
		public TextView respond_time;
		public XRTextView my_ask_question;
		public TextView praise_count;
		public TextView time_hour_or_min;
		
		public RelativeLayout rl_praise_layout;
		public ImageView iv_praise;
		public TextView useful;
		public TextView no_useful;
		
		public TextView question_evaluate;
		public CharSequence evaluateText;
		ImageLoader.ImageContainer avatarContainer;
	}
	
	/**
	 * Carries a position that can be changed, so the listener tagged on a view can point at
	 * whichever item the row shows now. Its own onClick does nothing; every real action comes from
	 * the anonymous subclasses.
	 */
	class MyClickListener implements android.view.View.OnClickListener
	{

		private int position;
		
		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public MyClickListener(int pos) {
			position = pos;
		}
		@Override
		public void onClick(View v) {
			
			
		}
	}
}
