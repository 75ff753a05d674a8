/*
 * Turns a launch URI into extras for MainActivity, then closes itself; onCreate keeps the data
 * string in uri so getParameter can read each query value, and only type must parse as an integer,
 * while the other five values are forwarded even when null.
 */
package com.torvora.app.sjkh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SchemeActivity extends Activity{
	private String uri;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = new Intent(this, MainActivity.class);
		uri = getIntent().getDataString();
		int type;
		try {
			// A missing type gives null here, which also throws NumberFormatException, so an
			// absent or non-numeric type ends the activity without starting MainActivity.
			type = Integer.parseInt(getParameter("type") );//解析type
		} catch (NumberFormatException e) {
			finish();
			return;
		}
		String mobileNo = getParameter("mobileNo");
		String channel = getParameter("channel");
		String username = getParameter("username");
		String password = getParameter("password");
		String prodCode = getParameter("prodCode");
		
		intent.putExtra("type", type);
		intent.putExtra("mobileNo", mobileNo);
		intent.putExtra("channel", channel);
		intent.putExtra("username", username);
		intent.putExtra("password", password);
		intent.putExtra("prodCode", prodCode);
		
		startActivity(intent);
		finish();
	}
	
	private String getParameter(String key) {
		String value = null;
		if(uri == null) {
			return value;
		}
		// Takes the first occurrence of key, skips one more character for the '=' and reads up to
		// the next '&', so for "...?type=2&channel=ab" the key "type" yields "2".
		int index = uri.indexOf(key);
		if(index == -1 || index + key.length() + 1 > uri.length()) {//没有查询到该字段
		
		}
		else {
			String newStr = uri.substring(index + key.length() + 1, uri.length());
			
			int end = newStr.indexOf("&");
			end = end == -1 ? newStr.length() : end;
			value = newStr.substring(0, end);
		}
		return value;
	}
	
}
