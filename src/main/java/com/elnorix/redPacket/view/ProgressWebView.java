/*
 * A WebView that overlays a horizontal progress bar on its top edge and drives it from page-load
 * progress. The constructor adds the bar as a child and installs ProgressChromeClient, whose
 * progress callback updates and hides the bar. onScrollChanged keeps the bar at the visible top.
 */
package com.elnorix.redPacket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import app.syvonix.util.ResourceUtil;

public class ProgressWebView extends WebView {
	
	private static final String TAG = "ProgressWebView";

	private ProgressBar progressBar;

	@SuppressWarnings("deprecation")
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context, null,android.R.attr.progressBarStyleHorizontal);
		// The bar spans the full width, is 20 pixels high and sits at x 0, y 0 of the content.
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 20, 0, 0));
		progressBar.setProgressDrawable(this.getResources().getDrawable(ResourceUtil.getDrawableId(context, "elnorix_wevbview_progressbar")));
		addView(progressBar);
		setWebChromeClient(new ProgressChromeClient());
	}
	

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// WebView lays out its children with AbsoluteLayout params, so moving x and y to the
		// scroll offset keeps the bar at the visible top-left instead of scrolling off with the
		// page.
		LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public class ProgressChromeClient extends WebChromeClient {
		
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.d(TAG, "webview console "+consoleMessage.lineNumber()+" of "+consoleMessage.sourceId()+" : "+consoleMessage.message());
            return true;
        }
	
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
        		JsResult result) {
        	// Every JS alert is cancelled without showing a dialog; returning true tells WebView
        	// the alert was handled.
        	result.cancel();
        	return true;
        }
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Hides the bar at 100; any lower value shows it again, so the next page load brings
			// it back.
			if (newProgress == 100) {
				progressBar.setVisibility(GONE);
			} else {
				if (progressBar.getVisibility() == GONE)
					progressBar.setVisibility(VISIBLE);
				progressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		}
	}
}
