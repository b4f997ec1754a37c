package galletec.syvonix.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.syvonix.util.ResourceUtil;
import galletec.syvonix.SdkTestSupport;
import galletec.syvonix.SecondUi.FragmentLoginActivity;
import galletec.syvonix.base.BaseDialog;
import galletec.syvonix.login.LoginView;
import galletec.syvonix.login.QuickLoginView;
import galletec.syvonix.usercenter.activity.BindTipDialog;
import galletec.syvonix.usercenter.dialog.BandEmailView;
import galletec.syvonix.usercenter.dialog.BandPhoneView;
import galletec.syvonix.usercenter.dialog.CancellationAccountCheckView;
import galletec.syvonix.usercenter.dialog.CancellationConfirmView;
import galletec.syvonix.usercenter.dialog.CancellationResultView;
import galletec.syvonix.usercenter.dialog.CancellationTermView;
import galletec.syvonix.usercenter.dialog.FindPwdView;
import galletec.syvonix.usercenter.dialog.KFServiceView;
import galletec.syvonix.usercenter.dialog.LbContentView;
import galletec.syvonix.usercenter.dialog.ModifyPwdView;
import galletec.syvonix.usercenter.dialog.PwdErrorView;
import galletec.syvonix.usercenter.dialog.SYBandPhoneView;
import galletec.syvonix.usercenter.dialog.SYFindPwdView;
import galletec.syvonix.usercenter.dialog.SYModifyPwdView;

/** The account screens a player reaches from the login screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends SdkTestSupport {
    private String name;

    /** A registered player back on the password login screen. */
    private LoginView loginScreen(String... gameSettings) throws Exception {
        initAndLogin(gameSettings);
        name = register();
        QuickLoginView.selectLoginUi(activity);
        return waitForScreen(LoginView.class);
    }

    private void toast(String stringName) throws Exception {
        waitUntil(() -> text(stringName).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void modifyPasswordChecksTheFieldsAndSavesTheNewPassword() throws Exception {
        click(loginScreen(), "usercenter_btn");
        ModifyPwdView modify = waitForScreen(ModifyPwdView.class);
        assertEquals(name, view(modify, "usercenter_account_edit").getText().toString());
        type(modify, "password", "1234567");
        type(modify, "new_pwd_edit", "newpass1");
        type(modify, "confirm_pwd_edit", "newpass2");
        click(modify, "usercenter_commit");
        toast("independence_ns_modify_pwd_confirm_err");

        type(modify, "confirm_pwd_edit", "newpass1");
        click(modify, "usercenter_commit");
        toast("independence_ns_modify_pwd_success");
        assertEquals("newpass1", savedPassword());
        assertFalse(modify.getDialogView().isShowing());
    }

    @Test
    public void theFragmentScreensModifyThePasswordAndGoBackToTheLogin() throws Exception {
        initAndLogin();
        name = register();
        FragmentLoginActivity screens = Robolectric.buildActivity(FragmentLoginActivity.class).setup().get();
        screens.findViewById(ResourceUtil.getId(screens, "bt_enter_center")).performClick();
        screens.getFragmentManager().executePendingTransactions();
        for (String[] field : new String[][]{{"et_input_pwd", "1234567"}, {"et_input_new_pwd", "newpass1"}, {"et_confirm_pwd", "newpass1"}}) {
            ((android.widget.TextView) screens.findViewById(ResourceUtil.getId(screens, field[0]))).setText(field[1]);
        }
        screens.findViewById(ResourceUtil.getId(screens, "bt_goto_modify")).performClick();
        toast("independence_ns_modify_pwd_success");
        screens.getFragmentManager().executePendingTransactions();
        assertEquals("LoginFragment", screens.getFragmentManager().findFragmentById(ResourceUtil.getId(screens, "fl_usercenter")).getClass().getSimpleName());
        assertEquals("newpass1", savedPassword());
        assertEquals("newpass1", ((android.widget.TextView) screens.findViewById(ResourceUtil.getId(screens, "et_input_pwd"))).getText().toString());
        screens.findViewById(ResourceUtil.getId(screens, "bt_enter_game")).performClick();
        waitUntil(screens::isFinishing);
        assertEquals("newpass1", savedPassword());
    }

    @Test
    public void findPasswordSendsByMailOrPhone() throws Exception {
        click(loginScreen("1001.email=1"), "forget_text");
        FindPwdView find = waitForScreen(FindPwdView.class);
        type(find, "confirm_pwd_edit", "player@example.com");
        click(find, "usercenter_commit");
        toast("independence_ns_find_pwd_mail");
        assertTrue(server.received.get(server.received.size() - 1).endsWith(", mail]"));

        click(waitForScreen(LoginView.class), "forget_text");
        FindPwdView byPhone = waitForScreen(FindPwdView.class);
        type(byPhone, "confirm_pwd_edit", "13812345678");
        click(byPhone, "usercenter_commit");
        toast("independence_ns_find_pwd_phone");
    }

    @Test
    public void bindPhoneWithTheTextedPinAndBindEmail() throws Exception {
        click(loginScreen("1001.email=1"), "usercenter_btn");
        click(waitForScreen(ModifyPwdView.class), "band_phone");
        BandPhoneView phone = waitForScreen(BandPhoneView.class);
        assertEquals(1, smsObservers());
        type(phone, "password", "1234567");
        type(phone, "new_pwd_edit", "13812345678");
        click(phone, "get_code");
        waitUntil(() -> !server.sms.isEmpty());
        waitUntil(() -> view(phone, "get_code").getText().toString().endsWith("s"));
        type(phone, "code_edit", server.sms.get(0).replaceAll("\\D", ""));
        click(phone, "usercenter_commit");
        toast("independence_ns_band_phone_success");
        assertEquals(0, smsObservers());

        QuickLoginView.selectLoginUi(activity);
        click(waitForScreen(LoginView.class), "usercenter_btn");
        click(waitForScreen(ModifyPwdView.class), "band_email");
        BandEmailView email = waitForScreen(BandEmailView.class);
        type(email, "password", "1234567");
        type(email, "new_pwd_edit", "player@example.com");
        click(email, "usercenter_commit");
        waitUntil(() -> latestDialog() instanceof BindTipDialog && latestDialog().isShowing());
    }

    @Test
    public void cancellingTheAccountChecksItThenClosesItWithTheTermsTicked() throws Exception {
        click(loginScreen(), "usercenter_btn");
        click(waitForScreen(ModifyPwdView.class), "cancellation");
        CancellationAccountCheckView check = waitForScreen(CancellationAccountCheckView.class);
        type(check, "usercenter_account_edit", name);
        type(check, "password", "1234567");
        click(check, "cancellation_confirm");
        CancellationConfirmView confirm = waitForScreen(CancellationConfirmView.class);
        click(confirm, "reg_agree");
        assertTrue(topView() instanceof CancellationTermView);
        topView().dismissDiglogView();

        click(confirm, "confirm_cancellation");
        assertTrue(topView() instanceof CancellationConfirmView);
        click(confirm, "checkbox");
        click(confirm, "confirm_cancellation");
        CancellationResultView result = waitForScreen(CancellationResultView.class);
        assertEquals(text("independence_ns_cancellation_success_text"), view(result, "independence_ns_cancellation_hint").getText().toString());
        assertTrue(server.received.get(server.received.size() - 1).startsWith("user/close [1001, 1, "));
    }

    @Test
    public void customerServiceShowsTheGamesContactsAndOpensQq() throws Exception {
        click(loginScreen("1001.show_kf=1", "1001.kf_qq=800123", "1001.kf_qqun=900456", "1001.kf_weixin=game_kf", "1001.kf_time=9:00-21:00"),
                "bt_customer_service");
        KFServiceView kf = waitForScreen(KFServiceView.class);
        assertEquals("玩家Q 群：900456", view(kf, "tv_kf_phone").getText().toString());
        assertEquals("客服微信：game_kf", view(kf, "tv_kf_WX").getText().toString());
        click(kf, "tv_kf_QQ");
        toast("independence_ns_uninstall_qq");

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        click(kf, "tv_kf_QQ");
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800123&version=1", chat.getDataString());
    }

    @Test
    public void theNoticeAndTheForgotPasswordPromptOpenTheirScreens() throws Exception {
        LoginView login = loginScreen("1001.lb_title=公告", "1001.lb_content=今晚维护");
        click(login, "mtv_lb");
        LbContentView notice = waitForScreen(LbContentView.class);
        assertEquals("今晚维护", view(notice, "tv_lb_content").getText().toString());
        click(notice, "bt_back");

        new PwdErrorView(activity);
        click(topView(), "find_pwd_confirm_btn");
        assertTrue(topView() instanceof FindPwdView);
    }

    @Test
    public void theTabsMoveBetweenTheAccountScreensInEachFamily() throws Exception {
        click(loginScreen("1001.email=1"), "usercenter_btn");
        String[] tabs = {"find_pwd", "band_email", "band_phone", "cancellation", "modify_pwd"};
        Class<?>[] screens = {FindPwdView.class, BandEmailView.class, BandPhoneView.class, CancellationAccountCheckView.class, ModifyPwdView.class};
        BaseDialog current = waitForScreen(ModifyPwdView.class);
        for (int i = 0; i < tabs.length; i++) {
            click(current, tabs[i]);
            assertTrue(tabs[i], screens[i].isInstance(topView()));
            current = topView();
        }

        new SYFindPwdView(activity);
        click(topView(), "modify_pwd");
        assertTrue(topView() instanceof SYModifyPwdView);
        click(topView(), "find_pwd");
        assertTrue(topView() instanceof SYFindPwdView);
        click(topView(), "band_phone");
        assertTrue(topView() instanceof SYBandPhoneView);
        assertEquals(1, smsObservers());
        click(topView(), "usercener_back");
        assertEquals(0, smsObservers());

        FragmentLoginActivity fragments = Robolectric.buildActivity(FragmentLoginActivity.class).setup().get();
        String[] radios = {"rl_1", "rl_2", "rl_3", "rl_4"};
        String[] fragmentNames = {"ModifyPwdFragment", "FindPwdFragment", "BindEmailFragment", "BindPhoneFragment"};
        for (int i = 0; i < radios.length; i++) {
            fragments.findViewById(ResourceUtil.getId(fragments, radios[i])).performClick();
            fragments.getFragmentManager().executePendingTransactions();
            Fragment shown = fragments.getFragmentManager().findFragmentById(ResourceUtil.getId(fragments, "fl_usercenter"));
            assertEquals(fragmentNames[i], shown.getClass().getSimpleName());
        }
    }
}
