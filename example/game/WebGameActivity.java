package game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.client.sdk.GameClientSDK;
import com.client.util.GameClientUtil;
import com.tencent.smtt.sdk.WebView;

import galletec.syvonix.sdk.callback.InitCallback;

/**
 * The example web game's host: a Tencent WebView showing the game page, with the SDK bridge
 * registered for the page's JavaScript (as "gameClient"), and the activity's events handed on.
 */
public class WebGameActivity extends Activity {
    WebView web;
    final GameClientSDK bridge = GameClientSDK.getIntance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.addJavascriptInterface(bridge, "gameClient");
        bridge.setWebView(web);
        setContentView(web);
        web.loadUrl(GameClientUtil.GetGameClientPath(this));
        bridge.a1(this, new InitCallback() {
            @Override
            public void onInitSuccess(int code, String msg) {
                ExampleGameActivity.print("onInitSuccess", code + " " + msg);
            }

            @Override
            public void onInitFailed(int code, String msg) {
                ExampleGameActivity.print("onInitFailed", code + " " + msg);
            }

            @Override
            public void onInitError(String msg) {
                ExampleGameActivity.print("onInitError", msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        bridge.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bridge.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        bridge.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        bridge.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
