// Stand-in for the ShanYan one-key login SDK's auth page ShanYanOneKeyActivity, which no registry serves;
// written from its callers in this repository. Layout: res/layout/shanyan_auth_page.xml.
package com.chuanglan.shanyan_sdk.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.core.ShanYanManager;
import com.chuanglan.shanyan_sdk.tool.AuthRequestManager;
import com.chuanglan.shanyan_sdk.tool.AuthUIManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import java.lang.ref.WeakReference;

public class ShanYanOneKeyActivity extends Activity {
    /** The page on screen, finished by ShanYanManager.quitAuthPage. */
    public static WeakReference<Activity> activityReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        ShanYanUIConfig config = AuthUIManager.getInstance().getConfig(landscape);
        if (config.isDialogTheme()) {
            setTheme(android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        activityReference = new WeakReference<Activity>(this);
        setContentView(getResources().getIdentifier("shanyan_auth_page", "layout", getPackageName()));
        if (config.isDialogTheme()) {
            setFinishOnTouchOutside(false);
            getWindow().setLayout(px(config.getDialogWidth()), px(config.getDialogHeight()));
        }

        TextView number = (TextView) findViewById(id("shanyan_number"));
        number.setText(AuthRequestManager.getInstance().getMaskedNumber());
        number.setTextColor(config.getNumberColor());

        Button loginButton = (Button) findViewById(id("shanyan_login_btn"));
        if (config.getLogBtnText() != null) {
            loginButton.setText(config.getLogBtnText());
        }
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setClickable(false);
                AuthRequestManager.getInstance().login();
            }
        });
        ShanYanManager.getInstance().setLoginButton(loginButton);

        if (savedInstanceState == null) {
            AuthRequestManager.getInstance().onAuthPageShown();
        } else {
            AuthRequestManager.isAuthPageShowing = true;
        }
    }

    @Override
    public void onBackPressed() {
        AuthRequestManager.getInstance().cancelByUser();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityReference != null && activityReference.get() == this) {
            activityReference = null;
            AuthRequestManager.isAuthPageShowing = false;
        }
    }

    private int id(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }

    private int px(int dp) {
        if (dp <= 0) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
