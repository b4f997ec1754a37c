/*
 * Lets the user change their password by entering the account, current password, new password and
 * confirmation, as one tab among the user-center dialogs. Submit passes all four fields to
 * UserModifyPwdPresenter and keeps the account and new password in fields. receiveUserModifyPwd
 * needs those two saved values: on success it stores the sealed new password in the "deepsea_self"
 * preferences and in the local user table, then closes. The other tabs open their own dialog
 * through DialogManager and dismiss this one.
 */
package galletec.syvonix.usercenter.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import galletec.syvonix.base.BaseDialog;
import galletec.syvonix.dialog2.DialogManager;
import app.syvonix.usercenter.ModifyPwdView2;
import app.syvonix.usercenter.UserModifyPwdPresenter;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.SqlHelper;
import app.syvonix.util.Utils;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.PwdCipher;
import galletec.syvonix.util.widget.ColorButton;
import galletec.syvonix.util.widget.DensityUtil;
import galletec.syvonix.util.widget.DialogHolder;
import galletec.syvonix.util.widget.ButtonDrawables;

public class ModifyPwdView extends BaseDialog<ModifyPwdView2, UserModifyPwdPresenter> implements
        View.OnClickListener, ModifyPwdView2 {

    private ColorButton commitButton;
    private TextView backButton, backText;
    private Button modifyPwdButton, findPwdButton, bandEmailButton, bandPhoneButton, cancellationButton;
    private EditText accountEdit, passwordEdit, newPwdEdit, confirmPwdEdit;
    /**
     * Plain new password kept from the last submit; it is sealed with PwdCipher only when the
     * success callback stores it.
     */
    private String newPassword;
    /**
     * Account name from the last submit, used as the row key in the user table update.
     */
    private String account;

    public ModifyPwdView(Context context) {
        super(context, ResourceUtil.getStyleId(context, "independence_ns_dialog"));
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), "independence_ns_user_center_modify_pwd_dialog");
    }

    @Override
    protected UserModifyPwdPresenter createPresenter() {
        return new UserModifyPwdPresenter();
    }

    @Override
    protected void convertView(DialogHolder holder) {
        backButton = (TextView) holder.getView(ResourceUtil.getId(getViewContext(), "usercener_back"));
        modifyPwdButton = (Button) holder.getView(ResourceUtil.getId(getViewContext(), "modify_pwd"));
        findPwdButton = (Button) holder.getView(ResourceUtil.getId(getViewContext(), "find_pwd"));
        bandEmailButton = (Button) holder.getView(ResourceUtil.getId(getViewContext(), "band_email"));
        bandPhoneButton = (Button) holder.getView(ResourceUtil.getId(getViewContext(), "band_phone"));
        commitButton = (ColorButton) holder.getView(ResourceUtil.getId(getViewContext(), "usercenter_commit"));
        cancellationButton = (Button) holder.getView(ResourceUtil.getId(getViewContext(), "cancellation"));

        cancellationButton.setOnClickListener(this);
        modifyPwdButton.setOnClickListener(this);
        findPwdButton.setOnClickListener(this);
        bandEmailButton.setOnClickListener(this);
        bandPhoneButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        // This dialog's own tab is disabled and, further down, filled with the primary colour;
        // onClick has no branch for modify_pwd.
        modifyPwdButton.setEnabled(false);

        // backText looks up the same usercener_back id as backButton and registers the same
        // listener.
        backText = (TextView) holder.getView(ResourceUtil.getId(getViewContext(), "usercener_back"));
        backText.setOnClickListener(this);

        accountEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), "usercenter_account_edit"));
        passwordEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), "password"));
        newPwdEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), "new_pwd_edit"));
        confirmPwdEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), "confirm_pwd_edit"));
        String username = Utils.getSharedPreferences(getViewContext(), "deepsea_self", "username");
        // Only a non-empty stored username overwrites the account field, so otherwise the field
        // keeps its layout default.
        if (!TextUtils.isEmpty(username)) {
            accountEdit.setText(username);
        }

        modifyPwdButton.setBackground(ButtonDrawables.generateButtonShape(DensityUtil.dip2px(getViewContext(), 2.0F), SdkConfig.primaryColor));
    }

    /**
     * Result codes: 0 stores the new password and closes the dialog, and -1, -2 and -9 show the
     * fail, parameter-error and wrong-password toasts. Any other code does nothing.
     */
    @Override
    public void receiveUserModifyPwd(int errCode, String errMsg) {
        if (errCode == 0) {
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_modify_pwd_success")));
            // Both the preferences write and the SQL update run on success, so the stored login
            // and the user table row both end up holding the same sealed password.
            SharedPreferences.Editor editor = getViewContext().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE).edit();
            editor.putString("password", PwdCipher.seal(newPassword));
            // commit writes synchronously, so the preference is saved before the table update and
            // the dismiss run.
            editor.commit();
            // Only the row whose name equals the submitted account is updated, with the sealed
            // password and the current epoch time in milliseconds; if no row matches, nothing
            // changes.
            SqlHelper sql = new SqlHelper(getViewContext());
            // single quotes are doubled so the values stay inside the SQL string literals
            sql.excuteSql("update user set time = '" + System.currentTimeMillis() + "',pwd = '" + PwdCipher.seal(newPassword).replace("'", "''")
                    + "' where name = '" + account.replace("'", "''") + "'");
            dismissDiglogView();
        } else if (errCode == -1) {
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_modify_pwd_fail")));
        } else if (errCode == -2) {
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_http_param_error")));
        } else if (errCode == -9) {
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_input_wrong_pwd")));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // find_pwd, band_phone and cancellation start their dialog and then dismiss this one;
        // band_email does so only when email is enabled.
        if (id == ResourceUtil.getId(getViewContext(), "find_pwd")) {
            DialogManager.getInstance().startDialogView(getViewContext(), FindPwdView.class);
            dismissDiglogView();
        } else if (id == ResourceUtil.getId(getViewContext(), "usercener_back")) {
            dismissDiglogView();
        } else if (id == ResourceUtil.getId(getViewContext(), "band_email")) {
            if (SdkConfig.emailEnabled) {
                DialogManager.getInstance().startDialogView(getViewContext(), BandEmailView.class);
                dismissDiglogView();
            } else {
                ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_unopened_tip")));
            }
        } else if (id == ResourceUtil.getId(getViewContext(), "band_phone")) {
            DialogManager.getInstance().startDialogView(getViewContext(), BandPhoneView.class);
            dismissDiglogView();
        } else if (id == ResourceUtil.getId(getViewContext(), "usercenter_commit")) {
            // Both values are kept before the request so the success callback can store them; the
            // current password and confirmation are only passed to the presenter.
            account = accountEdit.getEditableText().toString();
            newPassword = newPwdEdit.getEditableText().toString();
            presenter.userModifyPwd(getViewContext(), account,
                    passwordEdit.getEditableText().toString(), newPassword,
                    confirmPwdEdit.getEditableText().toString());
        } else if (id == ResourceUtil.getId(getViewContext(), "cancellation")) {
            DialogManager.getInstance().startDialogView(getViewContext(), CancellationAccountCheckView.class);
            dismissDiglogView();
        }
    }
}
