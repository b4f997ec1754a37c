/*
 * Hosts the login and registration flow without a title bar and locks the orientation from
 * SdkConfig. It opens the register screen when no username is stored and the login screen
 * otherwise.
 */
package galletec.syvonix.SecondUi;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import app.syvonix.util.ResourceUtil;
import app.syvonix.util.Utils;
import app.syvonix.util.SdkConfig;

public class FragmentLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because the framework refuses
        // window features once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(this, "independence_ns_login_fragment_head"));
        // A screenOrientation of 0 selects sensor landscape; any other value, such as 1, selects
        // fixed portrait.
        if (SdkConfig.screenOrientation == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The username saved under deepsea_self picks the first screen: an empty string routes to
        // registration, and any other value routes to login.
        String username = Utils.getSharedPreferences(FragmentLoginActivity.this, "deepsea_self", "username");
        if (username.equals("")) {
            FragmentHelper.replaceFragment(FragmentLoginActivity.this,
                    ResourceUtil.getLayoutId(this, "independence_ns_login_fragment_register"));
        } else {
            FragmentHelper.replaceFragment(FragmentLoginActivity.this,
                    ResourceUtil.getLayoutId(this, "independence_ns_login_ui_second"));
        }

    }
    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the activity with no exit transition.
        FragmentLoginActivity.this.overridePendingTransition(0, 0);
    }
}
