// Stand-in for the ShanYan one-key login SDK's NetworkSwitchManager, which no registry serves; written from
// its callers in this repository. It never switches networks.
package com.chuanglan.shanyan_sdk.tool;

import android.content.Context;

public class NetworkSwitchManager {
    private static final NetworkSwitchManager INSTANCE = new NetworkSwitchManager();

    private NetworkSwitchCallback callback;

    private NetworkSwitchManager() {
    }

    public static NetworkSwitchManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void setCallback(NetworkSwitchCallback callback) {
        this.callback = callback;
    }

    public interface NetworkSwitchCallback {
        void onStart();

        void onFailure(int code, String result);

        void onSuccess(int code, String result);
    }
}
