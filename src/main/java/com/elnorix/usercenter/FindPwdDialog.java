/*
 * Runs the password-recovery screen. The user enters an account and a phone number or email, and
 * commit passes both to the presenter, whose answer comes back through receiveUserFindPwd as a
 * result code. The other buttons switch to sibling screens through DialogManager. The text typed
 * at commit is kept in a field so the reply can pick the right success message. When email is
 * turned off in SdkConfig, labels and hints change to phone-only wording.
 */
package com.elnorix.usercenter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import galletec.syvonix.dialog2.DialogManager;
import galletec.syvonix.base.BaseDialog;
import galletec.syvonix.login.LoginView;
import galletec.syvonix.usercenter.dialog.BandEmailView;
import galletec.syvonix.usercenter.dialog.BandPhoneView;
import galletec.syvonix.usercenter.dialog.CancellationAccountCheckView;
import galletec.syvonix.usercenter.dialog.ModifyPwdView;
import app.syvonix.usercenter.FindPwdView2;
import app.syvonix.usercenter.UserFindPwdPresenter;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.Utils;
import galletec.syvonix.util.widget.DensityUtil;
import galletec.syvonix.util.widget.ButtonDrawables;
import galletec.syvonix.util.widget.DialogHolder;

public class FindPwdDialog
        extends BaseDialog<FindPwdView2, UserFindPwdPresenter>
        implements FindPwdView2, View.OnClickListener {

    private EditText accountEdit;
    private EditText phoneOrEmailEdit;
    
    private TextView findPwdTip;
    private TextView phoneText;

    private Button modifyPwdButton;
    private TextView backView;
    private Button findPwdButton;
    private Button bindEmailButton;
    private Button bindPhoneButton;
    private Button commitButton;
    private Button cancellationButton;

    /**
     * Set on commit and read by receiveUserFindPwd; it stays null until the first commit.
     */
    private String phoneOrEmail;

    public FindPwdDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "elnorix_dialog"));
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), "elnorix_user_center_find_pwd_dialog");
    }

    @Override
    protected UserFindPwdPresenter createPresenter() {
        return new UserFindPwdPresenter();
    }

    /**
     * The layout must contain every id looked up here, because each view is used without a null
     * check.
     */
    @Override
    protected void convertView(DialogHolder holder) {
    	backView = (TextView) holder.getView(ResourceUtil.getId(getViewContext(),"usercener_back"));
        modifyPwdButton =
                (Button) holder.getView(ResourceUtil.getId(getViewContext(), "modify_pwd"));
        findPwdButton = (Button) holder.getView(ResourceUtil.getId(getViewContext(), "find_pwd"));
        bindEmailButton =
                (Button) holder.getView(ResourceUtil.getId(getViewContext(), "band_email"));
        bindPhoneButton =
                (Button) holder.getView(ResourceUtil.getId(getViewContext(), "band_phone"));
        commitButton =
                (Button) holder.getView(ResourceUtil.getId(getViewContext(), "usercenter_commit"));
        cancellationButton =
                (Button) holder.getView(ResourceUtil.getId(getViewContext(), "cancellation"));
        cancellationButton.setOnClickListener(this);
    	modifyPwdButton.setOnClickListener(this);
    	findPwdButton.setOnClickListener(this);
        bindEmailButton.setOnClickListener(this);
        bindPhoneButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    	// Starts disabled; only its background is changed further down.
    	findPwdButton.setEnabled(false);
        accountEdit = (EditText) holder
                .getView(ResourceUtil.getId(getViewContext(), "usercenter_account_edit"));
        phoneOrEmailEdit = (EditText) holder
                .getView(ResourceUtil.getId(getViewContext(), "confirm_pwd_edit"));
        phoneText =  (TextView) holder.getView(ResourceUtil.getId(getViewContext(), "tv_phone_text"));
        findPwdTip =  (TextView) holder.getView(ResourceUtil.getId(getViewContext(), "tv_findpwd_tip"));
        // With email off, the shared input relabels itself as phone-only; with email on, the
        // layout's own texts stay.
        if(!SdkConfig.emailEnabled){
        	phoneText.setText(ResourceUtil.getStringId(getViewContext(), "elnorix_phone"));
        	phoneOrEmailEdit.setHint(ResourceUtil.getStringId(getViewContext(), "elnorix_phone_input"));
        	findPwdTip.setText(ResourceUtil.getStringId(getViewContext(), "elnorix_tip_find_pwd_tip"));
        }
        // Fills in the account from the "username" key of the "deepsea_self" shared preferences
        // file.
        accountEdit.setText(Utils.getSharedPreferences(getViewContext(),"deepsea_self","username"));
        // The background shape is built from 2dp converted to pixels for the current density, plus
        // SdkConfig.primaryColor.
        findPwdButton.setBackground(ButtonDrawables.generateButtonShape(DensityUtil.dip2px(getViewContext(), 2.0F), SdkConfig.primaryColor));
    }

    public void onClick(View v) {
        int id = v.getId();
        // Each navigation branch opens its target view and then dismisses this one.
        if (id == ResourceUtil.getId(getViewContext(), "modify_pwd")) {
            DialogManager.getInstance().startDialogView(getViewContext(), ModifyPwdView.class);
            dismissDiglogView();
        } else  if (id == ResourceUtil.getId(getViewContext(), "usercener_back")) {
            DialogManager.getInstance().startDialogView(getViewContext(), LoginView.class);
            dismissDiglogView();
        }else if (id == ResourceUtil.getId(getViewContext(), "band_email")) {
        	// Binding an email is blocked while email is disabled; the user sees a not-opened
        	// toast and stays on this screen.
        	if(SdkConfig.emailEnabled){
        		DialogManager.getInstance().startDialogView(getViewContext(), BandEmailView.class);
        		dismissDiglogView();
        	}else{
        		ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "elnorix_unopened_tip")));
        	}
        } else if (id == ResourceUtil.getId(getViewContext(), "band_phone")) {
            DialogManager.getInstance().startDialogView(getViewContext(), BandPhoneView.class);
            dismissDiglogView();
        } else if (v.getId() == ResourceUtil.getId(getViewContext(), "usercenter_commit")) {
        	// Saved before the request because receiveUserFindPwd needs it to choose its message;
        	// the account text is passed straight through.
        	phoneOrEmail =  phoneOrEmailEdit.getEditableText().toString();
            // Both strings go to the presenter as typed, untrimmed and possibly empty.
            presenter.userFindPwd(getViewContext(),
                    accountEdit.getEditableText().toString(),
                    phoneOrEmail);
        } else if (id == ResourceUtil.getId(getViewContext(), "cancellation")) {
            DialogManager.getInstance().startDialogView(getViewContext(), CancellationAccountCheckView.class);
            dismissDiglogView();
        }

    }

    @Override
    public void receiveUserFindPwd(int result, String exMsg) {
        // result codes of the find-password request
        if (result == 0) {
        	// An "@" anywhere counts, so input like "name@" also takes the mail branch.
        	if (phoneOrEmail.contains("@")) {
        		ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "elnorix_find_pwd_mail")));
			}else {
				ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "elnorix_find_pwd_phone")));
			}
            dismissDiglogView();
        }else if (result == -1){
        	ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "elnorix_find_pwd_fail")));
        } else if (result == -2){
        	ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "elnorix_find_pwd_param_error")));
        }else if (result == -10){
        	ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "elnorix_find_pwd_email_error")));
        } else if (result == -11){
        	ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "elnorix_find_pwd_phone_error")));
        }
    }

}
