/*
 * Shows the user-center dialog for binding an email to an account, pinned near the top of the
 * screen with its own tab disabled. convertView places the window, wires every tab and the commit
 * button to onClick, and pre-fills the account from the saved username. A commit click passes the
 * account, password and email text to the presenter. receiveUserBandEmail, the BandEmailView
 * callback, turns the returned status into either a confirmation dialog or a toast. The other tabs
 * open their own dialog through DialogManager and then dismiss this one.
 */
package galletec.syvonix.usercenter.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.syvonix.usercenter.BandEmailView;
import app.syvonix.usercenter.UserBandEmailPresenter;
import galletec.syvonix.usercenter.activity.BindTipDialog;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.Utils;
import galletec.syvonix.util.widget.DialogHolder;
import galletec.syvonix.base.BaseDialog;
import galletec.syvonix.dialog2.DialogManager;

/**
 * @ClassName SYBandEmailView
 * @Description 绑定邮箱的页面2
 */
public class SYBandEmailView extends BaseDialog<BandEmailView, UserBandEmailPresenter> implements View.OnClickListener, BandEmailView {

    /**
     * Views are looked up by resource name in convertView and stay null until it runs.
     */
    private TextView backView;
    private Button modifyPwdButton,findPwdButton,bandEmailButton,bandPhoneButton,commitButton;
    private EditText accountEdit,passwordEdit,emailEdit;

    public SYBandEmailView(Context context) {
        super(context, ResourceUtil.getStyleId(context, "independence_ns_dialog"));
    }

    @Override
    protected UserBandEmailPresenter createPresenter() {
        return new UserBandEmailPresenter();
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(),"independence_ns_sy_user_center_band_email_dialog");
    }

    /**
     * Positions the window and binds views; onClick and receiveUserBandEmail use the fields it
     * fills, so it has to run before either one.
     */
    @Override
    protected void convertView(DialogHolder holder) {
        // dialog定位在上方顶部
        Window window = holder.getWindow();
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        // getViewContext() is cast to Activity, so this dialog must be created with an Activity
        // context.
        Display display = ((Activity) getViewContext()).getWindowManager().getDefaultDisplay();
        int orientation = getViewContext().getResources().getConfiguration().orientation;
        // Offset is a share of the display height: at 1080 px in landscape, y = 108; at 1920 px in
        // portrait, y = 384. Any other orientation value keeps the window's existing y.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //设置横屏状态位置
            int topY = (int) (display.getHeight() * 0.1);
            params.y = topY;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            //设置竖屏状态的位置
            int topY = (int) (display.getHeight() * 0.2);
            params.y = topY;
        }
        window.setAttributes(params);

        backView = (TextView) holder.getView(ResourceUtil.getId(getViewContext(),"usercener_back"));
        modifyPwdButton = (Button) holder.getView(ResourceUtil.getId(getViewContext(),"modify_pwd"));
        findPwdButton = (Button) holder.getView(ResourceUtil.getId(getViewContext(),"find_pwd"));
        bandEmailButton = (Button) holder.getView(ResourceUtil.getId(getViewContext(),"band_email"));
        bandPhoneButton = (Button) holder.getView(ResourceUtil.getId(getViewContext(),"band_phone"));
        commitButton = (Button) holder.getView(ResourceUtil.getId(getViewContext(),"usercenter_commit"));

        modifyPwdButton.setOnClickListener(this);
        findPwdButton.setOnClickListener(this);
        bandEmailButton.setOnClickListener(this);
        bandPhoneButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        // The email tab is this page, so it is disabled and onClick has no branch for it.
        bandEmailButton.setEnabled(false);

        accountEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(),"usercenter_account_edit"));
        passwordEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(),"old_pwd_edit"));
        emailEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(),"new_pwd_edit"));
        // Account comes from the saved username in shared preferences; an empty or missing value
        // leaves the field as the layout defines it.
        String account = Utils.getSharedPreferences(getViewContext(), "deepsea_self", "username");
        if (!TextUtils.isEmpty(account)) {
            accountEdit.setText(account);
        }

    }

    @Override
    public void receiveUserBandEmail(int status, String data) {
        if(status == 0){
            BindTipDialog.Builder tipBuilder = new BindTipDialog.Builder(getViewContext());
            // Confirming the tip closes it and clears the password and email fields but keeps the
            // account, so another email can be bound without retyping the account.
            tipBuilder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tipBuilder.dialogDismiss();
                    passwordEdit.setText(null);
                    emailEdit.setText(null);
                }

            });
            BindTipDialog bandEmailTipDialog = tipBuilder.Create();
            bandEmailTipDialog.show();
        }else if(status == 1){
            ToastUtil2.show(getViewContext(),getViewContext().getString(ResourceUtil.getStringId(getViewContext(),"independence_ns_band_email_fail_1")));
        }else if(status == -7){
            ToastUtil2.show(getViewContext(),getViewContext().getString(ResourceUtil.getStringId(getViewContext(),"independence_ns_band_email_fail_7")));
        }else if(status == -8){
            ToastUtil2.show(getViewContext(),getViewContext().getString(ResourceUtil.getStringId(getViewContext(),"independence_ns_band_email_fail_8")));
        }else if(status == -9){
            ToastUtil2.show(getViewContext(),getViewContext().getString(ResourceUtil.getStringId(getViewContext(),"independence_ns_band_email_fail_9")));
        }else{
            ToastUtil2.show(getViewContext(),getViewContext().getString(ResourceUtil.getStringId(getViewContext(),"independence_ns_band_email_fail_fu1")));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Resource ids are resolved by name on each click rather than cached. Navigation branches
        // start the next dialog before dismissing this one.
        if (id == ResourceUtil.getId(getViewContext(),"modify_pwd")) {
            DialogManager.getInstance().startDialogView(getViewContext(), SYModifyPwdView.class);
            dismissDiglogView();
        } else if (id == ResourceUtil.getId(getViewContext(),"find_pwd")) {
            DialogManager.getInstance().startDialogView(getViewContext(), SYFindPwdView.class);
            dismissDiglogView();
        } else if (id == ResourceUtil.getId(getViewContext(),"usercener_back")) {
            dismissDiglogView();
        } else if (id == ResourceUtil.getId(getViewContext(),"band_phone")) {
            DialogManager.getInstance().startDialogView(getViewContext(), SYBandPhoneView.class);
            dismissDiglogView();
        } else if (id == ResourceUtil.getId(getViewContext(),"usercenter_commit")) {
            // Raw field text is sent with no local validation; empty strings go through as they
            // are.
            presenter.userBandEmail(getViewContext(), accountEdit.getEditableText().toString(),
                    passwordEdit.getEditableText().toString(), emailEdit.getEditableText().toString());
        }
    }

}
