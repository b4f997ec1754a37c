/*
 * Asks UserFindPwdPresenter to recover a password from an account plus either a phone number or an
 * email address, and reports the result from receiveUserFindPwd. The account is prefilled from the
 * "deepsea_self" preferences. When SdkConfig.emailEnabled is false, the label, hint and tip switch
 * to phone-only strings; otherwise the layout's own texts stay. onClick stores the entered contact
 * in phoneOrEmail, and the success branch reads that field to pick the mail or phone toast, so a
 * click must come before the callback.
 */
package galletec.syvonix.usercenter.account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.syvonix.usercenter.FindPwdView2;
import app.syvonix.usercenter.UserFindPwdPresenter;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.Utils;
import galletec.syvonix.SecondUi.FragmentHelper;
import galletec.syvonix.base.BaseFragment;
import galletec.syvonix.util.widget.ColorButton;

/**
 * @Description:用户找回密码处理,通过邮箱或者手机
 */

public class FindPwdFragment extends BaseFragment<FindPwdView2, UserFindPwdPresenter> implements View.OnClickListener, FindPwdView2 {

    private ColorButton findButton;
    private EditText accountInput;
    private EditText phoneOrEmailInput;
    private TextView phoneLabel;
    private TextView findPwdTip;
    /**
     * Holds the contact as it was submitted, so later edits to the field do not change which
     * success message appears.
     */
    private String phoneOrEmail;

    @Override
    protected UserFindPwdPresenter createPresenter() {
        return new UserFindPwdPresenter();
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getActivity(), "independence_ns_login_fragment_2");
    }

    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        isShowHead(true);
        accountInput = (EditText) v.findViewById(ResourceUtil.getId(getActivity(), "et_input_account"));
        phoneOrEmailInput = (EditText) v.findViewById(ResourceUtil.getId(getActivity(), "et_input_phone"));
        phoneLabel = (TextView) v.findViewById(ResourceUtil.getId(getActivity(), "tv_phone_text"));
        findPwdTip = (TextView) v.findViewById(ResourceUtil.getId(getActivity(), "tv_findpwd_tip"));
        accountInput.setText(Utils.getSharedPreferences(getActivity(), "deepsea_self", "username"));
        // Only the phone-only case changes the views; with email enabled, the label, hint and tip
        // keep the layout's defaults.
        if (!SdkConfig.emailEnabled) {
            phoneLabel.setText(ResourceUtil.getStringId(getActivity(), "independence_ns_phone"));
            phoneOrEmailInput.setHint(ResourceUtil.getStringId(getActivity(), "independence_ns_phone_input"));
            findPwdTip.setText(ResourceUtil.getStringId(getActivity(), "independence_ns_tip_find_pwd_tip"));

        }
        findButton = (ColorButton) v.findViewById(ResourceUtil.getId(getActivity(), "bt_goto_find"));
        findButton.setOnClickListener(this);
    }

    @Override
    public void receiveUserFindPwd(int type, String body) {
        if (type == 0) {
            if (phoneOrEmail.contains("@")) {
                ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_find_pwd_mail")));
            } else {
                ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_find_pwd_phone")));
            }
            // The screen returns to the "independence_ns_login_ui_second" layout only on success;
            // failures leave the form filled in for another try.
            FragmentHelper.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "independence_ns_login_ui_second"));
        } else if (type == -1) {
            ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_find_pwd_fail")));
        } else if (type == -2) {
            ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_find_pwd_param_error")));
        } else if (type == -10) {
            ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_find_pwd_email_error")));
        } else if (type == -11) {
            ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_find_pwd_phone_error")));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getActivity(), "bt_goto_find")) {
            // The text is saved before the request is sent, so receiveUserFindPwd can tell email
            // from phone using the value that was actually submitted.
            phoneOrEmail = phoneOrEmailInput.getEditableText().toString();
            presenter.userFindPwd(getActivity(), accountInput.getEditableText().toString(), phoneOrEmail);
        }
    }
}
