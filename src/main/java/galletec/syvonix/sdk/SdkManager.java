package galletec.syvonix.sdk;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.syvonix.util.LogUtil;
import app.syvonix.util.ParamEncoder;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.Utils;
import galletec.syvonix.base.BasePresenter;
import galletec.syvonix.base.BaseView;
import galletec.syvonix.dialog2.DialogManager;
import galletec.syvonix.floatingView.FloatingViewManager;
import galletec.syvonix.floatingView.state.FloatConfig;
import galletec.syvonix.http.HttpRequest;
import galletec.syvonix.login.QuickLoginView;
import galletec.syvonix.ui.UiHelper;
import galletec.third.sdk.ThirdSDK;

/**
 * SDKEntry 之下的请求与流程：初始化、FA 协议上报、应用列表上报、登录、悬浮菜单、支付、角色上报、退出
 */
public class SdkManager extends BasePresenter<BaseView> {
    private static volatile SdkManager instance = null;
    private final RequestFactory requestFactory = new DefaultRequestFactory();
    private Activity activity;
    private Activity floatActivity;
    private String payUrl = "";

    private SdkManager() {
    }

    public static SdkManager getSdkInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    private String getDeviceParams(String... extra) {
        String[] fields = new String[5 + extra.length];
        fields[0] = SdkConfig.gameId;
        fields[1] = SdkConfig.channelId;
        fields[2] = SdkConfig.imei;
        fields[3] = SdkConfig.platform;
        fields[4] = SdkConfig.version;
        System.arraycopy(extra, 0, fields, 5, extra.length);
        return ParamEncoder.getDecodeParams(fields);
    }

    /**
     * 激活：取服务端配置，写入 SdkConfig 后交给渠道层初始化
     */
    public void requestInit(Activity activity) {
        this.activity = activity;
        sendRequestWithContext(requestFactory.sdkInit(getDeviceParams()), activity, "");
    }

    /**
     * 同意隐私协议后，带设备的 faId 上报 FA 协议
     */
    public void requestFAAgreement() {
        sendRequestWithContext(requestFactory.requestFAAgreement(getDeviceParams(SdkConfig.faId)), null, "");
    }

    /**
     * 上报已安装的非系统应用包名
     */
    public void uploadAppList(Activity activity) {
        StringBuilder apps = new StringBuilder();
        for (PackageInfo info : activity.getPackageManager().getInstalledPackages(0)) {
            if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                apps.append(apps.length() == 0 ? "" : "|").append(info.packageName);
            }
        }
        sendRequestWithContext(requestFactory.sdkUploadAppList(getDeviceParams(apps.toString())), null, "");
    }

    public void exitGame(Activity activity) {
        ThirdSDK.getInstance().SDKExit(activity, SDKEntry.getSdkInstance().getCallBack(), "");
    }

    /**
     * 有保存的账号时自动登录，否则按配置打开登录界面
     */
    public void sdkLogin(Activity activity) {
        if (Utils.getSharedPreferences(activity, "deepsea_self", "username").equals("")) {
            QuickLoginView.selectLoginUi(activity);
        } else {
            DialogManager.getInstance().startDialogView(activity, QuickLoginView.class);
        }
    }

    /**
     * loginMode 为 "1" 时不显示 SDK 的登录界面，由渠道层登录
     */
    public void noViewSdkLogin(Activity activity) {
        ThirdSDK.getInstance().SDKLogin(activity, SDKEntry.getSdkInstance().getCallBack(), "");
    }

    /**
     * 登录后取悬浮菜单的页面列表，在游戏界面上显示悬浮按钮
     */
    public void requestShowFloatView(Activity activity) {
        floatActivity = activity;
        sendRequestWithContext(requestFactory.requestShowFloatView(getDeviceParams(SdkConfig.token)), null, "");
    }

    /**
     * 向服务端下单，结果交给 SDKEntry 的 onPayInitCallback
     */
    public void requestInitPay(HashMap<String, Object> params, Activity activity) {
        String[] keys = {"uid", "server_id", "server_name", "role_id", "role_name", "role_level", "game_no", "pay_money", "product_name", "order_desc", "ext"};
        String[] fields = new String[keys.length + 3];
        fields[0] = SdkConfig.gameId;
        fields[1] = SdkConfig.channelId;
        fields[2] = SdkConfig.token;
        for (int i = 0; i < keys.length; i++) {
            fields[i + 3] = params.get(keys[i]) == null ? "" : String.valueOf(params.get(keys[i]));
        }
        sendRequestWithContext(requestFactory.requestInitPay(ParamEncoder.getRegisterAndLoginParams(fields, new String[]{}, null, true)), activity, "");
    }

    /**
     * 打开订单的支付页，结果以请求码 1 回到游戏的 onActivityResult
     */
    public void sdkPay(Activity activity, HashMap<String, Object> params) {
        Bundle bundle = new Bundle();
        bundle.putString("url", payUrl);
        Utils.startActivityForResult(activity, PayActivity.class, bundle, 0, 1);
    }

    /**
     * 上报角色：1 创建角色，2 角色升级，3 进入游戏
     */
    public void uploadUserInfo(int type, Activity activity, String serverId, String serverName, String roleId, String roleLevel,
                               String roleName, String vipLevel, String balance, String balanceBinding) {
        String params = ParamEncoder.getRegisterAndLoginParams(new String[]{SdkConfig.gameId, SdkConfig.channelId, SdkConfig.token,
                serverId, serverName, roleId, roleLevel, roleName, vipLevel, balance, balanceBinding}, new String[]{}, null, true);
        HttpRequest request = type == 1 ? requestFactory.requestCreateRole(params)
                : type == 2 ? requestFactory.requestRoleUpgrade(params) : requestFactory.requestEnterGame(params);
        sendRequestWithContext(request, null, "");
    }

    public void uploadUserInfo(Activity activity, HashMap<String, Object> roleData, SDKEntry.UserInfoType type) {
        int code = type == SDKEntry.UserInfoType.USER_CREATER_ROLE ? 1 : type == SDKEntry.UserInfoType.USER_ROLE_UPLEVEL ? 2 : 3;
        uploadUserInfo(code, activity, valueOf(roleData, "serverId"), valueOf(roleData, "serverName"), valueOf(roleData, "roleId"),
                valueOf(roleData, "roleLevel"), valueOf(roleData, "roleName"), valueOf(roleData, "vipLevel"), valueOf(roleData, "hasGold"), "");
    }

    private static String payUrlOf(String order) {
        try {
            return new JSONObject(order).optString("pay_url");
        } catch (Exception e) {
            return "";
        }
    }

    private static String valueOf(HashMap<String, Object> map, String key) {
        return map.get(key) == null ? "" : String.valueOf(map.get(key));
    }

    @Override
    protected void onRequestResult(String requestID, int ret, String message, String response) {
        LogUtil.i("SdkManager result " + requestID + " ret=" + ret + " msg=" + message);
        if (requestID.equals("index/activate")) {
            if (ret == 0 && applyInitConfig(message)) {
                ThirdSDK.getInstance().SDKInit(activity, SDKEntry.getSdkInstance().getCallBack(), message);
            } else {
                SDKEntry.getSdkInstance().getCallBack().onInitCallback(false, message);
            }
        } else if (requestID.equals("nav2/lists") && ret == 0) {
            showFloatView(message);
        } else if (requestID.equals("pay/ini")) {
            payUrl = ret == 0 ? payUrlOf(message) : "";
            SDKEntry.getSdkInstance().getCallBack().onPayInitCallback(ret == 0 && !payUrl.equals(""), message);
        } else if (requestID.startsWith("game/")) {
            SDKEntry.getSdkInstance().getCallBack().onUploadInfoCallback(ret == 0, message);
        }
    }

    private void showFloatView(String pages) {
        try {
            JSONObject json = new JSONObject(pages);
            JSONArray lists = json.getJSONArray("lists");
            List<String> urls = new ArrayList<String>();
            for (int i = 0; i < lists.length(); i++) {
                urls.add(lists.getJSONObject(i).toString());
            }
            FloatConfig.setUrlList(urls);
            FloatConfig.setIsOpenFloat(json.optInt("is_open") == 1);
            FloatingViewManager manager = FloatingViewManager.getSdkInstance(floatActivity);
            manager.init();
            FloatConfig.setController(manager);
        } catch (Exception e) {
            LogUtil.e("float pages error: " + e.getMessage());
        }
    }

    /**
     * 激活返回的配置写入 SdkConfig
     */
    private boolean applyInitConfig(String config) {
        try {
            JSONObject json = new JSONObject(config);
            SdkConfig.forceUpdate = json.optInt("force_update") == 1;
            SdkConfig.updateUrl = json.optString("update_url");
            SdkConfig.md5 = json.optString("md5");
            SdkConfig.loginUiType = json.optInt("login_ui", 1);
            SdkConfig.loginMode = json.optString("login_mode");
            SdkConfig.flashLoginEnabled = json.optInt("flash_login") == 1;
            SdkConfig.phoneRegister = json.optInt("phone_register") == 1;
            SdkConfig.emailEnabled = json.optInt("email") == 1;
            SdkConfig.showKf = json.optInt("show_kf") == 1;
            SdkConfig.lbTitle = json.optString("lb_title");
            SdkConfig.lbContent = json.optString("lb_content");
            SdkConfig.serviceQQ = json.optString("kf_qq");
            SdkConfig.playerQQGroup = json.optString("kf_qqun");
            SdkConfig.serviceWeChat = json.optString("kf_weixin");
            SdkConfig.serviceTime = json.optString("kf_time");
            UiHelper.ControlKFSwitch(json.optInt("kf_switch"));
            UiHelper.setButtonColor(config);
            return true;
        } catch (Exception e) {
            LogUtil.e("init config error: " + e.getMessage());
            return false;
        }
    }
}
