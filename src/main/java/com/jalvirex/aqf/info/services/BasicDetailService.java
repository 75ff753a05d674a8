/*
 * Holds the request parameter that the detail services read back when getDataList runs.
 * setDetailParam has to come first, because getDetailParam throws ParamterWrongException while
 * nothing is stored. A rejected value is still stored before the throw.
 */
package com.jalvirex.aqf.info.services;

import com.jalvirex.aqf.info.beans.parameter.BasicServiceParameter;
import com.jalvirex.aqf.info.exceptions.ParamterWrongException;
import com.jalvirex.aqf.info.interfaces.ICallBack;
import com.jalvirex.aqf.info.utils.VerifyUtils;

public abstract class BasicDetailService extends BasicQuntationService{
	
	protected BasicServiceParameter _param = null;

	/**
	 * 设置服务参数
	 * @param param
	 */
	public void setDetailParam(BasicServiceParameter param){
		_param = param;
		if(VerifyUtils.isNull(_param)){
			throw new ParamterWrongException();
		}
	}
	
	/**
	 * 获取服务参数
	 */
	public BasicServiceParameter getDetailParam(){
		if(_param==null){
			throw new ParamterWrongException();
		}
		return _param;
	}
	
	public abstract void getDataList(ICallBack callBack); 
}
