/*
 * Builds beans from JSON by first mapping each field that carries @JsonKey to its JSON key, then
 * passing that map with each JSONObject to BeanUtils.createBean.
 */
package com.jalvirex.android.trade_bz.utils;

import com.jalvirex.android.trade_bz.others.JsonKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtils {

	public static <T> T createBean(Class<T> c , JSONObject json){
		HashMap<String , String> map = getJsonParamsByAnnotation(c);
		return BeanUtils.createBean(map,c,json);
	}

	public static <T> ArrayList<T> createBeanList(Class<T> c , JSONArray jsonArray){
		ArrayList<T> list = new ArrayList<T>();
		HashMap<String , String> map = getJsonParamsByAnnotation(c);
		int size = jsonArray.length();
		try{
			// A JSONException, such as a non-object element, ends the loop early: with five
			// elements and index 3 bad, a list of three is returned.
			for(int n = 0 ; n < size ; n++){
				JSONObject json = jsonArray.getJSONObject(n);
				list.add(BeanUtils.createBean(map,c,json));
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return list;
	}
	
	public static <T> HashMap<String ,String> getJsonParamsByAnnotation(Class<T> c) {
		// Scans only fields declared in this class, not inherited ones.
		Field fArr[] = c.getDeclaredFields();
		HashMap<String , String> map = new HashMap<String , String>();
		for (Field f : fArr) {
			if (f.isAnnotationPresent(JsonKey.class)) {
				JsonKey ja = f.getAnnotation(JsonKey.class);
				map.put(f.getName(), ja.value());
			}
		}
		return map;
	}
	
	
}
