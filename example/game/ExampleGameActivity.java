package game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import galletec.syvonix.sdk.SDKEntry;
import galletec.syvonix.login.LoginResult;
import galletec.syvonix.sdk.callback.InitCallback;
import galletec.syvonix.sdk.callback.LoginCallback;

/**
 * The example game: it does only the host's part. It starts the SDK, prints what every SDK callback
 * gives it, and hands its activity results and permission results to the SDK.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView screen = new TextView(this);
        screen.setText("Example game");
        setContentView(screen);
        SDKEntry.getSdkInstance().initSdk(this, new InitCallback() {
            @Override
            public void onInitSuccess(int code, String msg) {
                print("onInitSuccess", code + " " + msg);
            }

            @Override
            public void onInitFailed(int code, String msg) {
                print("onInitFailed", code + " " + msg);
            }

            @Override
            public void onInitError(String msg) {
                print("onInitError", msg);
            }
        }, true);
    }

    /** What the game's login button does. */
    public void login() {
        SDKEntry.getSdkInstance().login(this, new LoginCallback() {
            @Override
            public void onLoginSuccess(int code, LoginResult result) {
                print("onLoginSuccess", code + " uid=" + result.getUid() + " token=" + result.getToken());
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                print("onLoginFailed", code + " " + msg);
            }

            @Override
            public void onLoginError(String msg) {
                print("onLoginError", msg);
            }
        });
    }

    static void print(String callback, String what) {
        System.out.println("[game] " + callback + ": " + what);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKEntry.getSdkInstance().handleResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKEntry.getSdkInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
