/*
 * Shows the user-center dialog for recovering a password by phone or email, pinned near the top of
 * the screen with its own tab disabled. convertView places the window and binds the views. When
 * SdkConfig.emailEnabled is false, it swaps the label, hint and tip for phone-only text. A commit
 * click stores the entered phone or email in phoneOrEmail and sends it with the account to the
 * presenter. receiveUserFindPwd reads that stored value to choose which success message to show.
 * Tab clicks move to the other user-center dialogs, except that the email tab is refused with a
 * toast while email is disabled.
 */
package galletec.syvonix.usercenter.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.syvonix.usercenter.FindPwdView2;
import app.syvonix.usercenter.UserFindPwdPresenter;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.Utils;
import galletec.syvonix.util.widget.DialogHolder;
import galletec.syvonix.base.BaseDialog;
import galletec.syvonix.dialog2.DialogManager;

/**
 * @ClassName SYFindPwdView
 * @Description 变更找回密码的页面2
 */
public class SYFindPwdView extends BaseDialog<FindPwdView2, UserFindPwdPresenter> implements View.OnClickListener, FindPwdView2 {

    private TextView backView,phoneText,findPwdTipView;
    private Button modifyPwdButton,findPwdButton,bandEmailButton,bandPhoneButton,commitButton;
    private EditText accountEdit,phoneOrEmailEdit;

    /**
     * Set only on a commit click and read in receiveUserFindPwd; before the first commit it is
     * null.
     */
    private String phoneOrEmail;

    public SYFindPwdView(Context context) {
        super(context,ResourceUtil.getStyleId(context,"independence_ns_dialog"));
    }

    @Override
    protected UserFindPwdPresenter createPresenter() {
        return new UserFindPwdPresenter();
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(),"independence_ns_sy_user_center_find_pwd_dialog");
    }

    @Override
    protected void convertView(DialogHolder holder) {
        // dialog定位在上方顶部
        Window window = holder.getWindow();
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        // Needs an Activity context because of the cast. The offset is 10% of the display height
        // in landscape and 20% in portrait; for example, 1920 px in portrait gives y = 384.
        Display display = ((Activity) getViewContext()).getWindowManager().getDefaultDisplay();
        int orientation = getViewContext().getResources().getConfiguration().orientation;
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

        // The find-password tab is this page, so it is disabled and onClick has no branch for it.
        findPwdButton.setEnabled(false);

        accountEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(),"usercenter_account_edit"));
        phoneOrEmailEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(),"confirm_pwd_edit"));
        phoneText =  (TextView) holder.getView(ResourceUtil.getId(getViewContext(),"tv_phone_text"));
        findPwdTipView =  (TextView) holder.getView(ResourceUtil.getId(getViewContext(),"tv_findpwd_tip"));

        // With email disabled, only phone recovery is presented; otherwise the layout's own texts
        // stay as they are.
        if(!SdkConfig.emailEnabled){
            phoneText.setText(ResourceUtil.getStringId(getViewContext(),"independence_ns_phone"));
            phoneOrEmailEdit.setHint(ResourceUtil.getStringId(getViewContext(),"independence_ns_phone_input"));
            findPwdTipView.setText(ResourceUtil.getStringId(getViewContext(),"independence_ns_tip_find_pwd_tip"));
        }

        accountEdit.setText(Utils.getSharedPreferences(getViewContext(), "deepsea_self", "username"));

    }

    @Override
    public void receiveUserFindPwd(int status, String data) {
        if(status == 0){
            if(phoneOrEmail.contains("@")){
                ToastUtil2.show(getViewContext(),getViewContext()
                        .getString(ResourceUtil.getStringId(getViewContext(),"independence_ns_find_pwd_mail")));
            }else{
                ToastUtil2.show(getViewContext(),getViewContext()
                        .getString(ResourceUtil.getStringId(getViewContext(),"independence_ns_find_pwd_phone")));
            }
            dismissDiglogView();
        }else if(status == -1){
            ToastUtil2.show(getViewContext(),getViewContext()
                    .getString(ResourceUtil.getStringId(getViewContext(),"independence_ns_find_pwd_fail")));
        }else if(status == -2){
            ToastUtil2.show(getViewContext(),getViewContext()
                    .getString(ResourceUtil.getStringId(getViewContext(),"independence_ns_find_pwd_param_error")));
        }else if(status == -10){
            ToastUtil2.show(getViewContext(),getViewContext()
                    .getString(ResourceUtil.getStringId(getViewContext(),"independence_ns_find_pwd_email_error")));
        }else if(status == -11){
            ToastUtil2.show(getViewContext(),getViewContext()
                    .getString(ResourceUtil.getStringId(getViewContext(),"independence_ns_find_pwd_phone_error")));
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == ResourceUtil.getId(getViewContext(),"modify_pwd")){
            DialogManager.getInstance().startDialogView(getViewContext(),SYModifyPwdView.class);
            dismissDiglogView();
        }else if(id == ResourceUtil.getId(getViewContext(),"usercener_back")){
            dismissDiglogView();
        }else if(id == ResourceUtil.getId(getViewContext(),"band_email")){
            // The same emailEnabled flag that hides email input also blocks the move to the
            // email-binding dialog, showing a not-open tip instead.
            if(SdkConfig.emailEnabled){
                DialogManager.getInstance().startDialogView(getViewContext(),SYBandEmailView.class);
                dismissDiglogView();
            }else{
                ToastUtil2.show(getViewContext(),getViewContext().getString(
                        ResourceUtil.getStringId(getViewContext(),"independence_ns_unopened_tip")));
            }
        }else if(id == ResourceUtil.getId(getViewContext(),"band_phone")){
            DialogManager.getInstance().startDialogView(getViewContext(),SYBandPhoneView.class);
            dismissDiglogView();
        }else if(id == ResourceUtil.getId(getViewContext(),"usercenter_commit")){
            // Captured before the request so receiveUserFindPwd judges the value that was actually
            // sent, even if the field is edited afterwards.
            phoneOrEmail = phoneOrEmailEdit.getEditableText().toString();
            presenter.userFindPwd(getViewContext(), accountEdit.getEditableText().toString(), phoneOrEmail);
        }
    }


}
