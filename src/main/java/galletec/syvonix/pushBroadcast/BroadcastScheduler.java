package galletec.syvonix.pushBroadcast;

import android.app.Activity;
import android.content.Intent;

import app.syvonix.util.LogUtil;
import app.syvonix.util.Utils;

/**
 * 登录成功后发出推送广播：登录时写入的 deepsea_self/isPush 为 "true"（或 force 为 true）时发送，
 * 广播 action 为 "包名.pushBroadcast"，游戏可自行注册接收。
 */
public class BroadcastScheduler {

    public static void startBroadcast(boolean force, Activity activity) {
        if (force || "true".equals(Utils.getSharedPreferences(activity, "deepsea_self", "isPush"))) {
            Intent intent = new Intent(activity.getPackageName() + ".pushBroadcast");
            intent.setPackage(activity.getPackageName());
            activity.sendBroadcast(intent);
            LogUtil.i("push broadcast sent");
        }
    }
}
