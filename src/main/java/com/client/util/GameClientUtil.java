/*
 * Builds the game page address and reads app settings. GetGameClientPath finds the gameClientPath
 * entry in the gameClient.txt asset. addPathParam then decodes that entry from Base64 and appends
 * a param query value, made of the game id, channel id, device code, system name and OS version
 * joined by commas, followed by an MD5 signature of that list, all Base64 encoded. The ids come
 * from application meta-data, which GetApplicationMetaData can redirect through ref= entries.
 * ShowAlertDialog shows a non-cancelable one-button dialog.
 */
package com.client.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.syvonix.util.Utils;

public class GameClientUtil {
    private static String GameClientPath = "gameClient.txt";
    private static String GameClientFileKey = "gameClientPath";

    public static String GetGameClientPath(Activity activity) {
        String path = "";
        try {
            InputStream inputStream = activity.getAssets().open(GameClientPath);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String data;
            // Lines are key=value, and the first line whose key is gameClientPath wins; keyVal[1]
            // is only the text between the first and second =, so for gameClientPath=ab=cd the
            // path is ab.
            while ((data = bufferedReader.readLine()) != null) {
                String[] keyVal = data.split("=");
                if (keyVal.length >= 2 && keyVal[0].equals(GameClientFileKey)) {
                    path = keyVal[1];
                    bufferedReader.close();
                    break;
                }
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs even when no entry was found or the asset could not be read, so an empty path still
        // gets the query appended.
        path = addPathParam(path, activity);
        return path;
    }

    public static void ShowAlertDialog(Activity activity, String title, String content, String positiveButtonText, DialogInterface.OnClickListener onClickListener) {
        // A null activity shows nothing; because the dialog is not cancelable, it can only be
        // closed through its one button.
        if (activity != null) {// 当前所在Activity不为空
            final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setCancelable(false);
            alert.setTitle(title);
            alert.setMessage(content);
            alert.setPositiveButton(positiveButtonText, onClickListener);
            alert.create().show();

        }
    }

    public static String addPathParam(String path, Activity activity) {

        // The stored path is Base64, so it is decoded before the query is added.
        path = Utils.decoBase64(path);
        String gameId = GetApplicationMetaData(activity, "elnorix_game_id");
        String channelId = GetApplicationMetaData(activity, "elnorix_channel_id");

        String device_code = getImei(activity);
        String system = "android";
        String system_version = getDeviceVersion();
        // The signature covers the fields in exactly this order, game id, channel id, device code,
        // system, version, so changing the order or separator changes the sign.
        String param = Utils.toURLEncoded(gameId) + "," + Utils.toURLEncoded(channelId) + ","
                + Utils.toURLEncoded(device_code) + "," + Utils.toURLEncoded(system) + ","
                + Utils.toURLEncoded(system_version);
        // For a joined list p, the final query is param=Base64(p + "," + MD5(p + fixed suffix)),
        // so the signature becomes the last comma field.
        String sign = MD5.getMD5(param + "YOUR_SIGN_SALT");
        path += "?param=" + Utils.getBase64(param + ","+sign);

        return path;
    }

    /**
     * 获取meta-data参数的值
     *
     * @param mContext    上下文
     * @param metaKeyName key
     * @return value
     */

    public static String GetApplicationMetaData(Context mContext, String metaKeyName) {
        if (null == metaKeyName || metaKeyName.isEmpty()) {
            Log.e(GameClientFileKey, "metaName is empty when call GetApplicationMetaData");
            return "";
        }
        Object resultData = "";
        try {
            // A key that is not present yields null, which is returned as an empty string below; a
            // NameNotFoundException is only logged.
            resultData = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData.get(metaKeyName);
            // A value that contains ref= works as a pointer: the text after the first = is looked
            // up as another meta-data key, recursively, so ref=other_key returns the value of
            // other_key.
            if (resultData != null && resultData.toString().contains("ref=")) {
                resultData = GetApplicationMetaData(mContext, resultData.toString().split("=")[1]);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(GameClientFileKey, "must config application meta data : " + metaKeyName);
        }
        if (null != resultData) {
            return resultData.toString();
        }
        return "";
    }

    public static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return imei;
    }

    /**
     * Returns the OS release string, such as 13, or an empty string if reading it throws.
     */
    public static String getDeviceVersion() {
        String version = "";
        try {
            version = android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            version = "";
        }
        return version;
    }

}
