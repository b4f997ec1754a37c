// Stand-in for the ShanYan one-key login SDK's ReportManager (statistics upload), which no registry serves;
// written from its callers in this repository. Nothing is uploaded.
package com.chuanglan.shanyan_sdk.tool;

import android.content.Context;

public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    private ReportManager() {
    }

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
    }

    public void report(int code, String operator, int processName, String stage, String okFlag, String result,
                       String startWallMs, long duration, long totalDuration, String innerCode, String innerDesc,
                       boolean isSdkLogger, boolean hasPermission) {
    }
}
