/*
 * Reports a user's online time to the server and schedules the repeating alarm that drives those
 * reports. requestUnderAgeAlive sends one signed GET report. aliveTimer arms a repeating alarm for
 * the Activity and keeps the alarm manager and PendingIntent in fields, so cancelAlarm can later
 * stop exactly that alarm.
 */
package galletec.syvonix.underage2;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import app.syvonix.util.ParamEncoder;
import app.syvonix.util.SdkConfig;
import com.client.util.MD5;
import galletec.syvonix.base.BasePresenter;
import galletec.syvonix.base.BaseView;
import galletec.syvonix.http.HttpRequest;
import galletec.syvonix.login.UserApi;
import galletec.syvonix.login.UserApiImpl;
import galletec.syvonix.timeBroadcast.AlarmBroadcastReceiver;

/**
 * @desc 即时在线时长上报
 */

public class UnderAgeAliveManager extends BasePresenter<BaseView> {
    private Activity activity;
    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;
    private UserApi loginApi;
    private String userId;
    private HashMap<String, String> params;

    public UnderAgeAliveManager(Activity activity) {
        this.activity = activity;
        params = new HashMap<>();
        loginApi = new UserApiImpl();
    }

    public void requestUnderAgeAlive(String duration, String userId) {
        this.userId = userId;
        String packageCode = SdkConfig.packageCode;
        Map<String, String> data = new HashMap<>();
        data.put("package_code", packageCode);
        data.put("uid", userId);
        data.put("duration", duration);
        data.put("ifa", SdkConfig.imei);

        // The signature covers the global SDK fields, including SdkConfig.uid, while the uid and
        // duration params come from the arguments. The token passed to the API is the encoded
        // fields, a comma and the salted MD5, with no Base64 step.
        String beforeMD5 = ParamEncoder.getURLEncoded(new String[]{SdkConfig.gameId, SdkConfig.imei, SdkConfig.platform, SdkConfig.version, SdkConfig.uid});
        String saltedParams = beforeMD5 + "SIGN_SALT_PLACEHOLDER";

        String newSign = MD5.getMD5(saltedParams);
        String unionId = beforeMD5 + "," + newSign;

        HttpRequest httpRequest = loginApi.userHealthAlive(unionId);
        httpRequest.setMethod("GET");
        httpRequest.addRequestFormParam("uid", userId);
        httpRequest.addRequestFormParam("duration", duration);
        httpRequest.addRequestFormParam("ifa", SdkConfig.imei);
        httpRequest.addRequestFormParam("game_code", SdkConfig.gameId);
        sendRequest(httpRequest);
    }

    public void aliveTimer(String duration, String userId, AlarmBroadcastReceiver.AlarmCallback alarmCallback) {
        AlarmBroadcastReceiver alarmReceiver = new AlarmBroadcastReceiver();
        alarmReceiver.setAlarmCallback(alarmCallback);
        Intent intent = new Intent(activity, AlarmBroadcastReceiver.class);
        intent.setAction("underAgeAlive");
        // The action underAgeAlive with request code 222 identifies this alarm. UnderAgeManager
        // rebuilds the same pair to cancel it.
        alarmIntent = PendingIntent.getBroadcast(activity, 222, intent, PendingIntent.FLAG_IMMUTABLE);
        alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The first alarm fires duration seconds from now, then every 600000 ms. With "600" the
        // first report comes after 10 minutes and each later one 10 minutes apart. duration must
        // parse as an int, or parseInt throws.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (Integer.parseInt(duration)) * 1000, 10*60*1000, alarmIntent);
    }

    public void cancelAlarm(){
        // Does nothing if aliveTimer was never called, because the alarm manager is only looked up
        // there.
        if (alarmManager != null) {
            alarmManager.cancel(alarmIntent);
        }
    }
}
