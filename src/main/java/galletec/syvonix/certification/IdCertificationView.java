/*
 * Dialog where the user enters a real name and ID number to be certified. The layout named in
 * getLayoutId is bound in convertView, which finds the views and routes their clicks to onClick;
 * createPresenter supplies the presenter. Confirm passes both inputs to the presenter, which
 * validates them, makes the request, and calls receiveUserReqCertification with the reply. On
 * success the dialog closes and the listener is told. Close and cancel also close the dialog and
 * report onCancelClick, while the switch link replaces this dialog with PhoneCertificationView
 * through DialogManager.
 */
package galletec.syvonix.certification;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.syvonix.util.ResourceUtil;
import app.syvonix.util.ToastUtil2;
import galletec.syvonix.util.widget.ColorButton;
import galletec.syvonix.util.widget.DialogHolder;
import galletec.syvonix.base.BaseDialog;
import galletec.syvonix.dialog2.DialogManager;

public class IdCertificationView extends BaseDialog<IdCertificationViewContract, IdCertificationPresenter>
        implements View.OnClickListener, IdCertificationViewContract {
    /**
     * The layout must declare this view as a LimitEditText, or the cast in convertView fails; it
     * refuses committed text that is not CJK characters.
     */
    private LimitEditText nameInput;
    private EditText idInput;
    private TextView switchModeText;
    private ColorButton cancelButton;
    private ColorButton confirmButton;
    private ImageView closeButton;
    private IdCertificationListener listener;
    public Context context;

    public IdCertificationView(Context context) {
        super(context, ResourceUtil.getStyleId(context,
                "independence_ns_dialog"));
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(),
                "independence_ns_id_certification_dialog");
    }

    public void setCertificationListener(IdCertificationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convertView(DialogHolder holder) {
        nameInput = (LimitEditText) holder
                .getView(ResourceUtil.getId(getViewContext(), "et_name_input"));
        idInput = (EditText) holder
                .getView(ResourceUtil.getId(getViewContext(), "et_id_input"));
        switchModeText = (TextView) holder.getView(ResourceUtil.getId(getViewContext(),
                "tv_switch_mode"));
        // The switch link starts hidden, so this dialog shows no way to move to phone
        // certification.
        switchModeText.setVisibility(View.INVISIBLE);
        cancelButton = (ColorButton) holder
                .getView(ResourceUtil.getId(getViewContext(), "bt_uncer"));
        confirmButton = (ColorButton) holder
                .getView(ResourceUtil.getId(getViewContext(), "bt_cer"));
        closeButton = (ImageView) holder
                .getView(ResourceUtil.getId(getViewContext(), "iv_close"));
        // setFlags replaces all the paint flags, leaving underline and anti-aliasing as the only
        // ones set.
        switchModeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        switchModeText.getPaint().setAntiAlias(true);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        switchModeText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Turns the dialog into a mandatory step: there is no cancel button or close icon, and back or
     * outside taps no longer close it. It uses the views found in convertView, so it must run
     * after they are set.
     */
    public void setForceView() {
        cancelButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.INVISIBLE);
        ((View) closeButton.getParent()).setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) confirmButton
                .getLayoutParams();
        // Confirm is widened to take the space cancel gave up; at density 2.0 that is 660 px.
        param.width = dp2px(context, 330);
        confirmButton.setLayoutParams(param);
        setCancelable(false);
    }

    public int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 1 dp at density 1.5 gives 1.5 + 0.5
        // = 2.0, which is cast to 2 rather than 1.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getViewContext(), "iv_close")) {
            dismissDiglogView();
            if (listener != null) {
                listener.onCancelClick();
            }
        } else if (v.getId() == ResourceUtil.getId(getViewContext(),
                "et_id_input")) {
        } else if (v.getId() == ResourceUtil.getId(getViewContext(),
                "tv_switch_mode")) {
            dismissDiglogView();
            DialogManager.getInstance().startDialogView(
                    getViewContext(), PhoneCertificationView.class);
        } else if (v.getId() == ResourceUtil.getId(getViewContext(), "bt_uncer")) {
            dismissDiglogView();
            if (listener != null) {
                listener.onCancelClick();
            }
        } else if (v.getId() == ResourceUtil.getId(getViewContext(), "bt_cer")) {
            // The inputs are not checked here; the presenter decides whether to show a prompt or
            // send the request.
            presenter.reqCertificationById(getViewContext(), nameInput.getEditableText().toString(), idInput.getEditableText()
                    .toString());
        }

    }

    @Override
    public void receiveUserReqCertification(int status, String msg) {
        // Any status other than the presenter's 0 and -1 leaves the dialog open with no message.
        if (status == presenter.MSG_REAL_NAME_SUCCESS) {
            ToastUtil2.show(
                    getViewContext(),
                    getViewContext()
                            .getString(
                                    ResourceUtil.getStringId(getViewContext(),
                                            "independence_ns_id_certification_suc")));
            dismissDiglogView();
            if (listener != null) {
                listener.onSuccess();
            }
        } else if (status == presenter.MSG_REAL_NAME_FAIL) {
            // On failure the server's own message is shown, and the dialog stays open for another
            // try.
            ToastUtil2.show(getViewContext(), msg);
        }
    }

    @Override
    protected IdCertificationPresenter createPresenter() {
        return new IdCertificationPresenter();
    }

}
