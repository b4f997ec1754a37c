package com.client;

/**
 * 聚合 SDK 的结果回给网页游戏桥
 */
public interface SdkCallback {
    void onSdkInitCallback(boolean isSuccess, String info);

    void onSdkLoginCallback(boolean isSuccess, String info);

    void onSdkPaymentCallback(boolean isSuccess, String info);

    void onSdkExitCallback(boolean isSuccess, String info);

    void onSdkLogoutCallback(boolean isSuccess, String info);

    void onSdkAdCallback(boolean isSuccess, String info);
}
