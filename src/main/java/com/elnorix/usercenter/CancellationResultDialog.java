/*
 * Shows a result message and logs the user out when they confirm. The text comes from the "result"
 * entry of the Bundle passed in, and the dialog cannot be cancelled, so the confirm button is how
 * it closes.
 */
package com.elnorix.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import galletec.syvonix.base.BaseDialog;
import app.syvonix.usercenter.CancellationResultPresenter;
import app.syvonix.usercenter.ICancellationResultView;
import com.elnorix.sdk.SDKEntry;
import app.syvonix.util.ResourceUtil;
import galletec.syvonix.util.widget.ColorButton;
import galletec.syvonix.util.widget.DialogHolder;

public class CancellationResultDialog
        extends BaseDialog<ICancellationResultView, CancellationResultPresenter>
        implements ICancellationResultView, View.OnClickListener {

    private TextView hintView;
    private ColorButton confirmButton;
    private String resultText;

    public CancellationResultDialog(Context context, Bundle extra) {
        super(context, ResourceUtil.getStyleId(context, "elnorix_dialog"));
        // A Bundle without a "result" entry gives null here.
        resultText = extra.getString("result");
        // hintView is bound by convertView while the base dialog is constructed
        hintView.setText(resultText);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(),
                "elnorix_user_center_cancellation_result_dialog");
    }

    @Override
    protected CancellationResultPresenter createPresenter() {
        return new CancellationResultPresenter();
    }

    @Override
    protected void convertView(DialogHolder holder) {
        hintView =
                (TextView) holder.getView(ResourceUtil.getId(getViewContext(), "cancellation_hint"));
        confirmButton = (ColorButton) holder
                .getView(ResourceUtil.getId(getViewContext(), "confirm_cancellation"));
        confirmButton.setOnClickListener(this);
        // With cancelling off, back presses and outside touches don't close the dialog, which
        // leaves confirm as the way out.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Logs out through the SDK instance first, then closes this dialog.
        SDKEntry.getSdkInstance().logOut();
        dismissDiglogView();
    }
}
