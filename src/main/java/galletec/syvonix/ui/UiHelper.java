/*
 * Static helpers that apply server-driven UI settings held in the static fields of SdkConfig. One
 * decodes a bit mask into four feature flags, one reads the button colors and the SDK version from
 * a JSON response, and two hide parts of a dialog. isShowUserPro reads userProEnabled, so it only
 * reflects the mask if ControlKFSwitch has already run.
 */
package galletec.syvonix.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;

public class UiHelper {

    /**
     * 是否隐藏 我已阅读并同意xxx 部分
     *
     */
    public static void isShowUserPro(Dialog dialog, Context context){
        // INVISIBLE keeps the agreement row's space in the layout instead of collapsing it.
        if(!SdkConfig.userProEnabled){
            RelativeLayout rlRegisterAgree = (RelativeLayout) dialog.findViewById(ResourceUtil.getId(context, "rl_register_agree"));
            rlRegisterAgree.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 隐藏 logo部分
     *
     */
    public static void isShowLogo(Dialog dialog, Context context){
        // Hides the logo unconditionally; no SdkConfig flag is consulted.
        ImageView ivLogo;
        ivLogo = (ImageView) dialog.findViewById(ResourceUtil.getId(context,"iv_logo"));
        ivLogo.setVisibility(View.INVISIBLE);
    }

    /**
     * 按二进制位控制多个开关
     * guestLoginEnabled  第四位
     * guestSwitchEnabled 第三位
     *
     * realNameEnabled    第一位
     * userProEnabled     第二位
     */
    public static void ControlKFSwitch(int switchFlags){
        // All four flags are cleared first, so a bit that is absent from the mask turns its
        // feature off.
        SdkConfig.guestLoginEnabled = false;
        SdkConfig.guestSwitchEnabled = false;
        SdkConfig.realNameEnabled = false;
        SdkConfig.userProEnabled = false;

        // For a negative mask the string has 32 digits, but only the lowest four are read. For
        // zero it is "0", which leaves every flag false.
        String switchBits = Integer.toBinaryString(switchFlags);
        for (int i = 0; i < switchBits.length(); i++) {     //从最低位开始遍历每一位
            // Takes the i-th character from the right. For example, 6 gives "110": i=0 reads 0
            // (realNameEnabled stays false), i=1 reads 1 (userProEnabled true), and i=2 reads 1
            // (guestSwitchEnabled true).
            String bit = switchBits.substring(switchBits.length() - i - 1, switchBits.length() - i);
            switch (i) {
                case 0:
                    if (bit.equals("1")) {
                        SdkConfig.realNameEnabled = true;
                    }
                    break;
                case 1:
                    if (bit.equals("1")) {
                        SdkConfig.userProEnabled = true;
                    }
                    break;
                case 2:
                    if (bit.equals("1")) {
                        SdkConfig.guestSwitchEnabled = true;
                    }
                    break;
                case 3:
                    if (bit.equals("1")) {
                        SdkConfig.guestLoginEnabled = true;
                    }
                    break;
                default:
                    break;
            }

        }
    }

    public static void setButtonColor(String response){
        try {
            JSONObject responseJson = new JSONObject(response);
            // Missing keys fall back to sdk_version 1 and the two default colors.
            SdkConfig.serverSdkVersion = responseJson.optInt("sdk_version",1);
            SdkConfig.primaryColor = responseJson.optString("button_color1", "#e60012");
            SdkConfig.accentColor = responseJson.optString("button_color2", "#FFA800");
            // Empty strings from the server also fall back to the defaults, since optString only
            // applies its default when the key is missing.
            if(SdkConfig.primaryColor.equals("")){
                SdkConfig.primaryColor = "#e60012";
            }
            if(SdkConfig.accentColor.equals("")){
                SdkConfig.accentColor = "#FFA800";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
