package galletec.syvonix.sdk.callback;

public interface LogoutCallback {
    void onLogoutSuccess();

    void onLogoutFailed();
}
