/*
 * Binds a phone number in two server steps. tv_get_code asks the presenter to send a code for the
 * phone, name and password, and the commit button sends the same fields plus the code. A
 * successful code request disables the button, starts a 60-second countdown that restores it, and
 * sets waitingSmsCode so the SMS observer fills the next received code into the code field once.
 * The timer and the observer are both tied to this activity and are stopped in onDestroy.
 */
package com.elnorix.usercenter.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import galletec.syvonix.base.BaseActivity;
import app.syvonix.usercenter.UserBandPhonePresenter;
import app.syvonix.usercenter.BandPhoneView;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.Utils;
import app.syvonix.util.SmsObserver;

import org.json.JSONException;
import org.json.JSONObject;

//绑定手机号码Activity
public class UserCenterBandPhoneActivity extends BaseActivity<BandPhoneView, UserBandPhonePresenter> implements BandPhoneView, View.OnClickListener {

    EditText phoneInput;
    EditText codeInput;
    EditText passwordInput;
    TextView accountText;
    TextView commitText;
    Button getCodeButton;

    /**
     * Registered on the SMS content URI in init and unregistered in onDestroy.
     */
    private SmsObserver smsObserver;
    /**
     * True only between a successful code request and the first code the observer delivers.
     */
    private boolean waitingSmsCode = false;

    /**
     * Both values are declared above the timer field, so they are already set when its initializer
     * runs; declared below it they would still be 0.
     */
    private long countDownMillis = 60 * 1000;
    private long tickIntervalMillis = 1000;

    /**
     * Each tick shows the prefix text plus the whole seconds left, so 42500 ms left shows 42s.
     * onFinish re-enables the button and puts back its label.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(countDownMillis, tickIntervalMillis) {
        @Override
        public void onTick(long millisUntilFinished) {
            try {
                if(getCodeButton != null)
                {
                    getCodeButton.setText(getString(ResourceUtil.getStringId(UserCenterBandPhoneActivity.this, "elnorix_get_code_time")) +
                            millisUntilFinished / 1000 + "s");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            try {
                if(getCodeButton != null)
                {
                    getCodeButton.setEnabled(true);
                    // setText with an int resolves the string resource id.
                    getCodeButton.setText(ResourceUtil.getStringId(UserCenterBandPhoneActivity.this, "elnorix_get_code"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(this,"elnorix_user_band_phone");
    }

    @Override
    protected void init() {
        getRightButton().setVisibility(View.INVISIBLE);
        getTitleView().setText(getString(ResourceUtil.getStringId(this, "elnorix_band_phone")));
        baseSetContentView(null);
        phoneInput = (EditText)findViewById(ResourceUtil.getId(this, "et_phone_input"));
        codeInput = (EditText)findViewById(ResourceUtil.getId(this, "et_code_input"));
        passwordInput = (EditText)findViewById(ResourceUtil.getId(this, "et_pwd_input"));
        getCodeButton = (Button)findViewById(ResourceUtil.getId(this, "tv_get_code"));
        accountText = (TextView) findViewById(ResourceUtil.getId(this, "tv_band_account_number"));
        commitText = (TextView) findViewById(ResourceUtil.getId(this, "iv_phone_band_commit"));
        accountText.setText(SdkConfig.userName);

        //监听短信自动填入验证码
        if(codeInput != null)
        {
            // Only messages with what 10000 that arrive while a code is awaited fill the field.
            // The flag then clears, so later SMS changes do not overwrite the user's input.
            smsObserver = new SmsObserver(this, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 10000 && waitingSmsCode) {
                        String result = msg.obj.toString();
                        codeInput.setText( result);
                        waitingSmsCode = false;
                    }
                }

            });
            Uri uri = Uri.parse("content://sms");
            getContentResolver().registerContentObserver(
                    uri, true, smsObserver);
        }
        getCodeButton.setOnClickListener(this);
        commitText.setOnClickListener(this);
    }

    //添加控件事件
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if(id == ResourceUtil.getId(this, "ib_center_back"))
        {
            super.finish();
        }
        else if(id == ResourceUtil.getId(this,"tv_get_code"))
        {
            // Requests the code, with the password and phone read from the inputs at click time.
            presenter.userBandPhoneGetCode(this,SdkConfig.userName,
                    passwordInput.getEditableText().toString(),phoneInput.getEditableText().toString());
        }
        else if(id == ResourceUtil.getId(this,"iv_phone_band_commit"))
        {
            // Calling onFinish before cancel resets the button at once, and cancel stops any
            // pending tick, so the user can ask for a new code if this bind fails.
            if(countDownTimer != null){
                countDownTimer.onFinish();
                countDownTimer.cancel();
            }
            presenter.userBandPhone(this,SdkConfig.userName,
                    passwordInput.getEditableText().toString(),phoneInput.getEditableText().toString(),codeInput.getEditableText().toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer and unregistering the observer keeps either from calling back into
        // the views of a destroyed activity, and keeps the content resolver from holding this
        // activity.
        if (countDownTimer != null) {
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        super.onDestroy();
    }


    //绑定手机验证
    @Override
    public void receiveUserBandPhone(int retCode, String jsonInfo) {
        // Success returns to UserCenterActivity's user-center page with FLAG_ACTIVITY_CLEAR_TOP;
        // every nonzero code shows the same failure text.
        if (retCode == 0) {

            ToastUtil2.show(this,getString(ResourceUtil.getStringId(this, "elnorix_band_phone_success")));
            Bundle bundle = new Bundle();
            bundle.putString("status","usercenter");
            Utils.startActivity(UserCenterBandPhoneActivity.this,
                    UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            ToastUtil2.show(this,getString(ResourceUtil.getStringId(this, "elnorix_band_phone_fail")));
        }
    }

    //获取验证码
    @Override
    public void receiveUserBandPhoneGetCode(int retCode, String jsonInfo) {
        if (retCode == 0) {
            try {
                JSONObject json = new JSONObject(jsonInfo);
                json.getString("token");
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            // Only a zero code arms the SMS fill and the countdown. The label reads 60s until the
            // first tick replaces it.
            waitingSmsCode = true;
            getCodeButton.setEnabled(false);
            getCodeButton.setText("60s");
            countDownTimer.start();
        } else if(retCode == -1){
            // Codes -1, -7, -8 and -9 have their own messages; any other nonzero code shows
            // nothing.
            ToastUtil2.show(this,getString(ResourceUtil.getStringId(this, "elnorix_get_phone_code_fail")));
        } else if(retCode == -7){
            ToastUtil2.show(this,getString(ResourceUtil.getStringId(this, "elnorix_band_phone_hasband")));
        } else if(retCode == -8){
            ToastUtil2.show(this,getString(ResourceUtil.getStringId(this, "elnorix_band_account_hasband")));
        }else if(retCode == -9){
            ToastUtil2.show(this,getString(ResourceUtil.getStringId(this, "elnorix_band_pwd_error")));
        }
    }

    //创建Presenter
    @Override
    protected UserBandPhonePresenter createPresenter() {
        return new UserBandPhonePresenter();
    }




}
