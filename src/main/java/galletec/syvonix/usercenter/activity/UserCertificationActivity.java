/*
 * Shows a web page, passed in the launching intent's url extra, inside the base user layout's
 * content area. onCreate swaps the content for an inflated layout holding a ProgressWebView and
 * enables JavaScript, DOM storage, file access and multiple windows with caching off. It hands any
 * download to whichever app handles an ACTION_VIEW intent for its URL.
 */
package galletec.syvonix.usercenter.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import galletec.syvonix.floatingView.view.ProgressWebView;
import app.syvonix.util.ResourceUtil;

public class UserCertificationActivity extends BaseUserActivity{
	private WebSettings settings;
	private String url;
	private ProgressWebView webView;
	
	@Override
	protected void onCreate(Bundle saveInstance) {
		super.onCreate(saveInstance);
		getRightButton().setVisibility(View.INVISIBLE);
		
		// getExtras must be non-null, so the starter has to put a url extra; a missing key gives
		// null.
		url = getIntent().getExtras().getString("url");
		LinearLayout linearLayout = (LinearLayout) findViewById(ResourceUtil.getId(this,"ll_content"));
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//创建一个inflate
		View   view= inflater.inflate(ResourceUtil.getLayoutId(this, "independence_ns_user_gift"), null);
		// Existing children of ll_content are removed so only the inflated layout remains.
		linearLayout.removeAllViews();
		linearLayout.addView(view);
		
		webView = (ProgressWebView) findViewById(ResourceUtil.getId(this,"wb_user_info"));
		settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
	    settings.setAllowFileAccess(true);
	    //不使用缓存
	    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	    //设置 不显示 缩放控件
	    settings.setBuiltInZoomControls(false);
	    //启用 DOM 存储
	    settings.setDomStorageEnabled(true);
         //允许js自动打开浏览器窗口
         settings.setJavaScriptCanOpenWindowsAutomatically(true);
         //多窗口口
         settings.setSupportMultipleWindows(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of sending it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());//设置WebView客户端对象
		webView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
	
				// This url is the download's own address, which shadows the url field.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		webView.loadUrl(url);
	}
}
