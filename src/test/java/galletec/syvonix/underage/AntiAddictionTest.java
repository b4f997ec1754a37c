package galletec.syvonix.underage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.SqlHelper;
import galletec.syvonix.SdkTestSupport;
import galletec.syvonix.certification.BindTipDialog;
import galletec.syvonix.certification.IdCertificationView;
import galletec.syvonix.certification.LimitEditText;
import galletec.syvonix.certification.PhoneCertificationView;
import galletec.syvonix.login.LoginView;
import galletec.syvonix.login.QuickLoginView;
import galletec.syvonix.register.RegistView;
import galletec.syvonix.sdk.SDKEntry;
import galletec.syvonix.usercenter.activity.UserCenterBandPhoneActivity;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest extends SdkTestSupport {
    static final String ADULT_ID = "110101199001010015";
    static final String MINOR_ID = "110101201601010027";

    /** Registers through the register screen; the server's play limits answer. */
    private void registerUnder(String... gameSettings) throws Exception {
        initAndLogin(gameSettings);
        RegistView regist = waitForScreen(RegistView.class);
        waitUntil(() -> view(regist, "et_input_account").getText().length() > 0);
        click(regist, "reg_compete_btn");
    }

    private TextView dialogView(Dialog dialog, String idName) {
        return (TextView) dialog.findViewById(ResourceUtil.getId(activity, idName));
    }

    /** The limit dialog: fill the real name. */
    private void certify(String name, String id) throws Exception {
        waitUntil(() -> latestDialog() instanceof UnderAgeDialog && latestDialog().isShowing());
        dialogView(latestDialog(), "independence_ns_tv_fill_real_name").performClick();
        IdCertificationView certification = waitForScreen(IdCertificationView.class);
        type(certification, "et_name_input", name);
        type(certification, "et_id_input", id);
        click(certification, "bt_cer");
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    private ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void aPlayerWithoutRealNameIsStoppedAndCertifyingAsAnAdultCompletesTheLogin() throws Exception {
        registerUnder("1001.realname_required=1");
        waitUntil(() -> latestDialog() instanceof UnderAgeDialog);
        assertEquals("根据国家防沉迷规定，请先完成实名认证", dialogView(latestDialog(), "independence_ns_tv_content").getText().toString());
        certify("张三", "110101199001010016");
        waitUntil(() -> "姓名或身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(events.isEmpty());

        IdCertificationView certification = (IdCertificationView) topView();
        type(certification, "et_id_input", ADULT_ID);
        click(certification, "bt_cer");
        waitUntil(() -> !events.isEmpty());
        assertTrue(ShadowToast.showedToast("认证成功"));
        assertTrue(events.get(0).startsWith("loginSuccess 10001 "));
        assertTrue(server.received.contains("userExt/act_realname [1001, 1, " + SdkConfig.token + ", 张三, " + ADULT_ID + "]"));
    }

    @Test
    public void theRealNameFieldTakesOnlyChineseCharacters() {
        LimitEditText name = new LimitEditText(activity);
        assertFalse(name.onCreateInputConnection(new EditorInfo()).commitText("Tom", 1));
        assertTrue(name.onCreateInputConnection(new EditorInfo()).commitText("张三", 1));
    }

    @Test
    public void aMinorGetsTheHeartbeatTheOnlineTimeLimitAndTheCurfew() throws Exception {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        registerUnder("1001.realname_required=1", "1001.minor_online_seconds=1200",
                "1001.curfew=" + (hour + 1) % 24 + "-" + (hour + 2) % 24);
        certify("李四", MINOR_ID);
        waitUntil(() -> !events.isEmpty());

        ShadowAlarmManager.ScheduledAlarm heartbeat = alarm("underAgeAlive");
        assertEquals(600 * 1000, heartbeat.interval);
        long firstBeat = heartbeat.triggerAtTime - System.currentTimeMillis();
        assertTrue(firstBeat > 500 * 1000 && firstBeat <= 600 * 1000);
        alarms().fireAlarm(heartbeat);
        waitUntil(() -> server.received.contains("user_health/alive 10001 600"));

        ShadowAlarmManager.ScheduledAlarm online = alarm("underAgeDialog");
        long remaining = online.triggerAtTime - System.currentTimeMillis();
        assertTrue(remaining > 1100 * 1000 && remaining <= 1205 * 1000);
        alarms().fireAlarm(online);
        waitUntil(() -> server.received.stream().filter(r -> r.startsWith("user_health/finish_alive")).count() == 2);
        Dialog limit = latestDialog();
        assertTrue(limit instanceof UnderAgeDialog && limit.isShowing());
        assertEquals("已实名认证", dialogView(limit, "independence_ns_tv_fill_real_name").getText().toString());
        assertEquals("今日游戏时长已用完，请注意休息", dialogView(limit, "independence_ns_tv_content").getText().toString());

        ShadowAlarmManager.ScheduledAlarm curfew = alarm("underAgeSleepTime");
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, 1);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        assertTrue(Math.abs(curfew.triggerAtTime - start.getTimeInMillis()) < 2000);
        limit.dismiss();
        alarms().fireAlarm(curfew);
        waitUntil(() -> latestDialog() != limit || latestDialog().isShowing());
        assertTrue(dialogView(latestDialog(), "independence_ns_tv_content").getText().toString().contains("不能进行游戏"));
    }

    @Test
    public void theSecondFamilysHeartbeatFirstReportsAfterItsDuration() {
        new galletec.syvonix.underage2.UnderAgeAliveManager(activity).aliveTimer("600", "10001", null);
        long firstBeat = alarm("underAgeAlive").triggerAtTime - System.currentTimeMillis();
        assertTrue(firstBeat > 500 * 1000 && firstBeat <= 600 * 1000);
    }

    @Test
    public void theSharedLimitCheckShowsItsDialogOnTheActivityThatAsksAfterARecreate() throws Exception {
        registerUnder("1001.realname_required=1");
        waitUntil(() -> latestDialog() instanceof UnderAgeDialog && latestDialog().isShowing());
        UnderAgeManager.getInstance(activity);
        Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
        activity.finish();
        Dialog first = latestDialog();
        UnderAgeManager.getInstance(recreated).requestShowUnderAgeView(SdkConfig.uid, null, false);
        waitUntil(() -> latestDialog() != first && latestDialog().isShowing());
        assertEquals("根据国家防沉迷规定，请先完成实名认证", dialogView(latestDialog(), "independence_ns_tv_content").getText().toString());
    }

    @Test
    public void switchingFromAMinorToAnAdultRemovesTheCurfewAlarm() throws Exception {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        registerUnder("1001.realname_required=1", "1001.curfew=" + (hour + 1) % 24 + "-" + (hour + 2) % 24);
        certify("李四", MINOR_ID);
        waitUntil(() -> !events.isEmpty() && alarm("underAgeSleepTime") != null);

        events.clear();
        SDKEntry.getSdkInstance().login(activity, loginCallback());
        click(waitForScreen(QuickLoginView.class), "tv_swtich_user");
        click(waitForScreen(LoginView.class), "reg_btn");
        register();
        certify("张三", ADULT_ID);
        waitUntil(() -> !events.isEmpty());
        assertEquals(null, alarm("underAgeSleepTime"));
    }

    @Test
    public void phoneCertificationBindsThePhoneWithTheTextedPin() throws Exception {
        registerUnder();
        waitUntil(() -> !events.isEmpty());
        PhoneCertificationView phone = new PhoneCertificationView(activity);
        type(phone, "et_phone_input", "13812345678");
        click(phone, "tv_get_code");
        waitUntil(() -> !server.sms.isEmpty());
        type(phone, "et_code_input", server.sms.get(0).replaceAll("\\D", ""));
        click(phone, "bt_cer");
        waitUntil(() -> "认证成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(phone.getDialogView().isShowing());
    }

    @Test
    public void theBindReminderUpdatesTheHistoryRowAsThePlayerAnswers() throws Exception {
        SqlHelper history = new SqlHelper(activity);
        history.excuteSql("insert into user(name,pwd,time,restime,logincount) values('player1','pwd','1','1',0)");
        SdkConfig.userName = "player1";

        BindTipDialog reminder = new BindTipDialog.Builder(activity).Create();
        reminder.show();
        reminder.findViewById(ResourceUtil.getId(activity, "tv_untip")).performClick();
        Cursor row = new SqlHelper(activity).getReadableDatabase().rawQuery("select logincount from user where name='player1'", null);
        assertTrue(row.moveToFirst());
        assertEquals(-1, row.getInt(0));
        row.close();

        reminder = new BindTipDialog.Builder(activity).Create();
        reminder.show();
        reminder.findViewById(ResourceUtil.getId(activity, "tv_band_tip")).performClick();
        Intent bind = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserCenterBandPhoneActivity.class.getName(), bind.getComponent().getClassName());
        row = new SqlHelper(activity).getReadableDatabase().rawQuery("select restime from user where name='player1'", null);
        assertTrue(row.moveToFirst());
        assertTrue(Math.abs(row.getLong(0) - System.currentTimeMillis() / 1000) < 5);
        row.close();
        assertFalse(reminder.isShowing());
    }
}
