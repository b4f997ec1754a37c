// Stand-in for the ShanYan one-key login SDK's SystemUtils, which no registry serves; written from its
// callers in this repository. SIM facts come from the device's TelephonyManager.
package com.chuanglan.shanyan_sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

public class SystemUtils {
    private SystemUtils() {
    }

    /** Runs the task on the main thread (the game's listeners drive its UI). */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static boolean checkContext(Context context) {
        return context != null;
    }

    /** "CMCC", "CUCC" or "CTCC" from the SIM's MCC+MNC, else "". */
    public static String getNetworkOperator(Context context) {
        String mccMnc = getSimOperator(context);
        switch (mccMnc) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "CMCC";
            case "46001": case "46006": case "46009":
                return "CUCC";
            case "46003": case "46005": case "46011":
                return "CTCC";
            default:
                return "";
        }
    }

    public static String getSimOperator(Context context) {
        TelephonyManager tm = telephony(context);
        try {
            String value = tm == null ? null : tm.getSimOperator();
            return value == null ? "" : value;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getSimSerial(Context context) {
        TelephonyManager tm = telephony(context);
        try {
            String value = tm == null ? null : tm.getSimSerialNumber();
            return value == null ? "" : value;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** True when every permission is granted. */
    public static boolean checkPermissions(Context context, String[] permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static TelephonyManager telephony(Context context) {
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
