/*
 * Unbinds the phone number from the account in two steps: first a verification code is requested
 * for SdkConfig.token, then the code the user types is submitted with the same token. Both
 * requests go through UserUnBandPhonePresenter, and their results are handled in
 * receiveUserUnBandPhoneGetCode and receiveUserUnBandPhone. A successful code request disables the
 * code button and starts a 60-second CountDownTimer that rewrites the button text each second, and
 * onFinish enables it again. Submitting or destroying the activity resets the button and stops the
 * timer.
 */
package com.elnorix.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import galletec.syvonix.base.BaseActivity;
import app.syvonix.usercenter.UserUnBandPhonePresenter;
import app.syvonix.usercenter.UnBandPhoneView;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.Utils;

/**
 * 手机解绑的页面UI
 */


public class UserCenterUnbandPhoneActivity extends BaseActivity<UnBandPhoneView, UserUnBandPhonePresenter> implements UnBandPhoneView, View.OnClickListener {
    /**
     * Total countdown of 60000 ms with 1000 ms ticks, matching the "60s" label set when the code
     * is sent.
     */
    private long countDownMillis = 60 * 1000;
    private long tickIntervalMillis = 1000;
    /**
     * Built once by the field initializer, so the same timer object is restarted on every
     * successful code request instead of being recreated.
     */
    private CountDownTimer timer = new CountDownTimer(countDownMillis, tickIntervalMillis) {

        @Override
        public void onTick(long timeInMills) {
            try {
                if (codeButton != null) {
                    // Shows the label followed by whole seconds left; for example, 42700 ms
                    // remaining becomes "42s" because long division drops the fraction.
                    codeButton.setText(UserCenterUnbandPhoneActivity.this.getString(ResourceUtil.getStringId(UserCenterUnbandPhoneActivity.this, "elnorix_get_code_time")) + timeInMills / 1000 + "s");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            try {
                if (codeButton != null) {
                    codeButton.setEnabled(true);
                    // The int overload of setText loads the string resource, putting back the
                    // default button label.
                    codeButton.setText(ResourceUtil.getStringId(UserCenterUnbandPhoneActivity.this, "elnorix_get_code"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private TextView phoneText;  //显示手机号
    private TextView accountText;  //显示账号名称
    private EditText codeInput;  //手机验证码输入框
    private TextView codeButton;  //获取手机验证码的按钮
    private TextView commitButton;  //提交本次手机解绑的操作

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(this, "elnorix_user_unbind_phone");
    }

    @Override
    protected void init() {
        getRightButton().setVisibility(View.INVISIBLE);
        getTitleView().setText(getString(ResourceUtil.getStringId(this, "elnorix_sure_unband_phone")));
        baseSetContentView(null);

        phoneText = (TextView) findViewById(ResourceUtil.getId(this, "tv_unband_phone_number"));
        accountText = (TextView) findViewById(ResourceUtil.getId(this, "tv_unband_account_number"));
        codeButton = (TextView) findViewById(ResourceUtil.getId(this, "tv_unband_get_code"));
        codeInput = (EditText) findViewById(ResourceUtil.getId(this, "et_unband_code_input"));
        commitButton = (TextView) findViewById(ResourceUtil.getId(this, "usercenter_unband_commit"));

        commitButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);

        phoneText.setText(SdkConfig.phone);
        accountText.setText(SdkConfig.userName);
    }

    @Override
    protected UserUnBandPhonePresenter createPresenter() {
        return new UserUnBandPhonePresenter();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceUtil.getId(this, "ib_center_back")) {
            finish();
        } else if (id == ResourceUtil.getId(this, "tv_unband_get_code")) {
            presenter.userUnBandPhoneGetCode(this, SdkConfig.token);
        } else if (id == ResourceUtil.getId(this, "usercenter_unband_commit")) {
            // CountDownTimer.cancel does not call onFinish, so onFinish is invoked directly first
            // to enable the code button and reset its text before the countdown stops.
            if (timer != null) {
                timer.onFinish();
                timer.cancel();
            }
            // The code is sent exactly as typed; an empty field is submitted as an empty string.
            presenter.userUnBandPhone(this, SdkConfig.token, codeInput.getEditableText().toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Same reset-then-cancel order as on submit, so no further tick updates the button after
        // the activity is destroyed.
        if (timer != null) {
            timer.onFinish();
            timer.cancel();
        }
        super.onDestroy();
    }


    @Override
    public void receiveUserUnBandPhone(int code, String result) {
        if (code == 0) {
            //进入用户中心界面
            ToastUtil2.show(UserCenterUnbandPhoneActivity.this, UserCenterUnbandPhoneActivity.this.getString(ResourceUtil.getStringId(this, "elnorix_unband_success_tip")));
            Bundle bundle = new Bundle();
            bundle.putString("status", "usercenter");
            Utils.startActivity(UserCenterUnbandPhoneActivity.this, UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (code == -11) {
            ToastUtil2.show(UserCenterUnbandPhoneActivity.this, UserCenterUnbandPhoneActivity.this.getString(ResourceUtil.getStringId(this, "elnorix_your_account_unbind_phone")));
        } else if (code == -2) {
            ToastUtil2.show(UserCenterUnbandPhoneActivity.this, UserCenterUnbandPhoneActivity.this.getString(ResourceUtil.getStringId(this, "elnorix_find_pwd_param_error")));
        } else if (code == -1) {
            ToastUtil2.show(UserCenterUnbandPhoneActivity.this, UserCenterUnbandPhoneActivity.this.getString(ResourceUtil.getStringId(this, "elnorix_your_send_code_error")));
        } else {
            ToastUtil2.show(UserCenterUnbandPhoneActivity.this, UserCenterUnbandPhoneActivity.this.getString(ResourceUtil.getStringId(this, "elnorix_request_time_out_tip")));
        }
    }

    @Override
    public void receiveUserUnBandPhoneGetCode(int code, String result) {
        // Only code 0 starts the countdown; the button is disabled first so it cannot be pressed
        // again until onFinish enables it.
        if (code == 0) {
            codeButton.setEnabled(false);
            codeButton.setText("60s");
            timer.start();
        } else if (code == -11) {
            ToastUtil2.show(UserCenterUnbandPhoneActivity.this, UserCenterUnbandPhoneActivity.this.getString(ResourceUtil.getStringId(this, "elnorix_your_account_unbind_phone")));
        } else if (code == -2) {
            ToastUtil2.show(UserCenterUnbandPhoneActivity.this, UserCenterUnbandPhoneActivity.this.getString(ResourceUtil.getStringId(this, "elnorix_find_pwd_param_error")));
        } else if (code == -1) {
            ToastUtil2.show(UserCenterUnbandPhoneActivity.this, UserCenterUnbandPhoneActivity.this.getString(ResourceUtil.getStringId(this, "elnorix_your_send_code_error")));
        }
    }
}
