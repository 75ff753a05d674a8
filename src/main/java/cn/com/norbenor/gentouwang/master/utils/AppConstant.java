/*
 * Shared constants: string key names, integer function numbers, module name strings, a broadcast
 * action and notification message type codes. Every field is a compile-time constant, so classes
 * that use them get the values copied in at compile time and must be recompiled after a value
 * changes.
 */
package cn.com.norbenor.gentouwang.master.utils;

public interface AppConstant
{
	// 操作符异常值
	public static final String ERROR_NO = "error_no";

	public static final String ERROR_INFO = "error_info";

	public static final String PASSWORD = "password";

	public static final String LOGIN_ID = "login_id";

	public static final String USER_ID = "user_id";

	/**
	 * Both error codes are strings, so compare them with equals rather than ==.
	 */
	public static final String ERROR_ON_SUCCESS = "0";

	public static final String ERROR_ON_NO_LOGIN = "-999";

	// 登录常量
	public static final int LOGIN_FUN_NO = 407178;

	public static final String APP_FROM_TYPE = "4";

	public static final int LOGIN_PASSWORD_FUN_NO = 407022;

	// 广播登录过滤参数
	public static final String ACTION_LOGIN = "android.intent.action.norbenor.login";

	public final static String APP_FROM = "app_from";

	public static final int ANSWER_FUN_NO = 407095;

	public static final int QUESTION_FUN_NO = 407093;

	public static final int UNSOLVER_FUN_NO = 407094;

	public static final int UNANSWER_FUN_NO = 407096;

	public static final int OPTION_FUN_NO = 407105;
	// 我的数据功能号
	public static final int MYDATA_FUN_NO = 407061;
	public static final String RESULTS = "results";
	public static final String CONTENT = "content";
	// 登录验证功能号
	public static final int LOGIN_VERIFY_FUN_NO = 10002;
	// 模块间通信参数
	public static final String FLAG = "flag";
	// 参数
	public static final String TARGETMODULE = "targetModule";
	// 参数
	public static final String SOURCEMODULE = "sourceModule";
	// 参数
	public static final String MODULENAME = "moduleName";

	/**
	 * Module names used with the module-routing keys above; any comparison against them is
	 * case-sensitive.
	 */
	public static final String HOME_MODULE = "home";

	public static final String ATTENTION_MODULE = "attention";

	public static final String DYNAMIC_MODULE = "dynamic";

	public static final String PRICE_MODULE = "price";

	public static final String TRADE_MODULE = "trade";

	public static final String ME_MODULE = "me";

	public static final String MASTER_MODULE = "master";
	
	public static final String DS_NAME = "dsName";
	/**
	 * Differs from OPTION_FUN_NO by one letter and in value, so check which one a request needs.
	 */
	public static final int OPTIONS_FUN_NO = 407106;
	public static final String CURPAGE = "curPage";
	public static final int FUNS_FUN_NO = 407149;

	/**
	 * Message type codes are not contiguous (0 to 7, then 50 and 51), so they cannot serve as
	 * array indices.
	 */
	public static final int NOTIFY_MSG_TYPE_OPINION = 2;
	public static final int NOTIFY_MSG_TYPE_TRADE = 0;
	public static final int NOTIFY_MSG_TYPE_QA = 1;
	public static final int NOTIFY_MSG_TYPE_PRAISE = 3;
	public static final int NOTIFY_MSG_TYPE_REWARD = 4;
	public static final int NOTIFY_MSG_TYPE_SYSTEM = 50;
	// top
	public static final int NOTIFY_MSG_TYPE_TOP = 51;
	// chat@
	public static final int NOTIFY_MSG_TYPE_CHAT_AT = 6;
	public static final int NOTIFY_MSG_TYPE_ZHISUEN = 7;
	public static final int PSD_FUN_NO = 407060;
	public static final int BACK_FUN_NO = 407161;

}
