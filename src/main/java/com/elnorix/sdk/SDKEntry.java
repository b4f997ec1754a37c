package com.elnorix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.elnorix.bean.AdTypeInfo;
import com.elnorix.bean.GameRoleBean;
import com.elnorix.bean.PayInfo;
import com.elnorix.third.base.SdkCallback;
import com.elnorix.third.sdk.ThirdSDK;
import com.elnorix.usercenter.CustomerServiceDialog;
import com.elnorix.util.SDKSettings;
import com.elnorix.videoadvertise.AdVideoCallback;

import org.json.JSONObject;

import adservice.AdService;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.Utils;
import galletec.syvonix.login.LoginResult;
import galletec.syvonix.sdk.PayActivity;
import galletec.syvonix.sdk.callback.ExitCallback;
import galletec.syvonix.sdk.callback.InitCallback;
import galletec.syvonix.sdk.callback.LoginCallback;
import galletec.syvonix.sdk.callback.LogoutCallback;
import galletec.syvonix.sdk.callback.PayCallback;

/**
 * 聚合 SDK 入口：把游戏的调用交给渠道 ThirdSDK，并在两边之间转换数据
 */
public class SDKEntry {
    private static volatile SDKEntry instance = null;
    private final ThirdSDK third = ThirdSDK.getInstance();
    private InitCallback initCallback;
    private LoginCallback loginCallback;
    private PayCallback payCallback;
    private ExitCallback exitCallback;

    private final SdkCallback channelCallback = new SdkCallback() {
        @Override
        public void onInitCallback(boolean isSuccess, String msg) {
            if (isSuccess) {
                initCallback.onInitSuccess(0, msg);
            } else {
                initCallback.onInitFailed(-1, msg);
            }
        }

        @Override
        public void onLoginCallback(boolean isSuccess, String msg) {
            if (!isSuccess) {
                loginCallback.onLoginFailed(-1, msg);
                return;
            }
            try {
                JSONObject login = new JSONObject(msg);
                loginCallback.onLoginSuccess(0, new LoginResult(login.getString("uid"), System.currentTimeMillis() + "",
                        login.getString("tokenid"), SdkConfig.userName));
            } catch (Exception e) {
                loginCallback.onLoginError(msg);
            }
        }

        @Override
        public void onExiGameCallback(boolean isSuccess, String msg) {
            exitCallback.onExit(isSuccess);
        }

        @Override
        public void onPayFinishCallback(boolean isSuccess, String msg) {
            if (isSuccess) {
                payCallback.onPaySuccess(0, msg);
            } else {
                payCallback.onPayFailed(-1, msg);
            }
        }
    };

    private SDKEntry() {
    }

    public static SDKEntry getSdkInstance() {
        if (instance == null) {
            synchronized (SDKEntry.class) {
                if (instance == null) {
                    instance = new SDKEntry();
                }
            }
        }
        return instance;
    }

    public void initSdk(Activity activity, InitCallback initCallback, boolean isDebug) {
        this.initCallback = initCallback;
        SDKSettings.initSetting(activity);
        third.SDKInit(activity, channelCallback, isDebug);
    }

    public void setSDKLogoutListener(Activity activity, LogoutCallback logoutCallback) {
        galletec.syvonix.sdk.SDKEntry.getSdkInstance().setSDKLogoutListener(logoutCallback);
    }

    public void login(Activity activity, LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
        third.SDKLogin(activity, channelCallback, "");
    }

    public void logOut() {
        galletec.syvonix.sdk.SDKEntry.getSdkInstance().logOut();
    }

    public void pay(PayInfo payInfo, PayCallback payCallback, Activity activity) {
        this.payCallback = payCallback;
        third.SDKPay(activity, payInfo.toMap(), channelCallback);
    }

    public void uploadUserInfo(Activity activity, GameRoleBean role) {
        third.SDKUploadInfo(activity, channelCallback, role.toJson());
    }

    public void exitGame(Activity activity, ExitCallback exitCallback) {
        this.exitCallback = exitCallback;
        third.SDKExit(activity, channelCallback, "");
    }

    public void showCustomerService(Activity activity) {
        new CustomerServiceDialog(activity);
    }

    /**
     * 交给广告服务播放游戏要的各个广告位，交出的广告位随即清空；没有要的广告位时回调失败
     */
    public void playAd(Activity activity, AdTypeInfo adTypeInfo, AdVideoCallback callback) {
        String[][] slots = {{"video", adTypeInfo.getVideo()}, {"banner", adTypeInfo.getBanner()}, {"screen", adTypeInfo.getInsert()}};
        adTypeInfo.setVideo("");
        adTypeInfo.setBanner("");
        adTypeInfo.setInsert("");
        boolean asked = false;
        for (String[] slot : slots) {
            if (!slot[1].isEmpty()) {
                asked = true;
                AdService.play(activity, slot[0], slot[1], callback);
            }
        }
        if (!asked) {
            callback.onPlayFail(-1, "no ad position");
        }
    }

    /**
     * 打开该角色的充值页面
     */
    public void openShop(Activity activity, GameRoleBean role) {
        Bundle bundle = new Bundle();
        bundle.putString("url", SdkConfig.serverUrl + "pay/shop.html?server_id=" + Utils.toURLEncoded(role.getServerId())
                + "&role_id=" + Utils.toURLEncoded(role.getRoleId()));
        Utils.startActivity(activity, PayActivity.class, bundle);
    }

    public void sdkOnCreate(Activity activity) {
        third.onCreate(activity);
    }

    public void sdkOnResume(Activity activity) {
        third.onResume(activity);
    }

    public void sdkOnStop(Activity activity) {
        third.onStop(activity);
    }

    public void sdkOnStart(Activity activity) {
        third.onStart(activity);
    }

    public void sdkOnPause(Activity activity) {
        third.onPause(activity);
    }

    public void sdkOnRestart(Activity activity) {
        third.onRestart(activity);
    }

    public void sdkOnDestroy(Activity activity) {
        third.onDestroy(activity);
    }

    public void sdkOnNewIntent(Activity activity, Intent intent) {
        third.onNewIntent(activity, intent);
    }

    public void onConfigurationChanged(Configuration config) {
        third.onConfigurationChanged(config);
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        third.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        galletec.syvonix.sdk.SDKEntry.getSdkInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
