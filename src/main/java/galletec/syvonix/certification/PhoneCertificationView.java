/*
 * Dialog that binds a phone number: the user asks for a code, types it in, and confirms. Requests
 * go through the presenter, which answers with receiveGetCertificationCode or
 * receiveReqCertification. A successful code request disables the get-code link and starts a
 * 60-second countdown that shows the seconds left and restores the link when it ends. Confirm,
 * cancel, close and switching to IdCertificationView each stop the countdown first. Switching
 * closes this dialog and opens the ID dialog through DialogManager.
 */
package galletec.syvonix.certification;

import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.syvonix.util.ResourceUtil;
import app.syvonix.util.ToastUtil2;
import galletec.syvonix.util.widget.ColorButton;
import galletec.syvonix.util.widget.DialogHolder;
import galletec.syvonix.base.BaseDialog;
import galletec.syvonix.dialog2.DialogManager;

public class PhoneCertificationView extends BaseDialog<PhoneCertificationViewContract, PhoneCertificationPresenter>
        implements View.OnClickListener, PhoneCertificationViewContract {
    private EditText phoneInput;
    private EditText codeInput;
    private TextView getCodeText;
    private TextView switchModeText;
    private ColorButton cancelButton;
    private ColorButton confirmButton;
    private ImageView closeButton;
    /**
     * These are declared before countDownTimer because field initializers run in textual order;
     * declared after it, the timer would be built with 0 and 0.
     */
    private long countDownMillis = 60 * 1000;
    private long tickInterval = 1000;

    public PhoneCertificationView(Context context) {
        super(context, ResourceUtil.getStyleId(context, "independence_ns_dialog"));
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), "independence_ns_certification_dialog");
    }

    @Override
    protected void convertView(DialogHolder holder) {
        holder.setInVisible(ResourceUtil.getId(getViewContext(), "iv_logo"));
        phoneInput = (EditText) holder
                .getView(ResourceUtil.getId(getViewContext(), "et_phone_input"));
        codeInput = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), "et_code_input"));
        getCodeText = (TextView) holder.getView(ResourceUtil.getId(getViewContext(), "tv_get_code"));
        switchModeText = (TextView) holder.getView(ResourceUtil.getId(getViewContext(), "tv_switch_mode"));
        cancelButton = (ColorButton) holder.getView(ResourceUtil.getId(getViewContext(), "bt_uncer"));
        confirmButton = (ColorButton) holder.getView(ResourceUtil.getId(getViewContext(), "bt_cer"));
        closeButton = (ImageView) holder.getView(ResourceUtil.getId(getViewContext(), "iv_close"));
        switchModeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        switchModeText.getPaint().setAntiAlias(true);
        getCodeText.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        switchModeText.setOnClickListener(this);
        closeButton.setOnClickListener(this);

    }

    /**
     * Ticks once a second for 60 seconds. It reads getCodeText from the enclosing dialog, which is
     * null until convertView runs.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(countDownMillis, tickInterval) {
        @Override
        public void onTick(long millisUntilFinished) {
            try {
                if (getCodeText != null) {
                    // Seconds are truncated: with 58999 ms left, the link shows the label followed
                    // by 58s.
                    getCodeText.setText(getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_get_code")) + millisUntilFinished / 1000 + "s");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            try {
                if (getCodeText != null) {
                    getCodeText.setEnabled(true);
                    getCodeText.setText("");
                    // The int overload of setText loads the text from the string resource with
                    // that id.
                    getCodeText.setText(ResourceUtil.getStringId(getViewContext(), "independence_ns_get_code"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    protected PhoneCertificationPresenter createPresenter() {
        return new PhoneCertificationPresenter();
    }

    @Override
    public void receiveGetCertificationCode(int status, String msg) {
        if (status == presenter.MSG_PHONE_CODE_SUCCESS) {
            // Disabling the link blocks another code request while the countdown runs; onFinish
            // enables it again.
            getCodeText.setEnabled(false);
            getCodeText.setText("60s");
            countDownTimer.start();
        } else if (status == presenter.MSG_PHONE_RSP_ERR) {
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_get_phone_code_fail")));
        } else if (status == presenter.MSG_PHONE_ALREADY_BOUND) {
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_band_phone_hasband")));
        } else if (status == presenter.MSG_PHONE_ACCOUNT_BOUND) {
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_band_account_hasband")));
        } else if (status == presenter.MSG_PHONE_PWD_ERROR) {
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_band_pwd_error")));
        }

    }

    @Override
    public void receiveReqCertification(int status, String msg) {
        // Status 0 here means the bind succeeded, since this callback only receives bind replies.
        if (status == presenter.MSG_PHONE_SUCCESS) {
            cancelCountDown();
            dismissDiglogView();
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_id_certification_suc")));
        } else if (status == presenter.MSG_PHONE_FAIL) {
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_band_phone_fail")));
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getViewContext(), "tv_get_code")) {
            presenter.getCertificationCode(getViewContext(), phoneInput.getEditableText().toString());
        } else if (v.getId() == ResourceUtil.getId(getViewContext(), "bt_cer")) {
            // Stops the countdown and enables the get-code link before sending, so a new code can
            // be requested if binding fails.
            cancelCountDown();
            presenter.reqCertification(getViewContext(), phoneInput.getEditableText().toString(), codeInput.getEditableText().toString());
        } else if (v.getId() == ResourceUtil.getId(getViewContext(), "tv_switch_mode")) {
            cancelCountDown();
            dismissDiglogView();
            DialogManager.getInstance().startDialogView(getViewContext(), IdCertificationView.class);
        } else if (v.getId() == ResourceUtil.getId(getViewContext(), "bt_uncer")) {
            cancelCountDown();
            dismissDiglogView();
        } else if (v.getId() == ResourceUtil.getId(getViewContext(), "iv_close")) {
            cancelCountDown();
            dismissDiglogView();
        }
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            // CountDownTimer.cancel does not call onFinish, so it is called directly to restore
            // the link's text and enabled state.
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
    }
}
