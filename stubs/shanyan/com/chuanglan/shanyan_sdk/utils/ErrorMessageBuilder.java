// Stand-in for the ShanYan one-key login SDK's ErrorMessageBuilder, which no registry serves; written from
// its callers in this repository.
package com.chuanglan.shanyan_sdk.utils;

public class ErrorMessageBuilder {
    private ErrorMessageBuilder() {
    }

    public static String build(int code, String message, String innerDesc) {
        return message + " (" + code + ": " + innerDesc + ")";
    }
}
