/*
 * Shows the user-center dialog for binding a phone number, which takes two steps: request an SMS
 * code, then commit it. A get-code click sends the account, password and phone; a status 0 reply
 * arms the SMS auto-fill and starts a 60-second countdown on the button. A ContentObserver on the
 * SMS provider passes received codes to a Handler, and codeSent decides whether the code is
 * written into the code field. The commit click sends all four fields. The dismiss listener stops
 * the countdown and unregisters the observer, so every way of closing the dialog releases both.
 */
package galletec.syvonix.usercenter.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.syvonix.usercenter.BandPhoneView;
import app.syvonix.usercenter.UserBandPhonePresenter;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SmsObserver;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.Utils;
import galletec.syvonix.util.widget.DialogHolder;
import galletec.syvonix.base.BaseDialog;
import galletec.syvonix.dialog2.DialogManager;

/**
 * @ClassName SYBandPhoneView
 * @Description 绑定手机的页面2
 */
public class SYBandPhoneView extends BaseDialog<BandPhoneView, UserBandPhonePresenter> implements View.OnClickListener, BandPhoneView {

    private TextView backView;
    private Button modifyPwdButton,findPwdButton,bandEmailButton,bandPhoneButton,commitButton,getCodeButton;
    private EditText accountEdit,passwordEdit,phoneEdit,codeEdit;

    /**
     * Created only when the layout has a code field; it is registered in convertView and
     * unregistered on dismiss.
     */
    private SmsObserver smsObserver;
    /**
     * Arms the SMS handler. The get-code reply sets it to true, and the first code received clears
     * it, so only one incoming code fills the field per request.
     */
    private boolean codeSent = false;
    private long timeoutMillis = 60000L;// 倒计时
    private long intervalMillis = 1000;

    /**
     * 在Dialog中设置倒计时所需的参数:参数1是总时间（60秒），参数2是间隔时间
     */
    private CountDownTimer countDownTimer = new CountDownTimer(timeoutMillis, intervalMillis) {
        @Override
        public void onTick(long millisUntilFinished) {
            try {
                if (getCodeButton != null) {
                    // Seconds are truncated: 59400 ms left shows as 59 followed by "s". Exceptions
                    // are printed and swallowed so a tick never throws out of the timer.
                    getCodeButton.setText(getViewContext().getString(ResourceUtil.getStringId(getViewContext(),"independence_ns_get_code_time")) + millisUntilFinished / 1000 + "s");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            try {
                if (getCodeButton != null) {
                    getCodeButton.setEnabled(true);
                    // Uses the setText(int) overload, so the button shows the string resource
                    // rather than a number.
                    getCodeButton.setText(ResourceUtil.getStringId(getViewContext(),"independence_ns_get_code"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public SYBandPhoneView(Context context) {
        super(context, ResourceUtil.getStyleId(context,"independence_ns_dialog"));
    }

    @Override
    protected UserBandPhonePresenter createPresenter() {
        return new UserBandPhonePresenter();
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(),"independence_ns_sy_user_center_band_phone_dialog");
    }

    @Override
    protected void convertView(DialogHolder holder) {
        // dialog定位在上方顶部
        Window window = holder.getWindow();
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        // The Activity cast means the dialog needs an Activity context. Landscape puts the window
        // 10% of the display height down from the top and portrait 20%; any other orientation
        // keeps the current y.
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

        // The phone tab is this page, so it is disabled and onClick has no branch for it.
        bandPhoneButton.setEnabled(false);

        accountEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(),"usercenter_account_edit"));
        passwordEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(),"old_pwd_edit"));
        phoneEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(),"new_pwd_edit"));
        codeEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(),"code_edit"));
        getCodeButton = (Button) holder.getView(ResourceUtil.getId(getViewContext(),"get_code"));
        getCodeButton.setOnClickListener(this);

        if(codeEdit != null){
            smsObserver = new SmsObserver(getViewContext(), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 验证码处理
                    switch (msg.what) {
                        // Message code 10000 carries the received code in msg.obj; it is written
                        // only while codeSent is true and is then disarmed.
                        case 10000:
                            if(codeSent){
                                String code = msg.obj.toString();
                                codeEdit.setText(code);
                                codeSent = false;
                            }
                            break;
                        default:
                            break;

                    }
                }
            });
            Uri uri = Uri.parse("content://sms");
            getViewContext().getContentResolver().registerContentObserver(uri, true, smsObserver);
        }
        // Dismissal is the single cleanup point: it runs for back, navigation and success alike,
        // and without it the observer would stay registered on the content resolver after the
        // dialog is gone.
        holder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelCountdown();
                if (smsObserver != null) {
                    getViewContext().getContentResolver().unregisterContentObserver(smsObserver);
                }
            }
        });

        accountEdit.setText(Utils.getSharedPreferences(getViewContext(), "deepsea_self", "username"));

    }

    @Override
    public void receiveUserBandPhoneGetCode(int status, String data) {
        // On success the button shows "60s" at once, because the first onTick arrives only after
        // the timer starts. Statuses other than 0, -1, -7, -8 and -9 produce no feedback.
        if (status == 0) {
            codeSent = true;
            getCodeButton.setEnabled(false);
            getCodeButton.setText("60s");
            countDownTimer.start();
        }else if(status == -1){
                ToastUtil2.show(getViewContext(),getViewContext()
                    .getString(ResourceUtil.getStringId(getViewContext(),"independence_ns_get_phone_code_fail")));
        }else if(status == -7){
            ToastUtil2.show(getViewContext(),getViewContext()
                    .getString(ResourceUtil.getStringId(getViewContext(),"independence_ns_band_phone_hasband")));
        }else if (status == -8){
            ToastUtil2.show(getViewContext(),getViewContext()
                    .getString(ResourceUtil.getStringId(getViewContext(),"independence_ns_band_account_hasband")));
        }else if (status == -9){
            ToastUtil2.show(getViewContext(),getViewContext()
                    .getString(ResourceUtil.getStringId(getViewContext(),"independence_ns_band_pwd_error")));
        }
    }

    @Override
    public void receiveUserBandPhone(int status, String data) {
        // Success shows a toast, restores the code button and closes the dialog. Status 2 only
        // re-arms codeSent, so the SMS handler will again write the next code it receives.
        if(status == 0){
            codeSent = true;
            ToastUtil2.show(getViewContext(),getViewContext()
                    .getString(ResourceUtil.getStringId(getViewContext(),"independence_ns_band_phone_success")));
            cancelCountdown();
            dismissDiglogView();
        }else if(status == -1){
            ToastUtil2.show(getViewContext(),getViewContext()
                    .getString(ResourceUtil.getStringId(getViewContext(),"independence_ns_band_phone_fail")));

        }else if (status == 2) {
            codeSent = true;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Navigation branches reset the countdown before switching dialogs. Back relies on the
        // dismiss listener for the same reset.
        if (id == ResourceUtil.getId(getViewContext(),"modify_pwd")) {
            cancelCountdown();
            DialogManager.getInstance().startDialogView(getViewContext(), SYModifyPwdView.class);
            dismissDiglogView();
        } else if (id == ResourceUtil.getId(getViewContext(),"find_pwd")) {
            cancelCountdown();
            DialogManager.getInstance().startDialogView(getViewContext(), SYFindPwdView.class);
            dismissDiglogView();
        } else if (id == ResourceUtil.getId(getViewContext(),"usercener_back")) {
            dismissDiglogView();
        } else if (id == ResourceUtil.getId(getViewContext(),"band_email")) {
            cancelCountdown();
            DialogManager.getInstance().startDialogView(getViewContext(), SYBandEmailView.class);
            dismissDiglogView();
        } else if (id == ResourceUtil.getId(getViewContext(),"get_code")) {
            // Requests the SMS code. The countdown starts only when receiveUserBandPhoneGetCode
            // gets status 0, so the button stays enabled until that reply arrives.
            presenter.userBandPhoneGetCode(getViewContext(), accountEdit.getEditableText().toString(),
                    passwordEdit.getEditableText().toString(), phoneEdit.getEditableText().toString());

        } else if (id == ResourceUtil.getId(getViewContext(),"usercenter_commit")) {
            // Cancelling first re-enables the get-code button, so a new code can be requested if
            // binding fails.
            cancelCountdown();
            presenter.userBandPhone(getViewContext(), accountEdit.getEditableText().toString(),
                    passwordEdit.getEditableText().toString(), phoneEdit.getEditableText().toString(),
                    codeEdit.getEditableText().toString());
        }
    }

    /**
     * CountDownTimer.cancel() does not invoke onFinish, so onFinish is called directly to restore
     * the button's text and enabled state before the timer is stopped.
     */
    private void cancelCountdown(){
        if ( countDownTimer != null) {
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
    }

}
