/*
 * Lets the user request password recovery by entering an account and a phone number or email, as
 * one tab of a set of user-center dialogs. onClick either hands the inputs to UserFindPwdPresenter
 * or opens a sibling dialog through DialogManager and dismisses itself. The sibling dialogs are
 * modify password, bind email, bind phone and cancellation. The presenter answers through
 * receiveUserFindPwd, which reads the phoneOrEmail value saved at submit time, so a commit click
 * must come before that callback. SdkConfig.emailEnabled switches both the input wording and
 * whether the bind-email tab opens.
 */
package galletec.syvonix.usercenter.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import galletec.syvonix.base.BaseDialog;
import galletec.syvonix.dialog2.DialogManager;
import app.syvonix.usercenter.FindPwdView2;
import app.syvonix.usercenter.UserFindPwdPresenter;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.Utils;
import app.syvonix.util.ToastUtil2;
import galletec.syvonix.util.widget.ColorButton;
import galletec.syvonix.util.widget.DensityUtil;
import galletec.syvonix.util.widget.DialogHolder;
import galletec.syvonix.util.widget.ButtonDrawables;

public class FindPwdView extends BaseDialog<FindPwdView2, UserFindPwdPresenter> implements
        View.OnClickListener, FindPwdView2 {

    private ColorButton commitButton;
    private TextView backButton, phoneText, findPwdTip;
    private Button modifyPwdButton, findPwdButton, bandEmailButton, bandPhoneButton, cancellationButton;
    private EditText accountEdit, phoneOrEmailEdit;
    /**
     * Copy of the contact field taken when commit is clicked; receiveUserFindPwd reads it to pick
     * the success message, so it is null until the first submit.
     */
    private String phoneOrEmail;

    public FindPwdView(Context context) {
        super(context, ResourceUtil.getStyleId(context, "independence_ns_dialog"));
    }

    @Override
    protected UserFindPwdPresenter createPresenter() {
        return new UserFindPwdPresenter();
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), "independence_ns_user_center_find_pwd_dialog");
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
        // onClick also has no branch for find_pwd, so it can never reopen this dialog.
        findPwdButton.setEnabled(false);

        accountEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), "usercenter_account_edit"));
        phoneOrEmailEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), "confirm_pwd_edit"));

        phoneText = (TextView) holder.getView(ResourceUtil.getId(getViewContext(), "tv_phone_text"));
        findPwdTip = (TextView) holder.getView(ResourceUtil.getId(getViewContext(), "tv_findpwd_tip"));
        // With email turned off the second field takes only a phone number, so its label, hint and
        // tip are swapped for phone-only strings; with email on, the layout's own texts stay.
        if (!SdkConfig.emailEnabled) {
            phoneText.setText(ResourceUtil.getStringId(getViewContext(),"independence_ns_phone"));
            phoneOrEmailEdit.setHint(ResourceUtil.getStringId(getViewContext(),"independence_ns_phone_input"));
            findPwdTip.setText(ResourceUtil.getStringId(getViewContext(),"independence_ns_tip_find_pwd_tip"));
        }

        // Prefills the account with the username stored under "deepsea_self"; unlike ModifyPwdView
        // this writes the stored value even when it is empty.
        accountEdit.setText(Utils.getSharedPreferences(getViewContext(), "deepsea_self", "username"));

        // The disabled tab gets a generated button shape built from 2dp converted to this device's
        // pixels and SdkConfig.primaryColor.
        findPwdButton.setBackground(ButtonDrawables.generateButtonShape(DensityUtil.dip2px(getViewContext(), 2.0F), SdkConfig.primaryColor));
    }

    /**
     * Maps the presenter's result code to a toast. 0 is success and closes the dialog, while -1,
     * -2, -10 and -11 each show their own error string. Any other code shows nothing and leaves
     * the dialog open.
     */
    @Override
    public void receiveUserFindPwd(int errCode, String errMsg) {
        if (errCode == 0) {
            if (phoneOrEmail.contains("@")) {
                ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_find_pwd_mail")));
            } else {
                ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_find_pwd_phone")));
            }
            dismissDiglogView();
        } else if (errCode == -1) {
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_find_pwd_fail")));
        } else if (errCode == -2) {
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_find_pwd_param_error")));
        } else if (errCode == -10) {
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_find_pwd_email_error")));
        } else if (errCode == -11) {
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_find_pwd_phone_error")));
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch compares against ids resolved by name at click time, so those names must
        // match the ones used in convertView; an unmatched id does nothing.
        int id = view.getId();
        if (id == ResourceUtil.getId(getViewContext(), "modify_pwd")) {
            // Navigation branches start the next dialog first and only then dismiss this one.
            DialogManager.getInstance().startDialogView(getViewContext(), ModifyPwdView.class);
            dismissDiglogView();
        } else if (id == ResourceUtil.getId(getViewContext(), "usercener_back")) {
            dismissDiglogView();
        } else if (id == ResourceUtil.getId(getViewContext(), "band_email")) {
            // Bind-email opens only when email is enabled; otherwise a not-available toast is
            // shown and this dialog stays open.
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
            // Saved into the field before the request so that receiveUserFindPwd can still read it
            // after the presenter answers.
            phoneOrEmail = phoneOrEmailEdit.getEditableText().toString();
            presenter.userFindPwd(getViewContext(), accountEdit.getEditableText().toString(), phoneOrEmail);
        } else if (id == ResourceUtil.getId(getViewContext(), "cancellation")) {
            DialogManager.getInstance().startDialogView(getViewContext(), CancellationAccountCheckView.class);
            dismissDiglogView();
        }
    }
}
