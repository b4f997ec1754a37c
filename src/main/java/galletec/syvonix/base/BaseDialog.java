/*
 * Base for presenter-backed dialogs that are not activities. Each constructor registers the
 * instance with DialogManager, builds a DialogHolder with or without a style, creates and attaches
 * the presenter, and shows the dialog right away. The subclass fills the inflated layout in
 * convertView, which DialogHolder calls back during showDiglogView or setDiglogView.
 * hideDiglogView and dismissDiglogView both remove the instance from DialogManager and dismiss it.
 * The progress dialog and toasts use the stored context.
 */
package galletec.syvonix.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import galletec.syvonix.dialog2.DialogManager;
import app.syvonix.util.LogUtil;
import app.syvonix.util.ResourceUtil;
import galletec.syvonix.util.widget.DialogHolder;

/**
 * The class itself implements AppView, but the cast in initDialog also requires each subclass to
 * implement V.
 */
public abstract class BaseDialog<V extends BaseView, T extends BasePresenter<V>> implements AppView {

	protected T presenter;
	private DialogHolder dialogWrapper;
	private Context mContext;
	private Dialog progressDialog;


	public BaseDialog(Context context) {
		this.mContext = context;
		this.initDialog(context);
	}

	/**
	 * 带样式的dialog
	 */
	public BaseDialog(Context context, int style) {

		this.mContext = context;
		this.initDialogWithStyle(context, style);

	}

	private void initDialog(Context context) {

		// Each construction pushes this instance onto DialogManager; a matching hide or dismiss
		// call pops it again.
		DialogManager.getInstance().pushOneDialogView(this);
		LogUtil.i("LocalClassName:" + getClass().getName());
		dialogWrapper = new DialogHolder(context);

		// The presenter is attached before showDiglogView, so convertView can use it while filling
		// the layout. createPresenter and convertView run inside this constructor, before the
		// subclass's own field initializers have run.
		this.presenter = createPresenter();
		if (this.presenter != null) {
			this.presenter.attachView((V) this);
		}

		showDiglogView();

	}

	/**
	 * Same steps as initDialog, except the DialogHolder is given the style resource id passed in.
	 */
	private void initDialogWithStyle(Context context, int style) {

		DialogManager.getInstance().pushOneDialogView(this);
		LogUtil.i("LocalClassName:" + getClass().getName());
		dialogWrapper = new DialogHolder(context, style);

		this.presenter = createPresenter();
		if (this.presenter != null) {
			this.presenter.attachView((V) this);
		}

		showDiglogView();

	}

	/**
	 * 行为属性
	 */
	public void setCancelable(boolean cancelable){
		if(dialogWrapper != null){
			this.dialogWrapper.setCancelable(cancelable);
		}
	}

	public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside){
		if(dialogWrapper != null){
			this.dialogWrapper.setCanceledOnTouchOutside(canceledOnTouchOutside);
		}
	}

	public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener){
		if(dialogWrapper != null){
		this.dialogWrapper.setOnKeyListener(onKeyListener);
		}
	}

	protected abstract T createPresenter();

	protected abstract void  convertView(DialogHolder dialog);


	protected abstract int getLayoutId();

	/**
	 * Builds the dialog view through the same convertView callback and returns it without showing
	 * it, unlike showDiglogView.
	 */
	public Dialog setDiglogView() {
		return dialogWrapper.setDialogView(mContext, getLayoutId(),
				new DialogHolder.OnConvertListener() {

					@Override
					public void onConvert(Context context, DialogHolder dialog) {
						convertView(dialog);
					}
				});
	}

	public void showDiglogView() {
		dialogWrapper.showDialogView(mContext, getLayoutId(),
				new DialogHolder.OnConvertListener() {

					@Override
					public void onConvert(Context context, DialogHolder dialog) {
						convertView(dialog);
					}
				});
	}

	/**
	 * Hide and dismiss behave the same: both pop this instance from DialogManager before
	 * dismissing the dialog.
	 */
	public void hideDiglogView() {
		DialogManager.getInstance().popOneDialogView(this);
		dialogWrapper.dismissDialogView();
	}

	public void dismissDiglogView() {
		DialogManager.getInstance().popOneDialogView(this);
		dialogWrapper.dismissDialogView();
	}
	/**
	 * @Description: 等待进程对话框
	 */
	public void showProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (progressDialog == null) {
			progressDialog = new Dialog(mContext, ResourceUtil.getStyleId(mContext, "independence_ns_progress_dialog"));
			progressDialog.setContentView(ResourceUtil.getLayoutId(mContext, "independence_ns_dialog_progress"));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		}
		TextView msg = (TextView) progressDialog.findViewById(ResourceUtil.getId(mContext, "id_tv_loadingmsg"));
		msg.setText(ResourceUtil.getStringId(mContext, "independence_ns_loading"));
		// mContext must be an Activity here; the cast lets the dialog skip showing once that
		// activity is finishing.
		if (!((Activity) mContext).isFinishing()) {
			progressDialog.show();
		}
	}

	/**
	 * @Description: 等待进程对话框
	 */
	@Override
	public void showProgressDialog(String msgStr) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (progressDialog == null) {
			progressDialog = new Dialog(mContext, ResourceUtil.getStyleId(mContext, "independence_ns_progress_dialog"));
			progressDialog.setContentView(ResourceUtil.getLayoutId(mContext, "independence_ns_dialog_progress"));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		}
		TextView msg = (TextView) progressDialog.findViewById(ResourceUtil.getId(mContext, "id_tv_loadingmsg"));
		msg.setText(msgStr);
		if (!((Activity) mContext).isFinishing()) {
			progressDialog.show();
		}
	}

	/**
	 * @Description: 取消等待进程对话框
	 */
	@Override
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}

	/**
	 * @Description: 吐司
	 */
	@Override
	public void showToast(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * @Description: 吐司
	 */
	@Override
	public void showToastRes(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			// msg is a string resource name, looked up through mContext; a null or empty name
			// shows nothing.
			Toast.makeText(mContext, mContext.getString(ResourceUtil.getStringId(mContext, msg)), Toast.LENGTH_SHORT).show();
		}

	}

	public void showLoadingView() {

	}

	public void showErrorView() {

	}

	/**
	 * Returns the DialogHolder itself, so it can be used wherever a Dialog is expected.
	 */
	public Dialog getDialogView() {
		return dialogWrapper;
	}

	@Override
	public Context getViewContext() {
		return mContext;
	}

}
