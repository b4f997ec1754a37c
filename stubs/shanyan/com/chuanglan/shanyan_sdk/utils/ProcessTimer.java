// Stand-in for the ShanYan one-key login SDK's ProcessTimer, which no registry serves; written from its
// callers in this repository. The core only starts and cancels it; this stand-in sets no timeout.
package com.chuanglan.shanyan_sdk.utils;

public class ProcessTimer {
    private ProcessTimer() {
    }

    public static void start(String operator, int timeoutMs, int processName, long nowUptime, long uptimeStart, long wallStart) {
    }

    public static void cancel() {
    }
}
