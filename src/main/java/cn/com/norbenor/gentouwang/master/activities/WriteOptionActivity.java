/*
 * Lets the user write and publish an opinion post with a title, a body, up to nine photos and
 * inserted stock tags. Publishing takes one or two network steps. With no photos, request 407106
 * is sent at once. With photos, a background thread encodes each file as a base64 data URI and
 * sends 407284; that request's success stores the returned image_group_id and then calls
 * startWriteOption, which sends 407106. The canSubmit flag blocks a second 407106 until a success
 * or an error resets it. Stock picks come back through onActivityResult and are appended to the
 * body through the Handler. Photo picks fill selectedPhotos, the list given to the grid adapter.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.imagechoose.Bimp;
import cn.com.norbenor.gentouwang.master.imagechoose.image.PhotoPickerIntent;
import cn.com.norbenor.gentouwang.master.imagechoose.image.adapter.WriteOptionPhotoAdapter;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.statistics.StatsManager;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.ImeHeper;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.TwoButtonDialog;
import cn.sharesdk.framework.Platform;

import com.android.thinkive.framework.CoreApplication;
import com.jalvirex.ShareManager.util.ParamShareCallBack;
import com.jalvirex.ShareManager.util.ShareAppUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写观点页
 */

public class WriteOptionActivity extends NorbenorBaseActivity  {

    /**
     * Request code used by previewPhoto. A RESULT_OK result for it replaces selectedPhotos
     * completely, while request code 100 appends to the list.
     */
    public static final int REQUEST_CODE = 1;
    private EditText contentEdit;
    private EditText titleEdit;

    protected NetWorkRequestBase mNetWorkRequest;

    private OptionListDataCallBackImpl dataCallBack;

    private String title, content;
    private LinearLayout addImageLayout;
    private LinearLayout addStockLayout;
    private ImageView backButton;
    private TextView headerTitle;
    private TextView rightButton;
    private String logTag = getClass().getSimpleName() + "-lxp";
    private boolean active = true;
    /**
     * Set to false once 407106 is sent and back to true by writeOptionSuccess or RequestDataError,
     * so repeated taps on publish cannot send the post twice.
     */
    private boolean canSubmit = true;
    protected String user_id = "";
    String jsessionId;

    /**
     * Empty until 407284 succeeds. startWriteOption always sends it, so a post without photos
     * carries an empty image_group_id.
     */
    private String imageGroupId = "";
    /**
     * Gains a "market:code," entry for each stock picked. For example, picks with market M1, code
     * C1 and then M2, C2 give "M1:C1,M2:C2,", trailing comma included, and startWriteOption sends
     * that text unchanged.
     */
    private StringBuilder stockCodes = new StringBuilder();
    String stockCode = "", stockName = "", market = "", stockTag = "";

    /**
     * First element of the 407106 response's results array; the share dialog reads title, content
     * and daily_id from it.
     */
    private JSONObject postResult = null;
    //图片实现(添加)
    WriteOptionPhotoAdapter photoAdapter;
    RecyclerView photoRecycler;
    //选中的图片的路径
    ArrayList<String> selectedPhotos = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_layout_write_point);
        // findViews must run before setupHeader and setListeners, because their click handlers
        // read the EditText and layout fields it assigns.
        findViews();
        initData();
        setupHeader();
        setListeners();
        //style for recyclerview
        photoRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        photoAdapter = new WriteOptionPhotoAdapter(this, selectedPhotos);
        // Shows the chosen photos as a vertical grid with four columns.
        photoRecycler.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        photoRecycler.setAdapter(photoAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void initData() {
        mNetWorkRequest = new NetWorkRequestBase(getName());
        dataCallBack = new OptionListDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), dataCallBack);
        jsessionId = UserInfo.getUserBundleInstance().getString("me_jsessionid");
        user_id = UserInfo.getUserInstance().getUser_id();


    }

    private void setupHeader() {
        backButton = (ImageView) findViewById(R.id.iv_left);
        headerTitle = (TextView) findViewById(R.id.norbenor_header_title);
        rightButton = (TextView) findViewById(R.id.tv_right);
        headerTitle.setText("写观点");
        rightButton.setText("发布");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves at once when the body is empty and no photos are chosen; the title is not
                // part of this check. Otherwise the user must confirm before the draft is dropped.
                if (contentEdit.getText().toString().length() <= 0 && selectedPhotos.size() <= 0) {
                    finish();
                    return;
                }
                final TwoButtonDialog dialog = new TwoButtonDialog(WriteOptionActivity.this);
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
                    public void onCancel(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                    }
                });
                dialog.show();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 友盟
                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_dynamic_opinion_write_fabu");
                // 内部
                StatsManager.getInstance().commitOnClickEventStats("count_dynamic_opinion_write_fabu");
                title = titleEdit.getText().toString();
                content = contentEdit.getText().toString();
                // The body is checked before the title, so when both are empty only the prompt for
                // content appears.
                if ("".equals(content)) {
                    CustomToast.toastTop(WriteOptionActivity.this, R.string.please_content);
                    //请输入内容
                } else if ("".equals(title)) {
                    CustomToast.toastTop(WriteOptionActivity.this, R.string.please_title);
                } else {
                    // 证明可以提交了
                    if (selectedPhotos.size() == 0) {
                        showProgressDialog(R.string.loading);
                        // 没有选择图片 直接提交
                        startWriteOption();
                    } else {
                        // 得到图片的集合，第一步上传图片，
                        showProgressDialog(R.string.loading);
                        // Decoding and base64-encoding up to nine images runs on a new thread, and
                        // 407284 is issued from that thread. Its result comes back through the
                        // callback, which continues to 407106.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                uploadImages();
                            }
                        }).start();
                    }
                }
            }
        });
    }

    @Override
    protected String getName() {
        return this.getClass().getName();
    }

    private void uploadImages() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < selectedPhotos.size(); i++) {
            String imagePath = selectedPhotos.get(i);
            // Each image becomes a data URI string. The kind field is the text after the last dot,
            // so a path without a dot (lastIndexOf gives -1) sends the whole path as the kind.
            String imageBitmap = "data:image/jpg;base64," + Bimp.bitmapToBase64(Bimp.getBitmap(imagePath));
            Bimp.bitmap = null;
            String ext = imagePath.substring(imagePath.lastIndexOf(".") + 1);
            android.util.Log.w(logTag, "selectedPhotos.size()=" + selectedPhotos.size());
            android.util.Log.w(logTag, "imageBitmap=" + imageBitmap);
            android.util.Log.w(logTag, "Path=" + imagePath);
            android.util.Log.w(logTag, "ext=" + ext);
            JSONObject object = new JSONObject();
            try {
                object.put("kind", ext);
                object.put("image", imageBitmap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }

        android.util.Log.w(logTag, "1111jsonArray=" + array.toString());

        // 发送参数去服务器
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("user_id", user_id);
        // All images go in one JSON array in a single request, so one image_group_id comes back
        // for the whole set.
        params.put("image_list", array.toString());
        params.put("image_group_type", "1");
        requestData(407284, params);
    }


    @Override
    protected void findViews() {
        contentEdit = (EditText) findViewById(R.id.my_stock_point);
        titleEdit = (EditText) findViewById(R.id.my_point_title);
        addImageLayout = (LinearLayout) findViewById(R.id.add_iamge_ll);
        addStockLayout = (LinearLayout) findViewById(R.id.add_stock_ll);
        // 得到焦点
        titleEdit.setFocusableInTouchMode(true);
        titleEdit.setFocusable(true);
        titleEdit.requestFocus();
    }

    @Override
    protected void setListeners() {
        addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_dynamic_opinion_write_charutupian");

                StatsManager.getInstance().commitOnClickEventStats("count_dynamic_opinion_write_charutupian");

                // The limit is nine photos in total, and the picker is told how many remain. For
                // example, with four already chosen, the picker allows five more.
                if (selectedPhotos.size() >= 9) {
                    CustomToast.toastTop(WriteOptionActivity.this, "最多只能添加9张");
                } else {
                    // 隐藏键盘
                    ImeHeper.hideIme(WriteOptionActivity.this, addImageLayout);
                    PhotoPickerIntent intent = new PhotoPickerIntent(WriteOptionActivity.this);
                    intent.setPhotoCount(9 - selectedPhotos.size());
                    // The photo picker and the stock search (below) both use request code 100.
                    // onActivityResult tells them apart by result code: 10 for a stock, RESULT_OK
                    // for photos.
                    startActivityForResult(intent, 100);
                }

            }
        });
        addStockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_dynamic_opinion_write_charugegu");

                StatsManager.getInstance().commitOnClickEventStats("count_dynamic_opinion_write_charugegu");

                Intent intent = new Intent(WriteOptionActivity.this, WriteOptionSearchStockActivity.class);
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("access_load_me_opinion_write");
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("access_load_me_opinion_write");
    }

    public void startWriteOption() {
//可以提交，
        if (canSubmit) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("user_id", user_id);
            params.put("title", title);
            params.put("content", content);
            params.put("flag", "1");
            params.put("authority", "1");
            params.put("daily_type", "1");
            params.put("from_type", "4");
            // 如果有选择图片，并且上传成功，这个肯定不空
            params.put("image_group_id", imageGroupId);
            // The stock parameter is sent only when at least one stock was picked; substring over
            // the full length sends the whole builder.
            if (!TextUtils.isEmpty(stockCodes)) {
                params.put("stock", stockCodes.substring(0, stockCodes.length()));
            }
            requestData(407106, params);
            canSubmit = false;
        }
    }

    class OptionListDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataSucceed(Object object) {
            Log.i(logTag, "-----in RequestDataSucceed- object--->");

        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject, int funNo) {

            switch (funNo) {
                case 407284:
                    // 说明图片上传成功
                    Log.i(logTag, "11111-----in RequestDataSucceed-jsonObject--->" + jsonObject);
                    try {
                        // startWriteOption runs only after image_group_id has been read from
                        // results[0], so the post is sent with the new group id.
                        JSONObject json = ((JSONObject) jsonObject.getJSONArray("results").get(0));
                        imageGroupId = StringHelper.parseJson(json, "image_group_id");
                        startWriteOption();
                        Log.i(logTag, "11111-----image_group_idv=" + imageGroupId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 407106:
                    Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->" + jsonObject);
                    dismissProgressDialog();
                    // writeOptionSuccess runs before postResult is assigned. The dialog only reads
                    // postResult when the share button is tapped, by which time the assignment
                    // below has run.
                    writeOptionSuccess();
                    try {
                        JSONObject json = ((JSONObject) jsonObject.getJSONArray("results").get(0));
                        postResult = json;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void RequestDataError(final Object Objects) {
            // Errors from either request arrive here. canSubmit is reset on the UI thread so the
            // user can tap publish again after the toast.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    canSubmit = true;
                    String request_error = "" + Objects;
                    CustomToast.toast(WriteOptionActivity.this, request_error);
                    dismissProgressDialog();
                }
            });

        }
    }

    /**
     * Clears both fields and re-enables submission, then offers to share. Sharing converts the
     * HTML content to plain text and builds a detail URL from daily_id. Only a completed share
     * clears the photos, sets result 100 and closes the screen; a share error or a cancelled share
     * leaves the screen open. Declining the offer also sets result 100 and closes the screen.
     */
    public void writeOptionSuccess() {
        contentEdit.setText("");
        titleEdit.setText("");
        canSubmit = true;
        MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_opinion");
        StatsManager.getInstance().commitOnClickEventStats("count_click_opinion");
        final TwoButtonDialog dialog = new TwoButtonDialog(this);
        dialog.setAlertTitle("发布成功");
        dialog.setMsg("是否让更多的小伙伴看到您独特的观点？");
        dialog.setCancel("算了吧");
        dialog.setOk("分享到朋友圈");
        dialog.setOKOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_write_option_share_pengyouquan");
                StatsManager.getInstance().commitOnClickEventStats("count_click_write_option_share_pengyouquan");
                String titles = StringHelper.parseJson(postResult, "title");
                String content = StringHelper.parseJson(postResult, "content");
                String daily_id = StringHelper.parseJson(postResult, "daily_id");
                // Html.fromHtml's result is cast to Spannable, and its toString gives the text
                // without markup.
                Spannable spannable = (Spannable) Html.fromHtml(content);
                String plainContent = spannable.toString();// 不带格式化的文字 还有 图片的标记
                Log.w("option", "title==" + titles + "content==" + content + "daily_id==" + daily_id);
                String target_url = StringHelper.getShareUrl("/m/norbenor/index.html#!/finanPlan/finanPlanDetails/viewpointDetails/viewpointDetails.html?daily_id=" + daily_id);
                /** 调起分享模块的方法*/
                dialog.dismiss();
                ParamShareCallBack shareCallback = new ParamShareCallBack() {
                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                        selectedPhotos.clear();
                        setResult(100);
                        finish();
                    }

                    @Override
                    public void onError(Platform platform, int action, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                    }

                };
                ShareAppUtil.showShareDilog(WriteOptionActivity.this, titles, plainContent, target_url, 0, shareCallback);
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(CoreApplication.getInstance(), "count_click_write_option_cancel_share_pengyouquan");
                StatsManager.getInstance().commitOnClickEventStats("count_click_write_option_cancel_share_pengyouquan");
                selectedPhotos.clear();
                setResult(100);
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();

    }

    public void requestData(int num, HashMap<String, String> params) {
        mNetWorkRequest.request(num, params);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNetWorkRequest != null) {
            mNetWorkRequest.removeDataCallBack(getName());
            mNetWorkRequest = null;
        }
        selectedPhotos.clear();
    }

    /**
     * For message 100, appends the tag " $name(marketcode)$ " to the body and moves the cursor to
     * the end. For example, name N, market M and code C give " $N(MC)$ ". Other message codes are
     * ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    String srting = contentEdit.getText().toString();
                    stockTag = " $" + stockName + "(" + market + stockCode + ")$ ";
                    contentEdit.setText(srting + stockTag);
                    contentEdit.setSelection(contentEdit.getText().toString().length());
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public String getString(String string) {
        String result = null;
        if (string == null) {
            result = "";
        } else {
            for (int i = string.length() - 1; i > 0; i++) {
                string.charAt(i);
            }
        }
        return result;
    }

    /**
     * Results from this launch come back with REQUEST_CODE, so a RESULT_OK result replaces the
     * photo list instead of adding to it.
     */
    public void previewPhoto(Intent intent) {
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 200) {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        } else if (resultCode == 10) {
            stockCode = data.getExtras().getString("stock_code");
            market = data.getExtras().getString("market");
            stockName = data.getExtras().getString("stock_name");

            String code = market + ":" + stockCode;
            stockCodes.append(code + ",");
            // The text is changed through the Handler, so the edit runs in a later pass of the
            // main thread's message loop.
            handler.sendEmptyMessage(100);
        }

        android.util.Log.w("path", "resultCode=" + resultCode + "requestCode" + requestCode );
        //实现图片选择器的返回值

        if( resultCode == RESULT_OK && requestCode == REQUEST_CODE){
            ArrayList<String> imagePahts = null;
            if(data != null) imagePahts = data.getStringArrayListExtra("SELECTED_PHOTOS");
            selectedPhotos.clear();
            if(imagePahts != null) selectedPhotos.addAll(imagePahts);
            photoAdapter.notifyDataSetChanged();
        }else if(resultCode == RESULT_OK && requestCode == 100){
            ArrayList<String> imagePahts = null;
            if(data != null){
                imagePahts =  data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            // Photos from the picker launched with code 100 are added to those already chosen. The
            // picker's count limit keeps the total at nine or fewer.
            if(imagePahts != null)  selectedPhotos.addAll(imagePahts);
            photoAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same confirmation as the header's back button. It is shown only on the first press
        // (repeat count 0), and only while the body or the photo list is non-empty; returning true
        // consumes the key so the dialog decides whether to leave.
        if( (keyCode == KeyEvent.KEYCODE_BACK ) && event.getRepeatCount() == 0
                && (contentEdit.getText().toString().length() > 0 || selectedPhotos.size() > 0)) {
            final TwoButtonDialog dialog = new TwoButtonDialog(this);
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
                public void onCancel(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                }
            });
            dialog.show();
            // 交给对话框决定是否退出
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
