/*
 * Singleton hub for red-dot reminder data: it sends request 407337 to fetch reminders and request
 * 407339 with a remind_key. Successes and errors arriving on its own NetWorkRequestBase callback
 * are fanned out to every listener in callBacks. notityRedDataCallback fans externally supplied
 * data out the same way through a separate listener method.
 */
package cn.com.norbenor.gentouwang.master.service;

import cn.com.norbenor.gentouwang.master.network.NetWorkRequestBase;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class UpdataRedMessage {

    protected static UpdataRedMessage instance;
    /**
     * This value is the key for the NetWorkRequestBase instance and for registering the internal
     * callback, and it is also used as the log tag.
     */
    private static String callBackKey = "NetWorkRequestUpdataRedDian-dev";
    private static int redDotRequestNo = 407337;
    private static int updateRedDotRequestNo = 407339;
    private UpdataRedDianCallBackImpl dataCallBack;
    protected NetWorkRequestBase mNetWorkRequest;
    private boolean enabled = true;
    HashMap<String, UpdataRedDianCallBack> callBacks = new HashMap<String, UpdataRedDianCallBack>();
    WeakReference<UpdataRedDianCallBack> currentCallBack;
    /**
     * The constructor is public, so callers can create extra instances besides getInstance(), each
     * with its own request object and listener map.
     */
    public UpdataRedMessage(){
        mNetWorkRequest = new NetWorkRequestBase(callBackKey);
        dataCallBack = new UpdataRedDianCallBackImpl();
        mNetWorkRequest.addDataCallBack(callBackKey,dataCallBack);
    }
    public static UpdataRedMessage getInstance() {
        if (instance == null) {
            instance = new UpdataRedMessage();
        }
        return instance;
    }

    public void request(){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", UserInfo.getUserInstance().getUser_id());
        // Unlike updateRemind, this sends even when nobody is logged in, using whatever getUser_id
        // returns.
        mNetWorkRequest.request(redDotRequestNo, map);
    }

    public void updateRemind(String remind_key){
        // Calls made while logged out are dropped without sending anything.
        if(UserInfo.getUserInstance().isLogin()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("user_id", UserInfo.getUserInstance().getUser_id());
            map.put("remind_key", remind_key);
            mNetWorkRequest.request(updateRedDotRequestNo, map);
        }
    }

    public void addDataCallBack(String key, UpdataRedDianCallBack task) {
        callBacks.put(key, task);
    }

    public void removeDataCallBack(String key) {
        callBacks.remove(key);
    }

    public UpdataRedDianCallBack getDataCallBack(String key) {
        if (callBacks.containsKey(key)) {
            return callBacks.get(key);
        } else {
            return null;
        }
    }


    public void notityRedDataCallback(JSONObject object){
        for (HashMap.Entry<String ,UpdataRedDianCallBack> entry:callBacks.entrySet()) {
            Log.i(callBackKey, "   " + entry.getKey() + ":" + entry.getValue());
            // The WeakReference wraps a listener that callBacks still holds strongly, so get()
            // returns it. Listeners are called in HashMap order, which is unspecified, and must
            // not add or remove callbacks while being notified, or the iteration throws
            // ConcurrentModificationException.
            currentCallBack = new WeakReference<UpdataRedDianCallBack>(callBacks.get(entry.getKey()));
            currentCallBack.get().NotityRedDianSuccess(object);
        }
    }


    class UpdataRedDianCallBackImpl implements NetWorkRequestBase.DataCallback {

        /**
         * Only the funcNo success overload and the error method forward to listeners; these other
         * two overloads do nothing.
         */
        @Override
        public void RequestDataSucceed(Object Objects) {
        }

        @Override
        public void RequestDataSucceed(JSONObject datas) {

        }

        @Override
        public void RequestDataSucceed(JSONObject datas, int funcNo) {
            // funcNo is ignored, so a success of either request delivered here reaches every
            // listener through UpdataRedDianSuccess.
            for (HashMap.Entry<String ,UpdataRedDianCallBack> entry:callBacks.entrySet()) {
                Log.i(callBackKey, "   " + entry.getKey() + ":" + entry.getValue());
                currentCallBack = new WeakReference<UpdataRedDianCallBack>(callBacks.get(entry.getKey()));
                currentCallBack.get().UpdataRedDianSuccess(datas);
            }
        }

        @Override
        public void RequestDataError(Object Objects) {
            // Each error is logged and then reported to every listener via UpdataRedDianFails,
            // without saying which request failed.
            Log.w("","Objects==" + Objects);
            for (HashMap.Entry<String ,UpdataRedDianCallBack> entry:callBacks.entrySet()) {
                Log.i(callBackKey, "   " + entry.getKey() + ":" + entry.getValue());
                currentCallBack = new WeakReference<UpdataRedDianCallBack>(callBacks.get(entry.getKey()));
                currentCallBack.get().UpdataRedDianFails();
            }
        }
    }




    /**
     * Listeners implement all three methods: two for this object's own request results and one for
     * data passed to notityRedDataCallback.
     */
    public interface UpdataRedDianCallBack {
        public void UpdataRedDianSuccess(JSONObject object);
        public void UpdataRedDianFails();
        public void NotityRedDianSuccess(JSONObject object);
    }


}
