/*
 * Lets the user write feedback text, attach up to nine photos and submit both to the server. When
 * photos exist, submission is a two-step chain: the photos are encoded on a worker thread and
 * uploaded (function 407284), the returned image group id is stored, and only then is the text
 * posted (407275) with that id. Without photos, the text is posted at once with an empty id.
 * Responses arrive in the inner callback, which is registered and removed under the activity's
 * simple class name. After success, a forced update check decides whether the activity finishes.
 */
package cn.com.norbenor.gentouwang.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.R;
import cn.com.norbenor.gentouwang.adapter.WriteFeedPhotoAdapter;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.imagechoose.Bimp;
import cn.com.norbenor.gentouwang.master.imagechoose.image.PhotoPickerIntent;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.ImeHeper;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.TwoButtonDialog;
import cn.com.norbenor.gentouwang.views.TitleBar;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.util.AppUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteFeedBackActivity extends NorbenorBaseActivity {
    private TitleBar titleBar;
    private TextView titleText;
    private LinearLayout titleLayout;
    AlertDialog successDialog;
    // 主要用于打印区分Log
    private String logTag = this.getClass().getSimpleName() + "-lxp";
    protected NetWorkRequestBase mNetWorkRequest;
    private BackListDataCallBackImpl callback;
    private EditText contentEditText;
    private TextView chooseImageView;
    private boolean unusedFlag = true;
    /**
     * Result code handed back to the caller once feedback is accepted and the update check ends
     * without offering an update.
     */
    public static int WRITE_SUCCESS_BACK_OPINIONS_LIST = 100;
    /**
     * Request code for photo results that replace the whole selection (see previewPhoto). Picker
     * results under request code 100 are appended instead.
     */
    public static final int REQUEST_CODE = 1;

    /**
     * Placeholder until initData replaces it with the logged-in user's id.
     */
    protected String user_id = "1";
    String sessionId;

    /**
     * 控制提交按钮，是否只能点击一次
     */
    private boolean canSubmit = true;

    String content = "";
    String deviceModel = "";
    String deviceBrand = "";
    /**
     * Stays empty when no photos are sent. When photos are sent, it is set from the upload
     * response before the text is posted.
     */
    private String imageGroupId = "";
    
    /**
     * 相册设置
     */
    RecyclerView photoRecyclerView;
    WriteFeedPhotoAdapter photoAdapter;

    /**
     * 已经选中了的照片
     */
    ArrayList<String> selectedPhotos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couple_back);
        // setupTitleBar only attaches listeners at this point. Those listeners read
        // contentEditText and photoAdapter at click time, after findViews and the adapter setup
        // below have run.
        setupTitleBar();
        findViews();
        initData();
        initViews();
        setListeners();
        
        photoRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        photoAdapter = new WriteFeedPhotoAdapter(this,selectedPhotos);
        // Four columns in a vertical staggered grid.
        photoRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4,StaggeredGridLayoutManager.VERTICAL));
        photoRecyclerView.setAdapter(photoAdapter);
    }

    private void setupTitleBar() {
    	 titleBar = (TitleBar) findViewById(R.id.bar);
        titleLayout = titleBar.getTitleLl();
        titleText = titleBar.getTitleTv();
        titleText.setText("提意见");
        titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving with text or photos present asks for confirmation. Confirming clears the
                // selection before finishing; with nothing entered, the activity finishes at once.
                if(contentEditText.getText().toString().length() > 0 || selectedPhotos.size()>0){
                    final TwoButtonDialog dialog = new TwoButtonDialog(WriteFeedBackActivity.this);
                    dialog.setAlertTitle("提示");
                    dialog.setMsg("确定退出此次编辑？");
                    dialog.setOKOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedPhotos.clear();
                            photoAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }else{
                    finish();
                }


            }
        });

        TextView rightButton = titleBar.getRightBtn();
        rightButton.setText("提交");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CoreApplication.getInstance(),"submit_advise_see_count");
                StatsManager.getInstance().commitOnClickEventStats("submit_advise_see_count");
                // The content is trimmed, so whitespace-only input counts as empty and only shows
                // the prompt toast.
                content = contentEditText.getText().toString().trim();
                deviceModel = android.os.Build.MODEL;
                deviceBrand = android.os.Build.BRAND;

                // An empty model string is reported as "其它". The brand is sent as is and joined
                // with the model by a space in client_type, e.g. brand "acme" and model "X1" give
                // "acme X1".
                if ("".equals(deviceModel)) {
                    deviceModel = "其它";
                }

                if (content.equals("")) {
                    CustomToast.toastTop(WriteFeedBackActivity.this, R.string.please_content);
                } else {
                    if(selectedPhotos.size() == 0){
                        showProgressDialog(R.string.loading);
                        submitFeedback();
                    }else{
                        showProgressDialog(R.string.loading);
                        // Bitmap decoding and Base64 encoding run off the main thread. The upload
                        // request, and later the text post it triggers, are started from the
                        // callback flow, not from this click.
                        Thread mThread = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                uploadPhotos();
                            }
                        });
                        mThread.start();
                    }
                }
            }
        });
    }
    private void uploadPhotos() {
        JSONArray jsonArray = new JSONArray();
        // Each photo becomes {kind, image}. kind is the text after the last dot, so
        // "/sdcard/a.png" gives "png"; a path with no dot gives the whole path, since lastIndexOf
        // returns -1 and +1 makes 0. image is the Base64 bitmap behind a fixed jpg data-URI
        // prefix.
        for(int i = 0;i < selectedPhotos.size();i++){
            String path = selectedPhotos.get(i);
            String imageBitmap = Bimp.bitmapToBase64(Bimp.getBitmap(path));
            imageBitmap = "data:image/jpg;base64,"+imageBitmap;
            Bimp.bitmap = null;
            String ext = path.substring(path.lastIndexOf(".") + 1);
            Log.w(logTag, "selectedPhotos.size()=" + selectedPhotos.size());
            Log.w(logTag, "imageBitmap=" + imageBitmap);
            Log.w(logTag, "Path=" + path);
            Log.w(logTag, "ext=" + ext);

            JSONObject imageJsonObject = new JSONObject();
            try {
                imageJsonObject.put("kind",ext);
                imageJsonObject.put("image",imageBitmap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(imageJsonObject);
        }
        Log.w(logTag,"1111jsonArray="+jsonArray.toString());

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);

        // The whole array is sent as one JSON string in a single request, whatever the photo
        // count.
        params.put("image_list", jsonArray.toString());
        params.put("image_group_type", "2");

        requestData(407284, params);
    }
    /**
     * 提交反馈
     */
    private void submitFeedback() {
        // This flag guards against a second text post. It is cleared right after the request is
        // queued and set again only by RequestDataError or showSuccessDialog. A call made while
        // the flag is false does nothing.
        if (canSubmit) {
            HashMap<String, String> params = new HashMap<String, String>();

            params.put("user_id", user_id);
            params.put("content", content);
            params.put("client_type", deviceBrand + " " + deviceModel);
            params.put("from_type", "4");
            params.put("image_group_id", imageGroupId);
            // Appending "" turns a null version name into the text "null" instead of a null
            // parameter.
            params.put("client_version", AppUtil.getVersionName(WriteFeedBackActivity.this) + "");
            requestData(407275, params);
            canSubmit = false;
        }
    }

    @Override
    protected void findViews() {
        chooseImageView = (TextView) findViewById(R.id.choose_image);
        contentEditText = (EditText) findViewById(R.id.my_question_title_et);
        // The keyboard is shown and focus is moved to the text box so typing can start at once.
        ImeHeper.showIme(this);
        contentEditText.setFocusable(true);
        contentEditText.setFocusableInTouchMode(true);
        contentEditText.requestFocus();
    }

    /**
     * Results from this launch come back under REQUEST_CODE and replace the current selection.
     */
    public void previewPhoto(Intent intent){
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void setListeners() {
        chooseImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(CoreApplication.getInstance(),"insert_advise_see_count");
                StatsManager.getInstance().commitOnClickEventStats("insert_advise_see_count");


                // At nine photos the picker is not opened. Otherwise it is limited to the
                // remaining slots, e.g. with 4 already chosen it allows 5.
                if (selectedPhotos.size() >= 9) {
                    CustomToast.toastTop(WriteFeedBackActivity.this, "最多只能添加9张");
                } else {
                    ImeHeper.hideIme(WriteFeedBackActivity.this, chooseImageView);

                    PhotoPickerIntent intent = new PhotoPickerIntent(WriteFeedBackActivity.this);
                    intent.setPhotoCount(9 - selectedPhotos.size());
                    startActivityForResult(intent,100);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.w("path","resultCode="+resultCode+"requestCode"+requestCode);

        ArrayList<String> photos = null;
        // Under REQUEST_CODE the list is replaced, and an empty or missing result clears it.
        // Request code 100 from the picker appends. Results that are not RESULT_OK change nothing.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            selectedPhotos.clear();

            if (photos != null) {
                selectedPhotos.addAll(photos);
            }
            photoAdapter.notifyDataSetChanged();
        }else if(resultCode == RESULT_OK && requestCode == 100){
            if(data != null){
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            if (photos != null) {
                selectedPhotos.addAll(photos);
            }
            photoAdapter.notifyDataSetChanged();
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first press is intercepted. Returning true keeps the superclass from handling
        // Back while the dialog is open. With nothing entered, the superclass handles Back as
        // usual.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if(contentEditText.getText().toString().length() > 0 || selectedPhotos.size()>0){
                final TwoButtonDialog dialog = new TwoButtonDialog(WriteFeedBackActivity.this);
                dialog.setAlertTitle("提示");
                dialog.setMsg("确定退出此次编辑？");
                dialog.setOKOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedPhotos.clear();
                        photoAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return true;
            }
        }


        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initData() {
        // The callback is registered under getName(), and onDestroy removes it with the same key,
        // so both must keep using getName().
        mNetWorkRequest = new NetWorkRequestBase(this.getName());
        callback = new BackListDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(this.getName(), callback);
        sessionId = UserInfo.getUserBundleInstance().getString("me_jsessionid");
        user_id = UserInfo.getUserInstance().getUser_id();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showSuccessDialog() {
        successDialog = new AlertDialog.Builder(this, R.style.customDialog).create();

        // The custom layout is set after show(), once the dialog's window exists. Clearing the
        // text and re-enabling submit happen while the dialog is up.
        successDialog.show();
        contentEditText.setText("");
        canSubmit = true;
        successDialog.getWindow().setContentView(R.layout.layout_pop_write_opinions_success);
        Handler handler = new Handler();
        // After 2000 ms the dialog closes and a forced update check runs. Statuses 1 to 3 (no
        // update, no wifi, timeout) show a toast, return WRITE_SUCCESS_BACK_OPINIONS_LIST, clear
        // the photos and finish. Status 0 shows the update dialog and leaves the activity open.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                successDialog.cancel();
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                        switch (updateStatus) {
                            case 0: // has update
                                UmengUpdateAgent.showUpdateDialog(WriteFeedBackActivity.this, updateInfo);
                                break;
                            case 1: // has no update
                                CustomToast.makeText(WriteFeedBackActivity.this, "没有更新", 0).show();
                                setResult(WRITE_SUCCESS_BACK_OPINIONS_LIST);
                                selectedPhotos.clear();
                                finish();
                                break;
                            case 2: // none wifi
                                CustomToast.makeText(WriteFeedBackActivity.this, "没有wifi连接， 只在wifi下更新", 0).show();
                                setResult(WRITE_SUCCESS_BACK_OPINIONS_LIST);
                                selectedPhotos.clear();
                                finish();
                                break;
                            case 3: // time out
                                CustomToast.makeText(WriteFeedBackActivity.this, "超时", 0).show();
                                setResult(WRITE_SUCCESS_BACK_OPINIONS_LIST);
                                selectedPhotos.clear();
                                finish();
                                break;
                        }
                    }
                });

                UmengUpdateAgent.forceUpdate(WriteFeedBackActivity.this);
            }

        }, 2000);
    }

    @Override
    protected void initViews() {

    }
    /**
     * Called once the text post succeeds. It records the click event, closes the progress dialog
     * shown by the submit button and opens the success dialog.
     */
    public void startFeedBackSuccess() {
    	MobclickAgent.onEvent(CoreApplication.getInstance(),"count_click_feedback");
        StatsManager.getInstance().commitOnClickEventStats("count_click_feedback");


        dismissProgressDialog();
        showSuccessDialog();
    }

    /**
     * Every request goes through the shared NetWorkRequestBase. Its answer comes back to
     * BackListDataCallBackImpl with the same function number.
     */
    public void requestData(int funcNo, HashMap<String, String> map) {
        mNetWorkRequest.request(funcNo, map);
    }

    @Override
    protected String getName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mNetWorkRequest.removeDataCallBack(this.getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Feedback_page");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Feedback_page");
    }

    /**
     * Receives the responses to both requests and dispatches on the function number.
     */
    class BackListDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataSucceed(Object object) {
            cn.com.norbenor.gentouwang.master.utils.Log.i(logTag, "-----in RequestDataSucceed- object--->");
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo) {
            JSONArray jsonResultsArray;
            JSONObject jsonObjectData;

            switch (funNo) {
                // Upload response: the first result's image_group_id is stored, and the text post
                // follows carrying that id.
                case 407284:
                    Log.i(logTag, "11111-----in RequestDataSucceed-jsonObject--->" + jsonObject);
                    try {
                        jsonResultsArray = jsonObject.getJSONArray("results");
                        // Only the first result entry is read. If "results" is missing, the
                        // feedback is not submitted and the user is notified.
                        jsonObjectData = (JSONObject) jsonResultsArray.get(0);
                        imageGroupId = StringHelper.parseJson(jsonObjectData, "image_group_id");
                        submitFeedback();
                        Log.i(logTag, "11111-----image_group_idv="+imageGroupId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissProgressDialog();
                        CustomToast.toast(WriteFeedBackActivity.this,"网络数据异常");
                    }
                    break;
                // The success handling runs before the results are examined. The check below can
                // only add a toast on top of it.
                case 407275:
                    cn.com.norbenor.gentouwang.master.utils.Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->" + jsonObject);
                    startFeedBackSuccess();
                    try {
                        jsonResultsArray = jsonObject.getJSONArray("results");
                        if(jsonResultsArray == null){
                            CustomToast.toast(WriteFeedBackActivity.this,"网络数据异常");
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void RequestDataError(Object Objects) {
            // Any error re-enables submission, closes the progress dialog and shows the error
            // object's string form as a toast.
            canSubmit = true;
            dismissProgressDialog();
            // Concatenating with "" gives the text "null" for a null error object instead of
            // throwing.
            String errorMsg = Objects + "";
            CustomToast.toast(WriteFeedBackActivity.this, errorMsg);

        }
    }
}
