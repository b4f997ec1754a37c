/*
 * Implements each UserApi method with the same three steps. It creates an HttpRequest, sets both
 * its API path and request ID to one fixed endpoint string, and adds the caller's parameter
 * string, passed through Utils.getBase64, as the single form field "param". Nothing is sent here.
 * Presenters dispatch replies in onRequestResult by comparing the path, as the login presenters do
 * with "user/login", so changing a path here means changing that comparison too.
 */
package galletec.syvonix.login;

import galletec.syvonix.http.HttpRequest;
import app.syvonix.util.Utils;

public class UserApiImpl implements UserApi {
    @Override
    public HttpRequest userLogin(String param) {
        HttpRequest request = new HttpRequest();
        // The login presenters match replies on this exact "user/login" string, so it must stay
        // identical to their comparison.
        request.setAPIPath("user/login");
        request.setRequestID("user/login");
        // Callers pass the string produced by ParamEncoder unchanged; the getBase64 step is
        // applied only here.
        request.addRequestFormParam("param", Utils.getBase64(param));
        return request;
    }

    @Override
    public HttpRequest userRegist(String param) {
        HttpRequest request = new HttpRequest();
        // Account registration uses "user/register"; phone registration below has its own
        // "phone_register" endpoint.
        request.setAPIPath("user/register");
        request.setRequestID("user/register");
        request.addRequestFormParam("param", Utils.getBase64(param));
        return request;
    }

    @Override
    public HttpRequest userVerifyPin(String param) {
        HttpRequest request = new HttpRequest();
        request.setAPIPath("user/verify_pin");
        request.setRequestID("user/verify_pin");
        request.addRequestFormParam("param", Utils.getBase64(param));
        return request;
    }

    @Override
    public HttpRequest userGetRandomRegistAccount(String param) {
        HttpRequest request = new HttpRequest();
        // Random account names come from the userExt group, not user, under "new_uname".
        request.setAPIPath("userExt/new_uname");
        request.setRequestID("userExt/new_uname");
        request.addRequestFormParam("param", Utils.getBase64(param));
        return request;
    }

    @Override
    public HttpRequest userGetRegistCode(String param) {
        HttpRequest request = new HttpRequest();
        // Registration code requests go to "get_pin2", a different endpoint from userVerifyPin's
        // "verify_pin".
        request.setAPIPath("user/get_pin2");
        request.setRequestID("user/get_pin2");
        request.addRequestFormParam("param", Utils.getBase64(param));
        return request;
    }

    @Override
    public HttpRequest userPhoneRegister(String param) {
        HttpRequest request = new HttpRequest();
        request.setAPIPath("user/phone_register");
        request.setRequestID("user/phone_register");
        request.addRequestFormParam("param", Utils.getBase64(param));
        return request;
    }

    @Override
    public HttpRequest userFindPwd(String param) {
        HttpRequest request = new HttpRequest();
        // Password recovery uses "pwd_getback2"; the method name does not appear in the path.
        request.setAPIPath("user/pwd_getback2");
        request.setRequestID("user/pwd_getback2");
        request.addRequestFormParam("param", Utils.getBase64(param));
        return request;
    }

    @Override
    public HttpRequest userModifyPwd(String param) {
        HttpRequest request = new HttpRequest();
        // Password change is separate from recovery and posts to "pwd_change".
        request.setAPIPath("user/pwd_change");
        request.setRequestID("user/pwd_change");
        request.addRequestFormParam("param", Utils.getBase64(param));
        return request;
    }

    @Override
    public HttpRequest userBandPhoneGetCode(String param) {
        HttpRequest request = new HttpRequest();
        // Requesting a binding code uses "phone_bind2", while completing the binding uses
        // "phone_bind_verify" below.
        request.setAPIPath("user/phone_bind2");
        request.setRequestID("user/phone_bind2");
        request.addRequestFormParam("param", Utils.getBase64(param));
        return request;
    }

    @Override
    public HttpRequest userBandPhone(String param) {
        HttpRequest request = new HttpRequest();
        request.setAPIPath("user/phone_bind_verify");
        request.setRequestID("user/phone_bind_verify");
        request.addRequestFormParam("param", Utils.getBase64(param));
        return request;
    }

    @Override
    public HttpRequest userBandEmail(String param) {
        HttpRequest request = new HttpRequest();
        // Email binding is a single call, with no code-request step as phone binding has.
        request.setAPIPath("user/mail_bind");
        request.setRequestID("user/mail_bind");
        request.addRequestFormParam("param", Utils.getBase64(param));
        return request;
    }

    @Override
    public HttpRequest reqCertificationById(String param) {
        HttpRequest request = new HttpRequest();
        // Identity verification goes to "userExt/act_realname"; reqCertification and
        // getCertificationCode below also live under userExt despite their names.
        request.setAPIPath("userExt/act_realname");
        request.setRequestID("userExt/act_realname");
        request.addRequestFormParam("param", Utils.getBase64(param));
        return request;
    }

    @Override
    public HttpRequest reqCertification(String param) {
        HttpRequest request = new HttpRequest();
        request.setAPIPath("userExt/act_bind_phone");
        request.setRequestID("userExt/act_bind_phone");
        request.addRequestFormParam("param", Utils.getBase64(param));
        return request;
    }

    @Override
    public HttpRequest getCertificationCode(String param) {
        HttpRequest request = new HttpRequest();
        request.setAPIPath("userExt/bind_phone_pin");
        request.setRequestID("userExt/bind_phone_pin");
        request.addRequestFormParam("param", Utils.getBase64(param));
        return request;
    }

    @Override
    public HttpRequest userGetUnBandPhoneCode(String param) {
        HttpRequest request = new HttpRequest();
        // Unbinding is split like binding: a code request at "unPhone2", then verification at
        // "unPhoneVerify".
        request.setAPIPath("userExt/unPhone2");
        request.setRequestID("userExt/unPhone2");
        request.addRequestFormParam("param", Utils.getBase64(param));
        return request;
    }

    @Override
    public HttpRequest userUnBandPhone(String param) {
        HttpRequest request = new HttpRequest();
        request.setAPIPath("userExt/unPhoneVerify");
        request.setRequestID("userExt/unPhoneVerify");
        request.addRequestFormParam("param", Utils.getBase64(param));
        return request;
    }

    @Override
    public HttpRequest userUnBandEmail(String param) {
        HttpRequest request = new HttpRequest();
        // Email unbinding likewise has one call, "unMail".
        request.setAPIPath("userExt/unMail");
        request.setRequestID("userExt/unMail");
        request.addRequestFormParam("param", Utils.getBase64(param));
        return request;
    }

    @Override
    public HttpRequest userGetUserInfo(String param) {
        HttpRequest request = new HttpRequest();
        // User info is read from "userExt/info" through the same single "param" field.
        request.setAPIPath("userExt/info");
        request.setRequestID("userExt/info");
        request.addRequestFormParam("param", Utils.getBase64(param));
        return request;
    }

    @Override
    public HttpRequest userFinishAlive(String param) {
        HttpRequest request = new HttpRequest();
        // The three user_health methods share their own path prefix, separate from user and
        // userExt.
        request.setAPIPath("user_health/finish_alive");
        request.setRequestID("user_health/finish_alive");
        request.addRequestFormParam("param", Utils.getBase64(param));
        return request;
    }

    @Override
    public HttpRequest userHealthLimit(String param) {
        HttpRequest request = new HttpRequest();
        request.setAPIPath("user_health/refresh_limit");
        request.setRequestID("user_health/refresh_limit");
        request.addRequestFormParam("param", Utils.getBase64(param));
        return request;
    }

    @Override
    public HttpRequest userHealthAlive(String param) {
        HttpRequest request = new HttpRequest();
        request.setAPIPath("user_health/alive");
        request.setRequestID("user_health/alive");
        request.addRequestFormParam("param", Utils.getBase64(param));
        return request;
    }

    @Override
    public HttpRequest userFlashLogin(String param) {
        HttpRequest request = new HttpRequest();
        // Flash login has its own endpoint; the login presenters' onRequestResult matches only
        // "user/login", so a reply here is not passed to their views.
        request.setAPIPath("user/flash_login");
        request.setRequestID("user/flash_login");
        request.addRequestFormParam("param", Utils.getBase64(param));
        return request;
    }

    @Override
    public HttpRequest userCancellation(String param) {
        HttpRequest request = new HttpRequest();
        // Closing the account maps to "user/close"; like every method here it returns the request
        // without sending it.
        request.setAPIPath("user/close");
        request.setRequestID("user/close");
        request.addRequestFormParam("param", Utils.getBase64(param));
        return request;
    }
}
