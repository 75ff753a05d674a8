// Stand-in for the com.android.thinkive.framework library: asks the upgrade address for the newest version and offers its download.
// Reply: {"error_no":"0","results":[{"version":"x.y.z","download_url":"...","description":"..."}]}.
package com.android.thinkive.framework.upgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.network.RequestBean;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.util.AppUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

public class UpgradeManager {
    private final Context mContext;

    private UpgradeManager(Context context) {
        mContext = context;
    }

    public static UpgradeManager getInstance(Context context) {
        return new UpgradeManager(context);
    }

    public void checkUpgradeInfo(String addressName) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("version", AppUtil.getVersionName(mContext));
        param.put("channel", "android");
        RequestBean bean = new RequestBean();
        bean.setUrlName(addressName);
        bean.setParam(param);
        NetWorkService.getInstance().request(bean, new ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray results = response.optJSONArray("results");
                JSONObject info = results == null ? null : results.optJSONObject(0);
                if ("0".equals(response.optString("error_no")) && info != null
                        && isNewer(info.optString("version"), AppUtil.getVersionName(mContext))) {
                    offer(info);
                }
            }

            @Override
            public void onErrorResponse(Exception error) {
                android.util.Log.w("UpgradeManager", "upgrade check failed", error);
            }
        });
    }

    static boolean isNewer(String remote, String local) {
        String[] r = remote.split("\\.");
        String[] l = local.split("\\.");
        for (int i = 0; i < Math.max(r.length, l.length); i++) {
            int a = i < r.length ? parse(r[i]) : 0;
            int b = i < l.length ? parse(l[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void offer(JSONObject info) {
        final String url = info.optString("download_url");
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本 " + info.optString("version"))
                .setMessage(info.optString("description"))
                .setNegativeButton("以后再说", null)
                .setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }).show();
    }
}
