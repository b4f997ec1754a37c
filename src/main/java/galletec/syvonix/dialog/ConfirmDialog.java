/*
 * Builds a confirm/cancel dialog from the independence_ns_exit_game_dialog layout with its logo
 * hidden, and forwards the two button clicks to DialogInterface listeners given to a Builder. The
 * dialog and both buttons are kept in static fields, so each Create overwrites what an earlier one
 * stored. dialogDismiss therefore acts on the latest dialog built. The usual order is
 * setPositiveButton, setNegativeButton, Create, then show on the returned dialog.
 */
package galletec.syvonix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.syvonix.util.ResourceUtil;
import galletec.syvonix.util.widget.ColorButton;

public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * Shared by every Builder and assigned only in Create, so it stays null until Create has run
     * at least once.
     */
    private static ConfirmDialog dialog;
    private static ColorButton confirmButton;
    private static ColorButton cancelButton;

    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog confirm button
         *
         * @param positiveButtonClickListener
         * @return
         */
        public ConfirmDialog.Builder setPositiveButton(DialogInterface.OnClickListener positiveButtonClickListener) {
            this.positiveListener = positiveButtonClickListener;
            return this;
        }

        /**
         * Set the Dialog cancel button
         *
         * @param negativeButtonClickListener
         * @return
         */
        public ConfirmDialog.Builder setNegativeButton(DialogInterface.OnClickListener negativeButtonClickListener) {
            this.negativeListener = negativeButtonClickListener;
            return this;
        }

        /**
         * Dismisses the dialog held in the static field, which is the one from the most recent
         * Create by any Builder, not necessarily this one.
         */
        public void dialogDismiss() {
            dialog.dismiss();
        }

        public ConfirmDialog Create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
            dialog = new ConfirmDialog(context, ResourceUtil.getStyleId(context, "independence_ns_dialog"));
            View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "independence_ns_exit_game_dialog"), null);
            // The inflated view is added at wrap-content size, and the findViewById calls below
            // search it, so the logo and button ids must exist in that layout.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView logo = (ImageView) dialog.findViewById(ResourceUtil.getId(context, "iv_logo"));
            logo.setVisibility(View.INVISIBLE);//隐藏logo
            confirmButton = (ColorButton) dialog.findViewById(ResourceUtil.getId(context, "find_pwd_confirm_btn"));
            cancelButton = (ColorButton) dialog.findViewById(ResourceUtil.getId(context, "find_pwd_cancel_btn"));
            // If the confirm button id is not found, the field stays null and wiring for that
            // button is skipped.
            if (confirmButton != null)
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read when the click happens, so setPositiveButton can
                        // run after Create as long as it runs before the click. The dialog is not
                        // dismissed here; that is left to the listener.
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });

            if (cancelButton != null)
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });

            return dialog;
        }

    }

}
