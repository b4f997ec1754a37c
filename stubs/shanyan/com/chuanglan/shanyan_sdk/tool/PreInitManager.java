// Stand-in for the ShanYan one-key login SDK's PreInitManager (number pre-fetch with the carrier), which no
// registry serves; written from its callers in this repository. The carrier's answer is played by the
// device itself: the SIM's line number gives the masked number and the access code.
package com.chuanglan.shanyan_sdk.tool;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.chuanglan.shanyan_sdk.utils.SpUtils;
import com.chuanglan.shanyan_sdk.utils.SystemUtils;
import com.cmic.sso.sdk.auth.AuthnHelper;

public class PreInitManager {
    /** Code of a pre-fetch failure: the device has no readable line number. */
    public static final int CODE_NO_NUMBER = 1023;

    private static final PreInitManager INSTANCE = new PreInitManager();

    private volatile Context context;
    private volatile PreInitCallback callback;

    private PreInitManager() {
    }

    public static PreInitManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AuthnHelper authnHelper) {
        this.context = context;
    }

    public void setCallback(PreInitCallback callback) {
        this.callback = callback;
    }

    public void preInit(int processName, String appId, long uptimeStart, long wallStart) {
        PreInitCallback cb = callback;
        if (cb == null) {
            return;
        }
        cb.onStart();
        String operator = SystemUtils.getNetworkOperator(context);
        boolean hasPermission = context != null
                && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        String number = readLineNumber();
        long duration = SystemClock.uptimeMillis() - uptimeStart;
        if (number.isEmpty()) {
            cb.onFailure(CODE_NO_NUMBER, operator, "无法获取本机号码", processName, String.valueOf(CODE_NO_NUMBER),
                    "无法获取本机号码", duration, uptimeStart, wallStart, hasPermission);
            return;
        }
        String id = appId != null ? appId : PhoneInfoFetcher.getInstance().getAppId();
        String accessCode = AccessCodeManager.md5Hex(number + "|" + id);
        if ("CTCC".equals(operator)) {
            SpUtils.put(context, "ctcc_accessCode", accessCode);
            SpUtils.put(context, "ctcc_gwAuth", AccessCodeManager.md5Hex(id + "|" + accessCode));
        } else {
            SpUtils.put(context, "cucc_accessCode", accessCode);
        }
        cb.onSuccess(1022, operator, "预取号成功", "1022", "预取号成功", processName, duration, uptimeStart, wallStart,
                hasPermission, "net", mask(number), operator);
    }

    public void dispatchFailure(int code, String operator, String result, int processName, String innerCode, String innerDesc,
                                long duration, long uptimeStart, long wallStart, boolean hasPermission) {
        PreInitCallback cb = callback;
        if (cb != null) {
            cb.onFailure(code, operator, result, processName, innerCode, innerDesc, duration, uptimeStart, wallStart, hasPermission);
        }
    }

    /** The line number's digits without "+86", or "". */
    private String readLineNumber() {
        String number;
        try {
            TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            number = tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            number = null;
        }
        if (number == null) {
            return "";
        }
        number = number.trim();
        if (number.startsWith("+86")) {
            number = number.substring(3);
        }
        return number.replaceAll("[^0-9]", "");
    }

    /** First 3 digits + "****" + last 4 digits. */
    private static String mask(String number) {
        if (number.length() < 7) {
            return "****";
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    public interface PreInitCallback {
        void onStart();

        void onFailure(int code, String operator, String result, int processName, String innerCode, String innerDesc,
                       long duration, long uptimeStart, long wallStart, boolean hasPermission);

        /** maskedNumber and operator go on to AuthRequestManager.startAuth. */
        void onSuccess(int code, String operator, String result, String innerCode, String innerDesc, int processName,
                       long duration, long uptimeStart, long wallStart, boolean hasPermission, String reportDesc,
                       String maskedNumber, String operatorForAuth);
    }
}
