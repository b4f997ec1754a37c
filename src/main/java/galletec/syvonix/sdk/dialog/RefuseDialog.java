package galletec.syvonix.sdk.dialog;

import android.app.Activity;

/**
 * 拒绝隐私协议后的再次确认：同意回到隐私弹窗，再拒绝则退出游戏
 */
public class RefuseDialog extends PrivacyDialog {

    public RefuseDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected String getMessageName() {
        return "independence_ns_privacy_refuse_message";
    }
}
