/*
 * Drives phone-number registration inside a dialog: the user requests an SMS code, submits phone
 * and code, and the class chains the presenter's replies into a password-setting request, local
 * account storage and an automatic login. The presenter's replies come back through the receive
 * methods, one step at a time: receiveUserPhoneRegist triggers userPhoneFinishRegist,
 * receiveUserPhoneSetPwd triggers userLogin, and receiveUserLogin finishes the flow by filling
 * SdkConfig, notifying the SDK callback and dismissing. A content observer on the SMS provider can
 * fill the code box automatically, but only while awaitingSmsCode is set after a successful code
 * request. The password is captured once in receiveUserPhoneRegist and reused by the later steps.
 */
package galletec.syvonix.register;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import galletec.syvonix.base.BaseDialog;
import galletec.syvonix.dialog2.DialogManager;
import galletec.syvonix.login.LoginResult;
import galletec.syvonix.login.SYLoginView;
import galletec.syvonix.sdk.SDKEntry;
import galletec.syvonix.sdk.callback.ExitCallback;
import galletec.syvonix.usercenter.dialog.LbContentView;
import galletec.syvonix.usercenter.dialog.PwdErrorView;
import app.syvonix.util.LogUtil;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.SmsObserver;
import app.syvonix.util.SqlHelper;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.PwdCipher;
import galletec.syvonix.util.widget.DialogHolder;

/**
 * 手机注册；
 */
public class SYPhoneRegistView extends
        BaseDialog<RegisterView, RegisterPresenter> implements
        View.OnClickListener, RegisterView {

    private EditText phoneEdit;
    private EditText codeEdit, pwdEdit;
    private Button getCodeButton;
    /**
     * Phone and SMS code are captured from the edit boxes when the enter button is pressed, and
     * are not re-read in the later steps.
     */
    private String phone;
    /**
     * Filled in receiveUserPhoneRegist and reused unchanged by receiveUserPhoneSetPwd and
     * receiveUserLogin for storage, login and the SDK callback.
     */
    private String password;
    private String smsCode;
    private String registResponse;
    private CheckBox agreeCheckBox;


    public SYPhoneRegistView(Context context) {
        super(context, ResourceUtil.getStyleId(context, "independence_ns_dialog"));
    }

    @Override
    protected RegisterPresenter createPresenter() {
        return new RegisterPresenter();
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(),
                "independence_ns_sy_regist_phone_dialog");
    }

    @Override
    protected void convertView(DialogHolder holder) {

        // Places the dialog near the top of the screen. The vertical offset is a fraction of the
        // display height: landscape uses 10%, so a 1080-pixel height gives lp.y = 108, and
        // portrait uses 20%, so 1920 gives 384. Any other orientation keeps the window's existing
        // y.
        Window window = holder.getWindow();
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        Activity activity = (Activity) getViewContext();
        Display display = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用

        int orientation = getViewContext().getResources().getConfiguration().orientation; // 获取屏幕方向
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.y = (int) (display.getHeight() * 0.1);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.y = (int) (display.getHeight() * 0.2);
        }
        window.setAttributes(lp);

        pwdEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), "reg_pwd_edit"));
        phoneEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), "reg_phone_edit"));
        codeEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), "reg_code_edit"));
        getCodeButton = (Button) holder.getView(ResourceUtil.getId(getViewContext(), "get_regist_code"));
        TextView agreeTextView = (TextView) holder
                .getView(ResourceUtil.getId(getViewContext(), "tv_agree"));
        agreeCheckBox = (CheckBox) holder
                .getView(ResourceUtil.getId(getViewContext(), "checkbox"));

        holder.setOnClickListener(ResourceUtil.getId(getViewContext(),
                "reg_phone_back_btn"), this);
        holder.setOnClickListener(
                ResourceUtil.getId(getViewContext(), "enter_btn"), this);
        agreeTextView.setOnClickListener(this);

        getCodeButton.setOnClickListener(this);

        // When the user-protocol option is off, the agreement row is hidden. The enter button
        // still checks agreeCheckBox.
        if (!SdkConfig.userProEnabled) {
            holder.setInVisible(ResourceUtil.getId(getViewContext(),
                    "rl_register_agree"));
        }
        // 隐藏logo
        holder.setInVisible(ResourceUtil.getId(getViewContext(),
                "iv_logo"));

        String agreeText = agreeTextView.getText().toString();
        SpannableString spannableString = new SpannableString(agreeText);
        // Colours the text from index 2 to the end, so the first two characters keep their
        // original colour. For a 10-character label, characters 2 to 9 are recoloured.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2585f3")),
                2, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeTextView.setText(spannableString);

        // The handler only reacts to message code 10000. It fills the code box once after each
        // successful code request because it clears awaitingSmsCode, so later SMS changes are
        // ignored until the next request.
        SmsObserver smsObserver = new SmsObserver(getViewContext(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 10000:
                        if (awaitingSmsCode) {
                            String code = msg.obj.toString();
                            codeEdit.setText(code);
                            awaitingSmsCode = false;
                        }

                        break;
                }
            }
        });
        Uri uri = Uri.parse("content://sms");
        // The observer watches the SMS provider and its descendant URIs. It is unregistered in the
        // dismiss listener so that it does not outlive the dialog.
        getViewContext().getContentResolver().registerContentObserver(uri, true, smsObserver);
        holder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getViewContext().getContentResolver().unregisterContentObserver(smsObserver);
            }
        });

        // Back and outside taps cannot dismiss the dialog. The key listener below handles back
        // itself.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        //设置返回按钮点击事件
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up half of a back press triggers the exit prompt, so a single press
                // opens it once. Returning true consumes that event.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    SDKEntry.getSdkInstance().exitGame((Activity) getViewContext(), new ExitCallback() {
                        @Override
                        public void onExit(boolean isExit) {
                            if (isExit) {

                                // On confirmed exit, the dialog is dismissed first and then the
                                // process is terminated.
                                dismissDiglogView();

                                System.exit(0);
                            }
                        }
                    });

                    return true;//拦截事件
                }
                return false;
            }
        });

    }

    @Override
    public void receiveUserGetRegistCode(int code, String response) {

        LogUtil.i("receiveUserGetRegistCode==code==" + code + "===response==" + response);
        // A successful request arms SMS autofill, disables the button and shows "60s" right away,
        // before the timer's first tick. The timer then re-enables the button in onFinish.
        if (code == 0) {
            awaitingSmsCode = true;
            getCodeButton.setEnabled(false);
            getCodeButton.setText("60s");
            countDownTimer.start();
        } else if (code == -4) {
            ToastUtil2.show(getViewContext(), response);
        } else if (code == -1) {

            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_get_phone_code_fail")));
        }
    }

    @Override
    public void receiveUserPhoneRegist(int code, String response) {

        LogUtil.i("receiveUserPhoneRegist==code==" + code + "===response==" + response);
        // On success the server response is kept and the timer is reset. The password is read from
        // the box now rather than at click time, and the response is passed on to finish
        // registration with that password.
        if (code == 0) {
            registResponse = response;
            stopCountDown();
            password = pwdEdit.getEditableText().toString();
            presenter.userPhoneFinishRegist(getViewContext(), phone, password, registResponse);
        } else if (code == -7) {
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_phone_has_band")));
        } else if (code == -8) {
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_account_has_band")));
        } else if (code == -4) {
            ToastUtil2.show(getViewContext(), response);
        } else {
            ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_input_phone_code_fail")));
        }

    }

    @Override
    public void receiveUserPhoneSetPwd(int code, String response) {

        try {
            LogUtil.i("receiveUserPhoneSetPwd==code==" + code + "===response==" + response);
            // Stores the account name returned as "uname" together with the sealed password in
            // shared preferences. It then adds a row to the local user table and logs in with the
            // plain password. A missing "uname" or malformed JSON lands in the catch below.
            if (code == 0) {
                JSONObject jsonObject = new JSONObject(response);
                String account = jsonObject.getString("uname");

                SharedPreferences sharedPreferences = getViewContext().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("username", account);
                editor.putString("password", PwdCipher.seal(password));

                editor.commit();

                String time = System.currentTimeMillis() + "";
                SqlHelper sqlHelper = new SqlHelper(getViewContext());

                // Both time and restime get the same current millisecond timestamp and logincount
                // starts at 0. Text values go through sqlEscape, so an account such as O'Neil is
                // written as O''Neil.
                String sql = "insert into user(name,pwd,time,restime,logincount) values('" + sqlEscape(account) + "','" + sqlEscape(PwdCipher.seal(password)) + "','" + time + "','" + time + "',0)";
                sqlHelper.excuteSql(sql);
                presenter.userLogin(getViewContext(), account, password);
            } else if (code == -4) {
                ToastUtil2.show(getViewContext(), response);
            } else if (code == -99) {
                ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_register_fail_tip")));
            }
        } catch (JSONException e) {
            // Any JSON failure here shows the exception text in the toast. No login is attempted.
            ToastUtil2.show(getViewContext(), "注册失败！error=" + e.toString());
            e.printStackTrace();
        }

    }


    /**
     * Set by a successful code request and cleared by the SMS handler after it fills the code box
     * once.
     */
    private boolean awaitingSmsCode = false;

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getViewContext(), "reg_phone_back_btn")) {

            // Resets the code button, opens the login dialog and closes this one.
            stopCountDown();
            DialogManager.getInstance().startDialogView(getViewContext(), SYLoginView.class);
            dismissDiglogView();
        } else if (v.getId() == ResourceUtil.getId(getViewContext(), "get_regist_code")) {
            // The phone text is sent as typed. Any validation happens outside this class.
            presenter.userGetRegistCode(getViewContext(), phoneEdit.getEditableText().toString());
        } else if (v.getId() == ResourceUtil.getId(getViewContext(), "enter_btn")) {
            Log.i("SHLog","-Rowan--");
            // Registration is refused until the terms checkbox is ticked.
            if (!agreeCheckBox.isChecked()) {
                ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_should_agree_regist_terms")));
            } else {
                phone = phoneEdit.getEditableText().toString();
                smsCode = codeEdit.getEditableText().toString();
                // 请求注册
                Log.i("SHLog",phone+"-Rowan--"+smsCode);
                presenter.userPhoneRegist(getViewContext(), phone, smsCode);
            }
        } else if (v.getId() == ResourceUtil.getId(getViewContext(), "tv_agree")) {
            // 跳转至注册协议
            DialogManager.getInstance().startDialogView(getViewContext(), RegisterTermsView.class);
            // Opening the terms keeps this dialog open but resets the countdown, so the code
            // button becomes usable again.
            stopCountDown();

        }
    }

    /**
     * One-minute countdown with one-second steps. Each tick shows whole seconds left: 45800 ms
     * remaining displays "45s".
     */
    private long millisInFuture = 60 * 1000;
    private long countDownInterval = 1000;
    /**
     * Counts login replies with code -1. On the third one it resets to 0 and opens the
     * password-error dialog.
     */
    private int pwdErrorCount = 0;
    /**
     * Built as a field initializer, before convertView assigns getCodeButton. The null checks
     * cover a tick or finish arriving while the button is still unset.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(millisInFuture,
            countDownInterval) {
        @Override
        public void onTick(long millisUntilFinished) {
            try {
                if (getCodeButton != null)
                    getCodeButton.setText(millisUntilFinished / 1000 + "s");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            try {
                if (getCodeButton != null) {

                    getCodeButton.setEnabled(true);
                    // Uses the setText overload that takes a string resource id, restoring the
                    // button's original label.
                    getCodeButton.setText(ResourceUtil.getStringId(getViewContext(),
                            "independence_ns_get_code"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void stopCountDown() {
        if (countDownTimer != null) {
            // Calls onFinish directly so the button is re-enabled and relabelled immediately, then
            // cancels the pending ticks.
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }

    }

    // 转义SQL字符串中的单引号
    private static String sqlEscape(String value) {
        // Doubles each single quote so the value can sit inside the quoted SQL literals built in
        // this class.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public void receiveUserLogin(int code, String response) {
        LogUtil.i("receiveUserLogin==code==" + code + "===response==" + response);
        // Copies uid, token, account name, real-name flag and the brn_time value from the response
        // into SdkConfig. A missing required key throws after some fields are already set, and
        // that case is shown as a login failure.
        if (code == 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String uid = jsonObject.getString("uid");
                String time = System.currentTimeMillis() + "";
                String tokenId = jsonObject.getString("tokenid");
                String account = jsonObject.getString("uname");
                SdkConfig.realName = jsonObject.optString("realname");
                SdkConfig.userName = account;
                SdkConfig.uid = uid;//uid
                SdkConfig.token = tokenId;

                SdkConfig.brnTime = jsonObject.getInt("brn_time");

                // A non-empty lbContent causes LbContentView to be shown on top after login.
                if (!SdkConfig.lbContent.equals("")) {
                    DialogManager.getInstance().startDialogView(getViewContext(), LbContentView.class);
                }

                LoginResult loginResult = new LoginResult(uid, time, tokenId, account);
                // The SDK callback receives the plain password along with the login result.
                SDKEntry.getSdkInstance().getCallBack().onLoginCallback(code, loginResult, password);
                // When realname is "1", the account's local row is replaced: it is deleted first,
                // then inserted again with the sealed password, the current time and realname
                // '-99', leaving a single row for that name.
                if (SdkConfig.realName.equals("1")) {
                    String deleteSql = "delete from user where name = '" + sqlEscape(account) + "'";
                    String insertSql = "insert into user(name,pwd,time,realname) values('" + sqlEscape(account) + "','" + sqlEscape(PwdCipher.seal(password)) + "','" + time + "','-99')";
                    SqlHelper sqlHelper = new SqlHelper(getViewContext());
                    sqlHelper.excuteSql(deleteSql);
                    sqlHelper.excuteSql(insertSql);
                }
                // Marks the SDK as logged in. The same keys as in receiveUserPhoneSetPwd are
                // written again, plus isPush set to "true".
                SDKEntry.getSdkInstance().logined = true;
                //密码写入本地存储
                SharedPreferences sharedPreferences = getViewContext().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("username", account);
                editor.putString("password", PwdCipher.seal(password));
                editor.putString("isPush", "true");

                editor.commit();

                Log.i("SHLog", "密码有没有正确" + account);
                dismissDiglogView();
            } catch (JSONException e) {
                showToastRes("independence_ns_login_fail");
                e.printStackTrace();
            }
        } else if (code == -1) {
            pwdErrorCount++;
            if (pwdErrorCount == 3) {
                pwdErrorCount = 0;
                DialogManager.getInstance().startDialogView(getViewContext(), PwdErrorView.class);
            }
            showToastRes("independence_ns_account_login_error");
        } else if (code == -2) {
            showToastRes("independence_ns_account_pwd_login_null");
        } else {
            showToastRes("independence_ns_login_fail");
            SDKEntry.getSdkInstance().getCallBack().onLoginCallback(code, new LoginResult(), response);
            SDKEntry.getSdkInstance().logined = false;
        }
    }
}
