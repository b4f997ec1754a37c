/*
 * Loads a terms or policy page named by its caller into a WebView, which is placed inside the base
 * activity's content area.
 */
package galletec.syvonix.register;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import app.syvonix.util.ResourceUtil;
import galletec.syvonix.base.BaseActivity;
import galletec.syvonix.base.BasePresenter;

public class RegisterTermsWebView extends BaseActivity {
    private WebSettings settings;
    private WebView webView;
    private String url;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getRightButton().setVisibility(View.INVISIBLE);
        // The starting intent must carry extras with a url entry, as RegistView supplies; with no
        // extras, getExtras() returns null and this line throws.
        url = getIntent().getExtras().getString("url");

        LinearLayout container = (LinearLayout) findViewById(ResourceUtil.getId(this, "ll_content"));
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(ResourceUtil.getLayoutId(this, "independence_ns_user_register_terms"), null);
        // The content area is emptied before the terms layout is added. The WebView lookup below
        // only succeeds after this addView puts the view into the activity's view tree.
        container.removeAllViews();
        container.addView(view);

        webView = (WebView) findViewById(ResourceUtil.getId(this, "wb_user_info"));
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        // Pages are always fetched from the network rather than from the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBuiltInZoomControls(false);// 不显示缩放按钮
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许通过js打开新窗口。
        settings.setSupportMultipleWindows(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
