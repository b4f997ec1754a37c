package galletec.syvonix.sdk.callback;

public interface ExitCallback {
    void onExit(boolean exit);
}
