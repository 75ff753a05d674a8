/*
 * Shows one opinion post and its comment thread, and lets the user praise it, share it, reward its
 * author, comment on it and reply to comments. onCreate wires the views, then asks
 * NetWorkRequestBase for the post details and the first page of comments.
 * OptionListDataCallBackImpl receives every reply by its function number and forwards UI work to
 * uiHandler as numbered messages. Praise and comment replies go through their own request objects
 * with inline callbacks, which also post to uiHandler or touch views directly. The praiseStatus,
 * replyMode, canSubmit, replyRefreshing and sortScore fields carry state between clicks and
 * responses.
 */
package cn.com.norbenor.gentouwang.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.adapter.MyOptionDetailAdapter;
import cn.com.norbenor.gentouwang.adapter.OptionStockAdapter;
import cn.com.norbenor.gentouwang.master.activities.DaShangActivity;
import cn.com.norbenor.gentouwang.master.activities.ImagePagerActivity;
import cn.com.norbenor.gentouwang.master.activities.MasterDetailsActivity;
import cn.com.norbenor.gentouwang.master.activities.RechargeActivity;
import cn.com.norbenor.gentouwang.master.activities.WebActivity;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.dialog.TipsDialog;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequesReplyOptionComment;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestPraise;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.ImeHeper;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.utils.Utility;
import cn.com.norbenor.gentouwang.master.views.RefreshLayout;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;
import cn.com.norbenor.gentouwang.master.views.TwoButtonDialog;
import cn.com.norbenor.gentouwang.master.views.image.PictureAdapter;
import cn.com.norbenor.gentouwang.utils.LinkMovementMethodExt;
import cn.com.norbenor.gentouwang.utils.MessageSpan;
import cn.com.norbenor.gentouwang.utils.MyImageGetter;
import cn.com.norbenor.gentouwang.utils.StringFormatters;
import cn.com.norbenor.gentouwang.views.NoScrollGridView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.network.CacheType;
import com.android.volley.toolbox.ImageLoader;
import com.jalvirex.ShareManager.util.ParamShareCallBack;
import com.jalvirex.ShareManager.util.ShareAppUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOptionDetailActivity extends NorbenorBaseActivity implements View.OnClickListener, MyOptionDetailAdapter.ReplyComment{
	/**
	 * Tag used for every log call in this class; built from the runtime class name.
	 */
	private String logTag = this.getClass().getSimpleName()+"-lxp";
	private boolean logEnabled = true;
	
	/**
	 * Filled in initData from UserInfo and sent with the detail request and new comments; it stays
	 * empty until then.
	 */
	protected String user_id = "";
	
	private LayoutInflater layoutInflater = null;
	private ListView optionListView = null;
	private View headerView = null;
	
	/**
	 * Holds the first element of the detail response (function 407122); sharing and praising read
	 * title, content, daily_id and praise_status from it, so they depend on that response having
	 * arrived.
	 */
	JSONObject optionDetail = null;
	protected Activity activity;
	private OptionListDataCallBackImpl dataCallBack;
	protected NetWorkRequestBase mNetWorkRequest;
	private NetWorkRequesReplyOptionComment replyRequest;
	protected MyOptionDetailAdapter mListOptionAdapter;
	
	private String commentText = "";
	protected int data_current_size = 0;
	private ArrayList<JSONObject> replyList = new ArrayList<JSONObject>();
	protected String name;
	
	private ImageView backImage;
	
	private RefreshLayout swipeLayout;
	private RelativeLayout loadingLayout;
	private String authorUserId="";
	private TextView warmPromptText;
	private String dailyId = "";
	private TextView nameText;
	private TextView contentText;
	private String contentHtml = "";
	private TextView timeText;
	private TextView titleText;
	private TextView readCountText;
	private TextView praiseText;
	private TextView shareText;
	private RelativeLayout wechatShareLayout;
	private RelativeLayout momentsShareLayout;
	private RelativeLayout praiseLayout;
	private LinearLayout topInfoLayout;
	private LinearLayout stockListLayout;
	private RelativeLayout replyAnswerLayout;
	private EditText commentEdit;
	private Button sendReplyButton;
	private LinearLayout praiseTimeLayout;
	private LinearLayout praiseNameLayout;
	private RoundImageView avatarImage;
	private TextView authTypeText;
	/**
	 * Static, so the value is shared by every instance of this activity. 1 sends the input box as
	 * a new comment, and 2 sends it as a reply to a comment; the list's touch listener resets it
	 * to 1 and optionComment sets it to 2.
	 */
	private static int replyMode = 1;
	public ImageView award_icon;
	private RelativeLayout dashangLayout;
	/**
	 * Guards against sending a second comment while one is in flight. startCommentOption clears
	 * it, and a 407191 reply, RequestDataError or a failed reply request sets it again.
	 */
	private boolean canSubmit = true;
	String netfundCode = "";
	public TextView commentNum;
	private GridView pictureGrid;
	private NoScrollGridView stockGrid;
	private OptionStockAdapter stockAdapter;
	/**
	 * Request code passed with the DaShangActivity launch; onActivityResult ignores it and checks
	 * only the result code.
	 */
	private static int dashangRequestCode = 1;
	/**
	 * True when the next 407192 reply should replace the list (first load or pull-down); false
	 * when it should append a further page (pull-up).
	 */
	private boolean replyRefreshing = false;
	private String avatarUrl = "";
	/**
	 * sort_score of the last comment received, sent as the paging cursor on pull-up so the server
	 * returns the comments after it.
	 */
	private String sortScore;
	public TextView my_praise_count;
	public ImageView iv_praise;
	/**
	 * Raw balance string from the 407207 reply; showNorbenorBiDialog parses it once when that
	 * dialog opens, so it holds whatever had arrived by then.
	 */
	private String balance = "";
	public TextView tv_award;
	private LinearLayout gentoubiChooseThree;
	private LinearLayout gentoubiChooseTwo;
	private LinearLayout gentoubiChooseOne;
	private LinearLayout noRewardLayout;
	private NetWorkRequestPraise praiseRequest;
	private int awardNum;
	private String bigImageUrl;
	private LinearLayout noNetLayout;
	private TextView reloadText;
	private String errorInfo = "";
	private TextView errorInfoText;
	/**
	 * Count shown under the post. It is parsed from comment_num, raised by one locally on each
	 * comment send, and shown again through message 13.
	 */
	private int commentCount;

	/**
	 * Created when the activity is constructed, so it handles messages on the main thread. Network
	 * callbacks send their results here instead of touching views themselves. msg.obj is cast to
	 * JSONObject for every message, and is null for the empty messages.
	 */
	Handler uiHandler = new Handler(){
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject res = (JSONObject) msg.obj;
			switch (msg.what) {
			// Sent by renderStockList after it has filled the stock adapter.
			case 1:
				stockAdapter.notifyDataSetChanged();
				break;
			// Sent after an undo-praise request succeeds; res is the first element of that reply's
			// results. It refreshes the praiser names, then sets the count and icons to the gray,
			// un-praised state.
			case 10:
				// 取消点赞
				renderPraiseInfo(res);
				if(my_praise_count != null){
					String praiseNum = StringHelper.parseJson(res, "praise_num");
					my_praise_count.setText(praiseNum);
					my_praise_count.setTextColor(activity.getResources().getColor(R.color.sure_gray));
				}
				praiseText.setBackgroundResource(R.drawable.option_zan);
				if (iv_praise != null) {
					iv_praise.setBackgroundResource(R.drawable.zan);
				}
				break;
			// Sent after a praise request succeeds. It renders the same praiser list as message
			// 10, then switches the count, the bottom button and the header icon to red.
			case 11:
				// 点赞
				renderPraiseInfo(res);
				if(my_praise_count != null){
					String praiseNum = StringHelper.parseJson(res, "praise_num");
					my_praise_count.setText(praiseNum);
					my_praise_count.setTextColor(activity.getResources().getColor(R.color.sure_red));
					praiseText.setBackgroundResource(R.drawable.zan_hong);
				}
				if (iv_praise != null) {
					iv_praise.setBackgroundResource(R.drawable.zan_red);
				}
				break;
			// Sent after every comment-list reply: it drops the loading overlay, redraws the list
			// and stops the pull-down spinner.
			case 100:
				HideLoadingView();
				mListOptionAdapter.notifyDataSetChanged();
				swipeLayout.setRefreshing(false);
				break;
			// Sent by RequestDataError when the error type is 10001; it swaps the page for the
			// retry view.
			case 1100:
				showNoNetView();
				break;
			// Sent once the detail (407122) arrives. It renders every header section from the same
			// object, then reveals the comment input bar, which showNoNetView hides.
			case 12:
				renderPraiseInfo(res);
				renderAwardUsers(res);
				renderOptionDetail(res);
				renderPictures(res);
				renderStockList(res);
				replyAnswerLayout.setVisibility(View.VISIBLE);
				break;
			// Sent after a comment is accepted. It redraws the count from commentCount, which
			// startCommentOption has already raised by one.
			case 13:
				String commentInfo = StringHelper.InfoFormat(commentCount, R.string.option_comment_num);
				commentNum.setText(commentInfo);
				break;
			// A short page (fewer than 10 comments) means there is nothing more to load, so
			// pull-up loading is switched off.
			case 999:
				HideLoadingView();
				swipeLayout.setRefreshing(false);
				swipeLayout.setIsNeedLoad(false);
				break;
			// A full page of 10 may have more behind it, so pull-up loading is switched back on.
			case 1000:
				swipeLayout.setIsNeedLoad(true);
				break;
			// Sent when a reward request (407363) succeeds; the dialog text is fixed and res is
			// not read.
			case 9:
				TipsDialog tipsDialog=new TipsDialog(MyOptionDetailActivity.this);
				tipsDialog.setMsg("赞赏成功");
				tipsDialog.setButtonText("我知道了");
				tipsDialog.setButtonTextColor(getResources().getColor(R.color.red_text));
				tipsDialog.show();
				break;
			default:
				break;
			}
		}
	};
	private LinearLayout noXuanShangLayout;
	/**
	 * Current praise state as "0" or "1". It is read from optionDetail on the first toggle only,
	 * then flipped locally after each successful request, so later toggles never reread the server
	 * value.
	 */
	String praiseStatus  = "";

	/**
	 * Replaces the page with the retry view and disables both pull gestures so nothing reloads
	 * behind it. The reload click shows the loading overlay again and reissues both the detail and
	 * first-page requests; getReplyList sets replyRefreshing, so the list is replaced, not
	 * appended.
	 */
	public void showNoNetView() {
		HideLoadingView();
		noNetLayout.setVisibility(View.VISIBLE);
		headerView.setVisibility(View.GONE);
		errorInfoText.setText(errorInfo);
		swipeLayout.setIsNeedLoad(false);
		swipeLayout.setIsNeedRefresh(false);
		replyAnswerLayout.setVisibility(View.GONE);
		reloadText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadingLayout.setVisibility(View.VISIBLE);
				noNetLayout.setVisibility(View.GONE);
				getOptionData();
				getReplyList();
			}
		});
	}
	
	
	/**
	 * The order of setup calls matters. findViews must run before initData, which uses
	 * optionListView and swipeLayout. The header is inflated before findHeaderViews reads from it.
	 * setListeners needs views from both the layout and the header. The two requests come last
	 * because requestData silently does nothing until initData has created mNetWorkRequest.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.my_option_detail);
		activity = this;
		layoutInflater = LayoutInflater.from(this);
		Intent i = getIntent();
		dailyId = i.getStringExtra("daily_id");
		// The header stays hidden until HideLoadingView shows it together with dropping the
		// loading overlay, so a half-filled header is never visible.
		headerView = layoutInflater.inflate(R.layout.my_option_detail_info, null);
		headerView.setVisibility(View.GONE);
		this.findViews();
		this.bindBackButton();
		this.initData();
		this.findHeaderViews();
		this.initViews();
		this.setListeners();
		getOptionData();
		getReplyList();
		bindCommentInput();
	}


	/**
	 * While the input box has focus, the praise and share buttons give way to the send button;
	 * losing focus restores them.
	 */
	private void bindCommentInput() {
		commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					praiseText.setVisibility(View.GONE);
					shareText.setVisibility(View.GONE);
					sendReplyButton.setVisibility(View.VISIBLE);
				}else {
					praiseText.setVisibility(View.VISIBLE);
					shareText.setVisibility(View.VISIBLE);
					sendReplyButton.setVisibility(View.GONE);
				}
			}
		});
		// The send button's enabled state and text colour follow the length of lastText, which
		// beforeTextChanged records on each edit.
		commentEdit.addTextChangedListener(new TextWatcher() {
			CharSequence lastText = "";
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				lastText = s;
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				Log.w("content", lastText+"");
				if (lastText.length() > 0) {
					sendReplyButton.setEnabled(true);
					sendReplyButton.setTextColor(activity.getResources().getColor(R.color.white));
				}else {
					sendReplyButton.setEnabled(false);
					sendReplyButton.setTextColor(activity.getResources().getColor(R.color.sure_more_qian_gray));
				}
			}
		});
	}


	/**
	 * Receives span taps from LinkMovementMethodExt on contentText, as set up in
	 * renderOptionDetail. msg.obj carries the tapped spans. A URL span opens WebActivity, and
	 * image spans open the image pager.
	 */
	private Handler imageClickHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case LinkMovementMethodExt.MSG_SPAN_CLICK:
				MessageSpan span = (MessageSpan) msg.obj;
				Object[] spans = (Object[]) span.getObj();
				// The loop stops at the first span that is not an ImageSpan. If it is a URLSpan a
				// web page opens; in every case the handler returns, so the pager never opens when
				// an image and a link are tapped together.
				if (spans != null) {
					int len = spans.length;
					ArrayList<String> imageUrls = new ArrayList<>();
					for (Object obj : spans) {
						if (obj instanceof android.text.style.ImageSpan) {
							ImageSpan imageSpan = (ImageSpan) obj;
							String source = imageSpan.getSource();
							imageUrls.add(source);
						}else {
							if(obj instanceof URLSpan){
								URLSpan urlSpan = (URLSpan) obj;
								String url = urlSpan.getURL();
								Intent intent = new Intent();
								intent.setClass(CoreApplication.getInstance(), WebActivity.class);
								intent.putExtra("url", url);
								intent.putExtra("title", "");
								intent.putExtra("statusColor", "#dd3434");
								startActivity(intent);
							}
							return;
						}
					}
					
					
					// The start index is the number of spans minus one. For a tap that yields a
					// single ImageSpan, len is 1, so the pager opens at index 0 of a one-URL list.
					openImagePager(len - 1, imageUrls);
				}

				break;

			default:

				break;
			}

		}

	};

	
	/**
	 * Hands the URL list and start index to ImagePagerActivity. Both the content spans and the
	 * picture grid open images through this method.
	 */
	private void openImagePager(int position, ArrayList<String> imageUrls) {
		Intent intent = new Intent(activity, ImagePagerActivity.class);
		intent.putExtra("image_urls", imageUrls);
		intent.putExtra("image_index", position);
		cn.com.norbenor.gentouwang.master.utils.Log.w("qwert", position+""+imageUrls);
		startActivity(intent);
	}


	@Override
	protected void onStart() {
		super.onStart();
	}
	
	
	@Override
	protected String getName() {
		return this.getClass().getSimpleName();
	}
	
	
	/**
	 * The back arrow hides the soft keyboard before finishing, and plays a left-to-right exit
	 * animation instead of the default.
	 */
	private void bindBackButton() {
		this.backImage = (ImageView) this.findViewById(R.id.iv_left);
		
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getContext() instanceof Activity) {
					Activity activity = (Activity) v.getContext();
					ImeHeper.hideIme(activity, v);
					activity.finish();
					activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}
			}
		});
	}
	
	
	/**
	 * Looks up views in the activity layout only; views in the list header are found separately in
	 * findHeaderViews once the header is inflated.
	 */
	@Override
	protected void findViews() {
		swipeLayout = (RefreshLayout)this.findViewById(R.id.master_swipe_layout);
		optionListView = (ListView)this.findViewById(R.id.master_pull_refresh_list);
		loadingLayout = (RelativeLayout)this.findViewById(R.id.loading_content);
		commentEdit = (EditText)this.findViewById(R.id.comment_content);
		shareText = (TextView) this.findViewById(R.id.bottom_option_share);
		praiseText = (TextView) this.findViewById(R.id.bottom_option_praise);
		sendReplyButton = (Button) this.findViewById(R.id.sure_reply);
		noNetLayout = (LinearLayout) this.findViewById(R.id.no_net_ll);
		reloadText = (TextView) this.findViewById(R.id.once_load_tv);
		errorInfoText = (TextView) this.findViewById(R.id.error_info_tv);
		replyAnswerLayout = (RelativeLayout) this.findViewById(R.id.reply_answer);
	}
	/**
	 * 解析点赞信息
	 */
	private void renderPraiseInfo(final JSONObject res){
		
		// Clears earlier name views first, because this runs again after every praise toggle and
		// would otherwise append duplicates. The count and icon are first reset to the un-praised
		// look, then recoloured below from praise_status.
		praiseNameLayout.removeAllViews();
		
		String praiseNum = StringHelper.parseJson(res, "praise_num");
		String format = activity.getResources().getString(R.string.mine_praise_txt);
		String title= String.format(format, praiseNum);	
		my_praise_count.setText(praiseNum);
		if (iv_praise != null) {
			DisplayUtil.setBackground(iv_praise, activity.getResources().getDrawable(R.drawable.zan));
		}
		try {
			String praiseUserVal = StringHelper.parseJson(res,"praise_users");
			// An empty praise_users value returns before the layout is made visible, leaving the
			// cleared name row untouched. An empty array instead hides the whole praise row.
			if ("".equals(praiseUserVal) ) {
				return ;
			}else{
				JSONArray anotherJoborArray = new JSONArray(praiseUserVal);
				if (anotherJoborArray.length() <= 0) {
					praiseTimeLayout.setVisibility(View.GONE);
					return;
				}
				praiseTimeLayout.setVisibility(View.VISIBLE);
				String status = StringHelper.parseJson(res,"praise_status");
				// The colour changes apply only when iv_praise was found in the header; any value
				// other than "0" or "1" leaves the reset gray state from above.
				if ("0".equals(status)) {
					// 未点赞
					if (iv_praise != null) {
						iv_praise.setBackgroundResource(R.drawable.zan);
						praiseText.setBackgroundResource(R.drawable.option_zan);
						my_praise_count.setTextColor(activity.getResources().getColor(R.color.sure_gray));
					}
				}else if("1".equals(status)){
					if (iv_praise != null) {
						iv_praise.setBackgroundResource(R.drawable.zan_red);
						praiseText.setBackgroundResource(R.drawable.zan_hong);
						my_praise_count.setTextColor(activity.getResources().getColor(R.color.sure_red));
					}
				}
				for(int i=0; i<anotherJoborArray.length(); i++){
		        	JSONObject job = anotherJoborArray.getJSONObject(i);
		        	String name = StringHelper.parseJson(job, "name");
		        	// Every name after the first gets a full-width comma prefix, so three praisers
		        	// A, B and C show as "A", "，B" and "，C" side by side in the horizontal layout.
		        	if (i != 0) {
		        		name = "，"+name;
					}
		        	TextView textName = new TextView(activity);
		        	textName.setTextColor(activity.getResources().getColor(R.color.sure_gray_sex));
		        	
					textName.setText(name);
					textName.setPadding(0,DisplayUtil.dip2px(this, 6),0, DisplayUtil.dip2px(this, 3));
					textName.setSingleLine();
					textName.setGravity(Gravity.CENTER);
					praiseNameLayout.addView(textName);
		        }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Reached only when the array had at least one entry or when parsing threw, because both
		// empty cases return early.
		praiseNameLayout.setVisibility(View.VISIBLE);
		praiseNameLayout.requestLayout();
	}
	
	/**
	 * Builds the reward line as each sponsor's name followed by ", ", and then the formatted
	 * count. Two sponsors A and B give "A, B, " plus the count text for 2. awardNum also goes to
	 * DaShangActivity.
	 */
	private void renderAwardUsers(JSONObject res) {
		StringBuilder sb = new StringBuilder();
		try {
			// An empty sponsored_users shows the no-reward text and returns without touching
			// awardNum.
			String val = StringHelper.parseJson(res,"sponsored_users");
			if ("".equals(val) ) {
				tv_award.setText(R.string.no_person_award);
				return ;
			}else{
				JSONArray array = new JSONArray(val);
				awardNum = array.length();
				String currency = StringHelper.InfoFormat(awardNum, R.string.person_award_num);
				for(int i=0; i<array.length(); i++){
					JSONObject job = array.getJSONObject(i);
					String back_name = StringHelper.parseJson(job, "from_user_name");
					back_name += ", ";
					sb.append(back_name);
				}
				sb.append(currency);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		tv_award.setText(sb);
	}
	
	
	
	
	/**
	 * Creates a fresh OptionStockAdapter for each detail render, so a reload replaces the old
	 * stock list instead of adding to it. A missing or empty stockList, or an empty array, leaves
	 * stockListLayout as it was.
	 */
	private void renderStockList(JSONObject res) {
		String str = StringHelper.parseJson(res, "stockList");
		if (!TextUtils.isEmpty(str)) {
			stockAdapter = new OptionStockAdapter(activity);
			stockAdapter.clear();
			JSONArray stockJobor;
			try {
				stockJobor = new JSONArray(str);
				if (stockJobor.length() > 0) {
					stockListLayout.setVisibility(View.VISIBLE);
					for(int i=0; i<stockJobor.length(); i++){
						JSONObject job = stockJobor.getJSONObject(i);
						// The same adapter is set on every pass of the loop; items added
						// afterwards are shown once message 1 calls notifyDataSetChanged.
						stockGrid.setAdapter(stockAdapter);
						stockAdapter.addItem(job);
					}
					uiHandler.sendEmptyMessage(1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}


	/**
	 * Collects image_url from each image_list entry and shows them in pictureGrid; a tap opens the
	 * pager at the tapped position over the full list.
	 */
	private void renderPictures(JSONObject res) {
		final ArrayList<String> imageUrls = new ArrayList<>();
		String val = StringHelper.parseJson(res, "image_list");
		// If image_list is empty, the grid's visibility is not changed. If entries exist but none
		// parse, imageUrls stays empty and the grid is hidden.
		if(!"".equals(val)){
			JSONArray imageArray;
			try {
				imageArray = new JSONArray(val);
				for(int i=0; i<imageArray.length(); i++){
					JSONObject job = imageArray.getJSONObject(i);
					String imageUrl = StringHelper.parseJson(job, "image_url");
					Log.w("", "urlurlurl="+imageUrl);
					imageUrls.add(imageUrl);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (imageUrls.size() > 0) {
				PictureAdapter pictureAdapter = new PictureAdapter(activity, imageUrls);
				pictureGrid.setAdapter(pictureAdapter);
				pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						openImagePager(position, imageUrls);
					}
				});
			}else {
				pictureGrid.setVisibility(View.GONE);
			}
			
		}
	}
	/**
	 * Fills the author block, the counts, the HTML body, the title and the time from the detail
	 * object. It also stores the author id, fund code, name and image for the author page and the
	 * reward flow.
	 */
	private void renderOptionDetail(JSONObject res){
		
		// Only user_authtype "1" shows the reward entry and the auth badge; every other value
		// hides both.
		if ("1".equals(StringHelper.parseJson(res, "user_authtype"))) {
			dashangLayout.setVisibility(View.VISIBLE);
			authTypeText.setVisibility(View.VISIBLE);
		}else {
			dashangLayout.setVisibility(View.GONE);
			authTypeText.setVisibility(View.GONE);
		}
		
		String readCount = StringHelper.parseJson(res,"read_num");
		this.readCountText.setText(readCount);
		String commentDesc = StringHelper.parseJson(res, "comment_num");
		// comment_num must be an integer string, because Integer.parseInt throws otherwise. The
		// number seeds commentCount, which local sends then increment.
		commentCount = Integer.parseInt(commentDesc);
		String commentInfo = StringHelper.InfoFormat(commentDesc, R.string.option_comment_num);
		
		commentNum.setText(commentInfo);
		try {
			this.contentHtml = StringHelper.parseJson(res, "content");
			if (contentHtml == null) {
				return;
			}
			// MyImageGetter loads the img tags in the HTML into contentText. The movement method
			// reports taps on image and URL spans to imageClickHandler instead of opening them
			// directly.
			Spanned imgs = Html.fromHtml(contentHtml, new MyImageGetter(activity, contentText), null);
			contentText.setText(imgs);
			contentText.setMovementMethod(LinkMovementMethodExt.getInstance(imageClickHandler, new Class[]{ImageSpan.class, URLSpan.class}));
			
		} catch (Throwable e) {
			if(null != e) {
				e.printStackTrace();
			}
		}
		titleText.setText(StringHelper.parseJson(res, "title"));
		
		String time = StringHelper.parseJson(res, "create_time");
		this.timeText.setText(StringFormatters.friendly_time(time));
		// The display name is resolved by StringHelper.getName from the whole object. It is kept
		// in the name field for the author-page bundle and the reward screen.
		name = StringHelper.getName(res);
		this.nameText.setText(name);
		avatarUrl = StringHelper.parseJson(res, "smallImage");
		if (!StringHelper.isEmpty(avatarUrl)) {
			// Shows the default avatar while the image loads and if loading fails. The view's
			// current width and height are passed as the maximum decode size.
			ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(avatarImage, R.drawable.avatar, R.drawable.avatar);
            NorbenorHttpService.getImageLoaderInstance().get(avatarUrl, imageListener, avatarImage.getWidth(), avatarImage.getHeight());
		}
		
		authorUserId = StringHelper.parseJson(res, "user_id");
		netfundCode = StringHelper.parseJson(res, "netfund_code");
		// The author page and the reward screen receive smallImage as their large image, the same
		// URL used for the avatar.
		bigImageUrl = StringHelper.parseJson(res, "smallImage");
	}
	
	/**
	 * Every view here lives inside the inflated list header, not the activity layout, so it must
	 * be looked up through headerView.
	 */
	private void findHeaderViews(){
		dashangLayout = (RelativeLayout) headerView.findViewById(R.id.dashang_option_rl);
		warmPromptText = (TextView)headerView.findViewById(R.id.warm_prompt);
		nameText = (TextView)headerView.findViewById(R.id.my_name);
		timeText = (TextView)headerView.findViewById(R.id.send_time_ago);
		timeText.setVisibility(View.VISIBLE);
		readCountText = (TextView)headerView.findViewById(R.id.my_read_count);
		titleText = (TextView)headerView.findViewById(R.id.my_option_title);
		contentText = (TextView)headerView.findViewById(R.id.my_option_content);
		wechatShareLayout = (RelativeLayout)headerView.findViewById(R.id.rl_share_weixin);
		momentsShareLayout = (RelativeLayout)headerView.findViewById(R.id.rl_share_pengyouquan);
		praiseLayout = (RelativeLayout) headerView.findViewById(R.id.rl_praise);
		praiseNameLayout = (LinearLayout) headerView.findViewById(R.id.dynamic_praise_name_content);
		avatarImage = (RoundImageView) headerView.findViewById(R.id.my_point_icon);
		award_icon = (ImageView) headerView.findViewById(R.id.award_icon);
		tv_award = (TextView) headerView.findViewById(R.id.tv_award);
		authTypeText = (TextView) headerView.findViewById(R.id.master_authtype_icon);
		topInfoLayout = (LinearLayout) headerView.findViewById(R.id.my_option_detail_top_info);
		praiseTimeLayout = (LinearLayout) headerView.findViewById(R.id.dynamic_time_praise);
		praiseNameLayout = (LinearLayout) headerView.findViewById(R.id.dynamic_praise_name_content);
		my_praise_count  = (TextView) this.headerView.findViewById(R.id.my_praise_count);
		iv_praise  = (ImageView) this.headerView.findViewById(R.id.iv_praise);
		this.commentNum = (TextView) headerView.findViewById(R.id.comment_num);
		this.pictureGrid = (GridView) headerView.findViewById(R.id.picture_gv);
		stockListLayout = (LinearLayout) headerView.findViewById(R.id.stock_list_ll);
		stockGrid = (NoScrollGridView) headerView.findViewById(R.id.stock_grid);
		
		
	}
	
	
	/**
	 * One shared onClick handles most buttons, switching on the view id. sendReplyButton starts
	 * here but is rebound by replyContent once a comment's reply is chosen.
	 */
	@Override
	protected void setListeners() {
		praiseLayout.setOnClickListener(this);
		praiseText.setOnClickListener(this);
		shareText.setOnClickListener(this);
		
		momentsShareLayout.setOnClickListener(this);
		wechatShareLayout.setOnClickListener(this);
		sendReplyButton.setOnClickListener(this);
		award_icon.setOnClickListener(this);
		topInfoLayout.setOnClickListener(this);
		
		// Touching the comment list drops the keyboard and returns the input box to new-comment
		// mode with the default hint. It returns false so the list still scrolls and handles
		// clicks.
		optionListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				cn.com.norbenor.gentouwang.master.utils.Log.w(logTag, view.getId()+"");
				Utility.hideIme(MyOptionDetailActivity.this, view);
				replyMode = 1;
				commentEdit.setHint("写评论...");
				return false;
			}
		});
	}
	/**
	 * Requests the post details for dailyId with function 407122; the reply is handled in
	 * OptionListDataCallBackImpl, which posts message 12.
	 */
	private void getOptionData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("daily_id", dailyId);
		params.put("user_id", user_id);
		this.requestData(407122, params);
	}
	/**
	 * Requests the user's balance with function 407207; the reply only stores vc_money into
	 * balance.
	 */
	private void getNorbeNorBiYu_e() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", UserInfo.getUserInstance().getUser_id());
		this.requestData(407207, params);
	}
	/**
	 * Sends a reward of the chosen amount for this post with function 407363; success shows the
	 * dialog in message 9.
	 */
	private void requestReward(String moneyString){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", UserInfo.getUserInstance().getUser_id());
		params.put("sponsored_type", "1");
		params.put("object_no", dailyId);
		params.put("money", moneyString);
		this.requestData(407363, params);
	}
	
	/**
	 * Loads the first 10 comments with replies included. replyRefreshing makes the reply clear the
	 * list first, and no sort_score is sent, so paging restarts from the top.
	 */
	public void getReplyList(){
		replyRefreshing = true;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("num_per_page", "10");
		params.put("target_id", dailyId);
		params.put("is_get_reply", "1");
		params.put("target_type", "2");
		this.requestData(407192, params);
	}
	
	
	
	/**
	 * Quietly does nothing once mNetWorkRequest is null, either before initData or after
	 * onDestroy.
	 */
	public void requestData(int funNo, HashMap<String, String> params)
	{
		if (this.mNetWorkRequest != null) {
			this.mNetWorkRequest.request(funNo, params);
		}
	}
	
	/**
	 * Unlike the other overload, this one has no null check on mNetWorkRequest.
	 */
	public void requestData(int funNo,HashMap<String, String> params,CacheType cacheType,int expireMs)
	{
		this.mNetWorkRequest.request(funNo, params, cacheType, expireMs);
	}
	
	
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page tracking is started here and ended in onPause, so every visible stretch
		// counts as one page view.
		MobclickAgent.onPageStart("access_load_opinion_message");
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("access_load_opinion_message");
	}

	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Unregisters the callbacks under this activity's name so late replies no longer reach a
		// destroyed screen; the fields are then nulled, which turns requestData into a no-op.
		if(this.mNetWorkRequest != null)
		{
			this.mNetWorkRequest.removeDataCallBack(this.getName());
			this.mNetWorkRequest = null;
		}
		if (this.replyRequest != null) {
			replyRequest.removeDataCallBack(this.getName());
			replyRequest = null;
			
		}
	}
	
	@Override
	protected void initData() {
		// The header is added before setAdapter, which older ListView versions require.
		optionListView.addHeaderView(headerView);
		// Only mNetWorkRequest gets a DataCallback registered here; the reply and praise requests
		// report through callbacks passed with each request.
		replyRequest = new NetWorkRequesReplyOptionComment(this.getName());
		this.mNetWorkRequest = new NetWorkRequestBase(this.getName());
		this.dataCallBack = new OptionListDataCallBackImpl();
		this.mNetWorkRequest.addDataCallBack(this.getName(), dataCallBack);
		user_id = UserInfo.getUserInstance().getUser_id();
		this.praiseRequest = new NetWorkRequestPraise(this.getName());
		mListOptionAdapter = new MyOptionDetailAdapter(this, this);
		this.optionListView.setAdapter(mListOptionAdapter);
		// Both pull gestures start disabled: pull-up is enabled by message 1000 after a full page
		// arrives, and pull-down stays as set here.
		this.swipeLayout.setIsNeedRefresh(false);
		this.swipeLayout.setIsNeedLoad(false);
	
	}
	@Override
	protected void initViews() {
		
		SpannableStringBuilder builder = new SpannableStringBuilder(warmPromptText.getText().toString());
		ForegroundColorSpan span = new ForegroundColorSpan(Color.BLACK);
		// Colours the first six characters of the prompt black, so the prompt text must have at
		// least six characters or setSpan throws.
		builder.setSpan(span, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		warmPromptText.setText(builder);
		
		swipeLayout
		.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The 500 ms delay lets the pull animation play before the request starts; the
				// same delay is used for load-more below.
				swipeLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						onPullDownToRefresh();
					}
				}, 500);
			}
		});
		swipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				swipeLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						onPullUpToRefresh();
					}
				}, 500);
			}
		});
	}
	/**
	 * Loads the next page only when the last reply held a full page of 10. replyRefreshing is
	 * cleared so the reply appends, and sortScore from the last comment marks where the next page
	 * starts.
	 */
	public void onPullUpToRefresh() {
		if (data_current_size >= 10) {
			replyRefreshing = false;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("num_per_page", "10");
			params.put("target_id", dailyId);
			params.put("is_get_reply", "1");
			params.put("target_type", "2");
			params.put("sort_score", sortScore);
			this.requestData(407192, params);
		}
	}
	/**
	 * Resets the page size and reloads from the first page. Message 1000 turns pull-up back on, in
	 * case an earlier short page had disabled it.
	 */
	public void onPullDownToRefresh() {
		data_current_size = 0;
		getReplyList();
		uiHandler.sendEmptyMessage(1000);
	}
	/**
	 * 隐藏数据加载的loading界面
	 */
	public void HideLoadingView(){
		// The header is shown here rather than when data arrives, so the loading overlay and
		// header switch at the same moment.
		if(loadingLayout != null){
			loadingLayout.setVisibility(View.GONE);
			headerView.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Opens the share dialog with the post's title, its HTML content turned into plain text, and a
	 * share URL built from dailyId. On a completed share it reports back with function 407179,
	 * using the daily_id stored on the callback.
	 */
	private void shareOption() {
		String title = StringHelper.parseJson(optionDetail, "title");
		String content = StringHelper.parseJson(optionDetail, "content");
		String authorUserId = StringHelper.parseJson(optionDetail, "user_id");
		String netfundCode = StringHelper.parseJson(optionDetail, "netfund_code");
		String dailyId = StringHelper.parseJson(optionDetail, "daily_id");
		// Html.fromHtml strips the markup, and the concatenation turns the styled result back into
		// a plain string for the share text.
		content = "" + (Spannable) Html.fromHtml(content);
		String url = StringHelper.getShareUrl("/m/norbenor/index.html#!/finanPlan/finanPlanDetails/viewpointDetails/viewpointDetails.html?daily_id=" + dailyId);
		ParamShareCallBack back = new ParamShareCallBack() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				return;
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				if (logEnabled) {
					cn.com.norbenor.gentouwang.master.utils.Log.i(logTag, "----in onComplete--getRes->"+getRes());
				}
				// getRes() returns the object set just below through setRes, so it is null only if
				// the detail had not loaded when sharing started.
				if (getRes() != null) {
					String daily_id = "";
					try {
						daily_id = getRes().getString("daily_id");
					} catch (JSONException e) {
						
					}
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("daily_id", daily_id);
					if (logEnabled) {
						cn.com.norbenor.gentouwang.master.utils.Log.i(logTag, "----in onComplete--daily_id->"+daily_id);
					}
					mNetWorkRequest.request(407179, params);
				}
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				return;
			}
		};
		
		
		// Attaches optionDetail to the callback so onComplete can read daily_id from it later.
		back.setRes(optionDetail);
		
		ShareAppUtil.showShareDilog(activity, title, content, url, 0, back);
	}
	
	
	/**
	 * Sends the opposite of the current praiseStatus: "1" sends "0" and "0" sends "1"; any other
	 * status sends an empty value. On success the local status flips and message 10 or 11 updates
	 * the UI. A failure changes nothing.
	 */
	private void togglePraise() {
		// The server value is read only while the field is still empty; afterwards the local flips
		// below are the only source.
		if (this.praiseStatus.equals("")) {
			this.praiseStatus = StringHelper.parseJson(optionDetail, "praise_status");
		}
		String user_id = UserInfo.getUserInstance().getUser_id();
		String daily_id = StringHelper.parseJson(optionDetail, "daily_id");
		String praise_type = "2";
		String praiseUpOrDown = "";
		if ("1".equals(this.praiseStatus)) {
			praiseUpOrDown = "0";
		}else if("0".equals(this.praiseStatus)){
			praiseUpOrDown = "1";
		}
		praiseRequest.request(user_id, daily_id,praise_type,praiseUpOrDown ,new NetWorkRequestPraise.PraiseCallBack() {
			@Override
			public void PraiseSuccess(JSONObject jsonObject)
			{
				if (logEnabled) {
					cn.com.norbenor.gentouwang.master.utils.Log.i(logTag, "----jsonObject-->"+jsonObject);
				}
				try {
					JSONArray anotherJoborArray = jsonObject.getJSONArray("results");
					JSONObject job = (JSONObject) anotherJoborArray.get(0);
					if (logEnabled) {
						cn.com.norbenor.gentouwang.master.utils.Log.i(logTag, "----job-->"+job);
					}
					// The status is flipped before the message is sent, so a second tap queued
					// behind this one already sees the new state.
					if("1".equals(MyOptionDetailActivity.this.praiseStatus)){
						// 取消点赞
						MyOptionDetailActivity.this.praiseStatus = "0";
						Message msg = new Message();
						msg.what = 10;
						msg.obj = job;
						uiHandler.sendMessage(msg);
					}else if ("0".equals(MyOptionDetailActivity.this.praiseStatus)) {
						// 点赞
						MyOptionDetailActivity.this.praiseStatus = "1";
						Message msg = new Message();
						msg.what = 11;
						msg.obj = job;
						uiHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void PraiseFails() {
				
			}
		});
	}
	
	
	
	/**
	 * Shares straight to one platform without the chooser dialog, using the app logo as the
	 * picture. Unlike shareOption, the URL uses the dailyId from the intent, and no report request
	 * follows.
	 */
	private void shareToPlatform(String plat) {
		String title = StringHelper.parseJson(optionDetail, "title");
		String content = StringHelper.parseJson(optionDetail, "content");
		content = "" + (Spannable) Html.fromHtml(content);
		String url = StringHelper.getShareUrl("/m/norbenor/index.html#!/finanPlan/finanPlanDetails/viewpointDetails/viewpointDetails.html?daily_id=" + dailyId);
		String picUrl = StringHelper.getShareLogoUrl();
		ShareAppUtil.sharePlat(plat, title, content, url, picUrl, null);
	}



	/**
	 * Every click through this listener needs a logged-in user; otherwise UserInfo.StartActivity
	 * is called and nothing else happens.
	 */
	@Override
	public void onClick(View v) {
		if(!UserInfo.getUserInstance().isLogin())
		{
			UserInfo.StartActivity(activity);
			return;
		}
		// The header praise area and the bottom praise button record the same statistics event and
		// share the same toggle.
		switch (v.getId()) {
	
			case R.id.rl_praise:
				MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_gaoshou_opinion_message_praise");
				StatsManager.getInstance().commitOnClickEventStats("count_find_gaoshou_opinion_message_praise");
				togglePraise();
				break;
			case R.id.bottom_option_praise:
				MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_gaoshou_opinion_message_praise");
				StatsManager.getInstance().commitOnClickEventStats("count_find_gaoshou_opinion_message_praise");
				togglePraise();
				break;
				
			case R.id.bottom_option_share:
				MobclickAgent.onEvent(CoreApplication.getInstance(), "count_find_gaoshou_opinion_message_share");
				StatsManager.getInstance().commitOnClickEventStats("count_find_gaoshou_opinion_message_share");
				this.shareOption();
				break;
	
			case R.id.rl_share_weixin:
				shareToPlatform(Wechat.NAME);
				break;
			case R.id.rl_share_pengyouquan:
				shareToPlatform(WechatMoments.NAME);
				break;
			
			// Reached only while sendReplyButton still has this activity as its listener, that is,
			// before replyContent has rebound it.
			case R.id.sure_reply:
				startCommentOption();
				break;
			case R.id.award_icon:
				MobclickAgent.onEvent(activity, "count_find_gaoshou_opinion_message_zanshang");  
				StatsManager.getInstance().commitOnClickEventStats("count_find_gaoshou_opinion_message_zanshang");
				showRewardDialog();
				break;
			// Opens the author's page with a bundle of author fields plus a query string that
			// includes the session id; the case then falls through to the empty default.
			case R.id.my_option_detail_top_info:
				Bundle bundle = new Bundle();
		        bundle.putString("user_id", authorUserId);
		        bundle.putString("netfund_code", netfundCode);
		        bundle.putString("nick_name", name);
		        bundle.putString("real_name", name);
		        bundle.putString("Big_Image", bigImageUrl);
		        Intent masterI = new Intent(activity, MasterDetailsActivity.class);
		        masterI.putExtra("user_bundle", bundle);
		        String params="netfundCode=" + netfundCode+"&userId="+authorUserId+"&noTitle=true&jsessionid="+UserInfo.getUserInstance().getJsessionid();
		        masterI.putExtra("param", params);
		        startActivity(masterI);
			default:
				
				break;
		}
	}
	
	
	
	/**
	 * Offers two reward routes. Money opens DaShangActivity for a result, while the other choice
	 * opens the amount dialog. The balance request is sent as soon as the dialog shows, so it can
	 * return before the user picks an amount.
	 */
	private void showRewardDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.customDialog).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.dialogAnimation);
		window.setContentView(R.layout.layout_option_dashang);
		TextView moneyView = (TextView) window.findViewById(R.id.tv_money);
		TextView gentoubiView = (TextView) window.findViewById(R.id.tv_gentoubi);
		moneyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(CoreApplication.getInstance(), "rmb_reward_opinion_count");
				StatsManager.getInstance().commitOnClickEventStats("rmb_reward_opinion_count");
				
				Intent i = new Intent(activity,DaShangActivity.class);
				i.putExtra("target_user_id", authorUserId);
				i.putExtra("sponsored_type", "1");
				i.putExtra("object_no", dailyId);
				i.putExtra("img", bigImageUrl);
				i.putExtra("name", name);
				i.putExtra("apply_state", "1");
				i.putExtra("award_num", String.valueOf(awardNum));
				
				
				// Started for a result so that onActivityResult can reload the post when the
				// reward screen returns result code 15.
				activity.startActivityForResult(i, dashangRequestCode);
				
				dialog.cancel();
			}
		});
		gentoubiView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(CoreApplication.getInstance(), "gentoubi_reward_opinion_count");
				StatsManager.getInstance().commitOnClickEventStats("gentoubi_reward_opinion_count");
				showNorbenorBiDialog();
				dialog.cancel();
			}
		});
		getNorbeNorBiYu_e();
	}
	
	
	
	/**
	 * Offers fixed amounts of 28, 18 and 8. Each is compared with the balance parsed once when the
	 * dialog opens; a balance of 20 sends 18 or 8 as a reward, but choosing 28 opens the recharge
	 * prompt instead.
	 */
	private void showNorbenorBiDialog() {
		// Captured once, so a balance reply that arrives after this dialog opens is not seen by
		// its buttons.
		final double amount = StringHelper.parseDouble(balance);
		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.customDialog).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.dialogAnimation);
		window.setContentView(R.layout.layout_option_gentoubi_money_choose);
		gentoubiChooseOne = (LinearLayout) window.findViewById(R.id.gentoubi_choose_one);
		gentoubiChooseTwo = (LinearLayout) window.findViewById(R.id.gentoubi_choose_two);
		gentoubiChooseThree = (LinearLayout) window.findViewById(R.id.gentoubi_choose_three);
		noXuanShangLayout = (LinearLayout) window.findViewById(R.id.no_xuanshang);
		
		gentoubiChooseOne.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (amount < 28) {
					showRechargeDialog();
				}else{
					MobclickAgent.onEvent(CoreApplication.getInstance(), "1_gentoubi_reward_opinion_count");
					StatsManager.getInstance().commitOnClickEventStats("1_gentoubi_reward_opinion_count");
					requestReward("28");
				}
				dialog.cancel();
			}
		});
		gentoubiChooseTwo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (amount < 18) {
					showRechargeDialog();
				}else {
					MobclickAgent.onEvent(CoreApplication.getInstance(), "2_gentoubi_reward_opinion_count");
					StatsManager.getInstance().commitOnClickEventStats("2_gentoubi_reward_opinion_count");
					requestReward("18");
				}
				dialog.cancel();
			}
		});
		gentoubiChooseThree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (amount < 8) {
					showRechargeDialog();
				}else{
					MobclickAgent.onEvent(CoreApplication.getInstance(), "3_gentoubi_reward_opinion_count");
					StatsManager.getInstance().commitOnClickEventStats("3_gentoubi_reward_opinion_count");
					requestReward("8");
				}
				dialog.cancel();
			}
		});
		noXuanShangLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	
	
	/**
	 * Only result code 15 triggers a reload of the post details, which rerenders the header
	 * including the sponsor list; the request code is not checked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The comment list is not reloaded here, only the detail.
		if (resultCode == 15) {
			getOptionData();
		}
	}


	/**
	 * The second setOKOnClickListener call comes after the first, so the OK button is meant to
	 * open RechargeActivity and then dismiss.
	 */
	private void showRechargeDialog() {
		final TwoButtonDialog dialog = new TwoButtonDialog(this);
		dialog.setAlertTitle("温馨提示");
		dialog.setMsg("余额不足、请充值!");
		dialog.setOKOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOKOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(activity, RechargeActivity.class);
				startActivity(i);
				dialog.dismiss();
			}
		});
		dialog.show();
	}


	/**
	 * Validates and sends the input box as a new comment on this post with function 407191. The
	 * 407191 reply ends in commentOptionSuccess, which clears the box and reloads the list.
	 */
	protected void startCommentOption() {
		// Trimmed, so input of only spaces counts as empty; the 200 limit applies to the trimmed
		// length.
		this.commentText = commentEdit.getText().toString().trim();
		if ("".equals(commentText)) {
			CustomToast.toast(activity, R.string.please_content);
			return;
		}else if (commentText.length() > 200) {
			CustomToast.toast(activity, R.string.limit_reply_content);
			return;
		}
		
		// Checked after the length rules, so an empty or too-long input still shows its message
		// even while a send is in flight.
		if (!UserInfo.getUserInstance().isLogin() || !canSubmit) {
			return;
		}
		showProgressDialog(R.string.loading);
		Utility.hideIme(activity, this.commentEdit);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("content", commentText);
		params.put("target_id", dailyId);
		params.put("target_type", "2");
		params.put("from_type", "4");
		
		this.requestData(407191, params);
		// Raised before the server confirms; message 13, sent on success, is what shows the new
		// count.
		commentCount += 1;
		this.canSubmit = false;
	}
	
	
    
	/**
	 * Called from the 407191 branch of the data callback. It clears the input, allows the next
	 * send, closes the progress dialog and reloads the first page so the new comment appears.
	 */
	public void commentOptionSuccess() {
		CustomToast.toast(activity, R.string.comment_success);
		uiHandler.sendEmptyMessage(13);
		commentEdit.setText("");
		this.canSubmit = true;
		dismissProgressDialog();
		getReplyList();
		MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_comment");
		StatsManager.getInstance().commitOnClickEventStats("count_click_comment");
	}

	/**
	 * Called by MyOptionDetailAdapter through the ReplyComment interface; it puts the input into
	 * reply mode and allows a send again.
	 */
	@Override
	public void optionComment() {
		
		this.canSubmit = true;
		replyMode = 2;
		
	}

	/**
	 * Called by the adapter when a comment's reply action is chosen. It focuses the input, shows
	 * the keyboard and sets the reply hint, then replaces the send button's listener. The new
	 * listener captures this comment's id, target user and daily_id, so later sends address that
	 * comment until replyContent is called again.
	 */
	@Override
	public void replyContent(final String replyPerson, final String commentId, final String toUserId, final String daily_id) {
		Utility.showIme(activity);
		commentEdit.setFocusable(true);
		commentEdit.setFocusableInTouchMode(true);
		commentEdit.requestFocus();
		String info = StringHelper.InfoFormat(replyPerson, R.string.reply);
		commentEdit.setHint(info);
		// This replaces the activity-wide listener from setListeners, so from now on the send
		// button skips the login check in onClick.
		sendReplyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String everyContent = commentEdit.getText().toString().trim();
				if ("".equals(everyContent)) {
					CustomToast.toast(activity, R.string.please_content);
					return;
				}else if (everyContent.length() > 200) {
					CustomToast.toast(activity, R.string.limit_reply_content);
					return;
				}
				// In comment mode, which a touch on the list sets, the same button sends a new
				// comment instead, through the normal comment path.
				if (replyMode == 1) {
					
					startCommentOption();
					return;
				}
				Utility.hideIme(activity, sendReplyButton);
				showProgressDialog(R.string.loading);
				sendReplyButton.setEnabled(false);
                    // The button stays disabled until this request returns either way, so a second
                    // reply cannot be sent meanwhile.
                    replyRequest.request(daily_id, user_id, commentId, everyContent, toUserId,
                            new NetWorkRequesReplyOptionComment.ReplyOptionCommentCallBack() {
								
								@Override
								public void ReplyOptionCommentSuccess(JSONObject jsonObject) {
									sendReplyButton.setEnabled(true);
									MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_comment_reply");
									StatsManager.getInstance().commitOnClickEventStats("count_click_comment_reply");
									
									try {
										JSONArray jsa = jsonObject.getJSONArray("results");
										Log.i(logTag, "---jsa-->"+jsa);
										commentEdit.setText("");
										dismissProgressDialog();
										getReplyList();
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
								}
								
								// A failed reply keeps the typed text so it can be sent again.
								@Override
								public void ReplyOptionCommentFails() {
									dismissProgressDialog();
									sendReplyButton.setEnabled(true);
									canSubmit = true;
								}
							});
			}
		});
	}
	
	/**
	 * Receives every reply from mNetWorkRequest and routes it by the function number of the
	 * request that produced it. View changes go through uiHandler messages; only field updates and
	 * adapter changes happen directly in these branches.
	 */
	class OptionListDataCallBackImpl implements NetWorkRequestBase.DataCallback{

		@Override
		public void RequestDataSucceed(Object o)
		{
		}

		@Override
		public void RequestDataSucceed(JSONObject res)
		{
		}
		
		@Override
		public void RequestDataSucceed(JSONObject res, int funNo) {
			// Both fields are initialised at declaration, so this check passes whenever the
			// instance exists.
			if (uiHandler == null || replyList == null) {
				return;
			}
			dismissProgressDialog();
			switch (funNo) {
			case 407192:
				// A first-page load clears the adapter before adding; a pull-up page is appended.
				// replyList is never cleared, so it keeps every comment received, and its last
				// entry is the newest one added.
				if (replyRefreshing) {
					mListOptionAdapter.clear();
				}
				try {
					JSONArray jsa = res.getJSONArray("results");

					for(int i=0; i<jsa.length(); i++){
						JSONObject job = jsa.getJSONObject(i);
						mListOptionAdapter.addItem(job);
						replyList.add(job);
					}
					// The cursor is taken from the last comment received. When a page comes back
					// empty, the cursor from the previous page is kept.
					if (mListOptionAdapter.getCount() >0) {
						if (replyList.size() == 0) {
							return;
						}
						JSONObject lastObject = replyList.get(replyList.size()-1);
						sortScore =	StringHelper.parseJson(lastObject, "sort_score");
					}
					// A reply of 10 posts message 1000 and keeps load-more on; a reply of 7 posts
					// 999 and turns it off. A JSON failure skips both, but message 100 still
					// clears the loading state.
					data_current_size = jsa.length();
					if (data_current_size < 10) {
						uiHandler.sendEmptyMessage(999);
					}else {
						uiHandler.sendEmptyMessage(1000);
					}
					
				} catch (JSONException e) {
					
				}
				uiHandler.sendEmptyMessage(100);

				break;
				
			// The comment was accepted; the send guard is lifted before the success handling runs.
			case 407191:
				canSubmit = true;
				commentOptionSuccess();
				break;
				
			// Only the first results entry is used; it becomes optionDetail and is rendered
			// through message 12.
			case 407122:
				try {
					JSONArray jsa = res.getJSONArray("results");
					JSONObject jo = (JSONObject) jsa.get(0);
					
					optionDetail = jo;
					Message msg = new Message();
					msg.what = 12;
					msg.obj = jo;
					uiHandler.sendMessage(msg);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			// The results are cast only to confirm their shape; the success dialog takes nothing
			// from them.
			case 407363://打赏成功
				try {
					JSONArray jsa = res.getJSONArray("results");
					cn.com.norbenor.gentouwang.master.utils.Log.w(logTag, "json=" + jsa);
					JSONObject jo = (JSONObject) jsa.get(0);
					Message msg = new Message();
					msg.what = 9;
					msg.obj = jo;
					uiHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Stores the balance string for the next amount dialog; no view shows it.
			case 407207://获取耕透币余额
				try {
					JSONArray jsa = res.getJSONArray("results");
					JSONObject jo = (JSONObject) jsa.get(0);
					cn.com.norbenor.gentouwang.master.utils.Log.w(logTag, "yue"+jsa);
					balance = StringHelper.parseJson(jo, "vc_money");
					cn.com.norbenor.gentouwang.master.utils.Log.w("jsajsajsa=", "11=="+StringHelper.parseDouble(balance));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			default:
				break;
			}
		}


		/**
		 * Every failed request lifts the send guard and closes the progress dialog. If the error
		 * object is a Bundle with error type 10001, its error_info is stored and the retry view is
		 * shown. Any other object fails the cast, and the exception is dropped.
		 */
		@Override
		public void RequestDataError(Object o)
		{
			canSubmit = true;
			String str = o + "";
			cn.com.norbenor.gentouwang.master.utils.Log.w(logTag, str+"");
			dismissProgressDialog();
			try {
				
				Bundle bundle = (Bundle) o;
				String rspCd = bundle.getString("error_type");
				errorInfo = bundle.getString("error_info");
				// Other error types leave the page as it is, with errorInfo updated but not shown.
				if ("10001".equals(rspCd)) {
					uiHandler.sendEmptyMessage(1100);
				}
			} catch (Exception e) {
			}
		}
	}
}
