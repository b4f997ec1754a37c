/*
 * Shows the account-cancellation terms. convertView binds a back link, a web view and a confirm
 * button, then loads a fixed terms page into the web view. Both buttons share one click handler
 * that only dismisses the dialog, so back and confirm behave the same way here. The presenter is
 * created by the base class hook and is not called by anything in this file.
 */
package galletec.syvonix.usercenter.dialog;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import galletec.syvonix.base.BaseDialog;
import app.syvonix.usercenter.CancellationTermPresenter;
import app.syvonix.usercenter.ICancellationTermView;
import app.syvonix.util.ResourceUtil;
import galletec.syvonix.util.widget.ColorButton;
import galletec.syvonix.util.widget.DialogHolder;

public class CancellationTermView extends BaseDialog<ICancellationTermView, CancellationTermPresenter> implements
        View.OnClickListener, ICancellationTermView {

    private TextView backButton;
    private WebView termWebView;
    private ColorButton confirmButton;

    public CancellationTermView(Context context) {
        super(context, ResourceUtil.getStyleId(context, "independence_ns_dialog"));
    }

    @Override
    public void onClick(View view) {
        // backButton and confirmButton both route here and no view id is checked, so either one
        // closes the dialog.
        dismissDiglogView();
    }

    @Override
    protected CancellationTermPresenter createPresenter() {
        return new CancellationTermPresenter();
    }

    @Override
    protected void convertView(DialogHolder holder) {
        backButton = (TextView) holder.getView(ResourceUtil.getId(getViewContext(), "usercener_back"));
        termWebView = (WebView) holder.getView(ResourceUtil.getId(getViewContext(), "independence_ns_term"));
        confirmButton = (ColorButton) holder.getView(ResourceUtil.getId(getViewContext(), "confirm_cancellation"));

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // The page address is a constant in code rather than a value taken from SdkConfig, and it
        // is loaded as soon as the views are bound.
        termWebView.loadUrl("https://terms.example/clause/logout.html");
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), "independence_ns_user_center_cancellation_terms");
    }

    public void receiveUserBack() {

    }
}
