/*
 * Builds the HttpRequest for each server call the SDK makes. Every method creates a new request,
 * sets one string as both the API path and the request ID, and attaches the caller's params as a
 * single form field named "param". Activation, app-list upload, float-view list, user-info check
 * and agreement requests pass the params through Utils.getBase64 first. Role creation, game entry,
 * role level-up and pay-init send them as given.
 */
package galletec.syvonix.sdk;

import galletec.syvonix.http.HttpRequest;
import app.syvonix.util.Utils;

public class DefaultRequestFactory implements RequestFactory {

    @Override
    public HttpRequest sdkInit(String params) {
        HttpRequest request = new HttpRequest();
        // The request ID is the same string as the path; if an endpoint changes, keep the two in
        // step.
        request.setAPIPath("index/activate");
        request.setRequestID("index/activate");
        request.addRequestFormParam("param", Utils.getBase64(params));
        return request;
    }

    @Override
    public HttpRequest sdkUploadAppList(String params) {
        HttpRequest request = new HttpRequest();
        request.setAPIPath("index/inapp");
        request.setRequestID("index/inapp");
        request.addRequestFormParam("param", Utils.getBase64(params));
        return request;
    }

    @Override
    public HttpRequest requestCreateRole(String params) {
        HttpRequest request = new HttpRequest();
        // Unlike the activation, float-view, user-info and agreement requests, these params are
        // not passed through Utils.getBase64. The caller must supply them already in the form this
        // endpoint expects.
        request.addRequestFormParam("param", params);
        request.setAPIPath("game/createrole");
        request.setRequestID("game/createrole");
        return request;
    }

    @Override
    public HttpRequest requestEnterGame(String params) {
        HttpRequest request = new HttpRequest();
        request.addRequestFormParam("param", params);
        request.setAPIPath("game/entergame");
        request.setRequestID("game/entergame");
        return request;
    }

    @Override
    public HttpRequest requestRoleUpgrade(String params) {
        HttpRequest request = new HttpRequest();
        request.addRequestFormParam("param", params);
        request.setAPIPath("game/roleuplevel");
        request.setRequestID("game/roleuplevel");
        return request;
    }

    @Override
    public HttpRequest requestInitPay(String params) {
        HttpRequest request = new HttpRequest();
        request.setAPIPath("pay/ini");
        request.setRequestID("pay/ini");
        request.addRequestFormParam("param", params);
        return request;
    }

    @Override
    public HttpRequest requestShowFloatView(String params) {
        HttpRequest request = new HttpRequest();
        request.setAPIPath("nav2/lists");
        request.setRequestID("nav2/lists");
        request.addRequestFormParam("param", Utils.getBase64(params));
        return request;
    }

    @Override
    public HttpRequest requestCheckUserInfo(String params) {
        HttpRequest request = new HttpRequest();
        request.setAPIPath("userExt/info");
        request.setRequestID("userExt/info");
        request.addRequestFormParam("param", Utils.getBase64(params));
        return request;
    }

    @Override
    public HttpRequest requestFAAgreement(String params) {
        HttpRequest request = new HttpRequest();
        request.setAPIPath("index/fa_agree");
        request.setRequestID("index/fa_agree");
        request.addRequestFormParam("param", Utils.getBase64(params));
        return request;
    }
}
