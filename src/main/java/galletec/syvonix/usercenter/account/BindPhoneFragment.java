/*
 * Binds a phone number to an account in two steps. First, the get-code button asks
 * UserBandPhonePresenter to send a verification code. Then the bind button submits the account,
 * password, phone number and the received code. The presenter reports back through
 * receiveUserBandPhoneGetCode and receiveUserBandPhone with integer result codes. A CountDownTimer
 * shared by these methods locks the get-code button for 60 seconds after a code is sent, and a
 * bind press, view destruction and fragment destruction each stop it and restore the button.
 */
package galletec.syvonix.usercenter.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;

import app.syvonix.usercenter.BandPhoneView;
import app.syvonix.usercenter.UserBandPhonePresenter;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.Utils;
import galletec.syvonix.SecondUi.FragmentHelper;
import galletec.syvonix.base.BaseFragment;
import galletec.syvonix.util.widget.ColorButton;

/**
 * @Description:用户绑定手机处理
 */

public class BindPhoneFragment extends BaseFragment<BandPhoneView, UserBandPhonePresenter> implements View.OnClickListener, BandPhoneView {

    private ColorButton bindButton;
    private EditText accountInput;
    private EditText pwdInput;
    private EditText phoneInput;
    private EditText codeInput;
    private ColorButton getCodeButton;

    /**
     * 60 * 1000 = 60000 ms; with the 1000 ms interval below, this gives about 60 ticks.
     */
    private long countDownLength = 60 * 1000;//倒计时长度为60秒
    private long intervalLength = 1000;//倒计时频率设置为1秒
    /**
     * The timer is built together with the fragment, not in initViews, so the same instance
     * outlives any view recreation and has to be stopped explicitly.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(countDownLength, intervalLength) {
        @Override
        public void onTick(long millisUntilFinished) {
            // getActivity() returns null once the fragment is detached, so a late tick would throw
            // here; the catch keeps that from crashing the app.
            try {
                if (getCodeButton != null) {
                    // Whole seconds are shown through integer division: 45900 ms becomes 45,
                    // appended to the get_code_time prefix and followed by "s".
                    getCodeButton.setText(getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_get_code_time")) + millisUntilFinished / 1000 + "s");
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
                    // Uses the setText(int) overload, which takes the string resource id directly.
                    getCodeButton.setText(ResourceUtil.getStringId(getActivity(), "independence_ns_get_code"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected UserBandPhonePresenter createPresenter() {
        return new UserBandPhonePresenter();
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getActivity(), "independence_ns_login_fragment_4");
    }

    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        isShowHead(true);
        accountInput = (EditText) v.findViewById(ResourceUtil.getId(getActivity(), "et_input_account"));
        pwdInput = (EditText) v.findViewById(ResourceUtil.getId(getActivity(), "et_input_pwd"));
        phoneInput = (EditText) v.findViewById(ResourceUtil.getId(getActivity(), "et_input_phone"));
        codeInput = (EditText) v.findViewById(ResourceUtil.getId(getActivity(), "et_input_code"));
        getCodeButton = (ColorButton) v.findViewById(ResourceUtil.getId(getActivity(), "bt_getCode"));
        bindButton = (ColorButton) v.findViewById(ResourceUtil.getId(getActivity(), "bt_goto_bind"));
        getCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        accountInput.setText(Utils.getSharedPreferences(getActivity(), "deepsea_self", "username"));
    }

    @Override
    public void receiveUserBandPhoneGetCode(int type, String body) {
        if (type == 0) {
            // The button is disabled before the timer starts, so a second code request cannot be
            // sent during the countdown; "60s" fills the label until the first tick arrives.
            getCodeButton.setEnabled(false);
            getCodeButton.setText("60s");
            countDownTimer.start();
        } else if (type == -1) {
            ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_get_phone_code_fail")));
        } else if (type == -7) {
            ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_band_phone_hasband")));
        } else if (type == -8) {
            ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_band_account_hasband")));
        } else if (type == -9) {
            ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_band_pwd_error")));
        }
    }

    @Override
    public void receiveUserBandPhone(int type, String body) {
        if (type == 0) {
            ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_band_phone_success")));
            // After a successful bind, the screen returns to the "independence_ns_login_ui_second"
            // layout.
            FragmentHelper.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "independence_ns_login_ui_second"));
        } else if (type == -1) {
            ToastUtil2.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "independence_ns_band_phone_fail")));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getActivity(), "bt_getCode")) {
            presenter.userBandPhoneGetCode(getActivity(), accountInput.getEditableText().toString(), pwdInput.getEditableText().toString(), phoneInput.getEditableText().toString());
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "bt_goto_bind")) {
            // cancel alone does not invoke onFinish, so onFinish is called by hand to re-enable
            // and relabel the get-code button at once.
            if (countDownTimer != null) {
                countDownTimer.onFinish();
                countDownTimer.cancel();
            }
            presenter.userBandPhone(getActivity(), accountInput.getEditableText().toString(), pwdInput.getEditableText().toString(), phoneInput.getEditableText().toString(), codeInput.getEditableText().toString());
        }
    }

    @Override
    public void onDestroyView() {
        // Uses the same stop sequence as a bind press, so no further ticks run once the view is
        // being torn down.
        if (countDownTimer != null) {
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Runs again when the fragment itself is destroyed; calling cancel on a timer that has
        // already stopped does nothing.
        if (countDownTimer != null) {
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
