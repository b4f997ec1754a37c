/*
 * Shows the current email (SdkConfig.mail) and account name, and on a tap of the commit button
 * asks UserUnBandEmailPresenter to unbind the email for SdkConfig.token. The activity is both the
 * view and the click listener: init wires the layout, onClick dispatches by view id, and
 * receiveUserUnBandEmail handles the outcome. Only a code of 0 acts, by showing a toast and
 * returning to UserCenterActivity; any other code leaves the screen as it is.
 */
package com.elnorix.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import galletec.syvonix.base.BaseActivity;
import app.syvonix.usercenter.UserUnBandEmailPresenter;
import app.syvonix.usercenter.UnBandEmailView;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.Utils;

/**
 * 解绑邮箱的页面UI
 */
public class UserCenterUnbandEmailActivity extends BaseActivity<UnBandEmailView, UserUnBandEmailPresenter> implements UnBandEmailView, View.OnClickListener {
    private TextView mailText;  //显示邮箱的地方
    private TextView accountText;  //显示要解绑邮箱的账号名称
    private TextView submitButton;    //提交解绑申请的按钮

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(this, "elnorix_user_unbind_email");
    }

    @Override
    protected void init() {
        baseSetContentView(null);
        getRightButton().setVisibility(View.INVISIBLE);

        // The email text goes into the view with id tv_unband_phone_number, which this email
        // layout uses for the address line.
        mailText = (TextView) findViewById(ResourceUtil.getId(this, "tv_unband_phone_number"));
        accountText = (TextView) findViewById(ResourceUtil.getId(this, "tv_unband_account_number"));
        submitButton = (TextView) findViewById(ResourceUtil.getId(this, "usercenter_unband_email_commit"));

        mailText.setText(SdkConfig.mail);
        // The account line is the localized prefix string followed directly by SdkConfig.userName,
        // with no separator added here.
        accountText.setText(this.getString(ResourceUtil.getStringId(this, "elnorix_your_account_number")) + SdkConfig.userName);

        submitButton.setOnClickListener(this);
        getTitleView().setText(getString(ResourceUtil.getStringId(this, "elnorix_sure_unband_email")));
    }

    @Override
    protected UserUnBandEmailPresenter createPresenter() {
        return new UserUnBandEmailPresenter();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Ids are resolved by name at run time through ResourceUtil, so they are not compile-time
        // constants and are compared with if/else instead of switch cases.
        if (id == ResourceUtil.getId(this, "ib_center_back")) {
            finish();
        } else if (id == ResourceUtil.getId(this, "usercenter_unband_email_commit")) {
            presenter.userUnBandEmail(this, SdkConfig.token);
        }
    }

    @Override
    public void receiveUserUnBandEmail(int code, String result) {
        if (code == 0) {
            //进入用户中心界面
            ToastUtil2.show(UserCenterUnbandEmailActivity.this, UserCenterUnbandEmailActivity.this.getString(ResourceUtil.getStringId(this, "elnorix_unband_email_tip")));
            Bundle bundle = new Bundle();
            bundle.putString("status", "usercenter");
            // The "status" value "usercenter" together with FLAG_ACTIVITY_CLEAR_TOP sends the user
            // back to UserCenterActivity, removing activities above an existing instance from the
            // back stack.
            Utils.startActivity(UserCenterUnbandEmailActivity.this, UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }
}
