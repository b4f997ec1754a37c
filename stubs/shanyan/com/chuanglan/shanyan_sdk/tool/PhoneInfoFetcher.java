// Stand-in for the ShanYan one-key login SDK's PhoneInfoFetcher (the SDK init request), which no registry
// serves; written from its callers in this repository. Init succeeds (1022) when an appId was given and the
// device is online (the real init asks the vendor's server).
package com.chuanglan.shanyan_sdk.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

public class PhoneInfoFetcher {
    /** Code of an init failure: no appId was given. */
    public static final int CODE_NO_APP_ID = 1004;
    /** Code of an init failure: the device has no network. */
    public static final int CODE_NO_NETWORK = 1005;

    private static final PhoneInfoFetcher INSTANCE = new PhoneInfoFetcher();

    private volatile Context context;
    private volatile String appId;
    private volatile PhoneInfoCallback callback;

    private PhoneInfoFetcher() {
    }

    public static PhoneInfoFetcher getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /** The appId given at init. */
    String getAppId() {
        return appId;
    }

    public void setCallback(PhoneInfoCallback callback) {
        this.callback = callback;
    }

    public void requestInit(int processName, long uptimeStart, long wallStart) {
        PhoneInfoCallback cb = callback;
        if (cb == null) {
            return;
        }
        cb.onStart(processName);
        long duration = SystemClock.uptimeMillis() - uptimeStart;
        if (appId == null || appId.trim().isEmpty()) {
            cb.onFailure(CODE_NO_APP_ID, processName, "appId 为空", String.valueOf(CODE_NO_APP_ID), "appId 为空", duration, wallStart);
        } else if (!isOnline()) {
            cb.onFailure(CODE_NO_NETWORK, processName, "网络不可用", String.valueOf(CODE_NO_NETWORK), "网络不可用", duration, wallStart);
        } else {
            cb.onSuccess(1022, processName, "初始化成功", "初始化成功", false, duration, wallStart);
        }
    }

    private boolean isOnline() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public interface PhoneInfoCallback {
        void onStart(int processName);

        void onFailure(int code, int processName, String result, String innerCode, String innerDesc, long duration, long wallStart);

        void onSuccess(int code, int processName, String result, String innerDesc, boolean isMobileNetSwitch, long duration, long wallStart);
    }
}
