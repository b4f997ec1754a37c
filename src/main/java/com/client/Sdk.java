/*
 * Wraps a game platform SDK behind one shared object that the game drives with JSON strings.
 * getInstance hands out the single Sdk, and init must run first because it is the only place act,
 * callback and sdkEntry are assigned. Login, logout, payment and ad results flow back through the
 * one SdkCallback as a success flag plus a string. Role upload, shop and payment turn the game's
 * JSON into SDK beans, share builds or downloads an image and hands it to a share flow, and the
 * lifecycle methods pass activity events straight to the SDK entry.
 */
package com.client;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.client.DownloadPicUtil.DownLoadPostHandler;
import com.client.DownloadPicUtil.NetServiceTask;
import com.client.sdk.Constants;
import com.client.util.ISharePicCallback;
import com.client.util.QrCodeShareUtil;
import com.elnorix.bean.AdTypeInfo;
import com.elnorix.bean.GameRoleBean;
import com.elnorix.bean.PayInfo;
import com.elnorix.sdk.SDKEntry;
import com.elnorix.videoadvertise.AdVideoCallback;
import galletec.syvonix.login.LoginResult;
import galletec.syvonix.sdk.callback.ExitCallback;
import galletec.syvonix.sdk.callback.InitCallback;
import galletec.syvonix.sdk.callback.LoginCallback;
import galletec.syvonix.sdk.callback.LogoutCallback;
import galletec.syvonix.sdk.callback.PayCallback;

import java.io.File;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Sdk {
    /**
     * Activity given to init; reused as the context for every later SDK call, toast and asset
     * read.
     */
    private Activity act;
    /**
     * SDK singleton obtained in init; every other method dereferences it, so calling them before
     * init fails.
     */
    private SDKEntry sdkEntry;
    private static Sdk sdk;
    /**
     * Single receiver for login, logout, payment and ad results; set once in init.
     */
    private SdkCallback callback;
    /**
     * Set from the login result on success.
     */
    private String uid;
    private static String TAG = "SHLog";
    /**
     * Kept across playAD calls, so a position set by an earlier call of another ad type stays on
     * the object.
     */
    private AdTypeInfo adTypeInfo;

    private Sdk() {
    }

    /**
     * Initializes the SDK, then runs its create hook, then registers the logout listener. The
     * order follows the SDK's entry points, with initSdk coming before the other calls. The logout
     * listener reports to the game callback with an empty message in both outcomes.
     */
    public void init(Activity act, final SdkCallback callback, InitCallback initCallback) {
        Log.d(TAG, "sdk init");
        this.callback = callback;
        this.act = act;
        sdkEntry = SDKEntry.getSdkInstance();
        sdkEntry.initSdk(act, initCallback, true);
        sdkEntry.sdkOnCreate(act);
        sdkEntry.setSDKLogoutListener(act, new LogoutCallback() {//注销登录时的回调
            @Override
            public void onLogoutSuccess() {
                callback.onSdkLogoutCallback(true, "");
            }

            @Override
            public void onLogoutFailed() {
                callback.onSdkLogoutCallback(false, "");
            }
        });
    }

    /**
     * Starts the SDK login flow. On success with code 0 it builds {"uid","token","ext":{}} and
     * passes it as the success payload. A success call with any other code reports nothing to the
     * game callback.
     */
    public void login() {
        Log.d(TAG, "sdk login");
        sdkEntry.login(act, new LoginCallback() {
            @Override
            public void onLoginSuccess(int i, LoginResult loginResult) {
                if (i == 0) {
                    String token = loginResult.getToken();
                    uid = loginResult.getUid();

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("uid", uid);
                        jsonObject.put("token", token);
                        jsonObject.put("ext", new JSONObject());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Shared flag recording that a login completed, set before the game is
                    // notified.
                    Constants.isLoginedGame = true;

                    callback.onSdkLoginCallback(true, jsonObject.toString());
                }
            }

            @Override
            public void onLoginFailed(int i, String s) {
                // Failure shows a long toast with the SDK message and reports it. onLoginError
                // reports without a toast.
                Toast.makeText(act, "LoginFailed:msg=" + s, Toast.LENGTH_LONG).show();
                callback.onSdkLoginCallback(false, s);
            }

            @Override
            public void onLoginError(String s) {
                callback.onSdkLoginCallback(false, s);
            }
        });
    }

    /**
     * Only asks the SDK to log out; the result arrives through the listener registered in init.
     */
    public void logout() {
        Log.d(TAG, "sdk logout");
        sdkEntry.logOut();
    }

    /**
     * Maps the game's role JSON to a GameRoleBean and uploads it. Keys read with get* are
     * required: if any is missing the JSONException branch returns and nothing is uploaded.
     * createTime may be absent, giving an empty string, and rolePower defaults to "100".
     */
    public void uploadInfo(String param) {
        GameRoleBean gameRoleBean = new GameRoleBean();

        try {
            JSONObject jsonObject = new JSONObject(param);
            // getInt accepts a number or a numeric string, and the result is turned back into
            // text, e.g. 12 or "12" both become "12".
            String serverId = jsonObject.getInt("serverId") + "";
            String serverName = jsonObject.getString("serverName");
            String roleName = jsonObject.getString("roleName");
            String roleId = jsonObject.getString("roleId");
            String roleLevel = jsonObject.getString("roleLevel");
            String createTime = jsonObject.optString("createTime");
            String hasGold = jsonObject.getString("hasGold");
            String vip = jsonObject.getString("vipLevel");
            String rolePower = jsonObject.optString("rolePower", "100");

            String ext = "1";

            // getString does not return null here, so in practice this turns an empty roleLevel
            // into "1".
            if (roleLevel == null || roleLevel.equals("")) {
                roleLevel = "1";
            }

            if (jsonObject.getString("type").equals("SetRoleInfo")) {
            } else if (jsonObject.getString("type").equals("CreateRoleInfo")) {
            } else if (jsonObject.getString("type").equals("RoleUpdateLevel")) {
            }

            gameRoleBean.setRolename(roleName);
            gameRoleBean.setLevel(roleLevel);
            gameRoleBean.setServer_id(serverId);
            gameRoleBean.setServer_name(serverName);
            gameRoleBean.setHasGold(hasGold);
            gameRoleBean.setVip(vip);
            gameRoleBean.setRoleCreateTime(createTime);
            gameRoleBean.setSword(rolePower);
            gameRoleBean.setExt(ext);
            gameRoleBean.setRoleid(roleId);

            // Event type to SDK code: SetRoleInfo gives "3", CreateRoleInfo gives "1",
            // RoleUpdateLevel gives "2". Any other value leaves the bean's type unset but still
            // uploads.
            if (jsonObject.getString("type").equals("SetRoleInfo")) {
                gameRoleBean.setType("3");
            } else if (jsonObject.getString("type").equals("CreateRoleInfo")) {
                gameRoleBean.setType("1");
            } else if (jsonObject.getString("type").equals("RoleUpdateLevel")) {
                gameRoleBean.setType("2");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }


        sdkEntry.uploadUserInfo(act, gameRoleBean);
    }

    /**
     * Builds a PayInfo from the order JSON and starts payment. optString yields "" for a missing
     * key. If the string is not valid JSON at all, every field stays null and the payment is still
     * started with those nulls.
     */
    public void pay(String orderObj) {
        Log.d(TAG, "sdk pay" + orderObj);

        String uid = null;
        String role_id = null;
        String role_name = null;
        String server_id = null;
        String server_name = null;
        String game_no = null;
        String pay_money = null;
        String order_desc = null;
        String order_name = null;
        String product_name = null;
        String extra = null;

        String role_level = null;

        try {
            JSONObject jsonObject = new JSONObject(orderObj);
            uid = jsonObject.optString("uid");
            role_id = jsonObject.optString("role_id");
            role_name = jsonObject.optString("role_name");
            role_level = jsonObject.optString("role_level");
            server_id = jsonObject.optString("server_id");
            server_name = jsonObject.optString("server_name");
            game_no = jsonObject.optString("game_no");
            order_desc = jsonObject.optString("order_desc");
            order_name = jsonObject.optString("order_name");
            product_name = jsonObject.optString("product_name");
            pay_money = jsonObject.optString("pay_money");
            extra = jsonObject.optString("ext");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PayInfo payInfo = new PayInfo();
        payInfo.setUid(uid);
        payInfo.setRole_id(role_id);
        payInfo.setRole_name(role_name);
        payInfo.setRole_level(role_level);
        payInfo.setServer_id(server_id);
        payInfo.setServer_name(server_name);
        payInfo.setGame_no(game_no);
        payInfo.setPay_money(pay_money);
        payInfo.setOrder_desc(order_desc);
        payInfo.setOrder_name(order_name);
        payInfo.setProduct_name(product_name);
        payInfo.setExt(extra);

        // All three outcomes reach the game as onSdkPaymentCallback. Only onPaySuccess sends true,
        // and the SDK message is passed through unchanged.
        sdkEntry.pay(payInfo, new PayCallback() {
            @Override
            public void onPaySuccess(int i, String s) {
                Log.d(TAG, "onPaySuccess :code:" + i + "msg:" + s);
                callback.onSdkPaymentCallback(true, s);
            }

            @Override
            public void onPayFailed(int i, String s) {
                Log.d(TAG, "onPayFailed :" + s);
                callback.onSdkPaymentCallback(false, s);
            }

            @Override
            public void onPayError(String s) {
                Log.d(TAG, "onPayError :" + s);
                callback.onSdkPaymentCallback(false, s);
            }
        }, act);
    }

    /**
     * Lets the SDK show its exit flow. The process ends only when the SDK reports isExit true,
     * otherwise the game keeps running.
     */
    public void exit() {
        Log.d(TAG, "sdk exit");
        sdkEntry.exitGame(act, new ExitCallback() {
            @Override
            public void onExit(boolean isExit) {
                if (isExit) {//退出游戏
                    System.exit(0);
                }
            }
        });
    }

    /**
     * Two share paths chosen by the link. A link containing both "http" and "yqm_code" becomes a
     * QR code image built locally. Any other link downloads imgUrl and shares that picture
     * instead.
     */
    public void share(String params) {
        Log.d(TAG, "sdk share" + params);

        String title = null;
        String desc = null;
        String link = null;
        String imgUrl = null;

        try {
            JSONObject jsonObject = new JSONObject(params);
            title = jsonObject.optString("title");
            desc = jsonObject.optString("desc");
            link = jsonObject.optString("link");
            imgUrl = jsonObject.optString("imgUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Missing keys give "" from optString, so an absent link takes the download branch.
        if (link.contains("http") && link.contains("yqm_code")) {
            Bitmap bg = null;
            Bitmap logo = null;
            // Asset read failures are swallowed, leaving the logo or the background null when
            // passed to the QR helpers.
            try {
                InputStream logoStream = act.getAssets().open("elnorix_share_logo.png");
                logo = BitmapFactory.decodeStream(logoStream);
                logoStream.close();
                InputStream bgStream = act.getAssets().open("elnorix_share_bg.jpg");
                bg = BitmapFactory.decodeStream(bgStream);
                bgStream.close();
            } catch (Exception e) {

            }
            // The QR code of the link is drawn at size 250 with the logo, then merged onto the
            // background bitmap.
            final Bitmap share_pic = QrCodeShareUtil.mergeBitmap(bg, QrCodeShareUtil.createQRCodeWithLogo(link, 250, logo));
            Log.i("SHLog", "图片写好了2");

            // Saving to the gallery runs on a new thread. The share starts from the callback once
            // the file is written, so it never sees a half-saved file.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    QrCodeShareUtil.saveImageToGallery(act, share_pic, new ISharePicCallback() {
                        @Override
                        public void getPicFile(File file) {
                            Log.i("SHLog", "图片写好了3");
                            QrCodeShareUtil.originalShareImage(act, file);
                        }
                    });
                }
            }).start();
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // NetServiceTask fetches imgUrl on its own thread and hands the bitmap to PostHandler.
            // That handler saves the image and shares the returned file in one step.
            NetServiceTask netServiceTask = new NetServiceTask(imgUrl, new DownLoadPostHandler() {
                @Override
                public void PostHandler(Bitmap bitmap) {
                    QrCodeShareUtil.originalShareImage(act, QrCodeShareUtil.saveImageToGallery(act, bitmap));
                }
            });

            Thread t = new Thread(netServiceTask);
            t.start();
        }
    }

    public void showCustomerService() {
        sdkEntry.showCustomerService(act);
    }

    /**
     * Records the position for the requested ad kind and asks the SDK to play it. Type "screen" is
     * stored as the insert position. An unrecognised type changes nothing, but playAd is still
     * called with the current positions. For example, calling with banner pos "a" then video pos
     * "b" sends an AdTypeInfo carrying both positions.
     */
    public void playAD(String params) {
        String type = null;
        String pos = null;

        try {
            JSONObject jsonObject = new JSONObject(params);
            type = jsonObject.optString("type");
            pos = jsonObject.optString("pos");

            if (adTypeInfo == null) {
                adTypeInfo = new AdTypeInfo();
            }
            if (type.equals("video")) {
                adTypeInfo.setVideo(pos);
            } else if (type.equals("banner")) {
                adTypeInfo.setBanner(pos);
            } else if (type.equals("screen")) {
                adTypeInfo.setInsert(pos);
            }

            // Play results reach the game through onSdkAdCallback. A parse error skips the play
            // call entirely and no callback fires.
            sdkEntry.playAd(act, adTypeInfo, new AdVideoCallback() {
                @Override
                public void onPlaySuccess(int i, String s) {
                    Log.i("SHLog", "ad+onPlaySuccess");
                    callback.onSdkAdCallback(true, s);
                }

                @Override
                public void onPlayFail(int i, String s) {
                    Log.i("SHLog", "ad+onPlayFail");
                    callback.onSdkAdCallback(false, s);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //打开充值界面
    public void openShop(String params) {
        // Same role mapping as uploadInfo but with no type. Unlike uploadInfo, a missing required
        // key does not return: the shop is opened with whatever setters ran before the exception,
        // possibly an empty bean.
        GameRoleBean gameRoleBean = new GameRoleBean();
        try {
            JSONObject jsonObject = new JSONObject(params);
            String serverId = jsonObject.getInt("serverId") + "";
            String serverName = jsonObject.getString("serverName");
            String roleName = jsonObject.getString("roleName");
            String roleId = jsonObject.getString("roleId");
            String roleLevel = jsonObject.getString("roleLevel");
            String createTime = jsonObject.optString("createTime");
            String hasGold = jsonObject.getString("hasGold");
            String vip = jsonObject.getString("vipLevel");
            String rolePower = jsonObject.optString("rolePower", "100");

            String ext = "1";

            if (roleLevel == null || roleLevel.equals("")) {
                roleLevel = "1";
            }

            gameRoleBean.setRolename(roleName);
            gameRoleBean.setLevel(roleLevel);
            gameRoleBean.setServer_id(serverId);
            gameRoleBean.setServer_name(serverName);
            gameRoleBean.setHasGold(hasGold);
            gameRoleBean.setVip(vip);
            gameRoleBean.setRoleCreateTime(createTime);
            gameRoleBean.setSword(rolePower);
            gameRoleBean.setExt(ext);
            gameRoleBean.setRoleid(roleId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sdkEntry.openShop(act, gameRoleBean);
    }

    /**
     * Lifecycle and result forwarders pass their arguments straight to the SDK. The host activity
     * calls each one from its matching callback, after init.
     */
    public void onResume(Activity activity) {
        sdkEntry.sdkOnResume(activity);
    }

    public void onStop(Activity activity) {
        sdkEntry.sdkOnStop(activity);
    }

    public void onStart(Activity activity) {
        sdkEntry.sdkOnStart(activity);

    }

    public void onPause(Activity activity) {
        sdkEntry.sdkOnPause(activity);
    }

    public void onRestart(Activity activity) {
        sdkEntry.sdkOnRestart(activity);
    }

    public void onDesotry(Activity activity) {
        sdkEntry.sdkOnDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        sdkEntry.sdkOnNewIntent(activity, intent);
    }

    public void onConfigurationChanged(Configuration config) {
        sdkEntry.onConfigurationChanged(config);
    }

    /**
     * Gives activity results to the SDK, which its login or payment screens may rely on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdkEntry.handleResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        sdkEntry.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Lazily creates the one Sdk under a class lock so concurrent first calls share the same
     * instance. Later calls return the stored object.
     */
    public static Sdk getInstance() {
        synchronized (Sdk.class) {
            if (sdk == null) {
                sdk = new Sdk();

            }
        }

        return sdk;
    }
}
