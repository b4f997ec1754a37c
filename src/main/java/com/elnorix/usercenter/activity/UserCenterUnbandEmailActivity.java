package com.elnorix.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnorix.base.BaseActivity;
import com.elnorix.usercenter.UserCenterUnbandEmailPresenter;
import com.elnorix.usercenter.UserCenterUnbandEmailView;
import com.elnorix.util.ResourceUtil;
import com.elnorix.util.SDKSettings;
import com.elnorix.util.ToastUtil;
import com.elnorix.util.Utils;

/**
 * 解绑邮箱的页面UI
 */
public class UserCenterUnbandEmailActivity extends BaseActivity<UserCenterUnbandEmailView, UserCenterUnbandEmailPresenter> implements UserCenterUnbandEmailView, View.OnClickListener {
    private static TextView mailText;  //显示邮箱的地方
    private static TextView accountText;  //显示要解绑邮箱的账号名称
    private static TextView submitButton;    //提交解绑申请的按钮

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId(this, "elnorix_user_unbind_email");
    }

    @Override
    protected void init() {
        baseSetContentView(null);
        getRightButton().setVisibility(View.INVISIBLE);

        mailText = (TextView) findViewById(ResourceUtil.getId(this, "tv_unband_phone_number"));
        accountText = (TextView) findViewById(ResourceUtil.getId(this, "tv_unband_account_number"));
        submitButton = (TextView) findViewById(ResourceUtil.getId(this, "usercenter_unband_email_commit"));

        mailText.setText(SDKSettings.mail);
        accountText.setText(this.getString(ResourceUtil.getStringId(this, "elnorix_your_account_number")) + SDKSettings.uname);

        submitButton.setOnClickListener(this);
        getTitleView().setText(getString(ResourceUtil.getStringId(this, "elnorix_sure_unband_email")));
    }

    @Override
    protected UserCenterUnbandEmailPresenter CreatePresenter() {
        return new UserCenterUnbandEmailPresenter();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceUtil.getId(this, "ib_center_back")) {
            finish();
        } else if (id == ResourceUtil.getId(this, "usercenter_unband_email_commit")) {
            mPresenter.userUnBandEmail(this, SDKSettings.token);
        }
    }

    @Override
    public void receiveUserUnBandEmail(int code, String result) {
        if (code == 0) {
            //进入用户中心界面
            ToastUtil.show(UserCenterUnbandEmailActivity.this, UserCenterUnbandEmailActivity.this.getString(ResourceUtil.getStringId(this, "elnorix_unband_email_tip")));
            Bundle bundle = new Bundle();
            bundle.putString("status", "usercenter");
            Utils.startActivity(UserCenterUnbandEmailActivity.this, UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }
}
