/*
 * Runs the playtime limit flow for one Activity. requestShowUnderAgeView asks the server for the
 * user's limits. onRequestResult then either posts a handler message that shows the blocking
 * dialog, or clears old alarms and schedules new ones for remaining playtime, 10-minute online
 * reports and a login stop time. When an alarm fires, alarmCallback posts a handler message or
 * sends a report, and the handler maps each message code to a showDialog call. isBound,
 * limitMessage and loginLimitMessage are shared between the response handler and these later
 * callbacks.
 */
package galletec.syvonix.underage2;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import app.syvonix.util.LogUtil;
import app.syvonix.util.SdkConfig;
import galletec.syvonix.base.BasePresenter;
import galletec.syvonix.base.BaseView;
import galletec.syvonix.certification.IdCertificationListener;
import galletec.syvonix.certification.IdCertificationView;
import galletec.syvonix.http.HttpRequest;
import galletec.syvonix.login.UserApi;
import galletec.syvonix.login.UserApiImpl;
import galletec.syvonix.timeBroadcast.AlarmBroadcastReceiver;

/**
 * @desc 防沉迷弹框管理器
 */

public class UnderAgeManager extends BasePresenter<BaseView> {
    private Activity activity;
    private UserApi loginApi;
    private UnderAgeDialog dialog;
    private FinishAliveRequest finishRequest;
    private UnderAgeHandler handler;
    private boolean isBound;
    private String limitMessage;
    private String loginLimitMessage;
    private LoginLimitListener listener;
    private boolean notifyListener;
    private UnderAgeAliveManager aliveManager;

    private static UnderAgeManager instance = null;

    /**
     * Keeps one manager per Activity. Passing a different Activity than the cached one replaces
     * the instance. The second check inside the lock stops two threads that both saw a mismatch
     * from each building a manager.
     */
    public static UnderAgeManager getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            synchronized (UnderAgeManager.class) {
                if (instance == null || instance.activity != activity) {
                    instance = new UnderAgeManager(activity);
                }
            }
        }
        return instance;
    }

    public UnderAgeManager(Activity activity) {
        this.activity = activity;
        loginApi = new UserApiImpl();

        // The handler binds to the looper of the thread that creates it, so building it here makes
        // its messages run on the UI thread. If the constructor is called off the UI thread, this
        // block is posted, and handler, dialog and aliveManager stay null until it runs.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                handler = new UnderAgeHandler();
                dialog = new UnderAgeDialog(activity);
                aliveManager = new UnderAgeAliveManager(activity);
            }
        });
    }

    /**
     * 用户防沉迷信息
     */
    public void requestShowUnderAgeView(String userId, LoginLimitListener listener, boolean notifyListener) {
        // Listener and notifyListener are saved for onRequestResult, which calls the listener with
        // false only when play is allowed and notifyListener is true.
        this.listener = listener;
        this.notifyListener = notifyListener;
        //渠道码
        String channelCode = SdkConfig.channelId;
        HttpRequest httpRequest = loginApi.userHealthLimit("");
        httpRequest.setMethod("GET");
        httpRequest.addRequestFormParam("uid", userId);
        httpRequest.addRequestFormParam("channel_code", channelCode);
        httpRequest.addRequestFormParam("game_code", SdkConfig.gameId);
        sendRequest(httpRequest);

    }

    /**
     * 计算剩余时间等调用框
     */
    private void scheduleDialogAlarms(int onlineTimeLimit, int todayAlive) {
        aliveManager.aliveTimer("600", SdkConfig.uid, alarmCallback);

        // Seconds left are the daily limit minus time already played today. With 3600 and 3000
        // that gives 600, so the dialog alarm fires 600000 + 5000 ms from now. A negative result
        // puts the trigger in the past, and AlarmManager fires such alarms right away.
        int leftTime = onlineTimeLimit - todayAlive;
        Log.i("SHLog", "实名框剩余" + leftTime + "秒");
        AlarmBroadcastReceiver alarmReceiver = new AlarmBroadcastReceiver();
        alarmReceiver.setAlarmCallback(alarmCallback);
        Intent intent = new Intent(activity, AlarmBroadcastReceiver.class);
        intent.setAction("underAgeDialog");
        PendingIntent pi = PendingIntent.getBroadcast(activity, 111, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (leftTime) * 1000 + 5000, pi);

    }

    /**
     * 用户防沉迷展示框
     */
    public void showDialog(boolean isBound, final Activity activity, final boolean notifyListener, final boolean isCallAliveFinish, final String msg) {
        // The online report alarm is stopped before the blocking dialog appears, so no further
        // reports are sent.
        if (aliveManager != null) {
            aliveManager.cancelAlarm();
        }
        if (isBound) {
            dialog.setRealDialogView(activity);
        }

        dialog.setMessage(msg);
        // For a finishing Activity only the show is skipped; the listener and the end-of-session
        // request below still run.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        dialog.setOnDialogClickListener(new UnderAgeDialog.OnDialogClickListener() {
            @Override
            public void onCancelClick(Dialog dialog) {
                // Exit closes the Activity and then ends the whole process.
                activity.finish();
                System.exit(0);
            }

            @Override
            public void onConfirmClick(Dialog dialog) {
                IdCertificationView idCertificationView = new IdCertificationView(activity);
                idCertificationView.setForceView();
                idCertificationView.setCertificationListener(new IdCertificationListener() {
                    @Override
                    public void onSuccess() {
                        // After verification succeeds, a new manager rather than the cached
                        // instance re-queries limits for SdkConfig.uid with the saved listener and
                        // flag.
                        new UnderAgeManager(activity).requestShowUnderAgeView(SdkConfig.uid, listener, notifyListener);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
            }
        });
        // The handler passes false only for code 4, so the login stop dialog sends no session-end
        // report.
        if (isCallAliveFinish) {
            //发送在线停止推送
            finishRequest = new FinishAliveRequest();
            finishRequest.finishUnderAgeAlive();
        }
    }

    /**
     * Message codes: 0 and 1 mean the limit was already reached for an unverified or verified
     * user. 2 and 3 are the verified and unverified cases when the playtime alarm fires. 4 is the
     * login stop time, which shows loginLimitMessage instead of limitMessage.
     */
    private class UnderAgeHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    showDialog(false, activity, true, true, limitMessage);
                    break;
                case 1:
                    showDialog(true, activity, true, true, limitMessage);
                    break;
                case 2:
                    showDialog(true, activity, false, true, limitMessage);
                    break;
                case 3:
                    showDialog(false, activity, false, true, limitMessage);
                    break;
                case 4:
                    showDialog(true, activity, false, false, loginLimitMessage);
                default:
                    break;
            }

        }
    }

    /**
     * A PendingIntent matches on component, action and request code. Rebuilding the three pairs
     * used when scheduling (underAgeDialog 111, underAgeAlive 222, underAgeSleepTime 333)
     * therefore cancels those same alarms.
     */
    private void cancelAlarms(Activity activity) {
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

        Intent underAgeDialogIntent = new Intent(activity, AlarmBroadcastReceiver.class);
        underAgeDialogIntent.setAction("underAgeDialog");
        PendingIntent underAgeDialog = PendingIntent.getBroadcast(activity, 111, underAgeDialogIntent, PendingIntent.FLAG_IMMUTABLE);

        Intent underAgeAliveIntent = new Intent(activity, AlarmBroadcastReceiver.class);
        underAgeAliveIntent.setAction("underAgeAlive");
        PendingIntent underAgeAlive = PendingIntent.getBroadcast(activity, 222, underAgeAliveIntent, PendingIntent.FLAG_IMMUTABLE);

        Intent underAgeSleepIntent = new Intent(activity, AlarmBroadcastReceiver.class);
        underAgeSleepIntent.setAction("underAgeSleepTime");
        PendingIntent underAgeSleep = PendingIntent.getBroadcast(activity, 333, underAgeSleepIntent, PendingIntent.FLAG_IMMUTABLE);
        if (underAgeDialog != null) {
            Log.i("SHLog", "cancel underAgeDialog alarm");
            alarmManager.cancel(underAgeDialog);
        }
        if (underAgeAlive != null) {
            Log.i("SHLog", "cancel underAgeAlive alarm");
            alarmManager.cancel(underAgeAlive);
        }
        if (underAgeSleep != null) {
            Log.i("SHLog", "cancel underAgeSleepTime alarm");
            alarmManager.cancel(underAgeSleep);
        }

    }

    private void scheduleSleepAlarm(long leftTime) {
        AlarmBroadcastReceiver alarmReceiver = new AlarmBroadcastReceiver();
        alarmReceiver.setAlarmCallback(alarmCallback);
        Intent intent = new Intent(activity, AlarmBroadcastReceiver.class);
        intent.setAction("underAgeSleepTime");
        PendingIntent pi = PendingIntent.getBroadcast(activity, 333, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // leftTime is in seconds and the multiplication by 1000 is done in long arithmetic, so the
        // one-shot alarm fires leftTime seconds from now.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (leftTime) * 1000, pi);
    }


    @Override
    protected void onRequestResult(String requestPath, int state, String result, String resultMsg) {
        super.onRequestResult(requestPath, state, result, resultMsg);
        // Only the limit response with state 0 is acted on. Other paths and states just go through
        // the base handler. A JSON error prints its trace and skips every later step, including
        // the login limit part.
        if (requestPath.equals("user_health/refresh_limit")) {
            LogUtil.i("SDK-USER_HEALTH_LIMIT" + "==code==" + state + "===response==" + result + "===message==" + resultMsg);
            if (state == 0) {
                try {
                    String limit = "";
                    JSONObject userResult = new JSONObject(result);
                    limit = userResult.optString("limit", "");
                    int timeLimit = userResult.optInt("online_time_limit");
                    int todayAlive = userResult.optInt("today_alive");
                    String msg = userResult.optString("message", "");
                    // The bind_idcard and login_limit sections are read only when resultMsg, not
                    // the result body, names them. Otherwise isBound keeps its value from earlier
                    // responses. Both sections hold JSON text that is parsed again.
                    if (resultMsg.contains("bind_idcard")) {
                        String bindIdCard = userResult.optString("bind_idcard", "");
                        JSONObject bindIdcardResult = new JSONObject(bindIdCard);
                        isBound = bindIdcardResult.optBoolean("is_bind");
                    }
                    limitMessage = msg;
                    // limit must be the exact string "true"; any other value, including a missing
                    // one, counts as play allowed.
                    if ("true".equals(limit)) { //已经达到限制时间
                        if (isBound) {//已实名认证发送不能
                            handler.sendEmptyMessage(1);
                        } else {//未实名认证发送不能
                            handler.sendEmptyMessage(0);
                        }
                    } else { //可以玩

                        if (listener!= null && notifyListener) {
                            listener.isLoginLimit(false);
                        }
                        // The dialog, report and sleep alarms are all cleared before new ones are
                        // set. A time limit of 0 or a missing one schedules nothing.
                        cancelAlarms(activity);
                        if (timeLimit > 0) {
                            scheduleDialogAlarms(timeLimit, todayAlive);
                        }
                    }

                    if (resultMsg.contains("login_limit")) {
                        String loginLimit = userResult.optString("login_limit", "");

                        // max is a time in epoch seconds and defaults to now when missing, which
                        // gives leftTime 0 and no alarm. For example, a max of now plus 1800 arms
                        // the sleep alarm for 1800 seconds. This part runs whether or not the
                        // playtime limit was reached.
                        JSONObject limitResult = new JSONObject(loginLimit);
                        long currentTime = System.currentTimeMillis()/1000;
                        long stopTime = limitResult.optLong("max", currentTime);
                        loginLimitMessage = limitResult.optString("message", "");
                        long leftTime = stopTime - currentTime;
                        Log.i("SHLog", (currentTime-stopTime) +"还剩" + leftTime + "秒当前时间 = " + currentTime +"\\n限制时间=" + stopTime);
                        if (leftTime > 0) {
                            scheduleSleepAlarm(leftTime);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //闹钟广播回调
    AlarmBroadcastReceiver.AlarmCallback alarmCallback = new AlarmBroadcastReceiver.AlarmCallback() {

        @Override
        public void showUnderAgeDialog() {
            Log.i("SHLog", "showUnderAgeDialog");
            // Picks code 3 or 2 from isBound as set by the latest limit response.
            if (isBound) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(3);
            }
        }

        @Override
        public void sendAlive() {
            // Each report sends a duration of 600 seconds, matching the 10-minute repeat of the
            // report alarm.
            aliveManager.requestUnderAgeAlive("600", SdkConfig.uid);
        }

        @Override
        public void showSleepDialog() {
            // Code 4 shows loginLimitMessage with verified styling and no session-end report.
            handler.sendEmptyMessage(4);
        }
    };



}
