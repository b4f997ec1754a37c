package app.syvonix.util;

import android.util.Log;

public class LogUtil {
    public static void d(String msg) {
        if (SdkConfig.debug) {
            Log.d("SHLog", callerTag(msg));
        }
    }

    public static void d(String msg, Throwable tr) {
        if (SdkConfig.debug) {
            Log.d("SHLog", callerTag(msg), tr);
        }
    }

    public static void v(String msg) {
        if (SdkConfig.debug) {
            Log.v("SHLog", callerTag(msg));
        }
    }

    public static void v(String msg, Throwable tr) {
        if (SdkConfig.debug) {
            Log.v("SHLog", callerTag(msg), tr);
        }
    }

    public static void w(String msg) {
        if (SdkConfig.debug) {
            Log.w("SHLog", callerTag(msg));
        }
    }

    public static void w(Throwable tr) {
        if (SdkConfig.debug) {
            Log.w("SHLog", tr);
        }
    }

    public static void w(String msg, Throwable tr) {
        if (SdkConfig.debug) {
            Log.w("SHLog", callerTag(msg), tr);
        }
    }

    public static void i(String msg) {
        if (SdkConfig.debug) {
            Log.i("SHLog", callerTag(msg));
        }
    }

    public static void i(String msg, Throwable tr) {
        if (SdkConfig.debug) {
            Log.i("SHLog", callerTag(msg), tr);
        }
    }

    public static void e(String msg) {
        if (SdkConfig.debug) {
            Log.e("SHLog", callerTag(msg));
        }
    }

    public static void e(String msg, Throwable tr) {
        if (SdkConfig.debug) {
            Log.e("SHLog", callerTag(msg), tr);
        }
    }

    protected static String callerTag(String msg) {
        Throwable throwable = new Throwable().fillInStackTrace();
        StackTraceElement caller = throwable.getStackTrace()[2];
        StringBuffer sb = new StringBuffer();
        sb.append(caller.getClassName());
        sb.append(".").append(caller.getMethodName());
        sb.append("(): ").append(msg);
        return sb.toString();
    }
}
