/*
 * Answers message 60010 with the device's latitude and longitude from the network location
 * provider. It returns -1 with the same message when that provider is off or no fix appears.
 * handlerMessage blocks the calling thread while it seeds from the last known fix and polls for up
 * to 4800 ms. An anonymous listener may also write currentLocation, and whichever yields a
 * non-null Location first ends the wait. On success the result is a one-element JSON array.
 */
package com.jalvirex.android.message.handler;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取经纬度
 * 
 *         "func_id":60010, "param":{}
 * 
 */
public class Message60010 implements IMessageHandler
{
	private LocationManager locationManager;
	private Location currentLocation;
	/**
	 * These start at 0.0 and are overwritten only when a fix is found; they are not reset between
	 * calls.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;

	@Override
	public String handlerMessage(Context context, AppMessage appMessage)
	{
		String msgReturn;
		// 创建位置管理器
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// 如果没有启用网络定位则返回失败
		if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
		{
			msgReturn = MessageManager.getInstance(context).buildMessageReturn(-1, "获取经纬度失败", null);
		}
		else
		{
			// 注册监听器
			LocationListener listener = new LocationListener()
			{

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras)
				{
					Log.e("asos", "onStatusChanged");

				}

				@Override
				public void onProviderEnabled(String provider)
				{
					Log.e("asos", "onProviderEnabled");

				}

				@Override
				public void onProviderDisabled(String provider)
				{
					Log.e("asos", "onProviderDisabled");

				}

				@Override
				public void onLocationChanged(Location location)
				{
					// 如果位置发生变化则记录新位置
					if (location != null)
					{
						// This writes the same field the polling loop tests, so an update
						// delivered here also ends the wait.
						currentLocation = location;
					}
				}
			};
			// 请求网络定位更新
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, listener);

			// If the provider has a cached fix, the loop below exits without waiting.
			currentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			long start = System.currentTimeMillis();
			// 最多等待 4800 毫秒获取位置
			while (((currentLocation == null)) && System.currentTimeMillis() - start < 4800)
			{
				// Each pass re-registers the listener and re-reads the cache. For example, with
				// start at t=0, a fix cached at t=1200 ms ends the loop then, while none by t=4800
				// ms leads to the failure branch.
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, listener);
				currentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			// 停止定位更新
			locationManager.removeUpdates(listener);

			if (currentLocation != null)
			{
				latitude = currentLocation.getLatitude(); // 纬度
				longitude = currentLocation.getLongitude(); // 经度
				JSONArray result = new JSONArray();
				JSONObject latLon = new JSONObject();
				try
				{
					latLon.put("lat", latitude);
					latLon.put("lon", longitude);
					result.put(latLon);
				}
				catch (JSONException e)
				{
					// A put failure is only printed; the return still uses code 1 with whatever
					// the array holds.
					e.printStackTrace();
				}
				// The success payload has the form [{"lat":31.2,"lon":121.5}].
				msgReturn = MessageManager.getInstance(context).buildMessageReturn(1, null, result);
			}
			else
			{
				msgReturn = MessageManager.getInstance(context).buildMessageReturn(-1, "获取经纬度失败", null);
			}
		}

		return msgReturn;
	}

}
