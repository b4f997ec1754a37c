package galletec.syvonix.util.widget;

import android.content.Context;
import android.graphics.Color;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;

/**
 * 一键登录授权页的主题：竖屏、横屏都以弹窗显示
 */
public class RequestShowUIHelper {

    public static ShanYanUIConfig getDialogUiConfig(Context context) {
        return getUiConfig(context, 300, 360);
    }

    public static ShanYanUIConfig getLandscapeUiConfig(Context context) {
        return getUiConfig(context, 360, 300);
    }

    private static ShanYanUIConfig getUiConfig(Context context, int widthDp, int heightDp) {
        return new ShanYanUIConfig.Builder()
                .setDialogTheme(true, widthDp, heightDp)
                .setLogBtnText(context.getString(ResourceUtil.getStringId(context, "independence_ns_flash_login_btn")))
                .setNumberColor(Color.parseColor(SdkConfig.primaryColor))
                .build();
    }
}
