// Stand-in for the ShanYan one-key login SDK's OneKeyLoginManager (the public facade), which no registry serves;
// written from its callers in this repository. Every call is handed to ShanYanManager, whose own state
// machine, callbacks and codes run the flow.
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.core.ShanYanManager;
import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    private static volatile OneKeyLoginManager instance;

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        if (instance == null) {
            synchronized (OneKeyLoginManager.class) {
                if (instance == null) {
                    instance = new OneKeyLoginManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String appId, InitListener listener) {
        ShanYanManager.getInstance().init2(0, context, appId, listener);
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        ShanYanManager.getInstance().setUIConfig(portrait, landscape, null);
        ShanYanManager.getInstance().applyUIConfig();
    }

    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        ShanYanManager.getInstance().startLoginAuth(isFinish, openListener, loginListener);
    }

    public void finishAuthActivity() {
        ShanYanManager.getInstance().quitAuthPage();
    }

    public void setActionListener(ActionListener listener) {
        ShanYanManager.getInstance().setActionListener(listener);
    }
}
