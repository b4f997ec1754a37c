/*
 * Bridges a web game page and the native Sdk. The page calls the numbered @JavascriptInterface
 * methods, and each one, after a1, posts its work onto the UI thread of the activity saved by a1.
 * Sdk reports back through the SdkCallback methods, which mostly wrap the result as JSON and push
 * it into the page by loading a javascript: URL on the WebView set through setWebView. One lazily
 * created instance holds the Sdk, activity and WebView. a1 and setWebView must therefore run
 * before any other bridge call or callback, because those use activity and web directly.
 */
package com.client.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.client.Sdk;
import com.client.SdkCallback;
import app.syvonix.util.Utils;
import galletec.syvonix.sdk.callback.InitCallback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * SDK入口类
 * 带 @JavascriptInterface 的方法由页面 JS 按名称调用（a1 ~ a11）
 */
public class GameClientSDK implements SdkCallback {

    private static String TAG = GameClientSDK.class.getSimpleName();

    /**
     * The single instance, created under the class lock in getIntance.
     */
    private static GameClientSDK gameClientSDK;

    private Sdk sdk;
    /**
     * Page that receives the callback scripts; it is null until setWebView runs, and every
     * callback calls loadUrl on it.
     */
    private WebView web;

    private Activity activity;
    private String WX_APPID;

    /**
     * Only getIntance constructs this; activity and web stay null until a1 and setWebView run.
     */
    private GameClientSDK() {
        sdk = Sdk.getInstance();
        web = null;
        activity = null;
    }


    public WebView getWeb(){
        return web;
    }

    // 初始化SDK
    @JavascriptInterface
    public void a1(Activity act, InitCallback initCallback) {
        // Passes this as the SdkCallback, so Sdk's results come back through the onSdk methods
        // further down.
        sdk.init(act, this, initCallback);
        this.activity = act;
        // Must come after the activity assignment above, because the parameter file is read
        // through activity.
        WX_APPID = Utils.getParamCnfValuebyKey(activity,"elnorix_param.cnf","WX_APPID");
    }

    // 登录
    @JavascriptInterface
    public void a2() {
        Log.d(TAG, "login");
        // WebView calls JavascriptInterface methods on a background thread, so each Sdk call is
        // posted to the activity's UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.login();
            }
        });
    }

    // 微信授权登录
    @JavascriptInterface
    public void a3(final String info) {
        Log.d(TAG, "wxLogin" + info);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // info must be a JSON object string; a missing appid, scope or state becomes
                    // an empty string, and malformed JSON only prints a stack trace, so no request
                    // is sent.
                    JSONObject authInfo = new JSONObject(info);
                    String  appid = authInfo.optString("appid", "");
                    String  scope = authInfo.optString("scope", "");
                    String  state = authInfo.optString("state", "");

                    // The request uses the appid supplied by the page, not the WX_APPID field read
                    // in a1.
                    IWXAPI api = WXAPIFactory.createWXAPI(activity, appid, true);
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = scope;
                    req.state = state;
                    api.sendReq(req);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 上报角色信息
    @JavascriptInterface
    public void a4(final String roleInfo) {
        Log.d(TAG, "uploadInfo");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.uploadInfo(roleInfo);
            }
        });
    }

    // 支付
    @JavascriptInterface
    public void a5(final String payInfo) {
        Log.d(TAG, "pay " + payInfo);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.pay(payInfo);
            }
        });
    }


    // 分享
    @JavascriptInterface
    public void a6(final String shareInfo) {
        Log.d(TAG, "share " + shareInfo);
        // On API 23 and later, a missing storage write permission only shows a toast; the share
        // still goes ahead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int storagePermission = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, "请打开设置-应用程序-打开读写权限", Toast.LENGTH_LONG).show();
            }
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Creates a folder in the external storage root before sharing; mkdir creates only
                // one level, and its result is ignored.
                File destDir = new File(Environment.getExternalStorageDirectory(), "Boohee");
                if (!destDir.exists()) {
                    destDir.mkdir();
                }
                sdk.share(shareInfo);
                JSONObject shareResultJsonObj = new JSONObject();
                try {
                    shareResultJsonObj.put("timeline", "朋友圈");
                    shareResultJsonObj.put("friend", "微信好友");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 登出
    @JavascriptInterface
    public void a7() {
        Log.d(TAG, "logout");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.logout();
            }
        });
    }

    // 退出
    @JavascriptInterface
    public void a8() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.exit();
            }
        });
    }


    // 客服
    @JavascriptInterface
    public void a9() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.showCustomerService();
            }
        });
    }

    // 播放广告
    @JavascriptInterface
    public void a10(final String info) {
        Log.d(TAG, "playAD = "+info);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.playAD(info);
            }
        });
    }

    // 打开商店
    @JavascriptInterface
    public void a11(final String info) {
        Log.d(TAG, "openShop = "+info);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.openShop(info);
            }
        });
    }

    public void setWebView(WebView tmpWeb) {
        web = tmpWeb;
    }

    /**
     * Turns a callback string into the value to embed. null becomes JSONObject.NULL. Text that
     * parses as an object, array, boolean, integer, long or finite double is returned as that
     * parsed value, e.g. "42" gives Integer 42. Anything else, including plain words, the literal
     * null and unparseable text such as an empty string, comes back as the original text.
     */
    private static Object toJsonValue(String text) {
        if (text == null) {
            return JSONObject.NULL;
        }
        try {
            Object value = new JSONTokener(text).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray || value instanceof Boolean
                    || value instanceof Integer || value instanceof Long
                    || (value instanceof Double && !((Double) value).isNaN() && !((Double) value).isInfinite())) {
                return value;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Strings are quoted and escaped for JavaScript. Parsed objects, arrays and numbers print as
     * their JSON text, so they become object, array or number literals in the call, and
     * JSONObject.NULL prints as null.
     */
    private static String toJsLiteral(Object value) {
        if (value instanceof String) {
            return JSONObject.quote((String) value);
        }
        return String.valueOf(value);
    }

    /**
     * Produces {"ret":ret,"info":info}, where info is either a string or a value parsed by
     * toJsonValue; a put failure only prints a stack trace, and the fields written so far are
     * kept.
     */
    private static String buildResultJson(String ret, Object info) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("ret", ret);
            obj.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * 初始化回调
     *
     * @param result
     */
    public void initCallback(final String result) {
        // Unlike the other callbacks, this one passes the raw result as a single quoted JS string,
        // without the ret/info wrapper.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                web.loadUrl("javascript:initCallback(" + JSONObject.quote(result) + ")");
            }
        });
    }

    /**
     * 登录回调
     *
     * @param result
     */
    public void loginCallback(final String result) {
        Log.i("SHLog","info = " + result);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty result is the failure signal that onSdkLoginCallback sends, so the page
                // gets onLoginCancel instead of loginCallback.
                if(result.equals("")) {
                    web.loadUrl("javascript:onLoginCancel()");
                    return;
                }
                // Example: the result {"uid":"7"} is embedded as an object literal, giving
                // loginCallback({"uid":"7"}), while the result abc is quoted, giving
                // loginCallback("abc").
                web.loadUrl("javascript:" + "loginCallback" + "(" + toJsLiteral(toJsonValue(result)) + ")");
            }
        });
    }

    /**
     * 支付回调
     *
     * @param success
     * @param result
     */
    public void paymentCallback(boolean success, String result) {
        final String json;
        if (success) {
            // String.valueOf turns a null result into the text null, so info here is always a
            // string; adCallback, by contrast, parses its result.
            json = buildResultJson("success", String.valueOf(result));
        } else {
            json = buildResultJson("fail", String.valueOf(result));
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The whole JSON text is passed as one quoted string, so the page receives a
                // string it has to parse itself.
                web.loadUrl("javascript:" + Utils.decoBase64("cGF5bWVudENhbGxiYWNr") + "(" + JSONObject.quote(json) + ")");
            }
        });
    }

    /**
     * 登出回调
     *
     * @param result
     */
    public void logoutCallback(String result) {
        // E.g. the result ok gives {"ret":"success","info":"ok"}, which is then quoted as one JS
        // string argument.
        final String  json = buildResultJson("success", String.valueOf(result));

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("SHLog", "回调url = " + "javascript:logoutCallback(" + JSONObject.quote(json) + ")");
                web.loadUrl("javascript:logoutCallback(" + JSONObject.quote(json) + ")");
                // After the page is notified, the current page is reloaded so its state starts
                // over after logout.
                web.reload();
            }
        });
    }

    /**
     * 分享回调
     *
     * @param result
     */
    public void shareCallback(String result) {
        final String json = buildResultJson("success", String.valueOf(result));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                web.loadUrl("javascript:shareCallback(" + JSONObject.quote(json) + ")");
            }
        });
    }

    /**
     * 退出回调
     *
     * @param result
     */
    public void exitCallback(String result) {
        final String json = buildResultJson("success", String.valueOf(result));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                web.loadUrl("javascript:exitCallback(" + JSONObject.quote(json) + ")");
            }
        });
    }

    /**
     * ad回调
     *
     * @param success
     * @param result
     */
    public void adCallback(boolean success,String result) {
        final String json;
        if (success) {
            // Unlike payment, the result is run through toJsonValue, so a JSON result nests as a
            // value inside info, e.g. {"ret":"fail","info":{"code":1}}; the whole object is still
            // passed as one quoted string.
            json = buildResultJson("success", toJsonValue(result));
        } else {
            json = buildResultJson("fail", toJsonValue(result));
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("SHLog", "ad回调url = " + "javascript:adCallback(" + JSONObject.quote(json) + ")");
                web.loadUrl("javascript:adCallback(" + JSONObject.quote(json) + ")");
            }
        });
    }


    /**
     * Lifecycle forwarders: the host activity must call each of these so that Sdk sees the event;
     * none of them touch the page.
     */
    public void onResume(Activity activity){sdk.onResume(activity);}

    public void onStop(Activity activity){sdk.onStop(activity);}

    public void onStart(Activity activity){sdk.onStart(activity);}

    public void onPause(Activity activity){sdk.onPause(activity);}

    public void onRestart(Activity activity){sdk.onRestart(activity);}

    public void onDesotry(Activity activity){ sdk.onDesotry(activity);}

    public void onConfigurationChanged(Configuration newConfig){sdk.onConfigurationChanged(newConfig);}

    //onNewIntent调用
    public void onNewIntent(Activity activity,Intent intent){sdk.onNewIntent(activity,intent);}

    public void onActivityResult(int requestCode, int resultCode, Intent data){sdk.onActivityResult(requestCode,resultCode,data);}

    //申请权限时调用
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {sdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);}



    /**
     * Creates the single instance on the first call; the class lock stops two threads from each
     * building one.
     */
    public static GameClientSDK getIntance() {
        synchronized (GameClientSDK.class) {
            if (gameClientSDK == null) {
                gameClientSDK = new GameClientSDK();
            }
        }
        return gameClientSDK;
    }

    @Override
    public void onSdkInitCallback(boolean isSuccess, String info) {
        // A failed init is not reported to the page; only success reaches initCallback.
        if (isSuccess) {
            initCallback(info);
        }
    }

    @Override
    public void onSdkLoginCallback(boolean isSuccess, String info) {
        // Failure is mapped to an empty string, which loginCallback turns into onLoginCancel.
        if (isSuccess) {
            loginCallback(info);
        }else{
            loginCallback("");
        }
    }

    @Override
    public void onSdkPaymentCallback(boolean isSuccess, String info) {

        paymentCallback(isSuccess, info);

    }

    @Override
    public void onSdkExitCallback(boolean isSuccess, String info) {
        // On success the process ends at once with System.exit(0), so exitCallback is not called
        // from here; a failure is ignored.
        if (isSuccess) {
            System.exit(0);
        }
    }

    @Override
    public void onSdkLogoutCallback(boolean isSuccess, String info) {
        // A failed logout is dropped, so the page gets no logoutCallback and is not reloaded.
        if (isSuccess) {
            logoutCallback(info);
        }
    }

    @Override
    public void onSdkAdCallback(boolean isSuccess, String info) {
        adCallback(isSuccess,info);
    }

}
