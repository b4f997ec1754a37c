/*
 * Keeps one shared loading dialog tied to the last activity passed to show. show builds a new
 * dialog when the activity changes, closing the old one first if it is visible; otherwise it only
 * updates the message. It then displays the dialog on the UI thread. dismiss hides the dialog, and
 * Destroy drops it so that the next show builds a fresh one.
 */
package com.client.util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import app.syvonix.util.ResourceUtil;

/**
 * 加载动画
 */
public class ProgressDialogUtils {
    private static Activity activity;
    private static Dialog progressDialog;

    public static void show(Activity activity, final String msg) {
        if (progressDialog != null) {
            // The parameter hides the static field, so ProgressDialogUtils.activity means the
            // activity the current dialog belongs to.
            if (activity != ProgressDialogUtils.activity && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        if (progressDialog == null || activity != ProgressDialogUtils.activity) {
            ProgressDialogUtils.activity = activity;
            progressDialog = new Dialog(activity, ResourceUtil.getStyleId(activity, "progress_dialog"));
            progressDialog.setContentView(ResourceUtil.getLayoutId(activity, "elnorix_dialog_progress"));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            TextView tv_msg = (TextView) progressDialog.findViewById(ResourceUtil.getId(activity, "id_tv_loadingmsg"));
            tv_msg.setText(msg);
        }
        // After a rebuild this condition also holds, so the message is set a second time; when the
        // activity is unchanged, this is the only update.
        if (progressDialog != null && activity == ProgressDialogUtils.activity) {
            TextView tv_msg = (TextView) progressDialog.findViewById(ResourceUtil.getId(activity, "id_tv_loadingmsg"));
            tv_msg.setText(msg);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
            }
        });
    }

    public static void dismiss() {
        // Does nothing before the first show, or after Destroy has cleared the dialog.
        if (progressDialog != null && activity != null) {
            progressDialog.dismiss();
        }
    }

    public static void Destroy() {
        // Only clears the reference without dismissing the dialog; the stored activity stays, and
        // the next show builds a new dialog because progressDialog is null.
        progressDialog = null;
    }
}
