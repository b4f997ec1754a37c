/*
 * Shows the outcome of an account cancellation request in a dialog with a single confirm button.
 * The constructor reads the "result" string from the passed Bundle and writes it into the hint
 * text view that convertView looked up. The constructor body therefore depends on convertView
 * having already run. Clicking confirm only closes the dialog.
 */
package galletec.syvonix.usercenter.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import galletec.syvonix.base.BaseDialog;
import app.syvonix.usercenter.CancellationResultPresenter;
import app.syvonix.usercenter.ICancellationResultView;
import app.syvonix.util.ResourceUtil;
import galletec.syvonix.util.widget.ColorButton;
import galletec.syvonix.util.widget.DialogHolder;

public class CancellationResultView extends BaseDialog<ICancellationResultView, CancellationResultPresenter> implements
        View.OnClickListener, ICancellationResultView {

    private TextView cancellationHint;
    private ColorButton confirmButton;

    private String result;

    /**
     * The Bundle must carry a "result" entry, and whatever string it holds is shown as-is with no
     * formatting or fallback text.
     */
    public CancellationResultView(Context context, Bundle bundle) {
        super(context, ResourceUtil.getStyleId(context, "independence_ns_dialog"));
        result = bundle.getString("result");
        // cancellationHint is assigned only in convertView, so this line needs convertView to have
        // run already; otherwise the field is still null here.
        cancellationHint.setText(result);
    }

    @Override
    public void onClick(View view) {
        // confirmButton is the only view given this listener, so any click reaching here just
        // closes the dialog.
        dismissDiglogView();
    }

    @Override
    protected CancellationResultPresenter createPresenter() {
        return new CancellationResultPresenter();
    }

    @Override
    protected void convertView(DialogHolder holder) {
        cancellationHint = (TextView) holder.getView(ResourceUtil.getId(getViewContext(), "independence_ns_cancellation_hint"));
        confirmButton = (ColorButton) holder.getView(ResourceUtil.getId(getViewContext(), "confirm_cancellation"));

        confirmButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), "independence_ns_user_center_cancellation_result_dialog");
    }

}
