/*
 * Handles phone-number sign-up from SMS code to logged-in session. "Get code" sends the typed
 * number to the presenter. A success result starts a 60-second button countdown and arms an SMS
 * observer, which fills the code field once. "Enter" needs the terms box and sends phone and code.
 * Each presenter result returns through a receive method: a good registration triggers the finish
 * step with the password, a good set-password result stores the credentials and starts a login,
 * and a good login fills SdkConfig and reports to the SDK callback after an under-age check. The
 * back key runs the SDK exit flow instead of closing the dialog.
 */
package galletec.syvonix.register;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import galletec.syvonix.base.BaseDialog;
import galletec.syvonix.dialog2.DialogManager;
import galletec.syvonix.login.LoginResult;
import galletec.syvonix.login.LoginView;
import galletec.syvonix.sdk.SDKEntry;
import galletec.syvonix.sdk.callback.ExitCallback;
import galletec.syvonix.underage.LoginLimitListener;
import galletec.syvonix.underage.UnderAgeManager;
import galletec.syvonix.usercenter.dialog.LbContentView;
import galletec.syvonix.usercenter.dialog.PwdErrorView;
import app.syvonix.util.LogUtil;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.SmsObserver;
import app.syvonix.util.SqlHelper;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.Utils;
import app.syvonix.util.PwdCipher;
import galletec.syvonix.util.widget.ColorButton;
import galletec.syvonix.util.widget.DialogHolder;

public class PhoneRegistView extends BaseDialog<RegisterView, RegisterPresenter> implements View.OnClickListener, RegisterView {
    private ColorButton getCodeButton;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText smsCodeEdit;
    private TextView termsText;
    private TextView userAgreementText;
    private TextView privacyPolicyText;
    private CheckBox agreeCheckBox;

    private String phoneNo;
    private String smsCode;
    /**
     * Holds the raw success text of the registration step, passed unchanged to
     * userPhoneFinishRegist.
     */
    private String registResponse;
    private String password;

    /**
     * True only between a successful code request and the first SMS message handled. It keeps the
     * observer from filling the field at other times.
     */
    private boolean waitingSmsCode = false;

    /**
     * Declared before countDownTimer on purpose. Field initializers run in text order, so moving
     * these below it would build the timer with 0 values.
     */
    private long codeTimeoutMillis = 60 * 1000L;
    private long codeIntervalMillis = 1 * 1000L;
    private UnderAgeManager underAgeChecker;

    /**
     * Counts login results of -1 across attempts. It is reset only when it reaches 3.
     */
    private int loginFailCount = 0;

    public PhoneRegistView(Context context) {
        super(context, ResourceUtil.getStyleId(context, "independence_ns_dialog"));
    }

    @Override
    protected RegisterPresenter createPresenter() {
        return new RegisterPresenter();
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), "independence_ns_regist_phone_dialog");
    }

    @Override
    protected void convertView(DialogHolder holder) {
        passwordEdit = holder.getView(ResourceUtil.getId(getViewContext(), "reg_pwd_edit"));
        phoneEdit = holder.getView(ResourceUtil.getId(getViewContext(), "reg_phone_edit"));
        smsCodeEdit = holder.getView(ResourceUtil.getId(getViewContext(), "reg_code_edit"));
        getCodeButton = holder.getView(ResourceUtil.getId(getViewContext(), "get_regist_code"));
        termsText = holder.getView(ResourceUtil.getId(getViewContext(), "tv_registration_terms"));
        termsText.setOnClickListener(this);
        userAgreementText = holder.getView(ResourceUtil.getId(getViewContext(), "tv_user_agreement"));
        userAgreementText.setOnClickListener(this);
        privacyPolicyText = holder.getView(ResourceUtil.getId(getViewContext(), "tv_privacy_policy"));
        privacyPolicyText.setOnClickListener(this);

        agreeCheckBox = holder.getView(ResourceUtil.getId(getViewContext(), "checkbox"));
        holder.setOnClickListener(ResourceUtil.getId(getViewContext(), "reg_phone_back_btn"), this);
        holder.setOnClickListener(ResourceUtil.getId(getViewContext(), "enter_btn"), this);
        getCodeButton.setOnClickListener(this);

        // Hides the agreement row when the flag is off. The enter click still checks agreeCheckBox
        // either way.
        if (!SdkConfig.userProEnabled) {
            holder.setInVisible(ResourceUtil.getId(getViewContext(), "rl_register_agree"));
        }
        holder.setInVisible(ResourceUtil.getId(getViewContext(), "iv_logo"));
        String terms = termsText.getText().toString();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(terms);
        termsText.setText(spannableStringBuilder);
        SmsObserver smsObserver = new SmsObserver(getViewContext(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // A message with what 10000 carries the SMS content in obj. After the first
                    // one is applied the flag is cleared, so later messages cannot overwrite the
                    // field.
                    case 10000:
                        if (waitingSmsCode == true) {
                            String smsContent = msg.obj.toString();
                            smsCodeEdit.setText(smsContent);
                            waitingSmsCode = false;
                        }
                        break;
                }
            }
        });
        // 注册内容观察者
        Uri uri = Uri.parse("content://sms");
        getViewContext().getContentResolver().registerContentObserver(uri, true , smsObserver);
        holder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Removing the observer on dismiss stops it from writing into a dialog that is
                // gone.
                getViewContext().getContentResolver().unregisterContentObserver(smsObserver);
            }
        });

        // Back and outside touches cannot close the dialog. The key listener below takes over the
        // back key.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Acts only on ACTION_UP, so one press starts the exit flow once. If the exit is
                // confirmed, the dialog is closed and the process is ended.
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

        // Requires the dialog's context to be an Activity. Any other context makes this cast throw
        // ClassCastException.
        underAgeChecker = new UnderAgeManager((Activity) getViewContext());
    }

    private CountDownTimer countDownTimer = new CountDownTimer(codeTimeoutMillis, codeIntervalMillis) {
        @Override
        public void onTick(long count) {
            try {
                if (getCodeButton != null) {
                    // Integer division drops the remainder, so 42750 ms left shows as "42s".
                    getCodeButton.setText(count / 1000 + "s");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onFinish() {
            try {
                if (getCodeButton != null) {
                    getCodeButton.setEnabled(true);
                    // Puts back the "get code" label from resources and re-enables the button,
                    // ending the countdown state.
                    getCodeButton.setText(ResourceUtil.getStringId(getViewContext(), "independence_ns_get_code"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void receiveUserGetRegistCode(int state, String result) {
        LogUtil.i("receiveUserGetRegistCode==code==" + state + "===response==" + result);
        if (state == 0) {
            // Arms the SMS autofill and locks the button until the timer's onFinish runs.
            waitingSmsCode = true;
            getCodeButton.setEnabled(false);
            // Shows the full count at once instead of waiting for the timer's first tick.
            getCodeButton.setText("60s");
            countDownTimer.start();
        } else if (state == -4) {
            ToastUtil2.show(getViewContext(), result);
        } else if (state == -1) {
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_get_phone_code_fail")));
        }
    }

    @Override
    public void receiveUserPhoneRegist(int state, String result) {
        LogUtil.i("receiveUserPhoneRegist==code==" + state + "===response==" + result);
        if (state == 0) {
            registResponse = result;
            // Resets the code button, since no further code is needed after a successful
            // registration.
            cancelCountDown();
            // The password is read now, not at click time, so any edits made while the request ran
            // are included.
            password = passwordEdit.getEditableText().toString();
            presenter.userPhoneFinishRegist(getViewContext(), phoneNo, password, registResponse);
        } else if (state == -7) {
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_phone_has_band")));
        } else if (state == -8) {
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_account_has_band")));
        } else if (state == -4) {
            ToastUtil2.show(getViewContext(), result);
        } else {
            // Any state not listed, including unknown ones, gets the same wrong-code message.
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_input_phone_code_fail")));
        }
    }

    @Override
    public void receiveUserPhoneSetPwd(int state, String result) {
        try {
            LogUtil.i("receiveUserPhoneSetPwd==code==" + state + "===response==" + result);
            if (state == 0) {
                JSONObject jsonObject = new JSONObject(result);
                String currentUname = jsonObject.getString("uname");
                SharedPreferences sp = getViewContext().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("username", currentUname);
                editor.putString("password", PwdCipher.seal(password));
                editor.commit();
                String currentTime = "" + System.currentTimeMillis();
                String sqlInsert = "insert into user(name,pwd,time,restime,logincount) values('" + escapeSql(currentUname) + "','" + escapeSql(PwdCipher.seal(password)) + "','" + currentTime + "','" + currentTime + "',0)";
                SqlHelper sqlHelper = new SqlHelper(getViewContext());
                sqlHelper.excuteSql(sqlInsert);

                // Logs in with the name the server returned and the typed password, not the phone
                // number.
                presenter.userLogin(getViewContext(), currentUname, password);
            } else if (state == -4) {
                ToastUtil2.show(getViewContext(), result);
            } else if (state == -99) {
                ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_register_fail_tip")));
            }
        } catch (JSONException e) {
            ToastUtil2.show(getViewContext(), "注册失败！error=" + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void receiveUserLogin(final int resultCode, String response) {
        LogUtil.i("receiveUserLogin==code==" + resultCode + "===response==" + response);
        if (resultCode == 0) {
            try {
                JSONObject object = new JSONObject(response);
                // getString and getInt throw when a key is missing. The catch only prints the
                // trace, so the dialog stays open and no SDK callback is made.
                final String uid = object.getString("uid");
                String time = "" + System.currentTimeMillis();
                final String token = object.getString("tokenid");
                final String uname = object.getString("uname");
                // optString yields an empty string when "realname" is absent, so login goes on
                // without it.
                SdkConfig.realName = object.optString("realname");
                SdkConfig.userName = uname;
                SdkConfig.uid = uid;
                SdkConfig.token = token;
                SdkConfig.brnTime = object.getInt("brn_time");

                if (!SdkConfig.lbContent.equals("")) {
                    DialogManager.getInstance().startDialogView(getViewContext(), LbContentView.class);
                }

                // The listener reports success, sets logined and saves the credentials whatever
                // needLimit says. The dialog is dismissed right after the check is requested,
                // without waiting for the listener.
                underAgeChecker.requestShowUnderAgeView(SdkConfig.uid, new LoginLimitListener() {
                    @Override
                    public void isLoginLimit(boolean needLimit) {
                        LoginResult loginResult = new LoginResult(uid, time, token, uname);
                        SDKEntry.getSdkInstance().getCallBack().onLoginCallback(resultCode,
                                loginResult, password);
                        SDKEntry.getSdkInstance().logined = true;

                        SharedPreferences sp = getViewContext().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("username", uname);
                        editor.putString("password", PwdCipher.seal(password));
                        // Stored as the string "true" rather than a boolean.
                        editor.putString("isPush", "true");
                        editor.commit();

                    }
                }, true);
                dismissDiglogView();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (resultCode == -1) {
            // Example: three -1 results bring the count to 3, which opens PwdErrorView and resets
            // it to 0. The error toast is still shown on each attempt.
            loginFailCount += 1;
            if (loginFailCount == 3) {
                loginFailCount = 0;
                DialogManager.getInstance().startDialogView(getViewContext(), PwdErrorView.class);
            }
            showToastRes("independence_ns_account_login_error");
        } else if (resultCode == -2) {
            showToastRes("independence_ns_account_pwd_login_null");
        } else if (resultCode == -12) {
            ToastUtil2.show(getViewContext(), response.toString());
        } else {
            showToastRes("independence_ns_login_fail");
            // Only this fallback branch reports a failure to the SDK callback. It passes an empty
            // LoginResult and the raw response where the success path passes the password.
            SDKEntry.getSdkInstance().getCallBack().onLoginCallback(resultCode,
                    new LoginResult(), response);
            SDKEntry.getSdkInstance().logined = false;
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ResourceUtil.getId(getViewContext(), "reg_phone_back_btn")) {
            // Stops the countdown before going back so the timer does not keep updating this
            // dialog.
            cancelCountDown();
            DialogManager.getInstance().startDialogView(getViewContext(), LoginView.class);
            dismissDiglogView();
        } else if (viewId == ResourceUtil.getId(getViewContext(), "get_regist_code")) {
            // Reads the phone field directly. phoneNo is set only on "Enter", so the number
            // registered is whatever is typed at that moment.
            presenter.userGetRegistCode(getViewContext(), phoneEdit.getEditableText().toString());
        } else if (viewId == ResourceUtil.getId(getViewContext(), "enter_btn")) {
            if (!agreeCheckBox.isChecked()) {
                ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_should_agree_regist_terms")));
                return;
            }
            phoneNo = phoneEdit.getEditableText().toString();
            smsCode = smsCodeEdit.getEditableText().toString();
            Log.i("SHLog",phoneNo+"-Alex--");
            presenter.userPhoneRegist(getViewContext(), phoneNo, smsCode);
        } else if (viewId == ResourceUtil.getId(getViewContext(), "tv_registration_terms")) {
            DialogManager.getInstance().startDialogView(getViewContext(),RegisterTermsView.class);
        } else if (viewId == ResourceUtil.getId(getViewContext(), "tv_user_agreement")) {
            String userAgreement = Utils.getParamCnfValuebyKey(getViewContext(),"syvonix.cnf","USER_AGREEMENT");
            // Any configured value without "http" in it, including an empty one, is replaced by
            // the built-in terms page.
            if (!userAgreement.contains("http")) {
                userAgreement = "https://terms.example/clause/common.html";
            }
            Bundle bundle = new Bundle();
            bundle.putString("url",userAgreement);
            // The address goes to the web view under the "url" key.
            Utils.startActivity(getViewContext(), RegisterTermsWebView.class, bundle);
        } else if (viewId == ResourceUtil.getId(getViewContext(), "tv_privacy_policy")) {
            String privacyPolicy = Utils.getParamCnfValuebyKey(getViewContext(),"syvonix.cnf","PRI_POLICY");
            if (!privacyPolicy.contains("http")) {
                privacyPolicy= "https://terms.example/clause/index.html";
            }
            Bundle bundle = new Bundle();
            bundle.putString("url",privacyPolicy);
            Utils.startActivity(getViewContext(), RegisterTermsWebView.class, bundle);
        }
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            // Calling onFinish directly restores the button at once. cancel then stops any further
            // ticks. countDownTimer is set during construction, so the null check always passes.
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
        // A null comes back as null, and concatenation then writes the text null into the
        // statement.
        return value == null ? null : value.replace("'", "''");
    }
}
