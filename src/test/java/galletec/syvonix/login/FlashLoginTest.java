package galletec.syvonix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.SdkState;
import com.chuanglan.shanyan_sdk.core.ShanYanManager;
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.syvonix.util.SdkConfig;
import galletec.syvonix.SdkTestSupport;
import galletec.syvonix.sdk.SDKEntry;
import galletec.third.sdk.QiSuApplication;

@RunWith(RobolectricTestRunner.class)
public class FlashLoginTest extends SdkTestSupport {

    @Before
    public void initShanYan() throws Exception {
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+8613812345678");
        // what the game's application does at start
        QiSuApplication.getInstance().onCreate(activity.getApplication());
        waitUntil(() -> SdkState.initState.get() != 1);
    }

    /** The auth page the SDK asked for, as the system starts it. */
    private ShanYanOneKeyActivity authPage() throws Exception {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity.getApplication()).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(ShanYanOneKeyActivity.class, started[0]).setup().get();
    }

    @Test
    public void initReachesTheSdkAndFailsOffline() throws Exception {
        assertEquals(2, SdkState.initState.get());
        assertTrue(SdkConfig.shanyanAvailable);

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        QiSuApplication.getInstance().onCreate(activity.getApplication());
        waitUntil(() -> !SdkConfig.shanyanAvailable);
        SdkConfig.shanyanAvailable = true;
    }

    @Test
    public void oneKeyLoginWithTheCarrierTokenLogsThePlayerIn() throws Exception {
        initAndLogin("1001.login_ui=4", "1001.flash_login=1");
        ShanYanOneKeyActivity page = authPage();
        assertEquals("138****5678", ((TextView) page.findViewById(page.getResources().getIdentifier("shanyan_number", "id", page.getPackageName()))).getText().toString());

        page.findViewById(page.getResources().getIdentifier("shanyan_login_btn", "id", page.getPackageName())).performClick();
        waitUntil(() -> !events.isEmpty());
        assertEquals("loginSuccess 10001 " + SdkConfig.token, events.get(0));
        assertTrue(server.received.stream().anyMatch(r -> r.startsWith("user/flash_login [1001, 1, ")));
        assertTrue(page.isFinishing());
        assertTrue(SDKEntry.getSdkInstance().logined);
        assertEquals("sy10001", activity.getSharedPreferences("deepsea_self", 0).getString("username", ""));
    }

    @Test
    public void anAuthPageClickAfterTheLoginListenersAreClearedDoesNotCrash() throws Exception {
        initAndLogin("1001.login_ui=4", "1001.flash_login=1");
        ShanYanOneKeyActivity page = authPage();
        ShanYanManager.getInstance().clearLoginListeners();
        page.findViewById(page.getResources().getIdentifier("shanyan_login_btn", "id", page.getPackageName())).performClick();
        assertTrue(events.isEmpty());
    }

    @Test
    public void backOnTheAuthPageOpensThePasswordLogin() throws Exception {
        initAndLogin("1001.login_ui=4", "1001.flash_login=1");
        ShanYanOneKeyActivity page = authPage();
        page.onBackPressed();
        waitUntil(() -> topView() instanceof LoginView);
        assertTrue(page.isFinishing());
        assertTrue(events.isEmpty());
    }

    @Test
    public void aCarrierFailureOnLoginClosesTheAuthPageAndOpensThePasswordLogin() throws Exception {
        initAndLogin("1001.login_ui=4", "1001.flash_login=1");
        ShanYanOneKeyActivity page = authPage();
        // the SIM's number can no longer be read when the player taps login
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(null);
        page.findViewById(page.getResources().getIdentifier("shanyan_login_btn", "id", page.getPackageName())).performClick();
        waitUntil(() -> topView() instanceof LoginView);
        assertTrue(page.isFinishing());
        assertTrue(events.isEmpty());
        assertFalse(server.received.stream().anyMatch(r -> r.startsWith("user/flash_login")));
    }

    @Test
    public void withoutANumberTheAuthPageDoesNotOpenAndThePasswordLoginShows() throws Exception {
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(null);
        initAndLogin("1001.login_ui=4", "1001.flash_login=1");
        waitUntil(() -> topView() instanceof LoginView);
        assertFalse(SdkState.requestInProgress.get());
    }
}
