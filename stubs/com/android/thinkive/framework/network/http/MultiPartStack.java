// Stand-in for the com.android.thinkive.framework library: the HTTP stack of the app's image queue (multipart bodies are written by the requests).
package com.android.thinkive.framework.network.http;

import com.android.volley.toolbox.HurlStack;

public class MultiPartStack extends HurlStack {
}
