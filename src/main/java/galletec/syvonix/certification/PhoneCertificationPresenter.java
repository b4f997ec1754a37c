/*
 * Validates the phone number and verification code typed in the phone dialog. It then sends either
 * a code request or a bind request through UserApi, with the game, channel and token values from
 * SdkConfig, and routes each reply to the matching view callback by request path. The phone number
 * goes in the second parameter array and the code in the third.
 */
package galletec.syvonix.certification;

import android.content.Context;

import app.syvonix.util.ParamEncoder;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.ToastUtil2;
import galletec.syvonix.base.BasePresenter;
import galletec.syvonix.login.UserApi;
import galletec.syvonix.login.UserApiImpl;

public class PhoneCertificationPresenter extends BasePresenter<PhoneCertificationViewContract> {
    /**
     * The code reply and the bind reply both use 0 for success and -1 for failure. The view tells
     * them apart by which callback onRequestResult calls.
     */
    public final int MSG_PHONE_CODE_SUCCESS = 0;
    public final int MSG_PHONE_SUCCESS = 0;
    public final int MSG_PHONE_RSP_ERR = -1;
    public final int MSG_PHONE_FAIL = -1;
    public final int MSG_PHONE_ALREADY_BOUND = -7;
    public final int MSG_PHONE_ACCOUNT_BOUND = -8;
    public final int MSG_PHONE_PWD_ERROR = -9;
    private UserApi model = new UserApiImpl();

    public void getCertificationCode(Context context, String phone) {
        if (checkGameConfig(context)) {
            String phoneNumber = phone;
            if (null == phoneNumber || phoneNumber.equals("")) {
                ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_band_need_phone")));
            } else if (phoneNumber.length() != 11) {
                ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_input_right_pwd_tip")));
            } else {
                String param = ParamEncoder.getRegisterAndLoginParams(new String[]{SdkConfig.gameId, SdkConfig.channelId,
                        SdkConfig.token}, new String[]{phoneNumber}, null, true);
                sendRequestWithLoading(model.getCertificationCode(param), context.getString(ResourceUtil.getStringId(context, "independence_ns_get_phone_code")));
            }
        }
    }

    public void reqCertification(Context context, String phone, String code) {
        if (checkGameConfig(context)) {
            String phoneString = phone;
            String codeString = code;
            // The length test comes first, so a non-empty number of the wrong length gets that
            // prompt before the code is checked. An empty number falls through to the need-phone
            // prompt.
            if (!phoneString.equals("") && phoneString.length() != 11) {
                ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_input_right_pwd_tip")));
            } else if (null != phoneString && !phoneString.equals("")) {
                if (null != codeString && !codeString.equals("")) {
                    String param = ParamEncoder.getRegisterAndLoginParams(new String[]{SdkConfig.gameId, SdkConfig.channelId, SdkConfig.token}, new String[]{phoneString}, new String[]{codeString}, false);
                    sendRequestWithLoading(model.reqCertification(param), context.getString(ResourceUtil.getStringId(context, "independence_ns_band_phone_loading")));
                } else {
                    ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_band_need_code")));
                }
            } else {
                ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_band_need_phone")));
            }
        }
    }

    @Override
    protected void onRequestResult(String path, int code, String message, String data) {
        // The code reply is dropped when no view is attached, the same as the bind reply below.
        if (path.equals("userExt/bind_phone_pin")) {
            if (getView() != null) {
                getView().receiveGetCertificationCode(code, message);
            }
        } else if (path.equals("userExt/act_bind_phone") && getView() != null) {
            getView().receiveReqCertification(code, message);
        }
    }
}
