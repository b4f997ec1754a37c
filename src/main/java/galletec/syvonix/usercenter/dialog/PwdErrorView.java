/*
 * Offers a choice between password recovery and closing. Confirm opens FindPwdView through
 * DialogManager and cancel closes this dialog. It has no presenter and hides the logo in its
 * layout.
 */
package galletec.syvonix.usercenter.dialog;

import android.content.Context;
import android.view.View;

import galletec.syvonix.base.BaseDialog;
import galletec.syvonix.base.BasePresenter;
import galletec.syvonix.dialog2.DialogManager;
import app.syvonix.util.ResourceUtil;
import galletec.syvonix.util.widget.ColorButton;
import galletec.syvonix.util.widget.DialogHolder;

public class PwdErrorView extends BaseDialog implements
        View.OnClickListener {

    private ColorButton confirmButton, cancelButton;

    public PwdErrorView(Context context) {
        super(context, ResourceUtil.getStyleId(context, "independence_ns_dialog"));
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is needed, since both actions are handled directly in onClick.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), "independence_ns_login_error_tip_dialog");
    }

    @Override
    protected void convertView(DialogHolder holder) {
        // Hides the layout's logo image before the two buttons are bound.
        holder.setInVisible(ResourceUtil.getId(getViewContext(),"iv_logo"));
        confirmButton = (ColorButton) holder.getView(ResourceUtil.getId(getViewContext(), "find_pwd_confirm_btn"));
        cancelButton = (ColorButton) holder.getView(ResourceUtil.getId(getViewContext(), "find_pwd_cancel_btn"));
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceUtil.getId(getViewContext(), "find_pwd_confirm_btn")) {
            // Unlike the tab dialogs, this branch does not call dismissDiglogView, so this dialog
            // is not closed when FindPwdView opens.
            DialogManager.getInstance().startDialogView(getViewContext(), FindPwdView.class);
        } else if (id == ResourceUtil.getId(getViewContext(), "find_pwd_cancel_btn")) {
            dismissDiglogView();
        }
    }
}
