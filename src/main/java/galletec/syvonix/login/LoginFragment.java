/*
 * Login screen that pre-fills the last saved account, offers a history dropdown, toggles password
 * visibility and hands credentials to LoginPresenter. The enter-game button copies both inputs
 * into fields, the presenter sends the request, and the reply returns through receiveUserLogin. On
 * success the fragment fills SdkConfig, waits for UnderAgeManager's listener, then reports to the
 * SDK callback, saves the account and finishes the activity. Failures show a toast. Other buttons
 * swap screens via FragmentHelper.
 */
package galletec.syvonix.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import galletec.syvonix.SecondUi.FragmentHelper;
import galletec.syvonix.base.BaseFragment;
import galletec.syvonix.sdk.SDKEntry;
import galletec.syvonix.underage.LoginLimitListener;
import galletec.syvonix.underage.UnderAgeManager;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.LogUtil;
import app.syvonix.util.PwdCipher;
import galletec.syvonix.util.widget.ColorButton;
import galletec.syvonix.util.widget.MarqueTextView;

public class LoginFragment extends BaseFragment<LoginViewContract, LoginPresenter> implements View.OnClickListener, LoginViewContract {
    private Button enterCenterButton;
    private Button forgetPwdButton;
    private Button customerServiceButton;
    private ColorButton quickRegisterButton;
    private ColorButton enterGameButton;
    private EditText accountInput;
    private EditText pwdInput;
    private ListView accountListView;
    private ImageView accountDropdownButton;
    private ImageView showPwdButton;
    private TextView listText;
    private LoginHistoryAdapter accountAdapter;
    /**
     * Set only on the enter-game click and read again in the login reply, so the saved and
     * reported credentials are the ones submitted.
     */
    private String username;
    private String password;
    /**
     * True while the dropdown counts as open, even when only the empty-history text is showing;
     * drives the down_btn toggle.
     */
    private boolean listShown = false;
    private boolean pwdVisible = false;
    private UnderAgeManager underAgeManager;

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getActivity(), "independence_ns_login_ui_second");
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Every view id is resolved by resource name at runtime through ResourceUtil, so renaming
        // a layout id breaks the lookup rather than the build.
        enterCenterButton = view.findViewById(ResourceUtil.getId(getActivity(), "bt_enter_center"));
        quickRegisterButton = view.findViewById(ResourceUtil.getId(getActivity(), "bt_quick_register"));
        forgetPwdButton = view.findViewById(ResourceUtil.getId(getActivity(), "bt_forget_pwd"));
        customerServiceButton = view.findViewById(ResourceUtil.getId(getActivity(), "bt_customer_service"));
        enterGameButton = view.findViewById(ResourceUtil.getId(getActivity(), "bt_enter_game"));
        accountInput = view.findViewById(ResourceUtil.getId(getActivity(), "et_input_account"));
        pwdInput = view.findViewById(ResourceUtil.getId(getActivity(), "et_input_pwd"));
        listText = view.findViewById(ResourceUtil.getId(getActivity(), "list_text"));


        MarqueTextView marqueTextView = view.findViewById(ResourceUtil.getId(getActivity(), "mtv_lb"));

        // The announcement strip is hidden when SdkConfig.lbContent is empty; otherwise it shows
        // lbTitle and, only then, gets the click handler that opens the content dialog.
        if (SdkConfig.lbContent.equals("")) {
            marqueTextView.setVisibility(View.GONE);
        } else {
            marqueTextView.setText(SdkConfig.lbTitle);
            marqueTextView.setOnClickListener(this);
        }

        // Customer service is hidden unless SdkConfig.showKf is set; its click listener is still
        // attached further down.
        if (!SdkConfig.showKf) {
            customerServiceButton.setVisibility(View.GONE);
        }

        isShowHead(false);
        enterCenterButton.setOnClickListener(this);
        quickRegisterButton.setOnClickListener(this);
        forgetPwdButton.setOnClickListener(this);
        forgetPwdButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        forgetPwdButton.getPaint().setAntiAlias(true);//抗锯齿
        customerServiceButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        customerServiceButton.getPaint().setAntiAlias(true);//抗锯齿
        accountListView = view.findViewById(ResourceUtil.getId(getActivity(), "account_listview"));
        accountDropdownButton = view.findViewById(ResourceUtil.getId(getActivity(), "down_btn"));
        showPwdButton = view.findViewById(ResourceUtil.getId(getActivity(), "down_btn1"));
        showPwdButton.setOnClickListener(this);
        customerServiceButton.setOnClickListener(this);
        enterGameButton.setOnClickListener(this);
        accountDropdownButton.setOnClickListener(this);
        // Reads the same preferences file and keys that the success path writes; the password is
        // stored sealed and goes through PwdCipher.open, and both default to an empty string.
        SharedPreferences shareData = getActivity().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
        accountInput.setText(shareData.getString("username", ""));
        pwdInput.setText(PwdCipher.open(shareData.getString("password", "")));
        // The adapter is given listText as well as the activity; its historyList is read directly
        // by the item click handler and by showAccountList.
        accountAdapter = new LoginHistoryAdapter(listText, getActivity());
        accountListView.setAdapter(accountAdapter);//设置adapter到listview
        //listview监听事件
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a history entry copies its account and password into the inputs by
                // position, then closes the dropdown.
                accountInput.setText(accountAdapter.historyList.get(position).account);
                pwdInput.setText(accountAdapter.historyList.get(position).password);
                hideAccountList();
            }
        });
        underAgeManager = new UnderAgeManager((Activity) getViewContext());
    }

    //接受登录请求
    @Override
    public void receiveUserLogin(final int code, final String response) {
        LogUtil.i("receiveUserLogin==code==" + code);
        // Code 0 is success, -1 and -2 map to specific error toasts, and every other code is a
        // generic failure that is also reported to the SDK callback.
        switch (code) {
            case 0:
                String uid = "0";
                String timeStr = "0";
                String uname = "0";
                try {
                    // uid, tokenid, uname and brn_time are read with getString or getInt, so a
                    // missing one throws JSONException, which is only printed: no callback fires
                    // and the activity stays open. realname falls back to an empty string.
                    JSONObject loginResult = new JSONObject(response);
                    uid = loginResult.getString("uid");
                    timeStr = "" + System.currentTimeMillis();
                    final String token = loginResult.getString("tokenid");
                    uname = loginResult.getString("uname");
                    String realname = loginResult.optString("realname");
                    SdkConfig.realName = realname;
                    SdkConfig.userName = uname;
                    SdkConfig.uid = uid;
                    SdkConfig.token = token;
                    SdkConfig.brnTime = loginResult.getInt("brn_time");

                    final String loginUid = uid;
                    final String loginTime = timeStr;
                    final String loginName = uname;
                    // The success report, the preference write and the activity finish run only
                    // inside this listener, once UnderAgeManager calls it for the new uid.
                    underAgeManager.requestShowUnderAgeView(SdkConfig.uid, new LoginLimitListener() {
                        @Override
                        public void isLoginLimit(boolean isLimitLogin) {
                                LoginResult loginResult = new LoginResult(loginUid, loginTime, token, loginName);
                                // Reports code 0 with the session data and, as the third argument,
                                // the submitted password; the failure branch passes the raw
                                // response there instead.
                                SDKEntry.getSdkInstance().getCallBack().onLoginCallback(code, loginResult, password);
                                SDKEntry.getSdkInstance().logined = true;
                                SharedPreferences.Editor editor = getActivity().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE).edit();
                                editor.putString("username", username);
                                editor.putString("password", PwdCipher.seal(password));
                                editor.putString("isPush", "true");
                                // commit writes synchronously, so the account is stored before the
                                // activity is finished on the next line.
                                editor.commit();

                                getActivity().finish();
                        }
                    }, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case -1:
                showToastRes("independence_ns_account_login_error");
                break;
            case -2:
                showToastRes("independence_ns_account_pwd_login_null");
                break;
            // Unknown codes report an empty LoginResult plus the raw response body and clear the
            // logined flag.
            default:
                showToastRes("independence_ns_login_fail");
                SDKEntry.getSdkInstance().getCallBack().onLoginCallback(code, new LoginResult(), response);
                SDKEntry.getSdkInstance().logined = false;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by comparing the clicked view's id with ids looked up by name on each click;
        // the first match wins.
        if (v.getId() == ResourceUtil.getId(getActivity(), "bt_enter_center")) {
            // Center and forget-password also check the matching entry in the inherited radioGroup
            // before swapping in the screen with that same id.
            radioGroup.check(ResourceUtil.getId(getActivity(), "rl_1"));
            FragmentHelper.replaceFragment(getActivity(), ResourceUtil.getId(getActivity(), "rl_1"));
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "bt_quick_register")) {
            FragmentHelper.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "independence_ns_login_fragment_register"));
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "bt_forget_pwd")) {
            radioGroup.check(ResourceUtil.getId(getActivity(), "rl_2"));
            FragmentHelper.replaceFragment(getActivity(), ResourceUtil.getId(getActivity(), "rl_2"));
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "bt_customer_service")) {
            FragmentHelper.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "independence_ns_login_fragment_kf"));
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "bt_enter_game")) {
            // Inputs are captured here, before the request, because receiveUserLogin later saves
            // and reports these fields.
            username = accountInput.getText().toString();
            password = pwdInput.getText().toString();
            presenter.userLogin(getActivity(), username, password);
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "down_btn")) {
            if (!listShown) {
                showAccountList();
            } else {
                hideAccountList();
            }
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "down_btn1")) {
            if (!pwdVisible) {
                pwdVisible = true;
                pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showPwdButton.setImageResource(ResourceUtil.getDrawableId(getActivity(), "independence_ns_show_pwd"));
            } else {
                pwdVisible = false;
                pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showPwdButton.setImageResource(ResourceUtil.getDrawableId(getActivity(), "independence_ns_hide_pwd"));
            }
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "mtv_lb")) {
            FragmentHelper.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "independence_ns_lb_content_dialog"));
        }
    }

    /**
     * With an empty history only the explanatory text is shown and the list stays hidden, yet
     * listShown still becomes true so the next tap on down_btn hides it.
     */
    private void showAccountList() {
        if (accountAdapter.historyList.size() == 0) {
            listText.setVisibility(View.VISIBLE);
        } else {
            accountListView.setVisibility(View.VISIBLE);
            listText.setVisibility(View.GONE);
        }
        listShown = true;
    }

    /**
     * Hides both the list and the empty text, so closing works whichever one showAccountList
     * displayed.
     */
    private void hideAccountList() {
        accountListView.setVisibility(View.GONE);
        listText.setVisibility(View.GONE);
        listShown = false;
    }
}
