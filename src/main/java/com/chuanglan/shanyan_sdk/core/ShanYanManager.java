package com.chuanglan.shanyan_sdk.core;

import android.Manifest;
import android.content.Context;
import android.os.Process;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.TraceLogger;

import com.chuanglan.shanyan_sdk.SdkState;
import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.AuthPageActionListener;
import com.chuanglan.shanyan_sdk.listener.AuthenticationExecuteListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OnClickPrivacyListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.AccessCodeManager;
import com.chuanglan.shanyan_sdk.tool.AuthRequestManager;
import com.chuanglan.shanyan_sdk.tool.AuthTaskManager;
import com.chuanglan.shanyan_sdk.tool.AuthUIManager;
import com.chuanglan.shanyan_sdk.tool.NetworkSwitchManager;
import com.chuanglan.shanyan_sdk.tool.PackageInfoUtil;
import com.chuanglan.shanyan_sdk.tool.PhoneInfoFetcher;
import com.chuanglan.shanyan_sdk.tool.PreInitManager;
import com.chuanglan.shanyan_sdk.tool.ReportManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.chuanglan.shanyan_sdk.utils.ErrorMessageBuilder;
import com.chuanglan.shanyan_sdk.utils.Logger;
import com.chuanglan.shanyan_sdk.utils.ProcessTimer;
import com.chuanglan.shanyan_sdk.utils.SpUtils;
import com.chuanglan.shanyan_sdk.utils.SystemUtils;
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;
import com.cmic.sso.sdk.auth.AuthnHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Central management class of the SDK
 */
public class ShanYanManager {

    /**
     * Default Custom Control UIConfig
     */
    private ShanYanUIConfig defaultUIConfig = null;
    /**
     * Vertical screen Custom Control UIConfig
     */
    private ShanYanUIConfig portraitUIConfig = null;
    /**
     * Horizontal screen Custom Control UIConfig
     */
    private ShanYanUIConfig landscapeUIConfig = null;
    /**
     * Static Singleton
     */
    private static volatile ShanYanManager instance = null;
    /**
     * Context
     */
    private Context context;
    /**
     * Operator authentication helper
     */
    private AuthnHelper authnHelper;
    /**
     * View container
     */
    private ViewGroup authViewGroup;
    /**
     * Login button
     */
    private Button loginButton;
    /**
     * The CheckBox of a privacy agreement
     */
    private CheckBox privacyCheckBox;
    /**
     * SDK initialization callback
     */
    private InitListener initListener;
    /**
     * Secondary initialization callback
     */
    private InitListener fallbackInitListener;
    /**
     * Auth page action listener
     */
    private ActionListener actionListener;
    /**
     * Phone info listener
     */
    private GetPhoneInfoListener phoneInfoListener;
    /**
     * One-click login status listener
     */
    private OneKeyLoginListener oneKeyLoginListener;
    /**
     * Open login auth page listener
     */
    private OpenLoginAuthListener openLoginAuthListener;
    /**
     * Local number authentication listener
     */
    private AuthenticationExecuteListener authenticationListener;
    /**
     * Single-thread executor for SDK tasks
     */
    private ExecutorService executor;
    /**
     * Flag passed in when opening the login auth page
     */
    private boolean oneKeyEnabled;
    /**
     * Authentication start time
     */
    private String authStartTime = "0";
    /**
     * Record the time at the beginning of switching networks
     */
    private String switchStartTime = "0";

    public static ShanYanManager getInstance() {
        if (instance == null) {
            synchronized (ShanYanManager.class) {
                if (instance == null) {
                    instance = new ShanYanManager();
                }
            }
        }
        return instance;
    }

    private void startInit(int type) {
        final Runnable initTask = new Runnable() {
            @Override
            public void run() {
                SpUtils.put(context, "uuid", "");
                SdkState.initState.set(0);
                Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
                PhoneInfoFetcher.getInstance().requestInit(type, SystemClock.uptimeMillis(), System.currentTimeMillis());
            }
        };
        if (SdkState.initInProgress.getAndSet(true)) {
            Logger.error("ExceptionShanYanTask", "Initialization is in progress");
        } else {
            // Execute the new task
            executor.execute(initTask);
        }


    }

    private void notifyInitStatus(final int code, final String result) {
        if (initListener != null) {
            SystemUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (initListener != null) {
                        initListener.getInitStatus(code, result);
                        initListener = null;
                    }
                }
            });
        }

    }

    private void notifyPhoneInfoStatus(final int code, final String operator, final int processName, final String stage, final String okFlag, final String result, final String startWallMs, long duration, long totalDuration, final String innerCode, final String innerDesc, final boolean isSDKLogger, final boolean hasPermission) {
        if (phoneInfoListener != null) {
            ProcessTimer.cancel();
            SystemUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (phoneInfoListener != null) {
                        phoneInfoListener.getPhoneInfoStatus(code, result);
                        phoneInfoListener = null;
                        ReportManager.getInstance().report(code, operator, processName, stage, okFlag, result, startWallMs, duration, totalDuration, innerCode, innerDesc, isSDKLogger, hasPermission);
                    }
                }
            });
        }
    }

    private void initModules(Context context, String appId) {
        registerInitCallbacks();
        registerPreInitCallbacks();
        registerLoginCallbacks();
        registerAuthCallbacks();

        authnHelper = AuthnHelper.getInstance(context);
        PhoneInfoFetcher.getInstance().init(context, appId);
        PreInitManager.getInstance().init(context, authnHelper);
        AuthRequestManager.getInstance().init(context, authnHelper, appId);
        AuthTaskManager.getInstance().init(context, authnHelper, appId);
        AccessCodeManager.getInstance().init(context, appId);
        ReportManager.getInstance().init(context, appId);

        SystemUtils.post(new Runnable() {
            @Override
            public void run() {
                NetworkSwitchManager.getInstance().init(context);
            }
        });
    }

    private void notifyOneKeyLoginStatus(final int code, final String result) {
        if (oneKeyLoginListener != null) {
            SystemUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (oneKeyLoginListener != null) {
                        oneKeyLoginListener.getOneKeyLoginStatus(code, result);
                        loginButton.setClickable(true);
                    }
                }
            });
        }
    }

    private void notifyOpenLoginAuthStatus(final int code, final String operator, final int processName, final String stage, final String okFlag, final String result, final String startWallMs, long duration, long totalDuration, final String innerCode, final String innerDesc, final boolean isSDKLogger, final boolean hasPermission) {
        ProcessTimer.cancel();
        SdkState.requestInProgress.set(false);
        if (openLoginAuthListener != null) {
            SystemUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (openLoginAuthListener != null) {
                        openLoginAuthListener.getOpenLoginAuthStatus(code, result);
                        openLoginAuthListener = null;
                    }
                }
            });
            ReportManager.getInstance().report(code, operator, processName, stage, okFlag, result, startWallMs, duration, totalDuration, innerCode, innerDesc, isSDKLogger, hasPermission);
        }
    }

    private void notifyAuthenticationStatus(final int code, final String result) {
        if (authenticationListener != null) {
            SystemUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (authenticationListener != null) {
                        authenticationListener.authenticationRespond(code, result);
                        authenticationListener = null;
                    }
                }
            });
        }
    }

    private void registerInitCallbacks() {
        PhoneInfoFetcher.getInstance().setCallback(new PhoneInfoFetcher.PhoneInfoCallback() {
            private String identifyCode = String.valueOf(System.currentTimeMillis());

            @Override
            public void onStart(final int i) {
                SdkState.initState.set(1);
            }

            @Override
            public void onFailure(int code, int processName, String result, String callBackResult, String innerDesc, long endTime, long startTime) {
                String operator = SystemUtils.getNetworkOperator(context);
                SdkState.initState.set(0);
                if (processName == 2) {
                    SdkState.requestInProgress.set(false);
                    notifyPhoneInfoStatus(code, operator, processName, "1", "0", result, String.valueOf(startTime), endTime, endTime, callBackResult, innerDesc, true, true);
                    if (SdkState.pendingOpenLoginAuth.getAndSet(false)) {
                        notifyOpenLoginAuthStatus(code, operator, 3, "1", "0", result, String.valueOf(startTime), endTime, endTime, callBackResult, innerDesc, true, false);
                    }
                } else if (processName == 3) {
                    SdkState.pendingOpenLoginAuth.set(false);
                    SdkState.requestInProgress.set(false);
                    notifyOpenLoginAuthStatus(code, operator, processName, "1", "0", result, String.valueOf(startTime), endTime, endTime, callBackResult, innerDesc, true, false);
                } else if (processName == 11) {
                    long time = SystemClock.uptimeMillis() - SdkState.authenticationStartUptime;
                    notifyAuthenticationStatus(code, result);
                    ReportManager.getInstance().report(code, operator, processName, "1", "0", result, String.valueOf(startTime), time, time, callBackResult, innerDesc, true, false);
                } else {
                    notifyInitStatus(code, result);
                    // Answer the request that was queued while initialization was running
                    if (SdkState.pendingOpenLoginAuth.getAndSet(false)) {
                        notifyOpenLoginAuthStatus(code, operator, 3, "1", "0", result, String.valueOf(startTime), endTime, endTime, callBackResult, innerDesc, true, false);
                    } else if (SdkState.pendingPhoneInfo.getAndSet(false)) {
                        SdkState.requestInProgress.set(false);
                        notifyPhoneInfoStatus(code, operator, 2, "1", "0", result, String.valueOf(startTime), endTime, endTime, callBackResult, innerDesc, true, true);
                    } else if (SdkState.pendingAuthentication.getAndSet(false)) {
                        notifyAuthenticationStatus(code, result);
                        long time = SystemClock.uptimeMillis() - SdkState.authenticationStartUptime;
                        ReportManager.getInstance().report(code, operator, 11, "1", "0", result, String.valueOf(startTime), time, time, callBackResult, innerDesc, true, false);
                    } else {
                        ReportManager.getInstance().report(code, operator, processName, "1", "0", result, String.valueOf(startTime), endTime, endTime, callBackResult, innerDesc, true, true);
                    }
                }

                SdkState.initInProgress.set(false);
                Logger.info("ProcessShanYanLogger", "InitFailEnd--code=" + code + "_processName==" + processName + "_result==" + result);

            }

            @Override
            public void onSuccess(int code, int name, String result, String innerDesc, boolean isMobileNetSwitch, long duration, long wallStart) {
                SdkState.initState.set(2);
                if (-1 == name) {
                    notifyInitStatus(code, result);
                    return;
                }

                String operator = SystemUtils.getNetworkOperator(context);
                if (name == 2) {
                    PreInitManager.getInstance().preInit(name, null, SystemClock.uptimeMillis(), System.currentTimeMillis());
                    ReportManager.getInstance().report(code, operator, name, "1", "1", result, String.valueOf(wallStart), duration, duration, String.valueOf(code), innerDesc, true, isMobileNetSwitch);
                } else if (name == 3) {
                    PreInitManager.getInstance().preInit(name, null, SystemClock.uptimeMillis(), System.currentTimeMillis());
                    ReportManager.getInstance().report(code, operator, name, "1", "1", result, String.valueOf(wallStart), duration, duration, String.valueOf(code), innerDesc, true, isMobileNetSwitch);
                } else if (name == 11) {
                    long time = SystemClock.uptimeMillis() - SdkState.authenticationStartUptime;
                    AuthTaskManager.getInstance().execute(executor);
                    ReportManager.getInstance().report(code, operator, name, "1", "1", result, String.valueOf(wallStart), time, time, String.valueOf(code), innerDesc, true, isMobileNetSwitch);
                } else {
                    notifyInitStatus(code, result);
                    // Resume the request that was queued while initialization was running
                    if (SdkState.pendingOpenLoginAuth.get()) {
                        PreInitManager.getInstance().preInit(3, null, SystemClock.uptimeMillis(), System.currentTimeMillis());
                    } else if (SdkState.pendingPhoneInfo.getAndSet(false)) {
                        PreInitManager.getInstance().preInit(2, null, SystemClock.uptimeMillis(), System.currentTimeMillis());
                    } else if (SdkState.pendingAuthentication.getAndSet(false)) {
                        AuthTaskManager.getInstance().execute(executor);
                    }
                    ReportManager.getInstance().report(code, operator, name, "1", "1", result, String.valueOf(wallStart), duration, duration, String.valueOf(code), innerDesc, true, isMobileNetSwitch);
                }

                SdkState.initInProgress.set(false);
                String appId = (String) SpUtils.get(context, "ctccAppid", "");
                String appKey = (String) SpUtils.get(context, "ctccAppkey", "");
                try {
                    if (SdkState.debugLogEnabled) {
                        CtAuth.getInstance().init(context, appId, appKey, new TraceLogger() {
                            @Override
                            public void debug(String s, String s1) {
                                Logger.info("TraceShanYanLogger", "debug--S==" + s + "_S1==" + s1);
                            }

                            @Override
                            public void info(String s, String s1) {
                                Logger.info("TraceShanYanLogger", "info--S==" + s + "_S1==" + s1);
                            }

                            @Override
                            public void warn(String s, String s1, Throwable throwable) {
                                Logger.info("TraceShanYanLogger", "warn--S==" + s + "_S1==" + s1 + "_Throwable==" + throwable);
                            }
                        });
                    } else {
                        CtAuth.getInstance().init(context, appId, appKey, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Logger.info("ProcessShanYanLogger", "InitSuccessEnd--code=" + code + "_processName==" + name + "_result==" + result);
            }
        });
    }

    private void registerPreInitCallbacks() {
        PreInitManager.getInstance().setCallback(new PreInitManager.PreInitCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int resultCode, String operator, String result, int name, String innerCode, String innerDesc, long duration, long uptimeStart, long wallStart, boolean hasPermission) {
                SpUtils.put(context, "preInitStatus", false);
                SdkState.requestInProgress.set(false);
                long time = SystemClock.uptimeMillis() - uptimeStart;
                long waitSeconds = (long) SpUtils.get(context, "preFailFlag", 3L);
                if (!"cache".equals(innerDesc)) {
                    SpUtils.put(context, "timeend", System.currentTimeMillis() + (waitSeconds * 1000));
                    Logger.info("ProcessShanYanLogger", "innerDesc--time=" + ((Long) SpUtils.get(context, "timeend", 1L)).longValue());
                }
                if (name == 3) {
                    SdkState.pendingOpenLoginAuth.set(false);
                    notifyOpenLoginAuthStatus(resultCode, operator, 3, "2", "0", result, String.valueOf(wallStart), duration, time, innerCode, innerDesc, false, hasPermission);
                } else if (name == 4) {
                    notifyOneKeyLoginStatus(resultCode, result);
                    ReportManager.getInstance().report(resultCode, operator, 4, "2", "0", result, String.valueOf(wallStart), duration, time, innerCode, innerDesc, false, hasPermission);
                } else {
                    notifyPhoneInfoStatus(resultCode, operator, name, "2", "0", result, String.valueOf(wallStart), duration, time, innerCode, innerDesc, false, hasPermission);
                    if (SdkState.pendingOpenLoginAuth.getAndSet(false))
                        notifyOpenLoginAuthStatus(resultCode, operator, 3, "2", "0", result, String.valueOf(wallStart), duration, time, innerCode, innerDesc, false, hasPermission);
                }
                Logger.info("ProcessShanYanLogger", "PreInitialFailEnd--code=" + resultCode + "_processName==" + name + "_result==" + result);
            }

            @Override
            public void onSuccess(int resultCode, String operator, String result, String innerCode, String innerDesc, int name, long duration, long uptimeStart, long wallStart, boolean hasPermission, String reportDesc, String maskedNumber, String authOperator) {
                SpUtils.put(context, "preInitStatus", true);
                long totalDuration = SystemClock.uptimeMillis() - uptimeStart;
                SpUtils.put(context, "preResult", true);
                SpUtils.put(context, "SIMSerial", SystemUtils.getSimSerial(context));
                SpUtils.put(context, "SIMOperator", SystemUtils.getSimOperator(context));
                if (name == 3) {
                    Logger.info("ProcessShanYanLogger", "preInitialCheck--code=" + resultCode + "processName==" + name + "result==" + result);
                    SdkState.pendingOpenLoginAuth.set(false);
                    ProcessTimer.cancel();
                    AuthRequestManager.getInstance().startAuth(executor, oneKeyEnabled, maskedNumber, authOperator, innerDesc, uptimeStart, wallStart);
                    if (!"cache".equals(reportDesc) || 3 != name)
                        ReportManager.getInstance().report(resultCode, operator, name, "2", "1", result, String.valueOf(wallStart), duration, totalDuration, String.valueOf(resultCode), reportDesc, false, hasPermission);
                } else if (name == 4) {
                    Logger.info("ProcessShanYanLogger", "preInitialCheck--code=" + resultCode + "processName==" + name + "result==" + result);
                    String accessCode = "";
                    String gwAuth = "";
                    if ("CTCC".equals(operator)) {
                        accessCode = (String) SpUtils.get(context, "ctcc_accessCode", "");
                        gwAuth = (String) SpUtils.get(context, "ctcc_gwAuth", "");
                    } else {
                        accessCode = (String) SpUtils.get(context, "cucc_accessCode", "");
                    }
                    ReportManager.getInstance().report(resultCode, operator, name, "2", "1", result, String.valueOf(wallStart), duration, totalDuration, String.valueOf(resultCode), reportDesc, false, hasPermission);
                    AccessCodeManager.getInstance().handleAccessCode(innerDesc, accessCode, gwAuth, oneKeyEnabled, uptimeStart, wallStart);
                } else {
                    // A pending open-login-auth request continues with the token request
                    if (SdkState.pendingOpenLoginAuth.getAndSet(false)) {
                        ProcessTimer.cancel();
                        AuthRequestManager.getInstance().startAuth(executor, oneKeyEnabled, maskedNumber, authOperator, innerDesc, uptimeStart, wallStart);
                    } else {
                        SdkState.requestInProgress.set(false);
                    }
                    notifyPhoneInfoStatus(resultCode, operator, name, "2", "1", result, String.valueOf(wallStart), duration, totalDuration, String.valueOf(resultCode), reportDesc, false, hasPermission);
                    Logger.info("ProcessShanYanLogger", "PreInitialSuccessEnd--code=" + resultCode + "processName==" + name + "result==" + result);
                }
            }
        });
    }

    private void registerLoginCallbacks() {
        AuthRequestManager.getInstance().setCallback(new AuthRequestManager.AuthRequestCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(final int resultCode, String operator, String result, int type, String innerCode, String innerDesc, long uptimeStart, long authUptime, long wallStart) {
                SdkState.requestInProgress.set(false);
                int processName;
                String stage;
                long duration;
                long authDuration;
                if (resultCode == 1031) {
                    processName = 3;
                    stage = String.valueOf(3);
                    duration = SystemClock.uptimeMillis() - uptimeStart;
                    authDuration = SystemClock.uptimeMillis() - authUptime;
                    notifyOpenLoginAuthStatus(resultCode, operator, 3, stage, "0", result, String.valueOf(wallStart), duration, authDuration, innerCode, innerDesc, false, false);
                    Logger.info("ProcessShanYanLogger", "LoginFailEnd--code=" + resultCode + "processName==" + processName + "result==" + result);
                } else if (SdkState.oneKeyLoginMode) {
                    long loginDuration = SystemClock.uptimeMillis() - SdkState.oneKeyLoginStartUptime;
                    int recordType = 0;
                    processName = 4;
                    if (resultCode == 1011) {
                        loginDuration = 0;
                    } else if (resultCode == 1023) {
                        recordType = 2;
                    } else {
                        recordType = 4;
                    }
                    notifyOneKeyLoginStatus(resultCode, result);
                    ReportManager.getInstance().report(resultCode, operator, processName, recordType + "", "0", result, SdkState.oneKeyLoginStartTime + "", loginDuration, SystemClock.uptimeMillis() - SdkState.oneKeyLoginRequestUptime, innerCode, innerDesc, false, false);
                    Logger.info("ProcessShanYanLogger", "LoginFailEnd--code=" + resultCode + "processName==" + processName + "result==" + result);
                } else {
                    SdkState.openLoginAuthFailed.set(true);
                    processName = 3;
                    int recordType;
                    if (resultCode == 1023) {
                        recordType = 2;
                    } else {
                        recordType = 3;
                    }
                    notifyOpenLoginAuthStatus(resultCode, operator, 3, String.valueOf(recordType), "0", result, String.valueOf(wallStart), SystemClock.uptimeMillis() - uptimeStart, SystemClock.uptimeMillis() - authUptime, innerCode, innerDesc, false, false);
                    Logger.info("ProcessShanYanLogger", "LoginFailEnd--code=" + resultCode + "processName==" + processName + "result==" + result);
                }
            }

            @Override
            public void onSuccess(final int resultCode, String operator, String result, String innerCode, long uptimeStart, long authUptime, long wallStart) {
                SdkState.requestInProgress.set(false);
                SpUtils.put(context, "preResult", true);
                int processName;
                if (SdkState.oneKeyLoginMode) {
                    long loginDuration = SystemClock.uptimeMillis() - SdkState.oneKeyLoginStartUptime;
                    processName = 4;
                    int recordType;
                    String reportResult = result;
                    if (resultCode == 1022) {
                        recordType = 2;
                    } else {
                        recordType = 4;
                        notifyOneKeyLoginStatus(resultCode, result);
                        reportResult = "一键登录成功";
                    }
                    ReportManager.getInstance().report(resultCode, operator, processName, recordType + "", "1", reportResult, SdkState.oneKeyLoginStartTime + "", loginDuration, SystemClock.uptimeMillis() - SdkState.oneKeyLoginRequestUptime, String.valueOf(resultCode), reportResult, false, false);
                    Logger.info("ProcessShanYanLogger", "LoginSuccessEnd--code=" + resultCode + "processName==" + processName + "result==" + result);
                } else {
                    processName = 3;
                    if (resultCode == 1022) {
                        ReportManager.getInstance().report(resultCode, operator, processName, "2", "1", result, String.valueOf(wallStart), SystemClock.uptimeMillis() - uptimeStart, SystemClock.uptimeMillis() - authUptime, String.valueOf(resultCode), result, false, false);
                    } else {
                        notifyOpenLoginAuthStatus(resultCode, operator, 3, "3", "1", result, String.valueOf(wallStart), SystemClock.uptimeMillis() - uptimeStart, SystemClock.uptimeMillis() - authUptime, String.valueOf(resultCode), result, false, false);
                    }
                    Logger.info("ProcessShanYanLogger", "LoginSuccessEnd--code=" + resultCode + "processName==" + processName + "result==" + result);
                }
            }
        });
    }

    private void registerAuthCallbacks() {
        AuthTaskManager.getInstance().setCallback(new AuthTaskManager.AuthTaskCallback() {
            @Override
            public void onStart() {
                authStartTime = String.valueOf(System.currentTimeMillis());
            }

            @Override
            public void onFailure(int code, String operator, String result, int type, String innerCode, String innerDesc, long duration) {
                Logger.info("ProcessShanYanLogger", "code=" + code + "result=" + result);
                authStartTime = String.valueOf(SdkState.authenticationStartTime);
                long time = SystemClock.uptimeMillis() - SdkState.authenticationStartUptime;
                notifyAuthenticationStatus(code, result);
                ReportManager.getInstance().report(code, operator, 11, String.valueOf(type), "0", result, authStartTime, duration, time, String.valueOf(code), innerDesc, false, false);
            }

            @Override
            public void onSuccess(int code, String operator, String result, String innerCode, long duration) {
                Logger.info("ProcessShanYanLogger", "code=" + code + "result=" + result);
                authStartTime = String.valueOf(SdkState.authenticationStartTime);
                long time = SystemClock.uptimeMillis() - SdkState.authenticationStartUptime;
                notifyAuthenticationStatus(code, result);
                ReportManager.getInstance().report(code, operator, 11, "11", "1", "本机号校验成功", authStartTime, duration, time, String.valueOf(code), "本机号校验成功", false, false);
            }
        });
    }

    private void registerActionCallbacks() {
        SdkState.authPageActionListener = new AuthPageActionListener() {
            @Override
            public void setAuthPageActionListener(final int type, final int code,final String message) {
                if (actionListener != null) {
                    actionListener.ActionListner(type,code,message);
                }
                Logger.info("ProcessShanYanLogger", "_type=" + type + "_code=" + code + "_message=" + message);
            }
        };
    }

    /**
     * Initialization
     *
     * @param context Context
     */
    public void init2(int type, Context context, String appId, InitListener initListener) {
        try {
            this.initListener = initListener;
            this.context = context;
            SdkState.initType = type;
            boolean reflectPermission = SystemUtils.checkContext(context);
            if (reflectPermission) {
                Logger.info("ProcessShanYanLogger", "initialization start_version=2.3.1.1_appId=" + appId + "_packageSign=" + PackageInfoUtil.getSignature(context)
                        + "_packageName=" + PackageInfoUtil.getPackageName(context));

                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }

                initModules(context, appId);

                startInit(1);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Logger.error("ExceptionShanYanTask", "initialization--Exception_e=" + exception.toString());
        }
    }

    /**
     * Requests phone information for the given process
     */
    public void fetchPhoneInfo(int processName, String appId, long uptimeStart, long wallStart) {
        Runnable phoneInfoTask = new Runnable() {
            @Override
            public void run() {
                try {
                    // Timeout in seconds, defaults to 4
                    Integer timeout = (Integer) SpUtils.get(context, "getPhoneInfoTimeOut", 4);
                    if (timeout == null) {
                        timeout = 4;
                    }
                    ProcessTimer.start(SystemUtils.getNetworkOperator(context), timeout * 1000, processName, SystemClock.uptimeMillis(), uptimeStart, wallStart);

                    switch (SdkState.initState.get()) {
                        case 0:
                            Integer accOff = 0;
                            accOff = (Integer) SpUtils.get(context, "accOff", accOff);
                            boolean flag = 1 == accOff;
                            if (flag) {
                                PreInitManager.getInstance().dispatchFailure(1032, SystemUtils.getNetworkOperator(context), ErrorMessageBuilder.build(1032, "用户被禁用", "用户被禁用"), processName, "1032", "check_error", 0, uptimeStart, wallStart, true);
                            } else {
                                SdkState.pendingPhoneInfo.set(true);
                                PhoneInfoFetcher.getInstance().requestInit(processName, uptimeStart, wallStart);
                            }
                            break;
                        case 2:
                            SdkState.pendingPhoneInfo.set(true);
                            PreInitManager.getInstance().preInit(processName, appId, uptimeStart, wallStart);
                            break;
                        case 1:
                            (processName == 2 ? SdkState.pendingPhoneInfo : SdkState.pendingOpenLoginAuth).set(true);
                            break;
                    }

                } catch (Exception exception) {
                    ProcessTimer.cancel();
                    exception.printStackTrace();
                    Logger.error("ExceptionShanYanTask", "getPhoneInfoMethod--Exception_e=" + exception.toString());
                    PreInitManager.getInstance().dispatchFailure(1014, SystemUtils.getNetworkOperator(context), ErrorMessageBuilder.build(1014, exception.getClass().getSimpleName(), "getPhoneInfoMethod--Exception_e=" + exception.toString())
                            , processName, "1014", exception.getClass().getSimpleName(), 0, uptimeStart, wallStart, false);
                }
            }
        };

        if (context != null) {
            if (!SdkState.requestInProgress.getAndSet(true)) {
                executor.execute(phoneInfoTask);
            }
        } else {
            notifyPhoneInfoStatus(1014, SystemUtils.getNetworkOperator(context), processName, "1", "0", ErrorMessageBuilder.build(1014, "未初始化", "未初始化"), "", 0, 0, "1014", "getPhoneInfoMethod()未初始化", true, true);
        }
    }

    /**
     * Sets the auth page view container
     */
    public void setAuthViewGroup(ViewGroup viewGroup) {
        this.authViewGroup = viewGroup;
    }

    /**
     * Sets the login button
     */
    public void setLoginButton(Button button) {
        this.loginButton = button;
    }

    /**
     * Sets the privacy agreement CheckBox
     */
    public void setPrivacyCheckBox(CheckBox checkBox) {
        this.privacyCheckBox = checkBox;
    }

    /**
     * Sets the auth page action listener
     */
    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
        registerActionCallbacks();
    }

    /**
     * Starts local number authentication
     */
    public void setAuthenticationListener(AuthenticationExecuteListener listener) {
        this.authenticationListener = listener;
        AuthTaskManager.getInstance().execute(executor);
    }

    /**
     * Requests the local phone number information
     */
    public void requestPhoneNumber(GetPhoneInfoListener phoneInfoListener) {
        this.phoneInfoListener = phoneInfoListener;
        PreInitManager.getInstance().init(context, authnHelper);
        boolean isInitSdk = SystemUtils.checkContext(context);
        if (isInitSdk) {
            fetchPhoneInfo(2, null, SystemClock.uptimeMillis(), System.currentTimeMillis());
            String[] permission = new String[]{Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.CHANGE_NETWORK_STATE,
                    Manifest.permission.CHANGE_WIFI_STATE,
                    Manifest.permission.READ_PHONE_STATE};
            SystemUtils.checkPermissions(context, permission);
        }
    }

    /**
     * Sets the privacy click listener
     */
    public void setPrivacyListener(OnClickPrivacyListener onClickPrivacyListener) {
        SdkState.privacyListener = onClickPrivacyListener;
    }

    /**
     * Stores the portrait, landscape and default UI configs
     */
    public void setUIConfig(ShanYanUIConfig portraitUIConfig, ShanYanUIConfig landscapeUIConfig, ShanYanUIConfig defaultUIConfig) {
        this.defaultUIConfig = defaultUIConfig;
        this.landscapeUIConfig = landscapeUIConfig;
        this.portraitUIConfig = portraitUIConfig;
    }

    /**
     * Sets the privacy agreement check state
     */
    public void setPrivacyChecked(boolean isChecked) {
        if (privacyCheckBox != null) {
            privacyCheckBox.setChecked(isChecked);
        }
    }

    /**
     * Opens the login authorization page
     */
    public void startLoginAuth(boolean isOntTap, final OpenLoginAuthListener listener, final OneKeyLoginListener loginListener) {

        oneKeyEnabled = isOntTap;
        this.openLoginAuthListener = listener;
        this.oneKeyLoginListener = loginListener;
        boolean isInitSdk = SystemUtils.checkContext(context);
        if (isInitSdk) {
            AuthRequestManager.getInstance().openAuthPage();
        }
    }

    public void switchNetwork() {
        NetworkSwitchManager.getInstance().setCallback(new NetworkSwitchManager.NetworkSwitchCallback() {
            private String networkInfo = SystemUtils.getNetworkOperator(context);

            @Override
            public void onStart() {
                switchStartTime = String.valueOf(System.currentTimeMillis());
                Logger.info("NetworkShanYanLogger", "SwitchStart__");
            }

            @Override
            public void onFailure(int code, String result) {
                Logger.info("NetworkShanYanLogger", "Switchfailcode--" + code + "_result==" + result);
                long time = System.currentTimeMillis() - SdkState.networkSwitchStartTime;
                ReportManager.getInstance().report(code, networkInfo, 1, "0", "0", result, switchStartTime, time, time, "0", result, false, false);
            }

            @Override
            public void onSuccess(int code, String result) {
                Logger.info("NetworkShanYanLogger", "Switchsuccesscode--" + code + "_result==" + result);
                long time = System.currentTimeMillis() - SdkState.networkSwitchStartTime;
                ReportManager.getInstance().report(code, networkInfo, 1, "0", "1", result, switchStartTime, time, time, "1", result, false, false);
            }
        });
    }

    /**
     * Shows or hides the auth page view container
     */
    public void setLoginViewVisible(boolean isVisible) {
        if (authViewGroup != null) {
            authViewGroup.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Set Authpage Display Properties
     */
    public void applyUIConfig() {
        Logger.info("UIShanYanTask", "setAuthThemeConfig--shanYanUIConfig==" + defaultUIConfig + "_shanPortraitYanUIConfig==" + portraitUIConfig
                + "_shanLandYanUIConfig=" + landscapeUIConfig);
        if (landscapeUIConfig != null && portraitUIConfig != null) {
            AuthUIManager.getInstance().setUIConfigs(portraitUIConfig, landscapeUIConfig, null);
        } else if (landscapeUIConfig != null && portraitUIConfig == null) {
            AuthUIManager.getInstance().setUIConfigs(null, landscapeUIConfig, null);
        } else if (landscapeUIConfig == null && portraitUIConfig != null) {
            AuthUIManager.getInstance().setUIConfigs(portraitUIConfig, null, null);
        } else if (defaultUIConfig != null) {
            AuthUIManager.getInstance().setUIConfigs(null, null, defaultUIConfig);
        } else {
            ShanYanUIConfig shanYanDefaultUIConfig = new ShanYanUIConfig.Builder().build();
            AuthUIManager.getInstance().setUIConfig(shanYanDefaultUIConfig);
        }
    }

    /**
     * Closes the auth page
     */
    public void quitAuthPage() {
        AuthRequestManager.isAuthPageShowing = false;
        if (authnHelper != null) {
            authnHelper.quitAuthActivity();
        }

        if (ShanYanOneKeyActivity.activityReference != null && ShanYanOneKeyActivity.activityReference.get() != null) {
            ShanYanOneKeyActivity.activityReference.get().finish();
        }
    }

    /**
     * Clear listener
     */
    public void clearLoginListeners() {
        SdkState.privacyListener = null;
        openLoginAuthListener = null;
        oneKeyLoginListener = null;
        if (actionListener != null)
            actionListener = null;
    }

    /**
     * Clear listener
     */
    public void clearListeners() {
        if (fallbackInitListener != null) {
            fallbackInitListener = null;
        }
        if (phoneInfoListener != null) {
            phoneInfoListener = null;
        }
        if (openLoginAuthListener != null) {
            openLoginAuthListener = null;
        }
        if (oneKeyLoginListener != null) {
            oneKeyLoginListener = null;
        }
        if (authenticationListener != null) {
            authenticationListener = null;
        }
    }

    public boolean isPreInitSuccess() {
        return (Boolean) SpUtils.get(context, "preInitStatus", false);
    }
}
