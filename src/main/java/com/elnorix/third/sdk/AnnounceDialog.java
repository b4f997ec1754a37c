package com.elnorix.third.sdk;

import android.app.Activity;

import galletec.syvonix.sdk.dialog.PrivacyDialog;

/**
 * 首次进入的协议公告：同意后初始化，拒绝时再确认一次
 */
public class AnnounceDialog extends PrivacyDialog {
    public String agreementUrl = "";

    public AnnounceDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected String getAgreementUrl() {
        return agreementUrl;
    }
}
