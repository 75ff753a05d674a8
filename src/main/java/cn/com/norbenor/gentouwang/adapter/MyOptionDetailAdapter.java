/*
 * Backs a list of comment rows, each a JSONObject added through addItem, and inflates or recycles
 * one row view per comment. For every row, getView runs three steps in turn: upDataReply rebuilds
 * the nested reply lines with three clickable spans each, upDateHolderView fills name, text,
 * relative time and avatar, and registerController wires the reply button and avatar. Listeners
 * and spans read the list or their JSON object only when tapped, so the list must still hold that
 * row at tap time. Reply actions go out through the ReplyComment callback given at construction,
 * and profile taps start MasterDetailsActivity.
 */
package cn.com.norbenor.gentouwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.activities.MasterDetailsActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequesReplyOptionComment;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomLinkMovementMethod;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;
import cn.com.norbenor.gentouwang.utils.StringFormatters;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOptionDetailAdapter extends BaseAdapter{
	
	private String logTag=getClass().getSimpleName()+"-xyz";
    /**
     * Row data in display order; click handlers index this list at tap time, so a stored position
     * that is past the end after clear throws IndexOutOfBoundsException.
     */
    ArrayList<JSONObject> items=new ArrayList<JSONObject>();
    private ArrayList<JSONObject> spareItems=   new ArrayList<JSONObject>();
    Context context;
    private LayoutInflater inflater;
    protected UserInfo userInfo;
    private NetWorkRequesReplyOptionComment commentRequest;
  
    /**
     * Receives reply actions from the reply button and the reply-text spans.
     */
    public ReplyComment reply;
    /**
     * Reads the user singleton here, so userId is a snapshot from construction and does not follow
     * later login changes.
     */
    public MyOptionDetailAdapter(Context context,ReplyComment reply)
    {
        super();
        this.context=context;
        inflater= (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        userInfo=UserInfo.getUserInstance();
        commentRequest=new NetWorkRequesReplyOptionComment(this.getClass().getSimpleName());
        userId=UserInfo.getUserInstance().getUser_id();
        this.reply=reply;
    }
    public void addItem(JSONObject item)
    {
        items.add(item);
    }
    public void clear(){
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
        JSONObject oj=items.get(position);
        ViewHolder holder=null;
        // A null convertView means there is no recycled row: inflate it, look up the child views
        // once and keep them in the tag. Otherwise the cached holder is reused.
        if(convertView==null){
            	convertView=inflater.inflate(R.layout.option_reply_item, null);
                holder=new ViewHolder();
                holder.rootView=convertView;
                findView(convertView,holder);
                convertView.setTag(holder);
        }
        else
        {
            holder= (ViewHolder)convertView.getTag();
        }
        	// Each step overwrites what a recycled view showed for its previous row: replies are
        	// rebuilt, texts and avatar are replaced, and listeners are re-pointed at this
        	// position.
        	upDataReply(holder, oj);
            upDateHolderView(holder, oj);
            registerController(holder, position,oj);
        return convertView;
	}
	
	/**
	 * Its "" initializer runs before the constructor body, so the value seen afterwards is the one
	 * the constructor takes from UserInfo.
	 */
	String userId="";
	public void findView(View root,ViewHolder holder)
	{
	
		holder.my_name=(TextView) root.findViewById(R.id.my_name);
		holder.my_time_ago=(TextView) root.findViewById(R.id.my_time_ago);
		holder.reply_content=(TextView) root.findViewById(R.id.reply_content);
		holder.adapter_item_suer_reply=(TextView) root.findViewById(R.id.adapter_item_suer_reply);
		holder.my_point_icon=(RoundImageView) root.findViewById(R.id.my_point_icon);
		holder.comment_reply_content=(LinearLayout) root.findViewById(R.id.comment_reply_content);
		holder.option_detail_item=(LinearLayout) root.findViewById(R.id.option_detail_item);
	}
	
	public void upDateHolderView(ViewHolder holder, JSONObject oj){
		String user_name=StringHelper.parseJson(oj, "user_name");
		holder.my_name.setText(user_name);
		holder.reply_content.setText(StringHelper.parseJson(oj, "content"));
		// A null create_date shows blank; otherwise StringFormatters.friendly_time turns the raw
		// value into relative text.
		holder.my_time_ago.setText(StringHelper.parseJson(oj, "create_date")==null?"":StringFormatters.friendly_time(StringHelper.parseJson(oj, "create_date")));
		// A recycled holder may still have an avatar download in flight for its old row;
		// cancelling it stops that late image from landing on this row's icon.
		if(holder.imageContainer!=null){
			holder.imageContainer.cancelRequest();
			holder.imageContainer=null;
		}
		// A non-empty small_img loads through the shared Volley ImageLoader, which shows the
		// avatar drawable while loading and on error; an empty one shows that drawable directly.
		if(!"".equals(StringHelper.parseJson(oj, "small_img"))){
			
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.my_point_icon, R.drawable.avatar,R.drawable.avatar );
			holder.imageContainer=NorbenorHttpService.getImageLoaderInstance().get(StringHelper.parseJson(oj, "small_img"), listener,holder.my_point_icon.getWidth(),holder.my_point_icon.getHeight());
		}else{
			holder.my_point_icon.setImageResource(R.drawable.avatar);
		}
		
	}
	/**
	 * Shared across rows and overwritten on every upDataReply call; only the call in progress uses
	 * it.
	 */
	JSONArray replies;
	public void upDataReply(ViewHolder holder , JSONObject oj){
		// Removes the reply lines left by the previous row before this comment's lines are added.
		holder.comment_reply_content.removeAllViews();
		try {
			String reply=StringHelper.parseJson(oj, "reply");
			// The reply field holds a JSON array string; when it is empty, nothing is added and
			// the container's visibility stays as it was.
			if(!"".equals(reply)){
				replies=new JSONArray(reply);
				if(replies.length()>0){
					holder.comment_reply_content.setVisibility(View.VISIBLE);
				}else{
					holder.comment_reply_content.setVisibility(View.GONE);
				}
				// One inflated line per reply. me_name is pointed at each new line's TextView just
				// before register fills it, so after the loop it refers to the last reply line.
				for(int i=0;i<replies.length();i++){
					JSONObject replyObject=replies.getJSONObject(i);
					String content=StringHelper.parseJson(replyObject, "content");
					String user_name=StringHelper.parseJson(replyObject, "user_name");
					String to_user_name=StringHelper.parseJson(replyObject, "to_user_name");
					View view=inflater.inflate(R.layout.layout_option_detail_reply_content, null);
					holder.comment_reply_content.addView(view);
					holder.me_name=(TextView) view.findViewById(R.id.me_name);
					register(holder, replyObject, user_name, to_user_name,StringFormatters.formatAtReplySmiley(content, user_name, to_user_name),content );
				}
			}
		} catch (JSONException e) {
			// A malformed reply array is logged and ends the loop; lines added before the bad
			// element stay.
			e.printStackTrace();
		}
	}
	/**
	 * Makes the tap highlight transparent so a pressed span leaves no coloured background.
	 */
	private void clearHighlight(View v) {
		if(v instanceof TextView){
			((TextView)v).setHighlightColor(context.getResources().getColor(android.R.color.transparent));
		}
	}
	// Clickable spans: sender name, recipient name, then the reply text itself
	public void register(ViewHolder holder,JSONObject oj,String comment_name,String reply_name,CharSequence b,String content)
	{
		// The span offsets require the formatted text to start with the sender name and to put the
		// recipient name two characters after it. Example: with sender "Ann" and recipient "Bob",
		// the sender span is 0–3 and the recipient span is 5–8.
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(b);
		int fromUserNameLen = comment_name.length();
		spanBuilder.setSpan(new TextViewReplySpan(context, oj), 0, fromUserNameLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		int fromUserStart = comment_name.length()+2;
		int fromUserEnd = comment_name.length() + 2
				+ reply_name.length();
		spanBuilder.setSpan(new TextViewToReplySpan(context, oj), fromUserStart, fromUserEnd,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The content span starts after both trimmed names plus three separator characters, so
		// with "Ann" and "Bob" it starts at 3+1+3+2 = 9 and runs to the end of the text; an offset
		// past b.length() makes setSpan throw.
		int replyContentStart=comment_name.trim().length()+1+reply_name.trim().length()+2;
		int replyContentEnd=b.length();
		spanBuilder.setSpan(new TextViewReplyContentSpan(context, oj), replyContentStart, replyContentEnd,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		holder.me_name.setText(spanBuilder);
		// A movement method is needed for taps to reach the ClickableSpans at all.
		holder.me_name.setMovementMethod(new CustomLinkMovementMethod());
	}
	public void registerController(ViewHolder holder,int position,JSONObject object)
    {
		// Each view keeps one MyClickListener in its tag under its own id; on rebind only the
		// position is updated, so no listener is allocated per bind.
		if(holder.adapter_item_suer_reply!=null)
		{
			if(holder.adapter_item_suer_reply.getTag(holder.adapter_item_suer_reply.getId())!=null)
			{
				MyClickListener listener=(MyClickListener)holder.adapter_item_suer_reply.getTag(holder.adapter_item_suer_reply.getId());
	            listener.setPosition(position);
	            holder.adapter_item_suer_reply.setOnClickListener(listener);
			}
			else
			{
				MyClickListener listener=new MyClickListener(position)
				{
		                @Override
		                public void onClick(View v) {
		                	super.onClick(v);
		                	// Logged-out users are handed to UserInfo.StartActivity instead of
		                	// opening a reply.
		                	if(!UserInfo.getUserInstance().isLogin()){
		                		UserInfo.StartActivity(context);
		                	}else{
		                	// The row is read at tap time through the stored position, so it
		                	// reflects the list as it is then.
		                	JSONObject oj=items.get(getPosition());
		                	String user_name=StringHelper.parseJson(oj, "user_name");
			        		String comment_id=StringHelper.parseJson(oj, "comment_id");
			        		String user_id=StringHelper.parseJson(oj, "user_id");
			        		reply.optionComment();
			        		// Passes an empty reply_id, whereas tapping a reply line passes that
			        		// reply's own reply_id.
			        		reply.replyContent(user_name,comment_id,user_id,"");
		                	}
		                }
		        };
		          holder.adapter_item_suer_reply.setOnClickListener(listener);
		          holder.adapter_item_suer_reply.setTag(holder.adapter_item_suer_reply.getId(), listener);
			}
        }
		if(holder.my_point_icon!=null)
		{
			if(holder.my_point_icon.getTag(holder.my_point_icon.getId())!=null)
			{
				MyClickListener listener=(MyClickListener)holder.my_point_icon.getTag(holder.my_point_icon.getId());
	            listener.setPosition(position);
	            holder.my_point_icon.setOnClickListener(listener);
			}
			else
			{
				MyClickListener listener=new MyClickListener(position)
				{
				    @Override
		            public void onClick(View v) {
		                super.onClick(v);
		                // Opens MasterDetailsActivity for the comment author without a login
		                // check. The bundle sends user_name as both nick_name and real_name, and
		                // param packs netfund code, user id and session id into a query-style
		                // string.
		                JSONObject oj=items.get(getPosition());
		                Bundle bundle=new Bundle();
		                String user_id=StringHelper.parseJson(oj, "user_id");
		                String user_name=StringHelper.parseJson(oj, "user_name");
		                String small_img=StringHelper.parseJson(oj, "small_img");
		                String netfund_code=StringHelper.parseJson(oj, "netfund_code");
		                bundle.putString("user_id", user_id);
		                bundle.putString("netfund_code", netfund_code);
		                bundle.putString("nick_name", user_name);
		                bundle.putString("real_name", user_name);
		                bundle.putString("Big_Image", small_img);
		                Intent intent=new Intent(context,MasterDetailsActivity.class);
		                intent.putExtra("user_bundle",bundle);
		                intent.putExtra("param", "netfundCode="+netfund_code+"&userId="+user_id+"&noTitle=true&jsessionid="+UserInfo.getUserInstance().getJsessionid());
		                context.startActivity(intent);
		            }
				};
		        holder.my_point_icon.setOnClickListener(listener);
		        holder.my_point_icon.setTag(holder.my_point_icon.getId(), listener);
			}
		}
    }
	/**
	 * Carries a mutable position for recycled views. The base onClick does nothing, and the
	 * anonymous subclasses call super and then act on getPosition().
	 */
	class MyClickListener implements View.OnClickListener
    {
        private int position;
        public int getPosition() {
			return position;
		}
		public void setPosition(int position) {
			this.position = position;
		}
		public MyClickListener(int pos)
        {
            position=pos;
        }
        @Override
        public void onClick(View v) {
        }
    }
	/**
	 * Sender-name span, drawn in sure_blue without underline; a tap opens that reply's sender's
	 * details, using from_netfund_code.
	 */
	class TextViewReplySpan extends ClickableSpan {
		Context context;
		JSONObject oj;

		public TextViewReplySpan(Context context, JSONObject oj) {
			this.context = context;
			this.oj = oj;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(context.getResources().getColor(R.color.sure_blue));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			clearHighlight(widget);
			Bundle bundle=new Bundle();
			String user_id=StringHelper.parseJson(oj, "user_id");
            String user_name=StringHelper.parseJson(oj, "user_name");
            String small_img=StringHelper.parseJson(oj, "small_img");
            String netfund_code=StringHelper.parseJson(oj, "from_netfund_code");
            bundle.putString("user_id", user_id);
            bundle.putString("netfund_code", netfund_code);
            bundle.putString("nick_name", user_name);
            bundle.putString("real_name", user_name);
            bundle.putString("Big_Image", small_img);
            
            Intent intent=new Intent(context,MasterDetailsActivity.class);
            intent.putExtra("user_bundle",bundle);
            intent.putExtra("param", "netfundCode="+netfund_code+"&userId="+user_id+"&noTitle=true&jsessionid="+UserInfo.getUserInstance().getJsessionid());
            context.startActivity(intent);
		}
	}
	/**
	 * Recipient-name span with the same look. It takes to_user_name, to_user_id and
	 * to_netfund_code, but small_img is still read from the reply object.
	 */
	class TextViewToReplySpan extends ClickableSpan {
		Context context;
		JSONObject oj;

		public TextViewToReplySpan(Context context, JSONObject oj) {
			this.context = context;
			this.oj = oj;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(context.getResources().getColor(R.color.sure_blue));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			clearHighlight(widget);
			Bundle bundle=new Bundle();
            String user_name=StringHelper.parseJson(oj, "to_user_name");
            String user_id=StringHelper.parseJson(oj, "to_user_id");
            String small_img=StringHelper.parseJson(oj, "small_img");
            String netfund_code=StringHelper.parseJson(oj, "to_netfund_code");
            bundle.putString("user_id", user_id);
            bundle.putString("netfund_code", netfund_code);
            bundle.putString("nick_name", user_name);
            bundle.putString("real_name", user_name);
            bundle.putString("Big_Image", small_img);
            
            Intent intent=new Intent(context,MasterDetailsActivity.class);
            intent.putExtra("user_bundle",bundle);
            intent.putExtra("param", "netfundCode="+netfund_code+"&userId="+user_id+"&noTitle=true&jsessionid="+UserInfo.getUserInstance().getJsessionid());
            context.startActivity(intent);
		}
	}
	/**
	 * Reply-text span, drawn in sure_black; a tap starts a reply to that reply's author with its
	 * comment_id and reply_id, with no login check.
	 */
	class TextViewReplyContentSpan extends ClickableSpan {
		Context context;
		JSONObject oj;

		public TextViewReplyContentSpan(Context context, JSONObject oj) {
			this.context = context;
			this.oj = oj;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(context.getResources().getColor(R.color.sure_black));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			clearHighlight(widget);
			String user_name=StringHelper.parseJson(oj, "user_name");
    		String comment_id=StringHelper.parseJson(oj, "comment_id");
    		String user_id=StringHelper.parseJson(oj, "user_id");
    		String reply_id=StringHelper.parseJson(oj, "reply_id");
    		reply.optionComment();
    		reply.replyContent(user_name,comment_id,user_id,reply_id);
		}
	}
	/**
	 * Child views of one row, cached in the row's tag. imageContainer tracks the avatar request so
	 * it can be cancelled on rebind, and upDataReply reassigns me_name for each reply line.
	 */
	public class ViewHolder
	{
		public TextView my_name;
		public TextView my_time_ago;
		public TextView reply_content;
		public TextView adapter_item_suer_reply;
		public RoundImageView my_point_icon;
		public LinearLayout comment_reply_content;
		public LinearLayout option_detail_item;
		public TextView me_name;
	    public View rootView;
		public ImageLoader.ImageContainer imageContainer;
	}
	/**
	 * Implemented by the screen that owns the list. Both call sites invoke optionComment first,
	 * then replyContent with the target's name and ids.
	 */
	public interface ReplyComment{
		void optionComment();
		void replyContent(String user_name , String comment_id , String user_id , String reply_id);
	}
}
