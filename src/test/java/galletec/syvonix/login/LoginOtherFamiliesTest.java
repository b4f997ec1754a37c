package galletec.syvonix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SqlHelper;
import galletec.syvonix.SdkTestSupport;
import galletec.syvonix.SecondUi.FragmentLoginActivity;
import galletec.syvonix.register.RegistView;
import galletec.syvonix.register.RegisterTermsView;
import galletec.syvonix.register.RegisterTermsWebView;
import galletec.syvonix.register.SYPhoneRegistView;
import galletec.syvonix.register.SYRegistView;

/** The SY dialogs and the fragment screens of FragmentLoginActivity; the terms views. */
@RunWith(RobolectricTestRunner.class)
public class LoginOtherFamiliesTest extends SdkTestSupport {

    @Test
    public void theSyScreensRegisterAndLogInAndKeepTheAccountInTheHistory() throws Exception {
        initAndLogin("1001.login_ui=4");
        click(waitForScreen(SYLoginView.class), "reg_btn");
        SYRegistView regist = waitForScreen(SYRegistView.class);
        waitUntil(() -> view(regist, "et_input_account").getText().toString().startsWith("sd"));
        String name = view(regist, "et_input_account").getText().toString();
        String password = view(regist, "reg_pwd_edit").getText().toString();
        click(regist, "reg_compete_btn");
        waitUntil(() -> !events.isEmpty());
        assertTrue(events.get(0).startsWith("loginSuccess 10001 "));
        assertEquals(password, savedPassword());

        events.clear();
        QuickLoginView.selectLoginUi(activity);
        SYLoginView login = waitForScreen(SYLoginView.class);
        assertEquals(name, view(login, "user_edit").getText().toString());
        assertEquals(password, view(login, "pwd_edit").getText().toString());
        click(login, "enter_btn");
        waitUntil(() -> !events.isEmpty());
        assertTrue(events.get(0).startsWith("loginSuccess 10001 "));
        Cursor history = new SqlHelper(activity).getReadableDatabase().rawQuery("select name from user", null);
        assertTrue(history.moveToFirst());
        assertEquals(name, history.getString(0));
        history.close();

        QuickLoginView.selectLoginUi(activity);
        click(waitForScreen(SYLoginView.class), "back_flash_login_btn");
        assertEquals(1, smsObservers());
        click(waitForScreen(SYPhoneRegistView.class), "reg_phone_back_btn");
        waitForScreen(SYLoginView.class);
        assertEquals(0, smsObservers());
    }

    @Test
    public void theSyPhoneScreenRegistersWithTheTextedPinAndKeepsThePasswordSealed() throws Exception {
        initAndLogin("1001.login_ui=4");
        click(waitForScreen(SYLoginView.class), "back_flash_login_btn");
        SYPhoneRegistView phone = waitForScreen(SYPhoneRegistView.class);
        type(phone, "reg_phone_edit", "13812345678");
        click(phone, "get_regist_code");
        waitUntil(() -> !server.sms.isEmpty());
        type(phone, "reg_code_edit", server.sms.get(0).replaceAll("\\D", ""));
        type(phone, "reg_pwd_edit", "secret1");
        click(phone, "enter_btn");
        waitUntil(() -> !events.isEmpty());
        assertTrue(events.get(0).startsWith("loginSuccess 10001 "));
        assertEquals("secret1", savedPassword());
    }

    @Test
    public void theFragmentScreensRegisterTheOfferedAccountAndClose() throws Exception {
        initAndLogin("1001.login_ui=2");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentLoginActivity.class.getName(), started.getComponent().getClassName());
        FragmentLoginActivity screens = Robolectric.buildActivity(FragmentLoginActivity.class, started).setup().get();
        TextView account = (TextView) screens.findViewById(ResourceUtil.getId(screens, "et_input_account"));
        waitUntil(() -> account.getText().toString().startsWith("sd"));
        String password = ((TextView) screens.findViewById(ResourceUtil.getId(screens, "et_input_pwd"))).getText().toString();
        screens.findViewById(ResourceUtil.getId(screens, "checkbox")).performClick();
        screens.findViewById(ResourceUtil.getId(screens, "reg_compete_btn")).performClick();
        waitUntil(() -> !events.isEmpty());
        assertTrue(events.get(0).startsWith("loginSuccess 10001 "));
        assertTrue(screens.isFinishing());
        assertEquals(password, savedPassword());
        // the register fragment's second request shows the loading dialog again, with its own message
        assertEquals(text("independence_ns_init_regist_ing"), lastLoadingMessage());
    }

    @Test
    public void theTermsOpenFromTheRegisterScreen() throws Exception {
        initAndLogin("1001.kf_switch=2");
        RegistView regist = waitForScreen(RegistView.class);
        click(regist, "tv_user_agreement");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterTermsWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8787/terms/agreement.html", page.getStringExtra("url"));
        Robolectric.buildActivity(RegisterTermsWebView.class, page).setup();

        click(regist, "tv_registration_terms");
        assertTrue(topView() instanceof RegisterTermsView);
    }
}
