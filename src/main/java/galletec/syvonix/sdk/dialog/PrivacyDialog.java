package galletec.syvonix.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.syvonix.util.ResourceUtil;
import app.syvonix.util.Utils;
import galletec.syvonix.register.RegisterTermsWebView;

/**
 * 首次启动的隐私协议弹窗：同意 / 拒绝，两个协议链接
 */
public class PrivacyDialog extends Dialog implements View.OnClickListener {
    public String userAgreementUrl = "";
    public String privacyUrl = "";
    protected Activity activity;
    private View.OnClickListener confirmListener;
    private View.OnClickListener refuseListener;

    public PrivacyDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 弹窗正文的字符串名
     */
    protected String getMessageName() {
        return "independence_ns_privacy_message";
    }

    protected String getAgreementUrl() {
        return userAgreementUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(activity, "independence_ns_privacy_dialog"));
        TextView message = (TextView) findViewById(ResourceUtil.getId(activity, "tv_privacy_message"));
        message.setText(ResourceUtil.getStringId(activity, getMessageName()));
        findViewById(ResourceUtil.getId(activity, "tv_user_agreement")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(activity, "tv_privacy_policy")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(activity, "btn_privacy_confirm")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(activity, "btn_privacy_refuse")).setOnClickListener(this);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setRefuseListener(View.OnClickListener listener) {
        refuseListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(activity, "tv_user_agreement")) {
            openUrl(getAgreementUrl());
        } else if (v.getId() == ResourceUtil.getId(activity, "tv_privacy_policy")) {
            openUrl(privacyUrl);
        } else if (v.getId() == ResourceUtil.getId(activity, "btn_privacy_confirm")) {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        } else if (refuseListener != null) {
            refuseListener.onClick(v);
        }
    }

    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            Utils.startActivity(activity, RegisterTermsWebView.class, bundle);
        }
    }
}
