/*
 * Validates the real name and ID number typed in the ID dialog and sends them through UserApi
 * along with the game, channel and token values from SdkConfig. sendRequestWithLoading issues the
 * request with a loading message. Replies are handled in onRequestResult, keyed by request path,
 * and passed on to the view.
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

public class IdCertificationPresenter extends BasePresenter<IdCertificationViewContract> {
    /**
     * The view compares the reply code with these values; it does nothing for any other code.
     */
    public final int MSG_REAL_NAME_SUCCESS = 0;
    public final int MSG_REAL_NAME_FAIL = -1;
    private UserApi model = new UserApiImpl();

    public void reqCertificationById(Context context, String name, String id) {
        // The name is checked before the ID, so when both are empty only the enter-name prompt
        // appears.
        if (checkGameConfig(context)) {
            String pid = id;
            String realname = name;
            if (null != realname && !realname.equals("")) {
                if (null != pid && !pid.equals("")) {
                    String param = ParamEncoder.getRegisterAndLoginParams(new String[]{SdkConfig.gameId, SdkConfig.channelId, SdkConfig.token, realname, pid}, new String[]{}, null, true);
                    sendRequestWithLoading(model.reqCertificationById(param), context.getString(ResourceUtil.getStringId(context, "independence_ns_id_certification_ing")));
                } else {
                    ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_id_certification_fail_tip")));
                }
            } else {
                ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_input_realname")));
            }
        }
    }

    @Override
    protected void onRequestResult(String path, int code, String message, String data) {
        // Only replies for the real-name path reach the view, and only while a view is attached.
        if (path.equals("userExt/act_realname") && getView() != null) {
            getView().receiveUserReqCertification(code, message);
        }
    }
}
