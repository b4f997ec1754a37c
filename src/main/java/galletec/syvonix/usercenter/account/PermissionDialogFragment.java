/*
 * A DialogFragment that asks at runtime for the phone-state and external-storage permissions on
 * Android 6.0 and later. It shows an untitled window with a transparent background. When the
 * result arrives, it forwards the request code and grant arrays to SDKEntry's instance and then
 * dismisses itself.
 */
package galletec.syvonix.usercenter.account;

import android.Manifest;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import app.syvonix.util.LogUtil;
import galletec.syvonix.sdk.SDKEntry;

/**
 * @Description: 动态请求权限dialog
 */

public class PermissionDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //动态请求手机READ_PHONE_STATE权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                //用户是否已经开启权限
                if (getActivity().getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, getActivity().getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 101 is passed through unchanged to SDKEntry in
                    // onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                }
            } catch (Exception e) {
                LogUtil.e("checkUserSelfPermission:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before the dialog's content is set, which is why this
        // is done here, before the view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKEntry.getSdkInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dialog is dismissed after forwarding, whatever the grant results were.
        dismiss();
    }
}
