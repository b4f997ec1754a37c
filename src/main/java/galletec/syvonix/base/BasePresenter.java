/*
 * Base presenter that holds a weakly referenced view, adds shared SDK form parameters to HTTP
 * requests, submits them through the HttpHelper singleton and reports each outcome to subclasses
 * through onRequestResult. The send methods differ only in which extra parameters they add and in
 * how they give feedback. Two route progress and toasts through the attached view, one through a
 * Dialog this presenter owns and builds from a Context, and one hands raw results to a
 * caller-supplied callback. Every submit path first sets the base URL from SdkConfig.serverUrl.
 * The view-based paths skip progress and toasts when no view is attached, but subclasses still get
 * the result.
 */
package galletec.syvonix.base;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import app.syvonix.util.LogUtil;
import app.syvonix.util.ResourceUtil;
import app.syvonix.util.SdkConfig;
import app.syvonix.util.ToastUtil2;
import app.syvonix.util.Utils;
import galletec.syvonix.http.HttpHelper;
import galletec.syvonix.http.HttpRequest;

public class BasePresenter<V extends BaseView> {

    /**
     * Weak so the presenter does not keep the view alive; null before attachView and after
     * detachView.
     */
    private Reference<V> viewRef;
    /**
     *进度对话框
     */
    private Dialog progressDialog;

    /**
     *HTTP请求成功
     */
    private final int codeSuccess = 200;
    /**
     *HTTP请求失败
     */
    private final int codeFailure = -101;

    public final int modeNone = 0;
    public final int modeFirst = 1;
    public final int modeSecond = 2;

    public final int codeUnknown = -1;
    public final int codeCancelled = -2;
    public final int codeInvalidParams = -3;

    public final int codeNoNetwork = -4;
    public final int codeTimeout = -5;
    public final int codeServerError = -6;
    public final int codeParseError = -7;

    public final int codeAuthFailed = -8;
    public final int codeExpired = -9;
    public final int codeBusy = -10;
    public final int codeRejected = -11;
    public final int codeForbidden = -12;

    public final int codeGenericError = -99;

    /**
     * Replaces any earlier reference and logs the concrete presenter class name.
     */
    public void attachView(V view)
    {
        viewRef = new WeakReference<V>(view);
        LogUtil.i(getClass().toString());
    }

    /**
     * Can be called repeatedly. Afterwards getView returns null, so callbacks for requests still
     * in flight skip their progress and toast steps.
     */
    public void detachView()
    {
        if(viewRef != null)
        {
            viewRef.clear();
            viewRef = null;
        }
    }

    /**
     * Returns null when never attached, when detached, or when the view has been collected. The
     * callbacks call this at each step, so the result can change between two calls.
     */
    public V getView()
    {
        return (viewRef == null) ? null : viewRef.get();
    }

    /**
     * The fallback only runs when SdkConfig.gameId is empty. It reads XL_GAME_ID from syvonix.cnf
     * and channel_id from the application metadata into locals and does not write them back to
     * SdkConfig. Returns false and shows a toast only when the game id is still empty after the
     * fallback.
     */
    protected boolean checkGameConfig(Context context){
        boolean isOk = true;
        String gameId = SdkConfig.gameId;
        String channelId = SdkConfig.channelId;
        if(TextUtils.isEmpty(gameId)) {
            gameId = Utils.getParamCnfValuebyKey(context, "syvonix.cnf",
                    "XL_GAME_ID");

            channelId = Utils.GetApplicationMetaData(context, "channel_id");

        }
        LogUtil.i("pay---------game_code-"+gameId+"-channel_code-"+channelId+
                "-ifa-"+ SdkConfig.imei+"-sys_ver-"+SdkConfig.version);
        if (TextUtils.isEmpty(gameId)) {
            isOk = false;
            ToastUtil2.show(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_unconfig_params_tip")));
        }
        return isOk;
    }

    /**
     * Passes an empty loadMsg, so no progress indicator is shown for this request.
     */
    protected void sendRequest(HttpRequest request){
        sendRequestWithLoading(request, "");
    }

    /**
     * package_code, sdk_ver and model are each added only when non-empty. A null request is
     * dropped without any callback or log.
     */
    protected void sendRequestWithLoading(HttpRequest request, String loadMsg)
    {
        if (request != null) {
            if (!TextUtils.isEmpty(SdkConfig.packageCode)) {
                request.addRequestFormParam("package_code", SdkConfig.packageCode);
            }
            if (!TextUtils.isEmpty(SdkConfig.SDK_VERSION)) {
                request.addRequestFormParam("sdk_ver", SdkConfig.SDK_VERSION);
            }
            if (!TextUtils.isEmpty(SdkConfig.deviceModel)) {
                request.addRequestFormParam("model", SdkConfig.deviceModel);
            }
            commitRequestWithView(request, loadMsg);
        }
    }
    /**
     * Adds gameversion on top of the common parameters. Progress is shown in this presenter's own
     * Dialog on the given context, so it works without an attached view.
     */
    protected void sendRequestWithContext(HttpRequest request,final Context context, String loadMsg)
    {
        if (request != null) {
            if (!TextUtils.isEmpty(SdkConfig.packageCode)) {
                request.addRequestFormParam("package_code", SdkConfig.packageCode);
            }
            if (!TextUtils.isEmpty(SdkConfig.SDK_VERSION)) {
                request.addRequestFormParam("sdk_ver", SdkConfig.SDK_VERSION);
            }
            if (!TextUtils.isEmpty(SdkConfig.deviceModel)) {
                request.addRequestFormParam("model", SdkConfig.deviceModel);
            }
            if (!TextUtils.isEmpty(SdkConfig.versionCode)) {
                request.addRequestFormParam("gameversion", SdkConfig.versionCode);
            }
            commitRequestWithDialog(request, context, loadMsg);
        }
    }
    /**
     * flash_token is added whenever useFlashToken is set, with no emptiness check on
     * SdkConfig.oneKeyToken.
     */
    protected void sendRequestWithFlashToken(HttpRequest request,String loadMsg, String extra)
    {
        if (request != null) {
            if (!TextUtils.isEmpty(SdkConfig.packageCode)) {
                request.addRequestFormParam("package_code", SdkConfig.packageCode);
            }
            if (!TextUtils.isEmpty(SdkConfig.SDK_VERSION)) {
                request.addRequestFormParam("sdk_ver", SdkConfig.SDK_VERSION);
            }
            if (!TextUtils.isEmpty(SdkConfig.deviceModel)) {
                request.addRequestFormParam("model", SdkConfig.deviceModel);
            }
            if (SdkConfig.useFlashToken) {
                request.addRequestFormParam("flash_token", SdkConfig.oneKeyToken);
            }
            commitRequestWithView(request, loadMsg);
        }
    }
    /**
     * Nothing is sent unless both request and callback are non-null. On this path onRequestResult
     * is never invoked, and no code here dismisses a dialog shown for a non-empty loadMsg;
     * dismissProgressDialog is public for that.
     */
    protected void sendRequestWithCallback(HttpRequest request,final Context context, String loadMsg,
                                           final HttpHelper.ResultCallback callback)
    {
        if (request != null && callback != null) {
            if (!TextUtils.isEmpty(SdkConfig.packageCode)) {
                request.addRequestFormParam("package_code", SdkConfig.packageCode);
            }
            if (!TextUtils.isEmpty(SdkConfig.SDK_VERSION)) {
                request.addRequestFormParam("sdk_ver", SdkConfig.SDK_VERSION);
            }
            if (!TextUtils.isEmpty(SdkConfig.deviceModel)) {
                request.addRequestFormParam("model", SdkConfig.deviceModel);
            }
            commitRequest(request, context, loadMsg,callback);
        }
    }
    private void commitRequest(HttpRequest request,final Context context,
                               final String loadMsg,final HttpHelper.ResultCallback callback)
    {
        // Set here on every submit, so any base URL the caller put on the request is overwritten.
        request.setBaseUrl(SdkConfig.serverUrl);
        if (!TextUtils.isEmpty(loadMsg)&&context != null) {
            showProgressDialog(context, loadMsg);
        }
        HttpHelper.getInstance().commitRequestTask(request, callback);

    }


    private void commitRequestWithDialog(final HttpRequest request,final Context context, final String loadMsg) {

        request.setBaseUrl(SdkConfig.serverUrl);
        if (!TextUtils.isEmpty(loadMsg)&&context != null) {
            showProgressDialog(context, loadMsg);
        }
        HttpHelper.getInstance().commitRequestTask(request, new HttpHelper.ResultCallback() {

            @Override
            public void onResponse(int code, String response, String message) {

                LogUtil.i("ServerOnResponse === code === " + code + " === response === " + response
                        + " === message === " + message);

                // The dialog is dismissed before parsing, so it closes even when the body cannot
                // be parsed.
                if (!TextUtils.isEmpty(loadMsg) && context != null) {
                    dismissProgressDialog();
                }
                // Only an HTTP code of exactly 200 is parsed. For example, the body
                // {"ret":1,"msg":"ok"} yields onRequestResult(id, 1, "ok", body).
                if (code == codeSuccess) {
                    try {
                        JSONObject responseJson = new JSONObject(response);
                        LogUtil.i("responseJson === " + responseJson);
                        int ret = responseJson.getInt("ret");
                        String msg = responseJson.getString("msg");
                        onRequestResult(request.getRequestID(), ret, msg, response);
                    } catch (JSONException e) {
                        LogUtil.e(e.getLocalizedMessage());
                        onRequestResult(request.getRequestID(), codeFailure, response, message);
                    } catch (Exception e) {
                        LogUtil.e(e.getLocalizedMessage());
                    }

                }else{
                    // Any non-200 code, such as 500, becomes codeFailure and is followed by the
                    // same timeout toast whatever the real cause.
                    onRequestResult(request.getRequestID(), codeFailure, response, message);

                    if (context != null) {

                        Toast.makeText(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_request_time_out_tip")), Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure(int code, String errorResponse, String message) {

                LogUtil.i("ServerOnResponse onFailure === code === " + code + " === errorResponse === " + errorResponse
                        + " === message === " + message);
                // Unlike onResponse, the result is reported before the dialog is dismissed.
                onRequestResult(request.getRequestID(), codeFailure, errorResponse, message);

                if (!TextUtils.isEmpty(loadMsg) && context != null) {
                    dismissProgressDialog();
                }
                if (context != null) {

                    Toast.makeText(context, context.getString(ResourceUtil.getStringId(context, "independence_ns_request_time_out_tip")), Toast.LENGTH_SHORT).show();

                }

            }
        });

    }

    /**
     * Mirrors commitRequestWithDialog but uses the view's progress and toast methods. The view is
     * looked up afresh at each step, so a detach mid-request only suppresses the UI steps.
     */
    private void commitRequestWithView(final HttpRequest request, final String loadMsg) {

        request.setBaseUrl(SdkConfig.serverUrl);
        if (!TextUtils.isEmpty(loadMsg) && getView() != null) {
            getView().showProgressDialog(loadMsg);
        }
        HttpHelper.getInstance().commitRequestTask(request, new HttpHelper.ResultCallback() {

            @Override
            public void onResponse(int code, String response, String message) {

                LogUtil.i("ServerOnResponse === code === " + code + " === response === " + response
                        + " === message === " + message);

                if (getView() != null && !TextUtils.isEmpty(loadMsg)) {
                    getView().dismissProgressDialog();
                }
                if (code == codeSuccess) {
                    try {
                        JSONObject responseJson = new JSONObject(response);
                        LogUtil.i("responseJson === " + responseJson);
                        int ret = responseJson.getInt("ret");
                        String msg = responseJson.getString("msg");
                        // ret and msg are the server's values. A ret that is not a success is
                        // still reported as is, and deciding what it means is left to the
                        // subclass.
                        onRequestResult(request.getRequestID(), ret, msg, response);

                    } catch (JSONException e) {
                        LogUtil.e(e.getLocalizedMessage());
                        onRequestResult(request.getRequestID(), codeFailure, response, message);
                    } catch (Exception e) {
                        LogUtil.e(e.getLocalizedMessage());
                    }

                }else{
                    onRequestResult(request.getRequestID(), codeFailure, response, message);

                    if (getView() != null) {

                        // The toast string is resolved through the view's context, so it needs the
                        // view still attached at this point.
                        getView().showToast(getView().getViewContext().getString(ResourceUtil.getStringId(getView().getViewContext(), "independence_ns_request_time_out_tip")));
                    }

                }
            }

            @Override
            public void onFailure(int code, String errorResponse, String message) {

                LogUtil.i("ServerOnResponse onFailure === code === " + code + " === errorResponse === " + errorResponse
                        + " === message === " + message);
                onRequestResult(request.getRequestID(), codeFailure, errorResponse, message);

                if (getView() != null && !TextUtils.isEmpty(loadMsg)) {
                    getView().dismissProgressDialog();
                }
                if (getView() != null) {

                    getView().showToast(getView().getViewContext().getString(ResourceUtil.getStringId(getView().getViewContext(), "independence_ns_request_time_out_tip")));

                }

            }
        });

    }

    /**
     * No-op hook for subclasses. requestID comes from the request and tells concurrent calls
     * apart; ret is either the server's ret or codeFailure (-101).
     */
    protected void onRequestResult(String requestID, int ret,String message,String response){

    }

    /**
     * A showing dialog is dismissed first. The Dialog is created only on first use with that
     * context's style and layout, then reused, so later calls use their context only to look up
     * the message view id. The message goes into id_tv_loadingmsg.
     */
    public void showProgressDialog(Context context, String loadMsg) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (progressDialog == null) {
            progressDialog = new Dialog(context, ResourceUtil.getStyleId(context, "independence_ns_progress_dialog"));
            progressDialog.setContentView(ResourceUtil.getLayoutId(context, "independence_ns_dialog_progress"));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        TextView tvLoadMsg = (TextView) progressDialog.findViewById(ResourceUtil.getId(context, "id_tv_loadingmsg"));
        tvLoadMsg.setText(loadMsg);

        progressDialog.show();
    }

    /**
     * Does nothing when no dialog was created or none is showing.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
