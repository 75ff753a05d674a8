/*
 * Lets the user edit nickname, signature and sex, pick a new avatar, and submit the profile.
 * onCreate reads the current name, sex, image URL and sign from the launching intent, fills the
 * form, and loads the avatar through the shared Volley ImageLoader. Save validates the fields in
 * getData, then editMyData sends request 407062 through a NetWorkRequestBase whose callback is
 * registered under the class's simple name. On success, a toast is shown, the user info is updated
 * and the screen moves to SettingsActivity. Avatar choice runs through a dialog, then the gallery
 * or camera, then a crop activity, chained by request codes 0, 1 and 2.
 */
package cn.com.norbenor.gentouwang.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NorbenorHttpService;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.utils.Tools;
import cn.com.norbenor.gentouwang.views.TitleBar;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.storage.DatabaseStorage;
import com.android.volley.toolbox.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *修改个人资料
 */
public class EditDataActivity extends NorbenorBaseActivity implements View.OnClickListener
{
    protected NetWorkRequestBase mNetWorkRequest;// 网络数据请求
    private EditDataCallBackImpl callBack;
    protected DatabaseStorage mDataBaseStorage;
    private String logTag = getClass().getSimpleName() + "-lxp";
    private boolean debug = true;
    /**
     * Starting value only; editMyData overwrites it with the id from UserInfo before each request.
     */
    protected String user_id = "1";// 用户id
    protected ImageView me_info_photo;//头像
    protected TextView tv_wechat;//微信
    private EditText nameEdit;
    private EditText signEdit;
    private Button saveButton;
    private String name;
    private String photoUrl;
    private String nickName;
    /**
     * Holds "1", "2" or "0" for man, woman or secret. It is set from the intent, then by the radio
     * group listener, and sent as-is by editMyData.
     */
    private String sex;
    private String intro;
    private String[] photoOptions = { "选择本地图片", "拍照" };// 更改头像列表
    /**
     * Created once in onCreate and reused: TakePhoto shows it, and each of its three options
     * dismisses it.
     */
    private AlertDialog dialog;// 更改头像弹出框
    private Window dialogWindow;// 弹出框窗口
    private String sign;
    private RadioGroup sexGroup;
    String jsessionId;
    private RadioButton manRadio;
    private RadioButton womanRadio;
    private RadioButton secretRadio;
    /**
     * Never reassigned in this class, so its part of the empty-field check in getData always
     * passes.
     */
    private String fixedValue = "1";
    private TitleBar titleBar;
    private TextView titleTv;
    private LinearLayout titleLl;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit_my_data);
        // The extras must be read before findViews, which copies name and sign into the edit texts
        // and uses sex to check a radio button.
        name = getIntent().getStringExtra("name");
        sex = getIntent().getStringExtra("sex");
        photoUrl = getIntent().getStringExtra("image");
        Log.i(logTag, "-----oldSex---->>>>>" + sex);
        sign = getIntent().getStringExtra("sign");
        dialog = new AlertDialog.Builder(this).create();
        findViews();
        initTitleBar();
        initData();
        setListeners();
    }

    @Override
    public String getName()
    {
        return this.getClass().getSimpleName();
    }

    private void initTitleBar()
    {
        titleBar = (TitleBar) findViewById(R.id.bar);
        titleLl = titleBar.getTitleLl();
        titleTv = titleBar.getTitleTv();
        titleTv.setText("个人资料设置");
    }

    @Override
    protected void findViews()
    {
        tv_wechat = (TextView) findViewById(R.id.me_info_name);
        me_info_photo = (ImageView) findViewById(R.id.me_info_photo);
        saveButton = (Button) findViewById(R.id.save);
        nameEdit = (EditText) findViewById(R.id.et_name);
        signEdit = (EditText) findViewById(R.id.et_qm);
        sexGroup = (RadioGroup) findViewById(R.id.radiogroup_sex);
        manRadio = (RadioButton) findViewById(R.id.radioman);
        womanRadio = (RadioButton) findViewById(R.id.radiowoman);
        secretRadio = (RadioButton) findViewById(R.id.radiosecret);
        nameEdit.setText(name);
        signEdit.setText(sign);
        // Any other sex value, including null, leaves all three buttons unchecked, and sex keeps
        // that value until the user picks one.
        if ("1".equals(sex))
            manRadio.setChecked(true);
        else if ("2".equals(sex))
            womanRadio.setChecked(true);
        else if ("0".equals(sex))
            secretRadio.setChecked(true);
    }

    @Override
    protected void setListeners()
    {
        saveButton.setOnClickListener(this);
        me_info_photo.setOnClickListener(this);
        tv_wechat.setOnClickListener(this);
        
        // Keeps sex in step with the checked button, so a save sends the latest selection.
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                if (checkedId == R.id.radioman)
                {
                    sex = "1";
                }
                else if (checkedId == R.id.radiowoman)
                {
                    sex = "2";
                }
                else if (checkedId == R.id.radiosecret)
                {
                    sex = "0";
                }
            }
        });
    }

    @Override
    protected void initData()
    {
        mNetWorkRequest = new NetWorkRequestBase(getName());// 初始化数据请求-网络
        callBack = new EditDataCallBackImpl(); // 数据请求回调
        mDataBaseStorage = new DatabaseStorage(this);
        mNetWorkRequest.addDataCallBack(getName(), callBack);// 添加数据请求回调
        jsessionId = UserInfo.getUserBundleInstance().getString("me_jsessionid");

        // The avatar drawable is used both while loading and on error. The view's width and height
        // cap the decoded size; read before layout they may be 0, which Volley's ImageLoader
        // treats as no limit.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(me_info_photo, R.drawable.avatar,
                R.drawable.avatar);
        NorbenorHttpService.getImageLoaderInstance().get(photoUrl, listener, me_info_photo.getWidth(),
                me_info_photo.getHeight());

    }

    /**
     * 修改个人资料
     */
    public void editMyData()
    {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // Taken from the logged-in UserInfo on every save, replacing the placeholder "1".
        user_id = UserInfo.getUserInstance().getUser_id();
        requestParams.put("user_id", user_id);
        requestParams.put("nickName", nickName);
        requestParams.put("intro", intro);
        requestParams.put("sex", sex);
        Log.i(logTag, "---------------->" + nickName + "---" + fixedValue + "--" + intro);
        requestData(407062, requestParams);
    }

    /**
     * Shows a toast and logs one click event under the same name to both MobclickAgent and
     * StatsManager. It then opens SettingsActivity and finishes this screen.
     */
    public void editSuccess()
    {
        CustomToast.toast(this, R.string.edit_success);
        MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_edit_user_data");
        StatsManager.getInstance().commitOnClickEventStats("count_click_edit_user_data");
        startActivity(new Intent(this, SettingsActivity.class));
        finish();
    }

    protected void onResume()
    {
        super.onResume();
        // Paired with onPageEnd in onPause, so the time on this page is recorded.
        MobclickAgent.onPageStart("Edit_Data");
    };

    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("Edit_Data");
    };

    /**
     * 请求数据
     * 
     * @param funcNo 功能号
     * @param requestParams 业务参数
     */

    public void requestData(int funcNo, HashMap<String, String> requestParams)
    {
        mNetWorkRequest.request(funcNo, requestParams);
    }

    @Override
    protected void initViews()
    {

    }

    /**
     * Drops the callback registered under getName() in initData.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // 清除数据请求回调
        mNetWorkRequest.removeDataCallBack(getName());

    }

    class EditDataCallBackImpl implements NetWorkRequestBase.DataCallback
    {

        @Override
        public void RequestDataSucceed(Object object)
        {
            Log.i(logTag, "-----in RequestDataSucceed- object--->");
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject)
        {

        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo)
        {
            switch (funNo)
            {
            //修改个人资料
            case 407062:
                Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->" + jsonObject);
                // Runs before the body is parsed, so the toast and navigation happen even if
                // parsing below throws.
                editSuccess();
                try
                {
                    // results[0] is passed whole to UserInfo.updateUserInfo before its data array
                    // is read, so a missing data key still leaves UserInfo updated.
                    JSONArray jsa = jsonObject.getJSONArray("results");
                    if (debug)
                    {
                        Log.i(logTag, "---jsa-->" + jsa);
                    }
                    JSONObject js = (JSONObject) jsa.get(0);
                    UserInfo.getUserInstance().updateUserInfo(js);
                    if (debug)
                    {
                        Log.i(logTag, "---js-->" + js);
                    }
                    JSONArray jsonA = js.getJSONArray("data");
                    if (debug)
                    {
                        Log.i(logTag, "---jsonA-->" + jsonA);
                    }
                    // Entries are only logged; debug is true, so each one is written.
                    for (int i = 0; i < jsonA.length(); i++)
                    {
                        JSONObject j = jsonA.getJSONObject(i);
                        if (debug)
                        {
                            Log.i(logTag, "----j-->" + j);
                        }

                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                break;

            default:
                break;
            }

        }

        @Override
        public void RequestDataError(Object Objects)
        {
            Log.i(logTag, "-----in RequestDataError---->");

        }

    }

    /**
     * Trims both fields, then checks in order. If nickname, fixedValue or intro is empty, it shows
     * the write_data toast. Otherwise, a nickname longer than 8 characters shows the
     * name_limit_six toast. Otherwise it calls editMyData. For example, intro "  " trims to empty
     * and shows write_data; a 9-character nickname with a non-empty intro shows the length toast.
     */
    protected void getData()
    {
        nickName = nameEdit.getText().toString().trim();
        intro = signEdit.getText().toString().trim();
        Log.i(logTag, "---------------------->" + nickName + fixedValue + intro);
        // The double negation reads as "any of the three is empty".
        if (!(!nickName.equals("") && !fixedValue.equals("") && !intro.equals("")))
        {
            CustomToast.toast(this, R.string.write_data);
        }
        else if (nickName.length() > 8)
        {
            CustomToast.toast(this, R.string.name_limit_six);
        }
        else
            editMyData();
    }

    /**
     * One handler for the save button, the avatar, the name label and the three dialog options,
     * matched by view id.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.save:
            getData();

            break;
        case R.id.me_info_photo:
            TakePhoto();
            break;
        case R.id.me_info_name:
            // With nothing stored under "thirdpartylogin", the user is asked to log in with WeChat
            // and the method returns. Otherwise the smallImage URL, when present, is loaded into
            // the avatar view; this changes only what is shown, not the fields editMyData sends.
            String jsonString = mDataBaseStorage.loadData("thirdpartylogin");
            if (StringHelper.isEmpty(jsonString))
            {
                CustomToast.toast(this, "请先点击微信登录");
                return;
            }
            JSONObject js = null;
            try
            {
                js = new JSONObject(jsonString);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                // A stored string that is not valid JSON just ends this case.
                break;
            }
            final String image = StringHelper.parseJson(js, "smallImage");
            if (!StringHelper.isEmpty(image))
            {
                //图片
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(me_info_photo,
                        R.drawable.avatar, R.drawable.avatar);
                NorbenorHttpService.getImageLoaderInstance().get(image, listener, me_info_photo.getWidth(),
                        me_info_photo.getHeight());
            }

            break;
        // 点击选择相册
        case R.id.tv_album:
            // Asks for any app that returns image content; request code 0 makes onActivityResult
            // pass the returned URI to startPhotoZoom.
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 0);
            dialog.dismiss();
            break;
        // 点击选择相机
        case R.id.tv_photo:
            // 调用拍照获取
            Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // When external storage is present, the camera is told to write faceImage.jpg at its
            // root, and request code 1 later reads that same file. Without storage, no output path
            // is set.
            if (Tools.hasSdcard())
            {
                in.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "faceImage.jpg")));
            }

            startActivityForResult(in, 1);
            dialog.dismiss();
            break;
        // 点击取消按钮
        case R.id.tv_cancle:
            dialog.dismiss();
            break;
        }
    }

    /**
     * 弹出框获取图片
     */
    public void TakePhoto()
    {
        //显示弹出框
        dialog.show();

        // The window is taken after show() and its content replaced with dialog_take_photo; the
        // three option views below exist only once that layout is set.
        dialogWindow = dialog.getWindow();

        dialogWindow.setContentView(R.layout.dialog_take_photo);

        // 为弹出框按钮添加点击事件
        dialogWindow.findViewById(R.id.tv_photo).setOnClickListener(this);
        dialogWindow.findViewById(R.id.tv_album).setOnClickListener(this);
        dialogWindow.findViewById(R.id.tv_cancle).setOnClickListener(this);

    }

    /**
     * 当选择的图片的时候
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result other than a cancel is handled. Codes 0, 1 and 2 come from the gallery,
        // camera and crop requests started in this class; other codes are ignored.
        if (resultCode != RESULT_CANCELED)
        {
            switch (requestCode)
            {
            // 如果是直接从相册获取
            case 0:
                startPhotoZoom(data.getData());
                break;
            // 如果是调用相机拍照时
            case 1:
                // Checks storage again because the camera result is read back from the file named
                // in the capture intent.
                if (Tools.hasSdcard())
                {
                    File temFile = new File(Environment.getExternalStorageDirectory(), "faceImage.jpg");
                    startPhotoZoom(Uri.fromFile(temFile));
                }
                else
                {
                    CustomToast.makeText(this, "未找到存储卡，无法存储照片！", 1).show();
                }
                break;
            // 取得裁剪后的图片
            case 2:
                // A null intent from the crop step is ignored.
                if (data != null)
                {
                    showCroppedImage(data);
                }
                break;
            }
        }
        // super runs after the handling above, for every result, cancels included.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the image to the system crop action with a 1:1 aspect ratio and a 320 by 320 output,
     * asking for the bitmap in the result's "data" extra. Request code 2 routes that result to
     * showCroppedImage.
     */
    public void startPhotoZoom(Uri uri)
    {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);
    }

    /**
     * 显示裁剪后的图片
     */
    private void showCroppedImage(Intent data)
    {
        // The bitmap comes from the "data" extra requested by startPhotoZoom and is shown in the
        // avatar view; with no extras, the view is left as it was.
        Bundle extras = data.getExtras();
        if (extras != null)
        {
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(photo);
            me_info_photo.setImageDrawable(drawable);
        }
    }
}
