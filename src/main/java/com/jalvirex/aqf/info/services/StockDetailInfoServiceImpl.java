/*
 * Serves stock information pages by service type: news, report and notice lists and single items,
 * company profile, key finance data, shareholders, rise, fall and turnover rank lists, dividend
 * history and capital flow. getDataList reads the stored InfoParam and calls one builder, which
 * fills a Parameter and starts a numbered request on the activity. Most requests also get a cache
 * map of name pairs or name-to-position entries, plus a bean class for the reply rows. Each
 * response action hands the parsed list to the caller's callback, or for finance data the whole
 * bundle. The shareholder builder chains two requests and delivers both lists together.
 */
package com.jalvirex.aqf.info.services;

import android.content.Context;
import android.os.Bundle;

import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.compatible.ResponseAction;
import com.android.thinkive.framework.compatible.TKFragmentActivity;
import com.jalvirex.aqf.info.beans.FHPSBean;
import com.jalvirex.aqf.info.beans.InfoBean;
import com.jalvirex.aqf.info.beans.ListCacheBean;
import com.jalvirex.aqf.info.beans.ProfileBean;
import com.jalvirex.aqf.info.beans.ShareHolderBean;
import com.jalvirex.aqf.info.beans.ZijiSBean;
import com.jalvirex.aqf.info.beans.parameter.InfoParam;
import com.jalvirex.aqf.info.interfaces.ICallBack;
import com.jalvirex.aqf.info.requests.Request200000_200006;
import com.jalvirex.aqf.info.requests.Request200001;
import com.jalvirex.aqf.info.requests.Request200003;
import com.jalvirex.aqf.info.requests.Request200004;
import com.jalvirex.aqf.info.requests.Request200005;
import com.jalvirex.aqf.info.requests.Request200007;
import com.jalvirex.aqf.info.requests.Request200013;
import com.jalvirex.aqf.info.requests.Request21002;
import com.jalvirex.aqf.info.requests.Request70002;
import com.jalvirex.aqf.info.utils.StringUtils;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockDetailInfoServiceImpl extends BasicDetailService{
	/**
	 * Service type codes for this class only; 11 here selects the fall list, while
	 * FinanceDetailTableServiceImpl reads 11 as its profit table.
	 */
	public static final int GET_NEW_LIST = 1;		//快讯列表
	public static final int GET_SINGLE_NEW = 2;		//单条快讯详情页
	public static final int GET_REPORT_LIST = 3; 	//研报列表
	public static final int GET_SINGLE_REPORT = 4;  //单条研报详情页
	public static final int GET_NOTICE_LIST = 5;	//公告列表
	public static final int GET_SINGLE_NOTICE = 6;	//单条公告详情页
	public static final int GET_PROFILE = 7;  		//个股信息
	public static final int GET_FINANCIAL_AFFAIRS = 8;//获取重要财务信息
	public static final int GET_SHAREHOLDER = 9;//获取股东信息
	public static final int GET_ZFB_LIST = 10;//增幅榜

	/**
	 * Declared out of numeric order; the switch matches by value, so its place does not matter.
	 */
	public static final int GET_ZIJIN = 14;//个股资金流向

	public static final int GET_DFB_LIST = 11;//跌幅榜
	public static final int GET_HSLB_LIST = 12;//换手榜
	public static final int GET_FHPS = 13;//历史分红派送的股票
	/**
	 * Fixed in the constructor and read when building Hong Kong stock codes in getCapitalFlow and
	 * in the second shareholder request.
	 */
	private boolean useNewProtocol = false;

	public StockDetailInfoServiceImpl(TKFragmentActivity mTkFragmentActivity) {
		this.mTkFragmentActivity = mTkFragmentActivity;
		// Read once per instance; later config changes do not reach an existing service.
		String protocol = QuotationConfigUtils.getConfigValue("INTERFACE_COMMUNICATION_PROTOCOL");
		// Only the config value "1" selects the new protocol; "0", any other value or a missing
		// entry leaves it off.
		if("1".equals(protocol)){
			useNewProtocol = true;
		}else if("0".equals(protocol)){
			useNewProtocol = false;
		}else{
			useNewProtocol = false;
		}
	}
	
	@Override
	public final void getDataList(ICallBack callBack) {
		// Throws ParamterWrongException when no parameter is set, and ClassCastException when it
		// is not an InfoParam.
		InfoParam detailParam = (InfoParam)this.getDetailParam();
		if(null != detailParam){
			int serviceType = detailParam.getServiceType();
			switch (serviceType) {
			case GET_NEW_LIST:	//获取快讯列表
			case GET_REPORT_LIST: //获取研报列表
			case GET_NOTICE_LIST: //获取公告列表
				// List types share one builder and single items another; the service type itself
				// is not sent, so the request is shaped only by catalog id, query flag, stock
				// code, market and paging.
				getInfoList(detailParam,callBack);
				break;
			case GET_SINGLE_NEW://获取单条快讯内容
			case GET_SINGLE_REPORT://获取单条研报内容
			case GET_SINGLE_NOTICE://获取单条公告内容
				getInfoDetail(detailParam,callBack);
				break;
			case GET_PROFILE: //获取个股资料
				getProfile(detailParam,callBack);
				break;
			case GET_FINANCIAL_AFFAIRS://获取重要财务
				getFinancialAffairs(detailParam,callBack);
				break;
			case GET_SHAREHOLDER://获取股东信息
				getShareholders(detailParam,callBack);
				break;
			case GET_ZFB_LIST:
				// The three rank lists differ only in order and sort: rise sends order 0 and sort
				// 1, fall sends order 1 and sort 1, and turnover sends order 0 and sort 8 with 8
				// closing its field list. All three ask for page 1 of 20 rows.
				getRankList(GET_ZFB_LIST,detailParam.getStockCode(),"0","1","20","1","22:24:21:23:2:1",callBack);
				break;
			case GET_DFB_LIST:
				getRankList(GET_DFB_LIST,detailParam.getStockCode(),"1","1","20","1","22:24:21:23:2:1",callBack);
				break;
			case GET_HSLB_LIST:
				getRankList(GET_HSLB_LIST,detailParam.getStockCode(),"0","8","20","1","22:24:21:23:2:8",callBack);
				break;
			case GET_FHPS:
				getFhpsList(detailParam,callBack);
				break;
			case GET_ZIJIN:
				getCapitalFlow(detailParam,callBack);
				break;
			// Unknown types send no request and never call the callback.
			default:
				break;
			}
		}
	}
	private void getCapitalFlow(InfoParam detailParam, final ICallBack callBack) {
		// Maps names to column positions 0 through 11 of each reply row, handed to the request
		// with ZijiSBean.class.
		Map<String,Integer> cacheMap = new HashMap<>();
		cacheMap.put("date",0);//日期
		cacheMap.put("capitaLinFlows",1);//净流入
		cacheMap.put("capitalOutFlow",2);//净流出
		cacheMap.put("netCapitalFlows",3);//主力资金净流入
		cacheMap.put("largeOutFlow",4);//主力流出
		cacheMap.put("largeInflow",5);//主力流入
		cacheMap.put("smallOutflow",6);//散户流出
		cacheMap.put("smallFlow",7);//散户流入
		cacheMap.put("singleOutOfProportion",8);//单笔流出占比
		cacheMap.put("largeInflowsAccountedFor",9);//单笔流入占比
		cacheMap.put("smallProportionOfOutflow",10);//散户流出占比
		cacheMap.put("smallProportionOfInflow",11);//散户流入占比
		Parameter parameter = new Parameter();
		// getMarket() must not be null here, or equals throws NullPointerException. Under the
		// new protocol a Hong Kong code gets a leading zero, so "1234" is sent as "01234".
		// Other markets always send the code unchanged.
		if(detailParam.getMarket().equals("HK")){
			if(useNewProtocol){
				parameter.addParameter("code", "0"+detailParam.getStockCode());
			}else{
				parameter.addParameter("code", detailParam.getStockCode());
			}
		}else{
			parameter.addParameter("code", detailParam.getStockCode());
		}
		// The market is sent as given, so Hong Kong stays HK even when the code is prefixed.
		parameter.addParameter("market",detailParam.getMarket());
		// Requests a count of 5.
		parameter.addParameter("count","5");
		mTkFragmentActivity.startTask(new Request70002(parameter,new ResponseAction() {
			
			@Override
			protected void onOK(Context context, Bundle data) {
				// The list is read under the request's own class name; getParcelableArrayList
				// gives null when that key is absent.
				callBack.successCallBack(data.getParcelableArrayList("Request70002"));
			}
			
			// Network and internal errors reach no callback here, so the caller gets neither a
			// result nor a failure in those cases.
			@Override
			protected void onNetError(Context context, Bundle data) {
				
			}
			
			@Override
			protected void onInternalError(Context context, Bundle data) {
				
			}
			
			@Override
			protected void onServerError(Context context, Bundle data) {
				// Server errors forward the code and text read from the reply bundle.
				callBack.failCallBack(data.getString("errorCode"),
						data.getString("errorInfo"));
			}
		}, cacheMap, ZijiSBean.class));
	}
	private void getFhpsList(InfoParam detailParam, final ICallBack callBack) {
		// Raw map of name pairs, handed over with FHPSBean.class.
		Map cacheMap = new HashMap<>();
		cacheMap.put("nd","year");//年度
		cacheMap.put("fa","design");//方案
		cacheMap.put("cqr","exdividate");//除权日
		Parameter parameter = new Parameter();
		// Unlike getCapitalFlow, the code is sent unchanged for every market.
		parameter.addParameter("stock_code", detailParam.getStockCode());
		parameter.addParameter("market",detailParam.getMarket());
		mTkFragmentActivity.startTask(new Request200007(parameter,new ResponseAction() {
			
			@Override
			protected void onOK(Context context, Bundle data) {
				callBack.successCallBack(data.getParcelableArrayList("Request200007"));
			}
			
			// As in getCapitalFlow, network and internal errors are not forwarded.
			@Override
			protected void onNetError(Context context, Bundle data) {
				
			}
			
			@Override
			protected void onInternalError(Context context, Bundle data) {
				
			}
			
			@Override
			protected void onServerError(Context context, Bundle data) {
				callBack.failCallBack(data.getString("errorCode"),
						data.getString("errorInfo"));
			}
		}, cacheMap, FHPSBean.class));
	}

	/**
	 * 获取排行榜
	 * @param type ，type ==10获取增幅榜，type==11获取跌幅榜，type==12获取换手榜
	 * @param code
	 * @param order
	 * @param sort
	 * @param rowOfPage
	 * @param curPage
	 * @param field
	 */
	private void getRankList(final int type, String code, String order, String sort, String rowOfPage, String curPage, String field, final ICallBack callBack){
		// Maps names to positions 0 through 5 of each row, parsed into ListCacheBean.
		Map<String,Integer> cacheMap = new HashMap<>();
		cacheMap.put("name",0);
		cacheMap.put("code",1);
		cacheMap.put("type",2);
		cacheMap.put("market",3);
		cacheMap.put("cacheCol1",4);
		cacheMap.put("cacheCol2",5);

		Parameter parameter = new Parameter();
		parameter.addParameter("sort", sort);
		parameter.addParameter("order", order);
		// The stock code travels as stockIndex; rowOfPage and curPage arrive as strings, for
		// example 20 and 1.
		parameter.addParameter("stockIndex", code);
		parameter.addParameter("curPage", curPage);
		parameter.addParameter("rowOfPage", rowOfPage);
		parameter.addParameter("field", field);
		mTkFragmentActivity.startTask(new Request21002(parameter, new ResponseAction() {
			@Override
			protected void onOK(Context context, Bundle data) {
				callBack.successCallBack(data.getParcelableArrayList("Request21002"));
			}

			@Override
			protected void onServerError(Context context, Bundle data) {
				callBack.failCallBack(data.getString("errorCode"),
						data.getString("errorInfo"));
			}

			// Only onOK and onServerError answer the callback.
			@Override
			protected void onNetError(Context context, Bundle data) {

			}

			@Override
			protected void onInternalError(Context context, Bundle data) {

			}

		},cacheMap, ListCacheBean.class));
	}

	private void getShareholders(InfoParam detailParam, final ICallBack callBack) {
		// Filled in request order: index 0 holds the Request200004 rows and index 1 the
		// Request200005 rows. Both response actions share it.
		final List<List<ShareHolderBean>> results = new ArrayList<List<ShareHolderBean>>();
		Map cacheMap = new HashMap<>();
		cacheMap.put("totalShareCapital","total_share");
		cacheMap.put("flowA","afloats");
		cacheMap.put("numberOfShareholders","shNum");
		cacheMap.put("perCapitaHoldings","average_holdSum");
		// Used inside the first response action when it starts the second request, so it is final.
		final Map cacheMap1 = new HashMap<>();
		cacheMap1.put("nameOfShareholder","SHList");
		cacheMap1.put("proportionOfShareholders","pctOfTotalShares");
		cacheMap1.put("change","Change");
		Parameter parameter1 = new Parameter();
		parameter1.addParameter("market",detailParam.getMarket());
		parameter1.addParameter("stock_code", detailParam.getStockCode());
		// The first request sends the code unchanged. The second starts only from its onOK, so the
		// two run one after the other and a failure here skips the second.
		mTkFragmentActivity.startTask(new Request200004(parameter1, new ResponseAction() {
			@Override
			protected void onOK(Context context, Bundle data) {
				results.add(data.<ShareHolderBean>getParcelableArrayList("Request200004"));
				Parameter parameter2 = new Parameter();
				parameter2.addParameter("market",detailParam.getMarket());
				// Only the second request applies the Hong Kong zero prefix under the new
				// protocol; a null market throws NullPointerException here.
				if(detailParam.getMarket().equals("HK")){
					if(useNewProtocol){
						parameter2.addParameter("stock_code", "0"+detailParam.getStockCode());
					}else{
						parameter2.addParameter("stock_code", detailParam.getStockCode());
					}
				}else{
					parameter2.addParameter("stock_code", detailParam.getStockCode());
				}
				// The second request uses cacheMap1 with ShareHolderBean.class, while the first
				// used cacheMap with the same bean class.
				mTkFragmentActivity.startTask(new Request200005(parameter2, new ResponseAction() {
					@Override
					protected void onOK(Context context, Bundle data) {
						results.add(data.<ShareHolderBean>getParcelableArrayList("Request200005"));
						// Two empty lists collapse to one empty list, so the caller sees [] rather
						// than [[], []]. A null list from either reply throws NullPointerException
						// on size().
						if(results.get(0).size()==0 && results.get(1).size()==0){
							callBack.successCallBack(new ArrayList<>());
						}else{
							// Otherwise delivers the outer list of two lists, even when only one
							// of them is empty.
							callBack.successCallBack(results);
						}
					}

					@Override
					protected void onServerError(Context context, Bundle data) {
						callBack.failCallBack(data.getString("errorCode"),
								data.getString("errorInfo"));
					}

					// Network and internal errors of either request are not forwarded.
					@Override
					protected void onNetError(Context context, Bundle data) {

					}

					@Override
					protected void onInternalError(Context context, Bundle data) {

					}

				}, cacheMap1, ShareHolderBean.class));
			}
			@Override
			protected void onServerError(Context context, Bundle data) {
				// A server error on the first request ends the chain with failCallBack while
				// results still has no entries.
				callBack.failCallBack(data.getString("errorCode"),
						data.getString("errorInfo"));
			}
			@Override
			protected void onNetError(Context context, Bundle data) {

			}
			@Override
			protected void onInternalError(Context context, Bundle data) {

			}
		},cacheMap, ShareHolderBean.class));
	}

	/**
	 * 获取快讯、研报、公告列表
	 * @param detailParam
	 * @param callBack
	 */
	private void getInfoList(InfoParam detailParam,final ICallBack callBack){
		// Name pairs for each InfoBean row; key and value differ for name, code and updateTime.
		Map cacheMap = new HashMap<>();
		cacheMap.put("id","id");
		cacheMap.put("name","stock_name");
		cacheMap.put("code","stock_code");
		cacheMap.put("title","title");
		cacheMap.put("updateTime","updatetime");
		cacheMap.put("media","media");
		Parameter paraments = new Parameter();
		if(StringUtils.isEmptyAsString(detailParam.getMarket())){
			//市场为空时使用200006接口
			paraments.addParameter("funcNo", "200006");
		}else {
			paraments.addParameter("funcNo", "200000");
		}
		// The stock code goes out twice, as stock_code and market_stockCode. Numeric fields are
		// sent as text, so page 2 with 20 rows per page gives curpage "2" and rowofpage "20".
		paraments.addParameter("catalogid",detailParam.getCatalogId());
		paraments.addParameter("query_flag",String.valueOf(detailParam.getQueryFlag()));
		paraments.addParameter("stock_code",detailParam.getStockCode());
		paraments.addParameter("market_stockCode",detailParam.getStockCode());
		paraments.addParameter("market",detailParam.getMarket());
		paraments.addParameter("curpage", String.valueOf(detailParam.getCurPage()));
		paraments.addParameter("rowofpage", String.valueOf(detailParam.getPageSize()));
		// One request class serves both function numbers; funcNo inside the parameter picks the
		// interface.
		mTkFragmentActivity.startTask(new Request200000_200006(paraments, new ResponseAction() {
			// Set once a reply (a cached copy included) was delivered for this request.
			private boolean answered = false;
			@Override
			protected void onOK(Context context, Bundle data) {
				answered = true;
				callBack.successCallBack(data.getParcelableArrayList("Request200000_200006"));
			}
			// A network error is reported only when no cached copy has answered already.
			@Override
			protected void onNetError(Context context, Bundle data) {
				if (!answered) {
					callBack.failCallBack(data.getString("errorCode"),
						data.getString("errorInfo"));
				}
			}

			@Override
			protected void onServerError(Context context, Bundle data) {
				callBack.failCallBack(data.getString("errorCode"),
					data.getString("errorInfo"));
			}

			// Internal errors reach no callback.
			@Override
			protected void onInternalError(Context context, Bundle data) {

			}

		}, cacheMap, InfoBean.class));
	}
	
	/**
	 * 获取资讯详情
	 * @param detailParam
	 */
	private void getInfoDetail(InfoParam detailParam,final ICallBack callBack){
		// Only the content field is mapped for the detail reply.
		Map cacheMap = new HashMap<>();
		cacheMap.put("content","content");
		Parameter parameter = new Parameter();
		// The item is picked by id alone; stock code and market are not sent.
		parameter.addParameter("id",detailParam.getId());
		mTkFragmentActivity.startTask(new Request200001(parameter,
				new ResponseAction() {
					// Set once a reply (a cached copy included) was delivered for this request.
					private boolean answered = false;
		
					@Override
					protected void onServerError(Context context, Bundle data) {
						callBack.failCallBack(data.getString("errorCode"),
								data.getString("errorInfo"));
					}
		
					@Override
					protected void onOK(Context context, Bundle data) {
						answered = true;
						callBack.successCallBack(data.getParcelableArrayList("Request200001"));
					}
		
					// A network error is reported only when no cached copy has answered already.
					@Override
					protected void onNetError(Context context, Bundle data) {
						if (!answered) {
							callBack.failCallBack(data.getString("errorCode"),
									data.getString("errorInfo"));
						}
					}

					@Override
					protected void onInternalError(Context context, Bundle data) {

					}
		}, cacheMap, InfoBean.class));
	}
	
	/**
	 * 获取个股资料
	 * @param detailParam
	 */
	private void getProfile(InfoParam detailParam,final ICallBack callBack){
		// Every name maps to itself; the map is handed over with ProfileBean.class.
		Map cacheMap = new HashMap<>();
		cacheMap.put("company_name", "company_name");
		cacheMap.put("list_date", "list_date");
		cacheMap.put("issue_price", "issue_price");
		cacheMap.put("issuevol", "issuevol");
		cacheMap.put("state", "state");
		cacheMap.put("onelevel_name", "onelevel_name");
		cacheMap.put("businessMajor", "businessMajor");
		cacheMap.put("company_text", "company_text");
		Parameter parameter = new Parameter();
		parameter.addParameter("stock_code", detailParam.getStockCode());
		parameter.addParameter("market",detailParam.getMarket());
		mTkFragmentActivity.startTask(new Request200003(parameter,
				new ResponseAction() {
		
					@Override
					protected void onServerError(Context context, Bundle data) {
						callBack.failCallBack(data.getString("errorCode"),
								data.getString("errorInfo"));
					}
		
					@Override
					protected void onOK(Context context, Bundle data) {
						// Rows come back under the Request200003 key.
						callBack.successCallBack(data.getParcelableArrayList("Request200003"));
					}
		
					// Network and internal errors are not forwarded.
					@Override
					protected void onNetError(Context context, Bundle data) {

					}

					@Override
					protected void onInternalError(Context context, Bundle data) {

					}
		
		},cacheMap,ProfileBean.class));
	}
	
	/**
	 * 获取重要财务信息
	 * @param detailParam
	 */
	private void getFinancialAffairs(InfoParam detailParam,final ICallBack callBack){
		Parameter parameter = new Parameter();
		parameter.addParameter("stock_code", detailParam.getStockCode());
		parameter.addParameter("market",detailParam.getMarket());
		// This request takes the activity instead of a cache map and bean class.
		mTkFragmentActivity.startTask(new Request200013(parameter,
				new ResponseAction() {
		
					@Override
					protected void onServerError(Context context, Bundle data) {
						callBack.failCallBack(data.getString("errorCode"),data.getString("errorInfo"));
					}
		
					@Override
					protected void onOK(Context context, Bundle data) {
						// The whole response Bundle is delivered, not a list, so the callback must
						// read the finance fields from it itself.
						callBack.successCallBack(data);
					}
		
					@Override
					protected void onNetError(Context context, Bundle data) {

					}

					@Override
					protected void onInternalError(Context context, Bundle data) {

					}
		
		},mTkFragmentActivity));
	}

	/**
	 * Lifecycle overrides that do nothing in this service.
	 */
	@Override
	public void onResume() {
		
	}

	@Override
	public void onStop() {
		
	}
}
