/*
 * Collects an account, password and email, sends them to UserBandEmailPresenter on a button press,
 * and turns the integer result the presenter reports through receiveUserBandEmail into a dialog or
 * a toast. The account field is prefilled from the "username" entry of the "deepsea_self" shared
 * preferences, so a returning user only has to type a password and an email. initViews wires the
 * button, onClick forwards the raw field text, and the presenter calls back into this fragment as
 * its BandEmailView.
 */
package galletec.syvonix.usercenter.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.syvonix.usercenter.BandEmailView;
import app.syvonix.usercenter.UserBandEmailPresenter;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.Utils;
import galletec.syvonix.base.BaseFragment;
import galletec.syvonix.usercenter.activity.BindTipDialog;
import galletec.syvonix.util.widget.ColorButton;

/**
 * @Description:用户绑定邮箱处理
 */

public class BindEmailFragment extends BaseFragment<BandEmailView, UserBandEmailPresenter> implements View.OnClickListener, BandEmailView {

    private ColorButton bindButton;
    private EditText accountInput;
    private EditText pwdInput;
    private EditText emailInput;

    @Override
    protected UserBandEmailPresenter createPresenter() {
        return new UserBandEmailPresenter();
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getActivity(), "independence_ns_login_fragment_3");
    }

    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        isShowHead(true);
        accountInput = (EditText) v.findViewById(ResourceUtil.getId(getActivity(), "et_input_account"));
        pwdInput = (EditText) v.findViewById(ResourceUtil.getId(getActivity(), "et_input_pwd"));
        emailInput = (EditText) v.findViewById(ResourceUtil.getId(getActivity(), "et_input_email"));
        bindButton = (ColorButton) v.findViewById(ResourceUtil.getId(getActivity(), "bt_goto_bind"));
        bindButton.setOnClickListener(this);
        // The prefilled account stays editable; onClick reads whatever the field holds at the
        // moment of the press.
        accountInput.setText(Utils.getSharedPreferences(getActivity(), "deepsea_self", "username"));
    }

    @Override
    public void receiveUserBandEmail(int type, String body) {
        // Code 0 means success and shows a confirmation dialog instead of a toast.
        if (type == 0) {
            BindTipDialog.Builder builder = new BindTipDialog.Builder(getActivity());
            builder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    builder.dialogDismiss();
                    pwdInput.setText(null);
                    emailInput.setText(null);
                }
            });
            builder.Create().show();
        } else if (type == 1) {
            ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_band_email_fail_1")));
        } else if (type == -7) {
            ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_band_email_fail_7")));
        } else if (type == -8) {
            ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_band_email_fail_8")));
        } else if (type == -9) {
            ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_band_email_fail_9")));
        } else {
            ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_band_email_fail_fu1")));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getActivity(), "bt_goto_bind")) {
            // Field text is passed exactly as typed; this fragment does no trimming or emptiness
            // check before calling the presenter.
            presenter.userBandEmail(getActivity(), accountInput.getEditableText().toString(), pwdInput.getEditableText().toString(), emailInput.getEditableText().toString());
        }
    }
}
