/*
 * Base activity for presenter-backed screens. onCreate sets up a shared title bar, creates the
 * presenter through createPresenter and attaches this activity as its view, wires the title
 * buttons, and then hands off to the subclass's init. Subclasses fill the ll_content area by
 * calling baseSetContentView. With a null url that call inflates only their layout; otherwise it
 * also sets up the embedded WebView, its JS bridge and link routing, then loads the url with the
 * session token. The back key steps through WebView history first, and onDestroy detaches the
 * presenter from this screen.
 */
package galletec.syvonix.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import galletec.syvonix.floatingView.view.ProgressWebView;
import galletec.syvonix.usercenter.activity.FloatH5JsBridge;
import app.syvonix.util.LogUtil;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;

/**
 * V is the view interface the presenter expects; the unchecked cast in onCreate means each
 * subclass must implement V itself.
 */
public abstract class BaseActivity<V extends BaseView, T extends BasePresenter<V>>
		extends Activity implements View.OnClickListener, BaseView {

	protected T presenter;

	/**
	 * Stays null until baseSetContentView is called with a non-null url, and onKeyDown relies on
	 * that null to fall back to default back handling.
	 */
	private ProgressWebView webView;

	/**
	 * Created on the first showProgressDialog call and reused by every later one, so only its text
	 * changes between shows.
	 */
	protected Dialog progressDialog;

	private TextView h5BackView;
	private ImageButton leftButton;
	private ImageButton rightButton;
	private TextView titleView;
	private WebSettings webSettings;

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The shared title layout is set before any findViewById below; the subclass layout goes
		// into its ll_content container later, in baseSetContentView.
		setContentView(ResourceUtil.getLayoutId(this,"independence_ns_common_title"));
		LogUtil.i("LocalClassName:" + getClass().getName());
		// The presenter is attached before init() runs, so subclass setup can already make
		// presenter calls that report back to this view.
		this.presenter = createPresenter();
		if (this.presenter != null) {
			this.presenter.attachView((V) this);
		}

		h5BackView = (TextView) findViewById(ResourceUtil.getId(this,"ib_center_h5_goback"));

		leftButton = (ImageButton) findViewById(ResourceUtil.getId(this,"ib_center_back"));
		rightButton = (ImageButton) findViewById(ResourceUtil.getId(this,"ib_center_close"));

		titleView = (TextView) findViewById(ResourceUtil.getId(this,"iv_center_title"));

		h5BackView.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		init();

	}

	protected abstract void init();

	protected abstract T createPresenter();

	protected abstract int getLayoutId();

	/**
	 * With a null url only the subclass layout is inflated. Otherwise that layout must contain a
	 * ProgressWebView with id wb_user_info, which is then configured and loaded.
	 */
	public void baseSetContentView(String url) {
		LogUtil.i("UserCenterActivity-url ========== " + url);
		if (null == url) {

			LinearLayout mLinearLayout = (LinearLayout) this.findViewById(ResourceUtil.getId(this,"ll_content"));
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(getLayoutId(), null);
			// Clearing ll_content first means a repeat call swaps the content instead of stacking
			// a second copy.
			mLinearLayout.removeAllViews();
			mLinearLayout.addView(view);
		} else {
			LinearLayout mLinearLayout = (LinearLayout) this.findViewById(ResourceUtil.getId(this,"ll_content"));
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(getLayoutId(), null);
			mLinearLayout.removeAllViews();
			mLinearLayout.addView(view);
			webView = (ProgressWebView) this.findViewById(ResourceUtil.getId(this,"wb_user_info"));
			webSettings = webView.getSettings();
			// 设置是否允许webview使用File协议
			webSettings.setAllowFileAccess(false);
			// 启用支持javascript
			webSettings.setJavaScriptEnabled(true);
			// 设置js可以直接打开窗口，如window.open()
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

			// 不使用缓存，并关闭WebView内置缩放功能
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSettings.setBuiltInZoomControls(false);

			// webview如果要使用localStorage，必须设置DomStorageEnabled为true
			webSettings.setDomStorageEnabled(true);

			// 注册供H5页面调用的JS接口
			webView.addJavascriptInterface(new FloatH5JsBridge(this), "shFloatViewJSFunction");

			// 只有所打开页面的域名留在带JS接口的WebView内，其他链接交给系统打开
			final String pageHost = Uri.parse(url).getHost();
			// Example: for a url with host h, a link to another page on h returns false and loads
			// in place, while a link to host k goes to the system as an ACTION_VIEW intent. If the
			// url has no host, pageHost is null and every link leaves the WebView.
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String link) {
					if (pageHost != null && pageHost.equals(Uri.parse(link).getHost())) {
						return false;
					}
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
					} catch (ActivityNotFoundException e) {
						// 没有能打开该链接的应用时停留在当前页
					}
					// Returning true for links to other hosts keeps the WebView on its current
					// page, even when no app could open the link.
					return true;
				}
			});

			// The WebView does not download files itself; the file url is handed to the system as
			// an ACTION_VIEW intent.
			webView.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
						long contentLength) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}

			});

			// The token is joined with '&', so the url must already carry a query string: page?a=1
			// becomes page?a=1&tokenid= followed by the token.
			String load = url + "&tokenid=" + SdkConfig.token;
			webView.loadUrl(load);
		}
	}

	public ImageButton getLeftButton() {
		return leftButton;
	}

	public ImageButton getRightButton() {
		return rightButton;
	}

	public TextView getTitleView() {
		return titleView;
	}

	@Override
	public void onClick(View v) {

		// Both the title back button and the H5 back label finish the activity; any other id, such
		// as the close button, gets no action here.
		if (v.getId() == ResourceUtil.getId(this,"ib_center_back")) {
			this.finish();
		} else if (v.getId() == ResourceUtil.getId(this,"ib_center_h5_goback")) {
			this.finish();
		}
	}

	@Override
	public void showProgressDialog() {
		// A dialog already on screen is dismissed and shown again, so a second call only refreshes
		// its text.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (progressDialog == null) {
			progressDialog = new Dialog(this, ResourceUtil.getStyleId(this, "independence_ns_progress_dialog"));
			progressDialog.setContentView(ResourceUtil.getLayoutId(this, "independence_ns_dialog_progress"));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		}
		TextView msg = (TextView) progressDialog.findViewById(ResourceUtil.getId(this, "id_tv_loadingmsg"));
		msg.setText(ResourceUtil.getStringId(this, "independence_ns_loading"));
		// Showing is skipped once the activity is finishing, since its window is being torn down.
		if (!this.isFinishing()) {
			progressDialog.show();
		}
	}

	@Override
	public void showProgressDialog(String msgTxt) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (progressDialog == null) {
			progressDialog = new Dialog(this, ResourceUtil.getStyleId(this, "independence_ns_progress_dialog"));
			progressDialog.setContentView(ResourceUtil.getLayoutId(this, "independence_ns_dialog_progress"));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		}
		TextView msg = (TextView) progressDialog.findViewById(ResourceUtil.getId(this, "id_tv_loadingmsg"));
		// Unlike the no-argument version, the text is used as given rather than taken from the
		// independence_ns_loading string resource.
		msg.setText(msgTxt);
		if (!this.isFinishing()) {
			progressDialog.show();
		}
	}

	@Override
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void showToast(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void showToastRes(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			// msg is a string resource name: ResourceUtil resolves it to an id, then to its text.
			// A null or empty name shows nothing.
			Toast.makeText(this, getString(ResourceUtil.getStringId(this, msg)), Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching lets the presenter drop its reference to this activity once it is destroyed.
		if (this.presenter != null) {
			this.presenter.detachView();
		}
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 返回键优先让WebView后退，无法后退时关闭页面
		if (webView != null && keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key first steps back through WebView history; only when none is left does
			// it close the activity.
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				this.finish();
				return false;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public Context getViewContext() {
		return this;
	}

}
