package galletec.syvonix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.syvonix.util.PwdCipher;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.SqlHelper;
import galletec.syvonix.SdkTestSupport;
import galletec.syvonix.register.PhoneRegistView;
import galletec.syvonix.register.RegistView;
import galletec.syvonix.sdk.SDKEntry;
import galletec.syvonix.usercenter.dialog.PwdErrorView;

/** The dialog family: LoginView, RegistView, PhoneRegistView, QuickLoginView. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogsTest extends SdkTestSupport {

    private String prefs(String key) {
        return activity.getSharedPreferences("deepsea_self", 0).getString(key, "");
    }

    @Test
    public void aFirstTimePlayerRegistersTheOfferedAccountAndIsLoggedIn() throws Exception {
        initAndLogin();
        String name = register();
        assertEquals("loginSuccess 10001 " + SdkConfig.token, events.get(0));
        assertEquals(name, prefs("username"));
        assertEquals(7, savedPassword().length());
        assertTrue(SDKEntry.getSdkInstance().logined);
        assertTrue(server.received.contains("user_health/refresh_limit 10001"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("注册成功"));
        // the register screen's second request shows the loading dialog again, with its own message
        assertEquals(text("independence_ns_init_regist_ing"), lastLoadingMessage());
    }

    @Test
    public void aLoginAnsweredWithAPageInsteadOfTheReplyFailsTheLogin() throws Exception {
        initAndLogin();
        register();
        events.clear();
        File page = new File(folder.getRoot(), "data/busy/user/login");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "<html>busy</html>".getBytes(StandardCharsets.UTF_8));
        String serverUrl = SdkConfig.serverUrl;
        SdkConfig.serverUrl = serverUrl + "busy/";
        try {
            SDKEntry.getSdkInstance().login(activity, loginCallback());
            waitForScreen(QuickLoginView.class);
            waitUntil(() -> !events.isEmpty());
            assertEquals("loginError <html>busy</html>", events.get(0));
        } finally {
            SdkConfig.serverUrl = serverUrl;
        }
    }

    @Test
    public void aSavedAccountLogsInByItselfAndSwitchingOpensThePasswordLogin() throws Exception {
        initAndLogin();
        String name = register();
        String password = savedPassword();
        events.clear();

        SDKEntry.getSdkInstance().login(activity, loginCallback());
        QuickLoginView quick = waitForScreen(QuickLoginView.class);
        assertEquals(name, view(quick, "tv_account_logining_tip").getText().toString());
        waitUntil(() -> !events.isEmpty());
        assertTrue(events.get(0).startsWith("loginSuccess 10001 "));
        assertEquals(password, savedPassword());

        events.clear();
        SDKEntry.getSdkInstance().login(activity, loginCallback());
        click(waitForScreen(QuickLoginView.class), "tv_swtich_user");
        LoginView login = waitForScreen(LoginView.class);
        assertEquals(name, view(login, "user_edit").getText().toString());
        assertEquals(password, view(login, "pwd_edit").getText().toString());
        click(login, "enter_btn");
        waitUntil(() -> !events.isEmpty());
        assertTrue(events.get(0).startsWith("loginSuccess 10001 "));
    }

    @Test
    public void wrongOrEmptyInputIsToldAndTheThirdFailureOffersToFindThePassword() throws Exception {
        activity.getSharedPreferences("deepsea_self", 0).edit().putString("username", "someone").commit();
        SdkConfig.loginUiType = 1;
        QuickLoginView.selectLoginUi(activity);
        LoginView login = waitForScreen(LoginView.class);
        click(login, "enter_btn");
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());

        initAndLogin();
        click(waitForScreen(QuickLoginView.class), "tv_swtich_user");
        LoginView again = waitForScreen(LoginView.class);
        type(again, "pwd_edit", "secret1");
        for (int i = 1; i <= 3; i++) {
            ShadowToast.reset();
            click(again, "enter_btn");
            waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(i == 3, topView() instanceof PwdErrorView);
        }
        assertTrue(events.isEmpty());
    }

    @Test
    public void phoneRegistrationWithTheTextedPinLogsIn() throws Exception {
        initAndLogin("1001.phone_register=1");
        PhoneRegistView phone = waitForScreen(PhoneRegistView.class);
        type(phone, "reg_phone_edit", "13812345678");
        click(phone, "get_regist_code");
        waitUntil(() -> !server.sms.isEmpty());
        waitUntil(() -> view(phone, "get_regist_code").getText().toString().contains("59")
                || view(phone, "get_regist_code").getText().toString().contains("60"));
        String pin = server.sms.get(0).replaceAll("\\D", "");
        type(phone, "reg_code_edit", pin);
        type(phone, "reg_pwd_edit", "secret1");
        click(phone, "enter_btn");
        waitUntil(() -> !events.isEmpty());
        assertTrue(events.get(0).startsWith("loginSuccess 10001 "));
        assertEquals("p10001", prefs("username"));
        assertEquals("secret1", savedPassword());
    }

    @Test
    public void theHistoryListFillsThePickedAccountAndDeletesTheClosedOne() throws Exception {
        SqlHelper history = new SqlHelper(activity);
        history.excuteSql("insert into user(name,pwd,time,restime,logincount) values('first1','" + PwdCipher.seal("pwd111") + "','1','1',0)");
        history.excuteSql("insert into user(name,pwd,time,restime,logincount) values('second2','pwd222','2','2',0)");
        activity.getSharedPreferences("deepsea_self", 0).edit().putString("username", "second2").commit();
        SdkConfig.loginUiType = 1;
        QuickLoginView.selectLoginUi(activity);
        LoginView login = waitForScreen(LoginView.class);
        click(login, "down_btn");
        ListView list = (ListView) login.getDialogView().findViewById(app.syvonix.util.ResourceUtil.getId(activity, "account_listview"));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());

        View firstRow = list.getAdapter().getView(1, null, list);
        list.performItemClick(firstRow, 1, 1);
        assertEquals("first1", view(login, "user_edit").getText().toString());
        assertEquals("pwd111", view(login, "pwd_edit").getText().toString());

        View secondRow = list.getAdapter().getView(0, null, list);
        secondRow.findViewById(app.syvonix.util.ResourceUtil.getId(activity, "item_close")).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("", prefs("username"));
    }

    @Test
    public void theBackKeyOnALoginScreenAsksWhetherToExitTheGame() throws Exception {
        initAndLogin();
        RegistView regist = waitForScreen(RegistView.class);
        regist.getDialogView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("确定退出游戏吗？", shadowOf(exit).getMessage().toString());
    }
}
