/*
 * Renders question and answer entries from JSON objects in a ListView, using two row layouts. The
 * row type depends on message mode, adviser mode and the current tab. getView fills in the text, a
 * clickable stock or category link, reward tips, tags, an avatar and a button whose role is
 * encoded in its tag ("1" grab, "2" follow, "3" ask). A per-position ClickAction handles taps: it
 * opens a profile or the question detail, grabs a question through LockQuestionInterface, starts a
 * follow request with mHandler, or starts asking a question. mHandler runs on the main looper and
 * writes the new follow state into matching entries and onto visible rows. The fields json,
 * holder, view and curPos are shared and overwritten by getView, the click handler and the
 * Handler, and setListView must be called before any follow result arrives.
 */
package cn.com.norbenor.gentouwang.master.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.MasterDetailsActivity;
import cn.com.norbenor.gentouwang.master.interf.LockQuestionInterface;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestAttention;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Link;
import cn.com.norbenor.gentouwang.master.utils.LinkBuilder;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.utils.UIHelper;

import com.android.thinkive.framework.CoreApplication;
import com.android.volley.toolbox.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SquareAdapter extends BaseAdapter {
	protected Activity activity;
	protected BaseHolder holder;
	protected ImageLoader.ImageListener listener;
	protected LayoutInflater inflater;
	/**
	 * Each entry is a question or answer object; in message mode its fields sit under a "message"
	 * key, which every reader unwraps.
	 */
	protected List<JSONObject> list = new ArrayList<JSONObject>();
	private boolean isTougu = false;
	protected int mCurrentItem = 0;
	protected ClickAction clickAction;
	protected LockQuestionInterface lockQuestionInterface;
	protected NetWorkRequestAttention mAttentionRequest;
	protected ListView listView;
	/**
	 * Set by ClickAction to the list position last clicked, so the Handler can find that row when
	 * the follow result comes back.
	 */
	protected int curPos;
	protected int offset = 0;
	protected JSONObject json;
	protected View view = null;
	protected boolean isMsg = false;
    /**
     * Messages with what 0 or 1 are handled the same way: arg1 is the answer user's id and arg2 is
     * the new follow flag.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            json = (JSONObject) msg.obj;
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            // For example, with curPos 5, offset 0 and visible positions 3 to 8, the row is on
            // screen and becomes child 2. curPos is left holding that child index.
            curPos = curPos + offset;

            boolean onScreen = curPos >= first && curPos <= last;
            curPos = curPos - first;
            view = onScreen ? listView.getChildAt(curPos) : null;
            switch (msg.what) {
                case 0:
                case 1:
                    final int arg2 = msg.arg2;
                    if (view != null && view.getTag() != null) {
                        holder = (BaseHolder) view.getTag();
                        setIsAttention(holder, arg2 + "");
                    }
                    final int arg1 = msg.arg1;
                    try {
                        // Every entry whose answer_user_id equals arg1 is updated, so all answers
                        // by the same adviser show the new follow state. Visible ones are redrawn
                        // through child index i - first.
                        for (int i = 0; i < list.size(); i++) {
                            if (StringHelper.parseJson(list.get(i), "answer_user_id").equals(arg1 + "")) {
                                list.get(i).put("answer_is_interest", msg.arg2);

                                boolean flag = (i <= last) & (first <= i);
                                if (flag) {
                                    view = listView.getChildAt(i - first);
                                    if (view != null && view.getTag() != null) {
                                        holder = (BaseHolder) view.getTag();
                                        setIsAttention(holder, arg2 + "");
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        }
    };

	/**
	 * Only this constructor creates mAttentionRequest. The one-argument constructor leaves it
	 * null, isTougu false and mCurrentItem 0.
	 */
	public SquareAdapter(Activity activity, boolean isTougu, int mCurrentItem) {
		this.activity = activity;
		this.isTougu = isTougu;
		this.mCurrentItem = mCurrentItem;

		mAttentionRequest = new NetWorkRequestAttention(this.getClass().getSimpleName());
		inflater = LayoutInflater.from(activity);
	}

	public SquareAdapter(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * Prepends entries: the current entries are appended to preparedList, which then becomes the
	 * backing list. For example, [A,B] prepended to [C] gives [A,B,C].
	 */
	public void preparedList(List<JSONObject> preparedList) {
		preparedList.addAll(list);
		list = preparedList;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Type 0 uses the question layout and type 1 the answer layout.
		return 2;
	}
	/**
	 * true  消息
	 * */
	public void setMsg(boolean isMsg){
		this.isMsg = isMsg;
	}
	/**
	 * Message mode gives 0 when the message has no answer_id. Adviser mode gives 0 on tab 0 and 1
	 * otherwise. Otherwise 1 only when is_solve is "1"; for example, is_solve "0" gives a question
	 * row.
	 */
	@Override
	public int getItemViewType(int position) {
		int result=1;
		if(isMsg){
			json = list.get(position);
			json = StringHelper.getJson(json, "message");
			String type = StringHelper.parseJson(json, "answer_id");
			result = StringHelper.isEmpty(type) ? 0 : 1;
		
		}else if (this.isTougu) {
			if (this.mCurrentItem == 0) {
				result = 0;
			}
		} else {
			json = list.get(position);
			String isSolve = StringHelper.parseJson(json, "is_solve");
			if (!"1".equals(isSolve)) {
				result = 0;
			}
		}

		return result;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type is taken before json is set, because getItemViewType also overwrites the shared
		// json field.
		int type = this.getItemViewType(position);
		json = list.get(position);
		if(isMsg){
			json = StringHelper.getJson(json, "message");
		}
		final String ques_category = StringHelper.parseJson(json, "ques_category");
		String ques_category_name = StringHelper.parseJson(json,"ques_category_name");
		final String ques_comment = StringHelper.parseJson(json,"ques_comment");

		// The ListView recycles views per type, so a convertView always comes from the layout of
		// this position's type and its tagged holder matches.
		if (convertView == null) {
			holder = new BaseHolder();
			if (type == 0) {
				convertView = inflater.inflate(R.layout.lv_item_question, null);
				holder.tv_tips = (TextView) convertView
						.findViewById(R.id.tv_tips);
			} else if (type == 1) {
				convertView = inflater.inflate(R.layout.lv_item_answer, null);
				holder.tv_bottom = (TextView) convertView
						.findViewById(R.id.tv_bottom);
				holder.tv_tag1 = (TextView) convertView
						.findViewById(R.id.tv_tag1);
				holder.tv_tag2 = (TextView) convertView
						.findViewById(R.id.tv_tag2);
			}
			holder.rrt_top = (RelativeLayout) convertView
					.findViewById(R.id.rrt_top);
			holder.iv_photo = (ImageView) convertView
					.findViewById(R.id.iv_photo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.bt = (Button) convertView.findViewById(R.id.bt);

			holder.tv_middle = (TextView) convertView
					.findViewById(R.id.tv_middle);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (BaseHolder) convertView.getTag();
		}
		
		// A new listener is made on each bind to capture this position. It is also kept in
		// clickAction, which setIsAttention attaches to the follow button.
		clickAction = new ClickAction(position);
		// The row type on the header tells ClickAction whether to read the ques_ or the answer_
		// profile fields.
		holder.rrt_top.setTag(type);
		holder.rrt_top.setOnClickListener(clickAction);
		holder.tv_middle.setOnClickListener(clickAction);
		java.lang.String time = null;
		String url = null;
		String name = null;
		Link link;
		String title;
		//问股统一为 问+x内容+comment
		if ("0".equals(ques_category)) {
			String stock = StringHelper.parseJson(json, "stock_name");
			link = new Link(stock);
			link.setPositon(position);
			link.setOnClickListener(new Link.OnClickListener() {
				@Override
				public void onClick(int item, String clickedText) {
					json = list.get(item);
					
					if(isMsg){
						json = StringHelper.getJson(json, "message");
					}
					Log.d("SquareAdapter", json.toString());
					String stockName = StringHelper.parseJson(json,
							"stock_name");
					String stockCode = StringHelper.parseJson(json,
							"stock_code");
					String market = StringHelper.parseJson(json, "market");
					if (!StringHelper.isEmpty(stockName)
							&& !StringHelper.isEmpty(market)
							&& !StringHelper.isEmpty(stockCode)) {
						UIHelper.startStockDetailActivity(activity, stockName, stockCode,
								market, null);
					}

				}
			});
			title = "问"+stock+ques_comment;
		} else {
			// For category "1" with no name, "大盘" is used as the link and title text.
			if(StringHelper.isEmpty(ques_category_name) && "1".equals(ques_category)){
				ques_category_name = "大盘";
			}
			link = new Link(ques_category_name);
			title = "问"+ques_category_name+ ques_comment;
		}
		
		if (type == 0) {
			//问题列表
			name = StringHelper.parseJson(json, "ques_user_name");
			url = isMsg?StringHelper.parseJson(json,"ques_smallImage"):StringHelper.parseJson(json,"ques_user_image");
			// In message mode date and time are joined with a space; otherwise only the create
			// time is used.
			time = isMsg?(json.optString("ques_create_date")+" "+json.optString("ques_create_time")):StringHelper.parseJson(json,"ques_create_time");
			holder.tv_middle.setText(title);
			if(link != null){
				LinkBuilder.on(holder.tv_middle).addLink(link).build();
			}
			
		

			String is_rewards = StringHelper.parseJson(json,"ques_reward_money");
			// The reward is shown only when it is non-empty and not "0"; for example, "50" gives
			// "悬赏50跟投币" with the amount coloured.
			if(StringHelper.isNotEmpty(is_rewards) && !"0".equals(is_rewards)){
				String offerStr = "悬赏"+"<font color=\"#e87733\">" + is_rewards + "跟投币</font>";
				holder.tv_tips.setText(Html.fromHtml(offerStr));
			} else {
				holder.tv_tips.setText("");
			}

			// In adviser mode both the button and the question text carry tag "1", so tapping the
			// text also grabs the question instead of opening its detail.
			if (isTougu) {
					holder.bt.setText("抢答");
					holder.bt.setTag("1");
					holder.tv_middle.setTag("1");
					holder.bt.setOnClickListener(clickAction);
			}else{
				holder.bt.setVisibility(View.GONE);
			}
		}else if (type == 1) {
			//回答列表
			name = StringHelper.parseJson(json, "answer_user_name");
			url = isMsg?StringHelper.parseJson(json,"answer_smallImage"):StringHelper.parseJson(json,"answer_user_image");
			time = isMsg?(json.optString("answer_create_date")+" "+json.optString("answer_create_time")):StringHelper.parseJson(json,"answer_create_time");
			String answer_comment = StringHelper.parseJson(json,"answer_comment");
			
			holder.tv_middle.setText(answer_comment);
			holder.tv_bottom.setText(title);
			if(link != null){
				LinkBuilder.on(holder.tv_bottom).addLink(link).build();
			}
			holder.tv_bottom.setOnClickListener(clickAction);

			// When the reward flag is "1", tag1 shows useful or not useful (if is_useful is set)
			// and tag2 shows "获赏". Otherwise only tag2 shows the useful flag; for example,
			// is_reward "0" with is_useful "1" gives tag2 "有用".
			if(!isMsg){
				String isReward = StringHelper.parseJson(json,"is_reward");
				String isUseful = StringHelper.parseJson(json, "is_useful");
				
				holder.tv_tag1.setVisibility(View.GONE);
				holder.tv_tag2.setVisibility(View.GONE);
				if ("1".equals(isReward)) {
					if(StringHelper.isNotEmpty(isUseful)){
						holder.tv_tag1.setVisibility(View.VISIBLE);
						holder.tv_tag1.setText("1".equals(isUseful) ? "有用"
								: "无用");
					}
					holder.tv_tag2.setVisibility(View.VISIBLE);
					holder.tv_tag2.setText("获赏");
				} else {
					if(StringHelper.isNotEmpty(isUseful)){
						holder.tv_tag2.setVisibility(View.VISIBLE);
						holder.tv_tag2.setText("1".equals(isUseful) ? "有用"
								: "无用");
					}
				}
			}
			//回答列表
			if (!isTougu && !isMsg) {
				holder.bt.setVisibility(View.VISIBLE);
				if (mCurrentItem == 0) {
					String is_interest = StringHelper.parseJson(json,
							"answer_is_interest");
					setIsAttention(holder, is_interest);

				} else if (mCurrentItem == 1) {
					holder.bt.setTag("3");
					holder.bt.setText("提问");
					holder.bt.setOnClickListener(clickAction);
				}
			} else {
				holder.bt.setVisibility(View.GONE);
			}

		} 
        // the first tab of the adviser view shows the time as delivered
        boolean isWechatShare = (isTougu) && (mCurrentItem == 0);
        if (!isWechatShare) {
            time = StringHelper.getQuestionTime(time, 1);
        }
		holder.tv_time.setText(time);
		// Cancels the recycled row's pending avatar request so a stale image cannot overwrite this
		// one.
		if (holder.imageContainer != null) {
			holder.imageContainer.cancelRequest();
			holder.imageContainer = null;
		}
		if (StringHelper.isNotEmpty(url)) {
			listener = ImageLoader.getImageListener(holder.iv_photo,
					R.drawable.avatar, R.drawable.avatar);
			holder.imageContainer = NorbenorHttpService.getImageLoaderInstance().get(url,
					listener, holder.iv_photo.getWidth(),
					holder.iv_photo.getHeight());
		} else {
			holder.iv_photo.setImageResource(R.drawable.avatar);
		}
		holder.tv_name.setText(name);

		return convertView;
	}

	/**
	 * Until this is set, grab taps from the button or the question text still record analytics but
	 * do nothing else.
	 */
	public void setLockQuestionInterface(
			LockQuestionInterface lockQuestionInterface) {
		this.lockQuestionInterface = lockQuestionInterface;
	}

	public void add(JSONObject json) {
		list.add(json);
	}

	public void clear() {
		list.clear();
	}

	/**
	 * is_interest must be non-null because equals is called on it. "1" shows a disabled grey "已关注"
	 * on a transparent background; any other value shows an enabled "+关注" tagged "2" and wired to
	 * the current clickAction.
	 */
	protected void setIsAttention(BaseHolder holder, String is_interest) {
		// 0 未关注 1关注

		if (is_interest.equals("1")) {
			holder.bt.setText(Html
					.fromHtml("<font color=\"#bcbcbc\">已关注</font>"));
			holder.bt.setBackgroundColor(0x00FFFFFF);
			holder.bt.setEnabled(false);
		} else {
			holder.bt.setBackgroundResource(R.drawable.shape_attention_write_solid);
			holder.bt.setTag("2");
			holder.bt.setText("+关注");
			holder.bt.setOnClickListener(clickAction);
			holder.bt.setEnabled(true);
		}
	}

	/**
	 * Acts on the entry at the captured position, chosen by the id of the tapped view.
	 */
	public class ClickAction implements View.OnClickListener {
		protected int positon;

		public ClickAction( int positon) {
            this.positon = positon;
        }

        @Override
		public void onClick(View v) {
			int id = v.getId();
			// Recorded before dispatch so the Handler can locate this row when a follow result is
			// posted.
			curPos = positon;
			json = list.get(positon);
			if(isMsg){
						json = StringHelper.getJson(json, "message");
			}
			if (id == R.id.rrt_top) {
				if (v.getTag() != null) {
					String type = v.getTag().toString();
					Intent intent = new Intent(activity,
							MasterDetailsActivity.class);
					Bundle bundle = new Bundle();
					// Tag "0" (question row) reads the asker's fields and tag "1" reads the
					// answerer's. Both are passed to MasterDetailsActivity under "user_bundle".
					if ("0".equals(type)) {
						bundle.putString("netfund_code", StringHelper.parseJson(
								json, "ques_netfund_code"));
						bundle.putString("real_name", StringHelper.parseJson(
								json, "ques_user_name"));
						bundle.putString("user_id", StringHelper.parseJson(json,
								"ques_user_id"));
					} else if ("1".equals(type)) {
						bundle.putString("netfund_code", StringHelper.parseJson(
								json, "answer_netfund_code"));
						bundle.putString("real_name", StringHelper.parseJson(
								json, "answer_user_name"));
						bundle.putString("user_id", StringHelper.parseJson(json,
								"answer_user_id"));
					}
					intent.putExtra("user_bundle", bundle);

					activity.startActivity(intent);
				}
			}else if(id == R.id.tv_middle || id == R.id.tv_bottom ){
				// Text tagged "1" grabs the question; any other tag opens the question detail for
				// the unwrapped entry.
				if(v.getTag() != null && "1".equals(v.getTag().toString())){
                    // The same event name is sent to Umeng and to StatsManager.
                    MobclickAgent.onEvent(CoreApplication.getInstance(), "faq_adviser_faq_square_count");
                    StatsManager.getInstance().commitOnClickEventStats("faq_adviser_faq_square_count");
                    //统计分析抢答
					//抢答
					if (lockQuestionInterface != null) {
						lockQuestionInterface.lockQues(positon, StringHelper.parseJson(
								json, "ques_id"));
					}
				}else{

					UIHelper.switchToQuesDetail(activity, json, false);
				}
			} else if (id == R.id.bt) {
				if (v.getTag() != null) {
					String type = v.getTag().toString();
					if ("1".equals(type)) {
                        MobclickAgent.onEvent(CoreApplication.getInstance(), "faq_adviser_faq_square_count");
                        StatsManager.getInstance().commitOnClickEventStats("faq_adviser_faq_square_count");
                        //抢答
						if (lockQuestionInterface != null) {
							lockQuestionInterface.lockQues(positon, StringHelper.parseJson(
									json, "ques_id"));
						}
					} else if ("2".equals(type)) {
						String user_id = StringHelper.parseJson(json,
								"answer_user_id");
						// mHandler is passed so the follow request can report back to the Handler
						// that updates the follow buttons.
						UIHelper.attention(mHandler, null, mAttentionRequest,
								json, user_id, "1");
					} else if ("3".equals(type)) {
						// Asking requires a login. Without one the login flow starts; with one the
						// question-type chooser opens with "101".
						if (!UserInfo.getUserInstance().isLogin()) {
							UserInfo.StartActivity(activity);
						} else {
							UIHelper.showChooseWenTiType(activity,"101");
						}
					}

				}

			}
		}

	}

	/**
	 * Shared by both layouts: tv_tips exists only in question rows, and tv_bottom, tv_tag1 and
	 * tv_tag2 only in answer rows, so they stay null in the other type.
	 */
	public static class BaseHolder {
		protected Button bt;
		protected ImageView iv_photo;
		protected ImageLoader.ImageContainer imageContainer;
		protected TextView tv_time, tv_name, tv_middle;
		protected TextView tv_tips;
		protected TextView tv_bottom;
		protected TextView tv_tag1;
		protected TextView tv_tag2;
		protected RelativeLayout rrt_top;

		protected BaseHolder() {
		}
	}
}
