// Stand-in for the ShanYan one-key login SDK's Logger, which no registry serves; written from its callers
// in this repository. Writes to android.util.Log.
package com.chuanglan.shanyan_sdk.utils;

import android.util.Log;

public class Logger {
    private Logger() {
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
