/*
 * Exposes methods that page JavaScript calls to close the hosting activity, hand a view name back
 * to the activity that started it, open a view as a dialog, or copy text. The calls that finish
 * the activity cast the context to Activity and then clear it, so every later call returns at
 * once.
 */
package galletec.syvonix.usercenter.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

public class FloatH5JsBridge {
	
	private Context context;
	
	public FloatH5JsBridge(Context context) {
		this.context = context;
	}
	
	/**
	 * 关闭自身
	 */
	@JavascriptInterface
	public void closeFloatH5Activity() {
		if (context == null) return;
		((Activity)context).finish();
		context = null;
	}

	/**
	 * 切换到登录页面
	 */
	@JavascriptInterface
	public void switchSHLoginView() {
		if (context == null) return;
		Intent intent = new Intent();
		// Result code 102 with an anyView extra is the same hand-back that switchSHAnyView uses,
		// here fixed to the login view.
		intent.putExtra("anyView","galletec.syvonix.login.LoginView");
		((Activity)context).setResult(102,intent);
		((Activity)context).finish();

		context = null;
	}


	/**
	 * 切换到指定页面
	 *
	 * @param anyViewName 页面
	 */
	@JavascriptInterface
	public void switchSHAnyView(String anyViewName) {
		// A null params takes the else branch, so this one-argument form always returns the name
		// as a result and finishes.
		switchSHAnyView(anyViewName,null);
	}

	/**
	 * params 非空时以浮窗形式打开页面，否则把页面名返回给上一个界面
	 *
	 * @param anyViewName 页面
	 */
	@JavascriptInterface
	public void switchSHAnyView(String anyViewName, String params) {
		if (context == null) return;
		if(!TextUtils.isEmpty(params)){
			if(!TextUtils.isEmpty(anyViewName)) {
				// Only the name reaches DialogManager; params only chooses this branch, and an
				// empty name does nothing.
				galletec.syvonix.dialog2.DialogManager.getInstance().startDialogViewWithViewName(context,anyViewName);
			}
		}else{
			Intent intent = new Intent();
			intent.putExtra("anyView",anyViewName);
			((Activity)context).setResult(102,intent);
			((Activity)context).finish();
			context = null;
		}
	}

	/**
	 * 复制到剪切板
	 *
	 * @param content 复制内容
	 */
	@JavascriptInterface
	public void copyTextToClipboard(String content) {
		if (context == null) return;
		if(!TextUtils.isEmpty(content)) {
			ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData text = ClipData.newPlainText("text",content);
			clipboardManager.setPrimaryClip(text);
		}
	}

}
