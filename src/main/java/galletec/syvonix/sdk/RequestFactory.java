/*
 * Declares the nine request builders the SDK uses, one per server call, each turning a params
 * string into an HttpRequest; DefaultRequestFactory implements all of them.
 */
package galletec.syvonix.sdk;

import galletec.syvonix.http.HttpRequest;

public interface RequestFactory {
    public HttpRequest sdkInit(String params);

    public HttpRequest sdkUploadAppList(String params);

    public HttpRequest requestCreateRole(String params);

    public HttpRequest requestEnterGame(String params);

    public HttpRequest requestRoleUpgrade(String params);

    public HttpRequest requestInitPay(String params);

    public HttpRequest requestShowFloatView(String params);

    public HttpRequest requestCheckUserInfo(String params);

    public HttpRequest requestFAAgreement(String params);
}
