/*
 * Drives one-key phone login as a presenter. showFlashLoginView shows a loading dialog, opens the
 * OneKeyLoginManager auth page and, on success, turns the returned token into a user/flash_login
 * request. onRequestResult then reads the server reply, fills SdkConfig, reports to the game's
 * login callback and saves the account into the deepsea_self preferences that SYLoginView prefills
 * from. A non-success code at the auth page, the token step or the server reply opens LoginView
 * instead. The context field is only set in showFlashLoginView, so that call must come before any
 * response arrives.
 */
package galletec.syvonix.login;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;

import org.json.JSONException;
import org.json.JSONObject;

import galletec.syvonix.base.BasePresenter;
import galletec.syvonix.base.BaseView;
import galletec.syvonix.dialog2.DialogManager;
import galletec.syvonix.http.HttpRequest;
import galletec.syvonix.sdk.SDKEntry;
import galletec.syvonix.usercenter.dialog.LbContentView;
import app.syvonix.util.ParamEncoder;
import app.syvonix.util.LogUtil;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.PwdCipher;
import galletec.syvonix.util.widget.RequestShowUIHelper;

public class FlashLoginDialog extends BasePresenter<BaseView> {
    /**
     * Created and shown by showLoadingDialog, and dismissed once the auth page reports its open
     * status, whatever the code.
     */
    private Dialog loadingDialog; // 进度框
    private UserApi userApi;
    /**
     * Kept so onRequestResult, which runs later, can open dialogs and read preferences.
     */
    private Context context;

    public void showFlashLoginView(Context context) {
        this.context = context;
        userApi = new UserApiImpl();
        showLoadingDialog(context);

        // The portrait dialog and landscape theme configs are both set before openLoginAuth is
        // called.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(RequestShowUIHelper.getDialogUiConfig(context),
                RequestShowUIHelper.getLandscapeUiConfig(context));
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // UI弹框的回调事件
                Log.i("SHLog", "getOpenLoginAuthStatus code =" + code + "-------result = " + result);
                // The loading dialog only covers the wait for the auth page, so it is dismissed on
                // every status code.
                if (loadingDialog != null)loadingDialog.dismiss();
                // Codes other than 1000 fall back to LoginView, while 1000 leaves the auth page in
                // charge.
                if (code != 1000) {
                    DialogManager.getInstance().startDialogView(context, LoginView.class);
                }

            }
        }, new OneKeyLoginListener() {


            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                Log.i("SHLog", "getOneKeyLoginStatus code =" + code);
                // On a code other than 1000 the auth page is closed first, then LoginView opens.
                if (code != 1000) {
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                    DialogManager.getInstance().startDialogView(context, LoginView.class);
                } else {
                    try {
                        JSONObject flashJson = new JSONObject(result);
                        // getString throws JSONException if result has no token key; the catch
                        // below only prints it, so no request is sent and the auth page stays
                        // open.
                        String token = flashJson.getString("token");
                        SdkConfig.oneKeyToken = token;
                        // Builds the request body from the token plus game id, channel id, device
                        // imei, the platform text "android" and the SDK version; the first
                        // argument is null.
                        String content =  ParamEncoder.getRegisterAndLoginParams(null, new String[]{SdkConfig.oneKeyToken},
                                new String[]{SdkConfig.gameId, SdkConfig.channelId, SdkConfig.imei, "android",SdkConfig.version}, true);
                        HttpRequest request = userApi.userFlashLogin(content);
                        // The reply comes back through onRequestResult under the user/flash_login
                        // url; the message shown is the independence_ns_login_ing string resource.
                        sendRequestWithFlashToken(request, context.getString(ResourceUtil.getStringId(context, "independence_ns_login_ing")), "");
                        OneKeyLoginManager.getInstance().finishAuthActivity();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        // Only logs auth page actions and drives no behaviour.
        OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
            @Override
            public void ActionListner(int action, int code, String result) {

                Log.i("SHLog", "ActionListner code =" + action + "-" + code + "-------result = " + result);
            }

        });

    }


    @Override
    protected void onRequestResult(String url, int code, String result, String msg) {
        super.onRequestResult(url, code, result, msg);
        // Replies for other urls get only the base handling from super.
        if (url.equals("user/flash_login")) {
            LogUtil.i("SDK-USER_HEALTH_LIMIT==code==" + code + "===message==" + msg);
            // Code 0 is the success case; any other code sends the user to LoginView.
            if (code == 0) {
                try {
                    JSONObject userLogin = new JSONObject(result);
                    final String uid = userLogin.getString("uid");
                    final String time = System.currentTimeMillis() + "";
                    final String tokenid = userLogin.getString("tokenid");
                    final String uname = userLogin.getString("uname");
                    // Field t is passed to the game callback as the password and is saved sealed
                    // with PwdCipher.
                    final String password=userLogin.getString("t");
                    SdkConfig.realName=userLogin.optString("realname");
                    SdkConfig.userName=uname;
                    SdkConfig.uid=uid;
                    SdkConfig.token=tokenid;
                    // getInt throws if brn_time is missing, which skips the callback and the saved
                    // account.
                    SdkConfig.brnTime=userLogin.getInt("brn_time");
                    // A non-empty lbContent opens LbContentView before the game is told of the
                    // login.
                    if (!SdkConfig.lbContent.equals("")){
                        DialogManager.getInstance().startDialogView(context,LbContentView.class);
                    }
                    final LoginResult loginResult = new LoginResult(uid, time,tokenid, uname);

                    SDKEntry.getSdkInstance().getCallBack().onLoginCallback(code, loginResult,password);

                    SDKEntry.getSdkInstance().logined = true;
                    // These are the same deepsea_self keys that SYLoginView reads to prefill its
                    // username and password fields.
                    SharedPreferences preferences = context.getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("username", uname);
                    editor.putString("password", PwdCipher.seal(password));
                    editor.putString("isPush", "true");
                    editor.commit();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                DialogManager.getInstance().startDialogView(context, LoginView.class);
            }

        }


    }

    private  void showLoadingDialog(Context context) {
        // Style and layout are resolved by name at runtime through ResourceUtil.
        loadingDialog = new Dialog(context, ResourceUtil.getStyleId(context, "independence_ns_progress_dialog"));
        loadingDialog.setContentView(ResourceUtil.getLayoutId(context, "independence_ns_dialog_progress"));
        loadingDialog.setCanceledOnTouchOutside(false);
        // The window background is made transparent so only the layout's own drawing shows.
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = loadingDialog.findViewById(ResourceUtil.getId(context, "id_tv_loadingmsg"));
        msg.setText("正在加载");
        loadingDialog.show();
    }
}
