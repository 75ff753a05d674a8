/*
 * Lets the current user rate another user, given by the to_user_id intent extra, on two star bars
 * plus an optional text, and shows any rating already stored. initData registers a callback under
 * the activity name, then fetches the existing rating with funcNo 407320; the reply is forwarded
 * through messageHandler to showComment, which fills the stars, text and verdict label. Each star
 * change posts message 100 or 101, which updates one score and recomputes the label from the sum.
 * The header button sends funcNo 407318, and its success reply closes the screen.
 */
package cn.com.norbenor.gentouwang.master.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.base.NorbenorBaseActivity;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.CustomToast;
import cn.com.norbenor.gentouwang.master.utils.ImeHeper;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.view.RatingBarView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterPingJiaActivity  extends NorbenorBaseActivity {
    private ImageView ivLeft;
    private TextView headerTitle;
    private TextView rightButton;

    private RatingBarView zhidaoRatingBar;
    private RatingBarView jiaoliuRatingBar;
    private TextView pingJiaResult;
    private EditText pingJiaContent;
    protected NetWorkRequestBase mNetWorkRequest;
    private GroupListDataCallBackImpl groupListCallBack;
    private String logTag = this.getClass().getSimpleName()+"-lxp";

    /**
     * Scores stay 0 until a bar is rated or an existing rating is loaded; startPingJiaMaster
     * refuses to submit while either one is 0.
     */
    private int zhidaoScore = 0;
    private int jiaoliuScore = 0;
    private int totalScore = 0;
    /**
     * Gate against repeated submissions: cleared when a request is sent, restored on success or on
     * a request error.
     */
    private boolean canSubmit = true;

    String toUserId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.master_pingjia_layout);

        // The rated user's id, sent with both the fetch and the submit requests.
        toUserId = getIntent().getStringExtra("to_user_id");
        findViews();
        initHeader();
        initData();
        setListeners();
    }

    @Override
    protected void findViews() {
        zhidaoRatingBar = (RatingBarView) findViewById(R.id.zhidao_ratingbar);
        jiaoliuRatingBar = (RatingBarView) findViewById(R.id.jiaoliu_ratingbar);
        pingJiaResult = (TextView) findViewById(R.id.pingjia_result);
        pingJiaContent = (EditText) findViewById(R.id.my_pingjia_content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the callback registered in initData, using the same getName() key.
        mNetWorkRequest.removeDataCallBack(getName());
    }

    /**
     * @Title: initHeader
     * @Description: 初始化标题栏
     */
    private void initHeader() {
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context can be finished; the keyboard is hidden first, then the
                // screen closes with a slide-out animation.
                if (v.getContext() instanceof Activity) {
                    Activity content = (Activity) v.getContext();
                    ImeHeper.hideIme(content, v);
                    content.finish();
                    content.overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_right_out);
                }
            }
        });

        headerTitle = (TextView) findViewById(R.id.norbenor_header_title);
        headerTitle.setText("用户评价");

        rightButton = (TextView) findViewById(R.id.tv_right);
        rightButton.setText("发表");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPingJiaMaster();
            }
        });

    }

    @Override
    protected void setListeners() {

        zhidaoRatingBar.setOnRatingListener(new RatingBarView.OnRatingListener() {

            @Override
            public void onRating(Object bindObject, int RatingScore) {
                // Each bar posts to messageHandler instead of setting the fields directly; the
                // guide score travels in arg1 under code 100, the attitude score in arg2 under
                // code 101 below.
                Message message=new Message();
                message.what=100;
                message.arg1=RatingScore;
                messageHandler.sendMessage(message);

            }
        });

        jiaoliuRatingBar.setOnRatingListener(new RatingBarView.OnRatingListener() {

            @Override
            public void onRating(Object bindObject, int RatingScore) {
                Message message=new Message();
                message.what=101;
                message.arg2=RatingScore;
                messageHandler.sendMessage(message);
            }
        });

    }

    @Override
    protected void initData() {
        // getComment runs last so the callback is already registered when the first request is
        // issued.
        mNetWorkRequest = new NetWorkRequestBase(getName());
        groupListCallBack = new GroupListDataCallBackImpl();
        mNetWorkRequest.addDataCallBack(getName(), groupListCallBack);

        getComment();
    }

    private void getComment(){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("to_user_id", toUserId);
        map.put("user_id", UserInfo.getUserInstance().getUser_id());
        // The reply is handled in the 407320 branch of GroupListDataCallBackImpl.
        requestData(407320, map);
    }

    @Override
    protected void initViews() {

    }

    public void startPingJiaMaster() {
        String editContent = pingJiaContent.getText().toString().trim();
        // Either score at 0 shows a prompt and sends nothing; the text itself may be empty.
        if (zhidaoScore <= 0 || jiaoliuScore <= 0) {
            CustomToast.toastTop(this, "请对评分项进行评分");
        } else {
            // While a submission is in flight canSubmit is false, so further taps do nothing until
            // the callback resets it.
            if (canSubmit) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("to_user_id", toUserId);
                map.put("comment", editContent);
                // Scores go out as decimal strings, e.g. 4 becomes "4".
                map.put("evaluate_guide_value", zhidaoScore + "");
                map.put("evaluate_attitude_value", jiaoliuScore + "");
                requestData(407318, map);
                canSubmit = false;
                showProgressDialog(R.string.loading);
            }
        }

    }

    /**
     * Shows a toast, resets the submit gate and closes the screen.
     */
    public void pingJiaSuccess() {
        CustomToast.toastTop(MasterPingJiaActivity.this, "评价成功");
        pingJiaContent.setText(null);
        canSubmit = true;
        this.finish();
    }

    /**
     * 封装api
     *
     * @param funcNo
     * @param map
     */
    public void requestData(int funcNo, HashMap<String, String> map) {
        mNetWorkRequest.request(funcNo, map);
    }

    /**
     * 传进去的东西是json结构体
     * 其中的某些项也有数据和结构体
     *
     * @param json
     */
    private void showComment(JSONObject json) {
        String comment = StringHelper.parseJson(json, "comment");
        pingJiaContent.setText(comment);
        String zdMarks = StringHelper.parseJson(json, "evaluate_guide_value");
        String jlMarks = StringHelper.parseJson(json, "evaluate_attitude_value");
        // Float parsing accepts stored values with a fraction; they are truncated toward zero for
        // the stars, e.g. "3.5" becomes 3, while the label uses the untruncated sum.
        float zdFMarks = Float.parseFloat(zdMarks);
        float jlFMarks = Float.parseFloat(jlMarks);
        float totalMarks = zdFMarks + jlFMarks;
        int zdIntMarks = (int) zdFMarks;
        int jlIntMarks = (int) jlFMarks;
        zhidaoScore = zdIntMarks;
        jiaoliuScore = jlIntMarks;
        zhidaoRatingBar.setStar(zdIntMarks, false);
        jiaoliuRatingBar.setStar(jlIntMarks, false);
        Log.w("111args=", "zdMarks=" + zdIntMarks + "jlMarks" + jlIntMarks);

        // The bands cover whole-number sums 0 to 10; a sum between bands or outside them shows
        // 未评价. For example 4 + 3 = 7 shows 好评, but 4.5 + 4 = 8.5 matches no band.
        if (0 <= totalMarks && totalMarks <= 2) {
            pingJiaResult.setText("差评");
        } else if (3 <= totalMarks && totalMarks <= 4) {
            pingJiaResult.setText("一般");
        } else if (5 <= totalMarks && totalMarks <= 6) {
            pingJiaResult.setText("还行");
        } else if (7 <= totalMarks && totalMarks <= 8) {
            pingJiaResult.setText("好评");
        } else if (9 <= totalMarks && totalMarks <= 10) {
            pingJiaResult.setText("超好评");
        } else {
            pingJiaResult.setText("未评价");
        }
    }

    @Override
    protected String getName() {
        return this.getClass().getSimpleName();
    }

    class GroupListDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataSucceed(Object object) {
            Log.i(logTag, "-----in RequestDataSucceed- object--->");
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject) {
        }

        @Override
        public void RequestDataSucceed(JSONObject jsonObject,int funNo) {
            // Code 407318 is the submission reply: the progress dialog is closed and the screen
            // finishes.
            if (funNo == 407318) {
                Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->"+jsonObject);
                dismissProgressDialog();
                pingJiaSuccess();
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    pingJiaSuccess();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (funNo == 407320) {
                Log.i(logTag, "-----in RequestDataSucceed-jsonObject--->"+jsonObject);
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        JSONObject json = (JSONObject) jsonArray.get(0);
                        // Posted as message 11 so showComment runs on the handler's thread rather
                        // than in this callback.
                        Message message=new Message();
                        message.what=11;
                        message.obj=json;
                        messageHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void RequestDataError(Object Objects) {
            // Runs on the UI thread; hides the progress dialog and re-enables submission so the
            // user can try again.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    canSubmit = true;
                }
            });
        }
    }


    /**
     * Built with the no-argument constructor, so it handles messages on the thread that
     * constructed the activity. Code 11 carries a JSON rating in obj; codes 100 and 101 carry a
     * score and leave obj null, which the cast accepts.
     */
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject json=(JSONObject) msg.obj;
            switch (msg.what){
                case 11:
                    showComment(json);
                    break;
                case 100:
                    zhidaoScore = msg.arg1;
                    // The sum uses the stored other score, e.g. guide 3 with attitude 2 gives 5
                    // and shows 还行; a sum outside 0 to 10 leaves the label unchanged.
                    totalScore = zhidaoScore + jiaoliuScore;
                    if (0 <= totalScore && totalScore <= 2) {
                        pingJiaResult.setText("差评");
                    } else if (3 <= totalScore && totalScore <= 4) {
                        pingJiaResult.setText("一般");
                    } else if (5 <= totalScore && totalScore <= 6) {
                        pingJiaResult.setText("还行");
                    } else if (7 <= totalScore && totalScore <= 8) {
                        pingJiaResult.setText("好评");
                    } else if (9 <= totalScore && totalScore <= 10) {
                        pingJiaResult.setText("超好评");
                    }
                    Log.w("args=", "zhidao=" + zhidaoScore + "pingJiaTotalMarks" + totalScore);

                    break;
                case 101:
                    jiaoliuScore = msg.arg2;
                    // Same banding as code 100, with the attitude score taken from arg2.
                    totalScore = zhidaoScore + jiaoliuScore;
                    if (0 <= totalScore && totalScore <= 2) {
                        pingJiaResult.setText("差评");
                    } else if (3 <= totalScore && totalScore <= 4) {
                        pingJiaResult.setText("一般");
                    } else if (5 <= totalScore && totalScore <= 6) {
                        pingJiaResult.setText("还行");
                    } else if (7 <= totalScore && totalScore <= 8) {
                        pingJiaResult.setText("好评");
                    } else if (9 <= totalScore && totalScore <= 10) {
                        pingJiaResult.setText("超好评");
                    }
                    Log.w("args=", "jiaoliu=" + jiaoliuScore + "pingJiaTotalMarks" + totalScore);
                    break;
            }
        }
    };
}
