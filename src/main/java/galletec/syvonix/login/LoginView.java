/*
 * Shows the account login dialog. It fills in the last saved account from the deepsea_self
 * preferences, offers a dropdown of past accounts, and sends each other button to its own dialog
 * through DialogManager. Tapping enter copies the two text fields into username and password and
 * hands them to LoginPresenter, which answers through receiveUserLogin. On success the returned
 * JSON fills SdkConfig and the under-age check runs; its listener reports to the SDK callback and
 * stores the credentials back into the same preferences that QuickLoginView reads. Failures are
 * counted and shown as toasts, and only codes other than -1 and -2 are passed to the SDK callback.
 */
package galletec.syvonix.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import galletec.syvonix.base.BaseDialog;
import galletec.syvonix.dialog2.DialogManager;
import galletec.syvonix.register.PhoneRegistView;
import galletec.syvonix.register.RegistView;
import galletec.syvonix.sdk.SDKEntry;
import galletec.syvonix.sdk.callback.ExitCallback;
import galletec.syvonix.underage.LoginLimitListener;
import galletec.syvonix.underage.UnderAgeManager;
import galletec.syvonix.usercenter.dialog.FindPwdView;
import galletec.syvonix.usercenter.dialog.KFServiceView;
import galletec.syvonix.usercenter.dialog.LbContentView;
import galletec.syvonix.usercenter.dialog.ModifyPwdView;
import galletec.syvonix.usercenter.dialog.PwdErrorView;
import app.syvonix.util.LogUtil;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.PwdCipher;
import galletec.syvonix.util.widget.ColorButton;
import galletec.syvonix.util.widget.DialogHolder;
import galletec.syvonix.util.widget.MarqueTextView;

/**
 * 账号登录
 */
public class LoginView extends BaseDialog<LoginViewContract, LoginPresenter> implements View.OnClickListener, LoginViewContract {
    /**
     * Created at the end of convertView, so receiveUserLogin depends on convertView having run
     * first.
     */
    private UnderAgeManager underAgeChecker; // 防沉迷检查
    /**
     * pwdToggleEdit is looked up with the same pwd_edit id as loginPwdEdit, so the visibility
     * toggle changes the field the password is read from.
     */
    private EditText userEdit, loginPwdEdit, pwdToggleEdit;
    /**
     * Set from the text fields each time enter is pressed. receiveUserLogin later saves these
     * values, so they always hold the credentials of the most recent attempt.
     */
    private String username, password;
    private ListView accountListView; // 历史登录账号列表
    private TextView listEmptyText;
    private ImageView downArrow, pwdToggleIcon;
    /**
     * listShown tracks whether the account dropdown is expanded, and pwdVisible whether the
     * password shows as plain text; onClick flips each one and updates the matching icon.
     */
    private boolean listShown = false, pwdVisible = false;
    private LoginHistoryAdapter accountAdapter;
    /**
     * Counts -1 responses for this dialog instance. Neither success nor any other code resets it;
     * only reaching three does.
     */
    private int failCount = 0;  // 登录失败次数

    public LoginView(Context context) {
        // The style is looked up by resource name at runtime, as is every view, layout, string and
        // drawable id in this class.
        super(context, ResourceUtil.getStyleId(context, "independence_ns_dialog"));
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), "independence_ns_login_dialog");
    }

    /**
     * Binds views by name, applies the SdkConfig switches, fills in the last account and wires
     * every clickable view to onClick, which tells them apart by id.
     */
    @Override
    protected void convertView(DialogHolder holder) {
        ColorButton regBtn = (ColorButton) holder.getView(ResourceUtil.getId(getViewContext(), "reg_btn"));
        userEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), "user_edit"));
        accountListView = (ListView) holder.getView(ResourceUtil.getId(getViewContext(), "account_listview"));
        downArrow = (ImageView) holder.getView(ResourceUtil.getId(getViewContext(), "down_btn"));
        loginPwdEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), "pwd_edit"));
        Button forgetPwdBtn = (Button) holder.getView(ResourceUtil.getId(getViewContext(), "forget_text"));
        Button customerServiceBtn = (Button) holder.getView(ResourceUtil.getId(getViewContext(), "bt_customer_service"));
        listEmptyText = (TextView) holder.getView(ResourceUtil.getId(getViewContext(), "list_text"));
        MarqueTextView lbText = (MarqueTextView) holder.getView(ResourceUtil.getId(getViewContext(), "mtv_lb"));
        pwdToggleIcon = (ImageView) holder.getView(ResourceUtil.getId(getViewContext(), "down_btn1"));// 密码可见开关
        pwdToggleEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), "pwd_edit"));
        // With phone registration on, the register button gets the phone-register label and a
        // rounded background; otherwise the layout defaults stay.
        if (SdkConfig.phoneRegister) {
            regBtn.setText(getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_phone_register")));
            regBtn.setBackgroundResource(ResourceUtil.getDrawableId(getViewContext(), "independence_ns_radius_rect_btn"));
        }

        holder.setInVisible(ResourceUtil.getId(getViewContext(), "iv_logo"));
        // An empty SdkConfig.lbContent hides the marquee; otherwise it shows lbTitle and opens
        // LbContentView when tapped.
        if (SdkConfig.lbContent.equals("")) {
            lbText.setVisibility(View.GONE);
        } else {
            lbText.setText(SdkConfig.lbTitle);
            lbText.setOnClickListener(this);
        }


        if (!SdkConfig.showKf) {
            customerServiceBtn.setVisibility(View.GONE);
        }

        //下划线
        forgetPwdBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // setFlags replaces all paint flags, so anti-aliasing is passed again alongside the
        // underline and then set once more explicitly.
        forgetPwdBtn.getPaint().setAntiAlias(true);
        customerServiceBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        customerServiceBtn.getPaint().setAntiAlias(true);

        //默认显示最后一个登录账号
        SharedPreferences sp = getViewContext().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
        // Empty strings are the defaults when nothing has been saved, so a first launch shows
        // blank fields. The stored password goes through PwdCipher.open before display, matching
        // the PwdCipher.seal used when saving.
        String name = sp.getString("username", "");
        String pwd = PwdCipher.open(sp.getString("password", ""));
        userEdit.setText(name);
        loginPwdEdit.setText(pwd);

        //历史账号加载
        accountAdapter = new LoginHistoryAdapter(listEmptyText, getViewContext());
        accountListView.setAdapter(accountAdapter);
        // Picking a past account copies its account and password from the adapter's historyList at
        // the tapped position into the fields. It then collapses the dropdown the same way the
        // arrow does.
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  // 下拉账号列表点击选中
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                userEdit.setText(accountAdapter.historyList.get(position).account);
                loginPwdEdit.setText(accountAdapter.historyList.get(position).password);

                accountListView.setVisibility(View.GONE);
                listEmptyText.setVisibility(View.GONE);
                listShown = false;
                downArrow.setImageResource(ResourceUtil.getDrawableId(getViewContext(), "independence_ns_down_account"));
            }
        });

        // enter_btn and usercenter_btn are wired through the holder and the rest directly; all of
        // them land in onClick.
        holder.setOnClickListener(ResourceUtil.getId(getViewContext(), "enter_btn"), this);
        holder.setOnClickListener(ResourceUtil.getId(getViewContext(), "usercenter_btn"), this);
        pwdToggleIcon.setOnClickListener(this);
        downArrow.setOnClickListener(this);
        regBtn.setOnClickListener(this);
        forgetPwdBtn.setOnClickListener(this);
        customerServiceBtn.setOnClickListener(this);

        // Back presses and outside taps cannot close the dialog; back is handled instead by the
        // key listener below.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up of back is acted on and consumed, so one press starts one exit
                // request. If the SDK exit callback reports isExit, the dialog is dismissed and
                // the process ends with System.exit(0); otherwise the login dialog stays.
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
        // The cast requires an Activity context, as does the cast in the back handler above.
        underAgeChecker = new UnderAgeManager((Activity) getViewContext());
    }

    /**
     * 登录结果回调
     *
     * @param code     0 为成功，-1 账号或密码错误，-2 账号或密码为空
     * @param response 回调json
     */
    @Override
    public void receiveUserLogin(int code, final String response) {
        // Only the last else branch forwards a failure to the SDK callback; -1 and -2 just show
        // toasts so the user can retry in this dialog.
        LogUtil.i("receiveUserLogin==code==" + code);
        if (code == 0) {
            try {
                // A missing uid, tokenid, uname or brn_time makes getString or getInt throw. That
                // exception is caught below and only printed, so no callback is made. realname
                // uses optString and becomes an empty string when absent.
                JSONObject jso = new JSONObject(response);
                final String uid = jso.getString("uid");
                // The local clock in milliseconds as a string; LoginResult's constructor receives
                // it but keeps only uid and token.
                final String enterGameTime = System.currentTimeMillis() + "";
                final String token = jso.getString("tokenid");
                final String uname = jso.getString("uname");
                // These statics make the signed-in user visible to the rest of the SDK. They are
                // set before the under-age check, which is given SdkConfig.uid.
                SdkConfig.realName = jso.optString("realname");// 实名
                SdkConfig.userName = uname;
                SdkConfig.uid = uid;
                SdkConfig.token = token;
                SdkConfig.brnTime = jso.getInt("brn_time");
                // A non-empty lbContent also opens the notice dialog after each successful login.
                if (!SdkConfig.lbContent.equals(""))
                    DialogManager.getInstance().startDialogView(getViewContext(), LbContentView.class);

                // The listener does not read loginLimit. Whenever the checker calls it, the game
                // is told of the login and the credentials are saved.
                underAgeChecker.requestShowUnderAgeView(SdkConfig.uid, new LoginLimitListener() {
                    @Override
                    public void isLoginLimit(boolean loginLimit) {
                        LoginResult loginResult = new LoginResult(uid, enterGameTime, token, uname);
                        // password is the field captured on the enter click and goes in as the
                        // third argument of onLoginCallback; in the failure branch that argument
                        // is the raw response instead.
                        SDKEntry.getSdkInstance().getCallBack().onLoginCallback(code, loginResult, password);// code 继续往上传
                        SDKEntry.getSdkInstance().logined = true;
                        // 保存用户名 密码 到本地文件
                        SharedPreferences.Editor editor = getViewContext().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE).edit();
                        // Saves the typed username rather than the server's uname, along with the
                        // sealed password; convertView and QuickLoginView read these back on the
                        // next start. commit writes synchronously.
                        editor.putString("username", username);
                        editor.putString("password", PwdCipher.seal(password));
                        editor.putString("isPush", "true");
                        editor.commit();
                        dismissDiglogView();
                    }
                }, true);
                // The dialog is dismissed right after the check is requested, without waiting for
                // the listener, which calls dismissDiglogView again when it runs.
                dismissDiglogView();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            if (code == -1) {
                // Example: three wrong attempts in a row give counts 1, 2 and then 3. The third
                // opens PwdErrorView and resets the count to 0, and the error toast shows all
                // three times.
                failCount++;
                if (failCount == 3) {
                    failCount = 0;
                    DialogManager.getInstance().startDialogView(getViewContext(), PwdErrorView.class);
                }
                showToastRes("independence_ns_account_login_error");
            } else if (code == -2) {
                showToastRes("independence_ns_account_pwd_login_null");
            } else {
                showToastRes("independence_ns_login_fail");
                SDKEntry.getSdkInstance().getCallBack().onLoginCallback(code, new LoginResult(), response);
                SDKEntry.getSdkInstance().logined = false; // 登录失败
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click and compared in order; the first match wins, and
        // a view with no match does nothing.
        int viewId = v.getId();
        if (viewId == ResourceUtil.getId(getViewContext(), "enter_btn")) {
            username = userEdit.getText().toString();
            password = loginPwdEdit.getText().toString();
            // Keeping the values in fields lets receiveUserLogin save exactly what was sent.
            presenter.userLogin(getViewContext(), username, password);

        } else if (viewId == ResourceUtil.getId(getViewContext(), "reg_btn")) {//注册
            // Both registration paths close this dialog after opening the register dialog. The
            // other buttons open their dialog without closing this one.
            if (SdkConfig.phoneRegister) {
                DialogManager.getInstance().startDialogView(getViewContext(), PhoneRegistView.class);
                dismissDiglogView();
            } else {
                DialogManager.getInstance().startDialogView(getViewContext(), RegistView.class);
                dismissDiglogView();
            }
        } else if (viewId == ResourceUtil.getId(getViewContext(), "usercenter_btn")) {   //游戏账户(个人中心)
            DialogManager.getInstance().startDialogView(getViewContext(), ModifyPwdView.class);
        } else if (viewId == ResourceUtil.getId(getViewContext(), "down_btn")) {    // 下拉账号列表开关
            // When expanding, an empty history shows listEmptyText in place of the list.
            // Collapsing hides both and restores the down arrow.
            if (!listShown) {
                downArrow.setImageResource(ResourceUtil.getDrawableId(getViewContext(), "independence_ns_account_up"));
                if (accountAdapter.historyList.size() == 0) {
                    listEmptyText.setVisibility(View.VISIBLE);
                } else {
                    accountListView.setVisibility(View.VISIBLE);
                    listEmptyText.setVisibility(View.GONE);
                }
                listShown = true;
            } else {
                downArrow.setImageResource(ResourceUtil.getDrawableId(getViewContext(), "independence_ns_down_account"));
                accountListView.setVisibility(View.GONE);
                listEmptyText.setVisibility(View.GONE);
                listShown = false;
                downArrow.setImageResource(ResourceUtil.getDrawableId(getViewContext(), "independence_ns_down_account"));
            }
        } else if (viewId == ResourceUtil.getId(getViewContext(), "forget_text")) {  //忘记密码
            DialogManager.getInstance().startDialogView(getViewContext(), FindPwdView.class);
        } else if (viewId == ResourceUtil.getId(getViewContext(), "bt_customer_service")) {// 联系客服
            DialogManager.getInstance().startDialogView(getViewContext(), KFServiceView.class);
        } else if (viewId == ResourceUtil.getId(getViewContext(), "down_btn1")) {
            // HideReturnsTransformationMethod shows the password as typed and
            // PasswordTransformationMethod masks it; the icon follows pwdVisible.
            if (!pwdVisible) {
                pwdVisible = true;
                pwdToggleEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwdToggleIcon.setImageResource(ResourceUtil.getDrawableId(getViewContext(), "independence_ns_show_pwd"));
            } else {
                pwdVisible = false;
                pwdToggleEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwdToggleIcon.setImageResource(ResourceUtil.getDrawableId(getViewContext(), "independence_ns_hide_pwd"));
            }
        } else if (viewId == ResourceUtil.getId(getViewContext(), "mtv_lb")) {
            DialogManager.getInstance().startDialogView(getViewContext(), LbContentView.class);
        }
    }
}
