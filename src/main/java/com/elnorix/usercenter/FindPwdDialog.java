package com.elnorix.usercenter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorix.DialogManager;
import com.elnorix.base.BaseDialog;
import com.elnorix.login.LoginDialog;
import com.elnorix.util.ResourceUtil;
import com.elnorix.util.SDKSettings;
import com.elnorix.util.ToastUtil;
import com.elnorix.util.Utils;
import com.elnorix.util.widget.DensityUtil;
import com.elnorix.util.widget.ShapeUtil;
import com.elnorix.util.widget.ViewHolder;

public class FindPwdDialog
        extends BaseDialog<FindPwdView2, FindPwdPresenter>
        implements FindPwdView2, View.OnClickListener {

    private EditText accountEdit;
    private EditText confirmPwdEdit;
    
    private TextView findPwdTip;
    private TextView phoneText;

    private Button modifyPwdButton;
    private TextView backView;
    private Button findPwdButton;
    private Button bindEmailButton;
    private Button bindPhoneButton;
    private Button commitButton;
    private Button cancellationButton;

    private String pendingAccount;

    public FindPwdDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "elnorix_dialog"));
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), "elnorix_user_center_find_pwd_dialog");
    }

    @Override
    protected FindPwdPresenter createPresenter() {
        return new FindPwdPresenter();
    }

    @Override
    protected void initView(ViewHolder view) {
    	backView = (TextView) view.getView(ResourceUtil.getId(getViewContext(),"usercener_back"));
        modifyPwdButton =
                (Button) view.getView(ResourceUtil.getId(getViewContext(), "modify_pwd"));
        findPwdButton = (Button) view.getView(ResourceUtil.getId(getViewContext(), "find_pwd"));
        bindEmailButton =
                (Button) view.getView(ResourceUtil.getId(getViewContext(), "band_email"));
        bindPhoneButton =
                (Button) view.getView(ResourceUtil.getId(getViewContext(), "band_phone"));
        commitButton =
                (Button) view.getView(ResourceUtil.getId(getViewContext(), "usercenter_commit"));
        cancellationButton =
                (Button) view.getView(ResourceUtil.getId(getViewContext(), "cancellation"));
        cancellationButton.setOnClickListener(this);
    	modifyPwdButton.setOnClickListener(this);
    	findPwdButton.setOnClickListener(this);
        bindEmailButton.setOnClickListener(this);
        bindPhoneButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    	findPwdButton.setEnabled(false);
        accountEdit = (EditText) view
                .getView(ResourceUtil.getId(getViewContext(), "usercenter_account_edit"));
        confirmPwdEdit = (EditText) view
                .getView(ResourceUtil.getId(getViewContext(), "confirm_pwd_edit"));
        phoneText =  (TextView) view.getView(ResourceUtil.getId(getViewContext(), "tv_phone_text"));
        findPwdTip =  (TextView) view.getView(ResourceUtil.getId(getViewContext(), "tv_findpwd_tip"));
        if(!SDKSettings.isShowEmail){
        	phoneText.setText(ResourceUtil.getStringId(getViewContext(), "elnorix_phone"));
        	confirmPwdEdit.setHint(ResourceUtil.getStringId(getViewContext(), "elnorix_phone_input"));
        	findPwdTip.setText(ResourceUtil.getStringId(getViewContext(), "elnorix_tip_find_pwd_tip"));
        }
        accountEdit.setText(Utils.getSharedPreferences(getViewContext(),"elnorix","username"));
        findPwdButton.setBackground(ShapeUtil.generateButtonshare(DensityUtil.dip2px(getViewContext(), 2.0F), SDKSettings.fristColor));
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getId(getViewContext(), "modify_pwd")) {
            DialogManager.getInstance().startDialogView(getViewContext(), ModifyPwdDialog.class);
            dismissDiglogView();
        } else  if (id == ResourceUtil.getId(getViewContext(), "usercener_back")) {
            DialogManager.getInstance().startDialogView(getViewContext(), LoginDialog.class);
            dismissDiglogView();
        }else if (id == ResourceUtil.getId(getViewContext(), "band_email")) {
        	if(SDKSettings.isShowEmail){
        		DialogManager.getInstance().startDialogView(getViewContext(), EmailBindDialog.class);
        		dismissDiglogView();
        	}else{
        		ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "elnorix_unopened_tip")));
        	}
        } else if (id == ResourceUtil.getId(getViewContext(), "band_phone")) {
            DialogManager.getInstance().startDialogView(getViewContext(), PhoneBindDialog.class);
            dismissDiglogView();
        } else if (v.getId() == ResourceUtil.getId(getViewContext(), "usercenter_commit")) {
        	pendingAccount =  confirmPwdEdit.getEditableText().toString();
            presenter.userFindPwd(getViewContext(),
                    accountEdit.getEditableText().toString(),
                    pendingAccount);
        } else if (id == ResourceUtil.getId(getViewContext(), "cancellation")) {
            DialogManager.getInstance().startDialogView(getViewContext(), CancellationDialog.class);
            dismissDiglogView();
        }

    }

    @Override
    public void receiveUserFindPwd(int result, String exMsg) {
        // result codes of the find-password request
        if (result == 0) {
        	if (pendingAccount.contains("@")) {
        		ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "elnorix_find_pwd_mail")));
			}else {
				ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "elnorix_find_pwd_phone")));
			}
            dismissDiglogView();
        }else if (result == -1){
        	ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "elnorix_find_pwd_fail")));
        } else if (result == -2){
        	ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "elnorix_find_pwd_param_error")));
        }else if (result == -10){
        	ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "elnorix_find_pwd_email_error")));
        } else if (result == -11){
        	ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "elnorix_find_pwd_phone_error")));
        }
    }

}
