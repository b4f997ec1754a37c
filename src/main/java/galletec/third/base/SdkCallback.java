/*
 * Callbacks through which the SDK layer reports results back to the game for init, login, logout,
 * user center, exit, pay and info upload. Each callback carries a success flag or code together
 * with a message.
 */
package galletec.third.base;

import galletec.syvonix.login.LoginResult;

public interface SdkCallback {

	public void onInitCallback(boolean isSuccess, String msg);

	public void onLoginCallback(int code,LoginResult result, String msg);

	public void onLogOutCallback(boolean isSuccess, String msg);

	public void onUserCenterCallback(boolean isSuccess, String msg);

	public void onExiGameCallback(boolean isSuccess, String msg);

	public void onPayInitCallback(boolean isSuccess, String msg);

	public void onPayFinishCallback(boolean isSuccess, String msg);

	public void onUploadInfoCallback(boolean isSuccess, String msg);

}
