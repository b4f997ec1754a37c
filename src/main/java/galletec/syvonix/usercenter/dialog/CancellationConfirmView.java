/*
 * Asks for the final confirmation of an account cancellation, using the account and password
 * passed in from the check step. Confirming requires the agreement checkbox to be ticked, then
 * sends both values to the presenter's userCancellationConfirm. On result 0,
 * receiveUserCancellationConfirm opens CancellationResultView with a success text and closes this
 * dialog. Back and cancel only dismiss, and tapping the agreement text opens CancellationTermView
 * on top.
 */
package galletec.syvonix.usercenter.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import galletec.syvonix.base.BaseDialog;
import galletec.syvonix.dialog2.DialogManager;
import app.syvonix.usercenter.UserCancellationPresenter;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.ToastUtil2;
import galletec.syvonix.util.widget.ColorButton;
import galletec.syvonix.util.widget.DialogHolder;

/**
 * Dialog that asks for the final confirmation of an account cancellation
 */
public class CancellationConfirmView extends BaseDialog<app.syvonix.usercenter.CancellationConfirmView, UserCancellationPresenter>
        implements View.OnClickListener, app.syvonix.usercenter.CancellationConfirmView {

    private TextView backView;
    private ColorButton confirmButton;
    private ColorButton cancelButton;
    private TextView agreeView;
    private CheckBox agreeCheckBox;
    private String account;
    private String password;

    /**
     * The bundle must carry account and password under these keys, as CancellationAccountCheckView
     * puts them. A missing key leaves the field null.
     */
    public CancellationConfirmView(Context context, Bundle bundle) {
        super(context, ResourceUtil.getStyleId(context, "independence_ns_dialog"));
        account = bundle.getString("account");
        password = bundle.getString("password");
    }

    @Override
    protected UserCancellationPresenter createPresenter() {
        return new UserCancellationPresenter();
    }

    @Override
    protected void convertView(DialogHolder holder) {
        backView = holder.getView(ResourceUtil.getId(getViewContext(), "usercener_back"));
        confirmButton = holder.getView(ResourceUtil.getId(getViewContext(), "confirm_cancellation"));
        cancelButton = holder.getView(ResourceUtil.getId(getViewContext(), "cancellation_cancel"));
        agreeView = holder.getView(ResourceUtil.getId(getViewContext(), "reg_agree"));
        // The checkbox has no listener, and its state is read only when confirm is tapped.
        agreeCheckBox = holder.getView(ResourceUtil.getId(getViewContext(), "checkbox"));
        backView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        agreeView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), "independence_ns_user_center_cancellation_hint_dialog");
    }

    @Override
    public void receiveUserCancellationConfirm(int result, String msg) {
        if (result == 0) {
            Bundle bundle = new Bundle();
            // The result dialog receives ready-made text under the key result, not a code.
            bundle.putString("result", getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_cancellation_success_text")));
            DialogManager.getInstance().startDialogView(getViewContext(), CancellationResultView.class, bundle);
            dismissDiglogView();
        } else {
            ToastUtil2.show(getViewContext(), msg);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and cancel share one branch, and neither sends any request.
        if (id == ResourceUtil.getId(getViewContext(), "usercener_back")
                || id == ResourceUtil.getId(getViewContext(), "cancellation_cancel")) {
            dismissDiglogView();
        } else if (id == ResourceUtil.getId(getViewContext(), "confirm_cancellation")) {
            // Without the tick, a hard-coded text is shown instead of a string resource and no
            // request is made.
            if (!agreeCheckBox.isChecked()) {
                String message = "请先阅读《游戏账号注销协议》";
                ToastUtil2.show(getViewContext(), message);
                return;
            }
            presenter.userCancellationConfirm(getViewContext(), account, password);
        } else if (id == ResourceUtil.getId(getViewContext(), "reg_agree")) {
            // This dialog is not dismissed here, so it remains open beneath the terms dialog.
            DialogManager.getInstance().startDialogView(getViewContext(), CancellationTermView.class);
        }
    }
}
