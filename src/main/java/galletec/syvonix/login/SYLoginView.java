/*
 * Shows the account and password login dialog. It prefills the last remembered login from
 * deepsea_self preferences, offers a dropdown of saved accounts through LoginHistoryAdapter, and
 * sends the typed credentials through LoginPresenter. The presenter's reply arrives in
 * receiveUserLogin, which on success fills SdkConfig and runs the under-age check; only after that
 * check does it save the account and tell the game through the SDK login callback. Error codes
 * show toasts instead. onClick routes the buttons, including switches to one-key login,
 * registration, password recovery and customer service.
 */
package galletec.syvonix.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import galletec.syvonix.register.SYPhoneRegistView;
import galletec.syvonix.register.SYRegistView;
import galletec.syvonix.sdk.SDKEntry;
import galletec.syvonix.sdk.callback.ExitCallback;
import galletec.syvonix.underage.LoginLimitListener;
import galletec.syvonix.underage.UnderAgeManager;
import galletec.syvonix.usercenter.dialog.KFServiceView;
import galletec.syvonix.usercenter.dialog.LbContentView;
import galletec.syvonix.usercenter.dialog.PwdErrorView;
import galletec.syvonix.usercenter.dialog.SYFindPwdView;
import app.syvonix.util.LogUtil;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.SqlHelper;
import app.syvonix.util.PwdCipher;
import galletec.syvonix.util.widget.DialogHolder;
import galletec.syvonix.util.widget.MarqueTextView;

public class SYLoginView extends BaseDialog<LoginViewContract, LoginPresenter> implements View.OnClickListener, LoginViewContract {

    private LoginHistoryAdapter historyAdapter;
    private ListView accountListView;
    private ImageView downArrow;
    private EditText userEdit;
    private EditText pwdEdit;
    private TextView emptyListText;
    private String username;
    private String password;
    private ImageView eyeIcon;
    private EditText visiblePwdEdit;
    /**
     * True while the dropdown (the list or the empty tip) is open; flipped by down_btn and by
     * picking an account.
     */
    private boolean accountListShown = false;
    private boolean passwordVisible = false;
    /**
     * Counts code -1 replies in this dialog and is reset whenever it reaches three.
     */
    private int loginErrorCount = 0;
    private UnderAgeManager underAgeManager;

    public SYLoginView(Context context) {
        super(context, ResourceUtil.getStyleId(context, "independence_ns_dialog"));
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), "independence_ns_sy_login_dialog1");
    }

    @Override
    protected void convertView(DialogHolder dialogHolder) {
        Window window = dialogHolder.getWindow();
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        Display display = ((Activity) getViewContext()).getWindowManager().getDefaultDisplay();
        int orientation = getViewContext().getResources().getConfiguration().orientation;
        // Pushes the dialog down from the top by 10% of the display height in landscape and 20% in
        // portrait, e.g. a 1920 px tall portrait display gives y = 384; any other orientation
        // value leaves y as it was.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.y = (int) (display.getHeight() * 0.1);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.y = (int) (display.getHeight() * 0.2);
        }
        window.setAttributes(lp);
        Button flashLoginBtn = dialogHolder.getView(ResourceUtil.getId(getViewContext(), "back_flash_login_btn"));
        userEdit=dialogHolder.getView(ResourceUtil.getId(getViewContext(), "user_edit"));
        accountListView = (ListView) dialogHolder.getView(ResourceUtil.getId(getViewContext(), "account_listview"));
        downArrow = (ImageView) dialogHolder.getView(ResourceUtil.getId(getViewContext(), "down_btn"));
        pwdEdit = (EditText) dialogHolder.getView(ResourceUtil.getId(getViewContext(), "pwd_edit"));
        Button forgetBtn = dialogHolder.getView(ResourceUtil.getId(getViewContext(), "forget_text"));
        Button csBtn = dialogHolder.getView(ResourceUtil.getId(getViewContext(), "bt_customer_service"));
        emptyListText = dialogHolder.getView(ResourceUtil.getId(getViewContext(), "list_text"));
        MarqueTextView lbTV = dialogHolder.getView(ResourceUtil.getId(getViewContext(), "mtv_lb"));
        eyeIcon=(ImageView)dialogHolder.getView(ResourceUtil.getId(getViewContext(), "down_btn1"));
        // Resolved from the same pwd_edit id as pwdEdit, so the eye toggle acts on the password
        // field itself.
        visiblePwdEdit= dialogHolder.getView(ResourceUtil.getId(getViewContext(), "pwd_edit"));
        // Without one-key login, the same button is relabelled for phone registration, matching
        // its onClick branch.
        if (!SdkConfig.flashLoginEnabled) {
            flashLoginBtn.setText(getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_phone_accout_reg")));
        }
        dialogHolder.setInVisible(ResourceUtil.getId(getViewContext(), "iv_logo"));//隐藏logo

        // An empty lbContent hides the marquee; otherwise its title is shown and a tap opens
        // LbContentView.
        if (SdkConfig.lbContent.equals("")) {
            lbTV.setVisibility(View.GONE);
        } else {
            lbTV.setText(SdkConfig.lbTitle);
            lbTV.setOnClickListener(this);
        }
        if (!SdkConfig.showKf) {
            csBtn.setVisibility(View.GONE);
        }
        csBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//下划线
        csBtn.getPaint().setAntiAlias(true);//抗锯齿

        SharedPreferences preferences = getViewContext().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
        String userNamePre = preferences.getString("username", "");
        // The stored password is sealed with PwdCipher and is opened here before prefilling.
        String userPWDPre = PwdCipher.open(preferences.getString("password", ""));

        userEdit.setText(userNamePre);
        pwdEdit.setText(userPWDPre);

        historyAdapter = new LoginHistoryAdapter(emptyListText, getViewContext());
        accountListView.setAdapter(historyAdapter);

        // Picking a saved account fills both fields and closes the dropdown, resetting the arrow
        // and the flag the same way down_btn does.
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                userEdit.setText(historyAdapter.historyList.get(position).account);
                pwdEdit.setText(historyAdapter.historyList.get(position).password);

                accountListView.setVisibility(View.GONE);
                emptyListText.setVisibility(View.GONE);
                accountListShown = false;
                downArrow.setImageResource(ResourceUtil.getDrawableId(getViewContext(), "independence_ns_down_account"));
            }
        });

        dialogHolder.setOnClickListener(ResourceUtil.getId(getViewContext(), "enter_btn"), this);
        dialogHolder.setOnClickListener(ResourceUtil.getId(getViewContext(), "reg_btn"), this);
        eyeIcon.setOnClickListener(this);
        downArrow.setOnClickListener(this);
        flashLoginBtn.setOnClickListener(this);
        forgetBtn.setOnClickListener(this);
        csBtn.setOnClickListener(this);

        // With cancelling disabled, the back key is routed to the game exit prompt below instead.
        setCancelable(false);//点击空白处不关闭弹窗
        setCanceledOnTouchOutside(false);//点击空白处不关闭弹窗
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean consumed = false;
                // Acting on ACTION_UP alone handles each press once, and returning true stops the
                // dialog from handling back itself.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    //关闭SDK应用程序的功能
                    SDKEntry.getSdkInstance().exitGame((Activity) getViewContext(), new ExitCallback() {
                        @Override
                        public void onExit(boolean isExit) {
                            // A confirmed exit dismisses this dialog and then ends the process.
                            if (isExit) {//强制退出游戏
                                dismissDiglogView();
                                System.exit(0);
                            }
                        }
                    });
                    consumed = true;
                }
                return consumed;
            }
        });
    }

    @Override
    public void receiveUserLogin(int code, String result) {
        LogUtil.i("receiveUserLogin==code==" + code);
        // Code 0 is success; per the toast strings, -1 means a wrong account or password and -2
        // empty fields; any other code is reported to the game as a failure.
        if (code == 0) {
            try {
                // A missing uid, tokenid, uname or brn_time throws JSONException, which is caught
                // below and only printed, so no callback reaches the game.
                JSONObject userLogin = new JSONObject(result);
                final String uid = userLogin.getString("uid");
                final String time = System.currentTimeMillis() + "";
                final String tokenid = userLogin.getString("tokenid");
                final String uname = userLogin.getString("uname");
                SdkConfig.realName=userLogin.optString("realname");
                SdkConfig.userName=uname;
                SdkConfig.uid=uid;
                SdkConfig.token=tokenid;
                SdkConfig.brnTime=userLogin.getInt("brn_time");

                if (!SdkConfig.lbContent.equals("")){
                    DialogManager.getInstance().startDialogView(getViewContext(),LbContentView.class);
                }

                final LoginResult loginResult = new LoginResult(uid, time, tokenid, uname);
                // optString gives an empty string when realname is absent, so this comparison
                // never sees null; when it equals "1", the account is saved at once with realname
                // -99 and later replaced by saveAccount.
                if(SdkConfig.realName.equals("1")) {
                    String excuDelete = "delete from user " + "where name = '" + escapeSql(uname) + "'";
                    String excuInsert = "insert into user" + "(name,pwd,time,realname) " + "values('" + escapeSql(uname) + "','" + escapeSql(PwdCipher.seal(password)) + "','" + time + "','" + "-99" + "')";
                    SqlHelper sqlHelper = new SqlHelper(getViewContext());
                    sqlHelper.excuteSql(excuDelete);
                    sqlHelper.excuteSql(excuInsert);
                }

                SDKEntry.getSdkInstance().logined = true;

                SharedPreferences preferences = getViewContext().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Writes the name typed at login, while the under-age listener below rewrites it
                // with the server's uname.
                editor.putString("username", username);
                editor.putString("password", PwdCipher.seal(password));
                editor.putString("isPush", "true");
                editor.commit();

                //防沉迷
                dismissDiglogView();
                // The login dialog is already dismissed at this point; the game callback runs only
                // inside the listener passed to requestShowUnderAgeView for this uid.
                underAgeManager = UnderAgeManager.getInstance((Activity) getViewContext());
                underAgeManager.requestShowUnderAgeView(SdkConfig.uid, new LoginLimitListener() {
                    @Override
                    public void isLoginLimit(boolean result) {

                        SDKEntry.getSdkInstance().logined = true;

                        SharedPreferences preferences = getViewContext().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("username", uname);
                        editor.putString("password", PwdCipher.seal(password));
                        editor.putString("isPush", "true");
                        editor.commit();

                        // saveAccount deletes and then inserts, leaving one row per name with the
                        // new time, so this account heads the dropdown next time.
                        saveAccount(uname, password, time, "1");

                        dismissDiglogView();

                        JSONObject userObject = new JSONObject();
                        try {
                            userObject.put("uid", uid);
                            userObject.put("token", tokenid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // code is 0 here; the game receives the LoginResult and the plain
                        // password.
                        SDKEntry.getSdkInstance().getCallBack().onLoginCallback(code, loginResult, password);

                    }

                }, true);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (code == -1) {
            // Example: a third -1 reply takes the count to 3, resets it to 0 and opens
            // PwdErrorView; the toast below shows on every -1.
            loginErrorCount++;
            if (loginErrorCount == 3) {
                loginErrorCount = 0;
                DialogManager.getInstance().startDialogView(getViewContext(), PwdErrorView.class);
            }
            showToastRes("independence_ns_account_login_error");//账号或密码错误
        } else if (code == -2) {
            showToastRes("independence_ns_account_pwd_login_null");//账号或密码为空
        } else {
            showToastRes("independence_ns_login_fail"); //登录失败
            // The failure path passes an empty LoginResult with the raw reply as the third
            // argument, then marks the SDK as not logged in.
            SDKEntry.getSdkInstance().getCallBack().onLoginCallback(code, new LoginResult(), result);
            SDKEntry.getSdkInstance().logined = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Ids come from ResourceUtil at runtime rather than as constants, so an if chain stands in
        // for a switch.
        int id = v.getId();
        if (id == ResourceUtil.getId(getViewContext(), "enter_btn")) {
            // Kept in fields because receiveUserLogin reads password and username again when the
            // reply arrives.
            username = userEdit.getText().toString();
            password = pwdEdit.getText().toString();
            presenter.userLogin(getViewContext(), username, password);
        } else if (id == ResourceUtil.getId(getViewContext(), "back_flash_login_btn")) {
            //聚合闪验 : 手机号注册
            if (SdkConfig.flashLoginEnabled) {
                // With one-key login on, this dialog closes and FlashLoginDialog takes over;
                // otherwise the button opens phone registration.
                dismissDiglogView();
                FlashLoginDialog flashLoginDialog = new FlashLoginDialog();
                flashLoginDialog.showFlashLoginView(getViewContext());
            } else {
                DialogManager.getInstance().startDialogView(getViewContext(), SYPhoneRegistView.class);//注册
                dismissDiglogView();
            }
        } else if (id == ResourceUtil.getId(getViewContext(), "reg_btn")) {
            // phoneRegister picks the phone or the plain registration dialog, and this dialog
            // closes either way.
            if (SdkConfig.phoneRegister) {
                DialogManager.getInstance().startDialogView(getViewContext(), SYPhoneRegistView.class);//注册
                dismissDiglogView();
            } else {
                DialogManager.getInstance().startDialogView(getViewContext(), SYRegistView.class);//注册
                dismissDiglogView();
            }
        } else if (id == ResourceUtil.getId(getViewContext(), "down_btn")) {
            if (!accountListShown) {
                downArrow.setImageResource(ResourceUtil.getDrawableId(getViewContext(), "independence_ns_account_up"));
                // An empty history shows only the tip text instead of the list.
                if (historyAdapter.historyList.size() == 0) {//没有已保存的账号密码
                    emptyListText.setVisibility(View.VISIBLE);
                } else {
                    accountListView.setVisibility(View.VISIBLE);
                    emptyListText.setVisibility(View.GONE);
                }
                accountListShown = true;
            } else {
                downArrow.setImageResource(ResourceUtil.getDrawableId(getViewContext(), "independence_ns_down_account"));
                accountListView.setVisibility(View.GONE);
                emptyListText.setVisibility(View.GONE);
                accountListShown = false;
                downArrow.setImageResource(ResourceUtil.getDrawableId(getViewContext(), "independence_ns_down_account"));
            }
        } else if (id == ResourceUtil.getId(getViewContext(), "forget_text")) {
            DialogManager.getInstance().startDialogView(getViewContext(), SYFindPwdView.class);//找回密码界面
        } else if (id == ResourceUtil.getId(getViewContext(), "bt_customer_service")) {
            DialogManager.getInstance().startDialogView(getViewContext(), KFServiceView.class);//客服
        } else if(id ==ResourceUtil.getId(getViewContext(), "down_btn1")){
            // Toggles between plain-text and masked password display, swapping the eye icon to
            // match.
            if(!passwordVisible) {
                passwordVisible = true;
                visiblePwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                eyeIcon.setImageResource(ResourceUtil.getDrawableId(getViewContext(), "independence_ns_show_pwd"));
            }else{
                passwordVisible=false;
                visiblePwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                eyeIcon.setImageResource(ResourceUtil.getDrawableId(getViewContext(), "independence_ns_hide_pwd"));
            }
        }else if(id == ResourceUtil.getId(getViewContext(),"mtv_lb")){
            DialogManager.getInstance().startDialogView(getViewContext(), LbContentView.class);//轮播
        }
    }

    /**
     * Deletes any row with this name before inserting, so each name keeps one row with its latest
     * time; quotes in the name and the sealed password are escaped, while time and realname are
     * inserted as given.
     */
    private void saveAccount(String uname, String password, String time, String realname) {
        SqlHelper sqlHelper = new SqlHelper(getViewContext());
        String excuDelete = "delete from user " + "where name = '" + escapeSql(uname) + "'";
        String excuInsert = "insert into user" + "(name,pwd,time,realname) " + "values('" + escapeSql(uname) + "','" + escapeSql(PwdCipher.seal(password)) + "','" + time + "','" + realname + "')";
        sqlHelper.excuteSql(excuDelete);
        sqlHelper.excuteSql(excuInsert);
    }

    // Doubles single quotes so a value can sit inside an SQL string literal
    private static String escapeSql(String value) {
        // A null value becomes the text null through String.valueOf instead of throwing.
        return String.valueOf(value).replace("'", "''");
    }

}
