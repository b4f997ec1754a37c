// Stand-in for China Mobile's one-key login SDK class AuthnHelper, which no registry serves; written from
// its callers in this repository. The ShanYan auth page is its own, so there is no carrier page to close.
package com.cmic.sso.sdk.auth;

import android.content.Context;

public class AuthnHelper {
    private static volatile AuthnHelper instance;

    private AuthnHelper() {
    }

    public static AuthnHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AuthnHelper.class) {
                if (instance == null) {
                    instance = new AuthnHelper();
                }
            }
        }
        return instance;
    }

    public void quitAuthActivity() {
    }
}
