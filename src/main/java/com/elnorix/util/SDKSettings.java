/*
 * Holds SDK-wide configuration and session state as public static fields that any class can read
 * or overwrite. initSetting fills the game, channel and package identifiers from the app's
 * metadata and config files, sets the new-UI flag, and records device and app version details.
 * Fields it does not set keep their declared initial values, or null, false or 0 where none is
 * given. It should run before code reads gameId, channelId or the device fields, since those stay
 * null until then.
 */
package com.elnorix.util;

import android.content.Context;

import app.syvonix.util.Utils;

public class SDKSettings {
    //SDK版本号直接修改这里
    public static String SDK_VERSION = "2.4.15";

    public static String gameId;
    public static String channelId;//渠道id
    public static String package_code;

    public static String version;
    public static String model; // 手机型号
    public static String imsi;
    public static String iccid;
    public static String imei;
    public static String versionName;
    public static String versionCode;


    public static int redPackageId;

    public static String token;
    public static String uid;
    public static String plat_uid;
    public static String session_id;

    public static String roleId;
    public static String serverId;

    public static String phone;
    public static String mail;
    public static String uname;
    public static boolean bPhoneBind;
    public static boolean bMailBind;

    public static boolean isLandscape;//是否横屏

    public static boolean isShowUserPro = false;//是否显示用户协议 demo默认不显示

    public static boolean isShowLogo = false;//是否显示游戏Logo

    public static boolean isPrivaryPolocy = false;//是否开启隐私协议

    public static boolean isThirdLogin = false;//是否启用第三方登录

    public static boolean isPhoneRegister = false;//是否启用手机注册

    public static boolean isThirdPayment = false;//是否启用第三方支付

    public static boolean isDebug = false;//SDK日志开关

    public static boolean isForceUpdate;

    public static boolean isShowKF;
    public static boolean isShowEmail;

    public static String kf_qq;
    public static String kf_qqun;
    public static String kf_time;
    public static String kf_weixin;
    public static String kf_phone;
    public static String bswitch = "";//是否显示防沉迷系统
    public static String url = "";
    //注册协议内容
    public static String lb_title = "";
    public static String lb_content = "";

    //是否实名制 1：是  其他：否
    public static String isCertification = "0";

    //md5秘钥
    public static String md5 = "";

    //移动平台签名字符串 android 固定
    public static String system = "Android";

    public static String ad_limit_money;
    public static String ad_limit_rolelevel;

    /**
     * Default theme colors as #RRGGBB hex strings.
     */
    public static String fristColor = "#E60012";
    public static String secondColor = "#FFA800";

    public static boolean useNewUI = false;  //配置是否为新的用户中心界面

    /**
     * 从应用配置和设备信息初始化参数
     *
     * @param context
     */
    public static void initSetting(Context context) {
        //通过getMateData读取游戏信息
        gameId = Utils.GetApplicationMetaData(context, "elnorix_game_id");
        // Game and channel ids come from the application's manifest metadata, while the package
        // code is read from the PACKAGE_CODE key of the elnorix_param.cnf config file.
        channelId = Utils.GetApplicationMetaData(context, "elnorix_channel_id");
        package_code = Utils.getParamCnfValuebyKey(context, "elnorix_param.cnf", "PACKAGE_CODE");
        // USE_NEW_UI is compared as text, so only the exact value "1" turns the new user center
        // on; "0", "true" or " 1" all give false.
        useNewUI = Utils.getParamCnfValuebyKey(context, "elnorix_rhParam.cnf", "USE_NEW_UI").equals("1");

        //初始化机型数据
        version = Utils.getDeviceVersion();
        // The device model, SIM identifiers and the app's version name and code are read once here
        // and cached in these static fields for later use.
        model = Utils.getDeviceModel();
        imsi = Utils.getImsi(context);
        iccid = Utils.getIccid(context);
        versionName = Utils.getVersionName(context);
        versionCode = Utils.getVersionCode(context);
    }
}
