/*
 * Adapts the SDKEntry game SDK to the BaseSDK interface: init, login, pay, exit, role-info upload
 * and activity results are forwarded to SDKEntry, and each SDKEntry callback is reported through
 * getSdkCallback(). SDKInit reads the privacy and agreement URLs, obtains the SDKEntry and starts
 * initialization. SDKLogin records that a login is wanted, so a later successful init logs in by
 * itself. While init has not succeeded, a login attempt retries init up to three times, and the
 * logining flag drops overlapping login requests. The uid returned at login is reused by the pay
 * and role-info calls.
 */
package com.elnorix.third.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import com.elnorix.third.base.BaseSDK;
import com.elnorix.third.base.SdkCallback;
import app.syvonix.util.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import galletec.syvonix.login.LoginResult;
import galletec.syvonix.sdk.SDKEntry;
import galletec.syvonix.sdk.callback.ExitCallback;
import galletec.syvonix.sdk.callback.InitCallback;
import galletec.syvonix.sdk.callback.LoginCallback;
import galletec.syvonix.sdk.callback.PayCallback;

public class ThirdSDK extends BaseSDK {
	
	private static ThirdSDK instance = null;
	private SDKEntry sdk;
	/**
	 * Holds its initial value until a login succeeds; SDKPay falls back to the caller's uid only
	 * while it still holds that value, and SDKUploadInfo sends it as it is.
	 */
	private String uid = "";
	
	SdkCallback sdkCallback;
	String msg;
	boolean tl,tp;

	/**
	 * Set only by the init callbacks; nine21Login reads it to choose between retrying init and
	 * logging in.
	 */
	private boolean isInited = false;

	/**
	 * Only incremented, never reset, so once three retries have been made, every later login
	 * attempt that finds init unfinished reports init failure.
	 */
	private int initCount = 0;

	private String privacyUrl = "";
	private String agreementUrl = "";

	private AnnounceDialog announceDialog;

	/**
	 * Once set by SDKLogin, every later successful init starts a login.
	 */
	private boolean callLogin = false;

	/**
	 * True while a login request is pending; each of the three login callbacks clears it.
	 */
	private boolean logining = false;
	
	private ThirdSDK(){
		
	}
	
	public static ThirdSDK getInstance(){
		
		if (instance == null) {
			synchronized (ThirdSDK.class) {
				if (instance == null) {
					instance = new ThirdSDK();
				}
			}
		}
		return instance;
	}


	@Override
	public void SDKInit(Activity ac, SdkCallback sdkCallback, Object obj) {
		super.SDKInit(ac, sdkCallback, obj);

		privacyUrl = Utils.getParamCnfValuebyKey(ac, "param.cnf", "PRIVACY_URL");
		agreementUrl = Utils.getParamCnfValuebyKey(ac, "param.cnf", "USER_AGREEMENT_URL");

		sdk = SDKEntry.getSdkInstance();

		init();
	}

	public boolean isMainThread(){
		
		return Looper.getMainLooper() ==Looper.myLooper();
	}

	/**
	 * SDK初始化
	 */
	public void init(){
		// Called from SDKInit, from nine21Login retries and after the agreement is accepted; a
		// success also logs in if a login has already been requested.
		sdk.initSdk(getActivity(), new InitCallback() {
			@Override
			public void onInitSuccess(int code, String msg) {
				isInited = true;
				getSdkCallback().onInitCallback(true, "init success");
				if (callLogin) {
					nine21Login();
				}
			}

			@Override
			public void onInitFailed(int code, String msg) {
				isInited = false;
				getSdkCallback().onInitCallback(false, "init failed");
			}

			@Override
			public void onInitError(String msg) {
				isInited = false;
				getSdkCallback().onInitCallback(false, "init error");
			}
		}, true);
	}

	@Override
	public void SDKLogin(Activity ac, SdkCallback sdkCallback, String msg) {
		super.SDKLogin(ac, sdkCallback, msg);
		this.sdkCallback = sdkCallback;
		this.msg = msg;
		// If init has not succeeded yet, this call starts another init instead of a login;
		// callLogin is set right after, so that init's later success starts the login.
		nine21Login();
		this.callLogin = true;
		this.agreed();
	}

	private void nine21Login() {
		// Example with init still failing: the first three attempts raise initCount to 1, 2 and 3,
		// and each calls init again; the fourth and later attempts only report init failure.
		if (!isInited) {
			if (initCount < 3) {
				initCount++;
				init();
			} else
				getSdkCallback().onInitCallback(false, "init failed");
		} else {
			if (logining) {
				return;
			}
			logining = true;
			sdk.login(getActivity(),new LoginCallback() {
				@Override
				public void onLoginSuccess(int code, LoginResult loginResult) {
					// Stored in the field so that later pay and role-info calls reuse it.
					uid       	  = loginResult.getUid();
					final String token       = loginResult.getToken();

					// The caller receives a JSON string with the keys uid and tokenid; a
					// JSONException is only printed.
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("uid", uid);
						jsonObject.put("tokenid",token);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Cleared before the callback runs, so the callback can itself start a new
					// login.
					logining = false;
					getSdkCallback().onLoginCallback(true, jsonObject.toString());
				}

				@Override
				public void onLoginFailed(int code, String msg) {
					logining = false;
					getSdkCallback().onLoginCallback(false, msg);
				}

				@Override
				public void onLoginError(String msg) {
					logining = false;
					getSdkCallback().onLoginCallback(false, msg);

				}
			});
		}
	}

	/**
	 * 二次确认弹框
	 */
	private void showConfirmAgain(){
		// The URLs are assigned after show(). Refusing ends the process; accepting returns to the
		// agreement dialog.
		final PrivacyDialog privacyDialog = new PrivacyDialog(getActivity());
		privacyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		privacyDialog.show();
		privacyDialog.agreementUrl = agreementUrl;
		privacyDialog.privacyUrl = privacyUrl;
		privacyDialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				privacyDialog.dismiss();
				showAgreement();
			}
		});
		privacyDialog.setRefuseListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.exit(0);
			}
		});

	}

	/**
	 * 协议弹框
	 */
	private void showAgreement(){
		// Accepting stores agreed as true and runs init again. Refusing opens the second
		// confirmation before dismissing this dialog.
		announceDialog = new AnnounceDialog(getActivity());
		announceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		announceDialog.show();
		announceDialog.agreementUrl = agreementUrl;
		announceDialog.privacyUrl = privacyUrl;
		announceDialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				announceDialog.dismiss();
				setAgree(true);
				init();
			}
		});
		announceDialog.setRefuseListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfirmAgain();
				announceDialog.dismiss();
			}
		});
	}

	/**
	 * 是否同意了用户协议
	 */
	private boolean agreed(){
		// Reads the agreed key from the private preferences file sh_quick, giving false if the key
		// was never written.
		SharedPreferences sharedPreferences = getActivity().getApplicationContext().getSharedPreferences("sh_quick", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("agreed",false);
	}

	/**
	 * 修改用户是否同意协议
	 */
	private void setAgree(boolean agreed){
		SharedPreferences sharedPreferences = getActivity().getApplicationContext().getSharedPreferences("sh_quick", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("agreed",agreed);
		// apply() writes to disk asynchronously, while reads through the same preferences see the
		// new value at once.
		editor.apply();
	}

	@Override
	public void SDKExit(Activity ac, SdkCallback sdkCallback, String msg) {
		// Results go through getSdkCallback(); the needExit value from the SDK is passed on
		// unchanged.
		sdk.exitGame(ac, new ExitCallback() {

			@Override
			public void onExit(boolean needExit) {
				getSdkCallback().onExiGameCallback(needExit, "exit game");
			}
		});
	}

	@Override
	public void SDKPay(Activity ac, HashMap<String, Object> info, SdkCallback sdkCallback) {
		super.SDKPay(ac, info, sdkCallback);

		// Each value is cast to String, so a non-String value in info throws ClassCastException,
		// while a missing key gives null.
		String uname = (String) info.get("uname");
		String  uid  = (String) info.get("uid");

		String role_id = (String) info.get("role_id");
		String role_name = (String) info.get("role_name");
		String role_level = (String) info.get("role_level");
		String server_id = (String) info.get("server_id");
		String server_name = (String) info.get("server_name");
		String pay_money = (String) info.get("pay_money");
		String product_name = (String) info.get("product_name");
		String order_no = (String) info.get("order_num");
		String order_desc = (String) info.get("order_desc");

			// Before any login succeeds, the caller's uid is used and also kept in the field;
			// after a login, the uid from that login wins.
			this.uid = this.uid.equals("") ? uid : this.uid;
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("uname", uname);
			data.put("uid", this.uid);
			data.put("role_id", role_id);
			data.put("role_name", role_name);
			data.put("role_level", role_level);
			data.put("server_id", server_id);
			data.put("server_name", server_name);
			// The caller's order_num is sent to the SDK under the key game_no.
			data.put("game_no", order_no);
			data.put("pay_money", pay_money);
			data.put("order_desc", order_desc);
			data.put("product_name", product_name);
			data.put("ext", "ext");

			sdk.pay(data, new PayCallback() {

				@Override
				public void onPaySuccess(int code, String msg) {
					getSdkCallback().onPayFinishCallback(true, msg);
				}

				@Override
				public void onPayFailed(int code, String msg) {
					getSdkCallback().onPayFinishCallback(false, msg);
				}

				@Override
				public void onPayError(String msg) {
					getSdkCallback().onPayFinishCallback(false, msg);
				}
			}, ac);
	}

	@Override
	public void SDKUploadInfo(Activity ac, SdkCallback sdkCallback, String msg) {
		super.SDKUploadInfo(ac, sdkCallback, msg);
		int type;
		String roleId;
		String roleName;
		String roleLevel;
		String serverId;
		String serverName;

		String hasGold;
		String vipLevel;
		String createTime;

		HashMap<String, Object> userinfo = new HashMap<String, Object>();

		// msg must be JSON containing all nine keys. A missing key or an unconvertible value
		// throws JSONException, which is printed, and nothing is uploaded.
		try {
			JSONObject jsob = new JSONObject(msg);
			type = jsob.getInt("type");
			roleId = jsob.getString("roleId");
			roleName = jsob.getString("roleName");
			roleLevel = jsob.getString("roleLevel");
			serverId = jsob.getString("serverId");
			serverName = jsob.getString("serverName");
			hasGold = jsob.getString("hasGold");
			vipLevel = jsob.getString("vipLevel");
			createTime = jsob.getString("createTime");

			userinfo.put("uid", uid);
			userinfo.put("roleId", roleId);//对应
			userinfo.put("roleName", roleName);
			userinfo.put("roleLevel", roleLevel);
			userinfo.put("serverId", serverId);
			userinfo.put("serverName", serverName);

			userinfo.put("hasGold", hasGold);
			userinfo.put("vipLevel", vipLevel);
			userinfo.put("createTime", createTime);//对应

			// A type of 1 means a role was created, 2 means a level-up and 3 means entering the
			// game; any other value uploads nothing.
			if (type == 3) {
				sdk.uploadUserInfo(ac, userinfo, SDKEntry.UserInfoType.USER_ENTER_GAME);
			} else if (type == 1) {
				sdk.uploadUserInfo(ac, userinfo, SDKEntry.UserInfoType.USER_CREATER_ROLE);
			} else if (type == 2) {
				sdk.uploadUserInfo(ac, userinfo, SDKEntry.UserInfoType.USER_ROLE_UPLEVEL);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results to the SDK; sdk stays null until SDKInit has run.
		sdk.handleResult(requestCode, resultCode, data);
	}

}
