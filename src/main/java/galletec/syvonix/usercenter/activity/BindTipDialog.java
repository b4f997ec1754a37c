/*
 * Builds a themed tip dialog whose confirm button reports BUTTON_POSITIVE to a listener the caller
 * supplies. Builder keeps the context and listener, and Create inflates the layout, adds it to a
 * new BindTipDialog and wires the button. The built dialog stays in the builder so dialogDismiss
 * can close it, which means Create must run first.
 */
package galletec.syvonix.usercenter.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import galletec.syvonix.ui.UiHelper;
import app.syvonix.util.ResourceUtil;
import galletec.syvonix.util.widget.ColorButton;

public class BindTipDialog extends Dialog {

	public BindTipDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private Context context;
		private BindTipDialog dialog;
		/**
		 * Read when the confirm button is clicked, not when Create runs, so setPositiveButton may
		 * come before or after Create.
		 */
		private DialogInterface.OnClickListener positiveListener;

	   private ColorButton confirmButton;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
			this.positiveListener = listener;
			return this;
		}

		/**
		 * Works only after Create, which assigns dialog; before that the field is still null.
		 */
		public void dialogDismiss() {

			dialog.dismiss();

		}

		public BindTipDialog Create() {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			dialog = new BindTipDialog(context, ResourceUtil.getStyleId(context, "independence_ns_dialog"));
			View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "independence_ns_bind_tip_dialog"), null);

			// Wrap-content sizing lets the dialog take the size of the inflated layout instead of
			// filling the window.
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			confirmButton = (ColorButton) layout.findViewById(ResourceUtil.getId(context, "bind_confirm_btn"));

			ImageView iv_logo = (ImageView) layout.findViewById(ResourceUtil.getId(context, "iv_logo"));
			iv_logo.setVisibility(View.INVISIBLE);
			UiHelper.isShowLogo(dialog, context);

			// If the layout has no bind_confirm_btn, the dialog is returned without a click
			// handler.
			if (confirmButton != null) {
				confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						positiveListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
					}
				});
			}

			return dialog;
		}
	}
}
