/*
 * Lets the user choose a password for a phone number that was verified before this dialog opened.
 * The phone number and token arrive in a Bundle. The submit click checks the terms box and hands
 * the phone, token and typed password to the presenter. It then closes the dialog. The presenter
 * answers through receiveUserPhoneSetPwd. On success that method stores the account name and
 * sealed password in the "deepsea_self" preferences and the local user table, then opens the login
 * dialog. The password field carries the typed text from the click to that later callback.
 */
package galletec.syvonix.register;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import galletec.syvonix.base.BaseDialog;
import galletec.syvonix.dialog2.DialogManager;
import galletec.syvonix.login.LoginView;
import app.syvonix.util.LogUtil;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SqlHelper;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.PwdCipher;
import galletec.syvonix.util.widget.ColorButton;
import galletec.syvonix.util.widget.DialogHolder;

public class PhoneRegistSetPwdView extends BaseDialog<PhoneSetPwdView, PhoneSetPwdPresenter> implements View.OnClickListener, PhoneSetPwdView {
    /**
     * Starts as an empty string, so convertView shows empty text when no Bundle was passed.
     */
    private String phoneNo = "";
    private String phoneToken;
    private EditText passwordEdit;
    private TextView phoneNoText;
    private ImageView showPwdButton;
    /**
     * Starts false to match the masking that convertView applies, and is flipped on each click of
     * the show button.
     */
    private boolean passwordVisible = false;
    private ColorButton submitButton;
    private CheckBox agreeCheckBox;
    /**
     * Kept from the submit click so the asynchronous result can seal and store the same text the
     * user typed.
     */
    private String password;

    public PhoneRegistSetPwdView(Context context) {
        super(context, ResourceUtil.getStyleId(context, "independence_ns_dialog"));
    }

    public PhoneRegistSetPwdView(Context context, Bundle bundle) {
        super(context, ResourceUtil.getStyleId(context, "independence_ns_dialog"));
        if (bundle != null) {
            phoneNo = bundle.getString("PHONE_NO");
            // phoneNoText is only assigned in convertView. If that has not run yet the field is
            // null and this step is skipped, and convertView later shows phoneNo itself.
            if (phoneNoText != null) {
                phoneNoText.setText(phoneNo);
            }
            // Passed unchanged, together with phoneNo, to the presenter on submit.
            phoneToken = bundle.getString("PHONE_TOKEN");
        }
    }

    @Override
    protected PhoneSetPwdPresenter createPresenter() {
        return new PhoneSetPwdPresenter();
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), "independence_ns_phone_regist_set_pwd");
    }

    @Override
    protected void convertView(DialogHolder holder) {
        passwordEdit = holder.getView(ResourceUtil.getId(getViewContext(), "phone_reg_pwd_edit"));
        submitButton = holder.getView(ResourceUtil.getId(getViewContext(), "compete_btn"));
        holder.getView(ResourceUtil.getId(getViewContext(), "tv_agree")).setOnClickListener(this);
        holder.getView(ResourceUtil.getId(getViewContext(), "reg_agree")).setOnClickListener(this);
        submitButton.setOnClickListener(this);
        agreeCheckBox = holder.getView(ResourceUtil.getId(getViewContext(), "checkbox"));
        phoneNoText = holder.getView(ResourceUtil.getId(getViewContext(), "reg_phone_no"));
        phoneNoText.setText(phoneNo);

        showPwdButton = holder.getView(ResourceUtil.getId(getViewContext(), "show_pwd_btn"));
        showPwdButton.setOnClickListener(this);
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        holder.setInVisible(ResourceUtil.getId(getViewContext(), "iv_logo"));
    }

    @Override
    public void receiveUserPhoneSetPwd(int state, String result) {
        try {
            LogUtil.i("receiveUserPhoneSetPwd==code==" + state + "===response==" + result);
            // Only 0, -4 and -99 are handled. On -4 the result text itself is shown as the
            // message, and any other state does nothing.
            if (state == 0) {
                JSONObject jsonObject = new JSONObject(result);
                // getString throws JSONException when "uname" is absent. The catch below then
                // shows a toast with the exception text, and nothing is stored.
                String currentUname = jsonObject.getString("uname");
                SharedPreferences sp = getViewContext().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("username", currentUname);
                // The preferences and the database row both receive the PwdCipher.seal output,
                // never the typed text.
                editor.putString("password", PwdCipher.seal(password));
                editor.commit();
                String currentTime = "" + System.currentTimeMillis();
                // time and restime get the same epoch-millisecond string, and logincount starts at
                // 0. escapeSql turns a name like a'b into a''b inside the quotes.
                String sqlInsert = "insert into user(name,pwd,time,restime,logincount) values('" + escapeSql(currentUname) + "','" + escapeSql(PwdCipher.seal(password)) + "','" + currentTime + "','" + currentTime + "',0)";
                SqlHelper sqlHelper = new SqlHelper(getViewContext());
                sqlHelper.excuteSql(sqlInsert);

                // Goes to the login dialog rather than logging in directly.
                DialogManager.getInstance().startDialogView(getViewContext(), LoginView.class);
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
    public void onClick(View view) {
        if (view.getId() == ResourceUtil.getId(getViewContext(), "compete_btn")) {
            // Returns before the password is read, so no request is sent.
            if (!agreeCheckBox.isChecked()) {
                ToastUtil2.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "independence_ns_should_agree_regist_terms")));
                return;
            }
            password = passwordEdit.getEditableText().toString();
            presenter.userPhoneSetPwd(getViewContext(), phoneNo, phoneToken, password);
            // Closes right after the request, before the result arrives.
            dismissDiglogView();
        } else if (view.getId() == ResourceUtil.getId(getViewContext(), "show_pwd_btn")) {
            if (!passwordVisible) {
                passwordVisible = true;
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showPwdButton.setImageResource(ResourceUtil.getDrawableId(getViewContext(), "independence_ns_show_pwd"));
            } else {
                passwordVisible = false;
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showPwdButton.setImageResource(ResourceUtil.getDrawableId(getViewContext(), "independence_ns_hide_pwd"));
            }
        } else if (view.getId() == ResourceUtil.getId(getViewContext(), "tv_agree")) {
            DialogManager.getInstance().startDialogView(getViewContext(), RegisterTermsView.class);
        } else if (view.getId() == ResourceUtil.getId(getViewContext(), "reg_agree")) {
            DialogManager.getInstance().startDialogView(getViewContext(), RegisterTermsView.class);
        }
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
        // A null comes back as null, which string concatenation writes as the text null.
        return value == null ? null : value.replace("'", "''");
    }
}
