// Stand-in for China Telecom's account SDK class CtAuth, which no registry serves; written from its callers
// in this repository. init only keeps its arguments.
package cn.com.chinatelecom.account.api;

import android.content.Context;

public class CtAuth {
    private static final CtAuth INSTANCE = new CtAuth();

    private volatile String appId;
    private volatile String appKey;
    private volatile TraceLogger logger;

    private CtAuth() {
    }

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appKey, TraceLogger logger) {
        this.appId = appId;
        this.appKey = appKey;
        this.logger = logger;
    }
}
