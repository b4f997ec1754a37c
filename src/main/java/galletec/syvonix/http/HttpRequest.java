/*
 * A mutable description of one request: URL parts, method, id, charset, async flag, form
 * parameters and file parameters. HttpHelper reads only the base URL, API path, method and
 * form-parameter map. Every call to addRequestFormParam also writes model and sdk_ver, so any
 * request with at least one form call carries them. Without such a call the form map stays null
 * and no parameters are sent.
 */
package galletec.syvonix.http;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.syvonix.util.LogUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.Utils;

public class HttpRequest {

    /* request path,
     * request method, POST or GET
     * return json char set
     * request parameters
     * */
    private String baseUrl;
    private String apiPath;
    /**
     * Default is POST, so a GET must be set explicitly.
     */
    public String method = "POST";
    public boolean async = true;
    private String requestId;
    public String charset;

    private Map<String, String> requestFormParams;
    private Map<String, List<File>> requestFileParams;

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl()
    {
        return baseUrl;
    }

    public void setAPIPath(String path) {
        this.apiPath = path;
    }

    public String getAPIPath() {
        return apiPath;
    }

    public void setMethod(String method) {
        // Case-sensitive: "get" or any other value is ignored and the previous method kept; a null
        // argument throws.
        if (method.equals("GET") || method.equals("POST")) {
            this.method = method;
        }
    }

    public String getMethod() {
        return method;
    }

    public void setRequestID(String requestID) {
        requestId = requestID;
    }

    public String getRequestID() {
        return requestId;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public void addRequestFormParam(String key, String value) {
        if (requestFormParams == null) {
            requestFormParams = new HashMap<String, String>();
        }
        // A null key is skipped, but the map is still created and the two fixed entries are still
        // written.
        if (key != null) {
            requestFormParams.put(key, value);
        }
        //表单
        requestFormParams.put("model",Utils.toURLEncoded(SdkConfig.deviceModel));
        requestFormParams.put("sdk_ver",Utils.toURLEncoded(SdkConfig.SDK_VERSION));
    }

    public Object getRequestFormParam(String key) {
        // Returns null when the key is null or no form parameter was ever added.
        return key != null && requestFormParams != null ? requestFormParams.get(key) : null;
    }

    public Map<String, String> getRequestFormParamMap() {
        return requestFormParams;
    }

    public void addRequestFileTypeParam(String key, File value) {
        // Wraps a single file in a new one-element list.
        List<File> list = new ArrayList<File>();
        list.add(value);
        addRequestFileTypeParam(key, list);
    }

    public void addRequestFileTypeParam(String key, List<File> value) {
        if (requestFileParams == null) {
            requestFileParams = new HashMap<String, List<File>>();
        }
        if (key != null) {
            // Replaces any earlier list under the same key.
            requestFileParams.put(key, value);
        }
    }

    public Object getRequestFileTypeParam(String key) {
        return key != null && requestFileParams != null ? requestFileParams.get(key) : null;
    }

    public Map<String, List<File>> getRequestFileTypeParamMap() {
        return requestFileParams;
    }

    public void showHttpRequestLog() {
        String request = baseUrl + apiPath + "?";
        LogUtil.i("AsyncHttpRequest-URL: " + baseUrl + apiPath);
        if (requestFormParams != null) {
            for (Map.Entry<String, String> entry : requestFormParams.entrySet()) {
                LogUtil.i("AsyncHttpRequest- Params : " + entry.getKey() + " = " + entry.getValue());
                request += entry.getKey() + "=" + entry.getValue() + "&";
            }

        }
        if (requestFileParams != null) {
            for (Map.Entry<String, List<File>> entry : requestFileParams.entrySet()) {
                // Logs only the first file of each list, so each list must hold at least one file
                // or this throws.
                LogUtil.i("AsyncHttpRequest-OKHttpRequest Params : " + entry.getKey() + " = " + entry.getValue().get(0));
                request += entry.getKey() + "=" + entry.getValue().get(0) + "&";
            }
        }
        // Drops the trailing "&", or the "?" when no parameters exist; a null baseUrl or apiPath
        // shows as "null".
        LogUtil.i("AsyncHttpRequestServerRequest = " + request.substring(0, request.length() - 1));
    }
}
