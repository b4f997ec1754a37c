/*
 * Shows a full-screen dialog to under-age players with an exit button and a real-name button. The
 * constructor sizes the window, inflates the layout by resource name and wires both buttons. Each
 * button dismisses the dialog before passing it to the OnDialogClickListener set through the
 * chained setter. setMessage fills the body text. setRealDialogView restyles the buttons for users
 * whose identity is already bound and disables the real-name button.
 */
package galletec.syvonix.underage;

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

    private OnDialogClickListener clickListener;
    private TextView exitButton;
    private TextView realNameButton;
    private TextView contentView;
    private Activity activity;

    /**
     * The click handlers read this field at click time, so the listener can be set even after
     * show. Returns this so calls can be chained.
     */
    public UnderAgeDialog setOnDialogClickListener(OnDialogClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public UnderAgeDialog(Activity activity) {
        // The style, layout and view ids are all looked up by name through ResourceUtil at
        // runtime.
        super(activity, ResourceUtil.getStyleId(activity,"independence_ns_dialog"));
        this.activity = activity;

        Window window = getWindow();
        window.setGravity(Gravity.TOP);

        WindowManager.LayoutParams layoutParams;
        window.setGravity(Gravity.TOP);
        layoutParams = window.getAttributes();

        Display display = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        // The window fills its parent and is drawn at 90% opacity. y is 20% of the display height,
        // e.g. 400 px on a display 2000 px tall.
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        layoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
        layoutParams.x = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.y = (int) (display.getHeight()*0.2);
        layoutParams.alpha = 0.9f;
        window.setAttributes(layoutParams);


        // The content must be inflated before initViews runs; otherwise findViewById returns null
        // and setting the listeners throws.
        setContentView(ResourceUtil.getLayoutId(activity,"independence_ns_underage_dialog"));

        initViews();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        exitButton = (TextView) findViewById(ResourceUtil.getId(activity,"independence_ns_tv_exit_game"));
        realNameButton = (TextView) findViewById(ResourceUtil.getId(activity,"independence_ns_tv_fill_real_name"));
        contentView = (TextView) findViewById(ResourceUtil.getId(activity,"independence_ns_tv_content"));

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so the listener always receives an
                // already-dismissed dialog.
                dismiss();
                if (clickListener != null) {
                    clickListener.onCancelClick(UnderAgeDialog.this);
                }
            }
        });

        realNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onConfirmClick(UnderAgeDialog.this);
                }
            }
        });

        // Neither a touch outside nor the back key closes the dialog; only the two buttons do.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setMessage(String message){
        contentView.setText(message);
    }

    public void setRealDialogView(Activity activity){
        exitButton.setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(activity,"independence_ns_white")));
        exitButton.setBackground(activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity,"independence_ns_notice_agree")));
        realNameButton.setBackground(activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity,"independence_ns_notice_diagree")));
        realNameButton.setText(ResourceUtil.getStringId(activity,"independence_ns_have_real_name"));
        // Setting clickable to false after the listener was attached leaves only the exit button
        // working for bound users.
        realNameButton.setClickable(false);
        realNameButton.setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(activity,"independence_ns_black3")));

    }

    /**
     * Cancel is fired by the exit button and confirm by the real-name button.
     */
    public interface OnDialogClickListener {
        /**
         * 取消
         */
        public void onCancelClick(Dialog dialog);

        /**
         * 确定
         */
        public void onConfirmClick(Dialog dialog);
    }
}
