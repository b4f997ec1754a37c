// Stand-in for the ShanYan one-key login SDK's SdkState (shared flow state), which no registry serves;
// written from its callers in this repository.
package com.chuanglan.shanyan_sdk;

import com.chuanglan.shanyan_sdk.listener.AuthPageActionListener;
import com.chuanglan.shanyan_sdk.listener.OnClickPrivacyListener;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SdkState {
    /** 0 = not initialised, 1 = initialising, 2 = initialised. */
    public static final AtomicInteger initState = new AtomicInteger(0);
    public static final AtomicBoolean initInProgress = new AtomicBoolean(false);
    public static final AtomicBoolean requestInProgress = new AtomicBoolean(false);
    public static final AtomicBoolean pendingOpenLoginAuth = new AtomicBoolean(false);
    public static final AtomicBoolean pendingPhoneInfo = new AtomicBoolean(false);
    public static final AtomicBoolean pendingAuthentication = new AtomicBoolean(false);
    public static final AtomicBoolean openLoginAuthFailed = new AtomicBoolean(false);

    public static volatile long authenticationStartUptime;
    public static volatile long authenticationStartTime;
    public static volatile long oneKeyLoginStartUptime;
    public static volatile long oneKeyLoginStartTime;
    public static volatile long oneKeyLoginRequestUptime;
    public static volatile long networkSwitchStartTime;

    public static volatile boolean debugLogEnabled;
    /** True while the auth page's answers belong to the one-key login (button or back key). */
    public static volatile boolean oneKeyLoginMode;
    public static volatile int initType;

    public static volatile AuthPageActionListener authPageActionListener;
    public static volatile OnClickPrivacyListener privacyListener;

    private SdkState() {
    }
}
