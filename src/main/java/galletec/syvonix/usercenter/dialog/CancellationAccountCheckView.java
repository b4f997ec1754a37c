/*
 * Checks an account and password before an account is cancelled, and hands both on to the
 * confirmation step. The confirm button sends both fields to the presenter's userCancellation. On
 * result 0, receiveUserCancellationAccountCheck opens CancellationConfirmView with them in a
 * Bundle, dismisses this dialog and clears the saved login if it belongs to that account. The
 * remaining buttons switch to sibling user-center dialogs, and email binding is reachable only
 * when SdkConfig.emailEnabled is set.
 */
package galletec.syvonix.usercenter.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import galletec.syvonix.base.BaseDialog;
import galletec.syvonix.dialog2.DialogManager;
import app.syvonix.usercenter.UserCancellationAccountPresenter;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.Utils;
import galletec.syvonix.util.widget.ColorButton;
import galletec.syvonix.util.widget.DialogHolder;

/**
 * Dialog that checks account and password before an account cancellation
 */
public class CancellationAccountCheckView extends BaseDialog<app.syvonix.usercenter.CancellationAccountCheckView, UserCancellationAccountPresenter>
        implements View.OnClickListener, app.syvonix.usercenter.CancellationAccountCheckView {

    private TextView backView;
    private Button modifyPwdButton;
    private Button findPwdButton;
    private Button bandEmailButton;
    private Button bandPhoneButton;
    private ColorButton cancellationConfirmButton;
    private EditText accountEdit;
    private EditText passwordEdit;

    public CancellationAccountCheckView(Context context) {
        super(context, ResourceUtil.getStyleId(context, "independence_ns_dialog"));
    }

    @Override
    protected UserCancellationAccountPresenter createPresenter() {
        return new UserCancellationAccountPresenter();
    }

    /**
     * The account field is not prefilled on this screen, and there is no cancellation tab because
     * this dialog is that screen.
     */
    @Override
    protected void convertView(DialogHolder holder) {
        accountEdit = holder.getView(ResourceUtil.getId(getViewContext(), "usercenter_account_edit"));
        passwordEdit = holder.getView(ResourceUtil.getId(getViewContext(), "password"));
        modifyPwdButton = holder.getView(ResourceUtil.getId(getViewContext(), "modify_pwd"));
        findPwdButton = holder.getView(ResourceUtil.getId(getViewContext(), "find_pwd"));
        bandEmailButton = holder.getView(ResourceUtil.getId(getViewContext(), "band_email"));
        bandPhoneButton = holder.getView(ResourceUtil.getId(getViewContext(), "band_phone"));
        cancellationConfirmButton = holder.getView(ResourceUtil.getId(getViewContext(), "cancellation_confirm"));
        backView = holder.getView(ResourceUtil.getId(getViewContext(), "usercener_back"));
        modifyPwdButton.setOnClickListener(this);
        findPwdButton.setOnClickListener(this);
        bandEmailButton.setOnClickListener(this);
        bandPhoneButton.setOnClickListener(this);
        cancellationConfirmButton.setOnClickListener(this);
        backView.setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), "independence_ns_user_center_cancellation_dialog");
    }

    @Override
    public void receiveUserCancellationAccountCheck(int result, String msg) {
        // On any non-zero result, the server's msg is shown as the toast text as it stands.
        if (result == 0) {
            Bundle bundle = new Bundle();
            // The fields are read again when the result arrives rather than when the request was
            // sent. This relies on them being unchanged since the confirm click.
            String account = accountEdit.getEditableText().toString();
            String password = passwordEdit.getEditableText().toString();
            // The keys account and password must match the ones CancellationConfirmView reads in
            // its constructor.
            bundle.putString("account", account);
            bundle.putString("password", password);
            DialogManager.getInstance().startDialogView(getViewContext(), CancellationConfirmView.class, bundle);
            dismissDiglogView();

            // forget the saved login when the checked account is the saved one
            String savedAccount = Utils.getSharedPreferences(getViewContext(), "deepsea_self", "username");
            // The saved login is cleared only when the checked account equals the stored username
            // exactly. The comparison is case-sensitive and does not trim.
            if (savedAccount.equals(account)) {
                SharedPreferences prefs = getViewContext().getSharedPreferences("deepsea_self",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // The stored username and password are blanked and isPush is set to the string
                // true, all in one asynchronous apply.
                editor.putString("username", "");
                editor.putString("password", "");
                editor.putString("isPush", "true");
                editor.apply();
            }
        } else {
            ToastUtil2.show(getViewContext(), msg);
        }
    }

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
        } else if (id == ResourceUtil.getId(getViewContext(), "band_email")) {
            // When email binding is switched off, this screen stays open and only a tip toast is
            // shown.
            if (SdkConfig.emailEnabled) {
                DialogManager.getInstance().startDialogView(getViewContext(), BandEmailView.class);
                dismissDiglogView();
            } else {
                ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_unopened_tip")));
            }
        } else if (id == ResourceUtil.getId(getViewContext(), "band_phone")) {
            DialogManager.getInstance().startDialogView(getViewContext(), BandPhoneView.class);
            dismissDiglogView();
        } else if (id == ResourceUtil.getId(getViewContext(), "cancellation_confirm")) {
            String account = accountEdit.getEditableText().toString();
            String password = passwordEdit.getEditableText().toString();
            // The cancellation result comes back in receiveUserCancellationAccountCheck.
            presenter.userCancellation(getViewContext(), account, password);
        }
    }
}
