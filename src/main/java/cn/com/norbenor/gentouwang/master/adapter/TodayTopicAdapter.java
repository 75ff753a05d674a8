/*
 * Backs a list of pushed messages with two row styles, chosen for the whole adapter by msg_type:
 * "51" gives a topic card and any other value gives a single system-message row. Each list entry
 * is a JSONObject whose "message" field holds a JSON array of articles; getView parses it on every
 * bind and fills a recycled ViewHolder or MessageViewHolder. Topic cards go through findView once
 * per new row and updateView on each bind, which shows up to four articles and sets click targets.
 * Each clickable view gets a ClickAction bound to one article, which builds a detail-page URL from
 * its "article_id" and opens a screen chosen by msg_type.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.WebActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringFormatters;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayTopicAdapter extends BaseAdapter {
	protected Activity activity;
	/**
	 * Backing rows in display order; preparedList may replace this with the caller's list object.
	 */
	protected List<JSONObject> list=new ArrayList<JSONObject>();
	protected LayoutInflater inflater;
	protected Resources resources;
	protected String msg_type;
	/**
	 * Scratch fields reused across getView and updateView calls, so they hold whatever the last
	 * bound row left in them.
	 */
	protected JSONObject json;
	protected JSONArray jsonArray;
	protected Bundle bundle;
	protected String time="";
	
	// 构造方法
	public TodayTopicAdapter(Activity activity,String msg_type) {
		this.activity = activity;
		this.msg_type=msg_type;
		inflater=LayoutInflater.from(activity);
		resources=activity.getResources();
	}
	
	/**
	 * Puts the given rows before the current ones: the current rows are appended to the argument,
	 * which then becomes the backing list. For example, current [A,B] and argument [C] give
	 * [C,A,B]. The caller's list is changed and is kept by the adapter.
	 */
	public void preparedList(List<JSONObject> list) {
		list.addAll(this.list);
		this.list=list;
	}
	
	public void addItem(JSONObject json){
		list.add(json);
	}
	
	public void clear(){
		list.clear();
	}
	

	// 获取list/item个数
	@Override
	public int getCount() {
		return list.size();
	}

	// 获取item
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	// 获取item pos
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2; // 两种列表样式
	}
	/**
	 * Ignores position: every row gets the same type, 0 when msg_type is "51" and 1 otherwise, so
	 * a recycled view always matches the holder class cast below.
	 */
	@Override
	public int getItemViewType(int position) {
		return "51".equals(msg_type) ? 0 : 1 ;
	}

	@Override
	// listView/ getView
	public View getView(int position, View conView, ViewGroup parentView) {
		ViewHolder holder = null;
		MessageViewHolder holder2 = null;
		json=list.get(position);
		int type = getItemViewType(position);
		
		// A new row inflates the layout for its type and stores its holder as the tag. A recycled
		// row reads the tag back, which works only because the type never changes within one
		// adapter.
		if(conView == null){
			switch (type) {
				case 0:
					holder = new ViewHolder();
					conView = inflater.inflate(R.layout.lv_item_today_topic, null);
					findView(conView, holder);
					conView.setTag(holder);
					break;
	
				default:
					holder2 = new MessageViewHolder();
					conView = inflater.inflate(R.layout.lv_item_system_message, null);
					holder2.llt_root = (LinearLayout)conView.findViewById(R.id.llt_root);
					holder2.iv_tag = (ImageView)conView.findViewById(R.id.iv_tag);
					holder2.tv_title = (TextView)conView.findViewById(R.id.tv_title);
					holder2.tv_time = (TextView)conView.findViewById(R.id.tv_time);
					holder2.tv_content = (TextView)conView.findViewById(R.id.tv_content);
					conView.setTag(holder2);
					break;
			}
		}else{
			switch (type) {
				case 0:
					holder = (ViewHolder)conView.getTag();
					break;
	
				default:
					holder2 = (MessageViewHolder)conView.getTag();
					break;
			}
		}
		
		switch (type) {
			case 0:
				updateView(holder, json);
				break;
				
			default:
				
				try {
					// A system-message row shows only the first article of the "message" array. An
					// empty array returns the view without rebinding it.
					jsonArray=new JSONArray(StringHelper.parseJson(json, "message"));
					if(jsonArray!=null && jsonArray.length()>0){
						json=jsonArray.getJSONObject(0);	
					}else{
						return conView;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// If the "message" string fails to parse, json is still the row's own object here,
				// so its fields are read instead.
				holder2.tv_title.setText(StringHelper.parseJson(json, "title").trim());
				holder2.tv_time.setText(StringHelper.parseJson(json, "create_date"));
				holder2.tv_content.setText(StringHelper.parseJson(json, "brief").trim());
				
				// A new Bundle for each bind, so extras written by an earlier click on this
				// recycled row don't carry over.
				bundle=new Bundle();
				
				holder2.llt_root.setOnClickListener(	
						new ClickAction(bundle,json)
				);
				break;
		}
		return conView;
	}
	
	
	
	/**
	 * Caches every child view of the topic layout in the holder once, so rebinding does no
	 * findViewById lookups.
	 */
	protected void findView(View rootView,ViewHolder holder){
		holder.llt_top=(LinearLayout) rootView.findViewById(R.id.llt_top);
		holder.tv_top_name=(TextView) rootView.findViewById(R.id.tv_top_name);
		holder.tv_top_time=(TextView) rootView.findViewById(R.id.tv_top_time);
		
		//findview
		holder.tv_time=(TextView) rootView.findViewById(R.id.tv_time);
		holder.iv_title=(ImageView) rootView.findViewById(R.id.iv_title);
		holder.tv_title=(TextView) rootView.findViewById(R.id.tv_title);
		holder.llt1=(LinearLayout) rootView.findViewById(R.id.llt1);
		holder.llt2=(LinearLayout) rootView.findViewById(R.id.llt2);
		holder.llt3=(LinearLayout) rootView.findViewById(R.id.llt3);
		holder.tv_new1=(TextView) rootView.findViewById(R.id.tv_news1);
		holder.tv_all=(TextView) rootView.findViewById(R.id.tv_all);
		holder.tv_new2=(TextView) rootView.findViewById(R.id.tv_news2);
		holder.tv_new3=(TextView) rootView.findViewById(R.id.tv_news3);
		holder.view0=rootView.findViewById(R.id.view0);
		holder.view1=rootView.findViewById(R.id.view1);
		holder.view2=rootView.findViewById(R.id.view2);
	}
	
	/**
	 * All ClickActions made for one card share this Bundle, and each click overwrites the same
	 * keys in it.
	 */
	protected void updateView(ViewHolder holder, JSONObject json) {
		bundle=new Bundle();
		// The raw "sent_date" is kept in the time field, because a single-article card shows it
		// unformatted in its top bar.
		time=StringHelper.parseJson(json, "sent_date");
		holder.tv_time.setText(StringFormatters.friendly_time(time));
		try {
			jsonArray=new JSONArray(StringHelper.parseJson(json, "message"));
		} catch (JSONException e) {
			e.printStackTrace();
			jsonArray=null;
		}
		
		// Articles fill fixed slots: index 0 goes to the image and title, 1 to tv_new1, 2 to llt2
		// and 3 to llt3. Any further articles are read but not shown. Every visibility is set
		// again on each bind, because a recycled card may still show rows from a longer card.
		if(jsonArray != null && jsonArray.length()>=1){
			int size=jsonArray.length();
			for(int j=0;j<size;j++){
				try {
					json=jsonArray.getJSONObject(j);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				ClickAction clickAction=new ClickAction(bundle, json);
				
				if(j==0){
					String img=StringHelper.parseJson(json, "picture_url");
					// Cancels the recycled holder's pending image request, so an image loaded for
					// an earlier row can't land in this one.
					if(holder.imageContainer!=null){
						holder.imageContainer.cancelRequest();
						holder.imageContainer=null;
					}
					if(!StringHelper.isEmpty(img)){
						if(!img.startsWith("http://")){
							 img=StringHelper.getDomain()+img;
							 Log.d("TodayTopicAdapter", "img==="+img);
						}
						ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.iv_title, R.drawable.default_pic_loading,
								R.drawable.default_pic_loading);
						// Passes the ImageView's current size as the decode bounds. A view that
						// hasn't been laid out yet reports 0 for both.
						holder.imageContainer=NorbenorHttpService.getImageLoaderInstance().get(img, listener,holder.iv_title.getWidth(),holder.iv_title.getHeight());
					}else{
						holder.iv_title.setImageResource(R.drawable.default_pic_loading);
					}
					
					holder.tv_title.setText(StringHelper.parseJson(json, "title").trim());
					holder.tv_title.setOnClickListener(clickAction);
					holder.iv_title.setOnClickListener(clickAction);
					holder.llt1.setOnClickListener(clickAction);
					
					// With one article the card shows the top bar, puts the article's brief in
					// grey under the title, and hides rows 2 and 3. With more articles tv_new1
					// holds the second title instead and the top bar is hidden.
					if(size==1){
						holder.llt_top.setVisibility(View.VISIBLE);
						holder.llt_top.setOnClickListener(clickAction);
						holder.tv_top_name.setText(StringHelper.parseJson(json, "title").trim());
						holder.tv_top_time.setText(time);
						
						holder.llt1.setOnClickListener(clickAction);
						
						holder.view0.setVisibility(View.GONE);
						holder.tv_new1.setText(Html.fromHtml("<font color=\"#999999\" size=\"24\">"+StringHelper.parseJson(json, "brief")+"</font>"));
						holder.tv_new1.setTextSize(14);
						holder.tv_all.setVisibility(View.VISIBLE);
						
						holder.llt2.setVisibility(View.GONE);
						holder.view1.setVisibility(View.GONE);
						holder.llt3.setVisibility(View.GONE);
						holder.view2.setVisibility(View.GONE);
						
					}else{
						holder.tv_new1.setTextSize(16);
						holder.llt_top.setVisibility(View.GONE);
						holder.tv_all.setVisibility(View.GONE);
						holder.view0.setVisibility(View.VISIBLE);
					}
				}else if(j==1){
					holder.tv_new1.setText(StringHelper.parseJson(json, "title"));
					// Reassigns llt1 from the first article's action to the second's, so tapping
					// that row opens the second article.
					holder.llt1.setOnClickListener(clickAction);
					// Size 2 hides rows 2 and 3; size 3 later hides only row 3. For example, size
					// 3 shows the image, tv_new1 and llt2, and leaves llt3 and view2 gone.
					if(size==2){
						holder.llt2.setVisibility(View.GONE);
						holder.view1.setVisibility(View.GONE);
						holder.llt3.setVisibility(View.GONE);
						holder.view2.setVisibility(View.GONE);
					}
				}else if(j==2){
					holder.llt2.setOnClickListener(clickAction);
					holder.llt2.setVisibility(View.VISIBLE);
					holder.tv_new2.setText(StringHelper.parseJson(json, "title"));
					holder.view1.setVisibility(View.VISIBLE);
					if(size==3){
						holder.llt3.setVisibility(View.GONE);
						holder.view2.setVisibility(View.GONE);
					}
				}else if(j==3){
					holder.llt3.setOnClickListener(clickAction);
					holder.llt3.setVisibility(View.VISIBLE);
					holder.tv_new3.setText(StringHelper.parseJson(json, "title"));
					holder.view2.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	public static class ViewHolder{
		protected TextView tv_time,tv_title,tv_new1,tv_new2,tv_new3,tv_top_name,tv_top_time,tv_all;
		protected ImageView iv_title;
		/**
		 * The in-flight image request for this row, kept so the next bind can cancel it.
		 */
		protected ImageLoader.ImageContainer imageContainer;
		protected LinearLayout llt1,llt2,llt3,llt_top;
		protected View view0,view1,view2;

		protected ViewHolder(){}
	}
	
	public static class MessageViewHolder{
		protected LinearLayout llt_root;
		protected ImageView iv_tag;
		protected TextView tv_title,tv_content,tv_time;

		protected MessageViewHolder(){}
	}
	
	//click
	public class ClickAction implements View.OnClickListener{
		protected Bundle bundle=null;
		protected JSONObject json;
		
		public ClickAction(Bundle bundle,JSONObject json){
			this.bundle=bundle;
			this.json=json;
		}
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.llt_root:
			case R.id.iv_title:
			case R.id.tv_title:
			case R.id.llt1:
			case R.id.llt2:
			case R.id.llt3:
			case R.id.llt_top:
				String brief_id=StringHelper.parseJson(json, "article_id");
				// The detail page URL is a fixed route with the article id as its query value,
				// passed through StringHelper.getShareUrl.
				String url = StringHelper.getShareUrl("/m/norbenor/index.html#!/ios/msgArticleDetails/msgArticleDetails.html?article_id=" + brief_id);
				// "51" opens the topic detail screen through an implicit action string. Other
				// types open WebActivity, which also gets url and title as separate extras beside
				// the bundle.
				if("51".equals(msg_type)){
					Intent switchMasters = new Intent("cn.com.norbenor.action.TodayTopicDetailActivity");
					bundle.putString("pageCode", url);
					bundle.putString("title", "今日热点");
					bundle.putString("article_id", brief_id);
					bundle.putString("show_reply_layout", "100");
					switchMasters.putExtras(bundle);
					activity.startActivity(switchMasters);
				}else{
					Intent intent=new Intent(activity, WebActivity.class);
					bundle.putString("pageCode", url);
					bundle.putString("title", "系统消息");
					bundle.putString("article_id", brief_id);
					bundle.putString("show_reply_layout", "100");
					intent.putExtras(bundle);
					intent.putExtra("url", url);
					intent.putExtra("title", "系统消息");
					activity.startActivity(intent);
				}
				break;
			}
		}
	}
}
