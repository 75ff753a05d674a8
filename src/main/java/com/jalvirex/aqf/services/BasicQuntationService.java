/*
 * Base for quotation services that run named repeating tasks on a shared Timer, push results to
 * registered observers and cache list data in a database. Constructing an instance registers it in
 * QuotationConfigUtils.sServiceArrayList in place of any entry with the same simple class name.
 * Subclasses pair startTimer with stopTimer per name and report through notifyDataObserver.
 * writeIntoDataBase and readFromDataBase run ListCacheDBManager work on AsyncTask threads and
 * answer through an ICallBack.
 */
package com.jalvirex.aqf.services;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.bean.ListCacheBean;
import com.jalvirex.aqf.db.manager.ListCacheDBManager;
import com.jalvirex.aqf.exceptions.ObserverRegistException;
import com.jalvirex.aqf.exceptions.ParamterWrongException;
import com.jalvirex.aqf.interfaces.ICallBack;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BasicQuntationService {

    private final Set dataObservers = new HashSet();

    protected TKFragmentActivity mTkFragmentActivity = null;

    /**
     * Holds at most one task per name, because startTimer cancels the task already stored under a
     * key before storing the new one.
     */
    private final Map<Object, TimerTask> timerTasks = new HashMap<Object, TimerTask>();

    /**
     * One Timer is shared by all named tasks. A later construction of the same service class may
     * cancel it and set it to null, and startTimer then creates a new one.
     */
    private Timer timer = new Timer();

    /**
     * When false, writeIntoDataBase does nothing and does not call its callback either.
     */
    private boolean cacheData = true;

    /**
     * Follows the latest startTimer or stopTimer call, not the number of running tasks: stopping
     * one name clears it even while other names still run.
     */
    private boolean active;

    private boolean initial = true;

    public BasicQuntationService() {
        super();
        // After a removal, i and length step back so the element shifted into slot i is still
        // checked. Example: with [A, B1, C] and this instance a B, B1 at index 1 is removed and
        // the next pass checks C, now at index 1.
        int length = QuotationConfigUtils.sServiceArrayList.size();
        for (int i = 0; i < length; i++) {
            BasicQuntationService service = QuotationConfigUtils.sServiceArrayList
                    .get(i);
            if (service.getClass().getSimpleName()
                    .equals(this.getClass().getSimpleName())) {
                // Only an idle timer is cancelled: the replaced service may still belong to a
                // live screen, which stops its own tasks and gets a new timer on its next start.
                if (service.timer != null && service.timerTasks.isEmpty()) {
                    service.timer.cancel();
                    service.timer = null;
                }
                QuotationConfigUtils.sServiceArrayList.remove(service);
                i--;
                length--;
            }
        }
        // Each construction leaves this instance as the only entry with its simple name, including
        // entries from other packages that share that name.
        QuotationConfigUtils.sServiceArrayList.add(this);
        active = false;
    }


    /**
     * notify UI to update
     */
    protected final void notifyDataObserver(final int type, final Object value) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. Even with a delay of 0, the observers run later on that thread, not inside
        // this call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // An observer must not register or unregister from inside onDataChanged, because
                // changing the HashSet during this loop makes the iterator throw
                // ConcurrentModificationException.
                Iterator iter = dataObservers.iterator();
                while (iter.hasNext()) {
                    DataChangeObserver observer = (DataChangeObserver) iter
                            .next();

                    observer.onDataChanged(type, value);
                }
            }
        },0);

    }

    /**
     * observer operations (count, regist, unregist)
     */
    protected int getDataObserverCount() {
        return this.dataObservers.size();
    }

    public final void registDataObserver(DataChangeObserver observer) {
        if (observer == null) {
            throw new ParamterWrongException();
        }

        if (dataObservers.contains(observer)) {
            throw new ObserverRegistException(
                    "This observer has be registed, can not regist twice,please call unRegistDataObserver first");
        }

        dataObservers.add(observer);
    }

    public final void unRegistDataObserver(DataChangeObserver observer) {
        if (observer == null) {
            throw new ParamterWrongException();
        }

        // Removing an observer that is not registered does nothing, and only null throws.
        if (dataObservers.contains(observer)) {
            dataObservers.remove(observer);
        }
    }

    public final Object getFieldValue(String fieldName) {
        Object result = null;
        try {
            // getDeclaredField searches only the runtime class itself, so a field declared in a
            // superclass, such as _param in BasicDetailService, is not found.
            Field field = this.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            result = field.get(this);

        } catch (Exception e) {
            // A failed lookup is printed and returns null, the same result as a field whose value
            // is null.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * timer operations(start,stop)
     */
    protected void startTimer(Object timerName, Context activity,
                              String deferred, TimerTask task, long delay) {
        // initial is cleared before the argument check, so even a call that throws marks the
        // service as no longer initial.
        initial = false;


        if (timerName == null || task == null) {
            throw new ParamterWrongException();
        }

        try {
            TimerTask oldTimerTask = timerTasks.get(timerName);
            if (oldTimerTask != null) {
                oldTimerTask.cancel();
            }
            // The timer is null after a later-constructed instance of the same class cancelled
            // this one's timer, and a fresh Timer replaces it here.
            if (timer == null) {
                timer = new Timer();
            }
            // The task first runs after delay, then repeats every
            // QuotationConfigUtils.sPriceRefreshInterval on the Timer's background thread.
            // Scheduling a task instance that was already scheduled or cancelled throws
            // IllegalStateException, which the catch only prints, and active still becomes true.
            timer.schedule(task, delay, QuotationConfigUtils.sPriceRefreshInterval);
            timerTasks.put(timerName, task);
        } catch (Exception e) {
            e.printStackTrace();
        }

        active = true;
    }

    protected void stopTimer(Object timerName) {
        if (timerName == null) {
            throw new ParamterWrongException();
        }
        try {
            TimerTask oldTimerTask = timerTasks.get(timerName);
            // Only the named task stops, and the Timer and any other named tasks keep running.
            if (oldTimerTask != null) {
                oldTimerTask.cancel();
            }
            timerTasks.remove(timerName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        active = false;
    }

    public void setIsCacheData(boolean isCache) {
        this.cacheData = isCache;
    }

    // =================for caching list data
    // =============================
    protected void writeIntoDataBase(final ArrayList<ListCacheBean> dataList,
                                     final String groupname, String groupposition,
                                     final ICallBack callBack) {
        if (cacheData) {
            // The database update runs on the AsyncTask worker thread, and the callback is
            // answered on the main thread from onPostExecute or onCancelled.
            new AsyncTask<ArrayList<ListCacheBean>, Integer, Boolean>() {

                protected void onPostExecute(Boolean result) {
                    notifySuccess(result);
                }

                @Override
                protected void onCancelled(Boolean result) {
                    notifyCancelled(result);
                }

                @Override
                protected Boolean doInBackground(
                        ArrayList<ListCacheBean>... params) {
                    return saveLists(params);
                }

                protected Boolean saveLists(ArrayList<ListCacheBean>[] params) {
                    // mTkFragmentActivity, which nothing in this class assigns, is the context
                    // passed to the database manager. params[0] is the dataList handed to execute.
                    ListCacheDBManager.getInstance(mTkFragmentActivity).update(
                            params[0], groupname, groupposition);

                    return true;
                }

                protected void notifySuccess(Boolean result) {
                    super.onPostExecute(result);
                    if (callBack != null) {
                        callBack.successCallBack(dataList);
                    }
                }

                protected void notifyCancelled(Boolean result) {
                    super.onCancelled(result);
                    if (callBack != null) {
                        callBack.failCallBack("-999", "用户取消操作");
                    }
                }

            }.execute(dataList);
        }

    }

    protected void readFromDataBase(final String groupname,
                                    String groupposition, String curPage, String rowOfPage,
                                    final ICallBack callback) {
        // Maps twelve keys, such as "code", to underscore-prefixed names, such as "_code". The map
        // and ListCacheBean.class go to ListCacheDBManager.query.
        final Map columnMap = new HashMap();
        columnMap.put("code",
                "_code");
        columnMap.put("name",
                "_name");
        columnMap.put("market",
                "_market");
        columnMap.put("type",
                "_type");
        columnMap.put("selectType",
                "_selecttype");
        columnMap.put("groupIndex",
                "_groupindex");
        columnMap.put("cacheCol1",
                "_cache1");
        columnMap.put("cacheCol2",
                "_cache2");
        columnMap.put("cacheCol3",
                "_cache3");
        columnMap.put("cacheCol4",
                "_cache4");
        columnMap.put("updateDate",
                "_updatedate");
        columnMap.put("updateTime",
                "_updatetime");

        new AsyncTask<String, Integer, ArrayList<ListCacheBean>>() {

            @Override
            protected void onPostExecute(ArrayList<ListCacheBean> result) {
                notifySuccess(result);
            }

            @Override
            protected ArrayList<ListCacheBean> doInBackground(String... params) {
                return queryCache(params);
            }

            protected ArrayList<ListCacheBean> queryCache(String[] params) {
                // The params arrive in execute order (groupposition, curPage, rowOfPage), so the
                // argument order at the execute call below must match this use.
                ArrayList<ListCacheBean> result = ListCacheDBManager
                        .getInstance(mTkFragmentActivity).query(
                                groupname, params[0], params[1], params[2],
                                columnMap, ListCacheBean.class);

                return result;
            }

            protected void notifySuccess(ArrayList<ListCacheBean> result) {
                super.onPostExecute(result);
                if (callback != null) {
                    callback.successCallBack(result);
                }
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                if (callback != null) {
                    callback.failCallBack("-999", "用户取消操作");
                }
            }
        }.execute(groupposition, curPage, rowOfPage);
    }

    /**
     * @return whether a timer has been started and not stopped since
     */
    public boolean isActive() {
        return active;
    }

    public abstract void onResume();

    public abstract void onStop();


    /**
     * Receives the type and value given to notifyDataObserver unchanged, on the thread whose
     * Looper the posting Handler was bound to.
     */
    public interface DataChangeObserver {
        void onDataChanged(int dataType, Object newData);
    }


}
