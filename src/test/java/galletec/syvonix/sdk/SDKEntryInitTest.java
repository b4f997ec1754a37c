package galletec.syvonix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galletec.syvonix.SdkTestSupport;
import galletec.syvonix.register.RegisterTermsWebView;
import galletec.syvonix.sdk.dialog.PrivacyDialog;
import galletec.syvonix.sdk.dialog.RefuseDialog;
import galletec.syvonix.usercenter.account.PermissionDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class SDKEntryInitTest extends SdkTestSupport {

    @Test
    public void firstRunAgreeingToPrivacyInitialisesAgainstTheServer() throws Exception {
        startServer();
        SDKEntry.getSdkInstance().initSdk(activity, initCallback(), true);
        Dialog privacy = latestDialog();
        assertTrue(privacy instanceof PrivacyDialog && privacy.isShowing());

        click(privacy, "tv_privacy_policy");
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterTermsWebView.class.getName(), terms.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8787/terms/privacy.html", terms.getStringExtra("url"));

        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        click(privacy, "btn_privacy_confirm");
        waitUntil(() -> events.contains("initSuccess 0 初始化成功"));
        waitUntil(() -> server.received.size() == 3);
        assertTrue(server.received.stream().anyMatch(r -> r.startsWith("index/activate [1001, 1, ")));
        assertTrue(server.received.stream().anyMatch(r -> r.startsWith("index/inapp [1001, 1, ")));
        assertTrue(server.received.stream().anyMatch(r -> r.startsWith("index/fa_agree [1001, 1, ") && r.endsWith(", 9774d56d682e549c]")));
        assertTrue(SDKEntry.getSdkInstance().initialized);
        assertTrue(activity.getSharedPreferences("independence_ns_sdk_privacy", 0).getBoolean("agreed", false));
    }

    @Test
    public void refusingTwiceEndsTheGameAndAgreeingInTheRefuseDialogGoesBack() throws Exception {
        SDKEntry.getSdkInstance().initSdk(activity, initCallback(), true);
        click(latestDialog(), "btn_privacy_refuse");
        Dialog refuse = latestDialog();
        assertTrue(refuse instanceof RefuseDialog && refuse.isShowing());

        click(refuse, "btn_privacy_confirm");
        assertTrue(latestDialog() instanceof PrivacyDialog && latestDialog().isShowing());
        click(latestDialog(), "btn_privacy_refuse");
        click(latestDialog(), "btn_privacy_refuse");
        assertTrue(activity.isFinishing());
        assertTrue(events.isEmpty());
    }

    @Test
    public void laterRunsInitialiseWithoutTheDialog() throws Exception {
        startServer();
        agreePrivacy();
        SDKEntry.getSdkInstance().initSdk(activity, initCallback(), true);
        assertEquals(null, latestDialog());
        waitUntil(() -> events.contains("initSuccess 0 初始化成功"));
    }

    @Test
    public void aServerThatIsDownOrRefusesFailsTheInit() throws Exception {
        agreePrivacy();
        SDKEntry.getSdkInstance().initSdk(activity, initCallback(), true);
        waitUntil(() -> events.contains("initFailed -100 初始化失败"));

        startServer("1001.channels=2");
        SDKEntry.getSdkInstance().initSdk(activity, initCallback(), true);
        waitUntil(() -> events.size() == 2);
        assertEquals("initFailed -100 初始化失败", events.get(1));
        assertFalse(SDKEntry.getSdkInstance().initialized);
    }

    @Test
    public void anInitAnswerThatIsNotWholeJsonFailsTheInit() throws Exception {
        startServer("1001.notice={");
        agreePrivacy();
        SDKEntry.getSdkInstance().initSdk(activity, initCallback(), true);
        waitUntil(() -> !events.isEmpty());
        assertEquals("initFailed -100 初始化失败", events.get(0));
        assertFalse(SDKEntry.getSdkInstance().initialized);
    }

    @Test
    public void aPermissionAlreadyGrantedIsNotAskedFor() throws Exception {
        startServer();
        activity.getSharedPreferences("independence_ns_sdk_privacy", 0).edit().putBoolean("agreed", true).commit();
        SDKEntry.getSdkInstance().initSdk(activity, initCallback(), true);
        waitUntil(() -> events.contains("initSuccess 0 初始化成功"));
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("permission"));
    }

    @Test
    public void theFirstInitAfterConsentAsksForPermissionsOnce() throws Exception {
        startServer();
        activity.getSharedPreferences("independence_ns_sdk_privacy", 0).edit().putBoolean("agreed", true).commit();
        // not granted yet (Robolectric grants what the manifest requests)
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).requestedPermissions = new String[0];
        SDKEntry.getSdkInstance().initSdk(activity, initCallback(), true);
        waitUntil(() -> events.size() == 1);
        PermissionDialogFragment dialog = (PermissionDialogFragment) activity.getFragmentManager().findFragmentByTag("permission");
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);

        dialog.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.getSharedPreferences("independence_ns_sdk_privacy", 0).getBoolean("independence_ns_sdk_privacy_requested", false));
    }
}
