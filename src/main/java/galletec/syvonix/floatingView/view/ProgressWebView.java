/*
 * A WebView that shows loading progress in a thin horizontal bar, added as a child view and kept
 * at the top of the visible area. The constructor builds the bar and installs the chrome and view
 * clients. onScrollChanged moves the bar on every scroll, and the inner chrome client updates or
 * hides it as loading advances. The chrome client also logs page console output and suppresses
 * JavaScript alerts.
 */
package galletec.syvonix.floatingView.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import app.syvonix.util.ResourceUtil;

/**
 * @desc 带加载进度的webview
 */

public class ProgressWebView extends WebView {
    private ProgressBar progressBar;
    private Context context;
    private static final String TAG = ProgressWebView.class.getSimpleName();

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView is an AbsoluteLayout, so these params put the bar at x 0, y 0 with full width
        // and a fixed height of 20 pixels.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 20, 0, 0));
        Drawable drawable = getResources().getDrawable(ResourceUtil.getDrawableId(context,"independence_ns_wevbview_progressbar"));
        progressBar.setProgressDrawable(drawable);
        addView(progressBar);
        setWebChromeClient(new ProgressChromeClient());
        //证书校验失败时取消加载
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view,handler,error);
            }
        };
        setWebViewClient(webViewClient);
    }

    @Override
    protected void onScrollChanged(int l, int t, int old_l, int old_t) {
        // Child views of a WebView scroll with its content, so the bar is moved to the new scroll
        // offset. For example, after scrolling down 300 pixels it moves to y 300, which keeps it
        // at the top edge of the viewport.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, old_l, old_t);
    }

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only exactly 100 counts as finished and hides the bar. Any lower value shows it
            // again if it was hidden, so the next page load brings it back.
            if(newProgress == 100){
                progressBar.setVisibility(GONE);
            }else{
                if(progressBar.getVisibility() == GONE){
                    progressBar.setVisibility(VISIBLE);
                }
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view,newProgress);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.d(TAG, "webview console "+consoleMessage.lineNumber()+" of "+consoleMessage.sourceId()+" : "+consoleMessage.message());
            // Returning true marks the message as handled, so it goes only to the log.
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // Cancelling the result and returning true means no alert dialog is shown and the
            // page's alert call returns at once.
            result.cancel();
            return true;
        }


    }
}
