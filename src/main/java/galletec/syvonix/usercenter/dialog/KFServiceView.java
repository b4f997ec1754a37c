/*
 * Displays customer-service contacts taken from SdkConfig (playerQQGroup, serviceQQ, serviceWeChat
 * and serviceTime), each shown after a fixed label. The dialog has no presenter. Tapping the
 * serviceQQ line tries to open a chat in an installed app found by package name. The back button
 * closes the dialog.
 */
package galletec.syvonix.usercenter.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import galletec.syvonix.base.BaseDialog;
import app.syvonix.usercenter.UserModifyPwdPresenter;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.Utils;
import app.syvonix.util.ToastUtil2;
import galletec.syvonix.util.widget.ColorButton;
import galletec.syvonix.util.widget.DialogHolder;

public class KFServiceView extends BaseDialog implements
        View.OnClickListener {

    private TextView phoneText, qqText, wxText, timeText;
    private ColorButton backButton;

    public KFServiceView(Context context) {
        super(context, ResourceUtil.getStyleId(context, "independence_ns_dialog"));
    }

    @Override
    protected UserModifyPwdPresenter createPresenter() {
        // No presenter is needed, since the dialog only shows config values and launches an
        // intent.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), "independence_ns_kf_dialog");
    }

    @Override
    protected void convertView(DialogHolder holder) {
        phoneText = (TextView) holder.getView(ResourceUtil.getId(getViewContext(), "tv_kf_phone"));
        // The labels are literals in code rather than string resources, so they do not follow the
        // device language.
        phoneText.setText("玩家Q 群：" + SdkConfig.playerQQGroup);

        qqText = (TextView) holder.getView(ResourceUtil.getId(getViewContext(), "tv_kf_QQ"));
        qqText.setText("客服Q Q：" + SdkConfig.serviceQQ);
        // Only this line and the back button get the click listener; the group, WeChat and time
        // lines are display-only.
        qqText.setOnClickListener(this);

        wxText = (TextView) holder.getView(ResourceUtil.getId(getViewContext(), "tv_kf_WX"));
        wxText.setText("客服微信：" + SdkConfig.serviceWeChat);
        timeText = (TextView) holder.getView(ResourceUtil.getId(getViewContext(), "tv_kf_time"));
        timeText.setText("服务时间：" + SdkConfig.serviceTime);

        backButton = (ColorButton) holder.getView(ResourceUtil.getId(getViewContext(), "bt_back"));
        backButton.setOnClickListener(this);

        holder.setInVisible(ResourceUtil.getId(getViewContext(), "iv_logo"));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceUtil.getId(getViewContext(), "bt_back")) {
            dismissDiglogView();
        } else if (id == ResourceUtil.getId(getViewContext(), "tv_kf_QQ")) {
            // The chat link is fired only when the package is found installed; otherwise a toast
            // says the app is missing and nothing is launched.
            if (Utils.checkApkExist(getViewContext(), "com.tencent.mobileqq")) {
                // serviceQQ is concatenated into the link unchanged, so it has to be the bare
                // account number for the link to open the right chat.
                getViewContext().startActivity(new Intent(
                        Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + SdkConfig.serviceQQ + "&version=1")));
            } else {
                ToastUtil2.show(getViewContext(), getViewContext().
                        getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_uninstall_qq")));
            }
        }
    }
}
