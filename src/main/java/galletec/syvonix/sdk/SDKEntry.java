/*
 * Serves as the game-facing entry point: a lazily created singleton that stores the current
 * activity and the game's init, login, pay, logout and exit callbacks, forwards each call to
 * SdkManager, and maps results arriving at sdkCallback back onto those callbacks. Init is gated by
 * a consent flag in the "independence_ns_sdk_privacy" preferences; until it is saved, initSdk only
 * shows the privacy dialog. initSdk must run first, because activity and the callbacks are used
 * without null checks. Progress is mirrored in SdkConfig.sdkState: 0 at init, 1 when login or pay
 * starts, 3 after pay finishes or info upload.
 */
package galletec.syvonix.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import java.util.HashMap;

import galletec.third.base.SdkCallback;
import galletec.syvonix.SecondUi.FragmentLoginActivity;
import galletec.syvonix.dialog2.DialogManager;
import galletec.syvonix.floatingView.state.FloatConfig;
import galletec.syvonix.login.LoginResult;
import galletec.syvonix.pushBroadcast.BroadcastScheduler;
import galletec.syvonix.sdk.callback.ExitCallback;
import galletec.syvonix.sdk.callback.InitCallback;
import galletec.syvonix.sdk.callback.LoginCallback;
import galletec.syvonix.sdk.callback.LogoutCallback;
import galletec.syvonix.sdk.callback.PayCallback;
import galletec.syvonix.sdk.dialog.PrivacyDialog;
import galletec.syvonix.sdk.dialog.RefuseDialog;
import galletec.syvonix.update.GameUpdater;
import galletec.syvonix.update.UpdateCallback;
import galletec.syvonix.update.UpdateInfo;
import galletec.syvonix.usercenter.account.PermissionDialogFragment;
import galletec.syvonix.usercenter.activity.UserCenterActivity;
import app.syvonix.util.LogUtil;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.Utils;

public class SDKEntry {
    /**
     * Read by isLogined(); both logout paths reset it to false.
     */
    public boolean logined = false;
    /**
     * Set only by a successful init result; while false, login() re-requests init instead of
     * logging in.
     */
    public boolean initialized = false;
    /**
     * volatile so the double-checked locking in getSdkInstance never hands out a partly
     * constructed instance.
     */
    private static volatile SDKEntry instance = null;
    private Activity activity = null;
    private LoginCallback loginCallback;
    private PayCallback payCallback;
    private ExitCallback exitCallback;
    private InitCallback initCallback;
    private LogoutCallback logoutCallback;
    /**
     * Kept from pay() until onPayInitCallback, which reuses them to start the real payment; a
     * second pay() before that callback replaces them.
     */
    private HashMap<String, Object> payParams;
    private boolean permissionRequested = false;
    private PrivacyDialog privacyDialog;
    private RefuseDialog refuseDialog;
    private String privacyUrl = "";
    private String userAgreementUrl = "";
    private GameUpdater gameUpdater;

    private SDKEntry() {
    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from each constructing one.
     */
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

    /**
     * Each branch dereferences a stored game callback, so the matching public method (initSdk,
     * login, pay, setSDKLogoutListener, exitGame) must have stored it before the result arrives.
     */
    private SdkCallback sdkCallback = new SdkCallback() {
        @Override
        public void onInitCallback(boolean success, String msg) {
            LogUtil.i("onInitCallback==success1==" + success + "===msg==" + msg);
            if (success) {
                initialized = true;
                //初始化成功
                initCallback.onInitSuccess(0, activity.getString(ResourceUtil.getStringId(activity, "independence_ns_init_success")));

                // Success is reported first, then a forced update downloads using SdkConfig's md5
                // and url. If the update fails the process exits, and login() does nothing while
                // forceUpdate is set.
                if (SdkConfig.forceUpdate) {
                    UpdateInfo updateInfo = new UpdateInfo();
                    updateInfo.setMd5(SdkConfig.md5);
                    updateInfo.setUrl(SdkConfig.updateUrl);

                    gameUpdater = new GameUpdater(activity, updateInfo);
                    gameUpdater.updateGame(new UpdateCallback() {
                        @Override
                        public void callback(boolean success) {
                            if (!success) {
                                System.exit(0);
                            }
                        }
                    });
                }

                // The app-list upload runs after every successful init, including inits triggered
                // again from login().
                SdkManager.getSdkInstance().uploadAppList(activity);
            } else {
                //初始化失败
                initCallback.onInitFailed(-100, activity.getString(ResourceUtil.getStringId(activity, "independence_ns_init_fail")));
            }
        }

        @Override
        public void onLoginCallback(int code, LoginResult loginResult, String msg) {
            LogUtil.i("onLoginCallback==code==" + code + "===loginResult==" + loginResult + "===msg==" + msg);
            // Code 0 shows the float view and starts broadcasts before telling the game; -1 goes
            // to onLoginFailed, and any other code goes to onLoginError with only the message.
            if (code == 0) {
                SdkManager.getSdkInstance().requestShowFloatView(activity);
                BroadcastScheduler.startBroadcast(false, activity);
                loginCallback.onLoginSuccess(code, loginResult);
            } else if (code == -1) {
                loginCallback.onLoginFailed(code, msg);
            } else {
                loginCallback.onLoginError(msg);
            }
        }

        @Override
        public void onUserCenterCallback(boolean success, String msg) {
            LogUtil.i("onUserCenterCallback==success:" + success + "===msg==" + msg);
        }

        @Override
        public void onUploadInfoCallback(boolean success, String msg) {
            LogUtil.i("onUploadInfoCallback==success:" + success + "===msg==" + msg);
            // Set to 3 whether or not the upload succeeded.
            SdkConfig.sdkState = 3;
        }

        @Override
        public void onPayFinishCallback(boolean success, String msg) {
            LogUtil.i("onPayFinishCallback==success:" + success + "===msg==" + msg);
            SdkConfig.sdkState = 3;
            if (success) {
                //成功
                payCallback.onPaySuccess(0, msg);
            } else {
                payCallback.onPayFailed(-1, msg);
            }
        }

        @Override
        public void onPayInitCallback(boolean success, String msg) {
            LogUtil.i("onPayInitCallback==success:" + success + "===msg==" + msg);
            if (success) {
                // sdkPay is posted to the activity's UI thread using the params pay() stored; a
                // failed pay init is reported as -1 and sdkPay is never called.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SdkManager.getSdkInstance().sdkPay(activity, payParams);
                    }
                });
            } else {
                payCallback.onPayFailed(-1, msg);
            }
        }

        @Override
        public void onLogOutCallback(boolean success, String msg) {
            LogUtil.i("onLogOutCallback==success:" + success + "===msg==" + msg);
            if (success) {
                logoutCallback.onLogoutSuccess();
            } else {
                logoutCallback.onLogoutFailed();
            }
        }

        @Override
        public void onExiGameCallback(boolean success, String msg) {
            LogUtil.i("onExiGameCallback==success:" + success + "===msg==" + msg);
            // A failed exit is only logged; the game's ExitCallback is not told.
            if (success) {
                exitCallback.onExit(success);
            }
        }
    };

    /**
     * Orientation becomes 0 for landscape and 1 for portrait; any other value leaves the previous
     * setting. With consent saved, init starts at once. Without consent, only the privacy dialog
     * appears, and its confirm button starts init later.
     */
    public void initSdk(Activity activity, InitCallback initCallback, boolean isDebug) {
        SdkConfig.sdkState = 0;
        this.activity = activity;
        this.initCallback = initCallback;
        privacyUrl = Utils.getParamCnfValuebyKey(activity, "syvonix.cnf", "PRIVACY_URL");
        userAgreementUrl = Utils.getParamCnfValuebyKey(activity, "syvonix.cnf", "USER_AGREEMENT_URL");

        SdkConfig.debug = isDebug;
        LogUtil.i("sdk init start -----921sdkversion" + SdkConfig.SDK_VERSION);
        int currentOrientation = activity.getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            SdkConfig.screenOrientation = 0;
        } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            SdkConfig.screenOrientation = 1;
        }

        if (isAgreed()) {
            SdkConfig.initSetting(activity);
            Utils.directCall(activity);

            SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("independence_ns_sdk_privacy", Context.MODE_PRIVATE);
            Boolean isPermissionRequested = prefs.getBoolean("independence_ns_sdk_privacy_requested", false);
            // The permission dialog appears at most until onRequestPermissionsResult records
            // request code 101, and only while READ_PHONE_STATE is not granted. The init request
            // below does not wait for it.
            if (!isPermissionRequested && activity.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, activity.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                new PermissionDialogFragment().show(activity.getFragmentManager(), "permission");
            }

            SdkManager.getSdkInstance().requestInit(activity);
        } else {
            showPrivacyDialog();
        }
    }

    public void login(Activity activity, LoginCallback loginCallback) {
        LogUtil.i("sdk userLogin start");
        // During a forced update, login returns without calling any callback.
        if (SdkConfig.forceUpdate) {
            return;
        }

        SdkConfig.sdkState = 1;
        this.loginCallback = loginCallback;
        // onInitCallback does not resume the login, so no login callback fires here; the game has
        // to call login again after onInitSuccess.
        if (!initialized) {
            SdkManager.getSdkInstance().requestInit(activity);
            return;
        }

        // "1" picks the login without SDK views; any other value uses the normal login.
        if (SdkConfig.loginMode.equals("1")) {
            SdkManager.getSdkInstance().noViewSdkLogin(activity);
        } else {
            SdkManager.getSdkInstance().sdkLogin(activity);
        }
    }

    /**
     * Payment runs in two steps: this sends only the pay-init request, and the actual payment
     * starts in onPayInitCallback.
     */
    public void pay(HashMap<String, Object> params, PayCallback payCallback, Activity activity) {
        LogUtil.i("sdk pay start");
        SdkConfig.sdkState = 1;
        this.payCallback = payCallback;
        payParams = params;
        SdkManager.getSdkInstance().requestInitPay(params, activity);
    }

    /**
     * Besides storing the listener, this removes the float windows and clears logined, so
     * registering it also ends the local login state.
     */
    public void setSDKLogoutListener(LogoutCallback logoutCallback) {
        LogUtil.i("sdk logOut");
        this.logoutCallback = logoutCallback;
        if (FloatConfig.getController() != null) {
            FloatConfig.getController().removeAllWindow();
        }
        logined = false;
    }

    /**
     * Does nothing, apart from the not-logged-in toast, when logged out. logoutCallback must
     * already be set through setSDKLogoutListener.
     */
    public void logOut() {
        if (isLogined()) {
            if (FloatConfig.getController() != null) {
                FloatConfig.getController().removeAllWindow();
            }
            logoutCallback.onLogoutSuccess();
            logined = false;
        }
    }

    public void exitGame(Activity activity, ExitCallback exitCallback) {
        LogUtil.i("sdk exitGame");
        this.exitCallback = exitCallback;
        SdkManager.getSdkInstance().exitGame(activity);
    }

    /**
     * Request code 1 is a payment result: result 1 reports success with code 0, result 2 reports
     * failure code 1 for a closed payment, and other results are ignored. Code 101 reopens the
     * login view named by the "anyView" extra, as a dialog when loginUiType is 1, otherwise as
     * FragmentLoginActivity.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("handleResult==requestCode==" + requestCode + "===resultCode==" + resultCode + "===data==" + data);
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case 1:
                        payCallback.onPaySuccess(0, "pay--success");
                        LogUtil.i("pay--success");
                        break;
                    case 2:
                        //取消
                        LogUtil.i("pay--close");
                        payCallback.onPayFailed(1, "pay--close");
                        break;
                }
                break;
            case 101:
                if (data != null && !TextUtils.isEmpty(data.getStringExtra("anyView"))) {
                    if (SdkConfig.loginUiType == 1) {
                        DialogManager.getInstance().startDialogViewWithViewName(activity, data.getStringExtra("anyView"));
                    } else {
                        Utils.startActivity(activity, FragmentLoginActivity.class, null);
                    }
                }
                break;
        }
    }

    /**
     * Shown after the privacy terms are refused. Confirm returns to the privacy dialog; refuse
     * exits through the game's ExitCallback if one is set, otherwise it finishes the activity.
     */
    private void showRefuseDialog() {
        refuseDialog = new RefuseDialog(activity);
        refuseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        refuseDialog.show();

        //设置协议内容
        refuseDialog.userAgreementUrl = userAgreementUrl;
        refuseDialog.privacyUrl = privacyUrl;

        refuseDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refuseDialog.dismiss();
                showPrivacyDialog();
            }
        });
        refuseDialog.setRefuseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refuseDialog.dismiss();
                if (exitCallback != null) {
                    // Routed through sdkCallback, so the game receives onExit(true).
                    getCallBack().onExiGameCallback(true, "");
                } else {
                    activity.finish();
                }
            }
        });
    }

    private void showPrivacyDialog() {
        // A new privacy dialog opens only when neither dialog is on screen, so repeated initSdk
        // calls do not stack dialogs.
        if ((privacyDialog == null || !privacyDialog.isShowing()) && (refuseDialog == null || !refuseDialog.isShowing())) {
            privacyDialog = new PrivacyDialog(activity);
            privacyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            privacyDialog.show();
            privacyDialog.userAgreementUrl = userAgreementUrl;
            privacyDialog.privacyUrl = privacyUrl;

            privacyDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    privacyDialog.dismiss();
                    // Consent is saved before init, so later initSdk calls skip this dialog. This
                    // path does not show the permission dialog that initSdk's consented path may
                    // show.
                    saveAgreed(true);
                    SdkConfig.initSetting(activity);
                    SdkManager.getSdkInstance().requestInit(activity);
                    Utils.directCall(activity);
                }
            });
            privacyDialog.setRefuseListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Consent stays unsaved, so the next initSdk shows the privacy dialog again.
                    showRefuseDialog();
                    privacyDialog.dismiss();
                }
            });
        }
    }

    /**
     * Returns false on first run because nothing is stored yet; the "agreed" key shares its
     * preferences file with the permission-asked flag.
     */
    private boolean isAgreed() {
        SharedPreferences pref = activity.getApplicationContext().getSharedPreferences("independence_ns_sdk_privacy", Context.MODE_PRIVATE);
        return pref.getBoolean("agreed", false);
    }

    private void saveAgreed(boolean agreed) {
        SharedPreferences pref = activity.getApplicationContext().getSharedPreferences("independence_ns_sdk_privacy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("agreed", agreed);
        editor.apply();
    }

    /**
     * Request code 101 marks the permission as asked whatever the user chose, which stops initSdk
     * from showing the permission dialog again.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (101 == requestCode) {
            SharedPreferences pref = activity.getApplicationContext().getSharedPreferences("independence_ns_sdk_privacy", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("independence_ns_sdk_privacy_requested", true);
            editor.apply();
        }

        if (101 == requestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        }
        if (!permissionRequested) {
            permissionRequested = true;
        }
    }

    /**
     * Chooses which role event the map-based uploadUserInfo reports.
     */
    public enum UserInfoType {
        USER_CREATER_ROLE,
        USER_ENTER_GAME,
        USER_ROLE_UPLEVEL
    }


    /**
     * 上报玩家角色信息
     */
    public void uploadUserInfo(int type, final Activity activity, String sServerId, String sServerName, String sRoleId, String sRoleLevel, String sRoleName, String sRoleVipLevel, String sRoleBalance, String sRoleBalanceBinding) {
        LogUtil.i("sdk uploadUserInfo");
        // When not logged in, the report is dropped and isLogined shows a toast.
        if (isLogined()) {
            SdkManager.getSdkInstance().uploadUserInfo(type, activity, sServerId, sServerName, sRoleId, sRoleLevel, sRoleName, sRoleVipLevel, sRoleBalance, sRoleBalanceBinding);
        }
    }


    /**
     * 上报玩家角色信息
     *
     * @param roleData   区服角色参数
     * @param uploadType 上报类型
     */
    public void uploadUserInfo(final Activity activity, HashMap<String, Object> roleData, UserInfoType uploadType) {
        LogUtil.i("sdk uploadUserInfo");
        // Dropped with a toast when not logged in, like the other overload.
        if (isLogined()) {
            SdkManager.getSdkInstance().uploadUserInfo(activity, roleData, uploadType);
        }
    }

    public void showUserCenter(Activity activity) {
        LogUtil.i("sdk showUserCenter");
        if (isLogined()) {
            Bundle bundle = new Bundle();
            bundle.putString("status", "gift");
            // Passes 101, the request code whose returned "anyView" extra handleResult uses to
            // reopen a login view.
            Utils.startActivityForResult(activity, UserCenterActivity.class, bundle, 0, 101);
        }
    }

    /**
     * Also shows a "need login" toast whenever it returns false, so every gated method gives the
     * player feedback.
     */
    public boolean isLogined() {
        if (!logined) {
            ToastUtil2.show(activity, activity.getString(ResourceUtil.getStringId(activity, "independence_ns_need_login")));
        }
        return logined;
    }

    /**
     * Returns the single sdkCallback instance; its methods turn SDK results into calls on the
     * game's stored callbacks.
     */
    public SdkCallback getCallBack() {
        return sdkCallback;
    }
}
