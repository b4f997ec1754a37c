/*
 * Base for presenter-backed fragments shown inside a host activity that owns the shared header.
 * onCreateView inflates the subclass layout and attaches the presenter. It then wires header
 * controls found in the activity before calling initViews. Checking a radio button or pressing
 * bt_reback asks FragmentHelper to replace the shown fragment, and isShowHead toggles the header.
 * The progress dialog and toasts use the host activity as context, and the presenter is detached
 * when the view or the fragment is destroyed.
 */
package galletec.syvonix.base;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import galletec.syvonix.SecondUi.FragmentHelper;
import app.syvonix.util.LogUtil;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import galletec.syvonix.util.widget.ColorRadioButton;
import galletec.syvonix.util.widget.ColorRelativeLayout;

public abstract class BaseFragment<V extends BaseView, T extends BasePresenter<V>> extends Fragment implements BaseView {

	protected T presenter;

	protected RadioGroup radioGroup;

	private Dialog progressDialog;

	/**
	 * Root view inflated in onCreateView and exposed through getContentView.
	 */
	private View contentView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		contentView = inflater.inflate(getLayoutId(), container, false);

		LogUtil.i("LocalClassName:" + getClass().getName());
		this.presenter = createPresenter();
		if (this.presenter != null) {
			this.presenter.attachView((V) this);
		}

		// These controls are looked up in the host activity, not in contentView. The activity
		// layout must therefore contain rg_user_list and bt_reback, plus rl_3 when email is
		// disabled.
		radioGroup = (RadioGroup) getActivity().findViewById(ResourceUtil.getId(getActivity(), "rg_user_list"));

		// The checked button's view id goes straight to FragmentHelper, which picks the fragment
		// to show. Each onCreateView sets this listener again, replacing the previous one.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				FragmentHelper.replaceFragment(getActivity(), checkedId);

			}
		});

		// With email disabled, the rl_3 button stays visible but ignores taps.
		if(SdkConfig.emailEnabled == false){
			ColorRadioButton emailButton = (ColorRadioButton)getActivity().findViewById(ResourceUtil.getId(getActivity(), "rl_3"));
			emailButton.setClickable(false);
		}

		Button mButton = (Button) getActivity().findViewById(ResourceUtil.getId(getActivity(), "bt_reback"));
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Here FragmentHelper receives a layout id, not a button id, to choose the target
				// screen.
				FragmentHelper.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(),"independence_ns_login_ui_second"));
			}
		});

		initViews(contentView, savedInstanceState);
		return contentView;
	}

	protected abstract T createPresenter();

	protected abstract void initViews(View view, Bundle savedInstanceState);

	protected abstract int getLayoutId();

	/*
	 * 显示首页RadioButton 选项
	 */
	public void isShowHead(boolean isShow) {
		// The header is cll_head_back in the host activity. It and the radio group are shown or
		// hidden together, and GONE also frees the space they take.
		ColorRelativeLayout mColorRelativeLayout = (ColorRelativeLayout) getActivity()
				.findViewById(ResourceUtil.getId(getActivity(), "cll_head_back"));
		if (isShow) {
			radioGroup.setVisibility(View.VISIBLE);
			mColorRelativeLayout.setVisibility(View.VISIBLE);
		} else {
			radioGroup.setVisibility(View.GONE);
			mColorRelativeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * @Description: 等待进程对话框
	 */
	@Override
	public void showProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (progressDialog == null) {
			progressDialog = new Dialog(getActivity(),
					ResourceUtil.getStyleId(getActivity(), "independence_ns_progress_dialog"));
			progressDialog.setContentView(ResourceUtil.getLayoutId(getActivity(), "independence_ns_dialog_progress"));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		}
		TextView msg = (TextView) progressDialog
				.findViewById(ResourceUtil.getId(getActivity(), "id_tv_loadingmsg"));
		msg.setText(ResourceUtil.getStringId(getActivity(), "independence_ns_loading"));
		// Showing is skipped when the host activity is finishing.
		if (!getActivity().isFinishing()) {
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
			progressDialog = new Dialog(getActivity(),
					ResourceUtil.getStyleId(getActivity(), "independence_ns_progress_dialog"));
			progressDialog.setContentView(ResourceUtil.getLayoutId(getActivity(), "independence_ns_dialog_progress"));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		}
		TextView msg = (TextView) progressDialog
				.findViewById(ResourceUtil.getId(getActivity(), "id_tv_loadingmsg"));
		msg.setText(msgStr);
		if (!getActivity().isFinishing()) {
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
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * @Description: 吐司
	 */
	@Override
	public void showToastRes(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			// msg is a string resource name, resolved through the host activity; a null or empty
			// name shows nothing.
			Toast.makeText(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), msg)), Toast.LENGTH_SHORT)
					.show();
		}

	}

	public View getContentView() {
		return contentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.presenter != null) {
			this.presenter.detachView();
		}
		System.gc();
	}

	@Override
	public void onDestroyView() {
		// The presenter is detached as soon as the view is torn down, and onDestroy detaches it
		// again. If the view is rebuilt, onCreateView attaches a freshly created presenter.
		super.onDestroyView();
		if (this.presenter != null) {
			this.presenter.detachView();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public Context getViewContext() {
		// Returns the host activity, which is null while the fragment is not attached.
		return getActivity();
	}

}
