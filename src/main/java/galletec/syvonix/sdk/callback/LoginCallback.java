package galletec.syvonix.sdk.callback;

import galletec.syvonix.login.LoginResult;

public interface LoginCallback {
    void onLoginSuccess(int code, LoginResult result);

    void onLoginFailed(int code, String msg);

    void onLoginError(String msg);
}
