/*
 * Runs HttpRequest objects on a fixed pool of 5 threads and hands each result to a ResultCallback
 * on the main thread. commitRequestTask picks a form-encoded POST when the method is "POST" and a
 * query-string GET otherwise, each on a new Apache HttpClient with 5-second connect and socket
 * timeouts. The response body is read only for status 200. A POST's message carries the ci_session
 * cookie segment, and an exception's text replaces the message in either method.
 * sendResultCallback routes 200 to onResponse and every other code, including 0 after an
 * exception, to onFailure.
 */
package galletec.syvonix.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import app.syvonix.util.LogUtil;

public class HttpHelper {

    /**
     * Only exactly 200 counts as success; any other 2xx goes to onFailure with an empty body.
     */
    private final int RESULT_SUCCESS = 200;
    private int requestCount = 0;

    private static HttpHelper instance;
    private Handler mHandler;
    private ExecutorService executor;
    /**
     * 5000 ms, used for both the connection timeout and the socket timeout.
     */
    private static int timeoutMillis = 5 * 1000;

    /**
     * Both methods are called on the main thread, through mHandler.
     */
    public interface ResultCallback {
        /**
         * Failure the http request and return the message.
         */
        public void onFailure(int responseCode, String response, String message);

        /**
         * trigger the function when http request normal callback.
         */
        public void onResponse(int responseCode, String response, String message);
    }

    /**
     * Get the same objects of the network access class.
     */
    public static HttpHelper getInstance() {
        if (instance == null) {
            instance = new HttpHelper();
        }

        return instance;
    }

    /**
     * There is only single thread pool.
     */
    private HttpHelper() {
        // executor is always null in a new instance, so the pool is always made; at most 5
        // requests run at once and the rest queue.
        if (executor == null)
            executor = Executors.newFixedThreadPool(5);
        // Bound to the main looper so callbacks reach the UI thread whichever pool thread finishes
        // the request.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void commitRequestTask(final HttpRequest request, final ResultCallback callback) {
        requestCount++;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if ("POST".equals(request.getMethod())) {
                    postRequest(request.getBaseUrl() + request.getAPIPath(), request.getRequestFormParamMap(), callback);
                } else {
                    sendGet(request.getBaseUrl() + request.getAPIPath(), request.getRequestFormParamMap(), callback);
                }

            }
        });
    }

    /**
     * post method request
     */
    private void postRequest(String url, Map<String, String> params, ResultCallback callback) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        LogUtil.i("doPost-Request URL: " + url);
        // Built only for the log line; values appear unencoded.
        String serverRequest = url + "?";
        if (params != null) {
            for (String key : params.keySet()) {
                list.add(new BasicNameValuePair(key, params.get(key)));
                serverRequest += key + "=" + params.get(key) + "&";

            }
            // The substring trims the trailing "&", or the lone "?" when the map is empty.
            LogUtil.i("doPost-ServerRequest = " + serverRequest.substring(0, serverRequest.length() - 1));
        }
        int statusCode = 0;
        String response = "";
        // holds the session cookie on success, or the error text on failure
        String message = "";
        // Sets the verifier on the shared default socket factory, so it applies beyond this one
        // request.
        SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        HttpPost httppost = new HttpPost(url);
        // A new client per call, so no connections are reused between requests.
        HttpClient client = new DefaultHttpClient();

        HttpParams httpParams = client.getParams();
        httpParams.setParameter("http.connection.timeout", timeoutMillis);
        httpParams.setParameter("http.socket.timeout", timeoutMillis);
        // The User-Agent comes from the http.agent system property and may be null.
        String userAgent = System.getProperty("http.agent");
        httpParams.setParameter("http.useragent", userAgent);


        httppost.addHeader("Content-Type", "application/x-www-form-urlencoded");
        try {
            // list is never null, so an entity is always set; it is empty when there are no
            // params.
            if (list != null) {
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
                httppost.setEntity(entity);
            }
            HttpResponse shHttpResponse = client.execute(httppost);

            statusCode = shHttpResponse.getStatusLine().getStatusCode();
            Header[] headers = shHttpResponse.getHeaders("Set-Cookie");
            if (headers.length > 0) {
                String cookie = headers[0].getValue();
                // Only the first Set-Cookie header is checked. For "ci_session=abc; path=/", start
                // is 0 and end is 14, giving "ci_session=abc". With no ";" after the name, nothing
                // is taken.
                int index_start = cookie.indexOf("ci_session");
                int index_end = cookie.indexOf(";", index_start);
                if (index_start >= 0 && index_end > 0 && index_start < index_end)
                    message = cookie.substring(index_start, index_end);
            }
            if (statusCode == RESULT_SUCCESS) {
                response = readResponseBody(shHttpResponse);
            }
        } catch (Exception e) {
            // statusCode stays 0 if the exception came before a response, which sends the call to
            // onFailure; the message may be null.
            message = e.getMessage();
        }

        sendResultCallback(statusCode, response, message, callback);
    }

    /**
     * http get method request.
     */
    private void sendGet(String queryURL, Map<String, String> params, ResultCallback callback) {

        // appendQueryParameter encodes each value into the URL, unlike the plain log string.
        Uri.Builder uriBuilder = Uri.parse(queryURL).buildUpon();
        LogUtil.i("doPost-Request URL: " + queryURL);
        String serverRequest = queryURL + "?";
        if (params != null) {
            for (String key : params.keySet()) {
                uriBuilder.appendQueryParameter(key, params.get(key));
                serverRequest += key + "=" + params.get(key) + "&";
            }
            LogUtil.i("doPost-ServerRequest = " + serverRequest.substring(0, serverRequest.length() - 1));
        }

        int statusCode = 0;
        String response = "";
        String exception = "";

        SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        // Any literal spaces left in the built string, for example from queryURL itself, become
        // %20 before the request is made.
        HttpGet request = new HttpGet(uriBuilder.toString().replace(" ", "%20"));
        HttpClient client = new DefaultHttpClient();
        HttpParams httpParams = client.getParams();
        httpParams.setParameter("http.connection.timeout", timeoutMillis);
        httpParams.setParameter("http.socket.timeout", timeoutMillis);

        request.addHeader("Content-Type", "Application/Json");

        try {
            HttpResponse shHttpResponse = client.execute(request);
            statusCode = shHttpResponse.getStatusLine().getStatusCode();
            // On any other status, response stays empty.
            if (statusCode == RESULT_SUCCESS) {
                response = readResponseBody(shHttpResponse);
            }
        } catch (Exception e) {
            exception = e.getMessage();
        }
        sendResultCallback(statusCode, response, exception, callback);
    }

    /**
     * Get response contents.
     *
     * @param response the http response object.
     * @return the server return contents.
     * @throws IOException
     */
    private static String readResponseBody(HttpResponse response) throws IOException {
        return EntityUtils.toString(response.getEntity(), "utf-8")
                .replace("\\u0026nbsp;", " ")
                .replace("\\u003cbr\\u003e", "\n")
                .replace("\\u0026quot;", "\\\"")
                .replace("\\u0026amp;", "\\u0026");
    }

    /**
     * With a null callback the result is only logged. Both branches pass the same three values,
     * posted to the main thread.
     */
    public void sendResultCallback(final int resultCode, final String result, final String message, final ResultCallback callback) {
        LogUtil.i("sendResultCallback===resultCode== " + resultCode + "==result==" + result + "==message==" + message + "==shHttpResponse==" + callback);
        if (callback != null) {
            if (RESULT_SUCCESS == resultCode) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(resultCode, result, message);
                    }
                });
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(resultCode, result, message);
                    }
                });
            }
        }
    }
}
