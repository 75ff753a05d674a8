/*
 * Shows and edits the signed-in user's profile screen: nick name or real name, sex, signature and
 * avatar. initData sets up a NetWorkRequestBase with a callback and requests the profile. The
 * callback passes the first result object to the handler, which fills the views and keeps sex,
 * nick name and signature for later edits. Avatar changes go through a popup: gallery or camera
 * results are sent to a crop activity, and the cropped bitmap is shown and then uploaded as a
 * base64 data URI. Nick name and signature edits run in separate activities, and their result
 * codes 100 and 101 update the labels.
 */
package cn.com.norbenor.gentouwang.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.activities.EditNickNameActivity;
import cn.com.norbenor.gentouwang.activities.WriteMySignActivity;
import cn.com.norbenor.gentouwang.controller.MyDataController;
import cn.com.norbenor.gentouwang.master.activities.GetNorbeNorBiActivity;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.RoundImageView;
import cn.com.norbenor.gentouwang.views.TitleBar;

import com.android.thinkive.framework.cache.BitmapCache;
import com.android.thinkive.framework.storage.DatabaseStorage;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every profile row and popup button it registers, and onClick
 * dispatches on the view id.
 */
public class MyDataFragment extends NorbeNorBaseFragment implements
		View.OnClickListener {

	private LinearLayout titleLayout;
	private TextView titleText;
	private TitleBar titleBar;
	private String logTag = this.getClass().getSimpleName() + "-lxp";
	/**
	 * Gates only the two result dumps in the callback; the four field logs after them run
	 * regardless.
	 */
	private boolean logEnabled = true;
	private LayoutInflater inflater = null;
	private View rootView = null;
	/**
	 * Default value only; getmyData overwrites it from UserInfo before every profile request.
	 */
	protected String user_id = "1";
	/**
	 * Set by the handler from the profile reply and passed to the nick name editor; it stays null
	 * until the first reply arrives.
	 */
	String nickName;
	private RoundImageView photoView;
	private TextView nameView;
	private TextView sexView;
	private TextView signView;

	protected NetWorkRequestBase mNetWorkRequest;
	protected DatabaseStorage mDataBaseStorage;
	private MyDataCallBackImpl callBack;
	protected int orderFlag;
	/** 更新用户头像 */
	private TextView cancelButton;
	private TextView weixinButton;
	private TextView galleryButton;

	private TextView cameraButton;
	private PopupWindow popupWindow;
	private RelativeLayout sexChooseLayout;
	private RelativeLayout personContentLayout;
	private RelativeLayout writeSignLayout;
	private RelativeLayout editNickNameLayout;
	private TextView takePhotoView ;

	/**
	 * Bundle key that newInstance callers use to pass an int, which onCreate reads into mArgument.
	 */
	public static final String ARGUMENT = "argument";

	private int mArgument;
	private MyDataController controller;
	private Activity activity;
    private RelativeLayout realNameLayout;
	private TextView realNameView;
	private TextView lineView;
	private RelativeLayout completeInfoLayout;
	
	/**
	 * getInt returns 0 when the key is absent, so mArgument is 0 for a fragment created without
	 * that key.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mArgument = args.getInt(ARGUMENT);
			Log.w(logTag, "----------------mArgument==" + mArgument);
		}
	}

	/**
	 * Attaches args before the fragment is added, so onCreate can read them through getArguments.
	 */
	public static MyDataFragment newInstance(Bundle args) {
		MyDataFragment fragment = new MyDataFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The order matters: initView must bind the views before initData starts the request whose
	 * reply writes to them, and setupPopupWindow reads the activity field that initData assigns.
	 */
	@Override
	public View onCreateView(LayoutInflater inflaterParam, ViewGroup container,
			Bundle savedInstanceState) {

		this.inflater = inflaterParam;
		rootView = inflaterParam.inflate(R.layout.activity_personal_data, null);
		initView(rootView);
		initTitleBar();
		initData();
		setupPopupWindow();
		return rootView;
	}

	/**
	 * Depends on rootView already being inflated; the title is fixed text.
	 */
	private void initTitleBar() {
		titleBar = (TitleBar) rootView.findViewById(R.id.bar);
		titleLayout = titleBar.getTitleLl();
		titleText = titleBar.getTitleTv();
		titleText.setText("个人资料");
	}

	/**
	 * Registers this fragment as the listener on the clickable rows and avatar views; onClick
	 * tells them apart by id.
	 */
	protected void initView(View rootView) {
		photoView = (RoundImageView) rootView.findViewById(R.id.me_info_photo);
		nameView = (TextView) rootView.findViewById(R.id.tv_item_name);
		sexView = (TextView) rootView.findViewById(R.id.tv_item_sex);
		signView = (TextView) rootView.findViewById(R.id.me_sign_title);
		realNameView = (TextView) rootView.findViewById(R.id.tv_real_name);
		lineView = (TextView) rootView.findViewById(R.id.line);
		realNameLayout = (RelativeLayout) rootView.findViewById(R.id.my_real_name);
		completeInfoLayout = (RelativeLayout) rootView.findViewById(R.id.wanshan_my_data);
		takePhotoView = (TextView)rootView.findViewById(R.id.take_photo);
		realNameLayout.setOnClickListener(this);
		sexChooseLayout = (RelativeLayout) rootView
				.findViewById(R.id.sex_choose_rl);
		personContentLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_settings_person_content);
		writeSignLayout = (RelativeLayout) rootView
				.findViewById(R.id.write_my_sign);
		editNickNameLayout = (RelativeLayout) rootView
				.findViewById(R.id.edit_nick_name);
		writeSignLayout.setOnClickListener(this);
		editNickNameLayout.setOnClickListener(this);

		photoView.setOnClickListener(this);
		takePhotoView.setOnClickListener(this);
		sexChooseLayout.setOnClickListener(this);
		completeInfoLayout.setOnClickListener(this);
	}

	@Override
	public String getName() {
		return this.getClass().getSimpleName();
	}

	@Override
	protected void findViews(View v) {

	}

	@Override
	protected void setListeners() {

	}

	/**
	 * The request object and its callback are both keyed by getName(), the same key onDestroyView
	 * uses to unregister. Ends by firing the profile request, so the screen fills as soon as the
	 * reply arrives.
	 */
	@Override
	protected void initData() {
		activity = getActivity();
		controller = new MyDataController(getActivity());
		// 初始化DBstorage
		mDataBaseStorage = new DatabaseStorage(this.getActivity());
		mNetWorkRequest = new NetWorkRequestBase(getName());
		callBack = new MyDataCallBackImpl();
		mNetWorkRequest.addDataCallBack(getName(), callBack);
		jsessionId = UserInfo.getUserBundleInstance().getString(
				"me_jsessionid");
		getmyData();
	}

	@Override
	public void onRefresh() {

	}

	/**
	 * Reads the current user id from UserInfo on each call and sends it under function number
	 * 407061, whose reply the callback turns into the profile display.
	 */
	public void getmyData() {

		HashMap<String, String> person = new HashMap<String, String>();
		user_id = UserInfo.getUserInstance().getUser_id();
		person.put("user_id", user_id);
		requestData(407061, person);
	}

	/**
	 * Single entry point for all requests in this fragment; the callback later routes the reply by
	 * the same funNo.
	 */
	public void requestData(int funNo, HashMap<String, String> data) {
		mNetWorkRequest.request(funNo, data);
	}

	/**
	 * Unregisters the callback that initData added under getName() and drops the request object.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mNetWorkRequest != null) {
			mNetWorkRequest.removeDataCallBack(getName());
			mNetWorkRequest = null;
		}

	}

	/**
	 * Only the three-argument success overload does any work; it switches on the function number
	 * the request was sent with.
	 */
	class MyDataCallBackImpl implements NetWorkRequestBase.DataCallback {

		@Override
		public void RequestDataSucceed(Object object) {
		}

		@Override
		public void RequestDataSucceed(JSONObject data) {

		}

		@Override
		public void RequestDataSucceed(JSONObject data, int funNo) {
			JSONArray jsa;
			JSONObject js = null;
			JSONArray jsonArray = null;
			switch (funNo) {
			// Profile reply: the first element of "results" is posted to the handler with what set
			// to 1. The message is sent before "data" is read, so a reply without "data" still
			// updates the screen before the JSONException ends this case.
			case 407061:
				try {

					jsa = data.getJSONArray("results");
					if (logEnabled) {
						Log.i(logTag, "---jsa-->" + jsa);
					}
					js = (JSONObject) jsa.get(0);
					if (logEnabled) {
						Log.i(logTag, "---js-->" + js);
					}
					// optString logs an empty value for a missing key, so the handler message
					// below is still sent.
					Log.i(logTag, "<--->" + js.optString("nick_name"));
					Log.i(logTag, "<--->" + js.optString("sex"));
					Log.i(logTag, "<--->" + js.optString("user_intro"));
					Log.i(logTag, "<--->" + js.optString("smallImage"));
					Message msg = new Message();
					msg.what = 1;
					msg.obj = js;
					handler.sendMessage(msg);
					jsonArray = js.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonArray.getJSONObject(i);
					}
				} catch (JSONException e) {
				}
				break;
			// Avatar upload reply: stores the new small and big image URLs in both UserInfo and
			// the user bundle. Any bitmap cached under the small image URL is recycled, and the
			// cache entry is then replaced with null.
			case 407245:
				try {
					JSONArray jsonArr = data.getJSONArray("results");
					JSONObject jj = (JSONObject) jsonArr.get(0);
					String smallImage = StringHelper.parseJson(jj, "smallImage");
					UserInfo.getUserInstance().setSamllImage(smallImage);
					UserInfo.getUserBundleInstance().putString(
							"me_smallImage", smallImage);
					String bigImage = StringHelper.parseJson(jj, "bigImage");
					UserInfo.getUserInstance().setBigImage(bigImage);
					UserInfo.getUserBundleInstance().putString(
							"me_bigImage", bigImage);
					if (BitmapCache.getInstance().getBitmap(smallImage) != null) {
						BitmapCache.getInstance().getBitmap(smallImage)
								.recycle();
						BitmapCache.getInstance().putBitmap(smallImage, null);
					}

				} catch (JSONException e) {
				}
				break;
			default:
				break;
			}

		}

		/**
		 * String concatenation turns a null payload into the text "null" instead of throwing.
		 */
		@Override
		public void RequestDataError(Object data) {
			String msg = data + "";
			CustomToast.toast(getActivity(), msg);
		}
	}

	/**
	 * Only what equal to 1 is handled, and its obj must be the profile JSONObject posted by the
	 * callback.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			JSONObject js = null;

			js = (JSONObject) msg.obj;
			switch (msg.what) {
			case 1:
				/** js转换字符串 */
				nickName = StringHelper.parseJson(js, "nick_name");

				String realName = StringHelper.parseJson(js, "real_name");
				nameView.setText(nickName);
				realNameView.setText(realName);
				// An empty real name shows the editable nick name row; any real name hides that
				// row, so the nick name editor cannot be opened from this screen.
				if("".equals(realName)){
					editNickNameLayout.setVisibility(View.VISIBLE);
					realNameLayout.setVisibility(View.GONE);
				}else{
					realNameLayout.setVisibility(View.VISIBLE);
					editNickNameLayout.setVisibility(View.GONE);
				}
				String userIntro = StringHelper.parseJson(js, "user_intro");
				signView.setText(userIntro);
				// These three values are kept for showSexDialog and the signature editor. Sex
				// codes map "1", "2" and "0" to labels; any other value leaves sexView unchanged.
				sex = StringHelper.parseJson(js, "sex");
				savedNickName = StringHelper.parseJson(js, "nick_name");
				userSign = StringHelper.parseJson(js, "user_intro");
				if ("1".equals(sex)) {
					sexView.setText("男");
				} else if ("2".equals(sex)) {
					sexView.setText("女");
				} else if ("0".equals(sex)) {
					sexView.setText("保密");
				}
				bigImageUrl = StringHelper.parseJson(js, "bigImage");

				// A non-empty URL is loaded through the shared ImageLoader, sized to photoView's
				// current width and height, with the default avatar shown while loading and on
				// error.
				if (!"".equals(bigImageUrl)) {
					ImageListener listener = ImageLoader.getImageListener(
							photoView, R.drawable.avatar, R.drawable.avatar);
					NorbenorHttpService.getImageLoaderInstance().get(bigImageUrl,
							listener, photoView.getWidth(),
							photoView.getHeight());

				} else {
					photoView.setImageResource(R.drawable.avatar);
				}
				String isNewUser = StringHelper.parseJson(js, "is_newUser");
				
				// Only "1" shows the complete-info row; "2" and every other value hide it.
				if("1".equals(isNewUser)){
					completeInfoLayout.setVisibility(View.VISIBLE);
				}else if("2".equals(isNewUser)){
					completeInfoLayout.setVisibility(View.GONE);
				}else{
					completeInfoLayout.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	private String sex, savedNickName, userSign;
	/**
	 * Request codes for the two editor activities. onActivityResult matches their replies by
	 * result codes 100 and 101, not by these values.
	 */
	private static final int UPDATE_NICK_NAME = 1;
	private static final int UPDATE_SIGN = 2;
	String bigImageUrl = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_info_photo:
			// 显示PopWindow
			popupWindow.showAtLocation(personContentLayout, Gravity.BOTTOM, 0,
					0);
			backgroundAlpha(0.7f);
			// 控制背景变暗
			break;
		case R.id.take_photo:
			popupWindow.showAtLocation(takePhotoView, Gravity.BOTTOM, 0,
					0);
			backgroundAlpha(0.7f);
			break;
		case R.id.weixin:
			// Reads third-party login data stored under "thirdpartylogin"; without it the user
			// gets a toast and nothing is sent.
			String json=mDataBaseStorage.loadData("thirdpartylogin");
			if (StringHelper.isEmpty(json)) {
				CustomToast.toast(getActivity(),"请先点击微信登录");
				return;
			}
			JSONObject js;
			try {
				js=new JSONObject(json);
				String smallImage=StringHelper.parseJson(js, "smallImage");
				// The stored small image is shown at once when present, and it is sent as both
				// bigImage and smallImage under 407063. The popup stays open on this path.
				if(!StringHelper.isEmpty(smallImage)){
					ImageListener listener = ImageLoader.getImageListener(
							photoView, R.drawable.avatar, R.drawable.avatar);
					NorbenorHttpService.getImageLoaderInstance().get(smallImage,
							listener, photoView.getWidth(),
							photoView.getHeight());
				}
				HashMap<String, String> data = new HashMap<String, String> ();
				data.put("user_id", UserInfo.getUserInstance().getUser_id());
				data.put("bigImage", smallImage);
				data.put("smallImage", smallImage);
				requestData(407063, data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Dismissing right after launching triggers the dismiss listener, which restores full
		// window opacity.
		case R.id.gallery:
			openGallery();
			popupWindow.dismiss();
			break;
		case R.id.camera:
			openCamera();
			popupWindow.dismiss();
			break;

		case R.id.write_my_sign:

			Intent intent = new Intent(getActivity(),
					WriteMySignActivity.class);
			// The editor is opened only after the profile has set userSign, and it gets at most
			// the first 30 characters: a 45-character signature is passed as characters 0 to 29.
			if (userSign != null) {
				if (userSign.length() > 30) {
					userSign = userSign.substring(0, 30);
				}
				intent.putExtra("sign", userSign);
				startActivityForResult(intent, UPDATE_SIGN);
			}

			break;
		case R.id.edit_nick_name:

			Intent intent2 = new Intent(getActivity(),
					EditNickNameActivity.class);
			// May pass null if the profile reply has not arrived yet.
			intent2.putExtra("nick_name", nickName);
			startActivityForResult(intent2, UPDATE_NICK_NAME);
			break;

		case R.id.sex_choose_rl:

			showSexDialog();
			break;
		// The real-name row is read-only and only shows a toast.
		case R.id.my_real_name:
			CustomToast.toast(getActivity(), "不能更改名字");
			break;
		case R.id.wanshan_my_data:
			startActivity(new Intent(getActivity(),
					GetNorbeNorBiActivity.class));
			break;
		}
	};

	/* 改变窗口背景透明度 */
	public void backgroundAlpha(float alpha) {

		// Changes the alpha of the whole host activity window, not just this fragment's views.
		WindowManager.LayoutParams params = getActivity().getWindow()
				.getAttributes();

		params.alpha = alpha;

		getActivity().getWindow().setAttributes(params);

	}

	/**
	 * The popup is focusable and dismisses on outside touches. It needs the activity field, so it
	 * must run after initData.
	 */
	private void setupPopupWindow() {

		// 使用LayoutInflater将布局转换成PopupWindow 所需的View对象

		View popUpView = LayoutInflater.from(getActivity()).inflate(

		R.layout.image_choose_popupwindow_layout, null, true);

		/* 设置PopupWindow */

		popupWindow = new PopupWindow(popUpView, LayoutParams.MATCH_PARENT,

		LayoutParams.WRAP_CONTENT, true);

		popupWindow
				.setBackgroundDrawable(new ColorDrawable(activity.getResources()
						.getColor(R.color.sure_gray)));
		popupWindow.setAnimationStyle(R.style.PopupAnimation);

		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		/*
		 * 由于popUpView对象需要PopupWindow 来控制，
		 * 因此需要取出popUpView对象中的按钮对象并添加点击监听器
		 */

		cancelButton = (TextView) popUpView.findViewById(R.id.btn_cancle);
		weixinButton = (TextView) popUpView.findViewById(R.id.weixin);
		galleryButton = (TextView) popUpView.findViewById(R.id.gallery);
		cameraButton = (TextView) popUpView.findViewById(R.id.camera);

		// These three buttons route into this fragment's onClick by id, while cancel has its own
		// listener.
		weixinButton.setOnClickListener(this);
		galleryButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);

		// 按钮：取消

		cancelButton.setOnClickListener(new OnClickListener()

		{

			@Override
			public void onClick(View v)
			{

				if (popupWindow.isShowing())

				{

					popupWindow.dismiss();

					// 隐藏菜单项
				}

			}

		});

		// Every dismissal path (cancel, outside touch, gallery or camera) restores the window to
		// full opacity here.
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

				backgroundAlpha(1f);

			}

		});

	}

	//  弹出性别Dialog
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showSexDialog() {
		// The dialog is shown before its content view is set, so the views below are found in the
		// window only after show.
		AlertDialog dialog = new AlertDialog.Builder(
				this.getActivity(),R.style.customDialog).create();// 创建Dialog
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.my_data_sex_choose);
		RelativeLayout mLayoutMan= (RelativeLayout) window.findViewById(R.id.rl_man);
		RelativeLayout mLayoutGirl= (RelativeLayout) window.findViewById(R.id.rl_girl);
		RelativeLayout mLayoutSecret= (RelativeLayout) window.findViewById(R.id.rl_secret);

		TextView secretChooseTV = (TextView) window
				.findViewById(R.id.secret_choose);
		TextView girlChooseTV = (TextView) window
				.findViewById(R.id.girl_choose);
		TextView manChooseTV = (TextView) window.findViewById(R.id.man_choose);
		// Marks the current choice from the cached sex code. An unknown code leaves the three
		// markers as the layout defines them.
		if ("1".equals(sex)) {
			manChooseTV.setVisibility(View.VISIBLE);
			girlChooseTV.setVisibility(View.GONE);
			secretChooseTV.setVisibility(View.GONE);
		} else if ("2".equals(sex)) {
			girlChooseTV.setVisibility(View.VISIBLE);
			manChooseTV.setVisibility(View.GONE);
			secretChooseTV.setVisibility(View.GONE);
		} else if ("0".equals(sex)) {
			secretChooseTV.setVisibility(View.VISIBLE);
			girlChooseTV.setVisibility(View.GONE);
			manChooseTV.setVisibility(View.GONE);
		}
		// Each row sets the cached code and the label before the request, so the screen shows the
		// new value at once. The request carries only the "sex" key under 407062.
		mLayoutMan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> man = new HashMap<String, String>();
				sex="1";
				man.put("sex", "1");
				sexView.setText("男");
				dialog.cancel();
				requestData(407062, man);
			}
		});
		mLayoutSecret.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> secrecy = new HashMap<String, String>();
				sex="0";
				secrecy.put("sex", "0");
				sexView.setText("保密");
				dialog.cancel();
				requestData(407062, secrecy);
			}
		});
		mLayoutGirl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> girl = new HashMap<String, String>();
				sex="2";
				girl.put("sex", "2");
				sexView.setText("女");
				dialog.cancel(); // 取消对话框
				requestData(407062, girl);
			}
		});
	}

	/** ========================================= */
	/**  从Gallery上选取图片 */
	/** ========================================= */
	private static final int IMAGE_REQUEST_CODE = 160;
	/**
	 * Request codes 160, 161 and 162 chain together: the gallery and camera results feed the crop
	 * step, and the crop result feeds the avatar upload.
	 */
	private static final int CAMERA_REQUEST_CODE = 161;
	private static final int RESIZE_REQUEST_CODE = 162;

	/**
	 * The camera writes to this fixed name in the external storage root, and onActivityResult
	 * reads the same path back.
	 */
	private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";

	/**
	 * Crop output is 320 by 320; together with the 1:1 aspect extras this makes a square avatar.
	 */
	private static int cropWidth = 320;
	private static int cropHeight = 320;

	// 从本地相册选取图片作为头像
	private void openGallery() {
		// Lets any app that can return an image handle the pick; the chosen URI comes back as
		// intent.getData().
		Intent intent = new Intent();
		intent.setType("image/*"); // 设置文件类别为图片
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, IMAGE_REQUEST_CODE);
	}

	// 启动手机相机拍摄照片作为头像
	private void openCamera() {
		// The output path is set only when storage is mounted; otherwise the camera starts with no
		// output file.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (hasSdcard()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), IMAGE_FILE_NAME)));

		}
		startActivityForResult(intent, CAMERA_REQUEST_CODE);
	}

	/**
	 * The first switch is keyed on the request code and moves the photo flow forward. The second
	 * switch is keyed on the result code and handles the replies from the editor activities.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			// A null intent, such as one that returns no data, skips cropping.
			if (intent != null) {
				cropRawPhoto(intent.getData());
			}
			break;
		case CAMERA_REQUEST_CODE:
			// Reads the camera photo from the fixed file that openCamera named.
			if (hasSdcard()) {
				File tempFile = new File(
						Environment.getExternalStorageDirectory(),
						IMAGE_FILE_NAME);
				cropRawPhoto(Uri.fromFile(tempFile));
			} else {
				CustomToast.makeText(getActivity(), "没有SDCard!",
						Toast.LENGTH_LONG).show();
			}
			break;
		case RESIZE_REQUEST_CODE:
			if (intent != null) {
				setImageToHeadView(intent);
			}
			break;

		}

		switch (resultCode) {
		case 100:// 更改了昵称

			String new_name = intent.getStringExtra("new_name");
			nameView.setText(new_name);

			break;
		case 101:// 更改了签名
			String new_sign = intent.getStringExtra("new_sign");
			signView.setText(new_sign);
			break;
		}
	}

	/**
	 * 功能：裁剪图片的方法
	 */
	public void cropRawPhoto(Uri uri) {

		// return-data set to true asks the crop activity to put the cropped bitmap in the result's
		// "data" extra, which setImageToHeadView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", cropWidth);
		intent.putExtra("outputY", cropHeight);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESIZE_REQUEST_CODE);
	}

	// 提取保存裁剪之后的图片数据，并设置头像部分的View
	@SuppressWarnings("deprecation")
	private void setImageToHeadView(Intent intent) {
		// The cropped bitmap is shown first and then uploaded as a JPEG data URI with kind "jpg".
		// The 407245 reply then updates the stored image URLs.
		Bundle extras = intent.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			BitmapDrawable drawable = new BitmapDrawable(photo);
			photoView.setImageDrawable(drawable);

			String temp = "data:image/jpg;base64,"
					+ bitmapToBase64(photo);
			android.util.Log.w("", "1111" + temp);

			HashMap<String, String> upload = new HashMap<String, String>();
			upload.put("user_id", UserInfo.getUserInstance().getUser_id());
			upload.put("image", temp);
			upload.put("kind", "jpg");
			requestData(407245,
					upload);
		}
	}

	// bitmap转换成base64字符串
	public static String bitmapToBase64(Bitmap bitmap) {

		// Compresses as JPEG at quality 100. NO_WRAP keeps the base64 text on one line so it can
		// be embedded in the data URI. A null bitmap returns null.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
			}
		} finally {
			// Runs whether or not compression succeeded; for a null bitmap no stream exists, so
			// nothing is closed.
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount reports a different state and returns
		// false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Filled in initData from the user bundle entry "me_jsessionid".
	 */
	String jsessionId;

	public void onFragmentResume() {
		
	}

}
