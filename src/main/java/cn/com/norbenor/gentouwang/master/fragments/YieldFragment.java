/*
 * Loads about a year of daily yield figures for one fund code plus a benchmark, and draws both on
 * a chart where dragging a cross line shows the values for one day. onCreateView inflates the view
 * once, initData reads the arguments and builds the callbacks, and refreshData sends request
 * 407003. The response callback fills three parallel lists and then sends message 100 (data) or
 * 104 (empty or error) to the handler, which sets up the chart. The lists and isLoadCompleted are
 * shared state, reset only in onDestroyView. The cross-line and handler code also reads static
 * views and fields of MasterDetailsFragment.
 */
package cn.com.norbenor.gentouwang.master.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.norbenor.gentouwang.master.R;
import cn.com.norbenor.gentouwang.master.activities.GuideIndexActivity;
import cn.com.norbenor.gentouwang.master.base.NorbeNorBaseFragment;
import cn.com.norbenor.gentouwang.master.fragments.masterfragments.MasterDetailsFragment;
import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.utils.DisplayUtil;
import cn.com.norbenor.gentouwang.master.utils.Log;
import cn.com.norbenor.gentouwang.master.utils.StringHelper;
import cn.com.norbenor.gentouwang.master.views.CrossLine;
import cn.com.norbenor.gentouwang.master.views.YieldChartView;

import com.android.thinkive.framework.util.PreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YieldFragment extends NorbeNorBaseFragment {
    protected YieldChartView yieldView;
    protected String TAG = getClass().getSimpleName();
    protected String netfundCode;
    protected String name;

    protected View root;
    protected TextView tv_time, tv_me, tv_grail, tv_right_title;
    protected LinearLayout llt_left, llt_right;
    protected CrossLine.CrossLineCallBack crossLineCallBack;

    /**
     * fundYieldList and dateList are filled together from the first results entry, so their
     * indexes match; benchmarkYieldList comes from the later entries, and the cross-line callback
     * reads all three at the same index.
     */
    final List<String> fundYieldList = new ArrayList<String>();
    final List<String> benchmarkYieldList = new ArrayList<String>();
    final List<Long> dateList = new ArrayList<Long>();
    /**
     * Epoch-millisecond time of the day under the cross line, taken from dateList.
     */
    long selectedTime;

    private GetDataCallBackImpl dataCallBack;
    protected NetWorkRequestBase mNetWorkRequest;
    protected boolean isLoadCompleted = false;
    protected boolean isCrossLineShow = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // root is kept until onDestroyView clears it, so a later onCreateView call while it is
        // still set returns the same view without reading arguments or requesting again.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_yield, null);
            findViews(root);
            initData();
            refreshData();
        }
        return root;
    }

    @Override
    protected String getName() {
        return null;
    }

    @Override
    protected void findViews(View root) {
        yieldView = (YieldChartView) root.findViewById(R.id.yieldView);
        tv_time = (TextView) root.findViewById(R.id.tv_time);
        tv_me = (TextView) root.findViewById(R.id.tv_me);
        tv_grail = (TextView) root.findViewById(R.id.tv_grail);
        tv_right_title = (TextView) root.findViewById(R.id.tv_right_title);
        llt_left = (LinearLayout) root.findViewById(R.id.llt_left);
        llt_right = (LinearLayout) root.findViewById(R.id.llt_right);
    }

    @Override
    protected void setListeners() {

    }

    public void refreshData() {
        initUserInfo();
        // The flag is set before the request is sent so later calls do not load again until
        // onDestroyView clears the lists and the flag. The lists are otherwise only appended to,
        // so a second load would duplicate every point.
        if (StringHelper.isNotEmpty(netfundCode) && !isLoadCompleted) {

            isLoadCompleted = true;
            // Registered under TAG; onDestroyView removes the callback by the same key.
            mNetWorkRequest.addDataCallBack(TAG, dataCallBack);
            final HashMap<String, String> params = new HashMap<String, String>();
            params.put("netfund_code", netfundCode);
            // Asks the server for 365 days of points.
            params.put("dayNum", "365");
            mNetWorkRequest.request(407003, params);
        }
    }

    /**
     * Fills netfundCode and name from the host activity's intent extras only when they are still
     * empty, so values taken from the fragment arguments in initData win.
     */
    protected void initUserInfo() {
        if (StringHelper.isEmpty(netfundCode) || StringHelper.isEmpty(name)) {
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null) {
                if (StringHelper.isEmpty(netfundCode))
                    netfundCode = bundle.getString("netfund_code");
                if (StringHelper.isEmpty(name))
                    name = bundle.getString("name");
            }
        }
    }

    @Override
    protected void initData() {
        // Expects the fragment to have been given arguments; the name prefers "real_name" and
        // falls back to "nick_name" when that is empty.
        Bundle bundle = getArguments();
        netfundCode = bundle.getString("netfund_code");
        name = bundle.getString("real_name");
        if (StringHelper.isEmpty(name))
            name = bundle.getString("nick_name");

        mNetWorkRequest = new NetWorkRequestBase(TAG);
        dataCallBack = new GetDataCallBackImpl();

        crossLineCallBack = new CrossLine.CrossLineCallBack() {
            @Override
            public void crossLineShowCallBack(int index) {

                // index comes from the chart and is used for the date and both yield lists, so it
                // must be valid for all three.
                selectedTime = dateList.get(index);
                String date = formatDateStandard(selectedTime);
                // Only the first call of a drag swaps the summary layout for the per-day layout
                // and tells the parent refresh layout and list not to intercept touches, so the
                // drag moves the cross line instead of scrolling; later calls just update the
                // texts.
                if (!isCrossLineShow) {
                    initUserInfo();
                    isCrossLineShow = true;
                    llt_left.setVisibility(View.VISIBLE);
                    tv_right_title.setVisibility(View.GONE);
                    llt_right.setVisibility(View.GONE);

                    if (MasterDetailsFragment.mRefreshLayout != null) {
                        MasterDetailsFragment.mRefreshLayout.requestDisallowInterceptTouchEvent(true);
                        MasterDetailsFragment.mListView.requestDisallowInterceptTouchEvent(true);

                    }
                }
                tv_time.setText(date);
                String fundYieldText = fundYieldList.get(index);
                String benchmarkYieldText = benchmarkYieldList.get(index);
                // Yield strings are parsed to pick a color by sign; a value such as "12.5" gives
                // "#dd3434".
                String fundYiel_color = getColor(Double.parseDouble(fundYieldText));
                String benchmarkYiel_color = getColor(Double.parseDouble(benchmarkYieldText));
                // The label uses the fund owner's name in a fixed red, and the number is colored
                // by getColor and followed by a percent sign.
                String fundYieldWithColor = "<font color=\"#dd3434\">" + name + ":</font>&nbsp<font color=" + fundYiel_color + ">" + fundYieldText + "%</font>";
                String benchmarkYieldWithColor = "<font color=\"#459ee0\">大盘:</font>&nbsp<font color=" + benchmarkYiel_color + ">" + benchmarkYieldText + "%</font>";
                tv_me.setText(Html.fromHtml(fundYieldWithColor));
                tv_grail.setText(Html.fromHtml(benchmarkYieldWithColor));
            }

            @Override
            public void crossLineHideCallBack() {
                // Restores the summary layout and lets the parent views intercept touches again,
                // undoing the changes made on the first show.
                isCrossLineShow = false;
                llt_left.setVisibility(View.GONE);
                tv_right_title.setVisibility(View.VISIBLE);
                llt_right.setVisibility(View.VISIBLE);

                if (MasterDetailsFragment.mRefreshLayout != null) {
                    MasterDetailsFragment.mRefreshLayout.requestDisallowInterceptTouchEvent(false);
                    MasterDetailsFragment.mListView.requestDisallowInterceptTouchEvent(false);
                }
            }
        };
    }

    /**
     * Positive values map to red "#dd3434", negative ones to green "#13aa41" (e.g. -0.3), and
     * exactly zero to gray "#666666".
     */
    protected String getColor(double stop_percent) {
        String color;
        if (stop_percent > 0) {
            color = "#dd3434";
        } else if (stop_percent < 0) {
            color = "#13aa41";
        } else {
            color = "#666666";
        }
        return color;
    }

    protected MyHandler handler = new MyHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 100 means the lists were filled; 104 means no data or a failed request, and draws
            // only a default empty scale.
            switch (msg.what) {
                case 100:
                    // If the loading view of the detail fragment is absent, the handler returns
                    // and draws nothing.
                    if (MasterDetailsFragment.loading_content == null) return;
                    MasterDetailsFragment.loading_content.setVisibility(View.GONE);
                    if ("1".equals(MasterDetailsFragment.apply_state)) {
                        showGuide(MasterDetailsFragment.pingjia_xingxing_ll);
                    }
                    // With no benchmark points the chart gets a fixed 40% to -40% scale and a
                    // single bottom label showing the current month.
                    if (benchmarkYieldList == null || benchmarkYieldList.size() <= 0) {
                        String date = getTodayDate();
                        yieldView.setMainChartScale(new String[]{"40%", "20%", "0%", "-20%", "-40%"}, new String[0], new String[]{"", date, ""});
                        yieldView.invalidateAllView();
                        return;
                    }
                    yieldView.setChartType();
                    yieldView.setDoubleBuffer(false);
                    yieldView.setSupportTouchEvent(true);
                    yieldView.setShowCrossLineCallBack(crossLineCallBack);

                    int size = dateList.size();
                    // The bottom labels are the first, middle and last dates; for 365 points the
                    // middle one is index 182.
                    long midTime = dateList.get(size / 2);
                    String[] bottomScale = new String[]{formatDate(dateList.get(0)),
                            formatDate(midTime), formatDate(dateList.get(size - 1))};


                    // The extremes are set from the bare numbers before formatScale appends "%",
                    // because Float.valueOf could not parse the suffixed strings; index 0 is the
                    // top value and index 4 the bottom.
                    String[] leftScale = getLeftScale(fundYieldList, benchmarkYieldList);
                    yieldView.setMainCoordinatesExtremum(Float.valueOf(leftScale[0]), Float.valueOf(leftScale[4]));
                    leftScale = formatScale(leftScale);

                    yieldView.setMainChartScale(leftScale, new String[]{}, bottomScale);
                    yieldView.setYieldData(fundYieldList, benchmarkYieldList);
                    yieldView.invalidateAllView();
                    break;
                case 104:
                    if (MasterDetailsFragment.loading_content == null) return;
                    String date = getTodayDate();
                    MasterDetailsFragment.loading_content.setVisibility(View.GONE);
                    yieldView.setMainChartScale(new String[]{"40%", "20%", "0%", "-20%", "-40%"}, new String[0], new String[]{"", date, ""});
                    yieldView.invalidateAllView();
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {

    }

    class GetDataCallBackImpl implements NetWorkRequestBase.DataCallback {

        @Override
        public void RequestDataSucceed(Object object) {
        }

        @Override
        public void RequestDataSucceed(JSONObject result) {
        }

        @Override
        public void RequestDataSucceed(JSONObject result, int function_no) {
            // Each profit item is read as an array of [time, yield].
            Log.d(TAG, function_no + "RequestDataSucceed" + result.toString());

            // Entry 0 of "results" holds the fund series and its dates; every later entry adds to
            // the benchmark list.
            JSONArray results = result.optJSONArray("results");
            if (results == null || results.length() <= 0) {
                handler.sendEmptyMessage(104);
                return;
            }

            for (int i = 0; i < results.length(); i++) {
                JSONArray profitList = StringHelper.parseJson2Array(results.optJSONObject(i), "profit");
                // An entry without profit points stops parsing and sends 104 instead of 100.
                if (profitList == null || profitList.length() < 1) {
                    handler.sendEmptyMessage(104);
                    return;
                }
                for (int j = 0, size = profitList.length(); j < size; j++) {
                    JSONArray dailyYiled = profitList.optJSONArray(j);
                    String yiled = dailyYiled.optString(1);
                    // Dates are taken only from the first entry, so the benchmark points are
                    // matched to them by position.
                    if (i == 0) {
                        fundYieldList.add(yiled);
                        dateList.add(dailyYiled.optLong(0));
                    } else {
                        benchmarkYieldList.add(yiled);
                    }
                }
            }
            handler.sendEmptyMessage(100);
        }

        @Override
        public void RequestDataError(Object Objects) {
            // The error object is only logged; the screen gets the same empty chart as for an
            // empty result.
            String error = "";
            if (Objects != null) {
                error = Objects.toString();
            }
            Log.d(TAG, "RequestDataError****" + error);
            handler.sendEmptyMessage(104);
        }
    }

    /**
     * 计算左边5个刻度值
     */
    public String[] getLeftScale(List<String> fundYieldList, List<String> benchmarkYieldList) {

        // Both extremes start at 0, so the range always includes zero: maxPrice ends at least 0
        // and minPrice at most 0.
        float maxPrice = 0;
        float minPrice = 0;
        String[] leftScale = new String[5];

        List<String> priceList = new ArrayList<>();
        priceList.addAll(fundYieldList);
        priceList.addAll(benchmarkYieldList);

        for (int i = 0, size = priceList.size(); i < size; i++) {
            if (Float.valueOf(priceList.get(i)) > maxPrice) {
                maxPrice = Float.valueOf(priceList.get(i));
            }
            minPrice = Float.valueOf(priceList.get(i)) < minPrice ? Float.valueOf(priceList.get(i)) : minPrice;
        }
        leftScale[0] = maxPrice + "";
        leftScale[1] = minPrice + "";

        Log.d(TAG, "maxPrice" + maxPrice + "minPrice" + minPrice);

        // The step is a multiple of 5 sized from a quarter of the range; e.g. max 30.5 and min -12
        // give a range of 42.5, 10.625 per quarter, (10 / 4 + 1) * 5 = 15.
        float priceDuration = Math.abs(maxPrice - minPrice) / 4;
        int avg = (((int) (priceDuration)) / 4 + 1) * 5;
        // Raises the top to the first multiple of the step that is above the maximum, trying only
        // 0 to 4 steps; in the example 45 is chosen, giving labels 45, 30, 15, 0, -15. With max
        // and min both 0 the step is 5 and the labels are 5, 0, -5, -10, -15.
        for (int i = 0; i < 5; i++) {
            if (avg * i > maxPrice) {
                maxPrice = avg * i;
                break;
            }
        }

        for (int i = 0; i < 5; i++) {
            // The cast drops any fraction toward zero, so a top left as a non-multiple, such as
            // 30.5, becomes 30.
            leftScale[i] = "" + (int) (maxPrice - avg * i);
        }
        priceList.clear();
        return leftScale;
    }

    /**
     * Changes the given array in place and returns that same array.
     */
    public String[] formatScale(String[] scale) {
        for (int i = 0; i < scale.length; i++) {
            scale[i] += "%";
        }
        return scale;
    }


    protected String getTodayDate() {
        Calendar todayCal = Calendar.getInstance();
        // Two-digit year and month, the same pattern formatDate uses for the chart's bottom
        // labels, in the device's default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yy年MM月");
        return df.format(todayCal.getTime());
    }

    public String formatDate(long time) {
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("yy年MM月");
        return dateFormatter.format(new Date(time));
    }

    /**
     * Full day format shown above the cross-line values.
     */
    public String formatDateStandard(long time) {
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormatter.format(new Date(time));
    }

    /**
     * Clearing root, the lists and the flag lets the next onCreateView inflate again and
     * refreshData load again without duplicate points; removing the callback stops responses from
     * reaching this instance.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        root = null;
        mNetWorkRequest.removeDataCallBack(TAG);
        isLoadCompleted = false;
        fundYieldList.clear();
        benchmarkYieldList.clear();
        dateList.clear();
    }


    public void showGuide(final View view) {

        // The guide is shown only while the "guide_pingjia" preference is true, which is the
        // default; nothing here sets it to false.
        if (PreferencesUtil.getBoolean(mActivity, "guide_pingjia", true)) {

            // The no-argument Handler posts to the calling thread's looper; the view's screen
            // location is read when the runnable runs, 100 ms later, not when showGuide is called.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {

                public void run() {
                    Intent intent = new Intent(mActivity, GuideIndexActivity.class);
                    intent.putExtra("guide", 6);
                    intent.putExtra("ArrayPoints", buildGuidePointsJson(view));
                    intent.putExtra("cover", true);
                    mActivity.startActivity(intent);
                    mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                }
            }, 100);
        }
    }

    /**
     * Produces a JSON array holding one highlight rectangle per view, in the order given, as a
     * string for the guide intent.
     */
    private String buildGuidePointsJson(View... views) {
        int count = views.length;
        JSONArray jsonArrayOut = new JSONArray();
        for (int i = 0; i < count; ++i) {
            View v = views[i];
            jsonArrayOut.put(buildGuidePointJson(v, i));
        }
        return jsonArrayOut.toString();
    }

    private JSONObject buildGuidePointJson(View v, int index) {
        JSONObject jsonObject = new JSONObject();

        // Screen coordinates are pulled in by 4 px at the sides and 5 px at top and bottom; e.g. a
        // 200x50 view at (100, 300) on KitKat or later gives l 104, r 296, t 305, b 345.
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        try {
            jsonObject.put("l", location[0] + 4);
            jsonObject.put("r", location[0] + v.getWidth() - 4);
            float titleHeight = 0;
            // Below KitKat the title bar height is subtracted from the vertical edges.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                titleHeight = DisplayUtil.getTitleBarHeight(mActivity);
            }
            jsonObject.put("t", location[1] - titleHeight + 5);
            jsonObject.put("b", location[1] + v.getHeight() - titleHeight - 5);

            jsonObject.put("gravity", Gravity.BOTTOM);
            jsonObject.put("xOffset", DisplayUtil.dip2px(mActivity, 10));
            jsonObject.put("yOffset", DisplayUtil.dip2px(mActivity, 5));

        } catch (JSONException e) {
            // A JSON error is only printed, and the partly filled object is still returned.
            e.printStackTrace();
        }

        return jsonObject;
    }
}
