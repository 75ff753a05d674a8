/*
 * Builds and sends the server requests behind the bank transfer screen: listing the user's banks,
 * looking up a bank's currency account, checking which transfer directions a bank allows, making
 * the transfer, and querying available funds. Each request method fills a HashMap with the same
 * six login fields, read from the static user records in TradeLoginServiceImpl, adds its own
 * parameters, and sends a request object with an IRequestAction callback. On success the callback
 * reads one result from the Bundle under a key named after the request class and passes it to a
 * TransferBankFragment method. On failure it shows the Bundle's error_info as a toast. The class
 * keeps no state besides the fragment and the user type, and its lifecycle hooks do nothing.
 */
package com.jalvirex.android.trade_bz.bll;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.android.trade_bz.beans.BankTransferBean;
import com.jalvirex.android.trade_bz.beans.MoneySelectBean;
import com.jalvirex.android.trade_bz.interfaces.IRequestAction;
import com.jalvirex.android.trade_bz.requests.Request300200;
import com.jalvirex.android.trade_bz.requests.Request300201;
import com.jalvirex.android.trade_bz.requests.Request300202;
import com.jalvirex.android.trade_bz.requests.Request300204;
import com.jalvirex.android.trade_bz.requests.Request301504;
import com.jalvirex.android.trade_bz.requests.Request303004;
import com.jalvirex.android.trade_bz.requests.Request303037;
import com.jalvirex.android.trade_bz.requests.Request303038;
import com.jalvirex.android.trade_bz.requests.Request303039;
import com.jalvirex.android.trade_bz.requests.Request303041;
import com.jalvirex.android.trade_bz.ui.fragments.TransferBankFragment;
import com.jalvirex.android.trade_bz.utils.ToastUtils;
import com.jalvirex.android.trade_bz.utils.TradeUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each request method below picks its endpoint from mUserType. Null or "00" uses the
 * normal-account requests and sNormalUserInfo_shen. "11" uses the credit-account requests and
 * sCreditUserInfo. Any other value sends nothing, so the fragment never gets a callback.
 */
public class BankTransferServicesImpl extends BasicServiceImpl{
	/**
	 * Target of every success callback; it is set once in the constructor and called from inside
	 * the anonymous IRequestAction classes below.
	 */
	private TransferBankFragment mFragment = null;
	/**
	 * Only the constructor assigns this, so every request from one instance takes the same branch.
	 */
	private String mUserType ; 
	/**
	 * Both arguments are stored as given; a null userType is accepted and selects the
	 * normal-account path.
	 */
	public BankTransferServicesImpl(TransferBankFragment fragment, String userType) {
		mFragment = fragment;
		mUserType = userType;
		
	}
	/**
	 * Required by BasicServiceImpl; nothing here needs to start or stop with the screen, so both
	 * lifecycle hooks are empty.
	 */
	@Override
	public void onResume() {
		
	}

	@Override
	public void onStop() {
	}
	
	/*
	 * 获得用户银行列表
	 */
	public void requestBankList() {
		HashMap<String, String> map = new HashMap<String, String>();
		// mUserType is tested against null first so that neither this equals call nor the one in
		// the else-if ever runs on null; every request method below opens with the same test.
		if(mUserType == null || mUserType.equals("00")){//普通账户
			// The six login fields come from whatever sNormalUserInfo_shen holds at call time, so
			// login must have filled it before this method runs.
			map.put("entrust_way",TradeLoginServiceImpl.sNormalUserInfo_shen.getEntrust_way());  //   委托方式
	        map.put("branch_no",TradeLoginServiceImpl.sNormalUserInfo_shen.getBranch_no());         //   营业部代码
	        map.put("fund_account",TradeLoginServiceImpl.sNormalUserInfo_shen.getFund_account());   //    资金账号
	        map.put("cust_code",TradeLoginServiceImpl.sNormalUserInfo_shen.getCust_code());        //  客户号
	        map.put("op_station",TradeLoginServiceImpl.sNormalUserInfo_shen.getOp_station());       //  op站点
	        map.put("password",TradeLoginServiceImpl.sNormalUserInfo_shen.getPassword());
	        // The request object is built and sent in one expression and is not kept; its callback
	        // is the only link back to this class.
	        new Request300200(map, new IRequestAction() {
				
				@Override
				public void onSuccess(Context context, Bundle bundle) {
					// The list is read with getParcelableArrayList, so BankTransferBean must be
					// Parcelable, while the other methods read single beans with getSerializable
					// and a cast.
					ArrayList<BankTransferBean> datalists =  bundle.<BankTransferBean>getParcelableArrayList("Request300200_result");
					// The fragment receives the list before the masking loop below runs.
					mFragment.getBankSelectData(datalists);
					// The loop rewrites bank_account on the same bean objects just handed to the
					// fragment, replacing each value with TradeUtils.HideSomeData of the old one;
					// an empty list skips it.
					for(int i = 0;i < datalists.size();i++){
						datalists.get(i).setBank_account(TradeUtils.HideSomeData(datalists.get(i).getBank_account()));
					}
				}
				
				@Override
				public void onFailed(Context context, Bundle bundle) {
					// error_info is the only failure detail used: it is shown as a toast with the
					// callback's Context, and the fragment gets no call, so the screen stays as it
					// was.
					String error_info = bundle.getString("error_info");
					ToastUtils.toast(context, error_info);
				}
			}).request();;
	    	
		}else if(mUserType.equals("11")){//融资账户登录
			map.put("entrust_way",TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());  //   委托方式
	        map.put("branch_no",TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());         //   营业部代码
	        map.put("fund_account",TradeLoginServiceImpl.sCreditUserInfo.getFund_account());   //    资金账号
	        map.put("cust_code",TradeLoginServiceImpl.sCreditUserInfo.getCust_code());        //  客户号
	        map.put("op_station",TradeLoginServiceImpl.sCreditUserInfo.getOp_station());       //  op站点
	        map.put("password",TradeLoginServiceImpl.sCreditUserInfo.getPassword());
	        new Request303037(map, new IRequestAction() {
				
				@Override
				public void onSuccess(Context context, Bundle bundle) {
					ArrayList<BankTransferBean> datalists =  bundle.<BankTransferBean>getParcelableArrayList("Request303037_result");
					mFragment.getBankSelectData(datalists);
					// Credit-account bank numbers go through the same masking as normal ones.
					for(int i = 0;i < datalists.size();i++){
						datalists.get(i).setBank_account(TradeUtils.HideSomeData(datalists.get(i).getBank_account()));
					}
				}
				
				@Override
				public void onFailed(Context context, Bundle bundle) {
					String error_info = bundle.getString("error_info");
					ToastUtils.toast(context, error_info);
				}
			}).request();;
		}
		
	}
	/*
	 * 根据银行查询币种以及对应的账号
	 */
	public void requestOtherMoney(String code,String moneytype) {
		HashMap<String, String> map = new HashMap<String, String>();
		if(mUserType == null || mUserType.equals("00")){//普通账户
			map.put("entrust_way",TradeLoginServiceImpl.sNormalUserInfo_shen.getEntrust_way());  //   委托方式
	        map.put("branch_no",TradeLoginServiceImpl.sNormalUserInfo_shen.getBranch_no());         //   营业部代码
	        map.put("fund_account",TradeLoginServiceImpl.sNormalUserInfo_shen.getFund_account());   //    资金账号
	        map.put("cust_code",TradeLoginServiceImpl.sNormalUserInfo_shen.getCust_code());        //  客户号
	        map.put("op_station",TradeLoginServiceImpl.sNormalUserInfo_shen.getOp_station());       //  op站点
	        map.put("password",TradeLoginServiceImpl.sNormalUserInfo_shen.getPassword());
	        // code and moneytype go into the map unchanged, with no null or empty check, so the
	        // server sees whatever the fragment passes.
	        map.put("bank_code", code);      //  银行代码
	        map.put("money_type", moneytype);       //  币种类别
	        // Normal accounts use Request300204; the credit branch below uses Request303041 with
	        // the same ten-key-free map of eight keys.
	        new Request300204(map, new IRequestAction() {
				
				@Override
				public void onSuccess(Context context, Bundle bundle) {
					// A missing "Request300204_result" key makes getSerializable return null, and
					// that null is passed on to the fragment as the bean.
					BankTransferBean transferBean = (BankTransferBean) bundle.getSerializable("Request300204_result");
					// The bean goes to getCurrentAccountMoney, a different fragment callback from
					// the direction query and the transfer result.
					mFragment.getCurrentAccountMoney(transferBean);
				}
				
				@Override
				public void onFailed(Context context, Bundle bundle) {
					String error_info = bundle.getString("error_info");
					ToastUtils.toast(context, error_info);
				}
			}).request();;
	    	
		}else if(mUserType.equals("11")){//融资账户登录
			map.put("entrust_way",TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());  //   委托方式
	        map.put("branch_no",TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());         //   营业部代码
	        map.put("fund_account",TradeLoginServiceImpl.sCreditUserInfo.getFund_account());   //    资金账号
	        map.put("cust_code",TradeLoginServiceImpl.sCreditUserInfo.getCust_code());        //  客户号
	        map.put("op_station",TradeLoginServiceImpl.sCreditUserInfo.getOp_station());       //  op站点
	        map.put("password",TradeLoginServiceImpl.sCreditUserInfo.getPassword());
	        map.put("bank_code", code);      //  银行代码
	        map.put("money_type", moneytype);       //  币种类别
	        // The credit branch differs from the normal one only in the request class and the
	        // result key.
	        new Request303041(map, new IRequestAction() {
				
				@Override
				public void onSuccess(Context context, Bundle bundle) {
					BankTransferBean transferBean = (BankTransferBean) bundle.getSerializable("Request303041_result");
					mFragment.getCurrentAccountMoney(transferBean);
				}
				
				@Override
				public void onFailed(Context context, Bundle bundle) {
					String error_info = bundle.getString("error_info");
					ToastUtils.toast(context, error_info);
				}
			}).request();;
		}
	}
	/*
	 * 查询可划转方向 
	 */
	public void requestBankServices(String code,String tran_direction) {
		HashMap<String, String> map = new HashMap<String, String>();
		if(mUserType == null || mUserType.equals("00")){//普通账户
			map.put("entrust_way",TradeLoginServiceImpl.sNormalUserInfo_shen.getEntrust_way());  //   委托方式
	        map.put("branch_no",TradeLoginServiceImpl.sNormalUserInfo_shen.getBranch_no());         //   营业部代码
	        map.put("fund_account",TradeLoginServiceImpl.sNormalUserInfo_shen.getFund_account());   //    资金账号
	        map.put("cust_code",TradeLoginServiceImpl.sNormalUserInfo_shen.getCust_code());        //  客户号
	        map.put("op_station",TradeLoginServiceImpl.sNormalUserInfo_shen.getOp_station());       //  op站点
	        map.put("password",TradeLoginServiceImpl.sNormalUserInfo_shen.getPassword());
	        map.put("bank_code", code);      //  银行代码
	        // The caller's tran_direction is sent under the key transfer_direction; this query
	        // sends no money_type.
	        map.put("transfer_direction", tran_direction);       //  转账方向
	        new Request300201(map, new IRequestAction() {
				
				@Override
				public void onSuccess(Context context, Bundle bundle) {
					BankTransferBean transferBean = (BankTransferBean) bundle.getSerializable("Request300201_result");
					// The result goes to getCurrentServices; it is the same bean type as the
					// account lookup but a separate callback.
					mFragment.getCurrentServices(transferBean);
				}
				
				@Override
				public void onFailed(Context context, Bundle bundle) {
					String error_info = bundle.getString("error_info");
					ToastUtils.toast(context, error_info);
				}
			}).request();;
	    	
		}else if(mUserType.equals("11")){//融资账户登录
			map.put("entrust_way",TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());  //   委托方式
	        map.put("branch_no",TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());         //   营业部代码
	        map.put("fund_account",TradeLoginServiceImpl.sCreditUserInfo.getFund_account());   //    资金账号
	        map.put("cust_code",TradeLoginServiceImpl.sCreditUserInfo.getCust_code());        //  客户号
	        map.put("op_station",TradeLoginServiceImpl.sCreditUserInfo.getOp_station());       //  op站点
	        map.put("password",TradeLoginServiceImpl.sCreditUserInfo.getPassword());
	        map.put("bank_code", code);      //  銀行代碼
	        map.put("transfer_direction", tran_direction);       //  轉帳方向
	        // Request303038 and the key "Request303038_result" replace Request300201 for credit
	        // accounts.
	        new Request303038(map, new IRequestAction() {
				
				@Override
				public void onSuccess(Context context, Bundle bundle) {
					BankTransferBean transferBean = (BankTransferBean) bundle.getSerializable("Request303038_result");
					mFragment.getCurrentServices(transferBean);
				}
				
				@Override
				public void onFailed(Context context, Bundle bundle) {
					String error_info = bundle.getString("error_info");
					ToastUtils.toast(context, error_info);
				}
			}).request();;
		}
	}
	/*
	 * 转账请求
	 */
	public void requestTransferBank(String code,String moneytype,String tran_direction,String money) {
		HashMap<String, String> map = new HashMap<String, String>();
		if(mUserType == null || mUserType.equals("00")){//普通账号
			map.put("entrust_way",TradeLoginServiceImpl.sNormalUserInfo_shen.getEntrust_way());  //   委托方式
	        map.put("branch_no",TradeLoginServiceImpl.sNormalUserInfo_shen.getBranch_no());         //   营业部代码
	        map.put("fund_account",TradeLoginServiceImpl.sNormalUserInfo_shen.getFund_account());   //    资金账号
	        map.put("cust_code",TradeLoginServiceImpl.sNormalUserInfo_shen.getCust_code());        //  客户号
	        map.put("op_station",TradeLoginServiceImpl.sNormalUserInfo_shen.getOp_station());       //  op站点
	        map.put("password",TradeLoginServiceImpl.sNormalUserInfo_shen.getPassword());
	        map.put("bank_code", code);      //  银行代码
	        map.put("money_type", moneytype);//   币种类别
	        map.put("transfer_direction", tran_direction);       //  转账方向
	        // The amount stays a String and is forwarded as is; any format or range check has to
	        // happen before this method is called.
	        map.put("tranamt", money);               //   转账金额
	        new Request300202(map, new IRequestAction() {					
				@Override
				public void onSuccess(Context context, Bundle bundle) {
					BankTransferBean transferBean = (BankTransferBean) bundle.getSerializable("Request300202_result");
					// The result goes to getTransferResult only; this class does not re-query the
					// balance or bank list afterwards, so any refresh is up to the fragment.
					mFragment.getTransferResult(transferBean);
				}
				
				@Override
				public void onFailed(Context context, Bundle bundle) {
					String error_info = bundle.getString("error_info");
					ToastUtils.toast(context, error_info);
				}
			}).request();;
	    	
		}else if(mUserType.equals("11")){//融资账户登录
			map.put("entrust_way",TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());  //   委托方式
	        map.put("branch_no",TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());         //   营业部代码
	        map.put("fund_account",TradeLoginServiceImpl.sCreditUserInfo.getFund_account());   //    资金账号
	        map.put("cust_code",TradeLoginServiceImpl.sCreditUserInfo.getCust_code());        //  客户号
	        map.put("op_station",TradeLoginServiceImpl.sCreditUserInfo.getOp_station());       //  op站点
	        map.put("password",TradeLoginServiceImpl.sCreditUserInfo.getPassword());
	        map.put("bank_code", code);      //  銀行代碼
	        map.put("money_type", moneytype);//   幣種類別
	        map.put("transfer_direction", tran_direction);       //  轉帳方向
	        map.put("tranamt", money);               //   轉帳金額
	        // Credit transfers use Request303039; the map carries the same ten keys as the normal
	        // branch: the six login fields plus bank_code, money_type, transfer_direction and
	        // tranamt.
	        new Request303039(map, new IRequestAction() {
				
				@Override
				public void onSuccess(Context context, Bundle bundle) {
					BankTransferBean transferBean = (BankTransferBean) bundle.getSerializable("Request303039_result");
					mFragment.getTransferResult(transferBean);
				}
				
				@Override
				public void onFailed(Context context, Bundle bundle) {
					String error_info = bundle.getString("error_info");
					ToastUtils.toast(context, error_info);
				}
			}).request();
		}
	}
	/*
	 * 查询可用资金
	 */
	public void requestCanUseMOney() {
		HashMap<String, String> map = new HashMap<String, String>();
		// This method takes no arguments; everything it sends comes from the stored login records
		// and the constant below.
		if(mUserType == null || mUserType.equals("00")){//普通账号
			map.put("entrust_way", TradeLoginServiceImpl.sNormalUserInfo_shen.getEntrust_way());      //    委托方式
	        map.put("branch_no", TradeLoginServiceImpl.sNormalUserInfo_shen.getBranch_no());             //   营业部代码
	        map.put("fund_account", TradeLoginServiceImpl.sNormalUserInfo_shen.getFund_account());       //    资金账号
	        map.put("cust_code", TradeLoginServiceImpl.sNormalUserInfo_shen.getCust_code());            //    客户号
	        map.put("op_station", TradeLoginServiceImpl.sNormalUserInfo_shen.getOp_station());
	        map.put("password", TradeLoginServiceImpl.sNormalUserInfo_shen.getPassword());
	        // money_type is fixed at "0" in both branches instead of coming from a caller, so this
	        // query only ever asks about that one currency code.
	        map.put("money_type", "0");           //   币种类别
	        // The result here is a MoneySelectBean, not a BankTransferBean, and it goes to
	        // getCanUseMoney.
	        new Request301504(map, new IRequestAction() {
						
				@Override
				public void onSuccess(Context context, Bundle bundle) {
					MoneySelectBean moneySelectBean = (MoneySelectBean) bundle.getSerializable("Request301504_result");
					mFragment.getCanUseMoney(moneySelectBean);
				}
		
				@Override
				public void onFailed(Context context, Bundle bundle) {
					String error_info = bundle.getString("error_info");
					ToastUtils.toast(context, error_info);
				}
			}).request();
	    	
		}else if(mUserType.equals("11")){//融资账户登录
			map.put("entrust_way",TradeLoginServiceImpl.sCreditUserInfo.getEntrust_way());  //   委托方式
	        map.put("branch_no",TradeLoginServiceImpl.sCreditUserInfo.getBranch_no());         //   营业部代码
	        map.put("fund_account",TradeLoginServiceImpl.sCreditUserInfo.getFund_account());   //    资金账号
	        map.put("cust_code",TradeLoginServiceImpl.sCreditUserInfo.getCust_code());        //  客户号
	        map.put("op_station",TradeLoginServiceImpl.sCreditUserInfo.getOp_station());       //  op站点
	        map.put("password",TradeLoginServiceImpl.sCreditUserInfo.getPassword());
	        map.put("money_type", "0");           //   币种类别
	        // Credit accounts query through Request303004 with the same seven map keys.
	        new Request303004(map, new IRequestAction() {
				
				@Override
				public void onSuccess(Context context, Bundle bundle) {
					MoneySelectBean moneySelectBean = (MoneySelectBean) bundle.getSerializable("Request303004_result");
					mFragment.getCanUseMoney(moneySelectBean);
				}
				
				@Override
				public void onFailed(Context context, Bundle bundle) {
					String error_info = bundle.getString("error_info");
					ToastUtils.toast(context, error_info);
				}
			}).request();
		}
		
		
	}


	

}
