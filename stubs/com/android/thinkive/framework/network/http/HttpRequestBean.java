// Stand-in for the com.android.thinkive.framework library: a request bean sent over HTTP.
package com.android.thinkive.framework.network.http;

import com.android.thinkive.framework.network.RequestBean;

public class HttpRequestBean extends RequestBean {
}
