package com.elnorix.third.base;

/**
 * 渠道层向聚合层的回调
 */
public interface SdkCallback {

	public void onInitCallback(boolean isSuccess, String msg);

	public void onLoginCallback(boolean isSuccess, String msg);

	public void onExiGameCallback(boolean isSuccess, String msg);

	public void onPayFinishCallback(boolean isSuccess, String msg);
}
