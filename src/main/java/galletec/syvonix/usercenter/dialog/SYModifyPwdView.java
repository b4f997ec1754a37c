package galletec.syvonix.usercenter.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import galletec.syvonix.dialog2.DialogManager;
import galletec.syvonix.util.widget.DialogHolder;

/**
 * SY 风格的修改密码页：弹窗在上方，其余页签打开 SY 页面，没有注销页签
 */
public class SYModifyPwdView extends ModifyPwdView {

    public SYModifyPwdView(Context context) {
        super(context);
    }

    @Override
    protected void convertView(DialogHolder holder) {
        super.convertView(holder);
        holder.getWindow().setGravity(Gravity.TOP);
        holder.getView(ResourceUtil.getId(getViewContext(), "cancellation")).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Class<?> next = null;
        if (id == ResourceUtil.getId(getViewContext(), "find_pwd")) {
            next = SYFindPwdView.class;
        } else if (id == ResourceUtil.getId(getViewContext(), "band_email") && SdkConfig.emailEnabled) {
            next = SYBandEmailView.class;
        } else if (id == ResourceUtil.getId(getViewContext(), "band_phone")) {
            next = SYBandPhoneView.class;
        }
        if (next == null) {
            super.onClick(view);
        } else {
            DialogManager.getInstance().startDialogView(getViewContext(), next);
            dismissDiglogView();
        }
    }
}
