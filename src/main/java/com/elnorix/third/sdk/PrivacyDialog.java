package com.elnorix.third.sdk;

import android.app.Activity;

import galletec.syvonix.sdk.dialog.RefuseDialog;

/**
 * 拒绝协议后的二次确认：同意回到公告，再拒绝则退出
 */
public class PrivacyDialog extends RefuseDialog {
    public String agreementUrl = "";

    public PrivacyDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected String getAgreementUrl() {
        return agreementUrl;
    }
}
