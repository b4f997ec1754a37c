/*
 * Shows a prompt about binding the account and records the user's choice in the local user table,
 * keyed by SdkConfig.userName. The Builder writes the context and the new dialog into static
 * fields, and onClick and updateRestTime read that shared context. A Builder must therefore be
 * constructed before Create, and the most recent Builder's context applies to every instance.
 * Choosing later, choosing to bind, or pressing back stores the current time in restime; choosing
 * not to be reminded sets logincount to -1; binding also opens UserCenterBandPhoneActivity.
 */
package galletec.syvonix.certification;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import galletec.syvonix.usercenter.activity.UserCenterBandPhoneActivity;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.SqlHelper;
import app.syvonix.util.Utils;
import galletec.syvonix.util.widget.ColorButton;

public class BindTipDialog extends Dialog implements View.OnClickListener {
	
	private static TextView  nextTipText;
	private static TextView  untipText;
	private static ColorButton  bindButton;
	private static Context context;
	private static BindTipDialog dialog;
	
	public  BindTipDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public  BindTipDialog(Context context) {
		super(context);
	}
	
	public  static class Builder {
		public
		Builder(Context context) {
			BindTipDialog.context = context;
		}
		
		public BindTipDialog Create(){
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The dialog itself is the click listener for all three views, so each tap lands in
			// onClick below.
			dialog = new BindTipDialog(context, ResourceUtil.getStyleId(context, "independence_ns_dialog"));
			View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "independence_ns_band_account_dialog"), null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			nextTipText = (TextView) layout.findViewById(ResourceUtil.getId(context, "tv_next_tip"));
			untipText = (TextView) layout.findViewById(ResourceUtil.getId(context, "tv_untip"));
			bindButton = (ColorButton) layout.findViewById(ResourceUtil.getId(context, "tv_band_tip"));
			nextTipText.setOnClickListener(dialog);
			untipText.setOnClickListener(dialog);
			bindButton.setOnClickListener(dialog);
			// Back closes the dialog and records the time, the same as the next-tip choice;
			// returning false leaves the key event unconsumed, so the dialog's own back handling
			// still runs.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

					switch (keyCode){
						case KeyEvent.KEYCODE_BACK:
							dialog.dismiss();
							updateRestTime();
							break;

					}
					return false;

				}
			});


			return  dialog;
		}


	}
	
	@Override
	public void onClick(View v) {
		// The helper is only used by the do-not-remind branch. Each branch compares the tapped
		// view's id with an id looked up by name at runtime.
		SqlHelper sh = new SqlHelper(context);
		if (v.getId() == ResourceUtil.getId(context, "tv_next_tip")) {
			updateRestTime();//更新时间
		} else if(v.getId() == ResourceUtil.getId(context, "tv_untip")){//下次登录不提示
			sh.excuteSql("UPDATE user SET logincount= -1 WHERE name = '" + escapeSql(SdkConfig.userName) + "'");
		}else if (v.getId() == ResourceUtil.getId(context, "tv_band_tip")){//绑定账号
			updateRestTime();//更新时间
			Utils.startActivity(context, UserCenterBandPhoneActivity.class, null);//账号绑定

		}
		// Every tap closes the dialog, including one whose id matches none of the branches.
		dismiss();
	}

	private static void updateRestTime() {
		//更新时间
		SqlHelper sh = new SqlHelper(context);
		// restime holds whole seconds, written as a quoted string literal: 12345678 ms becomes
		// 12345 after integer division.
		sh.excuteSql("UPDATE user SET restime= '" + System.currentTimeMillis() / 1000 + "' WHERE name =  '" + escapeSql(SdkConfig.userName) + "'");
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(Object value) {
		return String.valueOf(value).replace("'", "''");
	}


}
