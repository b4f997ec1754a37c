package com.elnorix.third.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.HashMap;

/**
 * 渠道 SDK 的基类：保存游戏界面和回调，其余由渠道实现
 */
public class BaseSDK {
    private Activity mActivity;
    private SdkCallback callback;

    public void SDKInit(Activity activity, SdkCallback callback, Object data) {
        this.mActivity = activity;
        this.callback = callback;
    }

    public void SDKLogin(Activity activity, SdkCallback callback, String extJson) {
    }

    public void SDKPay(Activity activity, HashMap<String, Object> orderMap, SdkCallback callback) {
    }

    public void SDKUploadInfo(Activity activity, SdkCallback callback, String extJson) {
    }

    public void SDKExit(Activity activity, SdkCallback sdkCallback, String extJson) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onCreate(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public SdkCallback getSdkCallback() {
        return callback;
    }

    public Activity getActivity() {
        return mActivity;
    }
}
