/*
 * Changes a password. userModifyPwd checks account, old, new and confirmation passwords in
 * sequence and shows one toast for the first failure. It then sends account, old and new passwords
 * through UserApi.userModifyPwd, and the user/pwd_change response is passed to ModifyPwdView2.
 */
package app.syvonix.usercenter;

import android.content.Context;
import android.text.TextUtils;

import app.syvonix.util.ParamEncoder;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.ToastUtil2;
import galletec.syvonix.base.BasePresenter;
import galletec.syvonix.login.UserApi;
import galletec.syvonix.login.UserApiImpl;

/**
 * userCenter -- presenter
 */
public class UserModifyPwdPresenter extends BasePresenter<ModifyPwdView2> {

    private UserApi loginApi;

    public UserModifyPwdPresenter() {
        loginApi = new UserApiImpl();
    }

    /**
     * 修改密码
     *
     * @param context
     */
    public void userModifyPwd(final Context context, String uname, String oldPwd, String newPwd, String confirmPwd) {

        if (!checkGameConfig(context)) {
            return;
        }

        if (TextUtils.isEmpty(uname)) {
            ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_band_need_account")));
            return;
        }

        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_modify_pwd_old_null")));
            return;
        }

        if (TextUtils.isEmpty(newPwd)) {
            ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_modify_pwd_new_null")));
            return;
        }

        // Only the new password has the 6 to 15 length rule; the old password just has to be
        // non-empty. For example, a 16-character new password is rejected here.
        if (newPwd.length() < 6 || newPwd.length() > 15) {
            ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_regist_pwd_error")));
            return;
        }

        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_modify_pwd_confirm_null")));
            return;
        }

        // The comparison is exact and case-sensitive, so "Abc123" and "abc123" do not match.
        if (!confirmPwd.equals(newPwd)) {
            ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_modify_pwd_confirm_err")));
            return;
        }

        // confirmPwd is not sent; it only guards against a mistyped new password.
        String[] secretParams = new String[] {uname, oldPwd, newPwd};
        String params = ParamEncoder.getRegisterAndLoginParams(null, secretParams, null, true);
        sendRequestWithLoading(loginApi.userModifyPwd(params), context.getString(ResourceUtil.getStringId(context, "independence_ns_modify_pwd_ing")));
    }

    @Override
    protected void onRequestResult(String path, int code, String msg, String object) {
        if (path.equals("user/pwd_change") && getView() != null)  {
            getView().receiveUserModifyPwd(code, msg);
        }
    }
}
