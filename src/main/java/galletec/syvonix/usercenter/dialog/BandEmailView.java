/*
 * Shows the user-center screen for binding an email address to an account and turns the server's
 * answer into on-screen feedback. convertView looks up every view by resource name, wires all
 * clicks to onClick and prefills the account from stored preferences. The commit button hands the
 * account, password and email to the presenter from createPresenter. receiveUserBandEmail, part of
 * the view interface this class implements, maps the result code to a success dialog or a failure
 * toast. The other tab buttons open a sibling user-center dialog through DialogManager and then
 * dismiss this one.
 */
package galletec.syvonix.usercenter.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import galletec.syvonix.base.BaseDialog;
import galletec.syvonix.dialog2.DialogManager;
import app.syvonix.usercenter.UserBandEmailPresenter;
import galletec.syvonix.usercenter.activity.BindTipDialog;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.Utils;
import galletec.syvonix.util.widget.ButtonDrawables;
import galletec.syvonix.util.widget.ColorButton;
import galletec.syvonix.util.widget.DensityUtil;
import galletec.syvonix.util.widget.DialogHolder;

/**
 * This is the email binding dialog
 */
public class BandEmailView extends BaseDialog<app.syvonix.usercenter.BandEmailView, UserBandEmailPresenter>
        implements View.OnClickListener, app.syvonix.usercenter.BandEmailView {

    private TextView backView;
    private Button modifyPwdButton;
    private Button findPwdButton;
    private Button bandEmailButton;
    private Button bandPhoneButton;
    private ColorButton commitButton;
    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText emailEdit;
    private Button cancellationButton;

    public BandEmailView(Context context) {
        super(context, ResourceUtil.getStyleId(context, "independence_ns_dialog"));
    }

    @Override
    protected UserBandEmailPresenter createPresenter() {
        return new UserBandEmailPresenter();
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), "independence_ns_user_center_band_email_dialog");
    }

    /**
     * Views are found by resource name through ResourceUtil rather than by generated ids. onClick
     * tells them apart with the same names, so a renamed layout id must be changed in both places.
     */
    @Override
    protected void convertView(DialogHolder holder) {
        backView = holder.getView(ResourceUtil.getId(getViewContext(), "usercener_back"));
        modifyPwdButton = holder.getView(ResourceUtil.getId(getViewContext(), "modify_pwd"));
        findPwdButton = holder.getView(ResourceUtil.getId(getViewContext(), "find_pwd"));
        bandEmailButton = holder.getView(ResourceUtil.getId(getViewContext(), "band_email"));
        bandPhoneButton = holder.getView(ResourceUtil.getId(getViewContext(), "band_phone"));
        commitButton = holder.getView(ResourceUtil.getId(getViewContext(), "usercenter_commit"));
        cancellationButton = holder.getView(ResourceUtil.getId(getViewContext(), "cancellation"));
        cancellationButton.setOnClickListener(this);
        modifyPwdButton.setOnClickListener(this);
        findPwdButton.setOnClickListener(this);
        bandEmailButton.setOnClickListener(this);
        bandPhoneButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        // The email tab is this screen, so it is disabled and onClick has no branch for it.
        bandEmailButton.setEnabled(false);

        accountEdit = holder.getView(ResourceUtil.getId(getViewContext(), "usercenter_account_edit"));
        passwordEdit = holder.getView(ResourceUtil.getId(getViewContext(), "password"));
        // The email input reuses the view id new_pwd_edit from the shared layout naming, and the
        // commit branch reads the email from it.
        emailEdit = holder.getView(ResourceUtil.getId(getViewContext(), "new_pwd_edit"));
        // The account is prefilled from the stored username in the deepsea_self preferences only
        // when one is saved. Otherwise the field keeps whatever the layout gives it.
        String account = Utils.getSharedPreferences(getViewContext(), "deepsea_self", "username");
        if (!TextUtils.isEmpty(account)) {
            accountEdit.setText(account);
        }

        // Only the disabled current tab gets the primary-colour shape with a 2 dp radius. That
        // radius is converted to pixels for the device density, so it marks the active tab.
        bandEmailButton.setBackground(ButtonDrawables.generateButtonShape(DensityUtil.dip2px(getViewContext(), 2.0F), SdkConfig.primaryColor));

    }

    /**
     * Code 0 shows the bind tip dialog. Codes 1, -7, -8 and -9 each show their own string resource
     * as a toast, and every other code, such as -3, falls through to the generic fail_fu1 text.
     * msg is not shown in any branch.
     */
    @Override
    public void receiveUserBandEmail(int result, String msg) {
        // 0: success, other codes map to their own failure texts
        if (result == 0) {
            BindTipDialog.Builder builder = new BindTipDialog.Builder(getViewContext());
            // builder is captured by the anonymous listener, so it must stay effectively final for
            // the listener to close the tip dialog it built.
            builder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    builder.dialogDismiss();
                    // Only the password and email are cleared. The account stays filled so another
                    // address can be bound without retyping it.
                    passwordEdit.setText(null);
                    emailEdit.setText(null);
                }
            });
            BindTipDialog dialog = builder.Create();
            dialog.show();
        } else if (result == 1) {
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_band_email_fail_1")));
        } else if (result == -7) {
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_band_email_fail_7")));
        } else if (result == -8) {
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_band_email_fail_8")));
        } else if (result == -9) {
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_band_email_fail_9")));
        } else {
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_band_email_fail_fu1")));
        }
    }

    /**
     * Each navigation branch starts the target dialog first and then dismisses this one. Back only
     * dismisses.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getId(getViewContext(), "modify_pwd")) {
            DialogManager.getInstance().startDialogView(getViewContext(), ModifyPwdView.class);
            dismissDiglogView();
        } else if (id == ResourceUtil.getId(getViewContext(), "find_pwd")) {
            DialogManager.getInstance().startDialogView(getViewContext(), FindPwdView.class);
            dismissDiglogView();
        } else if (id == ResourceUtil.getId(getViewContext(), "usercener_back")) {
            dismissDiglogView();
        } else if (id == ResourceUtil.getId(getViewContext(), "band_phone")) {
            DialogManager.getInstance().startDialogView(getViewContext(), BandPhoneView.class);
            dismissDiglogView();
        } else if (id == ResourceUtil.getId(getViewContext(), "usercenter_commit")) {
            // The raw text is passed on untrimmed, and the presenter gets empty strings for blank
            // fields, since nothing is checked here.
            String account = accountEdit.getEditableText().toString();
            String password = passwordEdit.getEditableText().toString();
            String email = emailEdit.getEditableText().toString();
            // The outcome comes back as a result code in receiveUserBandEmail.
            presenter.userBandEmail(getViewContext(), account, password, email);
        } else if (id == ResourceUtil.getId(getViewContext(), "cancellation")) {
            DialogManager.getInstance().startDialogView(getViewContext(), CancellationAccountCheckView.class);
            dismissDiglogView();
        }
    }
}
