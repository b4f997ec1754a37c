package galletec.syvonix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import galletec.syvonix.SdkTestSupport;
import galletec.syvonix.login.LoginResult;
import galletec.syvonix.sdk.callback.LoginCallback;

@RunWith(RobolectricTestRunner.class)
public class SDKEntryExitAndPushTest extends SdkTestSupport {

    @Test
    public void exitGameAsksAndOnlySureTellsTheGameToExit() {
        SDKEntry.getSdkInstance().exitGame(activity, exit -> events.add("exit " + exit));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定退出游戏吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());

        SDKEntry.getSdkInstance().exitGame(activity, exit -> events.add("exit " + exit));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[exit true]", events.toString());
    }

    @Test
    public void aSuccessfulLoginSendsThePushBroadcastWhenPushIsOn() throws Exception {
        startServer();
        agreePrivacy();
        SDKEntry.getSdkInstance().initSdk(activity, initCallback(), true);
        waitUntil(() -> SDKEntry.getSdkInstance().initialized);
        SDKEntry.getSdkInstance().login(activity, new LoginCallback() {
            public void onLoginSuccess(int code, LoginResult result) {
                events.add("loginSuccess " + code);
            }

            public void onLoginFailed(int code, String msg) {
            }

            public void onLoginError(String msg) {
            }
        });
        // what the login screens do on success; isPush is saved by every login
        SDKEntry.getSdkInstance().getCallBack().onLoginCallback(0, new LoginResult("1", "0", "t", "player"), "");
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty());
        activity.getSharedPreferences("deepsea_self", 0).edit().putString("isPush", "true").commit();
        SDKEntry.getSdkInstance().getCallBack().onLoginCallback(0, new LoginResult("1", "0", "t", "player"), "");

        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("galletec.syvonix.pushBroadcast", sent.get(0).getAction());
        assertTrue(events.contains("loginSuccess 0"));
    }
}
