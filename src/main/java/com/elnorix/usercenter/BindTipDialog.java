/*
 * Builds a tip dialog from a layout and style looked up by name at run time, with one confirm
 * button whose click goes to a listener supplied through the builder. Callers set the listener,
 * call Create to get the dialog, and can later close it through the builder, which keeps the
 * instance it made.
 */
package com.elnorix.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import galletec.syvonix.ui.UiHelper;
import app.syvonix.util.ResourceUtil;
import com.elnorix.util.SDKSettings;
import galletec.syvonix.util.widget.ColorButton;

public class BindTipDialog extends Dialog {
	

	public BindTipDialog(Context context, int theme) {
		super(context,  theme);
	}

	public static class Builder {
		private Context context;
		private ColorButton confirmButton;
		private BindTipDialog dialog;
		private android.content.DialogInterface.OnClickListener positiveListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Each call makes a new dialog and replaces the one held for dialogDismiss; the content is
		 * added at wrap-content size.
		 */
		public BindTipDialog Create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new BindTipDialog(context,ResourceUtil.getStyleId(context, "elnorix_dialog"));
			View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "elnorix_bind_tip_dialog"),null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			confirmButton = (ColorButton) layout.findViewById(ResourceUtil.getId(context, "bind_confirm_btn"));

    		ImageView iv_logo = layout.findViewById(ResourceUtil.getId(context,"iv_logo"));
    		// INVISIBLE rather than GONE, so the logo keeps its space in the layout.
    		if(iv_logo!=null && !SDKSettings.isShowLogo){
        		iv_logo.setVisibility(View.INVISIBLE);
        	}
			UiHelper.isShowLogo(dialog,context);
			if(confirmButton != null){
				confirmButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The listener is read when the click happens, so setPositiveButton may be
						// called before or after Create; the dialog and BUTTON_POSITIVE are passed
						// as in a standard dialog click.
						positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
			
			return dialog;
		}
		/**
		 * Valid only after Create, because the dialog field is first set there.
		 */
		public void dialogDismiss() {
			dialog.dismiss();
		}


		public Builder setPositiveButton(
				android.content.DialogInterface.OnClickListener listener) {
			this.positiveListener = listener;
			return this;
		}

	}
	
}
