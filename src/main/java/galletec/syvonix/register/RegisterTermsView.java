/*
 * Shows a static registration-terms dialog with the logo hidden and a back button that closes it.
 */
package galletec.syvonix.register;

import android.content.Context;
import android.view.View;

import app.syvonix.util.ResourceUtil;
import galletec.syvonix.base.BaseDialog;
import galletec.syvonix.base.BasePresenter;
import galletec.syvonix.util.widget.ColorButton;
import galletec.syvonix.util.widget.DialogHolder;

public class RegisterTermsView extends BaseDialog implements View.OnClickListener {
    private ColorButton backButton;

    public RegisterTermsView(Context context) {
        super(context, ResourceUtil.getStyleId(context,"independence_ns_dialog"));
    }

    /**
     * No presenter is created; the dialog only displays its layout and handles one button.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(),"independence_ns_regist_item");
    }

    @Override
    protected void convertView(DialogHolder holder) {
        holder.setInVisible(ResourceUtil.getId(getViewContext(),"iv_logo"));
        backButton = holder.getView(ResourceUtil.getId(getViewContext(),"reg_item_back_btn"));
        backButton.setOnClickListener(this);
        holder.getView(ResourceUtil.getId(getViewContext(),"regist_item_text"));

    }

    @Override
    public void onClick(View v) {
        // The back button is the only view registered with this listener, so this is the only id
        // checked.
        if (v.getId() == ResourceUtil.getId(getViewContext(),"reg_item_back_btn")){
            dismissDiglogView();
        }
    }
}
