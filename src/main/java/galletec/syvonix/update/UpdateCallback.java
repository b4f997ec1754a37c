package galletec.syvonix.update;

public interface UpdateCallback {
    void callback(boolean success);
}
