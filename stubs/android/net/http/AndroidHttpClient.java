// Stand-in for android.net.http.AndroidHttpClient, which SDK 35 no longer has (removed in API 23). Only
// the never-taken SDK < 9 branches (NorbenorHttpService, Volley.newRequestQueue) name it.
package android.net.http;

import org.apache.http.client.HttpClient;

public abstract class AndroidHttpClient implements HttpClient {

    public static AndroidHttpClient newInstance(String userAgent) {
        // This always throws; the platform's own newInstance returned a new client.
        throw new UnsupportedOperationException("AndroidHttpClient is not part of this platform");
    }
}
