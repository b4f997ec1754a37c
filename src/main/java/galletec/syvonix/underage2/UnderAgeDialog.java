/*
 * A full-screen, non-cancellable dialog that shows a limit message with two buttons. Each button
 * dismisses the dialog first and then reports to an optional listener. The constructor sets the
 * window's style, position, size and opacity, inflates the layout and wires the buttons. As a
 * result, setMessage and setRealDialogView work right after construction.
 */
package galletec.syvonix.underage2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.syvonix.util.ResourceUtil;

public class UnderAgeDialog extends Dialog {
    private TextView exitButton;
    private TextView contentView;
    private TextView confirmButton;
    private Activity activity;

    public interface OnDialogClickListener {
        void onCancelClick(Dialog dialog);
        void onConfirmClick(Dialog dialog);
    }

    private OnDialogClickListener listener;
    /**
     * Returns the dialog so the call can be chained. With no listener set, the buttons still
     * dismiss it.
     */
    public UnderAgeDialog setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
        return this;
    }


    public UnderAgeDialog(Activity activity) {
        super(activity, ResourceUtil.getStyleId(activity, "independence_ns_dialog"));
        this.activity = activity;

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.TOP);
         dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        Display display = activity.getWindowManager().getDefaultDisplay();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.x = -1;
        // The window sits at the top with its y offset at a fifth of the display height, for
        // example 384 pixels on a 1920-pixel display.
        lp.y =  (int) (display.getHeight() * 0.2);
        // 设置透明度为0.9
        lp.alpha = 0.9f;
        dialogWindow.setAttributes(lp);
        setContentView(ResourceUtil.getLayoutId(activity, "independence_ns_underage_dialog"));
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void initViews() {

        exitButton = (TextView) findViewById(ResourceUtil.getId(activity, "independence_ns_tv_exit_game"));
        confirmButton = (TextView) findViewById(ResourceUtil.getId(activity, "independence_ns_tv_fill_real_name"));
        contentView = (TextView) findViewById(ResourceUtil.getId(activity, "independence_ns_tv_content"));

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancelClick(UnderAgeDialog.this);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirmClick(UnderAgeDialog.this);
                }
            }
        });

        // Back presses and outside touches cannot close the dialog, so the user can only leave it
        // through one of the two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setMessage(String message) {
        contentView.setText(message);
    }

    /**
     * Restyles the dialog for a verified user by swapping both button backgrounds and the confirm
     * button's text and colour. setOnClickListener made the confirm button clickable, so setting
     * it unclickable here stops its taps and leaves exit as the only working button.
     */
    public void setRealDialogView(Activity activity) {
        exitButton.setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(activity,"independence_ns_white")));
        exitButton.setBackground(activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity,"independence_ns_notice_agree")));
        confirmButton.setBackground(activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity,"independence_ns_notice_diagree")));
        confirmButton.setText(ResourceUtil.getStringId(activity,"independence_ns_have_real_name"));
        confirmButton.setClickable(false);
        confirmButton.setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(activity, "independence_ns_black3")));
    }
}
