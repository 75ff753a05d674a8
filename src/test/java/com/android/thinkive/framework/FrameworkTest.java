/*
 * Exercises the framework pieces the app relies on: NetWorkService requests and caching against a
 * StandInServer, MessageManager routing to handlers, modules and WebActivity pages, scheduler
 * results delivered through MessageAction, ConfigManager addresses and DatabaseStorage. Network
 * answers go to a Recorder, which keeps them in order and notes whether all of them came on the
 * main thread. waitFor idles the main looper until the expected count arrives. The server and the
 * framework singletons live for the whole class, so each network test uses its own stock code, and
 * registrations are removed after use.
 */
package com.android.thinkive.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.thinkive.framework.compatible.CallBack;
import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.config.ConfigManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.H5Bridge;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.network.CacheType;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.network.RequestBean;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.storage.DatabaseStorage;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.com.norbenor.gentouwang.master.activities.WebActivity;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The framework stand-in: requests to the server stand-in, the message bus, the scheduler, configuration, storage. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
    /**
     * Static so the class-level hooks can start it once and stop it after all tests.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Records what a request answered, and on which thread. */
    private static class Recorder implements ResponseListener<JSONObject> {
        /**
         * Holds reply JSONObjects and error exceptions together, in arrival order.
         */
        final List<Object> answers = new ArrayList<Object>();
        /**
         * Starts true and is ANDed on every answer, so a single answer off the main thread leaves
         * it false.
         */
        boolean onMainThread = true;

        @Override
        public void onResponse(JSONObject response) {
            record(response);
        }

        @Override
        public void onErrorResponse(Exception error) {
            record(error);
        }

        private void record(Object answer) {
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
            answers.add(answer);
        }
    }

    /**
     * Polls up to 500 rounds of 20 ms. The extra idle after the loop runs any callback still
     * queued, so the exact-count assertion also catches answers beyond the expected number.
     */
    private static void waitFor(Recorder recorder, int answers) throws InterruptedException {
        for (int i = 0; i < 500 && recorder.answers.size() < answers; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertEquals(answers, recorder.answers.size());
    }

    /**
     * funcno 20000 with one stock code. HQ_URL_HTTP is one of the addresses the configuration test
     * expects to point at the server.
     */
    private static RequestBean quoteRequest(String code) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("funcno", "20000");
        param.put("stock_list", code);
        RequestBean bean = new RequestBean();
        bean.setUrlName("HQ_URL_HTTP");
        bean.setParam(param);
        return bean;
    }

    @Test
    public void requestReachesServerAndWholeReplyComesBackOnMainThread() throws Exception {
        // answerRaw sets the whole reply, error fields included; the assertion below shows a
        // non-zero error_no still arrives through onResponse as a JSONObject.
        server.answerRaw("20000", new JSONObject("{\"error_no\":\"-999\",\"error_info\":\"expired\",\"results\":[]}"));
        Recorder recorder = new Recorder();
        NetWorkService.getInstance().request(quoteRequest("SH600000"), recorder);
        waitFor(recorder, 1);
        boolean asked = false; // other screens' quote timers may ask 20000 too
        // Any matching request counts, so requests sent by other screens do not break the check.
        for (StandInServer.Request r : server.requests()) {
            asked |= "20000".equals(r.funcNo) && "SH600000".equals(r.params.get("stock_list"));
        }
        assertTrue(asked);
        assertEquals("-999", ((JSONObject) recorder.answers.get(0)).getString("error_no"));
        assertTrue(recorder.onMainThread);
    }

    @Test
    public void diskAndUpdateAnswersFromCacheThenFromServer() throws Exception {
        RequestBean bean = quoteRequest("SZ000002");
        bean.setShouldCache(true);
        bean.setCacheTimeout(60000L);
        // With DISKANDUPDATE and a 60-second timeout, a request first answers from the cache and
        // then again from the server.
        bean.setCacheType(CacheType.DISKANDUPDATE);
        server.answer("20000", new JSONArray("[{\"price\":\"1.00\"}]"));
        Recorder first = new Recorder();
        NetWorkService.getInstance().request(bean, first);
        // Nothing is cached yet, so the first request answers once, with 1.00 from the server, and
        // that reply gets cached.
        waitFor(first, 1);
        server.answer("20000", new JSONArray("[{\"price\":\"2.00\"}]"));
        Recorder second = new Recorder();
        NetWorkService.getInstance().request(bean, second);
        // Two answers: first the cached 1.00, then the new 2.00 from the server.
        waitFor(second, 2);
        assertEquals("1.00", ((JSONObject) second.answers.get(0)).getJSONArray("results").getJSONObject(0).getString("price"));
        assertEquals("2.00", ((JSONObject) second.answers.get(1)).getJSONArray("results").getJSONObject(0).getString("price"));
        // The cache now holds the server's newer reply.
        assertEquals("2.00", NetWorkService.getInstance().getCacheData(bean, CacheType.DISKANDUPDATE)
                .getJSONArray("results").getJSONObject(0).getString("price"));
    }

    @Test
    public void unreachableServerGivesTheVolleyErrorItself() throws Exception {
        RequestBean bean = quoteRequest("SH600001");
        // The explicit address is used in place of the named one, and nothing listens on loopback
        // port 1, so the request fails to connect.
        bean.setUrlAddress("http://127.0.0.1:1/servlet/json");
        Recorder recorder = new Recorder();
        NetWorkService.getInstance().request(bean, recorder);
        waitFor(recorder, 1);
        // The listener receives the VolleyError itself, not a wrapped or translated error.
        assertTrue(recorder.answers.get(0) instanceof VolleyError);
        assertTrue(recorder.onMainThread);
    }

    @Test
    public void messagesReachTheirModuleOrTheHandlerOfTheirNumber() throws Exception {
        final List<Context> contexts = new ArrayList<Context>();
        final MessageManager manager = MessageManager.getInstance(CoreApplication.getInstance());
        // This handler echoes the content's moduleName as the single result, which shows which
        // path answered.
        manager.registerHandler(50101, new IMessageHandler() {
            @Override
            public String handlerMessage(Context context, AppMessage appMessage) {
                contexts.add(context);
                return manager.buildMessageReturn(0, null, new JSONArray().put(appMessage.getContent().optString("moduleName")));
            }
        });
        // A module registered under "trade" answers with its own fixed result.
        ModuleManager.getInstance().registerModule(new IModule() {
            @Override
            public String onMessageReceive(AppMessage appMessage) {
                return manager.buildMessageReturn(0, "", "[{\"module\":\"trade\"}]");
            }
        }, "trade");

        // A message without a module name goes to the handler registered for its number.
        String toHandler = manager.sendMessage(new AppMessage(50101, new JSONObject().put("moduleName", "me")));
        assertEquals("me", new JSONObject(toHandler).getJSONArray("results").getString(0));
        // The handler gets CoreApplication as its context.
        assertEquals(CoreApplication.getInstance(), contexts.get(0));
        // With module "trade" registered, the module answers, not the handler.
        String toModule = manager.sendMessage(new AppMessage("trade", "", 50101, new JSONObject()));
        assertEquals("trade", new JSONObject(toModule).getJSONArray("results").getJSONObject(0).getString("module"));
        // a module that is not registered: the handler of the number answers
        String fallback = manager.sendMessage(new AppMessage("home", 50101, new JSONObject().put("moduleName", "trade")));
        // "home" is not registered, so the number's handler answers with error_no "0".
        assertEquals("0", new JSONObject(fallback).optString("error_no"));
        // The managers are singletons, so registrations are undone to keep later tests unaffected.
        ModuleManager.getInstance().removeModule("trade");
        manager.unRegisterHandler(50101);
    }

    @Test
    public void pageMessagesReachTheirWebActivityAndBusMessagesReachThePage() throws Exception {
        Intent intent = new Intent(CoreApplication.getInstance(), WebActivity.class).putExtra("url", "http://127.0.0.1/p.html");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The WebView exposes H5Bridge under JS_OBJECT; calling sendMessage directly acts as the
        // page would.
        H5Bridge bridge = (H5Bridge) shadowOf(activity.getWebView()).getJavascriptInterface(H5Bridge.JS_OBJECT);
        // msgId 70004 here answers error_no 1 and starts the login action.
        String reply = bridge.sendMessage("{\"msgId\":70004,\"content\":{}}");
        assertEquals(1, new JSONObject(reply).getInt("error_no"));
        assertEquals("cn.com.norbenor.action.login", shadowOf(activity).getNextStartedActivity().getAction());

        // Addressed to the module "WebActivity", message 60250 must reach the page as evaluated
        // JavaScript that carries the number and the content.
        MessageManager.getInstance(CoreApplication.getInstance())
                .sendMessage(new AppMessage("WebActivity", "", 60250, new JSONObject().put("user_id", "7")));
        // The JavaScript is evaluated only once the main looper runs.
        ShadowLooper.idleMainLooper();
        String js = shadowOf(activity.getWebView()).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("60250") && js.contains("\"user_id\":\"7\""));
    }

    @Test
    public void taskResultsReachTheMainThreadByCodeAndCanBeCancelled() throws Exception {
        final List<String> calls = new ArrayList<String>();
        final ResponseAction action = new ResponseAction() {
            @Override
            protected void onOK(Context context, Bundle bundle) {
                calls.add("ok " + bundle.getString("v") + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            protected void onServerError(Context context, Bundle bundle) {
                calls.add("server");
            }

            @Override
            protected void onNetError(Context context, Bundle bundle) {
                calls.add("net " + bundle.getString("errorInfo"));
            }

            @Override
            protected void onInternalError(Context context, Bundle bundle) {
                calls.add("internal");
            }
        };
        // Counts down after each transferAction, so the test waits until the scheduler has posted
        // both results before removing one.
        final CountDownLatch posted = new CountDownLatch(2);
        CoreApplication.getInstance().getScheduler().start(new CallBack.SchedulerCallBack() {
            @Override
            public void handler(MessageAction messageAction) {
                Bundle ok = new Bundle();
                ok.putString("v", "a");
                // Code 1 with v="a" would reach onOK as "ok atrue", but only if it is still queued
                // when the looper runs.
                messageAction.transferAction(1, ok, action);
                posted.countDown();
                Bundle failed = new Bundle();
                failed.putString("errorInfo", "timeout");
                // The expected result shows code 3 reaching onNetError with the bundle's
                // errorInfo.
                messageAction.transferAction(3, failed, action);
                posted.countDown();
            }
        });
        assertTrue(posted.await(5, TimeUnit.SECONDS));
        // Results are queued as messages on ThinkiveInitializer's handler with the code as what.
        // Removing what 1 cancels the OK before the looper runs, leaving only "net timeout".
        ThinkiveInitializer.getInstance().getHandler().removeMessages(1);
        ShadowLooper.idleMainLooper();
        assertEquals("[net timeout]", calls.toString());
    }

    @Test
    public void configurationComesFromTheShippedFilesWithTheHostSetting() {
        ConfigManager config = ConfigManager.getInstance();
        // The addresses must carry the server's actual HTTP port, so the shipped files are filled
        // in with it.
        String host = "127.0.0.1:" + server.httpPort();
        // MASTER_URL's priority value is a format string whose placeholder takes the session id.
        assertEquals("http://" + host + "/servlet/json?jsessionid=S1",
                String.format(config.getAddressConfigBean("MASTER_URL").getPriorityValue(), "S1"));
        // PUSH_SOCKET_HTTP has host:port form, and its port must be the server's push port.
        assertEquals(String.valueOf(server.pushPort()), config.getAddressConfigValue("PUSH_SOCKET_HTTP").split(":")[1]);
        // Ends with "?" so request parameters can be appended directly.
        assertTrue(config.getAddressConfigValue("LOGIN_HTTP_VERIFY_CODE_URL").endsWith("?"));
        assertTrue(Integer.parseInt(config.getSystemConfigValue("networkThreadCount")) >= 1);
        // Every listed address must start with the server's host and port.
        for (String name : new String[]{"STATS_URL", "UPGRADE_URL", "HQ_URL_HTTP", "INFO_URL", "HQ_NDO_URL",
                "BOND_FUTURES_URL", "HQ_WARN_URL", "HQ_SYSC_OPTIONAL_URL", "URL_TRADE", "TRADE_INFO_URL",
                "STOCK_DETAILS_PIC_URL", "MASTER_SHARE_URL", "SHARE_LOGO_URL", "DOMAIN",
                "CREDIT_LOGIN_HTTP_VERIFY_CODE_URL"}) {
            assertTrue(name, config.getAddressConfigValue(name).startsWith("http://" + host));
        }
    }

    @Test
    public void storedDataIsSharedByEveryStorageInstance() {
        new DatabaseStorage(CoreApplication.getInstance()).saveData("User_name", "li");
        // An instance with a null context reads what another instance saved, so all instances
        // share one store.
        assertEquals("li", new DatabaseStorage(null).loadData("User_name"));
        new DatabaseStorage(null).removeData("User_name");
        // Removal through any instance is seen by every other; a missing key loads as null.
        assertNull(new DatabaseStorage(CoreApplication.getInstance()).loadData("User_name"));
        assertNotNull(CoreApplication.getInstance().getRequestQueue());
    }
}
