/*
 * Shows an announcement dialog whose title and body come from SdkConfig.lbTitle and
 * SdkConfig.lbContent. Both the back button and the close icon dismiss it, and the dialog has no
 * presenter and no other action.
 */
package galletec.syvonix.usercenter.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import galletec.syvonix.base.BaseDialog;
import app.syvonix.usercenter.UserModifyPwdPresenter;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import galletec.syvonix.util.widget.DialogHolder;

public class LbContentView extends BaseDialog implements
        View.OnClickListener {

    private TextView titleText, contentText;
    private Button backButton;

    public LbContentView(Context context) {
        super(context, ResourceUtil.getStyleId(context, "independence_ns_dialog"));
    }

    @Override
    protected UserModifyPwdPresenter createPresenter() {
        // Returns no presenter, since the dialog only shows text taken from config.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), "independence_ns_lb_content_dialog");
    }

    @Override
    protected void convertView(DialogHolder holder) {
        titleText = (TextView) holder.getView(ResourceUtil.getId(getViewContext(), "tv_lb_title"));
        titleText.setText(SdkConfig.lbTitle);
        contentText = (TextView) holder.getView(ResourceUtil.getId(getViewContext(), "tv_lb_content"));
        // The text is copied when the views are bound, so a later change to SdkConfig does not
        // reach an already open dialog.
        contentText.setText(SdkConfig.lbContent);
        backButton = (Button) holder.getView(ResourceUtil.getId(getViewContext(), "bt_back"));
        backButton.setOnClickListener(this);

        ImageView close = (ImageView) holder.getView(ResourceUtil.getId(getViewContext(), "iv_close"));
        close.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both handled views close the dialog; a click from any other view id is ignored.
        if (id == ResourceUtil.getId(getViewContext(), "bt_back")) {
            dismissDiglogView();
        } else if (id == ResourceUtil.getId(getViewContext(), "iv_close")) {
            dismissDiglogView();
        }
    }
}
