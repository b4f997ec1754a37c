/*
 * Changes the account password. The commit button sends the user name and the old, new and
 * confirmation passwords to the presenter, and receiveUserModifyPwd acts on the result. On success
 * the new password, passed through PwdCipher.seal, is written both to SharedPreferences and to the
 * user table row for this name before returning to UserCenterActivity. userName and newPassword
 * are kept as fields from the click because the callback needs them later.
 */
package com.elnorix.usercenter.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import galletec.syvonix.base.BaseActivity;
import app.syvonix.usercenter.UserModifyPwdPresenter;
import app.syvonix.usercenter.ModifyPwdView2;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.Utils;
import app.syvonix.util.SqlHelper;
import app.syvonix.util.PwdCipher;

//用户中心修改密码Activity
public class UserCenterModifyPwdActivity extends BaseActivity<ModifyPwdView2, UserModifyPwdPresenter> implements
        ModifyPwdView2, View.OnClickListener {

    private TextView accountText;
    private EditText oldPwdInput;
    private EditText newPwdInput;
    private EditText confirmPwdInput;
    private TextView commitText;
    private String newPassword;
    private String userName;

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(this,"elnorix_user_modify_pwd");
    }

    @Override
    protected void init() {
        getRightButton().setVisibility(View.INVISIBLE);
        getTitleView().setText(getString(ResourceUtil.getStringId(this, "elnorix_modify_pwd_ing")));
        baseSetContentView(null);
        oldPwdInput = (EditText) findViewById(ResourceUtil.getId(this, "et_pwd_input"));
        newPwdInput = (EditText) findViewById(ResourceUtil.getId(this, "et_new_pwd_input"));
        confirmPwdInput = (EditText) findViewById(ResourceUtil.getId(this, "et_confirm_new_pwd_input"));
        commitText = (TextView) findViewById(ResourceUtil.getId(this, "iv_usercenter_commit"));
        accountText = (TextView) findViewById(ResourceUtil.getId(this, "tv_account_number"));
        accountText.setText(SdkConfig.userName);

        commitText.setOnClickListener(this);
    }

    //添加控件事件
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if(id == ResourceUtil.getId(this, "ib_center_back"))
        {
            super.finish();
        }
        else if(id == ResourceUtil.getId(this,"iv_usercenter_commit"))
        {
            // Captured at click time, so edits made while the request runs do not change what is
            // stored on success.
            userName = SdkConfig.userName;
            newPassword = newPwdInput.getEditableText().toString();
            presenter.userModifyPwd(this,userName,
                    oldPwdInput.getEditableText().toString(),newPassword,confirmPwdInput.getEditableText().toString());
        }
    }

    //转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        // Doubles each single quote so the value stays inside one quoted SQL literal, so it's
        // becomes it''s. Null is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    //修改密码
    @Override
    public void receiveUserModifyPwd(int retCode, String jsonInfo) {
        // Only a zero code changes stored data. Codes -1, -2 and -9 show their own messages, and
        // other codes show none.
        if (retCode == 0) {

            ToastUtil2.show(this,getString(ResourceUtil.getStringId(this, "elnorix_modify_pwd_success")));
            //存储修改后的密码
            SharedPreferences pref;
            SharedPreferences.Editor editor;
            //用SP存储信息
            pref = getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
            editor = pref.edit();
            editor.putString("password", PwdCipher.seal(newPassword));
            // commit writes synchronously, so the saved password is on disk before the database
            // update and the screen change.
            editor.commit();
            //修改数据库
            SqlHelper helper = new SqlHelper(this);
            // Sets time to the current epoch milliseconds and pwd to the sealed password in the
            // row whose name matches, with both string values escaped for their quoted literals.
            String sql = "update user set time = '" + System.currentTimeMillis() + "',pwd = '" + escapeSql(PwdCipher.seal(newPassword)) + "' where name = '" + escapeSql(userName) + "'";
            helper.excuteSql(sql);
            // The status extra makes the reopened center show its user-center page, since its init
            // reads it.
            Bundle bundle = new Bundle();
            bundle.putString("status","usercenter");
            Utils.startActivity(UserCenterModifyPwdActivity.this,
                    UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if(retCode == -1){
            ToastUtil2.show(this,getString(ResourceUtil.getStringId(this, "elnorix_modify_pwd_fail")));
        } else if(retCode == -2){
            ToastUtil2.show(this,getString(ResourceUtil.getStringId(this, "elnorix_http_param_error")));
        }else if(retCode == -9){
            ToastUtil2.show(this,getString(ResourceUtil.getStringId(this, "elnorix_input_wrong_pwd")));
        }
    }

    //创建Presenter
    @Override
    protected UserModifyPwdPresenter createPresenter() {
        return new UserModifyPwdPresenter();
    }

}
