/*
 * Binds a list of answer records, each held as a JSONObject, to rows of a question-detail list,
 * and lets the user praise an answer, mark it useful or not useful, or start a question to its
 * author. getView inflates or reuses a row, caches its subviews in a ViewHolder, fills them from
 * the item's JSON through upDateHolderView, and then wires click listeners through
 * registerController. Each listener is stored as a tag on its view and reused when the row is
 * recycled, with only its position changed, so a click reads the item the row currently shows.
 * Network callbacks post results to a main-looper Handler that repaints the row. They also write
 * the new state back into the item's JSON so that a later rebind shows the same state. The ask
 * action is handed to the listener registered with setOnCheckedChanged.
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
import cn.com.norbenor.gentouwang.fragment.WenDaDetailFragment;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestPraise;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestUseful;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;
import cn.com.norbenor.gentouwang.utils.StringFormatters;

import com.android.thinkive.framework.CoreApplication;
import com.android.volley.toolbox.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WenDaDetailAdapter extends BaseAdapter {

	/**
	 * Used only by the log call in the praise click handler.
	 */
	String logTag = getClass().getSimpleName() + "-lxp";
	Context context;
	/**
	 * Backing list for the adapter; adapter positions index it directly. addItem and clear change
	 * it without notifying the list view, so the caller must trigger the refresh.
	 */
	ArrayList<JSONObject> items = new ArrayList<JSONObject>();
	private LayoutInflater inflater;
	NetWorkRequestPraise praiseRequest;
	/**
	 * When true, JSON parse failures in the network callbacks print their stack trace; otherwise
	 * they are silently dropped.
	 */
	boolean debug = true;
	/**
	 * Set through setOnCheckedChanged. The ask click calls it without a null check, so it must be
	 * set before that button can be tapped.
	 */
	onCheckedDaShang checkedListener;
	NetWorkRequestUseful usefulRequest;
	String userId;
	/**
	 * Id of the question's asker. upDateHolderView compares it with userId to decide whether the
	 * viewer owns the question.
	 */
	private String questionId = "";

	public WenDaDetailAdapter(Context context, String ques_use_id) {
		super();
		this.context = context;
		this.questionId = ques_use_id;
		praiseRequest = new NetWorkRequestPraise(getClass().getSimpleName());
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		usefulRequest = new NetWorkRequestUseful(getClass().getSimpleName());
		// The user id is captured here and read again when a useful or not-useful request is sent,
		// while the praise click reads the id at click time.
		userId = UserInfo.getUserInstance().getUser_id();

	}

	public void addItem(JSONObject item) {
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
		// The position doubles as the id, so ids do not follow an item after clear and re-add.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		final JSONObject object = items.get(position);
		ViewHolder holder = null;
		// A fresh row gets its holder built once and attached as the view's tag. A recycled row
		// reuses the holder stored on it.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mine_reply_resolver_item, null);
			holder = new ViewHolder();
			holder.rootView = convertView;
			this.findView(convertView, holder);
			convertView.setTag(holder);

			this.upDateHolderView(holder, object);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		this.upDateHolderView(holder, object);
		// Runs after the row is filled so that the stored listeners are repointed at this position
		// before any click can happen.
		this.registerController(holder, position);
		return convertView;
	}

	/**
	 * Looks each subview up once per inflated row. The layout must contain every id used here, or
	 * the later setters fail on null.
	 */
	public void findView(View rootView, ViewHolder holder) {
		holder.huida_master_name = (TextView) rootView.findViewById(R.id.huida_master_name);
		holder.avatar = (RoundImageView) rootView.findViewById(R.id.my_choose_ask_icon);
		holder.huida_time = (TextView) rootView.findViewById(R.id.huida_time);
		holder.respond_time = (TextView) rootView.findViewById(R.id.respond_time);

		holder.master_huida_content = (TextView) rootView.findViewById(R.id.master_huida_content);
		holder.praise_count = (TextView) rootView.findViewById(R.id.praise_count);
		holder.rl_praise_layout = (RelativeLayout) rootView.findViewById(R.id.rl_praise_layout);
		holder.iv_praise = (ImageView) rootView.findViewById(R.id.iv_praise);

		holder.question_pingjia_tag = (TextView) rootView.findViewById(R.id.question_pingjia_tag);
		holder.no_useful = (TextView) rootView.findViewById(R.id.no_useful);
		holder.useful = (TextView) rootView.findViewById(R.id.useful);
		holder.start_tiwen = (TextView) rootView.findViewById(R.id.start_tiwen);

		holder.master_authtype_icon = (TextView) rootView.findViewById(R.id.master_authtype_icon);
		holder.beiyao_huida = (TextView) rootView.findViewById(R.id.beiyao_huida);
		holder.rewardTag = (TextView) rootView.findViewById(R.id.huo_shang);

	}

	/**
	 * Repaints a row from one item's JSON. Recycled rows keep earlier state, so every visibility
	 * that can differ between items is set again here.
	 */
	public void upDateHolderView(ViewHolder holder, JSONObject object) {

		// Only "0" shows the grey, not-praised look; any other value is drawn as already praised
		// in red.
		if (StringHelper.parseJson(object, "praise_status").equals("0")) {// 说明未点赞
			holder.praise_count.setTextColor(context.getResources().getColor(R.color.text_gray));
			holder.iv_praise.setBackgroundResource(R.drawable.zan);
		} else {
			holder.praise_count.setTextColor(context.getResources().getColor(R.color.sure_red));
			holder.iv_praise.setBackgroundResource(R.drawable.zan_red);
		}
		String praise_count = StringHelper.parseJson(object, "praise_num");
		holder.praise_count.setText(praise_count);

		String is_useful = StringHelper.parseJson(object, "is_useful");// 答案是否有用的评价结果


		// The asker can still rate an answer that has no rating, so both buttons show and are
		// enabled. Other viewers see only an existing rating. For example, with is_useful empty
		// the asker sees tag, useful and not-useful, while anyone else sees none of the three.
		if (userId.equals(questionId)) {// 是自己提的问题
			if ("0".equals(is_useful)) {
				holder.question_pingjia_tag.setVisibility(View.VISIBLE);
				holder.useful.setVisibility(View.GONE);
				holder.no_useful.setVisibility(View.VISIBLE);
				// A rated answer shows only the chosen button, disabled, so the rating cannot be
				// sent twice.
				holder.no_useful.setEnabled(false);//自己提的提问在展示无用的时候 应该不可以点击
			} else if ("1".equals(is_useful)) {
				holder.question_pingjia_tag.setVisibility(View.VISIBLE);
				holder.useful.setVisibility(View.VISIBLE);
				holder.no_useful.setVisibility(View.GONE);
				holder.useful.setEnabled(false);
			} else {
				holder.question_pingjia_tag.setVisibility(View.VISIBLE);
				holder.useful.setVisibility(View.VISIBLE);
				holder.no_useful.setVisibility(View.VISIBLE);
				holder.useful.setEnabled(true);
				holder.no_useful.setEnabled(true);
			}
		} else {
			if ("0".equals(is_useful)) {
				holder.question_pingjia_tag.setVisibility(View.VISIBLE);
				holder.useful.setVisibility(View.GONE);
				holder.no_useful.setVisibility(View.VISIBLE);
				holder.no_useful.setEnabled(false);
			} else if ("1".equals(is_useful)) {
				holder.question_pingjia_tag.setVisibility(View.VISIBLE);
				holder.useful.setVisibility(View.VISIBLE);
				holder.no_useful.setVisibility(View.GONE);
				holder.useful.setEnabled(false);
			} else {
				holder.question_pingjia_tag.setVisibility(View.GONE);
				holder.useful.setVisibility(View.GONE);
				holder.no_useful.setVisibility(View.GONE);
			}
		}

		String author = StringHelper.parseJson(object, "answer_user_name");
		holder.huida_master_name.setText(author);

		String mine_reply_result_hui_time = StringHelper.parseJson(object, "answer_create_time");
		// The raw creation time is turned into a relative display string before it is shown.
		holder.huida_time.setText(StringFormatters.friendly_time(mine_reply_result_hui_time));
		holder.master_huida_content.setText(StringHelper.parseJson(object, "answer_comment"));
		// The response-time string resource is used as a format pattern, filled with the item's
		// answer_response_time.
		String respond_time = String.format(context.getResources().getString(R.string.respond_time),
				StringHelper.parseJson(object, "answer_response_time"));
		holder.respond_time.setText(respond_time);// 回答时间

		// 头像
		String imgPath = StringHelper.parseJson(object, "answer_user_image");
		// Cancels the image request left from the row's previous item, so that a slow download
		// cannot paint the wrong avatar into a recycled row.
		if (holder.avatarRequest != null) {
			holder.avatarRequest.cancelRequest();
			holder.avatarRequest = null;
		}
		// An empty path skips the network and shows the default avatar. With a path, the default
		// avatar also serves as the placeholder and the error image.
		if (!"".equals(imgPath)) {
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.avatar, R.drawable.avatar,
					R.drawable.avatar);
			holder.avatarRequest = NorbenorHttpService.getImageLoaderInstance().get(imgPath, listener,
					holder.avatar.getWidth(), holder.avatar.getHeight());
		} else {
			holder.avatar.setImageResource(R.drawable.avatar);
		}

		if ("1".equals(StringHelper.parseJson(object, "answer_user_authtype"))) {
			holder.master_authtype_icon.setVisibility(View.VISIBLE);
		} else {
			holder.master_authtype_icon.setVisibility(View.GONE);
		}

		if ("1".equals(StringHelper.parseJson(object, "is_answer_user"))) {
			holder.beiyao_huida.setVisibility(View.VISIBLE);
		} else {
			holder.beiyao_huida.setVisibility(View.GONE);
		}

		// Only "0" and "1" change the reward tag; any other value leaves the visibility from the
		// row's previous binding.
		String is_reward = StringHelper.parseJson(object, "is_reward");
		// 赏金图标
		if ("0".equals(is_reward)) {
			holder.rewardTag.setVisibility(View.GONE);
		} else if ("1".equals(is_reward)) {
			holder.rewardTag.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds a Handler for the row and installs or repoints the four click listeners. It is called
	 * on every getView, after the row has been filled.
	 */
	public void registerController(final ViewHolder holder, final int position) {

		// Network callbacks hand results to this Handler so that the views are touched on the main
		// thread. It holds the holder, so it repaints whichever row that holder is showing when
		// the message arrives. The message codes are 11 for praised, 10 for unpraised, 6 for rated
		// useful and 7 for rated not useful.
		final Handler handler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				JSONObject data = (JSONObject) msg.obj;

				switch (msg.what) {
				// Praise succeeded: shows the server's new count in red with the red icon.
				case 11:
					if (holder.praise_count != null) {
						String praise_num = StringHelper.parseJson(data, "praise_num");
						holder.praise_count.setText(praise_num);
						holder.praise_count.setTextColor(context.getResources().getColor(R.color.sure_red));
					}
					if (holder.iv_praise != null) {
						DisplayUtil.setBackground(holder.iv_praise,
								context.getResources().getDrawable(R.drawable.zan_red));
					}
					break;
				// Un-praise succeeded: shows the new count with the sure_gray colour.
				// upDateHolderView uses text_gray for the same state.
				case 10:
					if (holder.praise_count != null) {
						String praise_num = StringHelper.parseJson(data, "praise_num");
						holder.praise_count.setText(praise_num);
						holder.praise_count.setTextColor(context.getResources().getColor(R.color.sure_gray));
					}
					if (holder.iv_praise != null) {
						DisplayUtil.setBackground(holder.iv_praise,
								context.getResources().getDrawable(R.drawable.zan));
					}
					break;
				// Useful rating accepted: only the disabled useful button stays visible.
				case 6:
					if (holder.question_pingjia_tag != null) {
						holder.question_pingjia_tag.setVisibility(View.VISIBLE);
						holder.no_useful.setVisibility(View.GONE);
						holder.useful.setVisibility(View.VISIBLE);
						holder.useful.setEnabled(false);
						// The reward tag depends on the question's reward amount held in the
						// fragment's static field. A value that parses above zero, such as "5",
						// shows the tag.
						if (StringHelper.parseDouble(WenDaDetailFragment.ques_reward_money) > 0) {
							holder.rewardTag.setVisibility(View.VISIBLE);
						}else {
							holder.rewardTag.setVisibility(View.GONE);
						}

					}
					break;

				case 7:
					if (holder.question_pingjia_tag != null) {
						holder.question_pingjia_tag.setVisibility(View.VISIBLE);
						holder.no_useful.setVisibility(View.VISIBLE);
						holder.useful.setVisibility(View.GONE);
						// A not-useful rating always hides the reward tag and leaves the disabled
						// not-useful button.
						holder.rewardTag.setVisibility(View.GONE);
						holder.no_useful.setEnabled(false);
					}
					break;

				}
			}
		};

		if (holder.rl_praise_layout != null) {

			// The listener is stored under the view's own id as key, so the same listener instance
			// survives recycling and is only given the new position.
			Object object = holder.rl_praise_layout.getTag(holder.rl_praise_layout.getId());
			MyClickListener listener = null;
			if (null != object) {
				listener = (MyClickListener) object;
				listener.setPosition(position);
				holder.rl_praise_layout.setOnClickListener(listener);
			} else {
				listener = new MyClickListener(position) {
					// Kept on the listener rather than on the row, and reloaded from the item on
					// each click before use.
					String praiseStatus = "";

					@Override
					public void onClick(View v) {
						Log.i(logTag, "----in OnClick--点赞->");
						MobclickAgent.onEvent(CoreApplication.getInstance(), "count_dynamic_wenda_message_praise");
						StatsManager.getInstance().commitOnClickEventStats("count_dynamic_wenda_message_praise");
						// A user who is not logged in is sent to the login screen, and nothing is
						// requested.
						if (!UserInfo.isLoginAgain()) {
							UserInfo.StartActivity(context);
							return;
						}
						JSONObject object = items.get(getPosition());
						// praiseStatus is read from the item on each click, then flipped on each
						// successful request and written back into the item's JSON.
						praiseStatus = StringHelper.parseJson(object, "praise_status");
						String user_id = UserInfo.getUserInstance().getUser_id();
						String answer_id = StringHelper.parseJson(object, "answer_id");

						// The action is the opposite of the current state: status "1" gives action
						// "0", status "0" gives "1". Any other status leaves the action empty, but
						// the request is still sent.
						String praiseAction = "";// 1表示点赞 0表示取消点赞
						if ("1".equals(praiseStatus)) {
							praiseAction = "0";
						} else if ("0".equals(praiseStatus)) {
							praiseAction = "1";
						}
						// The literal "3" is passed to the request unchanged.
						praiseRequest.request(user_id, answer_id, "3", praiseAction,
								new NetWorkRequestPraise.PraiseCallBack() {

									@Override
									public void PraiseSuccess(JSONObject data) {
										try {
											// The updated praise count is taken from the first
											// element of the response's results array. A missing
											// array or an empty one ends in the JSONException
											// path, so the row stays as it was.
											JSONObject jsonObject = (JSONObject) data.getJSONArray("results").get(0);
											if ("1".equals(praiseStatus)) {// 说明点赞过
												praiseStatus = "0";
												Message msg = new Message();
												msg.what = 10;
												msg.obj = jsonObject;
												handler.sendMessage(msg);
											} else if ("0".equals(praiseStatus)) {// 说明未点赞过
												praiseStatus = "1";
												Message msg = new Message();
												msg.what = 11;
												msg.obj = jsonObject;
												handler.sendMessage(msg);
											}
											// Writes into the item captured at click time, so the
											// stored state stays right even if the row has since
											// scrolled to another item.
											object.put("praise_status", praiseStatus);
											object.put("praise_num", StringHelper.parseJson(jsonObject, "praise_num"));
										} catch (JSONException e) {
											if (debug) {
												e.printStackTrace();
											}
										}
									}

									@Override
									public void PraiseFails() {

									}
								});
					}
				};
				holder.rl_praise_layout.setOnClickListener(listener);
				holder.rl_praise_layout.setTag(holder.rl_praise_layout.getId(), listener);
			}
		}

		// The useful and not-useful buttons follow the same tag-reuse pattern as the praise
		// button.
		if (holder.useful != null) {
			Object object = holder.useful.getTag(holder.useful.getId());
			MyClickListener listener = null;
			if (null != object) {
				listener = (MyClickListener) object;
				listener.setPosition(position);
				holder.useful.setOnClickListener(listener);
			} else {
				listener = new MyClickListener(position) {
					@Override
					public void onClick(View v) {
						if (!UserInfo.isLoginAgain()) {
							UserInfo.StartActivity(context);
							return;
						}
						// Refreshes the shared userId field, which also changes the owner check in
						// later upDateHolderView calls.
						userId = UserInfo.getUserInstance().getUser_id();
						JSONObject object = items.get(getPosition());
						String answer_id = StringHelper.parseJson(object, "answer_id");
						// "1" records the answer as useful. On success the row is repainted
						// through code 6, and the item's is_useful is set to "1".
						usefulRequest.request(userId, answer_id, "1", new NetWorkRequestUseful.UsefulCallBack() {

							@Override
							public void UsefulSuccess(JSONObject data) {
								try {
									JSONObject jsonObject = (JSONObject) data.getJSONArray("results").get(0);
									Message msg = new Message();
									msg.what = 6;
									msg.obj = jsonObject;
									handler.sendMessage(msg);
									object.put("is_useful", "1");
								} catch (JSONException e) {
									if (debug) {
										e.printStackTrace();
									}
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

		if (holder.no_useful != null) {
			Object object = holder.no_useful.getTag(holder.no_useful.getId());
			MyClickListener listener = null;
			if (null != object) {
				listener = (MyClickListener) object;
				listener.setPosition(position);
				holder.no_useful.setOnClickListener(listener);
			} else {
				listener = new MyClickListener(position) {
					@Override
					public void onClick(View v) {
						if (!UserInfo.isLoginAgain()) {
							UserInfo.StartActivity(context);
							return;
						}
						userId = UserInfo.getUserInstance().getUser_id();
						JSONObject object = items.get(getPosition());
						String answer_id = StringHelper.parseJson(object, "answer_id");
						// "0" records the answer as not useful. On success the row is repainted
						// through code 7, and the item's is_useful becomes "0".
						usefulRequest.request(userId, answer_id, "0", new NetWorkRequestUseful.UsefulCallBack() {

							@Override
							public void UsefulSuccess(JSONObject data) {
								try {
									JSONObject jsonObject = (JSONObject) data.getJSONArray("results").get(0);
									Message msg = new Message();
									msg.what = 7;
									msg.obj = jsonObject;
									handler.sendMessage(msg);
									object.put("is_useful", "0");
								} catch (JSONException e) {
									if (debug) {
										e.printStackTrace();
									}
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

		if (holder.start_tiwen != null) {
			Object object = holder.start_tiwen.getTag(holder.start_tiwen.getId());
			MyClickListener listener = null;
			if (null != object) {
				listener = (MyClickListener) object;
				listener.setPosition(position);
				holder.start_tiwen.setOnClickListener(listener);
			} else {
				listener = new MyClickListener(position) {
					@Override
					public void onClick(View v) {
						// This button checks isLogin, while the other three check isLoginAgain.
						if (!UserInfo.getUserInstance().isLogin()) {
							UserInfo.StartActivity(context);
							return;
						}
						MobclickAgent.onEvent(CoreApplication.getInstance(), "faq_user_question_message_count");
						StatsManager.getInstance().commitOnClickEventStats("faq_user_question_message_count");
						JSONObject object = items.get(getPosition());
						String answer_user_id = StringHelper.parseJson(object, "answer_user_id");// 回答者id
						String answer_user_name = StringHelper.parseJson(object, "answer_user_name");// 回答者name
						// Asking oneself is refused with a toast. Any other answerer's id and name
						// go to the registered listener.
						if (answer_user_id.equals(UserInfo.getUserInstance().getUser_id())) {// 不能向自己提问
							CustomToast.toastCenter(context, "不能向自己提问");
						} else {
							checkedListener.startChoice(answer_user_id, answer_user_name);
						}
					}

				};
				holder.start_tiwen.setOnClickListener(listener);
				holder.start_tiwen.setTag(holder.start_tiwen.getId(), listener);
			}
		}
	}

	/**
	 * Click listener with a changeable position, so one instance can follow a recycled row. Its
	 * own onClick does nothing, and each use overrides it.
	 */
	class MyClickListener implements View.OnClickListener {
		private int position;

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public MyClickListener(int pos) {
			this.position = pos;
		}

		@Override
		public void onClick(View v) {
		}
	}

	/**
	 * Caches one row's subviews. avatarRequest keeps the pending image load so the next binding
	 * can cancel it.
	 */
	public class ViewHolder {
		public View rootView;
		public TextView huida_master_name;
		private RoundImageView avatar;
		public TextView huida_time;
		public TextView master_huida_content;
		public TextView praise_count;
		public RelativeLayout rl_praise_layout;
		public ImageView iv_praise;
		public TextView question_pingjia_tag;
		public TextView no_useful;
		public TextView useful;
		public TextView start_tiwen;

		public TextView respond_time;
		public TextView master_authtype_icon;
		public TextView beiyao_huida;
		private TextView rewardTag;
		ImageLoader.ImageContainer avatarRequest;

	}

	/**
	 * Registers the receiver for the ask button; it must be set before that button is clicked.
	 */
	public void setOnCheckedChanged(onCheckedDaShang listen) {
		this.checkedListener = listen;
	}

	/**
	 * Receives the id and name of the answerer the user chose to ask.
	 */
	public interface onCheckedDaShang {
		public void startChoice(String answerUserId, String answerUserName);
	}

}
