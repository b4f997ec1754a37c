/*
 * Shows the user-center screen for binding a phone number, which is a two-step flow: first request
 * an SMS code, then submit it with the account and password. A successful code request starts a
 * 60-second CountDownTimer that keeps the get-code button disabled and shows the remaining
 * seconds. While codeSent is true, an SmsObserver on the SMS content provider can fill the code
 * field automatically. stopCountDown resets the button and is called before leaving the screen and
 * before submitting. The dismiss listener also stops the countdown and unregisters the observer.
 */
package galletec.syvonix.usercenter.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import galletec.syvonix.base.BaseDialog;
import galletec.syvonix.dialog2.DialogManager;
import app.syvonix.usercenter.UserBandPhonePresenter;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.SmsObserver;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.Utils;
import galletec.syvonix.util.widget.ButtonDrawables;
import galletec.syvonix.util.widget.ColorButton;
import galletec.syvonix.util.widget.DensityUtil;
import galletec.syvonix.util.widget.DialogHolder;

/**
 * This is the phone binding dialog
 */
public class BandPhoneView extends BaseDialog<app.syvonix.usercenter.BandPhoneView, UserBandPhonePresenter>
        implements View.OnClickListener, app.syvonix.usercenter.BandPhoneView {

    private TextView backView;
    private Button modifyPwdButton;
    private Button findPwdButton;
    private Button bandEmailButton;
    private Button bandPhoneButton;
    private ColorButton commitButton;
    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button getCodeButton;
    private Button cancellationButton;
    /**
     * This flag is set after a successful code request and cleared once an incoming SMS has filled
     * the code field, so only one code is auto-filled per request.
     */
    private boolean codeSent = false;
    /**
     * The observer stays null when the layout has no code_edit view, and the dismiss listener
     * checks for that before unregistering.
     */
    private SmsObserver smsObserver;

    public BandPhoneView(Context context) {
        super(context, ResourceUtil.getStyleId(context, "independence_ns_dialog"));
    }

    @Override
    protected UserBandPhonePresenter createPresenter() {
        return new UserBandPhonePresenter();
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), "independence_ns_user_center_band_phone_dialog");
    }

    @Override
    protected void convertView(DialogHolder holder) {
        backView = holder.getView(ResourceUtil.getId(getViewContext(), "usercener_back"));
        modifyPwdButton = holder.getView(ResourceUtil.getId(getViewContext(), "modify_pwd"));
        findPwdButton = holder.getView(ResourceUtil.getId(getViewContext(), "find_pwd"));
        bandEmailButton = holder.getView(ResourceUtil.getId(getViewContext(), "band_email"));
        bandPhoneButton = holder.getView(ResourceUtil.getId(getViewContext(), "band_phone"));
        commitButton = holder.getView(ResourceUtil.getId(getViewContext(), "usercenter_commit"));
        cancellationButton = holder.getView(ResourceUtil.getId(getViewContext(), "cancellation"));
        cancellationButton.setOnClickListener(this);

        modifyPwdButton.setOnClickListener(this);
        findPwdButton.setOnClickListener(this);
        bandEmailButton.setOnClickListener(this);
        bandPhoneButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        // The phone tab is this screen, so it is disabled and onClick has no branch for it.
        bandPhoneButton.setEnabled(false);

        accountEdit = holder.getView(ResourceUtil.getId(getViewContext(), "usercenter_account_edit"));
        passwordEdit = holder.getView(ResourceUtil.getId(getViewContext(), "password"));
        // The phone number is read from the view with id new_pwd_edit.
        phoneEdit = holder.getView(ResourceUtil.getId(getViewContext(), "new_pwd_edit"));
        codeEdit = holder.getView(ResourceUtil.getId(getViewContext(), "code_edit"));

        getCodeButton = holder.getView(ResourceUtil.getId(getViewContext(), "get_code"));
        getCodeButton.setOnClickListener(this);

        // SMS watching is set up only when the layout provides a code field to fill.
        if (codeEdit != null) {
            // A Handler made with no arguments uses the looper of the creating thread, so
            // handleMessage can touch codeEdit when convertView runs on the UI thread.
            smsObserver = new SmsObserver(getViewContext(), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // message carrying the code read from an incoming SMS
                        case 10000:
                            // Codes that arrive before a successful get-code request, or after one
                            // code was already filled, are ignored.
                            if (codeSent) {
                                String code = msg.obj.toString();
                                codeEdit.setText(code);
                                codeSent = false;
                            }
                            break;
                    }
                }
            });
            // The observer is registered with notifyForDescendants set to true, so it also hears
            // changes under sub-URIs of the SMS provider.
            Uri contentUri = Uri.parse("content://sms");
            getViewContext().getContentResolver().registerContentObserver(contentUri, true, smsObserver);
        }
        // Dismissal by any path runs this listener, including back, navigation and success. It
        // stops the timer and releases the content observer, which would otherwise stay registered
        // with the ContentResolver.
        holder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopCountDown();
                if (smsObserver != null) {
                    getViewContext().getContentResolver().unregisterContentObserver(smsObserver);
                }
            }
        });

        // Unlike the email screen, the stored username is set here without an emptiness check.
        accountEdit.setText(Utils.getSharedPreferences(getViewContext(), "deepsea_self", "username"));

        bandPhoneButton.setBackground(ButtonDrawables.generateButtonShape(DensityUtil.dip2px(getViewContext(), 2.0F), SdkConfig.primaryColor));
    }

    /**
     * Only code 0 starts the countdown. Codes -1, -7, -8 and -9 show their own toast, and any
     * other code does nothing visible.
     */
    @Override
    public void receiveUserBandPhoneGetCode(int result, String msg) {
        // 0: code sent, -1: failed, -7: phone already bound, -8: account already bound, -9: wrong password
        if (result == 0) {
            codeSent = true;
            getCodeButton.setEnabled(false);
            // The label matches the first tick. The timer runs for 60000 ms, and 60000 / 1000
            // gives 60.
            getCodeButton.setText("60s");
            countDownTimer.start();
        } else if (result == -1) {
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_get_phone_code_fail")));
        } else if (result == -7) {
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_band_phone_hasband")));
        } else if (result == -8) {
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_band_account_hasband")));
        } else if (result == -9) {
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_band_pwd_error")));
        }
    }

    /**
     * Code 0 shows a toast, resets the timer and closes the dialog. Code -1 shows the failure
     * toast, and code 2 only sets codeSent.
     */
    @Override
    public void receiveUserBandPhone(int result, String msg) {
        // 0: bound, -1: failed, 2: flag only
        if (result == 0) {
            codeSent = true;
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_band_phone_success")));
            stopCountDown();
            dismissDiglogView();
        } else if (result == -1) {
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_band_phone_fail")));
        } else if (result == 2) {
            codeSent = true;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Navigation branches stop the countdown before switching dialogs. Back relies on the
        // dismiss listener for the same cleanup.
        if (id == ResourceUtil.getId(getViewContext(), "modify_pwd")) {
            stopCountDown();
            DialogManager.getInstance().startDialogView(getViewContext(), ModifyPwdView.class);
            dismissDiglogView();
        } else if (id == ResourceUtil.getId(getViewContext(), "find_pwd")) {
            stopCountDown();
            DialogManager.getInstance().startDialogView(getViewContext(), FindPwdView.class);
            dismissDiglogView();
        } else if (id == ResourceUtil.getId(getViewContext(), "usercener_back")) {
            dismissDiglogView();
        } else if (id == ResourceUtil.getId(getViewContext(), "band_email")) {
            stopCountDown();
            DialogManager.getInstance().startDialogView(getViewContext(), BandEmailView.class);
            dismissDiglogView();
        } else if (id == ResourceUtil.getId(getViewContext(), "get_code")) {
            String account = accountEdit.getEditableText().toString();
            String password = passwordEdit.getEditableText().toString();
            String phoneNumber = phoneEdit.getEditableText().toString();
            // This sends the first step. The answer arrives in receiveUserBandPhoneGetCode, which
            // starts the countdown on success.
            presenter.userBandPhoneGetCode(getViewContext(), account, password, phoneNumber);
        } else if (id == ResourceUtil.getId(getViewContext(), "usercenter_commit")) {
            // The countdown is reset before submitting, so the get-code button is usable again
            // even if binding fails.
            stopCountDown();
            String account = accountEdit.getEditableText().toString();
            String password = passwordEdit.getEditableText().toString();
            String phoneNumber = phoneEdit.getEditableText().toString();
            String code = codeEdit.getEditableText().toString();
            presenter.userBandPhone(getViewContext(), account, password, phoneNumber, code);
        } else if (id == ResourceUtil.getId(getViewContext(), "cancellation")) {
            DialogManager.getInstance().startDialogView(getViewContext(), CancellationAccountCheckView.class);
            dismissDiglogView();
        }
    }

    /**
     * These two durations must stay declared above countDownTimer. Java runs field initializers in
     * textual order, and the timer reads them when it is constructed.
     */
    private long timeoutMillis = 60000;
    private long intervalMillis = 1000;

    private CountDownTimer countDownTimer = new CountDownTimer(timeoutMillis, intervalMillis) {
        @Override
        public void onTick(long millisUntilFinished) {
            try {
                if (getCodeButton != null) {
                    // The label is the get_code_time text plus whole seconds left, found by
                    // integer division. For example, 42999 ms left gives 42999 / 1000 = 42, so the
                    // label ends in "42s".
                    getCodeButton.setText(getViewContext().getString(ResourceUtil.getStringId(
                            getViewContext(), "independence_ns_get_code_time")) + millisUntilFinished / 1000 + "s");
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
                    // The int overload of setText treats its argument as a string resource id, so
                    // the button's default label is restored.
                    getCodeButton.setText(ResourceUtil.getStringId(getViewContext(), "independence_ns_get_code"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * onFinish is called directly so the button is re-enabled and relabelled at once, and cancel
     * then stops any further ticks. Calling this when no countdown is running just resets the
     * button again.
     */
    private void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
    }
}
