/*
 * A lazily created singleton: getInstance is synchronized, so concurrent first calls share one
 * instance, and the class holds no other state.
 */
package com.jalvirex.android.trade_bz.bll;

public class UnityLoginService
{
	private static UnityLoginService sInstance;

	public static synchronized UnityLoginService getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new UnityLoginService();
		}
		return sInstance;
	}

	private UnityLoginService()
	{

	}

	private void getLoginMsgFromSerever(String tempToken)
	{
	}
}
