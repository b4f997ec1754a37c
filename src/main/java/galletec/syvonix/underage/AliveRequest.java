/*
 * Sends under-age heartbeat reports and owns the repeating alarm that drives them.
 * requestUnderAgeAlive signs the SDK config values and sends a GET carrying uid, duration, device
 * id and game code. aliveTimer registers a callback on AlarmBroadcastReceiver and schedules a
 * repeating broadcast with action underAgeAlive. cancelAlarm stops that broadcast, but only after
 * aliveTimer has run on the same instance.
 */
package galletec.syvonix.underage;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import java.util.HashMap;

import app.syvonix.util.ParamEncoder;
import app.syvonix.util.SdkConfig;
import com.client.util.MD5;
import galletec.syvonix.base.BasePresenter;
import galletec.syvonix.base.BaseView;
import galletec.syvonix.http.HttpRequest;
import galletec.syvonix.login.UserApi;
import galletec.syvonix.login.UserApiImpl;
import galletec.syvonix.timeBroadcast.AlarmBroadcastReceiver;

public class AliveRequest extends BasePresenter<BaseView> {

    private UserApi loginApi;
    private Activity activity;
    private String uid;
    private AlarmManager alarmManager;
    private HashMap<String, String> requestParams;
    private PendingIntent alivePendingIntent;
    public AliveRequest(Activity activity){
        this.activity = activity;
        requestParams= new HashMap<>();
        loginApi = new UserApiImpl();
    }


    /**
     * The uid argument fills the form parameter, while the signature is still built from
     * SdkConfig.uid, so both should name the same user.
     */
    public void requestUnderAgeAlive(String duration,String uid) {
        this.uid = uid;
        String packageCode = SdkConfig.packageCode;

        HashMap<String, String> params = new HashMap<>();
        params.put("package_code", packageCode);
        params.put("uid", uid);
        params.put("duration", duration);
        params.put("ifa", SdkConfig.imei);

        String beforeMD5 = ParamEncoder.getURLEncoded(new String[]{SdkConfig.gameId,SdkConfig.imei,SdkConfig.platform,SdkConfig.version, SdkConfig.uid});
        String saltedParams = beforeMD5 + "SIGN_KEY_PLACEHOLDER";
        String sign = MD5.getMD5(saltedParams);
        // Unlike the finish request, the token here is passed as plain text rather than Base64.
        HttpRequest request = loginApi.userHealthAlive(beforeMD5 + "," + sign);

        request.setMethod("GET");
        request.addRequestFormParam("uid", uid);
        request.addRequestFormParam("duration", duration);
        request.addRequestFormParam("ifa", SdkConfig.imei);
        request.addRequestFormParam("game_code", SdkConfig.gameId);

        sendRequest(request);
    }

    public void aliveTimer(String duration,String uid, AlarmBroadcastReceiver.AlarmCallback alarmCallback) {
        // A throwaway receiver instance is used only to register the callback before the alarm is
        // scheduled.
        new AlarmBroadcastReceiver().setAlarmCallback(alarmCallback);
        // duration is in seconds: "600" puts the first trigger 600000 ms from now. A non-numeric
        // string throws NumberFormatException before any alarm is set.
        long triggerTime = 1000*Integer.parseInt(duration);
        Intent aliveIntent = new Intent(activity, AlarmBroadcastReceiver.class).setAction("underAgeAlive");
        // Request code 222 and action underAgeAlive must match what UnderAgeManager.cancelAlarms
        // rebuilds, or that cancel will not reach this alarm.
        int aliveRequestCode = 222;
        alivePendingIntent = PendingIntent.getBroadcast(activity, aliveRequestCode, aliveIntent, PendingIntent.FLAG_IMMUTABLE);

        alarmManager = (AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE);
        // After the first trigger, the alarm repeats every 600 * 1000 ms = 10 minutes whatever
        // duration was. RTC_WAKEUP counts in wall-clock time and may wake the device.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis() + triggerTime, 600 * 1000, alivePendingIntent);
    }

    public void cancelAlarm(){
        // alivePendingIntent is assigned together with alarmManager, so checking the manager for
        // null covers both.
        if (alarmManager != null){alarmManager.cancel(alivePendingIntent);}
    }

}
