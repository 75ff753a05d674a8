/*
 * Shared constants: a request timeout of 60 seconds, key names for passing module, function and
 * session values, broadcast action names, keys for account fields, sort direction values and trend
 * broadcast names. Every member is a public static final String or int, so the class is only read
 * and never instantiated for state.
 */
package cn.com.norbenor.gentouwang.utils;

public class StaticFinal {
	
	/**请求超时时长  单位毫秒*/
	public final static int TIMEOUT = 60*1000;
	
	/**首页*/
	public static final String MODULE_MAIN = "main-activity";
	
	/**模块名*/
	public static final String MODULENAME = "moduleName";
	/**子模块名*/
	public static final String CHILDMODULENAME = "childModuleName";
	
	public static final String MASTER = "MASTER";
	
	public static final int MSG_BROADCAST_LOGIN_SUCCESS = 2100;
	
	/**功能号*/
	public static final String FUNCNO = "funcNo";
	
	public static final String JSESSIONID = "jsessionid";
	/**
	 * Key under which one of the broadcast action names below is passed.
	 */
	public static final String BROADCAST_KEY = "BROADCAST_KEY";
	/** 组合页面 */
	public static final String BROADCAST_BUY_COMBINATION = "BROADCAST_BUY_COMBINATION";
	/**组合详情界面页面跳转*/
	public static final String BROADCAST_TO_COMBINATION_DETAIL = "BROADCAST_TO_COMBINATION_DETAIL";
	/*买卖页面刷新*/
	public static final String BROADCAST_BUYANDSELL = "buyandsell";
	/*撤单页面刷新*/
	public static final String BROADCAST_CANCLEORDER = "cancleorder";
	
	//资产信息
	public static final String FUND_ACCOUNT = "fund_account";
	/**资产信息key*/
	public static final String RESULT = "result";
	/**
	 * Keys for the user's account fields, used as map or JSON keys.
	 */
	public static final String USER_ID = "user_id";
	public static final String NICK_NAME = "nick_name";
	public static final String PASSWORD = "password";
	public static final String LOGIN_ID = "login_id";
	
	
	/**降序倒序*/
	public final static String SORT_DIRECTION_DESC = "DESC";
	/**
	 * Paired with SORT_DIRECTION_DESC as the two accepted sort direction values.
	 */
	public final static String SORT_DIRECTION_ASC = "ASC";
	
	/**
	 * Each // note in this group labels the constant on the line just above it.
	 */
	public final static String TREND_ALL = "TREND_ALL";
//	动向-全部广播
	public final static String TREND_VIEWPOINT = "TREND_VIEWPOINT";
//	动向-观点广播
	public final static String TREND_QUESTION = "TREND_QUESTION";
//	动向-问股广播
	public final static String TREND_OPERATION = "TREND_OPERATION";
//	动向-操作广播
}
