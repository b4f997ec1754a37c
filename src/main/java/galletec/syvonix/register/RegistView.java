/*
 * Shows the account-registration dialog. On creation it binds the widgets and asks the presenter
 * for a suggested account, which comes back through receiveUserGetRandomRegistAccount and fills
 * the account and password fields. Tapping register sends the typed account and password to the
 * presenter, and the reply arrives in receiveUserRegist. On success that method copies the reply's
 * user data into SdkConfig and runs an under-age check, whose listener reports the login to the
 * SDK callback and saves the account locally. Other buttons switch to the login or
 * phone-registration dialogs, open terms pages, toggle password masking or clear the account
 * field.
 */
package galletec.syvonix.register;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import app.syvonix.util.LogUtil;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.ScreenShot;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.Utils;
import app.syvonix.util.PwdCipher;
import galletec.syvonix.dialog2.DialogManager;
import galletec.syvonix.base.BaseDialog;
import galletec.syvonix.login.LoginResult;
import galletec.syvonix.login.LoginView;
import galletec.syvonix.sdk.SDKEntry;
import galletec.syvonix.sdk.callback.ExitCallback;
import galletec.syvonix.underage.LoginLimitListener;
import galletec.syvonix.underage.UnderAgeManager;
import galletec.syvonix.usercenter.dialog.LbContentView;
import galletec.syvonix.util.widget.ColorButton;
import galletec.syvonix.util.widget.DialogHolder;

/**
 * Serves as the dialog, as the AccountRegistView that AccountRegistPresenter reports back to, and
 * as the single click listener for every button, which onClick tells apart by view id.
 */
public class RegistView extends BaseDialog<AccountRegistView, AccountRegistPresenter> implements View.OnClickListener, AccountRegistView {
    private EditText accountEdit;

    private EditText passwordEdit;

    private ImageView showPwdButton;

    private ImageView cleanTextButton;

    /**
     * Tracks whether the password is shown in plain text; each show_pwd_btn tap flips it and swaps
     * the transformation method and icon to match.
     */
    private boolean passwordVisible = true;

    private ColorButton backButton;

    private ColorButton phoneRegButton;

    private ColorButton registButton;

    /**
     * Password captured when the register button is tapped; this value is what the login callback
     * receives after a successful registration.
     */
    private String password;

    private TextView termsText;

    private TextView userAgreementText;

    private TextView privacyPolicyText;

    private CheckBox agreeCheckBox;

    /**
     * Created at the end of convertView and used only in receiveUserRegist, so convertView must
     * have run before a registration reply arrives.
     */
    private UnderAgeManager underAgeController;

    public RegistView(Context context) {
        super(context, ResourceUtil.getStyleId(context, "independence_ns_dialog"));
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), "independence_ns_regist_dialog");
    }

    @Override
    protected AccountRegistPresenter createPresenter() {
        return new AccountRegistPresenter();
    }

    @Override
    protected void convertView(DialogHolder holder) {
        backButton = holder.getView(ResourceUtil.getId(getViewContext(), "reg_back_btn"));
        phoneRegButton = holder.getView(ResourceUtil.getId(getViewContext(), "phone_reg_btn"));
        registButton = holder.getView(ResourceUtil.getId(getViewContext(), "reg_compete_btn"));
        passwordEdit = holder.getView(ResourceUtil.getId(getViewContext(), "reg_pwd_edit"));
        accountEdit = holder.getView(ResourceUtil.getId(getViewContext(),"et_input_account"));
        showPwdButton = holder.getView(ResourceUtil.getId(getViewContext(), "show_pwd_btn"));
        cleanTextButton = holder.getView(ResourceUtil.getId(getViewContext(),"iv_clean_text"));
        //需要同意条款，不需要直接隐藏下方同意条款布局
        if (!SdkConfig.userProEnabled) {
            // When agreement is not required the whole agreement row is hidden, and onClick
            // likewise skips the checkbox check for the register button.
            holder.setInVisible(ResourceUtil.getId(getViewContext(), "rl_register_agree"));
        }
        holder.setInVisible(ResourceUtil.getId(getViewContext(), "iv_logo"));
        backButton.setOnClickListener(this);
        phoneRegButton.setOnClickListener(this);
        registButton.setOnClickListener(this);
        showPwdButton.setOnClickListener(this);
        cleanTextButton.setOnClickListener(this);

        // 注册用户协议
        termsText = holder.getView(ResourceUtil.getId(getViewContext(), "tv_registration_terms"));
        termsText.setOnClickListener(this);

        // 用户协议
        userAgreementText = holder.getView(ResourceUtil.getId(getViewContext(), "tv_user_agreement"));
        userAgreementText.setOnClickListener(this);

        // 隐私政策
        privacyPolicyText = holder.getView(ResourceUtil.getId(getViewContext(), "tv_privacy_policy"));
        privacyPolicyText.setOnClickListener(this);

        // 同意勾选框
        agreeCheckBox = holder.getView(ResourceUtil.getId(getViewContext(), "checkbox"));
        // The terms text is rewrapped in a SpannableStringBuilder with no spans added, so what it
        // shows does not change.
        String terms = termsText.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(terms);
        termsText.setText(builder);

        // Must come after the edit fields are bound above, because the presenter's reply lands in
        // receiveUserGetRandomRegistAccount, which writes into accountEdit and passwordEdit.
        presenter.userGetRandomRegistAccount(getViewContext());
        // Back and outside touches cannot cancel the dialog, so the back key is left to the key
        // listener below.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up of BACK is acted on and consumed, and its key-down returns
                // false. It starts the SDK exit flow, and only a confirmed exit dismisses the
                // dialog and ends the process; the cast requires the context to be an Activity.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    SDKEntry.getSdkInstance().exitGame((Activity) getViewContext(), new ExitCallback() {
                        @Override
                        public void onExit(boolean isExit) {
                            if (isExit) {
                                dismissDiglogView();
                                System.exit(0);
                            }
                        }
                    });
                    return true;
                }
                return false;
            }
        });

        // 未成年人登录检查
        underAgeController = new UnderAgeManager((Activity) getViewContext());
    }

    /**
     * Handles the presenter's registration reply by code: 0 parses the result as JSON, -4, -99 and
     * -12 show a toast, and any other code does nothing. A JSONException on the success path, for
     * example a missing uid key, shows a long toast with the exception text instead.
     */
    @Override
    public void receiveUserRegist(int code, String result) {
        try {
            LogUtil.i("receiveUserRegist==code==" + code + "===response==" + result);
            if (code == 0) {
                JSONObject object = new JSONObject(result);

                final String uid = object.getString("uid");
                // The timestamp is the device's time when the reply is handled, not a value from
                // the reply.
                final String timestamp = System.currentTimeMillis() + "";
                final String token = object.getString("tokenid");
                final String username = object.getString("uname");

                // realname uses optString and may be absent, but brn_time uses getInt and is read
                // last. If it is missing, the four SdkConfig fields above are already written when
                // the exception jumps to the catch.
                SdkConfig.realName = object.optString("realname");
                SdkConfig.userName = username;
                SdkConfig.uid = uid;
                SdkConfig.token = token;
                SdkConfig.brnTime = object.getInt("brn_time");


                // The LbContentView dialog opens only when SdkConfig.lbContent holds text.
                if (!SdkConfig.lbContent.equals("")) {
                    DialogManager.getInstance().startDialogView(getViewContext(), LbContentView.class);
                }

                // The listener ignores its isShow value. Whenever the check calls back, the login
                // callback fires, logined is set and the account is saved.
                underAgeController.requestShowUnderAgeView(SdkConfig.uid,
                        new LoginLimitListener() {
                            @Override
                            public void isLoginLimit(boolean isShow) {
                                // Built from values captured before the listener runs; code is 0
                                // here because this branch only runs for code 0.
                                LoginResult result = new LoginResult(uid, timestamp, token, username);
                                SDKEntry.getSdkInstance().getCallBack().onLoginCallback(code, result,
                                        password);
                                SDKEntry.getSdkInstance().logined = true;
                                //保留账密 写入记住本地信息列表中
                                SharedPreferences.Editor editor = getViewContext().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE).edit();
                                editor.putString("username", username);
                                editor.putString("password", PwdCipher.seal(passwordEdit.getText().toString()));
                                editor.putString("isPush", "true");
                                editor.commit();
                                // The success toast depends on ScreenShot.shotByDialog's result
                                // for the dialog view: true picks the screen variant of the
                                // message, false the plain one.
                                if (ScreenShot.shotByDialog(getViewContext(),
                                        getDialogView())) {
                                    ToastUtil2.show(getViewContext(),
                                            getViewContext().getString(ResourceUtil.getStringId(getViewContext(),
                                                    "independence_ns_regist_suc_screen")));
                                } else {
                                    ToastUtil2.show(getViewContext(),
                                            getViewContext().getString(ResourceUtil.getStringId(getViewContext(),
                                                    "independence_ns_regist_suc")));
                                }
                            }
                        }, true);

                // The dialog is dismissed right after the check is requested, without waiting for
                // the listener.
                dismissDiglogView();

            } else if (code == -4) {

                // A -4 reply whose result is exactly USER_EXISTS shows the localized message, and
                // any other text is shown as is. In both cases the account is replaced with a
                // fresh name starting with n.
                final String exits = "USER_EXISTS";
                if (result.equals(exits)) {
                    ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(),
                            "independence_ns_user_existed")));

                } else {
                    ToastUtil2.show(getViewContext(), result.toString());
                }
                accountEdit.setText("n" + Utils.getRandomInt(7));
            } else if (code == -99) {
                // Same recovery as -4: a generic failure toast and a new n-prefixed account name.
                ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(),
                        "independence_ns_register_fail_tip")));
                accountEdit.setText("n" + Utils.getRandomInt(7));
            } else if (code == -12) {
                // -12 only shows the reply text and keeps both fields as typed.
                ToastUtil2.show(getViewContext(), result.toString());
            }
        } catch (JSONException e) {
            Toast.makeText(getViewContext(), "注册失败！" + e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Fills the account from uname using optString, so a missing key leaves the account empty, and
     * fills the password from Utils.getRandomInt. The code argument is not checked, and malformed
     * JSON only logs an error and leaves both fields unchanged.
     */
    @Override
    public void receiveUserGetRandomRegistAccount(int code, String result) {
        try {
            JSONObject object = new JSONObject(result);
            accountEdit.setText(object.optString("uname"));
            passwordEdit.setText(Utils.getRandomInt(7));
        } catch (JSONException e) {
            LogUtil.e("Constant.INIT_FAILED : " + e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        // Compares the clicked view's id with each resource id in turn, and only the first match
        // acts.
        if (v.getId() == ResourceUtil.getId(getViewContext(), "reg_back_btn")) {
            // Opens the login dialog before dismissing this one, so one dialog is always on
            // screen.
            DialogManager.getInstance().startDialogView(getViewContext(), LoginView.class);
            dismissDiglogView();
        } else if (v.getId() == ResourceUtil.getId(getViewContext(), "phone_reg_btn")) {
            DialogManager.getInstance().startDialogView(getViewContext(), PhoneRegistView.class);
            dismissDiglogView();
        } else if (v.getId() == ResourceUtil.getId(getViewContext(), "reg_compete_btn")) {
            // With agreement required and unchecked, registration is blocked with a toast.
            // Otherwise the password is stored in the field before the request so the success path
            // can pass it on.
            if (SdkConfig.userProEnabled && !agreeCheckBox.isChecked()) {
                ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_should_agree_regist_terms")));
            } else {
                password = passwordEdit.getEditableText().toString();
                presenter.userRegist(getViewContext(), accountEdit.getEditableText().toString(), password);
            }
        } else if (v.getId() == ResourceUtil.getId(getViewContext(), "tv_registration_terms")) {
            /*打开注册用户协议*/
            DialogManager.getInstance().startDialogView(getViewContext(),RegisterTermsView.class);

        } else if (v.getId() == ResourceUtil.getId(getViewContext(), "tv_user_agreement")) {

            /*用户协议*/
            String servicePolicy = Utils.getParamCnfValuebyKey(getViewContext(), "syvonix.cnf", "USER_AGREEMENT");
            // A configured value without http in it is replaced by a built-in fallback page. The
            // chosen address goes to RegisterTermsWebView under the url key, which that activity
            // reads.
            if (!servicePolicy.contains("http")) {
                servicePolicy = "https://terms.example/clause/common.html";
            }
            Bundle bundle = new Bundle();
            bundle.putString("url", servicePolicy);
            Utils.startActivity(getViewContext(), RegisterTermsWebView.class, bundle);
        } else if (v.getId() == ResourceUtil.getId(getViewContext(), "tv_privacy_policy")) {

            /*隐私政策*/
            String priPolicy = Utils.getParamCnfValuebyKey(getViewContext(), "syvonix.cnf", "PRI_POLICY");
            // Same fallback rule as the user agreement, with its own default page.
            if (!priPolicy.contains("http")) {
                priPolicy = "https://terms.example/clause/index.html";
            }
            Bundle bundle = new Bundle();
            bundle.putString("url", priPolicy);
            Utils.startActivity(getViewContext(), RegisterTermsWebView.class, bundle);
        } else if (v.getId() == ResourceUtil.getId(getViewContext(), "show_pwd_btn")) {
            // Starts from passwordVisible = true, so the first tap masks the password and shows
            // the hide icon.
            if (!passwordVisible) {
                passwordVisible = true; // 显示密码
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
                showPwdButton.setImageResource(ResourceUtil.getDrawableId(getViewContext(),
                        "independence_ns_show_pwd"));
            } else {
                passwordVisible = false; // 隐藏密码
                passwordEdit.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
                showPwdButton.setImageResource(ResourceUtil.getDrawableId(getViewContext(),
                        "independence_ns_hide_pwd"));
            }
        } else if (v.getId() == ResourceUtil.getId(getViewContext(), "iv_clean_text")){
            // Only the account field is cleared; the password is kept.
            accountEdit.setText("");
        }
    }
}
