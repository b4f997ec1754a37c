/*
 * Binds an email address to the current account. The user enters an email and a password, the
 * presenter sends them along with SdkConfig.userName, and receiveUserBandEmail turns the result
 * code into a confirmation dialog or a toast. On success the user returns to UserCenterActivity on
 * its user-center page.
 */
package com.elnorix.usercenter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import galletec.syvonix.base.BaseActivity;
import app.syvonix.usercenter.UserBandEmailPresenter;
import com.elnorix.usercenter.BindTipDialog;
import app.syvonix.usercenter.BandEmailView;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.Utils;

//用户中心绑定邮箱Activity
public class UserCenterBandEmailActivity extends BaseActivity<BandEmailView, UserBandEmailPresenter> implements
        BandEmailView, View.OnClickListener {

    private TextView accountText;
    private EditText emailInput;
    private EditText passwordInput;
    private TextView commitText;

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(this, "elnorix_user_band_email");
    }

    @Override
    protected void init() {
        getRightButton().setVisibility(View.INVISIBLE);
        getTitleView().setText(getString(ResourceUtil.getStringId(this, "elnorix_band_email")));
        baseSetContentView(null);
        accountText = (TextView) findViewById(ResourceUtil.getId(this, "tv_band_account_email"));
        accountText.setText(SdkConfig.userName);
        emailInput = (EditText)findViewById(ResourceUtil.getId(this, "et_email_input"));
        passwordInput = (EditText)findViewById(ResourceUtil.getId(this, "et_email_pwd_input"));
        commitText = (TextView) findViewById(ResourceUtil.getId(this, "iv_email_band_commit"));
        // Only the commit text gets a listener here; the back button id is matched in onClick
        // after the base class sees the click.
        commitText.setOnClickListener(this);
    }

    //添加控件事件
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Back button, matched by id after the base class handles the click.
        if(id == ResourceUtil.getId(this, "ib_center_back"))
        {
            super.finish();
        }
        else if(id == ResourceUtil.getId(this,"iv_email_band_commit"))
        {
            // Both inputs are read when the button is clicked and passed in the order user name,
            // password, email.
            presenter.userBandEmail(this,SdkConfig.userName,
                    passwordInput.getEditableText().toString(),emailInput.getEditableText().toString());
        }
    }

    //绑定邮箱
    @Override
    public void receiveUserBandEmail(int retCode, String jsonInfo) {
        // Zero means the email is now bound. The dialog's positive button reopens
        // UserCenterActivity with status usercenter, which its init needs, and with
        // FLAG_ACTIVITY_CLEAR_TOP.
        if (retCode == 0) {

            BindTipDialog.Builder builder = new BindTipDialog.Builder(this);
            builder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Bundle bundle = new Bundle();
                    bundle.putString("status","usercenter");
                    Utils.startActivity(UserCenterBandEmailActivity.this,
                            UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            });
            builder.Create().show();

        } else if(retCode == 1){
            // Codes 1, -7, -8 and -9 each have their own message; any other nonzero code gets the
            // general failure text.
            ToastUtil2.show(this,getString(ResourceUtil.getStringId(this, "elnorix_band_email_fail_1")));
        } else if(retCode == -7){
            ToastUtil2.show(this,getString(ResourceUtil.getStringId(this, "elnorix_band_email_fail_7")));
        }else if(retCode == -8){
            ToastUtil2.show(this,getString(ResourceUtil.getStringId(this, "elnorix_band_email_fail_8")));
        }else if(retCode == -9){
            ToastUtil2.show(this,getString(ResourceUtil.getStringId(this, "elnorix_band_email_fail_9")));
        }
        else{
            ToastUtil2.show(this,getString(ResourceUtil.getStringId(this, "elnorix_band_email_fail_fu1")));
        }
    }

    //创建Presenter
    @Override
    protected UserBandEmailPresenter createPresenter() {
        return new UserBandEmailPresenter();
    }

}
