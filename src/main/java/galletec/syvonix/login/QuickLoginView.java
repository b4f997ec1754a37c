/*
 * Shows the last saved account for 3.5 seconds, then logs in with it automatically unless the user
 * switches account first. convertView reads the name and the unsealed password from the
 * deepsea_self preferences. It then schedules a Timer task that prepares a Looper on the timer
 * thread, calls AccountLoginPresenter.userLogin, hides the dialog and loops. receiveUserLogin
 * cancels the timer and quits that Looper, then handles the result much as LoginView does: on
 * success it fills SdkConfig, runs the under-age check and, from its listener, reports to the SDK
 * and saves the credentials. Switching account cancels the timer and opens whichever login UI
 * selectLoginUi picks from SdkConfig.loginUiType.
 */
package galletec.syvonix.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import galletec.syvonix.SecondUi.FragmentLoginActivity;
import galletec.syvonix.base.BaseDialog;
import galletec.syvonix.dialog2.DialogManager;
import galletec.syvonix.register.PhoneRegistView;
import galletec.syvonix.register.RegistView;
import galletec.syvonix.sdk.SDKEntry;
import galletec.syvonix.underage.LoginLimitListener;
import galletec.syvonix.underage.UnderAgeManager;
import galletec.syvonix.usercenter.dialog.LbContentView;
import galletec.syvonix.usercenter.dialog.PwdErrorView;
import app.syvonix.util.LogUtil;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.Utils;
import app.syvonix.util.PwdCipher;
import galletec.syvonix.util.widget.DialogHolder;

/**
 * 快速登录
 */

public class QuickLoginView extends BaseDialog<UserLoginContract, AccountLoginPresenter> implements UserLoginContract {
    private TextView tipText, switchUserText;    //显示login name
    private String name, password;
    /**
     * Cancelled by the switch-user tap or by receiveUserLogin; cancelling before 3.5 s means the
     * login never starts.
     */
    private Timer loginTimer;   // 3.5s后自动登录
    /**
     * Set on the timer thread inside the task, and null until that task has run.
     */
    private Looper loginLooper; // 自动登录线程的Looper
    /**
     * Static, so the count is shared by every QuickLoginView instance in the process. The third -1
     * response opens PwdErrorView and resets it to 0.
     */
    private static int failCount = 0;   // 登录失败次数
    /**
     * While true, back presses are consumed and the dialog stays; switching account sets it to
     * false.
     */
    private boolean dismissOnBack = false;  // 为true时拦截返回键
    private LbContentView lbContentView;
    private UnderAgeManager underAgeChecker; // 防沉迷检查

    public QuickLoginView(Context context) {
        super(context, ResourceUtil.getStyleId(context, "independence_ns_dialog"));
    }

    @Override
    protected AccountLoginPresenter createPresenter() {
        return new AccountLoginPresenter();
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), "independence_ns_quick_login_auto921_dialog");
    }


    @Override
    protected void convertView(DialogHolder holder) {
        Window dialogWindow = getDialogView().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        Activity activity = (Activity) getViewContext();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        // The window wraps its content, is centred horizontally and is shifted by minus 38% of the
        // display height. Example: a 2000-pixel display gives y = -(int)(760.0) = -760.
        lp.y = - (int)(height* 0.38);
        dialogWindow.setAttributes(lp);

        switchUserText = (TextView) holder.getView(ResourceUtil.getId(getViewContext(), "tv_swtich_user"));
        tipText = (TextView) holder.getView(ResourceUtil.getId(getViewContext(), "tv_account_logining_tip"));

        SharedPreferences sp = getViewContext().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
        name = sp.getString("username", "");
        // With nothing saved, both values are empty strings and the timed login is attempted with
        // them.
        password = PwdCipher.open(sp.getString("password", ""));

        dismissOnBack = true;   // 拦截返回键

        tipText.setText(name);
        getDialogView().setOnKeyListener(new DialogInterface.OnKeyListener() {   // 返回键监听
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only repeatCount 0 is checked, so both the down and up events of a single press
                // return dismissOnBack; held-key repeats fall through to false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
                    return dismissOnBack;   // 返回键消费
                return false;
            }
        });
        // The task runs on the Timer's own worker thread, not the UI thread. Looper.prepare lets
        // code on that thread create Handlers, and loop() blocks there until receiveUserLogin
        // calls quitSafely, which lets run return.
        loginTimer = new Timer();
        loginTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Looper.prepare();
                loginLooper = Looper.myLooper();
                presenter.userLogin(getViewContext(), name, password);// 用户登录
                // On success the dialog is finally closed by dismissDiglogView in the under-age
                // listener.
                hideDiglogView();   // 隐藏登录框
                Looper.loop();
            }
        }, 3500);

        // The notice dialog is kept in lbContentView so that a switch-user tap can close it as
        // well.
        if (!SdkConfig.lbContent.equals("")) {
            lbContentView = (LbContentView) DialogManager.getInstance().startDialogViewFeedbackView(getViewContext(), LbContentView.class);
        }
        // Switching account stops the pending auto-login, stops consuming back presses, opens the
        // chosen login UI and then closes this dialog and any notice.
        if (switchUserText != null)
            switchUserText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginTimer.cancel();
                    dismissOnBack = false;
                    selectLoginUi(getViewContext());
                    dismissDiglogView();
                    if (lbContentView != null) lbContentView.dismissDiglogView();
                }
            });
        underAgeChecker = new UnderAgeManager((Activity) getViewContext());
    }

    /**
     * Picks the login UI from SdkConfig.loginUiType. Type 1 opens registration when no username is
     * stored and LoginView otherwise; 2 starts FragmentLoginActivity; 4 shows FlashLoginDialog
     * when flashLoginEnabled and SYLoginView otherwise; any other value opens nothing. Example:
     * type 1 with an empty stored username and phoneRegister true gives PhoneRegistView.
     */
    public static void selectLoginUi(Context context) {
        LogUtil.i("sdk userLogin selectLoginUi  --- " + SdkConfig.loginUiType);
        switch (SdkConfig.loginUiType) {
            case 1:
                // The outer else pairs with this first if, because the inner if already has its
                // own else.
                if (Utils.getSharedPreferences(context, "deepsea_self", "username").equals(""))
                    if (SdkConfig.phoneRegister) {//判断是否采用手机注册
                        DialogManager.getInstance().startDialogView(context, PhoneRegistView.class);
                    } else {
                        DialogManager.getInstance().startDialogView(context, RegistView.class);
                    }
                else
                    DialogManager.getInstance().startDialogView(context, LoginView.class);
                break;
            case 2:
                Utils.startActivity(context,FragmentLoginActivity.class,null);
                break;

            case 4:
                if (SdkConfig.flashLoginEnabled)
                    new FlashLoginDialog().showFlashLoginView(context);
                else
                    DialogManager.getInstance().startDialogView(context, SYLoginView.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void receiveUserLogin(int code, final String response) {
        LogUtil.i("receiveUserLogin==code==" + code);
        // Both stops run on every result. cancel has no effect on a task that already ran, and the
        // null check covers a result that arrives before the task stored its Looper.
        loginTimer.cancel();    // 登录已返回, 结束自动登录线程
        if (loginLooper != null) loginLooper.quitSafely();
        if (code == 0) {
            try {
                // A missing uid, tokenid, uname or brn_time throws; the exception is only printed
                // and no callback is made.
                JSONObject jso = new JSONObject(response);
                final String uid = jso.getString("uid");
                final String enterGameTime = System.currentTimeMillis() + "";
                final String token = jso.getString("tokenid");
                final String uname = jso.getString("uname");
                SdkConfig.realName = jso.optString("realname");// 实名
                SdkConfig.userName = uname;
                SdkConfig.uid = uid;
                SdkConfig.token = token;
                SdkConfig.brnTime = jso.getInt("brn_time");

                underAgeChecker.requestShowUnderAgeView(SdkConfig.uid, new LoginLimitListener() {
                    @Override
                    public void isLoginLimit(boolean loginLimit) {
                        LoginResult loginResult = new LoginResult(uid, enterGameTime, token, uname);
                        // The third argument is the password read at startup; in the failure
                        // branch it is the raw response instead.
                        SDKEntry.getSdkInstance().getCallBack().onLoginCallback(code, loginResult, password);// code 继续往上传
                        SDKEntry.getSdkInstance().logined = true;   // 登录成功
                        // 保存用户名 密码 到本地文件
                        SharedPreferences.Editor editor = getViewContext().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE).edit();
                        // Writes back the same name and the re-sealed password read at startup,
                        // plus isPush; commit writes synchronously.
                        editor.putString("username", name);
                        editor.putString("password", PwdCipher.seal(password));
                        editor.putString("isPush", "true");
                        editor.commit();
                        dismissDiglogView();    // 快登框 关闭
                    }
                }, true);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // For -1 and -2 only a toast is shown here (plus PwdErrorView on the third -1);
            // nothing here opens another login form.
            if (code == -1) {
                failCount++;
                if (failCount == 3) {
                    failCount = 0;
                    DialogManager.getInstance().startDialogView(getViewContext(), PwdErrorView.class);
                }
                showToastRes("independence_ns_account_login_error");
            } else if (code == -2) {
                showToastRes("independence_ns_account_pwd_login_null");
            } else {
                // Other codes pass an empty LoginResult and the response to the SDK callback and
                // clear logined.
                showToastRes("independence_ns_login_fail");
                SDKEntry.getSdkInstance().getCallBack().onLoginCallback(code, new LoginResult(), response);
                SDKEntry.getSdkInstance().logined = false; // 登录失败
            }


        }
    }
}
