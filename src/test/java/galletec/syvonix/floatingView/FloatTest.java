package galletec.syvonix.floatingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import galletec.syvonix.SdkTestSupport;
import galletec.syvonix.SecondUi.FragmentLoginActivity;
import galletec.syvonix.floatingView.state.FloatConfig;
import galletec.syvonix.login.LoginView;
import galletec.syvonix.sdk.SDKEntry;
import galletec.syvonix.usercenter.activity.FloatH5JsBridge;
import galletec.syvonix.usercenter.activity.UserCenterActivity;
import galletec.syvonix.usercenter.activity.UserCenterBandPhoneActivity;
import galletec.syvonix.usercenter.activity.UserCenterUnbandEmailActivity;
import galletec.syvonix.usercenter.activity.UserCenterModifyPwdActivity;
import galletec.syvonix.usercenter.activity.UserCenterUnbandPhoneActivity;
import galletec.syvonix.usercenter.activity.UserCertificationActivity;

@RunWith(RobolectricTestRunner.class)
public class FloatTest extends SdkTestSupport {

    private void loginWithFloat(String... gameSettings) throws Exception {
        initAndLogin(gameSettings);
        register();
        waitUntil(() -> floatButton() != null);
    }

    private ImageView floatButton() {
        for (View view : windows()) {
            if (view instanceof ImageView) {
                return (ImageView) view;
            }
        }
        return null;
    }

    private MenuListView menu() {
        for (View view : windows()) {
            if (view instanceof ViewGroup && ((ViewGroup) view).getChildAt(0) instanceof MenuListView) {
                return (MenuListView) ((ViewGroup) view).getChildAt(0);
            }
        }
        return null;
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    private void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** The menu page the player opens, as the system starts it for the game. */
    private UserCenterActivity openMenuPage(int item) {
        if (menu() == null) {
            floatButton().performClick();
        }
        menu().getChildAt(item).performClick();
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(UserCenterActivity.class, page).setup().get();
    }

    @Test
    public void afterLoginTheFloatingButtonShowsSnapsToAnEdgeAndHalfHides() throws Exception {
        loginWithFloat();
        assertEquals(5, FloatConfig.getUrlList().size());
        assertTrue(FloatConfig.getIsOpenFloat());
        ImageView button = floatButton();

        touch(button, MotionEvent.ACTION_DOWN, 500, 500);
        touch(button, MotionEvent.ACTION_MOVE, 100, 400);
        touch(button, MotionEvent.ACTION_UP, 100, 400);
        assertEquals(0f, activity.getPreferences(Context.MODE_PRIVATE).getFloat("x", -1), 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(ResourceUtil.getDrawableId(activity, "independence_ns_user_float_half_right_view"),
                shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aMenuItemOpensItsPageWithThePlayersToken() throws Exception {
        loginWithFloat();
        UserCenterActivity page = openMenuPage(1);
        WebView web = (WebView) page.findViewById(ResourceUtil.getId(page, "wb_user_info"));
        assertEquals("http://127.0.0.1:8787/pages/gift.html?game=1001&tokenid=" + SdkConfig.token, shadowOf(web).getLastLoadedUrl());
        // links on the page's own server stay in the page and its bridge; a link to another site opens outside it
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:8787/pages/game.html?game=1001"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.com/news"));
        assertEquals("https://www.example.com/news", shadowOf(page).getNextStartedActivity().getDataString());
        assertFalse(web.getSettings().getAllowFileAccess());
    }

    @Test
    public void scalingAViewScalesItsTopPaddingWhenTheBottomHasNone() {
        ScreenAdapter adapter = new ScreenAdapter(activity);
        View view = new View(activity);
        view.setPadding(0, 60, 0, 0);
        adapter.resetViewWithScale(view);
        assertEquals(adapter.convertFloatToInt(60 * adapter.widthScale), view.getPaddingTop());
    }

    @Test
    public void thePageBridgeReturnsToTheGameWhichOpensTheNamedScreen() throws Exception {
        loginWithFloat();
        UserCenterActivity page = openMenuPage(0);
        new FloatH5JsBridge(page).copyTextToClipboard("GIFT-2024");
        assertEquals("GIFT-2024", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());

        new FloatH5JsBridge(page).switchSHLoginView();
        assertTrue(page.isFinishing());
        assertEquals(102, shadowOf(page).getResultCode());
        // the game forwards its onActivityResult to the SDK
        SDKEntry.getSdkInstance().handleResult(101, 102, shadowOf(page).getResultIntent());
        assertTrue(topView() instanceof LoginView);

        SdkConfig.loginUiType = 2;
        UserCenterActivity other = openMenuPage(4);
        new FloatH5JsBridge(other).switchSHAnyView("galletec.syvonix.login.LoginView");
        SDKEntry.getSdkInstance().handleResult(101, 102, shadowOf(other).getResultIntent());
        assertEquals(FragmentLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        UserCenterActivity closing = openMenuPage(2);
        new FloatH5JsBridge(closing).closeFloatH5Activity();
        assertTrue(closing.isFinishing());
    }

    @Test
    public void theUserCenterIconsOpenTheAccountPagesAsTheAccountIsBound() throws Exception {
        loginWithFloat("1001.email=1");
        UserCenterActivity center = openMenuPage(0);
        waitUntil(() -> server.received.stream().anyMatch(r -> r.startsWith("userExt/info")));
        center.findViewById(ResourceUtil.getId(center, "iv_modify_pwd")).performClick();
        modifyPassword(Robolectric.buildActivity(UserCenterModifyPwdActivity.class, shadowOf(center).getNextStartedActivity()).setup().get());
        center.findViewById(ResourceUtil.getId(center, "iv_band_phone")).performClick();
        assertEquals(UserCenterBandPhoneActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<UserCenterBandPhoneActivity> bind = Robolectric.buildActivity(UserCenterBandPhoneActivity.class).setup();
        assertEquals(1, smsObservers());
        bind.destroy();
        assertEquals(0, smsObservers());
        String url = certificationUrl(center, UserCertificationActivity.class, "userExt/realname");
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page.contains("1001") && page.contains(activity.getSharedPreferences("deepsea_self", 0).getString("username", "")));

        // bind a phone and a mail through the account screens, then the user center offers to unbind them
        SdkConfig.phoneBound = false;
        center = openMenuPageAfterBinding();
        center.findViewById(ResourceUtil.getId(center, "iv_band_email")).performClick();
        Intent unbindEmail = shadowOf(center).getNextStartedActivity();
        assertEquals(UserCenterUnbandEmailActivity.class.getName(), unbindEmail.getComponent().getClassName());
        Activity email = Robolectric.buildActivity(UserCenterUnbandEmailActivity.class, unbindEmail).setup().get();
        email.findViewById(ResourceUtil.getId(email, "usercenter_unband_email_commit")).performClick();
        waitUntil(() -> text("independence_ns_unband_email_tip_safe_hint").equals(ShadowToast.getTextOfLatestToast()));

        center.findViewById(ResourceUtil.getId(center, "iv_band_phone")).performClick();
        Intent unbindPhone = shadowOf(center).getNextStartedActivity();
        assertEquals(UserCenterUnbandPhoneActivity.class.getName(), unbindPhone.getComponent().getClassName());
        Activity phone = Robolectric.buildActivity(UserCenterUnbandPhoneActivity.class, unbindPhone).setup().get();
        int texted = server.sms.size();
        phone.findViewById(ResourceUtil.getId(phone, "tv_unband_get_code")).performClick();
        waitUntil(() -> server.sms.size() == texted + 1);
        ((android.widget.TextView) phone.findViewById(ResourceUtil.getId(phone, "et_unband_code_input"))).setText("000000");
        phone.findViewById(ResourceUtil.getId(phone, "usercenter_unband_commit")).performClick();
        waitUntil(() -> text("independence_ns_your_send_code_error").equals(ShadowToast.getTextOfLatestToast()));
        ((android.widget.TextView) phone.findViewById(ResourceUtil.getId(phone, "et_unband_code_input"))).setText(server.sms.get(texted).replaceAll("\\D", ""));
        phone.findViewById(ResourceUtil.getId(phone, "usercenter_unband_commit")).performClick();
        waitUntil(() -> text("independence_ns_unband_success_tip").equals(ShadowToast.getTextOfLatestToast()));
        // each request of the unbind screen shows the loading dialog again, with its own message
        assertEquals(text("independence_ns_band_unphone"), lastLoadingMessage());
    }

    /** Binds phone and mail from the login screen's account dialogs and opens the user center again. */
    private UserCenterActivity openMenuPageAfterBinding() throws Exception {
        galletec.syvonix.usercenter.dialog.BandPhoneView bindPhone = new galletec.syvonix.usercenter.dialog.BandPhoneView(activity);
        type(bindPhone, "password", "1234567");
        type(bindPhone, "new_pwd_edit", "13812345678");
        click(bindPhone, "get_code");
        waitUntil(() -> !server.sms.isEmpty());
        type(bindPhone, "code_edit", server.sms.get(0).replaceAll("\\D", ""));
        click(bindPhone, "usercenter_commit");
        waitUntil(() -> !bindPhone.getDialogView().isShowing());
        galletec.syvonix.usercenter.dialog.BandEmailView bindEmail = new galletec.syvonix.usercenter.dialog.BandEmailView(activity);
        type(bindEmail, "password", "1234567");
        type(bindEmail, "new_pwd_edit", "player@example.com");
        click(bindEmail, "usercenter_commit");
        int infos = (int) server.received.stream().filter(r -> r.startsWith("userExt/info")).count();
        waitUntil(() -> server.received.stream().anyMatch(r -> r.startsWith("user/mail_bind")));
        UserCenterActivity center = openMenuPage(0);
        waitUntil(() -> server.received.stream().filter(r -> r.startsWith("userExt/info")).count() > infos && SdkConfig.phoneBound);
        return center;
    }

    @Test
    public void showUserCenterOpensItAndLogoutRemovesTheButton() throws Exception {
        loginWithFloat();
        SDKEntry.getSdkInstance().showUserCenter(activity);
        assertEquals(UserCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        SDKEntry.getSdkInstance().setSDKLogoutListener(null);
        assertNull(floatButton());
        assertFalse(SDKEntry.getSdkInstance().logined);
    }
}
