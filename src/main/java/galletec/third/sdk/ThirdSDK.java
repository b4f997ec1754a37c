/*
 * Concrete SDK reached through the getInstance singleton, where most overrides only call BaseSDK.
 * SDKInit stores the activity and callback in the base class and then reports success at once,
 * which also lets the inherited SDKLogout reach that callback. Login, pay and logout-listener
 * setup add nothing to the empty base methods. SDKUploadInfo skips the base call, which is itself
 * empty.
 */
package galletec.third.sdk;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

import galletec.third.base.BaseSDK;
import galletec.third.base.SdkCallback;

public class ThirdSDK extends BaseSDK {
    private static ThirdSDK instance = null;

    private HashMap<String, Object> map;

    private ThirdSDK() {
    }

    @Override
    public void SDKInit(Activity activity, SdkCallback callback, Object data) {
        super.SDKInit(activity, callback, data);
        // Success is reported synchronously before SDKInit returns, with no outside initialisation
        // in between.
        callback.onInitCallback(true, "requestInitSuccess");
    }


    @Override
    public void setSDKLogoutListener(Activity activity, SdkCallback callback, String extJson) {
        super.setSDKLogoutListener(activity, callback, extJson);


    }

    @Override
    public void SDKLogout() {
        // Runs the base logout, which calls onLogOutCallback(true, "game logout") on the callback
        // saved by SDKInit.
        super.SDKLogout();


    }

    @Override
    public void SDKLogin(Activity activity, SdkCallback callback, String extJson) {
        super.SDKLogin(activity, callback, extJson);


    }

    /**
     * Checks instance twice: the outer check avoids locking once the object exists, and the inner
     * one stops two threads that both saw null from each creating an object.
     */
    public static ThirdSDK getInstance() {
        if (instance == null) {
            synchronized (ThirdSDK.class) {
                if (instance == null) {
                    instance = new ThirdSDK();
                }
            }
        }
        return instance;
    }

    @Override
    public void SDKPay(final Activity activity, HashMap<String, Object> orderMap, SdkCallback callback) {
        super.SDKPay(activity, orderMap, callback);

    }


    @Override
    public void SDKUploadInfo(final Activity activity, SdkCallback callback, String extJson) {
    }

    /**
     * The lifecycle overrides from here down pass straight to BaseSDK, whose versions are empty.
     */
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
    }


}
