/*
 * Hosts the app's tab fragments in one pager and routes framework messages to them. Every
 * registered message handler posts to the shared Handler, whose codes switch the tab or show and
 * hide the bottom bar on the main thread. switchTab is the single path for tab changes, used by
 * bar clicks, the launch and new intents, and message 50101. It writes the tab index to
 * MasterStorage and re-runs the fragment's onResume. A 50222 message waits in contactMessage until
 * onActivityResult answers its callback, and onDestroy undoes every registration made in initData.
 */
package cn.com.norbenor.gentouwang;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.jalvirex.android.quotation.fragments.QuotationFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import cn.com.norbenor.gentouwang.adapter.MyFragmentPagerAdapter;
import cn.com.norbenor.gentouwang.fragment.MineFragment;
import cn.com.norbenor.gentouwang.master.fragments.FindMainFragment;
import cn.com.norbenor.gentouwang.master.fragments.dynamicfragment.DynamicMainFragment;
import cn.com.norbenor.gentouwang.master.service.UpdataRedMessage;
import cn.com.norbenor.gentouwang.master.user.UserInfo;
import cn.com.norbenor.gentouwang.master.utils.MasterStorage;
import cn.com.norbenor.gentouwang.message.handler.Message50101;
import cn.com.norbenor.gentouwang.message.handler.Message50102;
import cn.com.norbenor.gentouwang.message.handler.Message50108;
import cn.com.norbenor.gentouwang.message.handler.Message50222;
import cn.com.norbenor.gentouwang.utils.StaticFinal;
import cn.com.norbenor.gentouwang.views.BaseViewPager;
import cn.com.norbenor.gentouwang.views.IndicatorView;

/**
 * The main screen: five tabs (find, dynamic, message, quotation, me) in a pager that only the
 * bottom bar switches. It registers the message handlers that switch tabs (50101, by "moduleName"
 * or "item"), menus (50102), show or hide the bottom bar (50108) and pick a contact (50222, result
 * request 4096).
 */
public class MainActivity extends TKFragmentActivity implements IModule {

    /**
     * onActivityResult answers the stored 50222 message only for this request code; results for
     * other codes pass through untouched.
     */
    public static final int REQUEST_PICK_CONTACT = 4096;

    private BaseViewPager mViewPager;
    private IndicatorView mIndicatorView;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Index of the shown tab, 0 to 4; only switchTab sets it, after its range check.
     */
    private int mCurrentItem = 0;
    /** the 50222 message whose page waits for the picked contact */
    private AppMessage contactMessage;

    /**
     * The Handler is created with the activity on the main thread, so handleMessage runs there
     * even when a message handler posts from elsewhere. Code 1007 carries the tab index in arg1,
     * 1001, 1003 and 1005 all show the bottom bar, 1006 hides it, and any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1007:
                    switchTab(msg.arg1);
                    break;
                case 1001:
                case 1003:
                case 1005:
                    mIndicatorView.setVisibility(View.VISIBLE);
                    break;
                case 1006:
                    mIndicatorView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViews();
        initViews();
        initData();
        setListeners();
        // The launch extra "item" picks the first tab and defaults to 0; an out-of-range value
        // leaves the pager on page 0 because switchTab returns early.
        switchTab(getIntent().getIntExtra("item", 0));
    }

    @Override
    protected void findViews() {
        mViewPager = (BaseViewPager) findViewById(R.id.main_pager);
        mIndicatorView = (IndicatorView) findViewById(R.id.main_indicator);
    }

    @Override
    protected void initViews() {
        // The order of this list is the tab index used everywhere: 0 find, 1 dynamic, 2 message, 3
        // quotation, 4 me. It must match the order of the title and icon arrays below.
        fragments.add(FindMainFragment.newInstance(new Bundle()));
        fragments.add(DynamicMainFragment.newInstance(new Bundle()));
        fragments.add(ChatAllHistoryFragment.newInstance(new Bundle()));
        fragments.add(new QuotationFragment());
        fragments.add(new MineFragment());
        // Swiping is off, so pages change only through switchTab; with five fragments the
        // offscreen limit below is 4, so no page is ever destroyed.
        mViewPager.setCanScroll(false);
        // every tab stays alive, so each one is registered as a module for message 50101
        mViewPager.setOffscreenPageLimit(fragments.size() - 1);
        mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        mIndicatorView.initTitleAndIcons(
                new int[]{R.string.tab_find, R.string.tab_dynamic, R.string.tab_message,
                        R.string.tab_quotation, R.string.tab_mine},
                new int[]{R.drawable.tab_find_normal, R.drawable.tab_dynamic_normal,
                        R.drawable.tab_message_normal, R.drawable.tab_quotation_normal,
                        R.drawable.tab_mine_normal},
                new int[]{R.drawable.tab_find_selected, R.drawable.tab_dynamic_selected,
                        R.drawable.tab_message_selected, R.drawable.tab_quotation_selected,
                        R.drawable.tab_mine_selected},
                new String[]{"tab_find_normal", "tab_dynamic_normal", "tab_message_normal",
                        "tab_quotation_normal", "tab_mine_normal"},
                new String[]{"tab_find_selected", "tab_dynamic_selected", "tab_message_selected",
                        "tab_quotation_selected", "tab_mine_selected"});
    }

    @Override
    protected void initData() {
        ModuleManager.getInstance().registerModule(this, StaticFinal.MODULE_MAIN);
        MessageManager messageManager = MessageManager.getInstance(this);
        // Message50101 receives the fragments list that initViews has already filled, which is why
        // onCreate calls initViews before initData.
        final Message50101 message50101 = new Message50101(handler, fragments, mCurrentItem);
        messageManager.registerHandler(50101, new IMessageHandler() {
            @Override
            public String handlerMessage(Context context, AppMessage appMessage) {
                // senders such as LoginActivity name the tab to show under "item"
                JSONObject content = appMessage.getContent();
                // A tab index under "item" is posted as 1007 rather than switched here, so the
                // switch runs on the main thread; switchTab drops values outside 0 to 4.
                if (content != null && content.has("item")) {
                    handler.obtainMessage(1007, content.optInt("item"), 0).sendToTarget();
                }
                // no module "sso" exists: the login screen activates the phone for the watch list; "trade"
                // is registered only while the trade screen is open: buy and sell open it on their tab
                // (a user who is not logged in goes to login instead, as from the Find tile and the Me item)
                if (content != null && "sso".equals(content.optString("moduleName"))) {
                    UserInfo.StartActivity(MainActivity.this);
                } else if (content != null && "trade".equals(content.optString("moduleName"))
                        && ModuleManager.getInstance().getModule("trade") == null
                        && ("buy".equals(content.optString("type")) || "sell".equals(content.optString("type")))) {
                    // For type "sell" with a code, a logged-in user gets the trade screen on page
                    // 1 with that code; a user who is not logged in gets the login screen instead.
                    if (!UserInfo.getUserInstance().isLogin()) {
                        UserInfo.StartActivity(MainActivity.this);
                    } else {
                        Intent intent = new Intent("cn.com.norbenor.action.trade");
                        // Only "buy" or "sell" reach this line, so buy maps to page 0 and every
                        // other value to page 1.
                        intent.putExtra("ViewPagerFragmentPos", "buy".equals(content.optString("type")) ? 0 : 1);
                        intent.putExtra("code", content.optString("code"));
                        startActivity(intent);
                    }
                }
                // The moduleName checks never stop delegation: every 50101 message also goes to
                // Message50101, and its reply is what this handler returns.
                return message50101.handlerMessage(context, appMessage);
            }
        });
        messageManager.registerHandler(50102, new Message50102(handler));
        messageManager.registerHandler(50108, new Message50108(handler));
        final Message50222 message50222 = new Message50222();
        messageManager.registerHandler(50222, new IMessageHandler() {
            @Override
            public String handlerMessage(Context context, AppMessage appMessage) {
                // The message is kept before delegating so onActivityResult can answer it. A
                // second 50222 arriving before the result replaces it, and only the newer message
                // gets a reply.
                contactMessage = appMessage;
                return message50222.handlerMessage(MainActivity.this, appMessage);
            }
        });
    }

    @Override
    protected void setListeners() {
        mIndicatorView.setOnItemClickListener(new IndicatorView.OnItemClickListener() {
            @Override
            public void onClick(int index) {
                switchTab(index);
            }
        });
    }

    private void switchTab(int index) {
        // For example, index 5 or -1 returns with nothing changed, so callers may pass unchecked
        // values from intents and messages.
        if (index < 0 || index >= fragments.size()) {
            return;
        }
        mCurrentItem = index;
        // the tab fragments read the current tab from "position" and build their pages in onResume
        MasterStorage.getInstance().saveData("position", String.valueOf(index));
        // false jumps straight to the page without the scroll animation.
        mViewPager.setCurrentItem(index, false);
        // Keeps the bar's selected tab in step with the pager, which only this method moves.
        mIndicatorView.onPageScrolled(index);
        Fragment current = fragments.get(index);
        // Once created, every page stays resumed, so a tab change fires no lifecycle call;
        // onResume is called directly so the tab rebuilds for the new position. A fragment that is
        // not yet resumed is skipped, as at the first switch in onCreate, because its own onResume
        // runs later.
        if (current.isResumed()) {
            current.onResume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the red dots of the tabs (Me: fans, wallet, ...) come from 407337 each time the main screen shows;
        // posted, so that the tab fragments listening for the reply exist on the first show
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                UpdataRedMessage.getInstance().request();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the newest launch.
        setIntent(intent);
        // Without an "item" extra the current tab is kept.
        if (intent.hasExtra("item")) {
            switchTab(intent.getIntExtra("item", 0));
        }
    }

    @Override
    public String onMessageReceive(AppMessage appMessage) {
        // messages addressed to this module go to the handler registered for their number
        appMessage.setTargetModule(null);
        // The reply from the handler registered for the message number is returned as this
        // module's reply.
        return MessageManager.getInstance(this).sendMessage(appMessage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for another request, or one that arrives with no pending 50222 message, is
        // ignored.
        if (requestCode != REQUEST_PICK_CONTACT || contactMessage == null) {
            return;
        }
        AppMessage request = contactMessage;
        // The message is cleared before answering, so a result is delivered once and a later stray
        // result finds nothing to answer.
        contactMessage = null;
        // With no callback there is nobody to answer, but the message has already been dropped.
        if (request.getCallBack() == null) {
            return;
        }
        JSONArray results = new JSONArray();
        // A cancelled pick, or data without a URI, leaves the array empty.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            JSONObject contact = readContact(data.getData());
            if (contact != null) {
                results.put(contact);
            }
        }
        // One contact gives code 0, an empty message and a one-element array; none gives -1, "no
        // contact" and an empty array.
        request.getCallBack().callback(MessageManager.getInstance(this).buildMessageReturn(
                results.length() > 0 ? 0 : -1, results.length() > 0 ? "" : "no contact", results));
    }

    /** the name and first phone number of a picked contact */
    private JSONObject readContact(Uri contactUri) {
        // Returns null when the query fails or has no first row. Otherwise the object holds
        // "name", plus "phone" only when the contact has a number; after a JSONException the
        // fields put so far are still returned.
        JSONObject contact = new JSONObject();
        Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // The picked row's _ID links it to its phone rows in the second query.
            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            contact.put("name", cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
            if (phones != null) {
                // Only the first phone row is read, in the provider's default order.
                if (phones.moveToFirst()) {
                    contact.put("phone", phones.getString(
                            phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                }
                phones.close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the contact cursor on every exit, including the early null
            // return.
            cursor.close();
        }
        return contact;
    }

    @Override
    protected void onDestroy() {
        MessageManager messageManager = MessageManager.getInstance(this);
        // The handlers are unregistered so the shared MessageManager no longer reaches this
        // destroyed activity or its Handler.
        messageManager.unRegisterHandler(50101);
        messageManager.unRegisterHandler(50102);
        messageManager.unRegisterHandler(50108);
        messageManager.unRegisterHandler(50222);
        ModuleManager.getInstance().removeModule(StaticFinal.MODULE_MAIN);
        super.onDestroy();
    }
}
