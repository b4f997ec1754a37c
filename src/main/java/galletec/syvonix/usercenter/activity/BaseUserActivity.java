/*
 * Hosts a titled screen whose body is filled in at runtime. onCreate installs a shared title
 * layout with back, close and title views. baseSetContentView then inflates a caller's layout into
 * its ll_content container; when it is also given a URL, it configures the ProgressWebView in that
 * layout and loads the page with the session token appended. The back key steps through web
 * history before closing, and the back button closes at once.
 */
package galletec.syvonix.usercenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import galletec.syvonix.floatingView.view.ProgressWebView;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;

/**
 * Subclasses reach the title widgets through the getters and must call baseSetContentView after
 * onCreate, because ll_content is looked up inside the title layout set there.
 */
public class BaseUserActivity extends Activity implements
		View.OnClickListener {
	private ImageButton leftButton;
	private ImageButton rightButton;
	private TextView titleView;

	/**
	 * Stays null until baseSetContentView gets a non-null URL, and onKeyDown falls back to default
	 * key handling while it is null.
	 */
	private ProgressWebView webView;
	private WebSettings settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(this, "independence_ns_common_title"));
		leftButton = (ImageButton) findViewById(ResourceUtil.getId(this, "ib_center_back"));
		rightButton = (ImageButton) findViewById(ResourceUtil.getId(this, "ib_center_close"));
		titleView = (TextView) findViewById(ResourceUtil.getId(this, "iv_center_title"));
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	public void baseSetContentView(int layoutId, String url) {
		if (null == url) {
			LinearLayout content = (LinearLayout) findViewById(ResourceUtil.getId(this, "ll_content"));
			View contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null);
			content.removeAllViews();
			content.addView(contentView);
		} else {
			LinearLayout content = (LinearLayout) findViewById(ResourceUtil.getId(this, "ll_content"));
			View contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null);
			content.removeAllViews();
			content.addView(contentView);
			// The web view must be in the layout just inflated; if layoutId has no wb_user_info
			// view, the lookup returns null and the next line throws.
			webView = (ProgressWebView) findViewById(ResourceUtil.getId(this, "wb_user_info"));
			settings = webView.getSettings();
			settings.setAllowFileAccess(true);
			// 设置webView可与js交互
			settings.setJavaScriptEnabled(true);
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置不用缓存
			// 设置网页的缩放比例不可变
			settings.setBuiltInZoomControls(false);
			// 响应DOMStorage事件
			settings.setDomStorageEnabled(true);
			webView.setWebViewClient(new WebViewClient());
			webView.setDownloadListener(new DownloadListener() {

				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					BaseUserActivity.this.startActivity(intent);
				}
			});

			// The token is joined as a query string, so a URL ending in /page with token abc loads
			// /page?tokenid=abc.
			String urlWithToken = url + "?tokenid=" + SdkConfig.token;
			webView.loadUrl(urlWithToken);
		}
	}

	public ImageButton getLeftButton() {
		return leftButton;
	}
	
	public ImageButton getRightButton(){
		return rightButton;
	}
	
	public TextView getTitleView(){
		return titleView;
	}

	@Override
	public void onClick(View v) {
		// Only the back button finishes here; close clicks also arrive but are left to overriding
		// subclasses.
		if(v.getId()==ResourceUtil.getId(this, "ib_center_back")) {
			this.finish();
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
        // With a page loaded, Back walks page history and finishes only when none remains,
        // returning false while still finishing.
        if(webView!=null && keyCode == KeyEvent.KEYCODE_BACK){
                if(webView.canGoBack()){  
                    webView.goBack();  
                    handled = true;  
                }else{   
                	handled = false;
                	finish();
                }  
        }else{
        	handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    } 
	
}
