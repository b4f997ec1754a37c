// Stand-in for the ShanYan one-key login SDK's AuthRequestManager (auth page and token request), which no
// registry serves; written from its callers in this repository. It opens the auth page through
// ShanYanManager's state machine and answers through the callback ShanYanManager registered.
package com.chuanglan.shanyan_sdk.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.chuanglan.shanyan_sdk.SdkState;
import com.chuanglan.shanyan_sdk.core.ShanYanManager;
import com.chuanglan.shanyan_sdk.utils.ErrorMessageBuilder;
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;
import com.cmic.sso.sdk.auth.AuthnHelper;

import java.util.concurrent.ExecutorService;

public class AuthRequestManager {
    /** Action reported to SdkState.authPageActionListener when the login button is clicked. */
    public static final int ACTION_LOGIN_CLICK = 2;

    public static volatile boolean isAuthPageShowing;

    private static final AuthRequestManager INSTANCE = new AuthRequestManager();

    private volatile Context context;
    private volatile String appId;
    private volatile AuthRequestCallback callback;
    private volatile ExecutorService executor;
    private volatile String maskedNumber = "";
    private volatile String operator = "";
    private volatile long openUptime;
    private volatile long openWallTime;
    private volatile long startAuthUptime;

    private AuthRequestManager() {
    }

    public static AuthRequestManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AuthnHelper authnHelper, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public void setCallback(AuthRequestCallback callback) {
        this.callback = callback;
    }

    /** Asks ShanYanManager for the number; it goes on to startAuth or answers the failure itself. */
    public void openAuthPage() {
        SdkState.oneKeyLoginMode = false;
        ShanYanManager.getInstance().fetchPhoneInfo(3, appId, SystemClock.uptimeMillis(), System.currentTimeMillis());
    }

    /** Launches the auth page, which reports itself open (onAuthPageShown). */
    public void startAuth(ExecutorService executor, boolean oneKeyEnabled, String maskedNumber, String operator,
                          String innerDesc, long uptimeStart, long wallStart) {
        this.executor = executor;
        this.maskedNumber = maskedNumber == null ? "" : maskedNumber;
        this.operator = operator == null ? "" : operator;
        this.openUptime = uptimeStart;
        this.openWallTime = wallStart;
        this.startAuthUptime = SystemClock.uptimeMillis();
        Context ctx = context;
        Intent intent = new Intent(ctx, ShanYanOneKeyActivity.class);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    public String getMaskedNumber() {
        return maskedNumber;
    }

    /** Called by the auth page once it is on screen. */
    public void onAuthPageShown() {
        isAuthPageShowing = true;
        answerSuccess(1000, operator, "打开授权页成功", openUptime, openWallTime);
    }

    /** The login button: pre-fetch again for processName 4, then the access code is exchanged for a token. */
    public void login() {
        SdkState.oneKeyLoginMode = true;
        final long uptime = SystemClock.uptimeMillis();
        final long wall = System.currentTimeMillis();
        SdkState.oneKeyLoginStartUptime = uptime;
        SdkState.oneKeyLoginStartTime = wall;
        SdkState.oneKeyLoginRequestUptime = uptime;
        if (SdkState.authPageActionListener != null) {
            SdkState.authPageActionListener.setAuthPageActionListener(ACTION_LOGIN_CLICK, 1, "点击一键登录");
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    PreInitManager.getInstance().preInit(4, appId, uptime, wall);
                } catch (RuntimeException e) {
                    // As ShanYanManager does for its own requests: answer 1014 to the same process.
                    String name = e.getClass().getSimpleName();
                    PreInitManager.getInstance().dispatchFailure(1014, operator, ErrorMessageBuilder.build(1014, name, e.toString()),
                            4, "1014", name, 0, uptime, wall, false);
                }
            }
        };
        ExecutorService ex = executor;
        if (ex != null) {
            ex.execute(task);
        } else {
            task.run();
        }
    }

    /** The back key on the auth page. */
    public void cancelByUser() {
        SdkState.oneKeyLoginMode = true;
        long uptime = SystemClock.uptimeMillis();
        SdkState.oneKeyLoginStartUptime = uptime;
        SdkState.oneKeyLoginStartTime = System.currentTimeMillis();
        SdkState.oneKeyLoginRequestUptime = uptime;
        answerFailure(1011, operator, "用户取消免密登录", openUptime, openWallTime);
    }

    void answerSuccess(int code, String operator, String result, long uptimeStart, long wallStart) {
        AuthRequestCallback cb = callback;
        if (cb != null) {
            cb.onSuccess(code, operator, result, String.valueOf(code), uptimeStart, startAuthUptime, wallStart);
        }
    }

    void answerFailure(int code, String operator, String result, long uptimeStart, long wallStart) {
        AuthRequestCallback cb = callback;
        if (cb != null) {
            cb.onFailure(code, operator, result, 4, String.valueOf(code), result, uptimeStart, startAuthUptime, wallStart);
        }
    }

    public interface AuthRequestCallback {
        void onStart();

        void onFailure(int code, String operator, String result, int type, String innerCode, String innerDesc,
                       long uptimeStart, long authUptime, long wallStart);

        void onSuccess(int code, String operator, String result, String innerCode, long uptimeStart, long authUptime, long wallStart);
    }
}
