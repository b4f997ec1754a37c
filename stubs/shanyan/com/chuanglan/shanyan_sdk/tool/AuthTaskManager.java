// Stand-in for the ShanYan one-key login SDK's AuthTaskManager (local-number check), which no registry
// serves; written from its callers in this repository. The game never uses the local-number check, so
// execute() does nothing.
package com.chuanglan.shanyan_sdk.tool;

import android.content.Context;

import com.cmic.sso.sdk.auth.AuthnHelper;

import java.util.concurrent.ExecutorService;

public class AuthTaskManager {
    private static final AuthTaskManager INSTANCE = new AuthTaskManager();

    private AuthTaskCallback callback;

    private AuthTaskManager() {
    }

    public static AuthTaskManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AuthnHelper authnHelper, String appId) {
    }

    public void setCallback(AuthTaskCallback callback) {
        this.callback = callback;
    }

    public void execute(ExecutorService executor) {
    }

    public interface AuthTaskCallback {
        void onStart();

        void onFailure(int code, String operator, String result, int type, String innerCode, String innerDesc, long duration);

        void onSuccess(int code, String operator, String result, String innerCode, long duration);
    }
}
