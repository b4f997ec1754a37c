// Stand-in for the ShanYan one-key login SDK's PackageInfoUtil, which no registry serves; written from its
// callers in this repository (used only in a log line).
package com.chuanglan.shanyan_sdk.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageInfoUtil {
    private PackageInfoUtil() {
    }

    /** Hex md5 of the app's first signing certificate, or "" when it cannot be read. */
    public static String getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            return AccessCodeManager.md5Hex(info.signatures[0].toCharsString());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }
}
