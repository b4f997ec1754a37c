package galletec.syvonix.pushBroadcast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.syvonix.util.LogUtil;

/**
 * 登录成功后发出一次推送广播：登录时写入的 deepsea_self/isPush 为 "true" 时发送并清除，
 * force 为 true 时不看该标记。广播 action 为 "包名.pushBroadcast"，游戏可自行注册接收。
 */
public class BroadcastScheduler {

    public static void startBroadcast(boolean force, Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
        if (force || "true".equals(sp.getString("isPush", ""))) {
            sp.edit().putString("isPush", "false").apply();
            Intent intent = new Intent(activity.getPackageName() + ".pushBroadcast");
            intent.setPackage(activity.getPackageName());
            activity.sendBroadcast(intent);
            LogUtil.i("push broadcast sent");
        }
    }
}
