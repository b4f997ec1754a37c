/*
 * Base for an SDK adapter whose methods are hooks that subclasses override, most of them empty
 * here. SDKInit stores the activity and callback that getActivity and getSdkCallback return later.
 * SDKLogout reports through that stored callback, so SDKInit must run first. SDKExit instead uses
 * the callback passed to it and asks the user to confirm through a system AlertDialog.
 */
package galletec.third.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.HashMap;

import app.syvonix.util.ResourceUtil;

public class BaseSDK {
    private Activity mActivity;
    private SdkCallback callback;

    /**
     * Being protected, the constructor can be used only by subclasses and by classes in this
     * package, such as the ThirdSDK singleton.
     */
    protected BaseSDK() {

    }

    public void SDKInit(Activity activity, SdkCallback callback, Object data) {
        this.mActivity = activity;
        this.callback = callback;
    }

    public void SDKLogin(Activity activity, SdkCallback callback, String extJson) {
    }

    public void setSDKLogoutListener(Activity activity, SdkCallback callback, String extJson) {
    }

    public void SDKLogout() {
        // Reports a successful logout and does no further work. getSdkCallback returns null if
        // SDKInit has not been called.
        getSdkCallback().onLogOutCallback(true, "game logout");

    }

    public void SDKPay(Activity activity, HashMap<String, Object> orderMap, SdkCallback callback) {

    }

    public void SDKUserCenter(Activity activity, SdkCallback callback, String extJson) {
    }

    public void SDKUploadInfo(Activity activity, SdkCallback callback, String extJson) {
    }

    public void SDKExit(Activity activity, final SdkCallback sdkCallback, String extJson) {
        // All four texts are string resources looked up by name, so the exit prompt follows the
        // app's resources for the current locale.
        String title = activity.getString(ResourceUtil.getStringId(activity,"independence_ns_exit_tip"));
        String message = activity.getString(ResourceUtil.getStringId(activity,"independence_ns_issure_exit"));
        String sure = activity.getString(ResourceUtil.getStringId(activity,"independence_ns_sure"));
        String cancel = activity.getString(ResourceUtil.getStringId(activity,"independence_ns_cancel"));
        new AlertDialog.Builder(activity)
                .setTitle(title).setMessage(message).setPositiveButton(sure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sdkCallback.onExiGameCallback(true, "");
                    }
                }).setNegativeButton(cancel, null).show();
    }

    public void onCreate(Activity activity) {

    }

    public void onNewIntent(Activity activity, Intent intent) {

    }

    public void onStart(Activity activity) {

    }

    public void onStop(Activity activity) {
    }

    public void onPause(Activity activity) {

    }

    public void onResume(Activity activity) {

    }
    public void onRestart(Activity activity){

    }
    public void onDestroy(Activity activity) {
    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public SdkCallback getSdkCallback() {
        return callback;
    }

    public Activity getActivity() {
        return mActivity;
    }
}
