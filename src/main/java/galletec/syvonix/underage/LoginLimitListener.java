/*
 * Callback through which the under-age check reports whether login is limited.
 */
package galletec.syvonix.underage;

public interface LoginLimitListener {

    public void isLoginLimit(boolean isLogin);
}
