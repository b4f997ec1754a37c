package galletec.syvonix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;

import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import galletec.syvonix.SdkTestSupport;
import galletec.syvonix.floatingView.state.FloatConfig;
import galletec.syvonix.sdk.callback.LogoutCallback;
import galletec.syvonix.sdk.callback.PayCallback;

@RunWith(RobolectricTestRunner.class)
public class PayRoleLogoutTest extends SdkTestSupport {

    private void loggedIn() throws Exception {
        initAndLogin();
        register();
        events.clear();
    }

    private HashMap<String, Object> order(String money) {
        HashMap<String, Object> order = new HashMap<>();
        order.put("uid", SdkConfig.uid);
        order.put("server_id", "s1");
        order.put("role_id", "r1");
        order.put("role_name", "勇者");
        order.put("game_no", "G-7");
        order.put("pay_money", money);
        order.put("product_name", "60 钻石");
        return order;
    }

    private PayCallback payCallback() {
        return new PayCallback() {
            public void onPaySuccess(int code, String msg) {
                events.add("paySuccess " + code + " " + msg);
            }

            public void onPayFailed(int code, String msg) {
                events.add("payFailed " + code + " " + msg);
            }

            public void onPayError(String msg) {
                events.add("payError " + msg);
            }
        };
    }

    @Test
    public void payingOpensTheOrdersPageAndClosingItTellsTheGameItIsUnpaid() throws Exception {
        loggedIn();
        SDKEntry.getSdkInstance().pay(order("6.00"), payCallback(), activity);
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertEquals(1, started[0].requestCode);
        assertEquals("60 钻石 6.00 G-7", server.orders.get("SO1000001"));

        PayActivity page = Robolectric.buildActivity(PayActivity.class, started[0].intent).setup().get();
        WebView web = (WebView) page.findViewById(ResourceUtil.getId(page, "wb_user_info"));
        assertEquals("http://127.0.0.1:8787/pay/page.html?order=SO1000001&tokenid=" + SdkConfig.token, shadowOf(web).getLastLoadedUrl());
        page.findViewById(ResourceUtil.getId(page, "ib_center_close")).performClick();
        assertTrue(page.isFinishing());
        // the game forwards its onActivityResult to the SDK
        SDKEntry.getSdkInstance().handleResult(started[0].requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("[payFailed 1 pay--close]", events.toString());

        SDKEntry.getSdkInstance().handleResult(1, 1, new Intent());
        assertEquals("paySuccess 0 pay--success", events.get(1));
    }

    @Test
    public void anOrderTheServerRefusesFailsThePayment() throws Exception {
        loggedIn();
        SDKEntry.getSdkInstance().pay(order("0"), payCallback(), activity);
        waitUntil(() -> !events.isEmpty());
        assertEquals("[payFailed -1 订单金额错误]", events.toString());
    }

    @Test
    public void rolesAreReportedOnlyWhenLoggedIn() throws Exception {
        agreePrivacy();
        startServer();
        SDKEntry.getSdkInstance().initSdk(activity, initCallback(), true);
        SDKEntry.getSdkInstance().uploadUserInfo(1, activity, "s1", "一区", "r1", "1", "勇者", "0", "0", "0");
        waitUntil(() -> SDKEntry.getSdkInstance().initialized);
        assertFalse(server.received.stream().anyMatch(r -> r.startsWith("game/")));

        events.clear();
        SDKEntry.getSdkInstance().login(activity, loginCallback());
        register();
        SDKEntry.getSdkInstance().uploadUserInfo(1, activity, "s1", "一区", "r1", "1", "勇者", "0", "0", "0");
        waitUntil(() -> server.roles.containsKey(SdkConfig.uid));
        HashMap<String, Object> role = new HashMap<>();
        role.put("serverId", "s1");
        role.put("roleId", "r1");
        role.put("roleName", "勇者");
        role.put("roleLevel", "12");
        SDKEntry.getSdkInstance().uploadUserInfo(activity, role, SDKEntry.UserInfoType.USER_ROLE_UPLEVEL);
        waitUntil(() -> "s1|勇者|12".equals(server.roles.get(SdkConfig.uid).get("r1")));
        waitUntil(() -> SdkConfig.sdkState == 3);
    }

    @Test
    public void logOutRemovesTheFloatAndTellsTheGame() throws Exception {
        SDKEntry.getSdkInstance().setSDKLogoutListener(new LogoutCallback() {
            public void onLogoutSuccess() {
                events.add("logout");
            }

            public void onLogoutFailed() {
                events.add("logoutFailed");
            }
        });
        loggedIn();
        waitUntil(() -> FloatConfig.getController() != null);
        SDKEntry.getSdkInstance().logOut();
        assertEquals("[logout]", events.toString());
        assertFalse(SDKEntry.getSdkInstance().logined);
    }
}
