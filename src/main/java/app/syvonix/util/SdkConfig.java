package app.syvonix.util;

import android.content.Context;

public class SdkConfig {
	public static String gameId = null;
	public static String channelId = null;
	public static String imei = null;
	public static String mac = null;
	public static String version = null;
	public static String deviceModel = null;
	public static String deviceIdExtra = null;
	public static String extraAh = null;
	public static boolean debug = false;
	public static String packageCode = null;
	public static String SDK_VERSION = "1.8.5";
	public static String platform = "Android";
	public static int dialogFlagA = 0;
	public static int dialogFlagB = 0;
	public static boolean showLog = false;
	public static boolean openSms = false;
	public static boolean openSmsNull = false;
	public static boolean flagO = false;
	public static int counterBj = 3;
	public static boolean flagT = false;
	public static boolean flagU = false;
	public static boolean flagW = false;
	public static String imsi = null;
	public static String iccid = null;
	public static String versionName = null;
	public static String versionCode = null;
	public static String faId = null;
	public static String extraE = "";
	public static boolean newSdk = false;
	public static boolean flagZ = false;
	public static boolean flagAb = false;
	public static int counterBp = 0;
	public static String primaryColor = "#e60012";
	public static String accentColor = "#FFA800";
	public static int levelBp = 1;
	public static String extraD = null;
	public static String extraF = null;
	public static String extraG = null;
	public static String extraH = null;
	public static String extraI = null;
	public static String extraJ = null;
	public static String extraK = null;
	public static String extraL = null;
	public static String extraM = null;
	public static String extraN = null;
	public static String extraO = null;
	public static String md5 = "";
	public static String payKey = "";
	public static boolean flagAc2 = false;
	public static boolean flagAd = false;
	public static boolean flagAe = true;
	public static String extraR = "";
	public static String extraS = "";
	public static void initSetting(Context context) {
		gameId = Utils.getParamCnfValuebyKey(context, "syvonix.cnf", "XL_GAME_ID");
		channelId = Utils.getParamCnfValuebyKey(context, "syvonix.cnf", "XL_CHANNEL_ID");
		packageCode = Utils.getParamCnfValuebyKey(context, "syvonix.cnf", "PACKAGE_CODE");
		imei = Utils.getImei(context);
		mac = Utils.getLocalMacAddress(context);
		version = Utils.getDeviceVersion();
		deviceModel = Utils.getDeviceModel();
		imsi =  Utils.getImsi(context);
		iccid =  Utils.getIccid(context);
		versionName = Utils.getVersionName(context);
		versionCode = Utils.getVersionCode(context);
		faId = Utils.getFA(context);
		LogUtil.d("imei:" + imei + "mac:" + mac + "imsi:" + imsi +"iccid:" + iccid + "model:" + deviceModel);
	}

}
