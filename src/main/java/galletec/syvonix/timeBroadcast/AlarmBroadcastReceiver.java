package galletec.syvonix.timeBroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.syvonix.util.LogUtil;

/**
 * 防沉迷定时广播：限制弹窗、在线心跳、宵禁弹窗
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {
    // 系统会新建接收者实例，回调必须静态保存
    private static AlarmCallback alarmCallback;

    public interface AlarmCallback {
        void showUnderAgeDialog();

        void sendAlive();

        void showSleepDialog();
    }

    public void setAlarmCallback(AlarmCallback callback) {
        alarmCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.i("AlarmBroadcastReceiver action:" + action);
        if (alarmCallback == null || action == null) {
            return;
        }
        if (action.equals("underAgeDialog")) {
            alarmCallback.showUnderAgeDialog();
        } else if (action.equals("underAgeAlive")) {
            alarmCallback.sendAlive();
        } else if (action.equals("underAgeSleepTime")) {
            alarmCallback.showSleepDialog();
        }
    }
}
