// Stand-in for the ShanYan one-key login SDK's AccessCodeManager (access code -> token exchange with the
// carrier), which no registry serves; written from its callers in this repository. The token is computed
// from the access code and the appId, and answered through AuthRequestManager's callback.
package com.chuanglan.shanyan_sdk.tool;

import android.content.Context;
import android.os.SystemClock;

import com.chuanglan.shanyan_sdk.SdkState;
import com.chuanglan.shanyan_sdk.utils.SystemUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AccessCodeManager {
    private static final AccessCodeManager INSTANCE = new AccessCodeManager();

    private volatile Context context;
    private volatile String appId;

    private AccessCodeManager() {
    }

    public static AccessCodeManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public void handleAccessCode(String innerDesc, String accessCode, String gwAuth, boolean oneKeyEnabled,
                                 long uptimeStart, long wallStart) {
        SdkState.oneKeyLoginRequestUptime = SystemClock.uptimeMillis();
        String operator = SystemUtils.getNetworkOperator(context);
        if (accessCode == null || accessCode.isEmpty()) {
            AuthRequestManager.getInstance().answerFailure(PreInitManager.CODE_NO_NUMBER, operator, "accessCode 为空", uptimeStart, wallStart);
            return;
        }
        String token = md5Hex(accessCode + (gwAuth == null ? "" : gwAuth) + appId);
        AuthRequestManager.getInstance().answerSuccess(1000, operator, "{\"token\":\"" + token + "\"}", uptimeStart, wallStart);
    }

    static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
