package com.elnorix.usercenter.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorix.base.BaseActivity;
import com.elnorix.usercenter.ServicePresenter;
import com.elnorix.usercenter.UserCenterModifyPwdView;
import com.elnorix.util.ResourceUtil;
import com.elnorix.util.SDKSettings;
import com.elnorix.util.ToastUtil;
import com.elnorix.util.Utils;
import com.elnorix.util.DatabaseHelper;

//用户中心修改密码Activity
public class UserCenterModifyPwdActivity extends BaseActivity<UserCenterModifyPwdView, ServicePresenter> implements
        UserCenterModifyPwdView, View.OnClickListener {

    private TextView accountText;
    private EditText oldPwdInput;
    private EditText newPwdInput;
    private EditText confirmPwdInput;
    private TextView commitText;
    private String newPassword;
    private String userName;

    @Override
    protected int getLayoutResId() {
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
        accountText.setText(SDKSettings.uname);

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
            userName = SDKSettings.uname;
            newPassword = newPwdInput.getEditableText().toString();
            mPresenter.userModifyPwd(this,userName,
                    oldPwdInput.getEditableText().toString(),newPassword,confirmPwdInput.getEditableText().toString());
        }
    }

    //转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    //修改密码
    @Override
    public void receiveUserModifyPwd(int retCode, String jsonInfo) {
        if (retCode == 0) {

            ToastUtil.show(this,getString(ResourceUtil.getStringId(this, "elnorix_modify_pwd_success")));
            //存储修改后的密码
            SharedPreferences pref;
            SharedPreferences.Editor editor;
            //用SP存储信息
            pref = getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
            editor = pref.edit();
            editor.putString("password", newPassword);
            editor.commit();
            //修改数据库
            DatabaseHelper helper = new DatabaseHelper(this);
            String sql = "update user set time = '" + System.currentTimeMillis() + "',pwd = '" + escapeSql(newPassword) + "' where name = '" + escapeSql(userName) + "'";
            helper.excuteSql(sql);
            Bundle bundle = new Bundle();
            bundle.putString("status","usercenter");
            Utils.startActivity(UserCenterModifyPwdActivity.this,
                    UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if(retCode == -1){
            ToastUtil.show(this,getString(ResourceUtil.getStringId(this, "elnorix_modify_pwd_fail")));
        } else if(retCode == -2){
            ToastUtil.show(this,getString(ResourceUtil.getStringId(this, "elnorix_http_param_error")));
        }else if(retCode == -9){
            ToastUtil.show(this,getString(ResourceUtil.getStringId(this, "elnorix_input_wrong_pwd")));
        }
    }

    //创建Presenter
    @Override
    protected ServicePresenter CreatePresenter() {
        return new ServicePresenter();
    }

}
