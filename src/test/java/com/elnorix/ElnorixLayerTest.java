package com.elnorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.chuanglan.shanyan_sdk.SdkState;
import com.elnorix.third.base.SdkCallback;
import com.elnorix.third.sdk.AnnounceDialog;
import com.elnorix.third.sdk.PrivacyDialog;
import com.elnorix.third.sdk.QiSuApplication;
import com.elnorix.third.sdk.ThirdSDK;
import com.elnorix.usercenter.CustomerServiceDialog;
import com.elnorix.usercenter.FindPwdDialog;
import com.elnorix.usercenter.NoticeDialog;
import com.elnorix.usercenter.activity.UserCenterActivity;
import com.elnorix.usercenter.activity.UserCenterBandPhoneActivity;
import com.elnorix.usercenter.activity.UserCenterModifyPwdActivity;
import com.elnorix.usercenter.activity.UserCertificationActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.HashMap;

import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import galletec.syvonix.SdkTestSupport;
import galletec.syvonix.floatingView.state.FloatConfig;
import galletec.syvonix.register.RegistView;
import galletec.syvonix.sdk.PayActivity;
import galletec.syvonix.usercenter.dialog.ModifyPwdView;

/** The com.elnorix channel layer driven as its caller drives it, and its user-center screens. */
@RunWith(RobolectricTestRunner.class)
public class ElnorixLayerTest extends SdkTestSupport {
    private ThirdSDK third;

    @Before
    public void channel() {
        third = ThirdSDK.getInstance();
    }

    private SdkCallback channelCallback() {
        return new SdkCallback() {
            public void onInitCallback(boolean ok, String msg) {
                events.add("init " + ok);
            }

            public void onLoginCallback(boolean ok, String msg) {
                events.add("login " + ok + " " + msg);
            }

            public void onExiGameCallback(boolean ok, String msg) {
                events.add("exit " + ok);
            }

            public void onPayFinishCallback(boolean ok, String msg) {
                events.add("pay " + ok + " " + msg);
            }
        };
    }

    /** Init and login through the channel: the player registers on the SDK's screen. */
    private void channelLogin() throws Exception {
        third.SDKLogin(activity, channelCallback(), "");
        RegistView regist = waitForScreen(RegistView.class);
        waitUntil(() -> view(regist, "et_input_account").getText().length() > 0);
        click(regist, "reg_compete_btn");
        waitUntil(() -> events.stream().anyMatch(e -> e.startsWith("login ")));
    }

    @Test
    public void theChannelInitialisesLogsInPaysReportsAndExitsThroughTheSdk() throws Exception {
        startServer();
        agreePrivacy();
        third.SDKInit(activity, channelCallback(), null);
        waitUntil(() -> events.contains("init true"));
        channelLogin();
        JSONObject login = new JSONObject(events.get(1).substring("login true ".length()));
        assertEquals("10001", login.getString("uid"));
        assertEquals(SdkConfig.token, login.getString("tokenid"));

        HashMap<String, Object> order = new HashMap<>();
        order.put("uid", "10001");
        order.put("order_num", "G-9");
        order.put("pay_money", "6");
        order.put("product_name", "月卡");
        third.SDKPay(activity, order, channelCallback());
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(PayActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        third.onActivityResult(1, 2, null);
        assertTrue(events.contains("pay false pay--close"));

        third.SDKUploadInfo(activity, channelCallback(), "{\"type\":1,\"roleId\":\"r1\",\"roleName\":\"勇者\",\"roleLevel\":\"1\","
                + "\"serverId\":\"s1\",\"serverName\":\"一区\",\"hasGold\":\"0\",\"vipLevel\":\"0\",\"createTime\":\"0\"}");
        waitUntil(() -> server.roles.containsKey("10001"));

        third.SDKExit(activity, channelCallback(), "");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("exit true"));
    }

    @Test
    public void loginBeforeASuccessfulInitRetriesTheInit() throws Exception {
        agreePrivacy();
        third.SDKInit(activity, channelCallback(), null);
        waitUntil(() -> events.contains("init false"));
        startServer();
        channelLogin();
        assertTrue(events.contains("init true"));
        assertTrue(events.get(events.size() - 1).startsWith("login true "));
    }

    @Test
    public void theConsentDialogsAgreeOrGiveASecondChance() throws Exception {
        startServer();
        third.SDKInit(activity, channelCallback(), null);
        Method showAgreement = ThirdSDK.class.getDeclaredMethod("showAgreement");
        showAgreement.setAccessible(true);
        showAgreement.invoke(third);
        AnnounceDialog announce = (AnnounceDialog) latestDialog();
        click(announce, "tv_user_agreement");
        assertEquals("http://127.0.0.1:8787/terms/agreement.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        click(announce, "btn_privacy_refuse");
        PrivacyDialog second = (PrivacyDialog) latestDialog();
        click(second, "btn_privacy_confirm");
        click(latestDialog(), "btn_privacy_confirm");
        assertTrue(activity.getSharedPreferences("sh_quick", 0).getBoolean("agreed", false));
    }

    @Test
    @Config(application = QiSuApplication.class)
    public void theApplicationClassStartsTheOneKeyLoginSdk() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof QiSuApplication);
        waitUntil(() -> SdkState.initState.get() == 2);
    }

    @Test
    public void theUserCenterScreensWorkWhenStarted() throws Exception {
        initAndLogin("1001.show_kf=1", "1001.kf_qq=800123", "1001.lb_title=公告", "1001.lb_content=今晚维护");
        register();
        waitUntil(() -> FloatConfig.getUrlList() != null);

        Bundle status = new Bundle();
        status.putString("status", "gift");
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, new Intent(activity, UserCenterActivity.class).putExtras(status)).setup().get();
        WebView web = (WebView) center.findViewById(ResourceUtil.getId(center, "wb_user_info"));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:8787/pages/gift.html"));
        waitUntil(() -> server.received.stream().anyMatch(r -> r.startsWith("userExt/info")));
        center.findViewById(ResourceUtil.getId(center, "iv_modify_pwd")).performClick();
        Intent modify = shadowOf(center).getNextStartedActivity();
        assertEquals(UserCenterModifyPwdActivity.class.getName(), modify.getComponent().getClassName());
        modifyPassword(Robolectric.buildActivity(UserCenterModifyPwdActivity.class, modify).setup().get());
        certificationUrl(center, UserCertificationActivity.class, "userExt/act_realname");
        org.robolectric.android.controller.ActivityController<UserCenterBandPhoneActivity> bind = Robolectric.buildActivity(UserCenterBandPhoneActivity.class).setup();
        assertEquals(1, smsObservers());
        bind.destroy();
        assertEquals(0, smsObservers());

        CustomerServiceDialog kf = new CustomerServiceDialog(activity);
        assertTrue(view(kf, "tv_kf_QQ").getText().toString().contains("800123"));
        NoticeDialog notice = new NoticeDialog(activity);
        assertEquals("今晚维护", view(notice, "tv_lb_content").getText().toString());

        FindPwdDialog find = new FindPwdDialog(activity);
        type(find, "confirm_pwd_edit", "13812345678");
        click(find, "usercenter_commit");
        waitUntil(() -> text("elnorix_find_pwd_phone").equals(ShadowToast.getTextOfLatestToast()));
        new FindPwdDialog(activity);
        click(topView(), "modify_pwd");
        assertTrue(topView() instanceof ModifyPwdView);
    }
}
