/*
 * Applies the under-age play limits for one Activity. It asks the server for the player's limits,
 * shows UnderAgeDialog when play is limited, and otherwise schedules alarms for remaining online
 * time, heartbeats and a sleep cut-off. Alarm callbacks reach alarmListener, which posts message
 * codes to UnderAgeHandler; the handler then calls showDialog on the main thread. The constructor
 * builds the handler, dialog and AliveRequest on the UI thread, so a reply or alarm that arrives
 * before that runs finds them null. Alarms are told apart by request code and action: 111
 * underAgeDialog, 222 underAgeAlive, 333 underAgeSleepTime.
 */
package galletec.syvonix.underage;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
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

public class UnderAgeManager extends BasePresenter<BaseView> {

    /**
     * Cached manager, replaced whenever getInstance is called with a different Activity.
     */
    private static UnderAgeManager instance = null;

    private Activity activity;
    private UnderAgeDialog dialog;
    private AliveRequest aliveRequest;
    private AliveFinishRequest finishRequest;
    private UnderAgeHandler handler;
    private LoginLimitListener limitListener;
    /**
     * Only when this is true does a reply that is not limited call limitListener with false.
     */
    private boolean notifyListener;
    private String underAgeMessage;
    private String loginLimitMessage;
    private UserApi loginApi;
    /**
     * Set from bind_idcard.is_bind in a limit reply and kept until a later reply changes it. It
     * chooses between the bound and unbound dialog variants.
     */
    private boolean idBound;

    /**
     * Online-time expiry shows the dialog (code 2 if bound, 3 if not). Each heartbeat sends a
     * 600-second alive report for SdkConfig.uid. Sleep time shows the login-limit message (code
     * 4).
     */
    AlarmBroadcastReceiver.AlarmCallback alarmListener = new AlarmBroadcastReceiver.AlarmCallback() {
        @Override
        public void showUnderAgeDialog() {
            Log.i("SHLog", "showUnderAgeDialog");
            if (idBound) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(3);
            }
        }

        @Override
        public void sendAlive() {
            aliveRequest.requestUnderAgeAlive("600", SdkConfig.uid);
        }

        @Override
        public void showSleepDialog() {
            handler.sendEmptyMessage(4);
        }
    };

    /**
     * Creation is keyed on Activity identity: the same Activity gets the cached manager back, and
     * a new Activity replaces it.
     */
    public static UnderAgeManager  getInstance(Activity activity){
        if (instance == null || instance.activity != activity){
            synchronized(UnderAgeManager.class) {
                if (instance == null || instance.activity != activity) {
                    instance = new UnderAgeManager(activity);
                }
            }
        }
        return instance;
    }


    public UnderAgeManager(Activity activity){
        this.activity = activity;
        loginApi = new UserApiImpl();
        // The handler and dialog need the main thread, so they are posted there. If the
        // constructor runs off the UI thread, they may not exist yet when it returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handler = new UnderAgeHandler();
                dialog = new UnderAgeDialog(activity);
                aliveRequest = new AliveRequest(activity);
            }
        });
    }


    /**
     * 未成年弹框判断
     */
    public void requestShowUnderAgeView(String uid,LoginLimitListener loginLimitListener,boolean notified){
        // The listener and flag are stored for onRequestResult to read when the reply arrives; a
        // second call before then replaces them.
        limitListener = loginLimitListener;
        notifyListener = notified;
        String channelCode = SdkConfig.channelId;
        // The path argument is empty and the values travel as GET form parameters. onRequestResult
        // processes the reply only when its action is user_health/refresh_limit.
        HttpRequest request = loginApi
                .userHealthLimit("");
        request.setMethod("GET");
        request.addRequestFormParam("uid", uid);
        request.addRequestFormParam("channel_code", channelCode);
        request.addRequestFormParam("game_code", SdkConfig.gameId);
        sendRequest(request);
    }

    /**
     * 使用闹钟延时展示未成年提示框
     * @param onLineTime  上线时间
     * @param todayAlive 今日已经玩了多久
     */
    private void scheduleUnderAgeDialog (int onLineTime, int todayAlive){
        // The repeating heartbeat starts first, so alive reports go out every 10 minutes while the
        // online-time alarm is pending.
        aliveRequest.aliveTimer("600", SdkConfig.uid, alarmListener);
        int time = onLineTime - todayAlive;
        Log.i("SHLog", "实名框剩余" + time + "秒");
        new AlarmBroadcastReceiver().setAlarmCallback(alarmListener);
        // Remaining seconds plus a 5-second margin: onLineTime 3600 and todayAlive 3000 give 600
        // s, so the alarm triggers 605000 ms from now. A negative remainder gives a time already
        // past, and the alarm fires at once.
        long triggerTime = time * 1000 + 5000L;
        Intent onlineIntent = new Intent(activity, AlarmBroadcastReceiver.class).setAction("underAgeDialog");
        int onlineRequestCode = 111;
        PendingIntent onlinePendingIntent = PendingIntent.getBroadcast(activity, onlineRequestCode, onlineIntent, PendingIntent.FLAG_IMMUTABLE);//上线时间到了之后提示实名

        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE);
        // This is a one-shot alarm. A later call with the same request code and action replaces it
        // rather than adding a second one.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + triggerTime, onlinePendingIntent);
    }

    /**
     * The heartbeat alarm is cancelled first, so showing any dialog stops alive reports. notified
     * is only passed on to the fresh check run after real-name success.
     */
    public void showDialog(boolean isBound, Activity activity,boolean notified,boolean isCallAliveFinish,String message){

        if (aliveRequest!=null){aliveRequest.cancelAlarm();
        }
        if (isBound){
            dialog.setRealDialogView(activity);
        }
        dialog.setMessage(message);
        // The dialog is shown only while the Activity is not finishing, but the listener and the
        // finish report below are set up either way.
        if (!activity.isFinishing()){dialog.show();}
        dialog.setOnDialogClickListener(new UnderAgeDialog.OnDialogClickListener() {
            @Override
            public void onCancelClick(Dialog dialog) {
                // Exit finishes the Activity and then ends the whole process.
                activity.finish();
                System.exit(0);
            }

            @Override
            public void onConfirmClick(Dialog dialog) {
                IdCertificationView idCertificationView = new IdCertificationView(activity);
                idCertificationView.setForceView();
                idCertificationView.setCertificationListener(new IdCertificationListener() {
                    @Override
                    public void onCancelClick() {

                    }

                    @Override
                    public void onSuccess() {
                        // After certification succeeds, a new manager re-runs the limit check for
                        // SdkConfig.uid with the stored listener and flag. That check can show the
                        // dialog again or schedule new alarms.
                        new UnderAgeManager(activity).requestShowUnderAgeView(SdkConfig.uid,limitListener,notified);
                    }
                });
            }
        });

        // Codes 0 to 3 report the end of heartbeats to the server; code 4 (sleep time) does not.
        if (isCallAliveFinish) {
            // 实名or未成年之后,关闭上报心跳的接口
            finishRequest = new AliveFinishRequest();
            finishRequest.finishUnderAgeAlive();
        }
    }

    private void cancelAlarms(Activity activity){
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE);
        // Each PendingIntent is rebuilt with the same request code, action and flags used when
        // scheduling, so it matches the pending alarm and cancel removes it. getBroadcast builds
        // one when none exists, so cancel is called for all three.
        PendingIntent onlinePendingIntent = PendingIntent.getBroadcast(activity, 111, new Intent(activity, AlarmBroadcastReceiver.class).setAction("underAgeDialog"), PendingIntent.FLAG_IMMUTABLE);
        PendingIntent alivePendingIntent = PendingIntent.getBroadcast(activity, 222, new Intent(activity, AlarmBroadcastReceiver.class).setAction("underAgeAlive"), PendingIntent.FLAG_IMMUTABLE);
        PendingIntent sleepPendingIntent = PendingIntent.getBroadcast(activity, 333, new Intent(activity, AlarmBroadcastReceiver.class).setAction("underAgeSleepTime"), PendingIntent.FLAG_IMMUTABLE);
        if (onlinePendingIntent!=null){
            Log.i("SHLog", "cancel underAgeDialog alarm");
            alarmManager.cancel(onlinePendingIntent);
        }
        if (alivePendingIntent!=null){
            Log.i("SHLog", "cancel underAgeAlive alarm");
            alarmManager.cancel(alivePendingIntent);
        }
        if (sleepPendingIntent!=null){
            Log.i("SHLog", "cancel underAgeSleepTime alarm");
            alarmManager.cancel(sleepPendingIntent);
        }

    }

    // 休眠闹钟初始化
    private void scheduleSleepAlarm(long sleepTime) {

        new AlarmBroadcastReceiver().setAlarmCallback(alarmListener);
        // sleepTime is in seconds, e.g. 1800 triggers 1800000 ms from now. Request code 333
        // matches the one in cancelAlarms.
        long triggerTime = sleepTime * 1000;
        Intent sleepIntent = new Intent(activity, AlarmBroadcastReceiver.class).setAction("underAgeSleepTime");
        int sleepRequestCode = 333;
        PendingIntent sleepPendingIntent = PendingIntent.getBroadcast(activity, sleepRequestCode, sleepIntent, PendingIntent.FLAG_IMMUTABLE);//休眠时间到了之后弹窗提示休息

        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + triggerTime, sleepPendingIntent);
    }

    /**
     * 使用 Handler 变更主线程的 UI逻辑
     */
    private class UnderAgeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 0 and 1 are the limited reply, unbound and bound, with notified true. Codes 2
            // and 3 are online-time expiry, bound and unbound, with notified false. All four
            // report the end of heartbeats. Code 4 shows the login-limit message in bound style
            // without that report.
            if(activity != null) {
                switch (msg.what) {
                    case 0:
                        showDialog(false, activity, true, true, underAgeMessage);
                        break;
                    case 1:
                        showDialog(true, activity, true, true, underAgeMessage);
                        break;
                    case 2:
                        showDialog(true, activity, false, true, underAgeMessage);
                        break;
                    case 3:
                        showDialog(false, activity, false, true, underAgeMessage);
                        break;
                    case 4:
                        showDialog(true, activity, false, false, loginLimitMessage);
                        break;
                }
            }
        }
    }

    @Override
    protected void onRequestResult(String act, int resultCode, String data, String dataMessage) {
        super.onRequestResult(act, resultCode, data, dataMessage);
        if (act.equals("user_health/refresh_limit")){
            //resultCode 0成功
            LogUtil.i("SDK-"+"USER_HEALTH_LIMIT=="+"code=="+resultCode+"==="+"response=="+
                    data+"==="+"message=="+dataMessage);
            // A non-zero result code is only logged, and earlier alarms and state stay as they
            // were.
            if (resultCode == 0) {
                try {
                    JSONObject userResult = new JSONObject(data);

                    String limit = userResult.optString("limit", "");
                    int onlineTimeLimit = userResult.optInt("online_time_limit");
                    int todayAlive = userResult.optInt("today_alive");

                    String message = userResult.optString("message", "");
                    String bindIdCard = "";
                    // The nested objects are parsed only when dataMessage mentions their names. If
                    // bind_idcard is then absent, the empty string makes JSONObject throw, and the
                    // rest of the reply is skipped.
                    if (dataMessage.contains("bind_idcard")) {
                        bindIdCard = userResult.optString("bind_idcard", "");
                        JSONObject jsonObject = new JSONObject(bindIdCard);
                        idBound = jsonObject.optBoolean("is_bind");
                    }
                    underAgeMessage = message;
                    // limit must be exactly the string "true"; any other value, including a
                    // missing one, counts as not limited.
                    if ("true".equals(limit)) {
                        if (idBound) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }else {

                        if (limitListener != null && notifyListener) {
                            limitListener.isLoginLimit(false);
                        }

                        // 当不受限制时,去掉之前设置的闹钟
                        cancelAlarms(activity);

                        // Clearing alarms first means a repeated check replaces the earlier alarms
                        // rather than adding more. A zero or missing online_time_limit schedules
                        // nothing.
                        if (onlineTimeLimit > 0) {//先判断是否有限制上线时间
                            scheduleUnderAgeDialog(onlineTimeLimit, todayAlive);
                        }
                    }

                    // This runs in both branches, so a sleep alarm can be set even when play is
                    // already limited.
                    if (dataMessage.contains("login_limit")){
                        String loginLimit = userResult.optString("login_limit", "");
                        JSONObject jsonObject = new JSONObject(loginLimit);

                        // 当前系统时间与闹钟的差值
                        // System.currentTimeMillis() 方法获取的时间格式为13位毫秒值，loginLimitTime为10位秒,去掉毫秒值
                        long currentTime = System.currentTimeMillis()/1000;
                        // max is a time in epoch seconds. When it is missing it defaults to now,
                        // which gives sleepTime 0 and no alarm; a max 1000 s ahead schedules the
                        // sleep dialog in 1000 s.
                        long loginLimitTime = jsonObject.optLong("max",currentTime);
                        loginLimitMessage = jsonObject.optString("message", "");

                        long sleepTime = loginLimitTime - currentTime;
                        Log.i("SHLog", (currentTime-loginLimitTime) + "还剩" + sleepTime + "秒" + "当前时间 = " + currentTime + "\\n" + "限制时间=" + loginLimitTime);

                        // A max already past gives a negative remainder, so no sleep alarm is set.
                        if (sleepTime > 0) {
                            scheduleSleepAlarm(sleepTime);
                        }
                    }


                } catch (JSONException e) {
                    // Parse failures are only printed. Anything done before the failure, such as
                    // setting underAgeMessage or sending a handler message, stays in effect.
                    e.printStackTrace();
                }

            }
        }
    }

}
