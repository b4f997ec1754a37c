/*
 * Changes an account's password. onClick captures the account and new password and passes them,
 * together with the old and confirmation passwords, to UserModifyPwdPresenter. On code 0,
 * receiveUserModifyPwd seals the new password with PwdCipher and stores it both in the
 * "deepsea_self" preferences and in the user table through SqlHelper, stamping the row with the
 * current time. It then returns to the "independence_ns_login_ui_second" layout. The account and
 * newPwd fields carry values from the click to the callback, so the callback relies on an earlier
 * click.
 */
package galletec.syvonix.usercenter.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.syvonix.usercenter.ModifyPwdView2;
import app.syvonix.usercenter.UserModifyPwdPresenter;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SqlHelper;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.Utils;
import app.syvonix.util.PwdCipher;
import galletec.syvonix.SecondUi.FragmentHelper;
import galletec.syvonix.base.BaseFragment;
import galletec.syvonix.util.widget.ColorButton;

/**
 * Description:用户修改密码处理
 */

public class ModifyPwdFragment extends BaseFragment<ModifyPwdView2, UserModifyPwdPresenter> implements View.OnClickListener, ModifyPwdView2 {

    private ColorButton modifyButton;
    private EditText accountInput;
    private EditText pwdInput;
    private EditText newPwdInput;
    private EditText confirmPwdInput;
    /**
     * Set on each submit; the callback uses these values so the local records match what was sent,
     * even if the fields are edited before the reply arrives.
     */
    private String account;
    private String newPwd;

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getActivity(), "independence_ns_login_fragment_1");
    }

    @Override
    protected UserModifyPwdPresenter createPresenter() {
        return new UserModifyPwdPresenter();
    }

    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        isShowHead(true);
        accountInput = (EditText) v.findViewById(ResourceUtil.getId(getActivity(), "et_input_account"));
        pwdInput = (EditText) v.findViewById(ResourceUtil.getId(getActivity(), "et_input_pwd"));
        confirmPwdInput = (EditText) v.findViewById(ResourceUtil.getId(getActivity(), "et_confirm_pwd"));
        newPwdInput = (EditText) v.findViewById(ResourceUtil.getId(getActivity(), "et_input_new_pwd"));
        modifyButton = (ColorButton) v.findViewById(ResourceUtil.getId(getActivity(), "bt_goto_modify"));
        modifyButton.setOnClickListener(this);
        accountInput.setText(Utils.getSharedPreferences(getActivity(),"deepsea_self","username"));
        // radioGroup is inherited from BaseFragment; this screen checks its entry with id "rl_1"
        // when it opens.
        radioGroup.check(ResourceUtil.getId(getActivity(), "rl_1"));
    }

    @Override
    public void receiveUserModifyPwd(int type, String body) {
        if (type == 0) {
            ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_modify_pwd_success")));
            // commit writes synchronously, so the preference is saved before the database row is
            // updated.
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE).edit();
            editor.putString("password", PwdCipher.seal(newPwd));
            editor.commit();
            SqlHelper helper = new SqlHelper(getActivity());
            // 单引号转义,防止输入内容破坏SQL语句
            String sql = "update user set time = '" + System.currentTimeMillis() + "',pwd = '" + PwdCipher.seal(newPwd).replace("'", "''") + "' where name = '" + account.replace("'", "''") + "'";
            helper.excuteSql(sql);
            // Navigation happens only after both the preferences and the table have been updated.
            FragmentHelper.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "independence_ns_login_ui_second"));
        } else if (type == -1) {
            ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_modify_pwd_fail")));
        } else if (type == -2) {
            ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_http_param_error")));
        } else if (type == -9) {
            ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_input_wrong_pwd")));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getActivity(), "bt_goto_modify")) {//提交修改密码
            // These are captured before the presenter call so that receiveUserModifyPwd can reuse
            // them.
            account = accountInput.getEditableText().toString();
            newPwd = newPwdInput.getEditableText().toString();
            presenter.userModifyPwd(getActivity(),  account, pwdInput.getEditableText().toString(),
                    newPwd, confirmPwdInput.getEditableText().toString());
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "bt_reback")) {
            FragmentHelper.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "independence_ns_login_ui_second"));
        }
    }
}
