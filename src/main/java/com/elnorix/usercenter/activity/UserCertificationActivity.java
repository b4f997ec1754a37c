/*
 * Displays a web page, whose address comes from the launching intent's "url" extra, inside a
 * ProgressWebView placed into the ll_content container. onCreate replaces that container's
 * children with the elnorix_user_gift layout, configures the WebView with JavaScript, DOM storage
 * and no caching, and loads the URL. Downloads started by the page are handed to another app
 * through an ACTION_VIEW intent.
 */
package com.elnorix.usercenter.activity;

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
import galletec.syvonix.usercenter.activity.BaseUserActivity;
import app.syvonix.util.ResourceUtil;

/**
 * 实名认证页面
 */
public class UserCertificationActivity extends BaseUserActivity {
    private ProgressWebView webView;
    private WebSettings webSettings;
    private String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //隐藏右侧按钮
        getRightButton().setVisibility(View.INVISIBLE);

        //设置显示的页面
        Intent intent = getIntent();
        // The launching intent must carry extras with a "url" entry; getExtras returns null when
        // no extras were supplied.
        pageUrl = intent.getExtras().getString("url");

        LinearLayout layout = (LinearLayout) findViewById(ResourceUtil.getId(this, "ll_content"));
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(ResourceUtil.getLayoutId(this, "elnorix_user_gift"), null);
        layout.removeAllViews();
        layout.addView(view);

        // The WebView lives inside the just-inflated layout, so this lookup only finds it after
        // the addView call above.
        webView = (ProgressWebView) findViewById(ResourceUtil.getId(this, "wb_user_info"));
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 屏蔽加载缓存
        webSettings.setBuiltInZoomControls(false);// 隐藏缩放按钮
        webSettings.setDomStorageEnabled(true); // 打开本地缓存提供JS调用
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        webSettings.setSupportMultipleWindows(true);

        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());

        // 通过DownloadListener监听下载的链接
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // The download URL is opened with ACTION_VIEW so the system chooses an app,
                // usually a browser, to fetch the file.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

        });
        webView.loadUrl(pageUrl);
    }
}
