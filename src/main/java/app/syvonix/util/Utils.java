package app.syvonix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import galletec.syvonix.sdk.SdkManager;

public class Utils {

    public static String getBase64(String str) {
        if (str == null) {
            return "";
        }
        try {
            return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decoBase64(String str) {
        if (str == null) {
            return "";
        }
        try {
            return new String(Base64.decode(str, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String toURLEncoded(String str) {
        if (str == null || str.equals("")) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            LogUtil.e("toURLEncoded error:" + str);
            return "";
        }
    }

    /**
     * 读取 assets 下 key=value 形式的配置文件，没有该 key 时返回 ""
     */
    public static String getParamCnfValuebyKey(Context context, String fileName, String key) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                int index = line.indexOf('=');
                if (index > 0 && line.substring(0, index).trim().equals(key)) {
                    reader.close();
                    return line.substring(index + 1).trim();
                }
            }
            reader.close();
        } catch (Exception e) {
            LogUtil.e("getParamCnfValuebyKey error:" + fileName + " " + key);
        }
        return "";
    }

    public static String GetApplicationMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Exception e) {
            LogUtil.e("GetApplicationMetaData error:" + key);
        }
        return "";
    }

    public static String getSharedPreferences(Context context, String fileName, String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static String getRandomInt(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        startActivity(context, cls, bundle, 0);
    }

    public static void startActivity(Context context, Class<?> cls, Bundle bundle, int flags) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int flags, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.addFlags(flags);
        activity.startActivityForResult(intent, requestCode);
    }

    private static TelephonyManager getTelephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getImei(Context context) {
        String imei = null;
        try {
            imei = getTelephony(context).getDeviceId();
        } catch (Exception e) {
            LogUtil.w("getImei: " + e.getMessage());
        }
        if (imei == null || imei.equals("")) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei == null ? "" : imei;
    }

    public static String getImsi(Context context) {
        try {
            String imsi = getTelephony(context).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIccid(Context context) {
        try {
            String iccid = getTelephony(context).getSimSerialNumber();
            return iccid == null ? "" : iccid;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLocalMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (nif.getName().equalsIgnoreCase("wlan0") && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        sb.append(String.format("%02X:", b));
                    }
                    return sb.substring(0, sb.length() - 1);
                }
            }
        } catch (Exception e) {
            LogUtil.w("getLocalMacAddress: " + e.getMessage());
        }
        return "";
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getVersionName(Context context) {
        try {
            String name = getPackageInfo(context).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(getPackageInfo(context).versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 广告标识：设备的 ANDROID_ID
     */
    public static String getFA(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 隐私协议同意后调用：上报 FA 协议
     */
    public static void directCall(Activity activity) {
        LogUtil.i("directCall:" + activity.getLocalClassName());
        SdkManager.getSdkInstance().requestFAAgreement();
    }

    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("^1\\d{10}$");
    }

    public static boolean isLetterOrDigit(String str) {
        return str != null && str.matches("^[a-zA-Z0-9]+$");
    }

    public static boolean checkApkExist(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 读取最新一条短信中的验证码（4-6 位数字），没有时返回 ""
     */
    public static String getSmsFromPhone(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[]{"body"}, null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                Matcher matcher = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(cursor.getString(0));
                if (matcher.find()) {
                    return matcher.group();
                }
            }
        } catch (Exception e) {
            LogUtil.w("getSmsFromPhone: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }
}
